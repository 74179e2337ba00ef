/*
 * Offers three ways to log in, Weibo, Weixin and mobile number, and turns each social result into
 * a server login followed by navigation. Weibo goes through mSsoHandler: a click starts authorize,
 * onActivityResult hands the result back, and SinaAuthListener passes the uid and token to
 * weiboLogin. Weixin goes through the bus: a click sends an auth request, a WXCodeAcEvent stores
 * its code in wxCode, and the next onResume spends that code on weixinLogin. Both login methods
 * post to the server, parse a User, connect RongIM, save the user locally and choose the next
 * screen, while mobile login just passes channel on to the register screen.
 */
package com.zendavel.say.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxBusSubscriber;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.view.event.WXCodeAcEvent;
import com.zendavel.say.view.listener.RongReceiveMessageListener;
import com.zendavel.say.view.listener.RongSendMessageListener;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.widget.LoadingDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * BaseActivity supplies bindToLifecycle and bindUntilEvent, which end the click and bus
 * subscriptions here.
 */
public class EnterChannelActivity extends BaseActivity {

    private static final String TAG = "EnterChannelActivity";
    /**
     * Package-private so the binder class in this package can assign it during ButterKnife.bind.
     */
    @Bind(R.id.tv_weibo_login)
    TextView tvWeiboLogin;
    @Bind(R.id.tv_weixin_login)
    TextView tvWeixinLogin;
    @Bind(R.id.tv_mobile_login)
    TextView tvMobileLogin;
    /**
     * Created in initView; both login methods show it when their request starts and dismiss it on
     * the result or on an error.
     */
    private LoadingDialog loadingDialog;
    /**
     * Read from the launching intent and only passed on to the register screen; it is null if the
     * extra is absent.
     */
    private String channel;
    public static final String INTENT_EXTRA_PARAM_CHANNEL = "param_channel";
    /**
     * Used here only to forward onActivityResult.
     */
    private UMShareAPI mShareAPI;

    private IWXAPI iwxapi; //微信 api
    /**
     * Holds a Weixin code between the bus event and the next onResume; cleared once used, so each
     * code triggers at most one weixinLogin.
     */
    private String wxCode;

