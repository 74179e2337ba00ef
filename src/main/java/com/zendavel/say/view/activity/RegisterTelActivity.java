/*
 * Phone-number entry screen for signing up or logging in. Typing toggles a clear button, the left
 * title button closes the screen, and the right one starts a countdown and, for a nonempty number,
 * posts it to the isregister endpoint. A 200 answer's is_register flag then picks login or
 * register for the message-code request, whose own 200 answer opens the captcha screen with the
 * returned session_id. Every click and text stream, and both requests, are tied to the activity
 * lifecycle through bindToLifecycle.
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.utils.CountDownUtil;
import com.zendavel.say.utils.GsonUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.view.widget.NoLineEditText;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegisterTelActivity extends BaseActivity {


    private static final String TAG = RegisterTelActivity.class.getSimpleName();
    /**
     * The generated RegisterTelActivity$$ViewBinder assigns these fields directly, so they must
     * stay non-private and keep these ids.
     */
    @Bind(R.id.ib_left)
    ImageButton ibLeft;
    @Bind(R.id.btn_right)
    Button btnRight;
    @Bind(R.id.layout_common_title)
    RelativeLayout layoutCommonTitle;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.et_tel_num)
    NoLineEditText etTelNum;
    @Bind(R.id.sdv_del_text)
    SimpleDraweeView sdvDelText;

    /**
     * Countdown length in seconds, passed with TimeUnit.SECONDS to CountDownUtil.initTimeOut on
     * each accepted right-button click.
     */
    public static final int TIME_OUT = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_tel);
        // Binding must come before initTitle and initView, which use the bound fields right away.
        ButterKnife.bind(this);
        initTitle();
        initView();

    }


    private void initView() {
        // Each text change maps to whether the field is nonempty; INVISIBLE rather than GONE keeps
        // the clear button's space in the layout, so the field doesn't shift.
        RxTextView.textChangeEvents(etTelNum).compose(this.<TextViewTextChangeEvent>bindToLifecycle())
                .map(new Func1<TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
                        return textViewTextChangeEvent.text().length() > 0;
                    }
                }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    sdvDelText.setVisibility(View.VISIBLE);
                } else {
                    sdvDelText.setVisibility(View.INVISIBLE);
                }
            }
        });
        // throttleFirst passes only the first click in each 800 ms window, so a double tap 300 ms
        // apart clears the text once.
        RxView.clicks(sdvDelText).throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        etTelNum.setText("");
                    }
                });

    }

    private void initTitle() {
        layoutCommonTitle.setBackgroundColor(Color.TRANSPARENT);
        tvTitle.setText(getResources().getString(R.string.register_input_tel_num));
        tvTitle.setTextColor(Color.WHITE);
        btnRight.setBackgroundColor(Color.TRANSPARENT);
        btnRight.setTextColor(Color.WHITE);
        RxView.clicks(ibLeft).throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
        // initTimeOut runs on every accepted click, before the emptiness check; an empty number
        // only shows a toast and sends nothing.
        RxView.clicks(btnRight).throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        CountDownUtil.initTimeOut(TIME_OUT, TimeUnit.SECONDS);
                        final String mobile = etTelNum.getText().toString();
                        if (TextUtils.isEmpty(mobile)) {
                            ToastUtils.show(getString(R.string.register_tel_num_not_null), Toast.LENGTH_SHORT);
                        } else {
                            isRegister(mobile);
                        }
                    }
                });

    }


    /*
    * 发送手机号码
    * */
    private void isRegister(final String mobile) {
        // Posts the number and reads response_state and is_register from the "results" object; any
        // state other than 200 ends the flow with no message, and errors get only RxSubscriber's
        // default handling.
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        Api.creatApiJson("https://app.example/api/user/isregister/", Api.ApiMethod.POST, params)
                .compose(this.<JsonElement>bindToLifecycle())
                .observeOn(Schedulers.io())
                .map(new Func1<JsonElement, JsonObject>() {
                    @Override
                    public JsonObject call(JsonElement jsonElement) {
                        return jsonElement.getAsJsonObject().
                                getAsJsonObject("results");
                    }

                })
                .subscribe(new RxSubscriber<JsonObject>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }


                    @Override
                    public void doOnNext(JsonObject jsonObject) {
                        super.doOnNext(jsonObject);
                        int response_state = GsonUtil.getInt(jsonObject, "response_state");
                        if (200 == response_state) {
                            boolean is_register = GsonUtil.getBoolean(jsonObject, "is_register");
                            sendTelCode(mobile, is_register);
                        }
                    }
                });

    }


    /**
     * status is "login" when the number is already registered and "register" otherwise, e.g.
     * is_register true sends status=login with country=cn.
     */
    private void sendTelCode(final String mobile, final boolean status) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("status", status ? "login" : "register");
        params.put("country", "cn");
        Api.creatApiJsonJ("https://app.example/api/mobile/requestmsgcode/", Api.ApiMethod.POST, params)
                .compose(this.<JsonElement>bindToLifecycle())
                .observeOn(Schedulers.io())
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                        // The results object is turned back into a string here and parsed again
                        // with org.json in doOnNext.
                        return jsonElement.getAsJsonObject().
                                getAsJsonObject("results").toString();
                    }

                })
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(String string) {
                        super.doOnNext(string);
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // State 200 passes session_id to the captcha screen (an empty string
                            // if it is absent, via optString); 300, 301 and 400 show a message;
                            // any other state does nothing.
                            if (200 == jsonObject.getInt("response_state")) {
                                navigator.navigatorToCaptcha(RegisterTelActivity.this, mobile, jsonObject.optString("session_id"), null);
                            } else if (301 == jsonObject.getInt("response_state")
                                    || 300 == jsonObject.getInt("response_state")
                                    || 400 == jsonObject.getInt("response_state")) {
                                // The error field holds a JSON string, not an object, so it is
                                // parsed again and its own error key supplies the toast text; a
                                // missing key throws JSONException, which is only printed.
                                JSONObject errorJson = new JSONObject(jsonObject.getString("error"));
                                ToastUtils.show(errorJson.getString("error"), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and nulls the bound view fields through the generated binder.
        ButterKnife.unbind(this);
    }
}
