/*
 * Shows a publish dialog with a back button, a text field, a publish button and a group of
 * share-channel radio buttons. init inflates the layout and binds the fields. Only then does it
 * subscribe to the click and checked-change streams, since those read the bound fields. Every
 * subscription goes into one CompositeSubscription. dismiss unsubscribes them all and drops the
 * stored context, so the listeners stop working at the first dismiss.
 */
package com.zendavel.say.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zendavel.say.R;
import com.zendavel.say.utils.ToastUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 *
 * 功能：视频发布对话框
 */
public class VideoPublishDialog extends Dialog {

    private Context mContext;
    /**
     * Holds every Rx subscription made in initEvent, so dismiss can end them with one call.
     */
    private CompositeSubscription mCompositeSubscription;

    @Bind(R.id.ib_back)
    ImageButton ibBack;
    @Bind(R.id.v_title_btm_line)
    View vTitleBtmLine;
    @Bind(R.id.met_publish_content)
    MaterialEditText metPublishContent;
    @Bind(R.id.v_separate_line)
    View vSeparateLine;
    @Bind(R.id.rb_wechat)
    RadioButton rbWechat;
    @Bind(R.id.rb_wxcircle)
    RadioButton rbWxcircle;
    @Bind(R.id.rb_sina)
    RadioButton rbSina;
    @Bind(R.id.tv_publish)
    TextView tvPublish;
    @Bind(R.id.rg_share_channel)
    RadioGroup rgShareChannel;

    private boolean isWechatSelect = false;
    private boolean isWxcircleSelect = false;
    private boolean isSinaSelect = false;

    public VideoPublishDialog(Context context) {
        super(context, R.style.video_publish_dialog);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        setContentView(R.layout.layout_video_publish_dialog);
        // Must follow setContentView, because the views it looks up by id exist only once the
        // layout is inflated.
        ButterKnife.bind(this);
        // Touches outside the dialog do not close it; it still closes from the back button here or
        // the system back key.
        setCanceledOnTouchOutside(false);

        mCompositeSubscription = new CompositeSubscription();
        initEvent();
    }

    private void initEvent() {
        //返回按钮
        mCompositeSubscription.add(
                RxView.clicks(ibBack)
                        .throttleFirst(800, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            // throttleFirst passes the first click and drops any others for 800
                            // ms, so two taps 300 ms apart dismiss only once.
                            @Override
                            public void call(Void aVoid) {
                                // The overridden dismiss also unsubscribes this very stream along
                                // with the others.
                                dismiss();
                            }
                        }));

        //发布按钮
        mCompositeSubscription.add(
                RxView.clicks(tvPublish)
                        .throttleFirst(800, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                            }
                        })
        );

        //选择分享渠道
        mCompositeSubscription.add(
                RxRadioGroup.checkedChanges(rgShareChannel)
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                // The stream gives the checked button's id; when nothing is
                                // checked the id is -1 and no branch matches.
                                if (rbWechat.getId() == integer) {
                                    ToastUtils.showShort("点击了微信");
                                } else if (rbWxcircle.getId() == integer) {
                                    ToastUtils.showShort("点击了朋友圈");
                                } else if (rbSina.getId() == integer) {
                                    ToastUtils.showShort("点击了新浪");
                                }
                            }
                        })
        );
    }

    private void drawableTop(TextView textView, @DrawableRes int drawable) {
        Drawable top = mContext.getResources().getDrawable(drawable);
        // setCompoundDrawables draws with the bounds already on the drawable, which start empty,
        // so they are set to its minimum size first.
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        textView.setCompoundDrawables(null, top, null, null);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (mCompositeSubscription != null) {
            // Unsubscribing the composite ends all three streams and releases the listeners that
            // refer to this dialog's views.
            mCompositeSubscription.unsubscribe();
        }
        // Dropping the context after the streams stop keeps a closed dialog from holding on to it.
        mContext = null;
    }
}
