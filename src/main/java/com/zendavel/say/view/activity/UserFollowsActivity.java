/*
 * Shows the users that a given user follows, loaded from the server one page at a time, and lets
 * the viewer follow or unfollow each listed user. onCreate reads the user id, sets up the title
 * bar and the list, then asks for page 1. Later pages are asked for when the list is scrolled to
 * its end, gated by isLoading. Each page response replaces the shared paginator, which decides
 * whether another page exists. Follow and unfollow taps post to the server and write the returned
 * follow_type into the row's user before the rows are redrawn, and a profile opened from a row can
 * send back a follow type for that row.
 */
package com.zendavel.say.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.view.adapter.UserFollowsAdapter;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.widget.LoadingDialog;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 描    述：用户的关注人界面
 */

public class UserFollowsActivity extends BaseActivity {

    private static final String TAG = "UserFollowsActivity";

    private static final int REQUEST_CODE_FOLLOW_TYPE = 101;

    public static final String INTENT_EXTRA_PARAM_USER_ID = "param_user_id";

    /**
     * With no header rows, the position just past the content rows is where the one bottom row is
     * expected, and the scroll check in initView tests for that position.
     */
    private static final int HEADER_COUNT = 0;
    private static final int BOTTOM_COUNT = 1;

    /**
     * Refreshed on every scroll event from the layout manager before the load check uses it.
     */
    private int lastVisibleItemPosition;
    /**
     * True while a page request is running; it makes the scroll check ignore the bottom of the
     * list, and it is cleared when that request terminates.
     */
    private boolean isLoading;

    /**
     * Index of the row whose profile was last opened for a result; -1 means none, so
     * onActivityResult then updates nothing.
     */
    private int onItemClickIndex = -1;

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

    @Bind(R.id.rlv_user_follows)
    RecyclerView mRecyclerView;

    @Bind(R.id.rl_user_follows_none)
    RelativeLayout rlUserFollowsNone;

    private LoadingDialog loadingDialog;

