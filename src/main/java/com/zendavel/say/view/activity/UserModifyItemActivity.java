/*
 * Lets the user edit one profile item (nickname, gender or signature), chosen by an int intent
 * extra, with the current value passed in as a string extra. onCreate reads both extras, then
 * initTitle wires the back and save buttons and initView inflates only the matching ViewStub and
 * fills it. Saving reads the edited value from metNickName, userGender or metSign, validates it
 * and posts it to the user-update endpoint. On a 200 status the returned user is stored in
 * preferences and the database, and the new display value goes back to the caller as the activity
 * result.
 */
package com.zendavel.say.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.db.DbUtil;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.KeyboardUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.view.utils.UserUtils;
import com.zendavel.say.view.widget.LoadingDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;

public class UserModifyItemActivity extends BaseActivity {

    /**
     * The item key selects which field to edit; the params key carries the current value in and,
     * through finishForResult, the saved value back out.
     */
    public static final String INTENT_EXTRA_PARAM_ITEM = "param_item";
    public static final String INTENT_EXTRA_PARAM_PARAMS = "param_params";

    /**
     * Values for the item extra; any other value, including the -1 default when the extra is
     * absent, inflates no stub and leaves the save request without fields.
     */
    public static final int ITEM_NICK_NAME = 0;
    public static final int ITEM_GENDER = 1;
    public static final int ITEM_SIGN = 2;

    private static final String TAG = "UserModifyItemActivity";

    @Bind(R.id.vs_nick_name)
    ViewStub vsNickName;
    @Bind(R.id.vs_gender)
    ViewStub vsGender;
    @Bind(R.id.vs_sign)
    ViewStub vsSign;

    @Bind(R.id.ib_left)
    ImageButton ibLeft;
    @Bind(R.id.btn_right)
    Button btnRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    /**
     * The value received from the caller; for gender it is passed to UserUtils.isMale to pick the
     * initial selection.
     */
    private String param;
    private int item;
    /**
     * Set to 1 for male and 0 for female by switchGender; modifyGender calls switchGender at once,
     * so a gender save never sends -1.
     */
    private int userGender = -1;

    private LoadingDialog loadingDialog;

