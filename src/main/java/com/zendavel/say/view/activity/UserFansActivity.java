/*
 * Shows the fans of one user in a paged RecyclerView and lets the viewer follow or unfollow each
 * fan. onCreate binds the views, reads the user id from the intent, sets up the title bar and the
 * list, then requests the first page. Later pages are requested from a scroll listener when the
 * list reaches its end. The paginator and isLoading fields are shared between that listener and
 * getUserFans: each response replaces paginator, and isLoading holds back new page requests until
 * the current one terminates. Follow changes come either from per-row buttons that call the follow
 * endpoints directly or from the result of the profile screen opened on item click.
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
import com.zendavel.say.view.adapter.UserFansAdapter;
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
 * 我的粉丝
 */

public class UserFansActivity extends BaseActivity {

    private static final String TAG = "UserFansActivity";

    public static final String INTENT_EXTRA_PARAM_USER_ID = "param_user_id";

    /**
     * Passed to the adapter in initView, giving no header rows and one bottom row.
     */
    private static final int HEADER_COUNT = 0;
    private static final int BOTTOM_COUNT = 1;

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
    @Bind(R.id.rlv_user_fans)
    RecyclerView mRecyclerView;
    @Bind(R.id.rl_user_fans_none)
    RelativeLayout rlUserFansNone;

    private LoadingDialog loadingDialog;

    /**
     * Read in onCreate from INTENT_EXTRA_PARAM_USER_ID. It is -1 when the extra is absent, and
     * that -1 is still placed in the request URL.
     */
    private int userId;

    /**
     * Replaced by the server's paginator on every getUserFans response, so isLastPage and
     * toNextPage in the scroll listener follow the latest page received.
     */
    private Paginator paginator;

    /**
     * True from a page request until its stream terminates. The scroll filter passes no event
     * while it is set, so a new page is not requested during a load.
     */
    private boolean isLoading;

    private LinearLayoutManager mLayoutManager;
    /**
     * Written by the scroll filter on each scroll event and compared there with the adapter's
     * content item count.
     */
    private int lastVisibleItemPosition;

    private UserFansAdapter mAdapter;

    /**
     * Request code for the profile screen opened on item click; onActivityResult acts only on
     * results that carry this code.
     */
    private static final int REQUEST_CODE_FOLLOW_TYPE = 0X65;

