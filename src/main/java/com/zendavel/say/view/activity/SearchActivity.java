/*
 * Shows a paged list of suggested users under a search bar, with pull-to-refresh, loading of the
 * next page when the list is scrolled to the bottom, and follow or unfollow per row. A refresh or
 * the scroll listener calls getSuggestUser with a page number from the shared Paginator. Each
 * response replaces that paginator and then either resets the adapter (page 1) or appends to it. A
 * row click or a follow-button click stores that row's FollowButton and User in fields. The follow
 * requests and onActivityResult later update both with the returned follow type.
 */
package com.zendavel.say.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.view.adapter.SearchAdapter;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.widget.FollowButton;
import com.zendavel.say.view.widget.LoadingFooter;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.ActivityEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SearchActivity extends BaseActivity {

    //from follow
    private static final int REQUEST_CODE_FOLLOW_TYPE = 0x65;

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

    @Bind(R.id.tv_search)
    TextView tvSearch;
    @Bind(R.id.rlv_maybe_interest)
    RecyclerView mRecyclerView;
    @Bind(R.id.ptr_main)
    PtrClassicFrameLayout ptrMain;


    private SearchAdapter mAdapter;
    /**
     * Replaced wholesale by the "paginator" object of every successful suggestion response, so
     * toNextPage and isLastPage always reflect the latest page loaded.
     */
    private Paginator mPaginator;
    private LinearLayoutManager mLayoutManager;

    private View headerView;


    private LoadingFooter loadingFooter;
    /**
     * The follow button of the last row clicked; the follow responses and onActivityResult redraw
     * this button, not the row at a given position.
     */
    private FollowButton mFollowButton;
    /** The user of that row, who keeps the new follow state for when the row is bound again. */
    private User mFollowUser;

    /**
     * True from the moment a next-page request starts until it completes or fails; the scroll
     * filter refuses to start another load while it is set.
     */
    private boolean isLoading;
    private int lastVisibleItemPosition;

    /**
     * ButterKnife.bind must run before initTitle and initView because both use the bound views.
     * The paginator is created first because the refresh handler and the scroll listener read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        mPaginator = new Paginator();
        initTitle();
        initView();
    }

    private void initTitle() {
        tvTitle.setText(R.string.search_title);
        btnRight.setVisibility(View.GONE);
        vBottomLine.setVisibility(View.VISIBLE);

        vBottomLine.setBackgroundColor(getResources().getColor(R.color.notice_list_title_btm_line));
        layoutCommonTitle.setBackgroundColor(getResources().getColor(R.color.notice_list_title_bg));

        // throttleFirst passes the first tap and drops further taps for 800 ms, so a double tap
        // calls finish only once.
        RxView.clicks(ibLeft)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    private void initView() {
        // Every pull, including the automatic one below, restarts from the first page; doOnNext
        // treats page 1 as a full reload.
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                getSuggestUser(mPaginator.toFirstPage());
            }
        });

        // The first load is started by triggering a refresh 100 ms later through the view's
        // message queue, so it uses the same handler and pull indicator as a manual pull.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh();
            }
        }, 100);

        loadingFooter = new LoadingFooter(this);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new SearchAdapter(this);

        // The header is inflated once here but only added to the adapter when the first page
        // arrives.
        headerView = LayoutInflater.from(this)
                .inflate(R.layout.item_search_head, null);

        // The footer is always the adapter's last row, so its Loading and TheEnd states show below
        // the data.
        mAdapter.addFooterView(loadingFooter);
        mRecyclerView.setAdapter(mAdapter);

        //点击进入主页
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's root is cast to RelativeLayout and its fourth child to FollowButton,
                // so a change in the row layout's child order breaks this cast. The button and
                // user are remembered so that the result from the profile screen can redraw this
                // row.
                mFollowButton = (FollowButton) ((RelativeLayout) view).getChildAt(3);
                mFollowUser = mAdapter.getItem(position);
                Navigator.getInstance().navigatorToOtherInfoForResult(SearchActivity.this,
                        mAdapter.getItem(position).getId().intValue(), REQUEST_CODE_FOLLOW_TYPE);
            }
        });

        //点击关注
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // For a child click the clicked view is the follow button itself. isFollowShow
                // decides the request: a button that currently offers "follow" sends followAdd,
                // otherwise followCancel.
                mFollowButton = (FollowButton) view;
                mFollowUser = mAdapter.getItem(position);
                if (mFollowButton.isFollowShow()) {
                    followAdd(mAdapter.getItem(position).getId());
                } else {
                    followCancel(mAdapter.getItem(position).getId());
                }
            }
        });

        //到底部自动加载新数据
        RxRecyclerView.scrollEvents(mRecyclerView)
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // Positions count rows beyond the data list (header and footer), so the
                        // data size is used as a threshold, not a last index. With 20 users
                        // loaded, the filter passes once the last visible position is 20 or more.
                        // The filter passes only while no page load or refresh is running.
                        lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                        return lastVisibleItemPosition >= mAdapter.getData().size()
                                && !isLoading && !ptrMain.isRefreshing();
                    }
                })
                .compose(this.<RecyclerViewScrollEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // At the last page the footer shows its end state and no request is sent.
                        // Otherwise isLoading is set right after the request is started, and the
                        // filter blocks further scroll events until that request ends.
                        if (mPaginator.isLastPage()) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Loading);
                            getSuggestUser(mPaginator.toNextPage());
                            isLoading = true;
                        }
                    }
                });

        //搜索栏
        RxView.clicks(tvSearch)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Navigator.getInstance().navigatorToSearchResult(SearchActivity.this);
                    }
                });
    }

    /**
     * Loads one page of suggested users. The map step reads the "paginator" object into mPaginator
     * and passes the raw string on. A parse failure there leaves the previous paginator in place.
     * The flatMap step turns the "users" array into a list, and the subscriber applies it on the
     * main thread. Results arriving after the activity is destroyed are dropped by bindUntilEvent.
     */
    private void getSuggestUser(final int pageNo) {
        RequestParams apiParams = new RequestParams();
        apiParams.put("page", pageNo);

        Api.creatApiString("https://app.example/api/v2/user/suggestion_users/", Api.ApiMethod.GET, apiParams)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject paginatorObj = jsonObject.getJSONObject("paginator");
                            mPaginator = JSONUtils.fromJson(paginatorObj.toString(), Paginator.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return s;
                    }
                })
                .flatMap(new Func1<String, Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call(String s) {
                        // The list starts empty, so a JSON error still emits an empty list instead
                        // of failing the stream.
                        List<User> list = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray jsonArray = jsonObject.getJSONArray("users");
                            // A missing or empty "users" array leaves the list empty, and that
                            // empty list is still emitted to doOnNext.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                list = JSONUtils.fromJsonArray(jsonArray.toString(), new TypeToken<List<User>>() {
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<User>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxSubscriber<List<User>>() {
                    @Override
                    public void doOnCompleted() {
                        isLoading = false;
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // A failed refresh closes the pull indicator only if one is showing.
                        // Clearing isLoading lets the next scroll to the bottom retry.
                        if (ptrMain.isRefreshing()) {
                            ptrMain.refreshComplete();
                        }
                        isLoading = false;
                    }

                    @Override
                    public void doOnNext(List<User> list) {
                        // Page 1 adds the header once (the count check prevents a second copy on
                        // later refreshes), replaces all data and ends the refresh. Later pages
                        // are appended after the existing rows.
                        if (1 == pageNo) {

                            if (mAdapter.getHeaderLayoutCount() < 1) {
                                mAdapter.addHeaderView(headerView);
                            }
                            mAdapter.setNewData(list);
                            ptrMain.refreshComplete();
                        } else {
                            mAdapter.addData(list);
                        }
                    }
                });
    }

    /**
     * Sends a follow request for the user with the fixed follow_from value. On status 200 the
     * returned follow_type is applied to both the remembered button and the remembered User, so
     * the row shows the new state when it is bound again. Any other status shows the response text
     * as a toast. Request errors are ignored.
     */
    private void followAdd(long user_id){
        RequestParams apiParams = new RequestParams();
        apiParams.put("user_id", user_id);
        apiParams.put("follow_from", 3);
        Api.creatApiJson("https://app.example/api/v2/user/follow/add/",Api.ApiMethod.POST,apiParams)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                        return jsonElement.toString();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {
                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(String s) {
                        try {
                            JSONObject resultObj = new JSONObject(s);
                            int state = resultObj.getJSONObject("response").getInt("status_code");
                            if (state == 200) {
                                int followType = resultObj.getInt("follow_type");
                                mFollowButton.showByFollowType(followType);
                                mFollowUser.setFollowType(followType);
                            } else {
                                String message = resultObj.getJSONObject("response").getString("text");
                                ToastUtils.showShort(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same flow as followAdd, but the request is sent without follow_from; the returned
     * follow_type redraws the same remembered button and user.
     */
    private void followCancel(long user_id){
        RequestParams apiParams = new RequestParams();
        apiParams.put("user_id",user_id );
        Api.creatApiJson("https://app.example/api/v2/user/unfollow/add/",Api.ApiMethod.POST, apiParams)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                        return jsonElement.toString();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(String s) {
                        try {
                            JSONObject resultObj = new JSONObject(s);
                            int state = resultObj.getJSONObject("response").getInt("status_code");
                            if (state == 200) {
                                int followType = resultObj.getInt("follow_type");
                                mFollowButton.showByFollowType(followType);
                                mFollowUser.setFollowType(followType);
                            } else {
                                String message = resultObj.getJSONObject("response").getString("text");
                                ToastUtils.showShort(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the profile screen opened from a row answers with this code. A missing extra gives
        // -1, which is passed to the button as is. A screen recreated meanwhile has no row touched,
        // and its reload shows the new follow state.
        if (REQUEST_CODE_FOLLOW_TYPE == requestCode && null != data && null != mFollowButton) {


            int followType = data.getIntExtra(OtherInfoActivity.INTENT_RESULT_PARAM_FOLLOW_TYPE, -1);
            mFollowButton.showByFollowType(followType);
            mFollowUser.setFollowType(followType);
        }

    }
}
