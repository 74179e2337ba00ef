/*
 * Screen for choosing users from the follow list. It starts from a preselected list of UserParams
 * passed in the intent and loads the follow list from the API into a RecyclerView of checkable
 * rows. One ArrayList holds the selection: it is handed to the adapter, changed by row taps
 * through add and remove, and mirrored in the right title icon. The right button returns it with
 * RESULT_OK.
 */
package com.zendavel.say.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.view.adapter.AtListAdapter;
import com.zendavel.say.view.model.UserParams;
import com.zendavel.say.view.widget.LoadingDialog;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AtListActivity extends BaseActivity {

    private static final String TAG = "AtListActivity";  //log tag
    private LoadingDialog loadingDialog; // loading dialog

    /**
     * Callers put a parcelable ArrayList of UserParams under this key. The possibly edited list
     * comes back under INTENT_RESULT_PARAM_USER.
     */
    public static final String INTENT_EXTRA_PARAM_LIST = "param_list"; // intent param key
    public static final String INTENT_RESULT_PARAM_USER = "param_user"; // return param key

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
    @Bind(R.id.rlv_at_list)
    RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager; // 线性布局manager
    private AtListAdapter mAdapter; // adapter
    /**
     * The single selection state. It is seeded from the intent, changed only by add and remove,
     * and returned as is by finishForOk.
     */
    private ArrayList<UserParams> list; // 选中用户数组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_list);
        // Must run after setContentView and before initTitle and initView, which both use the
        // bound views.
        ButterKnife.bind(this);
        list = this.getIntent().getParcelableArrayListExtra(INTENT_EXTRA_PARAM_LIST);
        // A missing extra gives null. An empty list keeps the size checks and add working.
        if (list == null) {
            list = new ArrayList<>();
        }
        // initTitle reads list.size() to pick the icon. getFollowList shows loadingDialog, which
        // initView creates, so it must run last.
        initTitle();
        initView();
        getFollowList();
    }

    private void initTitle() {
        tvTitle.setText(R.string.at_list_title);
        btnRight.setVisibility(View.GONE);
        ibRight.setVisibility(View.VISIBLE);
        // Colored icon when anything is selected, gray when nothing is; add and remove keep it in
        // sync afterwards.
        if (list.size() > 0) {
            ibRight.setImageResource(R.mipmap.ic_at_finish);
        } else {
            ibRight.setImageResource(R.mipmap.ic_at_finish_gray);
        }
        // title bottom line
        vBottomLine.setVisibility(View.VISIBLE);
        vBottomLine.setBackgroundColor(getResources().getColor(R.color.notice_list_title_btm_line));
        // title bg color
        layoutCommonTitle.setBackgroundColor(getResources().getColor(R.color.notice_list_title_bg));
        // left button(返回键)
        RxView.clicks(ibLeft).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        // finish
        RxView.clicks(ibRight).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // throttleFirst passes the first click and drops others for 800 ms, so a double
                // tap 300 ms apart returns the result once. bindToLifecycle ends the subscription
                // with the activity.
                finishForOk();
            }
        });
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this, R.string.normal_loading);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AtListAdapter(this);
        // The adapter gets this list so preselected users show as checked.
        mAdapter.setSelectedUsers(list); // 设置已选择的用户
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setOnItemClickListener(new AtListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, UserParams data, CheckBox checkBox) {
                // The checkbox still shows the old state here, so checked means the user is
                // deselecting. For example, tapping an unchecked row calls add and then
                // setChecked(true).
                if (checkBox.isChecked()) {
                    remove(data);
                } else {
                    add(data);
                }
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }


    /**
     * 获取关注列表
     */
    private void getFollowList() {
        loadingDialog.show();
        // The response is observed on the main thread so the adapter and dialog can be touched.
        // bindToLifecycle drops it if the activity ends first.
        Api.creatApiString("https://app.example/api/v2/user/follow/", Api.ApiMethod.GET)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // On failure the dialog is only dismissed; the list stays empty and no
                        // message is shown.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void doOnNext(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // The adapter is filled only when response.status_code is 200 and the
                            // follow array is non-empty. Otherwise the dialog is dismissed and the
                            // list stays as it was.
                            int status = object.getJSONObject("response").getInt("status_code");
                            if (200 == status) { // check
                                JSONArray jsonArray = object.getJSONArray("follow");
                                if (jsonArray.length() > 0) {
                                    // The anonymous TypeToken subclass keeps the generic
                                    // List<User> type for the JSON conversion.
                                    List<User> users = JSONUtils.fromJsonArray(jsonArray.toString(), new TypeToken<List<User>>() {
                                    });
                                    mAdapter.setDatas(users);
                                }
                            }
                            loadingDialog.dismiss();
                        } catch (JSONException e) {
                            // A missing key or malformed body lands here, and the dialog is still
                            // dismissed.
                            e.printStackTrace();
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void remove(UserParams data) {
        for (int i = 0; i < list.size(); i++) {
            // Matches by id and removes only the first match.
            if (list.get(i).getId() == data.getId()) {
                list.remove(i);
                break;
            }
        }
        // Removing the last selected user turns the icon gray.
        if (list.size() <= 0) {
            ibRight.setImageResource(R.mipmap.ic_at_finish_gray);
        }
    }

    private void add(UserParams data) {
        // A user already in the list, matched by id, is not added twice.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == data.getId()) {
                return;
            }
        }
        // Checked before the add, so size 0 means this is the first selection. From an empty list,
        // one add turns the icon colored and leaves size 1.
        if (list.size() <= 0) {
            ibRight.setImageResource(R.mipmap.ic_at_finish);
        }
        list.add(data);
    }

    /**
     * With nothing selected, the empty list is returned, so the caller drops its earlier mentions.
     */
    private void finishForOk() {
        // Leaving through the left button never calls setResult, so the caller gets the default
        // cancel result instead of this list.
        Intent data = new Intent();
        data.putParcelableArrayListExtra(INTENT_RESULT_PARAM_USER, list);
        setResult(RESULT_OK, data);
        finish();
    }
}