    private LinearLayoutManager mLayoutManager;
    private UserFollowsAdapter mAdapter;
    /**
     * Replaced by the paginator parsed from each page response, so isLastPage and toNextPage work
     * from the server's paging state.
     */
    private Paginator paginator;
    /**
     * Holds -1 when the launching intent has no user id extra, and that value still goes into the
     * request URL.
     */
    private int userId;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follows);
        // Binding must come before initTitle and initView, which use the bound views.
        ButterKnife.bind(this);
        paginator = new Paginator();
        userId = getIntent().getIntExtra(INTENT_EXTRA_PARAM_USER_ID, -1);
        initTitle();
        initView();
        isLoading = true; // no other page is asked for before page 1 is shown
        getUserFollows(userId, paginator.toFirstPage());
    }

    private void initTitle () {
        tvTitle.setText(R.string.user_follow_title);
        btnRight.setVisibility(View.GONE);
        vBottomLine.setVisibility(View.VISIBLE);
        vBottomLine.setBackgroundColor(getResources().getColor(R.color.user_fans_title_btm_line));
        layoutCommonTitle.setBackgroundColor(getResources().getColor(R.color.user_fans_title_bg));
        // throttleFirst lets through only the first click in each 800 ms window, so a quick double
        // tap calls finish once; bindToLifecycle ends the subscription with the activity.
        RxView.clicks(ibLeft)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    private void initView () {
        loadingDialog = new LoadingDialog(this);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new UserFollowsAdapter(this);
        mAdapter.setHeaderCount(HEADER_COUNT);
        mAdapter.setBottomCount(BOTTOM_COUNT);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new UserFollowsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick (View view, int index, User user) {
                // The index is kept so that the profile screen's result can be applied to this row
                // in onActivityResult.
                onItemClickIndex = index;
                Navigator navigator = Navigator.getInstance();
                navigator.navigatorToOtherInfoForResult(UserFollowsActivity.this, user.getId(), REQUEST_CODE_FOLLOW_TYPE);
            }
        });
        mAdapter.setOnClicksListener(new UserFollowsAdapter.OnClicksListener() {
            @Override
            public void onFollowClick (UserFollowsAdapter.ContentViewHolder holder, User user) {
                followAdd(user, holder);
            }

            @Override
            public void onCancelFollowClick (UserFollowsAdapter.ContentViewHolder holder, User user) {
                followCancel(user, holder);
            }

            @Override
            public void onFollowEachOtherClick (UserFollowsAdapter.ContentViewHolder holder, User user) {
                // A mutual follow is undone with the same unfollow request that a plain follow
                // uses.
                followCancel(user, holder);
            }
        });
        RxRecyclerView.scrollEvents(mRecyclerView)
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call (RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        lastVisibleItemPosition = mLayoutManager
                                .findLastVisibleItemPosition();
                        LogUtil.d(TAG, lastVisibleItemPosition + "-----------------" + mAdapter.getContentItemCount());
                        // Passes only when the last visible position equals the content row count
                        // and no request is running. For example, with 20 rows loaded at positions
                        // 0 to 19, the next page is asked for once position 20 is the last one
                        // visible, unless isLoading is true.
                        return lastVisibleItemPosition == mAdapter.getContentItemCount()
                                && !isLoading;
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call (RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // The paginator from the last response decides: either the next page is
                        // requested and the adapter shows its loading state, or the adapter is
                        // told the list has ended.
                        if (!paginator.isLastPage()) {
                            getUserFollows(userId, paginator.toNextPage());
                            // Set here so that further scroll events are filtered out until this
                            // request terminates.
                            isLoading = true;
                            mAdapter.loading();
                        } else {
                            mAdapter.end();
                        }
                    }
                });
    }

    /**
     * Requests one page of the user's follows, stores the returned paginator, and then, on the
     * main thread, appends the users or shows the empty view.
     */
    private void getUserFollows (int userId, int pageNo) {
        String reqUrl = "https://app.example/api/v2/user/" + userId + "/follow/";
        // The dialog covers only the first page; later pages rely on the adapter's loading state
        // set in the scroll handler.
        if (loadingDialog != null && pageNo <= 1)
            loadingDialog.show();
        LogUtil.d(TAG,"---------------pageNo------------"+pageNo);
        RequestParams apiParams = new RequestParams();
        apiParams.put("page",pageNo);
        Api.creatApiJson(reqUrl, Api.ApiMethod.GET, apiParams)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call (JsonElement jsonElement) {
                        return jsonElement.toString();
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call (String jsonStr) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            String jsonPaginator = jsonObject.getJSONObject("paginator").toString();
                            // Replaces the shared paginator before the list is emitted, so
                            // isLastPage already reflects this response when its rows are added.
                            // If the key is missing, the exception is printed and the old
                            // paginator stays.
                            paginator = JSONUtils.fromJson(jsonPaginator, Paginator.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return jsonStr;
                    }
                })
                .flatMap(new Func1<String, Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call (String jsonStr) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // A status other than 200, a missing key or a parse error all lead to
                            // Observable.empty, which completes without calling doOnNext, so
                            // neither the list nor the empty view changes.
                            if (200 == jsonObject.getJSONObject("response")
                                    .getInt("status_code")) {
                                JSONArray array = jsonObject.getJSONArray("follow");
                                // Stays null for an empty array, and a null list is what makes
                                // doOnNext show the empty view while no rows are shown.
                                List<User> lists = null;
                                if (array != null && array.length() > 0) {
                                    lists = JSONUtils.fromJsonArray(array.toString(), new TypeToken<List<User>>() {
                                    });
                                }
                                return Observable.just(lists);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.empty();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call () {
                        Log.d(TAG, "------------doOnTerminate-------------");
                        isLoading = false;
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<List<User>>() {
                    @Override
                    public void doOnCompleted () {

                    }

                    @Override
                    public void doOnNext (List<User> lists) {
                        Log.d(TAG, "------------doOnNext-------------");
                        // A page of users is appended, then the list is made visible and the empty
                        // view hidden.
                        if (lists != null) {
                            mAdapter.addDatas(lists);
                            if(!mRecyclerView.isShown())
                                mRecyclerView.setVisibility(View.VISIBLE);
                            if(rlUserFollowsNone.isShown())
                                rlUserFollowsNone.setVisibility(View.GONE);
                        } else if (0 == mAdapter.getContentItemCount()) {
                            // A null list shows the empty view only while no rows are shown.
                            rlUserFollowsNone.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void doOnError (Throwable e) {

                    }
                });
    }

    /**
     * Posts a follow request for user and, on a 200 status, applies the server's follow_type to
     * that user; other statuses show the server's message, and JSON errors are only printed.
     */
    private void followAdd (final User user, final UserFollowsAdapter.ContentViewHolder holder) {
        String reqUrl = "https://app.example/api/v2/user/follow/add/";
        RequestParams apiParams = new RequestParams();
        apiParams.put("user_id", user.getId());
        apiParams.put("follow_from", 5);
        Api.creatApiJson(reqUrl, Api.ApiMethod.POST, apiParams)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call (JsonElement jsonElement) {
                        return jsonElement.toString();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted () {

                    }

                    @Override
                    public void doOnNext (String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int statusCode = jsonObject.getJSONObject("response").getInt("status_code");
                            if (200 == statusCode) {
                                // The new follow_type from the server is kept in the row's user,
                                // and the rows are drawn again from it.
                                int followType = jsonObject.getInt("follow_type");
                                user.setFollowType(followType);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // Any other status shows the server's response text as a short
                                // toast.
                                ToastUtils.showShort(jsonObject.getJSONObject("response").getString("text"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void doOnError (Throwable e) {

                    }
                });
    }

    /**
     * Posts an unfollow request for user and handles the reply the same way followAdd does.
     */
    private void followCancel (final User user, final UserFollowsAdapter.ContentViewHolder holder) {
        String reqUrl = "https://app.example/api/v2/user/unfollow/add/";
        RequestParams apiParams = new RequestParams();
        apiParams.put("user_id", user.getId());
        Api.creatApiJson(reqUrl, Api.ApiMethod.POST, apiParams)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call (JsonElement jsonElement) {
                        return jsonElement.toString();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted () {

                    }

                    @Override
                    public void doOnNext (String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int statusCode = jsonObject.getJSONObject("response").getInt("status_code");
                            if (200 == statusCode) {
                                int followType = jsonObject.getInt("follow_type");
                                // As in followAdd, the follow_type returned by the server replaces
                                // the user's, and every row is redrawn.
                                user.setFollowType(followType);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showShort(jsonObject.getJSONObject("response").getString("text"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void doOnError (Throwable e) {

                    }
                });
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the profile screen opened in onItemClick are handled, and only when
        // data comes back.
        if(REQUEST_CODE_FOLLOW_TYPE == requestCode && data != null){
            // When the extra is absent, -1 is passed on to the adapter as the follow type.
            int followType = data.getIntExtra("param_follow_type", -1);
            if(-1 != onItemClickIndex){
                mAdapter.updateFollowType(onItemClickIndex,followType);
            }
        }
    }

}
