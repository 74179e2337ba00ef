/*
 * Completes a new user's profile after mobile sign-up. Picking an avatar by camera or gallery runs
 * the image through Luban compression, shows it, fetches an upload token and key from the server,
 * and puts the file to Qiniu. The nickname field and the sex buttons fill in the remaining values,
 * and the next-step click posts them with the mobile number and app version. On success the user
 * is saved, Rong IM is connected, the LeanCloud installation gets the userId, and the screen
 * navigates on. The upload callback writes avatar and isHeadSuccess and the next-step click reads
 * them, so registration has to wait until takeSuccess → getQiniuToken → upload has succeeded.
 */
package com.zendavel.say.view.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.JsonElement;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.AppUtil;
import com.zendavel.say.utils.FileUtils;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.KeyboardUtil;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.view.listener.RongReceiveMessageListener;
import com.zendavel.say.view.listener.RongSendMessageListener;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.widget.AnimateButton;
import com.zendavel.say.view.widget.LoadingDialog;
import com.zendavel.say.view.widget.MenuSheetView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TResult;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 完善用户资料
 */
public class UserInitActivity extends TakePhotoActivity {

    private static final String TAG = "UserInitActivity";

    public static final String INTENT_EXTRA_PARAM_MOBILE
            = "param_mobile";// 上一个页面传递过来的手机号

    public static final String INTENT_EXTRA_PARAM_CHANNEL
            = "param_channel";// 上一个页面传递过来的渠道

    @Bind(R.id.btn_next_step)
    Button btnNextStep;
    @Bind(R.id.sdv_avatar)
    SimpleDraweeView sdvAvatar;
    @Bind(R.id.rl_avatar)
    RelativeLayout rlAvatar;
    @Bind(R.id.met_nick_name)
    MaterialEditText metNickName;
    @Bind(R.id.sdv_del_text)
    SimpleDraweeView sdvDelText;
    @Bind(R.id.btn_male_once)
    Button btnMaleOnce;
    @Bind(R.id.btn_sex_male)
    AnimateButton btnSexMale;
    @Bind(R.id.btn_sex_female)
    AnimateButton btnSexFemale;
    @Bind(R.id.m_bottom_sheet)
    BottomSheetLayout mBottomSheet;

    /**
     * Holds the Qiniu key taken from the token response's filename. It stays null until an upload
     * succeeds, and registerUser sends it as the avatar parameter.
     */
    private String avatar;
    /**
     * Starts at 1, so male is the default. The sex buttons write this value, and onResume reads it
     * to decide which male button is shown.
     */
    private int gender = 1;// 1-- 男 0-- 女
    private String mobile;//手机号
    private String channel;//渠道
    /**
     * Set once in onCreate to "android-" followed by AppUtil.getVersion(), and sent as the
     * app_vesion parameter.
     */
    private String appVerion;//版本
    /**
     * Shown while the register request runs. It is dismissed on a request error, on a JSON parse
     * failure, or once any response has been parsed.
     */
    private LoadingDialog loadingDialog;
    /**
     * Camera output target set by onPickFromCapture. The upload works on the file built from the
     * pick result's path, not on this field.
     */
    private File file;
    /**
     * Gates registration. It is set true only in the upload completion callback on an OK response,
     * and nothing here sets it back to false.
     */
    private boolean isHeadSuccess = false;

