/*
 * Runs the settings screen: it shows the app version, opens guide, feedback and privacy pages in a
 * web view, shares an invite through a share sheet, and logs the user out. onCreate sets the
 * layout and binds the views, then configures the title bar and each row, so the bound fields are
 * filled before initTitle and initView use them. Each tappable view becomes a click stream
 * throttled to one event per 800 ms and composed with bindToLifecycle. Logout goes through a
 * confirmation dialog, a POST request and a status check before the local and IM sessions are
 * ended.
 */
package com.zendavel.say.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.utils.AppUtil;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.widget.LoadingDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.rong.imkit.RongIM;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;

public class SettingActivity extends BaseActivity {
    private static final String TAG = "SettingActivity";
    /**
     * Each page constant is handed unchanged to navigatorToWebView in initView, together with a
     * title string resource.
     */
    public static final String NEW_USER_URL = "https://chat-app.example/newcommer/guide/";
    public static final String FEED_BACK_URL = "http://form.mikecrm.com/mkNPD9";
    public static final String SERVICE_PRIVACY_URL = "https://chat-app.example/clause/";
    /**
     * The fields are package-private because the generated SettingActivity$$ViewBinder assigns
     * them directly. They are null until ButterKnife.bind runs.
     */
    @Bind(R.id.view_bg)
    View viewBg;
    @Bind(R.id.btn_left)
    Button btnLeft;
    @Bind(R.id.ib_left)
    ImageButton ibLeft;
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.btn_right)
    Button btnRight;
    @Bind(R.id.ib_right)
    ImageButton ibRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.v_bottom_line)
    View vBottomLine;
    @Bind(R.id.layout_common_title)
    RelativeLayout layoutCommonTitle;
    @Bind(R.id.tv_version_name)
    TextView tvVersionName;
    @Bind(R.id.btn_logout)
    Button btnLogout;
    @Bind(R.id.tv_new_user)
    TextView tvNewUser;
    @Bind(R.id.tv_service_privacy)
    TextView tvServicePrivacy;
    @Bind(R.id.tv_feed_back)
    TextView tvFeedBack;
    @Bind(R.id.tv_invite_friends)
    TextView tvInviteFriends;
    /**
     * Created once in initView and used by loginOut, which shows it before the request and
     * dismisses it in the request callbacks.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must follow setContentView, because the binder searches the inflated layout.
        // initTitle and initView dereference bound fields, so they must come after it.
        ButterKnife.bind(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        tvTitle.setText(R.string.setting_title);

        // The right title button is hidden. Only the left image button gets a click handler here.
        btnRight.setVisibility(View.GONE);

        vBottomLine.setVisibility(View.VISIBLE);
        vBottomLine.setBackgroundColor(getResources().getColor(R.color.setting_title_btm_line));
        layoutCommonTitle.setBackgroundColor(getResources().getColor(R.color.setting_title_bg));
        // throttleFirst passes the first click and drops any further clicks for the next 800 ms. A
        // double tap at 0 ms and 300 ms therefore calls finish once.
        RxView.clicks(ibLeft)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        // Built by inserting AppUtil.getVersion() into the setting_version_name format resource
        // with String.format. The resource decides where the version appears.
        tvVersionName.setText(String.format(getString(R.string.setting_version_name), AppUtil.getVersion()));
        RxView.clicks(tvNewUser)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Navigator.getInstance().navigatorToWebView(SettingActivity.this, R.string.setting_new_user, NEW_USER_URL);
                    }
                });
        // The throttle comes before map, so the bitmap is decoded only for clicks that get
        // through. Each such click builds a fresh share image from the drawable resource.
        RxView.clicks(tvInviteFriends)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .map(new Func1<Void, UMImage>() {
                    @Override
                    public UMImage call(Void aVoid) {
                        Bitmap bitmap = BitmapFactory.decodeResource(SettingActivity.this.getResources(),
                                R.mipmap.ic_invite_friends_img);
                        UMImage shareImg = new UMImage(SettingActivity.this, bitmap);
                        return shareImg;
                    }
                })
                .subscribe(new Action1<UMImage>() {
                    @Override
                    public void call(UMImage shareImg) {
                        String textContent = getResources().getString(R.string.setting_invite_content);
                        String shareUrl = "http://chat-app.example/recommend/";
                        // The share sheet offers three platforms and uses the same invite string
                        // as both text and title. It attaches the image and the target page and
                        // reports the outcome to umShareListener.
                        new ShareAction(SettingActivity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                                .withText(textContent)
                                .withTitle(textContent)
                                .withMedia(shareImg)
                                .withTargetUrl(shareUrl)
                                .setCallback(umShareListener).open();
                    }
                });
        RxView.clicks(tvFeedBack)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Navigator.getInstance().navigatorToWebView(SettingActivity.this, R.string.setting_feed_back, FEED_BACK_URL);
                    }
                });
        RxView.clicks(tvServicePrivacy)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Navigator.getInstance().navigatorToWebView(SettingActivity.this
                                , R.string.setting_service_privacy_title, SERVICE_PRIVACY_URL);
                    }
                });
        // Logout clicks only open the confirmation dialog. The request itself is sent from the
        // dialog's positive button.
        RxView.clicks(btnLogout)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        showDialog();
                    }
                });
    }

    /**
     * The dialog is not cancelable, so a back press or an outside touch does not close it. The
     * user must pick confirm, which calls loginOut, or cancel, which just closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.setting_logout_content)
                .setCancelable(false)
                .setPositiveButton(R.string.setting_logout_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        loginOut();
                    }
                })
                .setNegativeButton(R.string.setting_logout_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void loginOut() {
        // The loading dialog is shown before the request and dismissed on an error or on any reply.
        loadingDialog.show();
        // The logout reply arrives as a raw string. doOnCompleted does nothing, because all
        // handling of the outcome happens in doOnNext and doOnError.
        Api.creatApiString("https://app.example/api/v2/user/logout/", Api.ApiMethod.POST)
                .compose(this.<String>bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {

                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // On failure only the loading dialog is closed. The local session stays as
                        // it was and no message is shown.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void doOnNext(String result) {
                        loadingDialog.dismiss();
                        try {
                            // The reply must be an object holding a nested response object with an
                            // integer status_code. Non-JSON text or a missing key throws
                            // JSONException, which is caught below, so the user stays logged in.
                            // Example: a reply whose response.status_code is 401 parses fine but
                            // skips the logout branch without any message.
                            JSONObject resultObject = new JSONObject(result);
                            JSONObject responseObject = resultObject.getJSONObject("response");
                            int statusCode = responseObject.getInt("status_code");
                            // Only 200 logs out. In that case the local session is cleared first,
                            // then the IM session is ended, and last the app navigates to the
                            // channel screen with the task cleared.
                            if (200 == statusCode) {
                                SPUtil.getInstance().logOut();
                                //退出融云token
                                RongIM.getInstance().logout();
                                Navigator.getInstance().navigatorToEnterChannelClearTask(SettingActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Initialized as a field, so it exists before initView wires the invite share. Each callback
     * shows a short toast, one each for result, error and cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(SettingActivity.this, "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SettingActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SettingActivity.this, "分享取消了", Toast.LENGTH_SHORT).show();
        }


    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the base class first and is then forwarded to UMShareAPI,
        // so the share API sees results of flows it started. The codes are logged afterwards.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
    }
}
