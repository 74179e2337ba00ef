/*
 * Shows the screen where a recorded video gets a description, optional tagged friends and a share
 * channel, and is then uploaded and published as an answer. Creation starts the upload at once:
 * getQiniuToken fetches a token and file name, and upload sends the video file to Qiniu storage
 * and records the name in videoKey. A publish tap either posts at once through publishVideo or
 * sets isAutoPublish so the upload callback posts later. After a successful post, shareByChannel
 * either opens the completion screen or shares first and opens it afterwards. Failures go through
 * showRetry, and the caller must supply the player control before the dialog resumes.
 */
package com.zendavel.say.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.exoplayer.util.PlayerControl;
import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.view.event.UserInfoFgEvent;
import com.zendavel.say.view.model.PublishVideoParams;
import com.zendavel.say.view.model.UserParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.RecordChannelHelper;
import com.zendavel.say.view.widget.LoadingDialog;
import com.zendavel.say.view.widget.RadioTextView;
import com.zendavel.say.view.widget.blurDialog.BlurDialogFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding.view.RxView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * description : 视频发布控制
 */
public class VideoPublishDialogFragment extends BlurDialogFragment {
    private static final String TAG = "VideoPublishDialogFragment";

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String INTENT_EXTRA_PARAM_PARAMS = "param_params";
    public static final String INTENT_EXTRA_PARAM_ANSWER_ID = "param_answer_id";

    @Bind(R.id.ib_back)
    ImageButton ibBack;
    @Bind(R.id.v_title_btm_line)
    View vTitleBtmLine;
    @Bind(R.id.met_publish_content)
    MaterialEditText metPublishContent;
    @Bind(R.id.v_separate_line)
    View vSeparateLine;
    @Bind(R.id.rtv_wechat)
    RadioTextView rtvWechat;
    @Bind(R.id.rtv_wxcircle)
    RadioTextView rtvWxcircle;
    @Bind(R.id.rtv_sina)
    RadioTextView rtvSina;
    @Bind(R.id.ll_share_channel)
    LinearLayout llShareChannel;
    @Bind(R.id.tv_at_friend)
    TextView tvAtFriend;
    @Bind(R.id.rl_publish)
    RelativeLayout rlPublish;

    /**
     * Passed to the friend picker and matched in onActivityResult to recognise its result.
     */
    private static final int REQUEST_CODE_AT_FRIEND = 0X65;

    /**
     * Must carry a non-empty video path; onCreate throws when it is empty.
     */
    private PublishVideoParams mParams;
    /**
     * -1 means no answer id. publishVideo then omits i_want_answer_id, and finishForBack returns
     * to the main screen instead of the user video detail screen.
     */
    private int answerId = -1;

    /**
     * Question id and text taken from a successful publish response. The share listener reads them
     * after that callback returns to open the completion screen.
     */
    private int paramQId;
    private String paramQContent;

    private CompositeSubscription mCompositeSubscription;

    private LoadingDialog loadingDialog;

    /**
     * Share channel codes. The three radio listeners keep at most one channel checked, and
     * unchecking it falls back to SHARE_NONE.
     */
    private final int SHARE_NONE = -1;
    private final int SHARE_WECHAT = 1;
    private final int SHARE_WXCIRCLE = 2;
    private final int SHARE_SINA = 3;

    private int shareChannel = SHARE_NONE;

    //七牛相关
    private UploadManager uploadManager;
    /**
     * Null until an upload succeeds, then the server-chosen file name. A non-empty value tells the
     * publish tap it can post at once.
     */
    private String videoKey;

    private boolean isAutoPublish = false;         //上传尚未完成时点击了发布，上传完成后自动发布
    private boolean isClickPublish = false;        //记录是否点击过发布（用于处理失败重试）
    private boolean isUploadFailed = false;        //点击发布前上传已失败，点击发布时重新上传

    /**
     * Set through setPlayerControl. onResume and onDestroyView call it directly, so it must be set
     * before the dialog is shown.
     */
    private PlayerControl mPlayerControl;