    // 记录当前onItemClick的Item下标 （用于更新关注状态）
    private int onItemClickIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fans);
        ButterKnife.bind(this);
        // paginator has to exist before toFirstPage is called below.
        paginator = new Paginator();
        userId = getIntent().getIntExtra(INTENT_EXTRA_PARAM_USER_ID, -1);
        initTitle();
        initView();
        isLoading = true; // no other page is asked for before page 1 is shown
        getUserFans(userId, paginator.toFirstPage());
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        tvTitle.setText(R.string.user_fans_title);
        btnRight.setVisibility(View.GONE);
        vBottomLine.setVisibility(View.VISIBLE);
        vBottomLine.setBackgroundColor(getResources().getColor(R.color.user_fans_title_btm_line));
        layoutCommonTitle.setBackgroundColor(getResources().getColor(R.color.user_fans_title_bg));
        // The back button finishes the activity. throttleFirst keeps only the first click in each
        // 800 ms window, so rapid taps call finish once, and bindToLifecycle ends the subscription
        // with the activity.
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

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new UserFansAdapter(this);
        mAdapter.setHeaderCount(HEADER_COUNT);
        mAdapter.setBottomCount(BOTTOM_COUNT);
        mRecyclerView.setAdapter(mAdapter);
        // Both the cancel button and the mutual-follow button call followCancel; only the plain
        // follow button calls followAdd.
        mAdapter.setOnClicksListener(new UserFansAdapter.OnClicksListener() {
            @Override
            public void onFollowClick(UserFansAdapter.ContentViewHolder holder, User user) {
                followAdd(user, holder);
            }

            @Override
            public void onCancelFollowClick(UserFansAdapter.ContentViewHolder holder, User user) {
                followCancel(user, holder);
            }

            @Override
            public void onFollowEachOtherClick(UserFansAdapter.ContentViewHolder holder, User user) {
                followCancel(user, holder);
            }
        });
        mAdapter.setOnItemClickListener(new UserFansAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, User user) {
                // Remembered so that onActivityResult can update this row's follow type when the
                // profile screen returns.
                onItemClickIndex = position;
                Navigator.getInstance().navigatorToOtherInfoForResult(UserFansActivity.this, user.getId().intValue(), REQUEST_CODE_FOLLOW_TYPE);
            }
        });
        // Load-more trigger. The filter runs on every scroll event and passes only when the last
        // visible position equals getContentItemCount() and no request is in flight. For example,
        // with a content count of 20 it passes once position 20 is visible and isLoading is false.
        RxRecyclerView.scrollEvents(mRecyclerView)
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent event) {
                        lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                        LogUtil.d(TAG, lastVisibleItemPosition + "-----------------" + mAdapter.getContentItemCount());
                        return lastVisibleItemPosition == mAdapter.getContentItemCount() && !isLoading;
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // isLastPage comes from the paginator of the latest response. On the last
                        // page the adapter is told the list has ended and no request is made.
                        if (!paginator.isLastPage()) {
                            getUserFans(userId, paginator.toNextPage());
                            // Keeps the filter closed until doOnTerminate clears the flag.
                            isLoading = true;
                            // 加载更多
                            mAdapter.loading();
                        } else {
                            mAdapter.end();
                        }
                    }
                });
    }

    /**
     * Requests one page of the user's fans and feeds it to the list. The chain turns the response
     * into a string and stores its paginator. It then emits the parsed fans list, a null for an
     * empty page, or nothing for a non-200 status or bad JSON. Finally doOnTerminate clears
     * isLoading and hides the dialog on the main thread.
     */
    private void getUserFans(int userId, int pageNo) {
        final String url = "https://app.example/api/v2/user/" + userId + "/fans/";
        // The blocking dialog shows only for the first page. For example, pageNo 1 shows it, while
        // pageNo 2 and later rely on mAdapter.loading(), which the scroll listener calls.
        if (null != loadingDialog && pageNo <= 1) {
            loadingDialog.show();
        }
        LogUtil.d(TAG, "---------------pageNo------------" + pageNo);
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", pageNo);
        Api.creatApiJson(url, Api.ApiMethod.GET, requestParams)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                        // Serialised back to text so that the later steps can parse it with
                        // org.json.
                        return jsonElement.toString();
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        JSONObject resultObj;
                        try {
                            resultObj = new JSONObject(s);
                            // Replaces the shared paginator. If the key is missing or malformed,
                            // the exception is only printed, the old paginator stays and the
                            // string still passes on.
                            JSONObject paginatorObj = resultObj.getJSONObject("paginator");
                            paginator = JSONUtils.fromJson(paginatorObj.toString(), Paginator.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return s;
                    }
                })
                .flatMap(new Func1<String, Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call(String json) {
                        Observable<List<User>> observable;
                        try {
                            JSONObject resultObj = new JSONObject(json);
                            // A missing response object or status_code throws JSONException, which
                            // is handled like any other parse failure below.
                            int statusCode = resultObj.getJSONObject("response").getInt("status_code");
                            if (200 == statusCode) {
                                JSONArray fansArray = resultObj.getJSONArray("fans");
                                // Stays null for an empty "fans" array. A null is still emitted,
                                // and doOnNext turns it into the empty view while no fans are
                                // listed.
                                List<User> users = null;
                                if (null != fansArray && fansArray.length() > 0) {
                                    users = JSONUtils.fromJsonArray(fansArray.toString(), new TypeToken<List<User>>() {
                                    });
                                }
                                observable = Observable.just(users);
                            } else {
                                // Observable.empty completes without onNext, so the list and the
                                // empty view stay as they are, while doOnTerminate still clears
                                // isLoading.
                                observable = Observable.empty();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            observable = Observable.empty();
                        }
                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        Log.d(TAG, "------------doOnTerminate-------------");
                        isLoading = false;
                        if (null != loadingDialog && loadingDialog.isShow()) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<List<User>>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(List<User> users) {
                        Log.d(TAG, "------------doOnNext-------------");
                        // A null list means an empty page. That shows the empty view only while
                        // no fans are listed.
                        if (null != users) {
                            // addDatas appends, so each page extends the list. The recycler view
                            // is shown and the empty view hidden as soon as any fans arrive.
                            mAdapter.addDatas(users);
                            if (!mRecyclerView.isShown()) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                            if (rlUserFansNone.isShown()) {
                                rlUserFansNone.setVisibility(View.GONE);
                            }
                        } else if (0 == mAdapter.getContentItemCount()) {
                            rlUserFansNone.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 添加关注
     */
    private void followAdd(final User user, final UserFansAdapter.ContentViewHolder holder) {
        // Posts a follow for the given fan with user_id and a fixed follow_from of 6. On status
        // 200 the fan's follow type is set from the response and the list is redrawn; on any other
        // status the server's response text is shown as a toast.
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", user.getId());
        requestParams.put("follow_from", 6);
        Api.creatApiJson("https://app.example/api/v2/user/follow/add/", Api.ApiMethod.POST, requestParams)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                        return jsonElement.toString();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(String s) {
                        JSONObject resultObj;
                        try {
                            resultObj = new JSONObject(s);
                            int statusCode = resultObj.getJSONObject("response").getInt("status_code");
                            if (statusCode == 200) {
                                int followType = resultObj.getInt("follow_type");
                                user.setFollowType(followType);
                                // notifyDataSetChanged redraws every row, so the tapped row shows
                                // the follow type just set on its User.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showShort(resultObj.getJSONObject("response").getString("text"));
                            }
                        } catch (JSONException e) {
                            // Parse failures, including a missing follow_type, are only printed,
                            // and the row keeps its old state.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 取消关注
     */
    private void followCancel(final User user, final UserFansAdapter.ContentViewHolder holder) {
        // Follows the same flow as followAdd but against the unfollow endpoint and without
        // follow_from. It is called from both the cancel and the mutual-follow buttons.
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", user.getId());
        Api.creatApiJson("https://app.example/api/v2/user/unfollow/add/", Api.ApiMethod.POST, requestParams)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                        return jsonElement.toString();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(String s) {
                        JSONObject resultObj;
                        try {
                            resultObj = new JSONObject(s);
                            int statusCode = resultObj.getJSONObject("response").getInt("status_code");
                            if (200 == statusCode) {
                                int followType = resultObj.getInt("follow_type");
                                user.setFollowType(followType);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showShort(resultObj.getJSONObject("response").getString("text"));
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
        // Applies only to results from the profile screen opened in onItemClick; a null intent is
        // ignored.
        if (REQUEST_CODE_FOLLOW_TYPE == requestCode && null != data) {
            // A result without param_follow_type gives -1, which is still passed on to
            // updateFollowType.
            int followType = data.getIntExtra("param_follow_type", -1);
            // onItemClickIndex stays -1 until a row is clicked, so no row is updated before that.
            if (-1 != onItemClickIndex) {
                mAdapter.updateFollowType(onItemClickIndex, followType);
            }
        }
    }
}