    /**
     * Created on the first upload and reused for every later one.
     */
    private UploadManager uploadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init);
        ButterKnife.bind(this);
        mobile = getIntent().getStringExtra(INTENT_EXTRA_PARAM_MOBILE);
        channel = getIntent().getStringExtra(INTENT_EXTRA_PARAM_CHANNEL);
        appVerion = "android-" + AppUtil.getVersion();
        initView();
    }

    private void initView() {
        // The button starts dimmed and unclickable. Only the nickname text watcher below turns it
        // on.
        btnNextStep.setAlpha(0.3f);
        btnNextStep.setClickable(false);

        loadingDialog = new LoadingDialog(this);

        // Every click stream here uses throttleFirst(800 ms): the first tap passes and further
        // taps within the next 800 ms are dropped, so a double tap sends one register request.
        // bindToLifecycle ends each stream with the activity.
        RxView.clicks(btnNextStep)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The button is enabled for any non-empty raw text, so this trim catches
                        // blank input. For example, "  " has length 2 and enables the button, but
                        // it trims to "" and shows the empty-nickname toast.
                        String nickname = metNickName.getText().toString().trim();
                        if (TextUtils.isEmpty(nickname)) {
                            ToastUtils.show(R.string.register_nice_name_not_null, Toast.LENGTH_SHORT);
                        } else if (!isHeadSuccess) {
                            ToastUtils.show(R.string.register_upload_file_failed, Toast.LENGTH_SHORT);
                        } else {
                            LogUtil.d(TAG, "nickname  = " + nickname + ", avatar = " + avatar
                                    + ", gender = " + gender + ", mobile = " + mobile);
                            registerUser(nickname, avatar, gender, mobile);
                        }
                    }
                });

        // Maps every text change to whether the untrimmed text is non-empty. That result sets the
        // button's alpha (1 or 0.3), its clickability and the clear icon's visibility.
        RxTextView.textChangeEvents(metNickName)
                .map(new Func1<TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
                        return textViewTextChangeEvent.text().length() > 0;
                    }
                }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isValid) {
                if (isValid) {
                    btnNextStep.setAlpha(1f);
                    btnNextStep.setClickable(true);
                    sdvDelText.setVisibility(View.VISIBLE);
                } else {
                    btnNextStep.setAlpha(0.3f);
                    btnNextStep.setClickable(false);
                    sdvDelText.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Setting the text to empty fires the watcher above, which dims the button and hides this
        // icon again.
        RxView.clicks(sdvDelText)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        metNickName.setText("");
                    }
                });

        RxView.clicks(rlAvatar)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        showBottomSheet();
                    }
                });
        // Opens the soft keyboard on a tap unless KeyboardUtil reports it is already active.
        RxView.clicks(metNickName)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (!KeyboardUtil.isActive())
                            KeyboardUtil.showSoftInput(metNickName);
                    }
                });
        // btnSexMale takes taps only while visible, which happens after the female handler has
        // swapped it in for btnMaleOnce. check and unCheck run only when the checked state
        // changes, so a repeat tap leaves both buttons as they are.
        RxView.clicks(btnSexMale)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        gender = 1;
                        if (!btnSexMale.isChecked()) {
                            btnSexMale.check();
                            btnSexFemale.unCheck();

                        }
                        LogUtil.d(TAG,"------" + "AppUtil.getVersion()" + "------" + AppUtil.getVersion());
                    }
                });
        RxView.clicks(btnSexFemale)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        gender = 0;
                        // Swaps btnMaleOnce out for btnSexMale so the user can switch back to
                        // male. onResume reverses this swap whenever gender is 1.
                        if (btnSexMale.getVisibility() != View.VISIBLE) {
                            btnMaleOnce.setVisibility(View.GONE);
                            btnSexMale.setVisibility(View.VISIBLE);
                        }
                        if (!btnSexFemale.isChecked()) {
                            btnSexFemale.check();
                            btnSexMale.unCheck();
                        }

                    }
                });
    }

    /**
     * 用户注册，提交注册信息
     *
     * @param nickname
     * @param avatar
     * @param gender
     * @param mobile
     */
    private void registerUser(final String nickname, final String avatar, final int gender, final String mobile) {
        // Sends gender as 1 or 0, and sends avatar as the key that the token response supplied.
        RequestParams params = new RequestParams();
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        params.put("gender", gender);
        params.put("mobile", mobile);
        params.put("app_vesion",appVerion);
        if (loadingDialog != null)
            loadingDialog.show();
        // The JsonElement is turned back into text so that doOnNext can read it with org.json.
        // observeOn moves the callbacks to the main thread, where the dialog, toasts and
        // navigation run.
        Api.creatApiJson("https://app.example/api/v2/user/register/", Api.ApiMethod.POST, params)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                        return jsonElement.toString();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }

                    @Override
                    public void doOnNext(String json) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            // If response or status_code is absent, getJSONObject or getInt throws
                            // JSONException, and the catch below closes the dialog instead.
                            int statusCode = jsonObject.getJSONObject("response").getInt("status_code");
                            // Dismissed before branching, so both the 200 path and the
                            // failure-toast path leave the dialog closed.
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            if (200 == statusCode) {
                                // The user must be saved first, because the steps after it read
                                // from the parsed user: its Rong token, its Rong user info and its
                                // id.
                                final User user = JSONUtils.fromJson(jsonObject.getJSONObject("user").toString(), User.class);
                                SPUtil.getInstance().saveUserInfoForLogin(user);//持久化用户数据
                                connectRongIM(user.getRongToken());// 连接融云

                                //刷新融云用户信息缓存
                                RongIM.getInstance().refreshUserInfoCache(user.parseToRongUserInfo());

                                // The first save registers the installation, and its callback then
                                // adds userId and saves again. The callback ignores e, so the
                                // second save runs even if the first one failed.
                                AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        AVInstallation.getCurrentInstallation().put("userId", user.getId());
                                        AVInstallation.getCurrentInstallation().saveInBackground();
                                    }
                                });
                                MobclickAgent.onProfileSignIn( "MOBILE",String.valueOf(user.getId()));
                                // The SPUtil first-login flag chooses the indicator screen;
                                // otherwise the app goes to main through navigatorToMainClearTask.
                                if (SPUtil.getInstance().isFirstLogin()) {
                                    Navigator.getInstance().navigatorToIndicator(UserInitActivity.this);
                                } else {
                                    Navigator.getInstance().navigatorToMainClearTask(UserInitActivity.this);
                                }
                            } else {
                                //注册失败时提示原因
                                ToastUtils.showShort(jsonObject.getJSONObject("response").getString("text"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 获取七牛key和token
     *
     * @param file 要上传的头像
     */
    private void getQiniuToken(final File file) {
        // Requests a token and key for filetype 1. observeOn(Schedulers.io()) makes doOnNext, and
        // therefore the upload call, run on an io thread. A request error deletes the picked file,
        // since it will not be uploaded.
        RequestParams apiParams = new RequestParams();
        apiParams.put("filetype",1);
        Api.creatApiString("https://app.example/api/qiniu/token/", Api.ApiMethod.GET, apiParams)
                .observeOn(Schedulers.io())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {
                        FileUtils.deleteFile(file);
                    }

                    @Override
                    public void doOnNext(String str) {
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // The response must carry both token and filename. The filename
                            // becomes the Qiniu key and later the avatar value.
                            String token = jsonObject.getString("token");
                            String fileName = jsonObject.getString("filename");
                            upload(file, fileName, token);
                            LogUtil.d(TAG, "getQiniuToken: filename = " + fileName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 将图片上传到七牛云
     *
     * @param file
     * @param fileName
     * @param Token
     */
    private void upload(final File file, final String fileName, final String Token) {
        if (uploadManager == null)
            uploadManager = new UploadManager();
        /*
         * put参数：本地文件、保存在服务器上的文件名(key)、上传token、完成回调、上传选项
         */
        UploadOptions uploadOptions = new UploadOptions(null, null, false
                , new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {

            }
        }, null);
        // Uploads the file under the key fileName, using the token from getQiniuToken.
        uploadManager.put(file, fileName, Token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                // Success stores the key as avatar and opens the register gate. Failure shows the
                // upload-failed toast and leaves any earlier avatar and flag unchanged. The local
                // file is deleted after either outcome.
                if (respInfo.isOK()) {
                    LogUtil.d(TAG, "upload: jsonData = " + jsonData.toString());
                    UserInitActivity.this.avatar = fileName;
                    UserInitActivity.this.isHeadSuccess = true;
                } else {
                    ToastUtils.showShort(R.string.register_upload_file_failed);
                }
                // 上传结束后删除本地文件
                FileUtils.deleteFile(file);
            }
        }, uploadOptions);
    }

    /**
     * 显示BottomSheetLayout弹出菜单
     */
    private void showBottomSheet() {
        // Builds a list menu with an empty title from R.menu.user_init_menu and shows it in
        // mBottomSheet.
        MenuSheetView menuSheetView =
                new MenuSheetView(this, MenuSheetView.MenuType.LIST, "", new MenuSheetView.OnMenuItemClickListener() {
                    @Override
                    @Instrumented
                    public boolean onMenuItemClick(MenuItem item) {
                        // The VdsAgent calls wrap the handler for GrowingIO click tracking. The
                        // handler returns true, so the item click counts as handled.
                        VdsAgent.onMenuItemClick(this, item);
                        if (item.getItemId() == R.id.register_take_album) {
                            onPickFromGallery(getTakePhoto());
                        } else if (item.getItemId() == R.id.register_take_photograph) {
                            onPickFromCapture(getTakePhoto());
                        }
                        // Either item, or any other id, closes the sheet if it is still showing.
                        if (mBottomSheet.isSheetShowing()) {
                            mBottomSheet.dismissSheet();
                        }
                        VdsAgent.handleClickResult(new Boolean(true));
                        return true;
                    }

                    @Override
                    public void onCancelClick(View v) {
                        if (mBottomSheet.isSheetShowing()) {
                            mBottomSheet.dismissSheet();
                        }
                    }
                });
        menuSheetView.inflateMenu(R.menu.user_init_menu);
        mBottomSheet.showWithSheetView(menuSheetView);
    }

    /**
     * 从相册获取图片
     */
    private void onPickFromGallery(TakePhoto takePhoto) {
        // Compression is configured on the TakePhoto instance before every pick, so each pick runs
        // with it enabled.
        configCompress(takePhoto);
        takePhoto.onPickFromGallery();
    }

    /**
     * 从相机中获取图片
     */
    private void onPickFromCapture(TakePhoto takePhoto) {
        configCompress(takePhoto);
        // The file is named say_ plus the current milliseconds with a .jpeg extension, in the
        // external storage root. Its Uri is passed to the camera as the output location.
        file = new File(Environment.getExternalStorageDirectory(), "say_" + String.valueOf(System.currentTimeMillis()) + ".jpeg");
        Uri imgUri = Uri.fromFile(file);
        takePhoto.onPickFromCapture(imgUri);
    }

    /**
     * 图像压缩
     *
     * @param takePhoto
     */
    private void configCompress(TakePhoto takePhoto) {
        // Luban output is limited to 1080 wide, 1920 high and maxSize.
        int maxSize = 524288;
        LubanOptions option = new LubanOptions.Builder()
                .setGear(4)
                .setMaxHeight(1920)
                .setMaxWidth(1080)
                .setMaxSize(maxSize)
                .create();
        CompressConfig config = CompressConfig.ofLuban(option);
        takePhoto.onEnableCompress(config, false);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // A failed pick is only logged: no toast is shown and no upload starts.
        LogUtil.d(TAG, "path: " + result.getImage().getPath() + ", msg:" + msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        // The picked image appears in the avatar view at once, before any upload. The avatar is
        // registered only if the token fetch and the upload that follow both succeed.
        super.takeSuccess(result);
        String path = result.getImage().getPath();
        LogUtil.d(TAG,path);
        File file = new File(path);
        Uri outUri = Uri.fromFile(file);
        sdvAvatar.setImageURI(outUri);
        getQiniuToken(file);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the camera or gallery: while male is
        // chosen, the male choice goes back to btnMaleOnce; a female choice stays as it is shown.
        if (gender == 1) {
            btnMaleOnce.setVisibility(View.VISIBLE);
            btnSexMale.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super nulls every bound view field through the view binder's unbind.
        ButterKnife.unbind(this);
    }

    private void connectRongIM(String rongCloudToken) {
        // A null or empty token skips the connection, so the message listeners are never set.
        if (!TextUtils.isEmpty(rongCloudToken)) {
            RongIM.connect(rongCloudToken, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    // An incorrect token is only logged. Nothing retries the connection or tells
                    // the user.
                    LogUtil.d(TAG, "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    LogUtil.d(TAG,"--onSuccess" + userid);
                    // The send and receive listeners are installed only after a successful
                    // connection, and only while RongIM.getInstance() is non-null.
                    if (RongIM.getInstance()!=null){
                        RongIM.getInstance().setSendMessageListener(new RongSendMessageListener());
                        RongIM.setOnReceiveMessageListener(new RongReceiveMessageListener());
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Connection errors are only logged, and registration has already completed by
                    // this point.
                    LogUtil.d(TAG,"--onError" + errorCode);
                }
            });
        }
    }

}
