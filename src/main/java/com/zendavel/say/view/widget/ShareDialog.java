/*
 * Shows a bottom-anchored, full-width share sheet with five options: three social shares of a
 * video card, copying the share link and downloading the video. setShareInfo must supply content,
 * image URL and share URL before any option acts; until then every click only shows a waiting
 * toast. Each accepted click runs its action and then dismisses the sheet, while a download keeps
 * reporting through its own loading dialog and toasts after that.
 */
package com.zendavel.say.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.utils.FileUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.utils.ViewUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 分享弹窗
 */

public class ShareDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "ShareDialog";

    /**
     * Cast from the constructor's context, so the dialog must be created with an Activity; the
     * shares, the copy and the loading dialog all use it.
     */
    private Activity mActivity;


    private String content;
    private String imageUrl;
    private String shareUrl;
    private String videoUrl;

    public ShareDialog(Context ctx) {
        // The public constructor applies the dialog_bottom theme; the layout is inflated and its
        // five click targets wired in the constructor, before onCreate runs.
        this(ctx, R.style.dialog_bottom);
    }

    private ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    @SuppressLint("InflateParams")
    private ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(final Context context) {
        mActivity = (Activity) context;

        View shareView = getLayoutInflater().inflate(R.layout.dialog_cotent_share, null);

        shareView.findViewById(R.id.tv_share_copy_link).setOnClickListener(this);
        shareView.findViewById(R.id.tv_share_sina_weibo).setOnClickListener(this);
        shareView.findViewById(R.id.tv_share_weichat).setOnClickListener(this);
        shareView.findViewById(R.id.tv_share_weichat_circle).setOnClickListener(this);
        shareView.findViewById(R.id.tv_share_download_video).setOnClickListener(this);

        setContentView(shareView);

    }

    /**
     * 创建时将弹窗放在底部并撑满屏幕宽度
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the window attributes when the dialog is created: bottom gravity, no decor padding,
        // a width equal to the display width so the sheet spans the screen, and a height that
        // wraps the layout.
        getWindow().setGravity(Gravity.BOTTOM);//可以根据需要改成右，下等对齐方式
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(p);
    }

    public void setShareInfo(String content, String imageUrl, String shareUrl, String videoUrl) {
        this.content = content;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        this.videoUrl = videoUrl;
        LogUtil.i(TAG, String.format("content: %s, \\n imageUrl: %s, \\n shareUrl: %s, \\n videoUrl: %s", content, imageUrl, shareUrl, videoUrl));
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // videoUrl is not part of this check, so shares and the link copy proceed without it.
        if (!checkCanShare()) {
            ToastUtils.showShort(R.string.normal_share_waiting);
        } else {
            switch (v.getId()) {
                case R.id.tv_share_weichat_circle: // 微信朋友圈
                    shareToWeiChatCircle();
                    break;
                case R.id.tv_share_sina_weibo: // 新浪微博
                    shareToSinaWeibo();
                    break;
                case R.id.tv_share_weichat: // 微信
                    shareToWeiChat();
                    break;
                case R.id.tv_share_download_video: // 下载视频
                    downloadVideo();
                    break;
                case R.id.tv_share_copy_link: // 复制链接
                    ViewUtil.copy(mActivity, shareUrl);
                    break;
                default:
                    break;
            }
            // Runs after every option, download included; the download's progress and result are
            // then shown by LoadingDialog and toasts, not by this dialog.
            dismiss();
        }
    }

    /**
     * 分享到朋友圈
     */
    private void shareToWeiChatCircle() {
        // Only this share also sets a title; all three shares send content as text plus the same
        // video card from getShareVideo.
        new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle(content)
                .withText(content)
                .withMedia(getShareVideo())
                .share();
    }


    /**
     * 分享到微信
     */
    private void shareToWeiChat() {
        new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(content)
                .withMedia(getShareVideo())
                .share();
    }

    /**
     * 分享到新浪微博
     */
    private void shareToSinaWeibo() {
        new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.SINA)
                .withText(content)
                .withMedia(getShareVideo())
                .share();
    }


    /**
     * The card links to shareUrl, not videoUrl, and uses imageUrl as its thumbnail.
     */
    private UMVideo getShareVideo() {
        UMVideo video = new UMVideo(shareUrl);
        video.setThumb(new UMImage(mActivity, imageUrl));
        return video;
    }

    private boolean checkCanShare() {
        boolean canShare = true;
        //信息没填充好
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(content)) {
            canShare = false;
        }
        return canShare;
    }

    /**
     * 下载视频
     */
    private void downloadVideo() {

        String path = FileUtils.getVideoPath().getAbsolutePath();
        final LoadingDialog lDialog = new LoadingDialog(mActivity, R.string.normal_downloading);

        // The current time in milliseconds gives each download its own file name in the video
        // folder unless two start in the same millisecond.
        String videoName = String.format("video_%d.mp4", System.currentTimeMillis());

        LogUtil.i(TAG, String.format("download start! path: %s, video name: %s, video url: %s", path, videoName, videoUrl));

        // Callbacks are delivered on the main thread so they can touch the loading dialog and
        // toasts; onStart runs as the subscription starts, on the click's thread, and shows the
        // loading dialog.
        Api.ApiDownload(videoUrl, path, videoName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<File>() {
                    @Override
                    public void doOnCompleted() {
                        lDialog.dismiss();
                        ToastUtils.showShort(R.string.video_detail_save_success);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        lDialog.show();
                    }

                    // The downloaded File is ignored; success is signalled only by completion.
                    @Override
                    public void doOnNext(File file) {

                    }

                    @Override
                    public void doOnError(Throwable e) {
                        lDialog.dismiss();
                        ToastUtils.showShort(R.string.video_detail_save_failed);
                    }
                });
    }
}
