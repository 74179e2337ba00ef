/*
 * Screen for writing and sending a text post, with optional user mentions and a picker that fills
 * in a suggested question. onCreate binds the views and creates the userIds buffer, then initView
 * wires throttled click streams and a text-change stream that keeps the remaining-count label and
 * the publish color current. A publish click trims the input and passes it to addPost, which sends
 * it with any mentioned ids; on a 200 status it broadcasts a refresh event and closes. The two
 * picker screens report back through onActivityResult: the mention picker replaces list, the names
 * label and userIds, and the question picker overwrites the input.
 */
package com.zendavel.say.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.event.PostFgEvent;
import com.zendavel.say.view.model.UserParams;
import com.zendavel.say.view.navigation.Navigator;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;

public class PublishPostActivity extends BaseActivity {

    private static final String TAG = "PublishPostActivity";

    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.tv_publish_post)
    TextView tvPublishPost;
    @Bind(R.id.et_publish_content)
    EditText etPublishContent;
    @Bind(R.id.tv_word_num)
    TextView tvWordNum;
    @Bind(R.id.tv_quick_question)
    TextView tvQuickQuestion;
    @Bind(R.id.iv_quick_question)
    ImageView ivQuickQuestion;
    @Bind(R.id.iv_go_to)
    ImageView ivGoTo;
    @Bind(R.id.iv_quick_at)
    ImageView ivQuickAt;
    @Bind(R.id.rl_quick_question)
    RelativeLayout rlQuickQuestion;
    @Bind(R.id.tv_at_name)
    TextView tvAtName;
    @Bind(R.id.tv_at_friend)
    TextView tvAtFriend;
    @Bind(R.id.ll_at_users)
    RelativeLayout llAtUsers;

    /**
     * Only used for the remaining-count label, which is 140 minus the current length and can go
     * negative, e.g. 150 characters show -10.
     */
    private static final int LIMIT_INPUT_WORD_NUM = 140;
    /**
     * Remembers that the publish label is already blue, so the non-empty branch recolors only on
     * the change from empty to non-empty.
     */
    private boolean publishTextBlue = false;
    /**
     * The two request codes let onActivityResult tell the mention result from the question result.
     */
    private static final int REQUEST_CODE_AT_FRIEND = 101;
    private static final int REQUEST_CODE_QUICK_QUESTION = 102;
    /**
     * Last selection from the mention picker; null until the first result, and handed back to the
     * picker each time it opens.
     */
    private ArrayList<UserParams> list = null;
    /**
     * Space-separated ids of the mentioned users, rebuilt from scratch on each mention result and
     * read by addPost.
     */
    private StringBuffer userIds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_publish);
        ButterKnife.bind(this);
        // Created before initView so that a publish click can always call userIds.length() in
        // addPost.
        userIds = new StringBuffer();
        initView();
    }

    private void initView() {

        // throttleFirst lets the first click through and drops any others within the next 800 ms,
        // so a double tap acts once; bindToLifecycle ends the subscription with the activity.
        RxView.clicks(tvCancel)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });

        ViewUtil.setFakeBoldText(tvPublishPost);

        RxView.clicks(tvPublishPost)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Trimmed first, so input of only spaces counts as empty and gets the
                        // toast instead of being sent.
                        String content = etPublishContent.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.showShort(R.string.post_publish_input_not_empty);
                        } else {
                            addPost(content);
                        }
                    }
                });

        RxView.clicks(rlQuickQuestion)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The chosen question comes back to onActivityResult under
                        // REQUEST_CODE_QUICK_QUESTION.
                        Navigator.getInstance().navigatorToQuickQuestionForResult(PublishPostActivity.this, REQUEST_CODE_QUICK_QUESTION);
                    }
                });

        RxView.clicks(llAtUsers)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The current list goes along so the picker receives the previous
                        // selection; the new one returns under REQUEST_CODE_AT_FRIEND.
                        Navigator.getInstance().navigatorToAtListForResult(PublishPostActivity.this, REQUEST_CODE_AT_FRIEND, list);
                    }
                });

        // wordNum is a format string with one placeholder filled with the remaining count, 140
        // before any typing.
        final String wordNum = getString(R.string.post_word_num_publish);
        tvWordNum.setText(String.format(wordNum, LIMIT_INPUT_WORD_NUM));

        RxTextView.textChangeEvents(etPublishContent)
                .compose(this.<TextViewTextChangeEvent>bindToLifecycle())
                .map(new Func1<TextViewTextChangeEvent, TextViewTextChangeEvent>() {

                    @Override
                    public TextViewTextChangeEvent call(TextViewTextChangeEvent event) {
                        // Each event carries the whole current text, so the count is recomputed
                        // rather than adjusted, e.g. 25 characters give 115.
                        tvWordNum.setText(String.format(wordNum, LIMIT_INPUT_WORD_NUM - event.text().length()));
                        return event;
                    }
                })
                .subscribe(new Action1<TextViewTextChangeEvent>() {
                    @Override
                    public void call(TextViewTextChangeEvent event) {
                        LogUtil.i(TAG, "---------- text change event --------");
                        // 发表变色
                        if (event.text().length() > 0) {
                            if (!publishTextBlue) {
                                LogUtil.i(TAG, "---------- text > 0--------");
                                tvPublishPost.setTextColor(getResources().getColor(R.color.post_publish_blue));
                                publishTextBlue = true;
                            }
                        } else {
                            // Unlike the blue branch, this one recolors on every empty event
                            // without checking the flag.
                            LogUtil.i(TAG, "---------- text < 0--------");
                            tvPublishPost.setTextColor(getResources().getColor(R.color.post_publish_gray));
                            publishTextBlue = false;
                        }
                    }
                });
    }

    private void addPost(String content) {
        // content is always sent; user_ids only when at least one user is mentioned, as one
        // space-separated string.
        RequestParams apiParams = new RequestParams();
        apiParams.put("content", content);
        if (userIds.length() > 0) {
            apiParams.put("user_ids", userIds.toString());
        }
        Api.creatApiString("https://app.example/api/v2/stick/add/",Api.ApiMethod.POST,apiParams)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        Boolean result;
                        try {
                            // Success only when response.status_code is exactly 200; malformed
                            // JSON or a missing key throws JSONException and yields false.
                            result = 200 == (new JSONObject(s).getJSONObject("response").getInt("status_code"));
                        } catch (JSONException e) {
                            result = false;
                            e.printStackTrace();
                        }
                        return result;
                    }
                }).subscribe(new RxSubscriber<Boolean>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // Posts the refresh event to bus subscribers of PostFgEvent before
                            // closing the screen.
                            RxBus.getDefault().post(new PostFgEvent(PostFgEvent.OPERATE_REFRESH));
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied whenever it carries data for a known request code, whatever the
        // resultCode.
        if(REQUEST_CODE_AT_FRIEND == requestCode && data != null){
            list = data.getParcelableArrayListExtra(AtListActivity.INTENT_RESULT_PARAM_USER);
            // Clearing first makes each picker result replace the old selection instead of adding
            // to it.
            if(userIds.length()>0){
                userIds.delete(0,userIds.length());
            }

            tvAtName.setText("");
            // E.g. users with ids 7 and 9 give the label "@a @b " and userIds "7 9 " before the
            // last space is removed.
            for(UserParams params:list) {
                tvAtName.append("@"+params.getNickName()+" ");
                userIds.append(params.getId()).append(" ");
            }
            // drop the trailing separator
            if(userIds.length()>0){
                userIds.deleteCharAt(userIds.length()-1);
            }
            LogUtil.d(TAG,userIds.toString());
        }else if(REQUEST_CODE_QUICK_QUESTION == requestCode && data != null){
            String question = data.getStringExtra(QuickQuestionActivity.INTENT_RESULT_PARAM_QUESTION);
            // setText replaces anything typed and fires the text-change stream, so the count and
            // the publish color update too.
            etPublishContent.setText(question);
        }
    }
}