    /**
     * Only the field for the chosen item is assigned and the other stays null, which is why
     * updateUser reads each one only under its item check.
     */
    private MaterialEditText metNickName;
    private MaterialEditText metSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_item);
        ButterKnife.bind(this);
        // The extras must be read before initTitle and initView, because initView branches on item
        // and fills the views from param.
        param = getIntent().getStringExtra(INTENT_EXTRA_PARAM_PARAMS);
        item = getIntent().getIntExtra(INTENT_EXTRA_PARAM_ITEM, -1);

        initTitle();
        initView();
    }

    private void initTitle() {
        btnRight.setText(R.string.user_modify_save);
        btnRight.setBackgroundColor(Color.TRANSPARENT);

        // throttleFirst passes the first tap and drops further taps for 800 ms; bindToLifecycle
        // ends the subscription with the activity's lifecycle.
        RxView.clicks(ibLeft).throttleFirst(800, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });

        // A double tap on save within 800 ms, for example, sends one update request, not two.
        RxView.clicks(btnRight).throttleFirst(800, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                updateUser();
            }
        });

    }

    private void initView() {

        // Created up front so updateUser can show it and both response callbacks can dismiss it.
        loadingDialog = new LoadingDialog(this, R.string.user_modify_item_saving);

        if (item == ITEM_NICK_NAME) {
            modifyNickName();
        } else if (ITEM_GENDER == item) {
            modifyGender();
        } else if (ITEM_SIGN == item) {
            modifySign();
        }
    }

    private void modifyNickName() {
        tvTitle.setText(R.string.user_modify_nick_name);
        // ViewStub.inflate can run only once per stub, so each modify method must run at most
        // once; initView calls exactly one of them.
        View view = vsNickName.inflate();
        metNickName = (MaterialEditText) view.findViewById(R.id.met_nick_name);
        // The text is set before locking because the locked filter also runs on setText and would
        // turn any non-empty text into an empty string.
        metNickName.setText(param);
        final ImageButton delete = (ImageButton) view.findViewById(R.id.ib_delete);
        // The field starts read-only with the delete button shown; tapping delete is the only way
        // to unlock it, which also clears the text and opens the keyboard.
        lockUnlock(false, metNickName, delete);
        RxView.clicks(delete).throttleFirst(800, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // After this the field accepts input and the delete button is hidden, so nothing
                // on this screen locks it again.
                lockUnlock(true, metNickName, delete);
                metNickName.setText("");
                KeyboardUtil.showSoftInput(metNickName);
            }
        });

    }

    private void modifyGender() {
        tvTitle.setText(R.string.user_modify_gender);
        View view = vsGender.inflate();
        final ImageView ivMale = (ImageView) view.findViewById(R.id.iv_male_symbol);
        final TextView tvMale = (TextView) view.findViewById(R.id.tv_male);
        final RelativeLayout rlMale = (RelativeLayout) view.findViewById(R.id.rl_male);

        final ImageView ivFemale = (ImageView) view.findViewById(R.id.iv_female_symbol);
        final TextView tvFemale = (TextView) view.findViewById(R.id.tv_female);
        final RelativeLayout rlFemale = (RelativeLayout) view.findViewById(R.id.rl_female);

        // The initial selection comes from the passed-in string, and this call also sets
        // userGender before any click.
        switchGender(UserUtils.isMale(this, param), ivMale, tvMale, rlMale, ivFemale, tvFemale, rlFemale);

        // Tapping either row repaints both rows and records the choice in userGender; nothing is
        // sent until save.
        RxView.clicks(rlMale).throttleFirst(800, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                switchGender(true, ivMale, tvMale, rlMale, ivFemale, tvFemale, rlFemale);
            }
        });

        RxView.clicks(rlFemale).throttleFirst(800, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                switchGender(false, ivMale, tvMale, rlMale, ivFemale, tvFemale, rlFemale);
            }
        });
    }

    private void modifySign() {
        tvTitle.setText(R.string.user_modify_sign);
        View view = vsSign.inflate();
        metSign = (MaterialEditText) view.findViewById(R.id.met_sign);
        metSign.setText(param);
    }

    /**
     * Params are built only for the current item; a failed length check shows a toast and returns
     * before the dialog or the request.
     */
    private void updateUser() {
        RequestParams params = new RequestParams();
        if (item == ITEM_NICK_NAME) {
            String nickName = metNickName.getText().toString().trim();
            if (!UserUtils.validateNickName(nickName)) {
                ToastUtils.showShort(getString(R.string.user_info_nick_name_too_long));
                return;
            }
            params.put("nickname", nickName);
        }
        if (ITEM_GENDER == item) {
            params.put("gender", userGender);
        }
        if(ITEM_SIGN == item){
            String sign = metSign.getText().toString().trim();
            if(!UserUtils.validateIntro(sign)){
                ToastUtils.showShort(getString(R.string.user_info_sign_too_long));
                return;
            }
            params.put("intro",sign);
        }

        // Shown only after validation passes, and dismissed in both doOnNext and doOnError.
        if (loadingDialog != null)
            loadingDialog.show();

        final String url = "https://app.example/api/v2/user/info/update/";
        // The JSON response is turned into a string and reparsed with org.json below;
        // bindUntilEvent(DESTROY) drops the subscription if the activity is destroyed first, so no
        // callback runs after destroy.
        Api.creatApiJson(url, Api.ApiMethod.POST, params).map(new Func1<JsonElement, String>() {
            @Override
            public String call(JsonElement jsonElement) {
                return jsonElement.toString();
            }
        }).compose(UserModifyItemActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new RxSubscriber<String>() {
            @Override
            public void doOnCompleted() {

            }

            @Override
            public void doOnError(Throwable e) {
                // A failed request only closes the dialog; the screen stays open with the edited
                // value for another try.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }

            @Override
            public void doOnNext(String s) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                try {
                    // 根据code == 200，解析user
                    JSONObject obj = new JSONObject(s);
                    // Only status_code 200 inside the response object counts as success; any other
                    // code leaves the screen open with no message, and a missing key throws
                    // JSONException, which is only printed.
                    if (200 == obj.getJSONObject("response").getInt("status_code")) {
                        String userStr = obj.getJSONObject("user").toString();
                        User user = JSONUtils.fromJson(userStr,User.class);
                        // Saving the returned user to preferences lets later reads see the new
                        // value.
                        SPUtil.getInstance().saveUserInfo(user);
                        // The result string comes from the server's returned user, not from the
                        // local input; gender is converted from its code to a display string.
                        if(item == ITEM_NICK_NAME){
                            finishForResult(user.getNickName());
                        }  else if(ITEM_GENDER == item){
                            finishForResult(UserUtils.getGenderStr(UserModifyItemActivity.this,user.getGender()));
                        }else if(ITEM_SIGN == item){
                            finishForResult(user.getIntro());
                        }
                        // finish() does not return early, so this database write still runs after
                        // the result is set.
                        DbUtil.getUserHelper().saveOrUpdate(user.toUserRongIM());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With isMale true, the male row gets a white icon and white text on the male background and
     * the female row turns black on white; false mirrors this. For example, switchGender(false,
     * ...) sets userGender to 0 and paints the female row with shape_user_female_btn.
     */
    private void switchGender(boolean isMale, ImageView ivMale, TextView tvMale, RelativeLayout rlMale, ImageView ivFemale, TextView tvFemale, RelativeLayout rlFemale) {
        if (isMale) {
            userGender = 1;
            ivMale.setImageResource(R.mipmap.ic_male_symbol_white);
            tvMale.setTextColor(Color.WHITE);
            Drawable dMale = getResources().getDrawable(R.drawable.shape_user_male_btn);
            rlMale.setBackground(dMale);
            ivFemale.setImageResource(R.mipmap.ic_female_symbol_black);
            tvFemale.setTextColor(Color.BLACK);
            Drawable dFemale = getResources().getDrawable(R.drawable.shape_user_gender_white_btn);
            rlFemale.setBackground(dFemale);
        } else {
            userGender = 0;
            ivMale.setImageResource(R.mipmap.ic_male_symbol_black);
            tvMale.setTextColor(Color.BLACK);
            Drawable dMale = getResources().getDrawable(R.drawable.shape_user_gender_white_btn);
            rlMale.setBackground(dMale);
            ivFemale.setImageResource(R.mipmap.ic_female_symbol_white);
            tvFemale.setTextColor(Color.WHITE);
            Drawable dFemale = getResources().getDrawable(R.drawable.shape_user_female_btn);
            rlFemale.setBackground(dFemale);
        }
    }


    /**
     * A value of true unlocks: focusable, an accepting filter, focus requested and delete hidden.
     * A value of false locks: not focusable, focus cleared, delete shown, and a filter that
     * rejects every edit.
     */
    private void lockUnlock(boolean value, EditText editText, ImageButton delete) {
        editText.setFocusableInTouchMode(value);
        editText.setFocusable(value);
        Log.d(TAG, "----------lockUnlock----------" + value);
        if (value) {
            editText.setFilters(new InputFilter[]{new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Returning null keeps the typed input unchanged.
                    return null;
                }
            }});
            editText.requestFocus();
            delete.setVisibility(View.GONE);
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Typing (non-empty source) is replaced by empty text, and a deletion (empty
                    // source) returns the deleted span of dest, which restores it; backspacing the
                    // last char of "abc", for example, gives back "c", so the text stays "abc".
                    return source.length() < 1 ? dest.subSequence(dstart, dend) : "";
                }
            }});
            editText.clearFocus();
            delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The intent's target class starts nothing; it only carries the new display value back under
     * the params key with RESULT_OK.
     */
    private void finishForResult(String param) {
        Intent intent = new Intent(this, UserModifyActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_PARAMS, param);
        setResult(RESULT_OK, intent);
        finish();
    }
}
