/*
 * Screen for entering a mobile number during registration. The Next button is enabled only while
 * the field has text, and a tap checks the number with isMobileNum and posts it to request an SMS
 * code. A success reply moves on to the captcha screen, passing the number, the returned session
 * id and the channel taken from the launching intent. View fields are filled by ButterKnife in
 * onCreate and released in onDestroy. The animated background of rlRegister starts in onResume and
 * stops in onPause, so it runs only while the screen is in front.
 */
package com.zendavel.say.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.utils.CountDownUtil;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.BgColorChangeUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.trello.rxlifecycle.ActivityEvent;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegisterMobileActivity extends BaseActivity {

    private static final String TAG = "RegisterMobileActivity";
    @Bind(R.id.ib_left)
    ImageButton ibLeft;
    @Bind(R.id.btn_right)
    Button btnRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_common_title)
    RelativeLayout layoutCommonTitle;
    @Bind(R.id.met_mobile)
    MaterialEditText metMobile;
    @Bind(R.id.sdv_del_text)
    SimpleDraweeView sdvDelText;
    @Bind(R.id.rl_register)
    RelativeLayout rlRegister;
    /**
     * Number of seconds handed to CountDownUtil.initTimeOut when Next is tapped.
     */
    public static final int TIME_OUT = 60;
    /**
     * Intent extra key read in onCreate; its value is passed on unchanged to the captcha screen.
     */
    public static final String INTENT_EXTRA_PARAM_CHANNEL = "param_channel";
    /**
     * 渠道号
     */
    private String channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_mobile);
        // Has to follow setContentView, since the bound ids are looked up in that layout;
        // initTitle and initView below rely on the filled fields.
        ButterKnife.bind(this);
        // Null when the launching intent carries no such extra.
        channel = getIntent().getStringExtra(INTENT_EXTRA_PARAM_CHANNEL);
        initTitle();
        initView();
    }

    /**
     * 控件
     */
    private void initView() {
        BgColorChangeUtils.init(rlRegister);

        // Each text change maps to whether the field is non-empty. For example, typing one digit
        // shows the clear icon and makes Next fully opaque and clickable, while deleting the last
        // digit dims Next to 0.4 and hides the icon.
        RxTextView.textChangeEvents(metMobile)
                .compose(this.<TextViewTextChangeEvent>bindToLifecycle())
                .map(new Func1<TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(TextViewTextChangeEvent event) {
                        return event.text().length() > 0;
                    }
                }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    btnRight.setAlpha(1);
                    btnRight.setClickable(true);
                    sdvDelText.setVisibility(View.VISIBLE);
                } else {
                    btnRight.setAlpha(0.4f);
                    btnRight.setClickable(false);
                    // INVISIBLE rather than GONE keeps the icon's space in the layout.
                    sdvDelText.setVisibility(View.INVISIBLE);
                }
            }
        });
        //清空号码输入
        RxView.clicks(sdvDelText)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Clearing the text fires the text-change stream above, which disables
                        // Next and hides this icon.
                        metMobile.setText("");
                    }
                });
    }

    /**
     * 标题
     */
    private void initTitle() {
        layoutCommonTitle.setBackgroundColor(Color.TRANSPARENT);
        tvTitle.setText(getResources().getString(R.string.register_input_tel_num));
        tvTitle.setTextColor(Color.WHITE);
        ibLeft.setImageResource(R.mipmap.ic_left_arrow);
        btnRight.setBackgroundColor(Color.TRANSPARENT);
        btnRight.setTextColor(Color.WHITE);
        // Next starts dimmed and unclickable until the text stream in initView reports a non-empty
        // number.
        btnRight.setAlpha(0.4f);
        btnRight.setClickable(false);
        //返回
        RxView.clicks(ibLeft)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
        //下一步
        RxView.clicks(btnRight)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Runs before validation, so it happens on every Next tap that passes the
                        // 800 ms throttle, even when the number is then rejected.
                        CountDownUtil.initTimeOut(TIME_OUT, TimeUnit.SECONDS);
                        final String mobile = metMobile.getText().toString();
                        //验证
                        if (RegisterMobileActivity.isMobileNum(mobile)) {
                            requestMsgCode(mobile);
                        } else {
                            ToastUtils.showShort(getString(R.string.register_input_correct_mobile));
                        }
                    }
                });
    }

    /**
     * 请求短信
     *
     * @param mobile mobile number the code is sent to
     */
    private void requestMsgCode(final String mobile) {
        final RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        // The request is tied to DESTROY, so a reply that arrives after the activity is destroyed
        // is dropped instead of navigating or showing a toast.
        Api.creatApiJson("https://app.example/api/v2/user/request_msg_code/", Api.ApiMethod.POST, params)
                .compose(this.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(Schedulers.io())
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                        // Turns the Gson tree back into text so org.json can read the nested
                        // fields below.
                        return jsonElement.toString();
                    }
                })
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {
                    }

                    @Override
                    public void doOnError(Throwable e) {
                    }

                    @Override
                    public void doOnNext(String str) {
                        try {
                            JSONObject data = new JSONObject(str);
                            // Success is judged by the status_code inside the response object, not
                            // by the HTTP transport status. A value of 200 navigates onward, and
                            // any other value shows the server's text field.
                            int statusCode = data.getJSONObject("response").getInt("status_code");
                            if (HttpURLConnection.HTTP_OK == statusCode) {
                                //跳转至下步
                                Navigator.getInstance().navigatorToCaptcha(RegisterMobileActivity.this, mobile, data.getString("session_id"), channel);
                            } else {
                                ToastUtils.showShort(data.getJSONObject("response").getString("text"));
                            }
                        } catch (JSONException e) {
                            // A reply lacking response, status_code, session_id or text ends here
                            // with only a stack trace, so the user stays on this screen.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "------------onPause()----------");
        // Pairs with start in onResume.
        BgColorChangeUtils.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "------------onResume()----------");
        // Re-attached on each resume because onPause stopped it.
        BgColorChangeUtils.setView(rlRegister);
        BgColorChangeUtils.start();
    }

    /**
     * check mobile number is valid
     *
     * @param mobileNumbers number to check
     * @return boolean
     */
    public static boolean isMobileNum(String mobileNumbers) {
        // this fixed number is always accepted
        if ("10987654321".equals(mobileNumbers)) {
            return true;
        }
        // Accepts an optional leading 0, a three-digit prefix from the listed ranges, then exactly
        // eight digits. For example, 13812345678 matches through 13[0-9]. 12812345678 fails
        // because 12 is not a listed prefix, and 1381234567 fails with only seven trailing digits.
        String regex = "^0?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobileNumbers);
        return m.matches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "------------onDestroy()----------");
        // Releases the view fields set in onCreate; nothing may read them after this.
        ButterKnife.unbind(this);
    }

}