    //微博 Web授权类，提供登陆等功能
    private AuthInfo mAuthInfo;
    /**
     * Built once in onCreate; the click handler and onActivityResult both use this one instance.
     */
    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_chanel);
        // Must come before initView, because RxView.clicks is called on these fields and they are
        // null until bound here.
        ButterKnife.bind(this);
        mShareAPI = UMShareAPI.get(this);
        // Subscribes to Weixin code events for the whole life of the activity, up to DESTROY.
        rxBusSub();
        channel = this.getIntent().getStringExtra(INTENT_EXTRA_PARAM_CHANNEL);
        // Both APIs are set up before initView attaches the click handlers that use them.
        initWeiXinApi();
        initWeiBoApi();
        initView();
        LogUtil.d(TAG, "---------------onCreate-------------" + channel);
    }

    private void initWeiBoApi() {
        // AuthInfo takes the context, app key, redirect URL and scope (null here); the SsoHandler
        // is tied to this activity, which is why onActivityResult must forward to it.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://say.example", null);
        mSsoHandler = new SsoHandler(EnterChannelActivity.this, mAuthInfo);
    }

    private void initWeiXinApi() {
        // The same app id is used to create the handle and to register it.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        iwxapi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    private void initView() {
        // Must exist before any click, since both login methods show it in their subscriber's
        // onStart.
        loadingDialog = new LoadingDialog(this, R.string.enter_channel_logining);
        // Each button passes only the first click in any 800 ms window, so taps at 0 ms and 500 ms
        // start one action and a tap at 900 ms starts another; bindToLifecycle ends the stream
        // with the activity.
        RxView.clicks(tvWeiboLogin)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    // The outcome does not return here; it comes back through onActivityResult and
                    // then SinaAuthListener.
                    @Override
                    public void call(Void aVoid) {
                        // 执行登陆新浪的动作
                        mSsoHandler.authorize(new SinaAuthListener());
                    }
                });

        /**
         * 微信登陆
         */
        RxView.clicks(tvWeixinLogin)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    // Without the Weixin app installed, a toast is shown and no request is sent.
                    @Override
                    public void call(Void aVoid) {
                        // 执行登陆微信的动作
                        if (!iwxapi.isWXAppInstalled()) {
                            ToastUtils.showShort(R.string.enter_channel_no_weixin);
                            return;
                        }
                        //执行认证
                        sendWeiXinRequest();
                    }
                });
        /**
         * 手机登陆
         *
         */
        RxView.clicks(tvMobileLogin)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    // Skips third-party auth and hands the intent's channel to the register flow.
                    @Override
                    public void call(Void aVoid) {
                        // 进入手机号注册/登陆流程
                        Navigator.getInstance().navigatorToRegister(EnterChannelActivity.this, channel);
                    }
                });
    }


    /**
     * 请求微信 登陆
     */
    private void sendWeiXinRequest() {
        // 发送请求
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info access, and state is a fixed value sent with the request;
        // the resulting code does not come back to this method but later arrives as a
        // WXCodeAcEvent on the bus.
        req.scope = "snsapi_userinfo";
        req.state = "say_wx_login";
        iwxapi.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Routes the result to the handler that authorize started, which then calls
            // SinaAuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // UMShareAPI also receives every result, whatever the requestCode.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // 判断微信 是否登陆
        if (!TextUtils.isEmpty(wxCode)) {
            LogUtil.d(TAG, "---------------wxCode received-------------");
            // The code is used here, once the activity is in front again after the Weixin screen;
            // clearing it right after means a later resume does not log in a second time.
            weixinLogin(wxCode);
            wxCode = null;
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Posts the code to the Weixin login endpoint; the first map turns the raw response into a
     * User or null, the second runs the login side effects for a non-null user, and observeOn
     * delivers the outcome on the main thread for the dialog and navigation.
     */
    private void weixinLogin(String code) {
        RequestParams apiParams = new RequestParams();
        apiParams.put("code", code);
        Api.creatApiString("https://app.example/api/v2/user/wx_user_login/", Api.ApiMethod.POST, apiParams)
                .map(new Func1<String, User>() {
                    @Override
                    public User call(String s) {
                        // 解析
                        try {
                            JSONObject obj = new JSONObject(s);
                            // Only status_code 200 yields a User; for example
                            // {"response":{"status_code":401}} gives null, and a missing key or
                            // malformed JSON throws JSONException, which is caught and also gives
                            // null.
                            if (200 == obj.getJSONObject("response").getInt("status_code")) {
                                return JSONUtils.fromJson(obj.getJSONObject("user").toString(), User.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .map(new Func1<User, User>() {
                    @Override
                    public User call(final User user) {
                        // A null user skips every side effect and passes through unchanged.
                        if (user != null) {
                            // 连接融云
                            connectRongIM(user.getRongToken());

                            // 刷新当前用户的缓存用户信息
                            RongIM.getInstance().refreshUserInfoCache(user.parseToRongUserInfo());
                            // 保存用户信息到本地
                            SPUtil.getInstance().saveUserInfoForLogin(user);
                            // The installation is saved first, and only after that save finishes
                            // is userId put and saved again, so the second save carries the user
                            // id.
                            AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {
                                    AVInstallation.getCurrentInstallation().put("userId", user.getId());
                                    AVInstallation.getCurrentInstallation().saveInBackground();
                                }
                            });
                            // Records the sign-in under the WEIXIN provider with the user id as a
                            // string.
                            MobclickAgent.onProfileSignIn("WEIXIN", String.valueOf(user.getId()));
                        }
                        return user;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<User>() {
                    // Runs when the subscription starts, before the request completes, so the
                    // dialog stays up for the whole request.
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }

                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // On error the dialog closes and the user stays on this screen.
                        loadingDialog.dismiss();

                    }

                    @Override
                    public void doOnNext(User user) {
                        loadingDialog.dismiss();
                        // A null user means the status was not 200 or parsing failed; the dialog
                        // has closed and nothing else happens.
                        if (user != null) {
                            // This reads preferences after saveUserInfoForLogin has already run in
                            // the earlier map step.
                            if (SPUtil.getInstance().isFirstLogin()) {
                                Navigator.getInstance().navigatorToIndicator(EnterChannelActivity.this);
                            } else {
                                Navigator.getInstance().navigatorToMainClearTask(EnterChannelActivity.this);
                            }
                        }
                    }
                });
    }
    /**
     * Same pipeline as weixinLogin, except it posts the Weibo uid and access token to the Weibo
     * endpoint and records the sign-in as WEIBO; a change to one usually needs the same change in
     * the other.
     */
    private void  weiboLogin(String uid,String accessToken) {
        RequestParams apiParams = new RequestParams();
        apiParams.put("uid", uid);
        apiParams.put("access_token", accessToken);
        Api.creatApiString("https://app.example/api/v2/user/wb_user_login/", Api.ApiMethod.POST, apiParams)
                .map(new Func1<String, User>() {
                    @Override
                    public User call(String s) {
                        // 解析
                        try {
                            JSONObject obj = new JSONObject(s);
                            // Same rule as the Weixin parse: status_code 200 gives a User,
                            // anything else gives null.
                            if (200 == obj.getJSONObject("response").getInt("status_code")) {
                                return JSONUtils.fromJson(obj.getJSONObject("user").toString(), User.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .map(new Func1<User, User>() {
            @Override
            public User call(final User user) {
                if (user != null) {
                    // 连接融云
                    connectRongIM(user.getRongToken());

                    // 刷新当前用户的缓存用户信息
                    RongIM.getInstance().refreshUserInfoCache(user.parseToRongUserInfo());
                    // 保存用户信息到本地
                    SPUtil.getInstance().saveUserInfoForLogin(user);
                    // As in weixinLogin, userId is put and saved only after the first installation
                    // save finishes.
                    AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            AVInstallation.getCurrentInstallation().put("userId", user.getId());
                            AVInstallation.getCurrentInstallation().saveInBackground();
                        }
                    });
                    MobclickAgent.onProfileSignIn("WEIBO", String.valueOf(user.getId()));
                }
                return user;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<User>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }

                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {
                        loadingDialog.dismiss();

                    }

                    @Override
                    public void doOnNext(User user) {
                        loadingDialog.dismiss();
                        // Navigation happens only for a parsed user; otherwise the screen stays
                        // after the dialog closes.
                        if (user != null) {
                            if (SPUtil.getInstance().isFirstLogin()) {
                                Navigator.getInstance().navigatorToIndicator(EnterChannelActivity.this);
                            } else {
                                Navigator.getInstance().navigatorToMainClearTask(EnterChannelActivity.this);
                            }
                        }
                    }
                });
    }
    /**
     * Only stores the code, on the main thread; the login itself waits for onResume. Errors are
     * ignored, and the subscription lasts until DESTROY.
     */
    private void rxBusSub() {
        LogUtil.d(TAG, "---------rxSub---------------");
        RxBus.getDefault().toObserverable(WXCodeAcEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxBusSubscriber<WXCodeAcEvent>() {
                    @Override
                    public void doOnError(Throwable e) {
                    }

                    @Override
                    public void doOnNext(WXCodeAcEvent event) {
                        wxCode = event.getCode();
                    }
                });
    }

    private void connectRongIM(String token) {
        // A null or empty token skips RongIM entirely. The connect outcome is only logged, so
        // login navigation never waits for it.
        if (!TextUtils.isEmpty(token)) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    LogUtil.d(TAG, "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    LogUtil.d(TAG, "--onSuccess" + userid);
                    // Message listeners are attached only after a successful connect, and only if
                    // a RongIM instance exists.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().setSendMessageListener(new RongSendMessageListener());
                        RongIM.getInstance().setOnReceiveMessageListener(new RongReceiveMessageListener());
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtil.d(TAG, "--onError" + errorCode);
                }
            });
        }
    }

    /**
     * Receives the SSO result that onActivityResult routes in. Only onComplete acts; cancel and
     * exceptions do nothing, which leaves the user on this screen.
     */
    public class SinaAuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle bundle) {
            LogUtil.i(TAG, "weibo auth complete");
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            // The uid and token parsed from the bundle go straight to the server login.
            weiboLogin(mAccessToken.getUid(), mAccessToken.getToken());
        }
        @Override
        public void onWeiboException(WeiboException e) {}
        @Override
        public void onCancel() {}
    }
}
