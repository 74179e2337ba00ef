/*
 * Screen that lists suggested questions loaded from the server and returns the tapped one's text
 * to its caller. onCreate binds the views, wires the back and refresh clicks, sets up the list and
 * its adapter, and then runs the first load. getQuestions turns the response into a list of
 * Question, switches to the main thread, and gives a non-null list to the adapter. A loading
 * dialog is shown when the subscription starts and dismissed on completion or error. Refresh runs
 * getQuestions again, and a row tap hands its content to finishForOk, which sets RESULT_OK with
 * that text and closes.
 */
package com.zendavel.say.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.model.Question;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.view.adapter.QuickQuestionAdapter;
import com.zendavel.say.view.widget.LoadingDialog;
import com.jakewharton.rxbinding.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class QuickQuestionActivity extends BaseActivity {

    @Bind(R.id.iv_back)
    ImageButton ivBack;
    @Bind(R.id.rl_title)
    RelativeLayout rlTitle;
    @Bind(R.id.rlv_quick_question)
    RecyclerView mRecyclerView;
    @Bind(R.id.tv_refresh_post)
    TextView tvRefreshPost;

    private LoadingDialog loadingDialog;
    /**
     * Key under which finishForOk stores the chosen text; PublishPostActivity reads the result by
     * this constant.
     */
    public static final String INTENT_RESULT_PARAM_QUESTION = "param_question";

    private QuickQuestionAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_question);
        ButterKnife.bind(this);
        initTitle();
        // initView has to run before getQuestions, because the subscriber uses loadingDialog and
        // mAdapter, which are created there.
        initView();
        getQuestions();
    }

    private void initTitle() {
        RxView.clicks(ivBack)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        QuickQuestionActivity.this.finish();
                    }
                });
    }

    private void initView() {
        // Created before any load, because the subscriber's onStart calls show on it.
        loadingDialog = new LoadingDialog(this);
        RxView.clicks(tvRefreshPost)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        getQuestions();
                    }
                });


        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new QuickQuestionAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The adapter reports the text of the tapped row, which becomes the activity result.
        mAdapter.setOnClickListener(new QuickQuestionAdapter.OnClickListener() {
            @Override
            public void onClick(String content) {
                QuickQuestionActivity.this.finishForOk(content);
            }
        });
    }

    private void getQuestions(){
        Api.creatApiString("https://app.example/api/v2/stick/random_question/",Api.ApiMethod.GET)
                .map(new Func1<String, List<Question>>() {

                    @Override
                    public List<Question> call(String s) {
                        // Stays null unless status_code is 200 and datas holds at least one entry;
                        // null makes doOnNext leave the shown questions alone.
                        List<Question> list = null;
                        JSONArray arrObj;
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (200 == (obj.getJSONObject("response").getInt("status_code"))) {
                                arrObj = obj.getJSONArray("datas");
                                if(arrObj!=null && arrObj.length()>0){
                                    list = JSONUtils.fromJsonArray(arrObj.toString(), new TypeToken<List<Question>>() {});
                                }

                            }
                        } catch (JSONException e) {
                            // A parse failure only logs the trace, so the stream still emits null
                            // and completes normally.
                            e.printStackTrace();
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Question>>bindToLifecycle())
                .subscribe(new RxSubscriber<List<Question>>() {
                    @Override
                    public void doOnCompleted() {
                        // Dismisses only while the dialog is showing, so a second dismiss path
                        // does nothing.
                        if(loadingDialog.isShow()){
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        if(loadingDialog.isShow()){
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void doOnNext(List<Question> questions) {
                        // A null list, from a non-200 status, empty data or a parse error, keeps
                        // the previous questions on screen.
                        if(questions != null){
                            mAdapter.setNewData(questions);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }
                });
    }

    private void finishForOk(String content){
        Intent intent = new Intent();
        intent.putExtra(INTENT_RESULT_PARAM_QUESTION, content);
        setResult(RESULT_OK, intent);
        finish();
    }

}
