/*
 * Wraps a Dialog showing a progress bar and message text for an Activity, with an optional dismiss
 * after a delay. The Dialog and its content view are built once in the constructor, and show and
 * dismiss check that the Activity is not finishing before touching the dialog. A timeout runs on a
 * java.util.Timer thread and posts back through a Handler made in the constructor, so the dismiss
 * and the OnLoadingTimeout callback run on that thread's Looper.
 */
package com.zendavel.say.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendavel.say.R;
import com.zendavel.say.utils.LogUtil;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog {
	private Handler handler;
	private Dialog pd;// 等待进度圈
	private Activity mActivity;
	private TextView loadingText;
	private ProgressBar progressBar;

	private TimerTask task;
	private Timer timer;

	public LoadingDialog(Activity context, String message) {
		initLoadingDialog(context, message);
	}

	public LoadingDialog(Activity context, @StringRes int resId) {
		initLoadingDialog(context, context.getString(resId));
	}

	public LoadingDialog(Activity context) {
		initLoadingDialog(context, context.getString(R.string.normal_loading));
	}

	private void initLoadingDialog(Activity context, String message) {
		mActivity = context;
		// new Handler() binds to the calling thread's Looper, so this object must be constructed
		// on a thread that has one, normally the main thread.
		handler = new Handler();

		pd = new Dialog(context, R.style.dialog);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);

		View view = LayoutInflater.from(context).inflate(
				R.layout.view_layout_loading, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		loadingText = (TextView) view.findViewById(R.id.loading_text);
		progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
		// A null or empty message leaves whatever text the layout sets.
		if (!TextUtils.isEmpty(message))
			loadingText.setText(message);

		pd.setContentView(view);
	}

	public void setMessage(String message) {
		loadingText.setText(message);
	}

	/**
	 * One flag controls both back-key cancel and outside-touch cancel.
	 */
	public void setCancelLoading(boolean isCancel) {
		if (pd != null) {
			pd.setCanceledOnTouchOutside(isCancel);
			pd.setCancelable(isCancel);
		}
	}

	public void setOnLoadingTimeout(OnLoadingTimeout callBack) {
		this.call = callBack;
	}

	public LoadingDialog setLoadingText(String text) {
		loadingText.setText(text);
		return this;
	}

	public LoadingDialog setLoadingText(@StringRes int resId) {
		loadingText.setText(resId);
		return this;
	}

	public LoadingDialog setProgressImage(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
		progressBar.setIndeterminate(true);
		return this;
	}

	public void show() {

		LogUtil.d("=======", "isFinish = " + !mActivity.isFinishing());
		LogUtil.d("=======", "isShowing = " + !pd.isShowing());
		// Skipping when already showing keeps repeated show() calls from stacking; the instanceof
		// test holds whenever pd is non-null, so showing goes through VdsAgent.showDialog.
		if (!mActivity.isFinishing() && !pd.isShowing()) {
			if (pd instanceof Dialog) {
				VdsAgent.showDialog(pd);
			} else {
				pd.show();
			}
		}

	}

	/**
	 * 时间毫秒
	 * */

	public void show(long time) {

		// setTimeOut arms a timer only while isShow() is true, so show() must come first.
		show();
		setTimeOut(time);
	}

	public void dismiss() {

		// The timer and task are cleared even when the dialog was not dismissed, so any pending
		// timeout is dropped.
		if (!mActivity.isFinishing() && pd.isShowing()) {
			pd.dismiss();
		}
		if (task != null) {
			task.cancel();
			task = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	public boolean isShow() {
		return pd.isShowing();
	}

	/**
	 * 设置取消监听
	 * 
	 * @param l
	 *            取消监听
	 */
	public void setOnCancelListener(DialogInterface.OnCancelListener l) {
		pd.setOnCancelListener(l);
	}

	/**
	 * time is in milliseconds. No timer is armed unless the dialog is already showing; a new one
	 * replaces any earlier timer.
	 */
	public void setTimeOut(long time) {
		if (isShow()) {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					// This run() executes on the Timer's own thread, and posting hands the dismiss
					// and the callback to the Handler's thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							Log.d("bh_debug", "loading 超时!!!!!!!!!!!!");
							dismiss();
							if (call != null) {
								call.onTimeOut();
							}
						}
					});
				}
			};
			timer.schedule(task, time);
		}
	}

	private OnLoadingTimeout call;

	public interface OnLoadingTimeout {
		void onTimeOut();
	}

}