    /**
     * answerId is stored as given; pass -1 when the publish is not tied to an answer.
     */
    public static VideoPublishDialogFragment newInstance(PublishVideoParams params, int answerId) {
        VideoPublishDialogFragment dialogFragment = new VideoPublishDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(INTENT_EXTRA_PARAM_PARAMS, params);
        args.putInt(INTENT_EXTRA_PARAM_ANSWER_ID, answerId);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            mParams = (PublishVideoParams) args.getSerializable(INTENT_EXTRA_PARAM_PARAMS);
            answerId = args.getInt(INTENT_EXTRA_PARAM_ANSWER_ID);
        }
        mCompositeSubscription = new CompositeSubscription();
        // An empty or null path stops creation here, before the token request that would upload
        // the file.
        if (TextUtils.isEmpty(mParams.getVideoPath())) {
            throw new NullPointerException("videoPath can not be null!");
        }
        // Starting the upload during creation overlaps it with the time spent writing the
        // description. A later publish tap may then find videoKey already set.
        getQiniuToken();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_publish_dialog, container, false);
        // Window setup on the dialog: no title bar, and a transparent background so the blurred
        // backdrop shows through. Touches outside the dialog do not close it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        // Binding must come before initView, which attaches listeners to the bound fields.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        // The loading dialog is created only here. Click handlers and upload callbacks that show
        // or dismiss it therefore depend on the view having been created.
        loadingDialog = new LoadingDialog(getActivity(), R.string.record_video_uploading);

        //监听返回按钮
        mCompositeSubscription.add(RxView.clicks(ibBack).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        dismiss();
                    }
                }));

        //设置分享渠道
        rtvWxcircle.setViewOnClickListener(new RadioTextView.ViewOnClickListener() {
            @Override
            public void onClick(RadioTextView v) {
                if (v.isChecked()) {
                    shareChannel = SHARE_WXCIRCLE;
                    rtvSina.setUnChecked();
                    rtvWechat.setUnChecked();
                } else {
                    shareChannel = SHARE_NONE;
                }
            }
        });
        rtvWechat.setViewOnClickListener(new RadioTextView.ViewOnClickListener() {
            @Override
            public void onClick(RadioTextView v) {
                if (v.isChecked()) {
                    shareChannel = SHARE_WECHAT;
                    rtvWxcircle.setUnChecked();
                    rtvSina.setUnChecked();
                } else {
                    shareChannel = SHARE_NONE;
                }
            }
        });
        rtvSina.setViewOnClickListener(new RadioTextView.ViewOnClickListener() {
            @Override
            public void onClick(RadioTextView v) {
                if (v.isChecked()) {
                    shareChannel = SHARE_SINA;
                    rtvWxcircle.setUnChecked();
                    rtvWechat.setUnChecked();
                } else {
                    shareChannel = SHARE_NONE;
                }
            }
        });

        //发布
        mCompositeSubscription.add(RxView.clicks(rlPublish).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // isClickPublish is set on every tap. From then on any upload or token
                        // failure shows the retry dialog instead of only being flagged.
                        loadingDialog.show();
                        isClickPublish = true;

                        // The upload already finished, so the answer is posted at once with the
                        // stored key.
                        if (!TextUtils.isEmpty(videoKey)) {
                            publishVideo(videoKey);

                        } else {     //上传尚未完成，完成后自动发布
                            // Upload still pending: the completion callback will see isAutoPublish
                            // and post. If the earlier attempt had failed, nothing is in flight,
                            // so a new token request restarts the upload. Clearing the flag keeps
                            // a later tap from starting yet another.
                            isAutoPublish = true;
                            if (isUploadFailed) {
                                isUploadFailed = false;
                                getQiniuToken();
                            }
                        }
                    }
                }));


        //at好友
        mCompositeSubscription.add(RxView.clicks(tvAtFriend).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The picked users come back through onActivityResult under
                        // REQUEST_CODE_AT_FRIEND.
                        Navigator.getInstance().navigatorToAtListForResult(VideoPublishDialogFragment.this, REQUEST_CODE_AT_FRIEND);
                    }
                }));

    }

    /**
     * Blur settings read by BlurDialogFragment: the backdrop is downscaled by 2 and blurred with
     * radius 21. The action bar is not blurred, dimming and RenderScript are on, and debug output
     * is off.
     */
    @Override
    protected float getDownScaleFactor() {
        return 2.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 21;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        return true;
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picked user is appended to the description as "@nickname ". For example, picking A
        // and then B adds "@A @B " after the existing text.
        if (REQUEST_CODE_AT_FRIEND == requestCode && data != null) {
            List<UserParams> list = data.getParcelableArrayListExtra("param_user");
            for (UserParams params : list) {
                metPublishContent.append("@" + params.getNickName() + " ");
            }
        }
    }

    /**
     * The player is paused while the dialog is visible and restarted when its view is destroyed.
     */
    public void setPlayerControl(PlayerControl playerControl) {
        this.mPlayerControl = playerControl;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pauses the video playing behind the dialog each time it resumes.
        if (mPlayerControl.isPlaying()) {
            mPlayerControl.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Restarts playback once the dialog's view is gone, pairing with the pause in onResume.
        if (!mPlayerControl.isPlaying()) {
            mPlayerControl.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the click streams and any publish request held in the composite.
        // Their callbacks then no longer run against a destroyed fragment.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * Posts the answer with the uploaded key, video size, description and effect. Optional ids are
     * sent only when they are not -1. The key comes either from the publish tap or from the upload
     * callback.
     */
    private void publishVideo(final String videoKey) {
        RequestParams params = new RequestParams();
        params.put("question_id", mParams.getqId());
        params.put("video_key", videoKey);
        params.put("video_width", mParams.getVideoWidth());
        params.put("video_height", mParams.getVideoHeight());

        String content = metPublishContent.getText().toString();
        params.put("desc", content);

        if (-1 != answerId) {     //答案id
            params.put("i_want_answer_id", answerId);
        }

        params.put("effect", mParams.getEffect());

        if (-1 != mParams.getAskUserId()) {      //被问人的id
            params.put("ask_user_id", mParams.getAskUserId());
        }

        if (-1 != mParams.getAskAnswerId()) {    //被问人的答案id
            params.put("ask_answer_id", mParams.getAskAnswerId());
        }

        // Always sent as 1; per the inline note, 1 means the person appears on camera.
        params.put("is_show_face", 1); //是否出镜 1:出镜, 0:不出镜

        String requestUrl;
        // RecordChannelHelper decides from the recording channel which of the two answer endpoints
        // receives the post.
        if (RecordChannelHelper.fromPostDetail(mParams.getChannel())) {
            //来自精彩贴
            requestUrl = "https://app.example/api/v2/stick/answer/add/";
        } else {
            //非来自精彩贴
            requestUrl = "https://app.example/api/v2/answer/add/";
        }

        mCompositeSubscription.add(Api.creatApiString(requestUrl, Api.ApiMethod.POST, params).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // A request error only closes the loading dialog. The retry dialog is not
                        // shown on this path, so the user can tap publish again.
                        if (loadingDialog.isShow()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void doOnNext(String s) {
                        if (loadingDialog.isShow()) {
                            loadingDialog.dismiss();
                        }

                        try {
                            JSONObject obj = new JSONObject(s);
                            int statusCode = obj.getJSONObject("response").getInt("status_code");
                            // Only status_code 200 counts as success. Any other code goes to
                            // showRetry, whose retry uploads the file again and then posts
                            // automatically.
                            if (200 == statusCode) {
                                SPUtil.getInstance().setFirstLogin();
                                RxBus.getDefault().post(new UserInfoFgEvent(UserInfoFgEvent.OPERATE_REFRESH_VIDEO));

                                JSONObject resultObj = obj.getJSONObject("results");

                                // Also kept in fields, because the share listener needs them after
                                // this method returns.
                                paramQId = resultObj.getInt("question_id");
                                paramQContent = resultObj.getString("content");

                                int authorId = resultObj.getJSONObject("answer").getJSONObject("author").getInt("id");

                                // shareChannel is read at this moment, so a channel changed while
                                // the upload ran still applies.
                                shareByChannel(shareChannel, videoKey, authorId, paramQId, paramQContent);    //分享
                            } else {
                                showRetry();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
        );
    }


    /*********提供使用七牛云存储方法****************/

    private void getQiniuToken() {
        // Asks the server for an upload token and file name for filetype 4. A request error, or a
        // response missing either field, goes to showRetry.
        RequestParams params = new RequestParams();
        params.put("filetype", 4);
        Api.creatApiString("https://app.example/api/qiniu/token/", Api.ApiMethod.GET, params)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<String>() {
            @Override
            public void doOnCompleted() {

            }

            @Override
            public void doOnError(Throwable e) {
                showRetry();
            }

            @Override
            public void doOnNext(final String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String token = jsonObject.getString("token");
                    String fileName = jsonObject.getString("filename");
                    // The server-chosen file name becomes the storage key that the completion
                    // callback later records in videoKey.
                    upload(new File(mParams.getVideoPath()), fileName, token);
                    LogUtil.d(TAG, "getQiniuToken: filename = " + fileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRetry();
                }
            }
        });
    }

    /**
     * 七牛云存储上传
     *
     * @param file     文件
     * @param fileName key，类似文件名
     * @param token    token
     */
    private void upload(final File file, final String fileName, String token) {
        // One UploadManager is created lazily and reused for every retry.
        if (uploadManager == null) uploadManager = new UploadManager();

        // The progress handler is empty, so upload progress is not reported anywhere.
        UploadOptions opt = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {

                    }
                }, null);

        uploadManager.put(file, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                        // On success, the file name captured when the upload started is recorded,
                        // not the key argument. If publish was already tapped, the answer is
                        // posted now; otherwise the next tap posts it.
                        if (respInfo.isOK()) {
                            LogUtil.d(TAG, "upload: jsonData = " + jsonData.toString());
                            videoKey = fileName;
                            if (isAutoPublish) {
                                publishVideo(videoKey);
                            }
                        } else {
                            // On failure the loading dialog is closed before showRetry. That
                            // either prompts, after a publish tap, or sets isUploadFailed for the
                            // next tap.
                            if (loadingDialog.isShow()) {
                                loadingDialog.dismiss();
                            }
                            showRetry();
                        }
                    }
                }, opt);
    }


    /**********分享处理*****************/
    private void shareByChannel(int shareChannel, String videoKey, int authorId, int qId, String qContent) {
        // With no channel chosen, the completion screen opens directly. Otherwise umShareListener
        // opens it once the share ends in any way.
        if (shareChannel == SHARE_NONE) {
            Navigator.getInstance().navigatorToRecordComplete(getActivity(), paramQId, paramQContent, mParams.getChannel());
        } else {
            // The thumbnail address is derived from videoKey. The shared link is built from the
            // question id and the author id returned by the publish response.
            String imageUrl = "http://video2.videoapp.example/" + videoKey + "?vframe/jpg/offset/0%7CimageView2/1/w/200/";
            LogUtil.d(TAG, "---imageUrl-----" + imageUrl);
            UMImage umImage = new UMImage(getActivity(), imageUrl);

            String shareUrl = "http://videoapp.example/wechat/share/" + qId + "/" + authorId + "/";
            LogUtil.d(TAG, "---shareUrl-----" + shareUrl);
            UMVideo video = new UMVideo(shareUrl);
            video.setThumb(umImage);

            if (SHARE_WECHAT == shareChannel) {
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withText(qContent)
                        .withMedia(video)
                        .setCallback(umShareListener)
                        .share();
            } else if (SHARE_WXCIRCLE == shareChannel) {
                // The circle share passes the question text through withTitle, while the other two
                // channels use withText.
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withTitle(qContent)
                        .withMedia(video)
                        .setCallback(umShareListener)
                        .share();
            } else if (SHARE_SINA == shareChannel) {
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .withText(qContent)
                        .withMedia(video)
                        .setCallback(umShareListener)
                        .share();
            }
        }

    }

    /**
     * Every share outcome (result, error or cancel) ends on the completion screen with the stored
     * question id and text. Error and cancel first show a short toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Navigator.getInstance().navigatorToRecordComplete(getActivity(), paramQId, paramQContent, mParams.getChannel());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShort("分享失败");
            Navigator.getInstance().navigatorToRecordComplete(getActivity(), paramQId, paramQContent, mParams.getChannel());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort("分享取消了");
            Navigator.getInstance().navigatorToRecordComplete(getActivity(), paramQId, paramQContent, mParams.getChannel());
        }
    };

    private void showRetry() {
        // Failures are shown only after the user has pressed publish; an earlier one makes the
        // publish click upload again. isClickPublish is never reset, so once it is set, every
        // later failure shows this dialog.
        if (isClickPublish) {
            // setCancelable(false) means the dialog can only be left through retry or cancel.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.record_video_upload_failed))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.record_video_upload_retry), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(final DialogInterface dialog, final int id) {
                            VdsAgent.onClick(this, dialog, id);
                            // The failure path may already have closed the loading dialog, so it
                            // is shown again for the new attempt.
                            if (!loadingDialog.isShow()) {
                                loadingDialog.show();
                            }
                            // Retry fetches a new token and uploads the whole file again, and a
                            // successful upload publishes without another tap.
                            isAutoPublish = true;
                            getQiniuToken();
                        }
                    })
                    .setNegativeButton(getString(R.string.normal_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(final DialogInterface dialog, final int id) {
                            VdsAgent.onClick(this, dialog, id);
                            dialog.cancel();
                            // Nothing was published, so this leaves as back does, not to the
                            // completion screen.
                            finishForBack();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            isUploadFailed = true;
        }
    }

    /**
     * Picks the screen to return to from answerId: -1 opens the main screen, and any other value
     * opens the user video detail screen, both through the navigator's single-top calls.
     */
    private void finishForBack() {
        if (-1 == answerId) {     //从首页发布过来
            Navigator.getInstance().navigatorToMainSingleTop(getActivity());
        } else {    //来自用户作答列表
            Navigator.getInstance().navigatorToUserVideoDetailSingleTop(getActivity());
        }
    }
}
