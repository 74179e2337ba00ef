/*
 * Screen where the user types the SMS code sent to the mobile number passed in the intent.
 * onCreate reads the mobile, session id and channel extras, sets up the title bar, resumes the
 * countdown and wires the input. The right title button stays dimmed until the code field holds
 * text. Tapping it posts the mobile, code and session id to the verify endpoint. A status_code of
 * 200 then leads either to saving the user, connecting RongIM and opening the next screen, or to
 * the user-init screen. Any other status shows the server's text as a toast.
 */
package com.zendavel.say.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.CountDownUtil;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.view.listener.RongReceiveMessageListener;
import com.zendavel.say.view.listener.RongSendMessageListener;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.BgColorChangeUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 验证码
 */
public class CaptchaActivity extends BaseActivity {

    /**
     * Log tag used by the lifecycle and RongIM connection messages.
     */
    private static final String TAG = "CaptchaActivity";
    @Bind(R.id.ib_left)
    ImageButton ibLeft;
    @Bind(R.id.btn_right)
    Button btnRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_common_title)
    RelativeLayout layoutCommonTitle;
    @Bind(R.id.met_captcha_num)
    MaterialEditText metCaptchaNum;
    @Bind(R.id.sdv_del_text)
    SimpleDraweeView sdvDelText;
    @Bind(R.id.btn_re_get_captcha)
    Button btnReGetCaptcha;
    @Bind(R.id.tv_captcha_count_down)
    TextView tvCaptchaCountDown;
    @Bind(R.id.rl_register)
    RelativeLayout rlRegister;
    /**
     * These three values come from the launching intent and stay null if the extra was not
     * supplied; mobile and sessionId go into the verify request, and channel is passed on to user
     * init.
     */
    private String mobile;
    private String sessionId;
    private String channel;
    /**
     * Keys the launching intent must use for the three extras read in onCreate.
     */
    public static final String INTENT_EXTRA_PARAM_MOBILE = "param_mobile";
    public static final String INTENT_EXTRA_PARAM_SESSION_ID = "param_session_id";
    public static final String INTENT_EXTRA_PARAM_CHANNEL = "param_channel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        ButterKnife.bind(this);
        mobile = getIntent().getStringExtra(INTENT_EXTRA_PARAM_MOBILE);
        sessionId = getIntent().getStringExtra(INTENT_EXTRA_PARAM_SESSION_ID);
        channel = getIntent().getStringExtra(INTENT_EXTRA_PARAM_CHANNEL);

        // The title bar must be set up before initView, because initView's first text event then
        // overrides btnRight's clickable state.
        initTitle();
        // With false, initTimeOut is skipped, so no fresh 60-second window is set here; the
        // countdown runs with whatever timeout CountDownUtil already holds.
        startCountDown(false);
        initView();
    }

    private void initView() {

        // throttleFirst passes only the first tap in each 800 ms window. bindToLifecycle ends the
        // subscription with the activity, so the callback never touches views after teardown.
        RxView.clicks(btnReGetCaptcha).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startCountDown(true);
            }
        });

        // RxBinding emits the current text on subscribe, so the button and clear icon are set at
        // once. For example, an empty field gives alpha 0.4, not clickable and a hidden clear
        // icon.
        RxTextView.textChangeEvents(metCaptchaNum).compose(this.<TextViewTextChangeEvent>bindToLifecycle()).map(new Func1<TextViewTextChangeEvent, Boolean>() {
            @Override
            public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
                // Any character counts, so a single space enables the submit button; no length or
                // digit check is made here.
                if (textViewTextChangeEvent.text().length() > 0) {
                    return true;
                }
                return false;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    btnRight.setAlpha(1);
                    btnRight.setClickable(true);
                    sdvDelText.setVisibility(View.VISIBLE);

                } else {
                    // Dimmed and not clickable is the rule for an empty field. This resets the
                    // clickable flag that attaching the click listener in initTitle had switched
                    // on.
                    btnRight.setAlpha(0.4f);
                    btnRight.setClickable(false);
                    // INVISIBLE keeps the clear icon's space in the layout, so the field does not
                    // shift as text appears.
                    sdvDelText.setVisibility(View.INVISIBLE);

                }
            }
        });
        RxView.clicks(sdvDelText).throttleFirst(800, TimeUnit.MILLISECONDS).compose(CaptchaActivity.this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Clearing the text fires a text change event, which in turn dims the submit
                // button and hides this icon.
                metCaptchaNum.setText("");
            }
        });
    }

    /*
    *   开启倒计时循环
    * */
    private void startCountDown(boolean isInit) {
        // Only the re-get path resets the timer to 60 seconds and swaps the re-get button out for
        // the countdown text.
        if (isInit) {
            CountDownUtil.initTimeOut(60, TimeUnit.SECONDS);
            tvCaptchaCountDown.setVisibility(View.VISIBLE);
            btnReGetCaptcha.setVisibility(View.INVISIBLE);
        }
        // Arguments are the target TextView, an empty prefix, the seconds-remaining suffix and a
        // callback for when the timer ends.
        CountDownUtil.startTimeOut(tvCaptchaCountDown, "", "s秒后可重新获取动态密码", new CountDownUtil.CallBack() {
            @Override
            public void onComplete() {
                // When time runs out the countdown text is hidden and emptied, and the re-get
                // button comes back.
                tvCaptchaCountDown.setVisibility(View.INVISIBLE);
                btnReGetCaptcha.setVisibility(View.VISIBLE);
                tvCaptchaCountDown.setText("");
            }
        });
    }

    private void initTitle() {
        layoutCommonTitle.setBackgroundColor(Color.TRANSPARENT);
        tvTitle.setText(getString(R.string.register_input_captcha));
        tvTitle.setTextColor(Color.WHITE);
        ibLeft.setImageResource(R.mipmap.ic_left_arrow);
        btnRight.setBackgroundColor(Color.TRANSPARENT);
        btnRight.setTextColor(Color.WHITE);
        // The submit button starts dimmed and disabled, matching the empty code field.
        btnRight.setAlpha(0.4f);
        btnRight.setClickable(false);
        RxView.clicks(ibLeft).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });

        RxView.clicks(btnRight).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The code is sent exactly as typed, so surrounding spaces are not trimmed.
                String code = metCaptchaNum.getText().toString();
                verifyMsgCode(mobile, code, sessionId);
            }
        });

    }

    /**
     * 验证短信验证码
     */
    private void verifyMsgCode(final String mobile, String code, String sessionId) {
        // The form fields are mobile, code and session_id, taken from the intent values and the
        // typed code.
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", mobile);
        requestParams.put("code", code);
        requestParams.put("session_id", sessionId);
        // The JsonElement is turned back into a string so that doOnNext can read it with org.json.
        Api.creatApiJson("https://app.example/api/v2/user/verify_msg_code/", Api.ApiMethod.POST, requestParams).map(new Func1<JsonElement, String>() {
            @Override
            public String call(JsonElement jsonElement) {
                return jsonElement.toString();
            }
        }).observeOn(Schedulers.io()).compose(this.<String>bindToLifecycle()).subscribe(new RxSubscriber<String>() {
            @Override
            public void doOnCompleted() {

            }

            @Override
            public void doOnError(Throwable e) {

            }

            @Override
            public void doOnNext(String s) {
                try {
                    // Each getJSONObject or getInt below throws JSONException if its key is
                    // missing, which skips straight to the catch with no toast and no navigation.
                    final JSONObject jsonRoot = new JSONObject(s);
                    JSONObject jsonResponse = jsonRoot.getJSONObject("response");
                    int statusCode = jsonResponse.getInt("status_code");
                    if (200 == statusCode) {
                        // A to_register of 1 takes the sign-in path. Any other value, for example
                        // 0, goes to user init with the mobile and channel.
                        if (1 == jsonRoot.getInt("to_register")) {
                            final User user = JSONUtils.fromJson(jsonRoot.getJSONObject("user").toString(), User.class);
                            // The user is stored locally first, so later reads such as
                            // isFirstLogin see this session.
                            SPUtil.getInstance().saveUserInfoForLogin(user);
                            //连接融云
                            connectRongIM(user.getRongToken());
                            RongIM.getInstance().refreshUserInfoCache(user.parseToRongUserInfo());
                            // The installation is saved once, and its callback then stores userId
                            // and saves again. The callback does not read e.
                            AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {
                                    AVInstallation.getCurrentInstallation().put("userId", user.getId());
                                    AVInstallation.getCurrentInstallation().saveInBackground();
                                }
                            });
                            // Records the sign-in for analytics under the "MOBILE" provider with
                            // the user id as a string.
                            MobclickAgent.onProfileSignIn("MOBILE", String.valueOf(user.getId()));
                            // On first login the user goes to the indicator screen. Otherwise they
                            // go to the main screen with the task cleared, so the back button does
                            // not return here.
                            if (SPUtil.getInstance().isFirstLogin()) {
                                Navigator.getInstance().navigatorToIndicator(CaptchaActivity.this);
                            } else {
                                Navigator.getInstance().navigatorToMainClearTask(CaptchaActivity.this);
                            }
                        } else {
                            Navigator.getInstance().navigatorToUserInit(CaptchaActivity.this, mobile, channel);
                        }

                    } else {
                        // Non-200 responses show the server's response.text message and keep the
                        // user on this screen to retry.
                        ToastUtils.showShort(jsonRoot.getJSONObject("response").getString("text"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; the user sees no feedback.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "------------onPause()----------");
        // Stopping on pause pairs with the start in onResume, so the background colour animation
        // runs only while this screen is visible.
        BgColorChangeUtils.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The target view is set again on every resume before starting, because another screen may
        // have pointed BgColorChangeUtils elsewhere.
        BgColorChangeUtils.setView(rlRegister);
        BgColorChangeUtils.start();
        LogUtil.d(TAG, "------------onResume()----------");
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before super.onDestroy, so its callback cannot update this screen's
        // views afterwards.
        CountDownUtil.stopTimeOut();
        LogUtil.d(TAG, "------------onDestroy()----------");
        super.onDestroy();
    }

    /**
     * 连接融云
     */
    private void connectRongIM(String token) {
        // A null or empty token skips the connection entirely, and sign-in still goes on.
        if (!TextUtils.isEmpty(token)) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    LogUtil.d(TAG, "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    LogUtil.d(TAG, "--onSuccess" + userid);
                    // The send and receive listeners are registered only after a successful
                    // connect, and only when an RongIM instance exists.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().setSendMessageListener(new RongSendMessageListener());
                        RongIM.setOnReceiveMessageListener(new RongReceiveMessageListener());
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Connection failures, including a wrong token, are only logged and do not
                    // stop navigation.
                    LogUtil.d(TAG, "--onError" + errorCode);
                }
            });
        }
    }
}
