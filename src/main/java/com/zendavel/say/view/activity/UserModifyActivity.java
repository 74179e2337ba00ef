/*
 * Shows the profile of the user whose id SPUtil holds and lets the user edit it. The nickname,
 * gender and intro rows open an item screen for a result, the account row copies its text, and
 * tapping the avatar opens a sheet to pick or shoot a photo. A new photo goes through a fixed
 * chain: compression, a token request, an upload to Qiniu under the key the server gives, and then
 * a profile update that posts that key and refreshes the avatar. One loading dialog is shared by
 * the profile load and this chain, and whichever step ends the work closes it. Leaving through the
 * title back button or the back key returns RESULT_OK with the new avatar URL, or null when no
 * update succeeded.
 */
package com.zendavel.say.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.JsonElement;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.db.DbUtil;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.FileUtils;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.widget.LoadingDialog;
import com.zendavel.say.view.widget.MenuSheetView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding.view.RxView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TResult;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 用户信息修改
 */
public class UserModifyActivity extends TakePhotoActivity {
    private static final String           TAG                           = "UserModifyActivity";
    /**
     * This is the extra key the item screen's result uses for the edited value. onActivityResult
     * reads it for all three request codes.
     */
    public static final String            INTENT_RESULT_PARAM_PARAMS    = "param_params";
    /**
     * The three request codes tell onActivityResult which label the returned value belongs to.
     */
    private static final int              REQUEST_CODE_NICK_NAME        = 201;
    private static final int              REQUEST_CODE_GENDER           = 202;
    private static final int              REQUEST_CODE_SIGN             = 203;

    /**
     * Filled by ButterKnife.bind in onCreate. Every handler set up later assumes these fields are
     * non-null.
     */
    @Bind(R.id.ib_left) ImageButton        ibLeft;
    @Bind(R.id.btn_right) Button            btnRight;
    @Bind(R.id.tv_title) TextView          tvTitle;
    @Bind(R.id.sdv_avatar) SimpleDraweeView sdvAvatar;
    @Bind(R.id.tv_nick_name) TextView        tvNickName;
    @Bind(R.id.rl_nick_name) RelativeLayout  rlNickName;
    @Bind(R.id.tv_say_account) TextView        tvSayAccount;
    @Bind(R.id.rl_say_account) RelativeLayout  rlSayAccount;
    @Bind(R.id.tv_gender) TextView          tvGender;
    @Bind(R.id.rl_gender) RelativeLayout    rlGender;
    @Bind(R.id.tv_sign) TextView          tvSign;
    @Bind(R.id.rl_sign) RelativeLayout    rlSign;
    @Bind(R.id.m_bottom_sheet) BottomSheetLayout mBottomSheet;

    /**
     * Created in initView and shared by the profile load and the avatar chain. Each step that ends
     * the work dismisses it, and each use checks for null first.
     */
    private LoadingDialog loadingDialog;
    private UploadManager uploadManager;
    /**
     * Set only when the avatar profile update returns a user. It stays null otherwise and is
     * passed back unchanged by finishForResult.
     */
    private String avatarUrl;
    /**
     * The target file for a camera capture, named in onPickFromCapture.
     */
    private File file;

    /**
     * Order matters here. Views are bound before initTitle and initView use them, and initView
     * creates the loading dialog before getUserInfo shows it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify);
        ButterKnife.bind(this);
        initTitle();
        initView();
        getUserInfo(SPUtil.getInstance().getUserId());

    }

    private void initTitle() {
        tvTitle.setText(R.string.user_modify_title);
        btnRight.setVisibility(View.GONE);
        // throttleFirst passes the first click and drops further ones for 800 ms, so a double tap
        // finishes only once. The same guard is used on every row below.
        RxView.clicks(ibLeft).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override public void call(Void aVoid) {
                        finishForResult();
                    }
                });
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        RxView.clicks(sdvAvatar).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override public void call(Void aVoid) {
                        showBottomSheet();
                    }
                });

        RxView.clicks(rlNickName).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override public void call(Void aVoid) {
                        // The shown text is handed over as the starting value. The edited value
                        // comes back in onActivityResult under REQUEST_CODE_NICK_NAME.
                        String nickName = tvNickName.getText().toString().trim();
                        Navigator.getInstance().navigatorToUserModifyItemForResult(UserModifyActivity.this, nickName, UserModifyItemActivity.ITEM_NICK_NAME, REQUEST_CODE_NICK_NAME);
                    }
                });

        RxView.clicks(rlSayAccount).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override public void call(Void aVoid) {
                        // Copies the trimmed account text, then confirms with a short toast.
                        ViewUtil.copy(UserModifyActivity.this, tvSayAccount.getText().toString().trim());
                        ToastUtils.showShort(R.string.normal_copy_text_success);
                    }
                });

        RxView.clicks(rlGender).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override public void call(Void aVoid) {
                        String gender = tvGender.getText().toString().trim();
                        Navigator.getInstance().navigatorToUserModifyItemForResult(UserModifyActivity.this, gender, UserModifyItemActivity.ITEM_GENDER, REQUEST_CODE_GENDER);
                    }
                });

        RxView.clicks(rlSign).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override public void call(Void aVoid) {
                        String sign = tvSign.getText().toString().trim();
                        Navigator.getInstance().navigatorToUserModifyItemForResult(UserModifyActivity.this, sign, UserModifyItemActivity.ITEM_SIGN, REQUEST_CODE_SIGN);
                    }
                });

    }

    private void initUserInfo(User user) {
        SayApplacation.frescoImageLoader.loadImage(sdvAvatar, user.getAvatarUrl(), true);
        tvNickName.setText(user.getNickName());
        // The numeric account id is shown as its decimal text, so 10086 becomes "10086".
        tvSayAccount.setText(String.valueOf(user.getSayId()));
        // Only gender 1 maps to male. Any other value, such as 0 or 2, shows the female label.
        String genderText = (user.getGender() == 1) ? getString(R.string.normal_gender_male) : getString(R.string.normal_gender_female);
        tvGender.setText(genderText);
        tvSign.setText(user.getIntro());
    }

    @Override protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the profile for userId with a GET and fills the labels. The parsed User is moved to
     * the main thread before initUserInfo runs.
     */
    private void getUserInfo(int userId) {
        if (loadingDialog != null) loadingDialog.setLoadingText(R.string.normal_loading).show();
        RequestParams params = new RequestParams();
        params.put("android", "1");
        // The id goes into the path, so 42 gives /user/42/detail/.
        String url = "https://app.example/api/v2/user/" + userId + "/detail/";
        Api.creatApiJson(url, Api.ApiMethod.GET, params)
                .flatMap(new Func1<JsonElement, Observable<User>>() {
                    @Override public Observable<User> call(JsonElement jsonElement) {
                        // The whole JSON element is mapped onto User. The null check in doOnNext
                        // guards against a parse that yields nothing.
                        User user = JSONUtils.fromJson(jsonElement.toString(), User.class);
                        return Observable.just(user);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override public void call() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .compose(this.<User>bindToLifecycle())
                .subscribe(new RxSubscriber<User>() {
                    @Override public void doOnCompleted() {
                    }

                    @Override public void doOnError(Throwable e) {
                    }

                    @Override public void doOnNext(User user) {
                        if (user != null) {
                            initUserInfo(user);
                        }
                    }
                });
    }

    /**
     * Builds the photo menu and shows it in the bottom sheet. Its item handler starts the gallery
     * or camera flow, whose outcome arrives in takeSuccess or takeFail.
     */
    private void showBottomSheet() {
        MenuSheetView menuSheetView =
                new MenuSheetView(this, MenuSheetView.MenuType.LIST, "", new MenuSheetView.OnMenuItemClickListener() {
                    @Override @Instrumented public boolean onMenuItemClick(MenuItem item) {
                        VdsAgent.onMenuItemClick(this, item);
                        // Both choices apply the same compression before picking. Any item,
                        // matched or not, dismisses the sheet and is reported as handled by
                        // returning true.
                        if (item.getItemId() == R.id.register_take_album) {
                            onPickFromGallery(getTakePhoto());
                        } else if (item.getItemId() == R.id.register_take_photograph) {
                            onPickFromCapture(getTakePhoto());
                        }
                        if (mBottomSheet.isSheetShowing()) {
                            mBottomSheet.dismissSheet();
                        }
                        VdsAgent.handleClickResult(new Boolean(true));
                        return true;
                    }

                    @Override public void onCancelClick(View v) {
                        if (mBottomSheet.isSheetShowing()) {
                            mBottomSheet.dismissSheet();
                        }
                    }
                });
        menuSheetView.inflateMenu(R.menu.user_init_menu);
        // Each tap builds a fresh menu view and inflates user_init_menu into it before the sheet
        // shows it.
        mBottomSheet.showWithSheetView(menuSheetView);
    }

    /**
     * 从相册获取图片
     */
    private void onPickFromGallery(TakePhoto takePhoto) {
        configCompress(takePhoto);
        takePhoto.onPickFromGallery();
    }

    /**
     * 拍照获取图片
     */
    private void onPickFromCapture(TakePhoto takePhoto) {
        configCompress(takePhoto);
        // Names the file by the current time in milliseconds in the external storage root, as
        // say_<millis>.jpeg, so each capture gets a new file.
        file = new File(Environment.getExternalStorageDirectory(), "say_" + String.valueOf(System.currentTimeMillis()) + ".jpeg");
        Uri imgUri = Uri.fromFile(file);
        // The camera writes its picture to this Uri. Uploading then uses the path reported to
        // takeSuccess.
        takePhoto.onPickFromCapture(imgUri);
    }

    /**
     * 压缩配置
     */
    private void configCompress(TakePhoto takePhoto) {
        // Sets the compression limits: 512 * 1024 = 524288 bytes and at most 1080 by 1920 pixels,
        // passed to the Luban builder with gear 4.
        int maxSize = 512 * 1024;
        int width = 1080;
        int height = 1920;
        LubanOptions option = new LubanOptions.Builder()
                .setGear(4)
                .setMaxHeight(height)
                .setMaxWidth(width)
                .setMaxSize(maxSize).create();
        CompressConfig config = CompressConfig.ofLuban(option);
        takePhoto.onEnableCompress(config, false);
    }

    @Override public void takeCancel() {
        super.takeCancel();
    }

    @Override public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // A failure is only logged after the base handling, and no upload starts.
        LogUtil.d(TAG, "path: " + result.getImage().getPath() + ", msg:" + msg);
    }

    @Override public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Starts the upload chain with the file at the path TakePhoto reports, which is the image
        // after the compression set in configCompress.
        String path = result.getImage().getPath();
        LogUtil.d(TAG, path);
        getQiniuToken(new File(path));
    }

    /**
     * Only labels change here. A null data leaves the label as it was, and any result that carries
     * data updates its label whatever resultCode is.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_NICK_NAME == requestCode && data != null) {
            String nickName = data.getStringExtra(INTENT_RESULT_PARAM_PARAMS);
            tvNickName.setText(nickName);
        } else if (REQUEST_CODE_GENDER == requestCode && data != null) {
            String gender = data.getStringExtra(INTENT_RESULT_PARAM_PARAMS);
            tvGender.setText(gender);
        } else if (REQUEST_CODE_SIGN == requestCode && data != null) {
            String sign = data.getStringExtra(INTENT_RESULT_PARAM_PARAMS);
            tvSign.setText(sign);
        }
    }

    /**
     * First step of the avatar upload. The server returns an upload token and the key to store the
     * file under. The dialog opened here is closed on token error, on upload failure or when the
     * profile update ends.
     */
    private void getQiniuToken(final File file) {
        if (loadingDialog != null) loadingDialog.setLoadingText(R.string.user_modify_up_loading).show();
        RequestParams apiParams = new RequestParams();
        apiParams.put("filetype", 1);
        // observeOn(Schedulers.io()) moves the callbacks below onto an IO thread, so upload is
        // started from there.
        Api.creatApiString("https://app.example/api/qiniu/token/", Api.ApiMethod.GET, apiParams).observeOn(Schedulers.io())
                .subscribe(new RxSubscriber<String>() {
                    @Override public void doOnCompleted() {
                    }

                    @Override public void doOnError(Throwable e) {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        // The local image is removed when no token arrives, since nothing will
                        // upload it.
                        FileUtils.deleteFile(file);
                    }

                    @Override public void doOnNext(String response) {
                        try {
                            // The response must carry "token" and "filename". A missing key throws
                            // JSONException, and the upload is then skipped and the dialog closed.
                            JSONObject jsonObject = new JSONObject(response);
                            String token = jsonObject.getString("token");
                            String fileName = jsonObject.getString("filename");
                            // fileName is the storage key the server chose. It is passed on so the
                            // profile update refers to the same key.
                            upload(file, fileName, token);
                            LogUtil.d(TAG, "getQiniuToken: " + fileName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Closing the dialog here ends the chain, because upload never
                            // started.
                            if (loadingDialog != null) loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 上传图片到七牛云
     *
     * @param file 头像图片File对象
     */
    private void upload(final File file, final String fileName, final String Token) {
        // Created on the first upload and reused afterwards.
        if (uploadManager == null) uploadManager = new UploadManager();
        // The progress callback is empty, so no progress is shown while the file uploads.
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override public void progress(String key, double percent) {
            }
        }, null);
        // On success the stored key goes to updateUser, which keeps the dialog open until it ends.
        // On failure a toast shows and the dialog closes, and the local file is deleted in both
        // cases.
        uploadManager.put(file, fileName, Token, new UpCompletionHandler() {
            @Override public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    LogUtil.d(TAG, "upload: jsonData = " + response.toString());
                    updateUser(fileName);
                } else {
                    ToastUtils.showShort(R.string.register_upload_file_failed);
                    if (loadingDialog != null) loadingDialog.dismiss();
                }
                FileUtils.deleteFile(file);
            }
        }, uploadOptions);
    }

    /**
     * Posts the uploaded key as the new avatar. On success it stores the returned avatar URL in
     * SPUtil and the user in the local database before showing it.
     */
    private void updateUser(String avatar) {
        RequestParams params = new RequestParams();
        params.put("avatar", avatar);
        Api.creatApiJson("https://app.example/api/v2/user/info/update/", Api.ApiMethod.POST, params).flatMap(new Func1<JsonElement, Observable<User>>() {
            @Override public Observable<User> call(JsonElement jsonElement) {
                User user = null;
                try {
                    JSONObject obj = new JSONObject(jsonElement.toString());
                    // Only a body like {"response":{"status_code":200},"user":{...}} yields a
                    // user. Any other status, or a missing key that throws JSONException, gives an
                    // empty stream, so doOnNext never runs and only the dialog closes.
                    if (200 == obj.getJSONObject("response").getInt("status_code")) {
                        String userStr = obj.getJSONObject("user").toString();
                        user = JSONUtils.fromJson(userStr, User.class);
                        SPUtil.getInstance().setAvatar(user.getAvatarUrl());
                        LogUtil.d(TAG, user.toString());
                        DbUtil.getUserHelper().saveOrUpdate(user.toUserRongIM());
                        return Observable.just(user);
                    } else {
                        return Observable.empty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return Observable.empty();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action0() {
            // Closes the dialog opened in getQiniuToken, which ends the avatar chain on success,
            // on an empty result or on error.
            @Override public void call() {
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        })
                .compose(this.<User>bindToLifecycle()).subscribe(new RxSubscriber<User>() {
            @Override public void doOnCompleted() {
            }

            @Override public void doOnError(Throwable e) {
            }

            @Override public void doOnNext(User user) {
                // Shows the new avatar and keeps its URL for the result that finishForResult sends
                // back.
                Uri uri = Uri.parse(user.getAvatarUrl());
                sdvAvatar.setImageURI(uri);
                avatarUrl = user.getAvatarUrl();
            }
        });
    }

    /**
     * Always returns RESULT_OK. param_avatar_url holds avatarUrl, which is null when no avatar
     * update succeeded during this visit.
     */
    private void finishForResult() {
        Intent intent = new Intent();
        intent.putExtra("param_avatar_url", avatarUrl);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The back key takes the same path as the title back button, so the caller always receives the
     * result. Returning true marks the key as handled, and other keys go to the default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishForResult();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
