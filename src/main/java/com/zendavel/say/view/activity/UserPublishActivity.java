/*
 * Shows the videos one user has published, in a two-column grid loaded from the server page by
 * page, for the user id and nickname given in the launching intent. onCreate binds the views,
 * builds the title and the list, asks for the first page and then listens on the event bus. The
 * scroll handler and the request chain share isLoading and paginator: reaching the footer asks for
 * the next page only while no request is running, and each request's end clears isLoading again.
 * Tapping a video opens its detail screen and remembers its position, so a later PublicAcEvent can
 * refresh that one item.
 */
package com.zendavel.say.view.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxBusSubscriber;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Feed;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.view.adapter.UserPublishAdapter;
import com.zendavel.say.view.event.MainAcEvent;
import com.zendavel.say.view.event.PublicAcEvent;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.VideoDetailHelper;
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
 * 用户发表视频界面
 */
public class UserPublishActivity extends BaseActivity {

    private static final String TAG = "UserPublishActivity";
    /**
     * No header rows and one footer row; the footer shows the loading or end state and spans the
     * whole grid width.
     */
    private static final int HEADER_COUNT = 0;
    private static final int BOTTOM_COUNT = 1;

    /**
     * Read as an int with a default of -1, so a missing extra turns into user id -1 in the request
     * path.
     */
    public static final String INTENT_EXTRA_PARAM_USER_ID = "param_user_id";//用户Id
    public static final String INTENT_EXTRA_PARAM_NICK_NAME = "param_nick_name";

    @Bind(R.id.ib_left) ImageButton ibLeft;
    @Bind(R.id.btn_right) Button btnRight;
    @Bind(R.id.tv_title) TextView tvTitle;
    @Bind(R.id.rlv_user_videos) RecyclerView mRecyclerView;
    @Bind(R.id.rl_user_video_none) RelativeLayout rlUserVideoNone;

    private int userId;//用户
    private String nickName;

    /**
     * Set true before each request and reset in doOnTerminate; while true, scroll events never
     * start another page.
     */
    private boolean isLoading;//是否正在加载数据
    private LoadingDialog loadingDialog;
    private UserPublishAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * Replaced by the "paginator" object of each response, so isLastPage reflects the newest page
     * that was loaded.
     */
    private Paginator paginator;
    /**
     * -1 means no item has been tapped yet; rxBusSub ignores updates until a tap sets a real
     * position.
     */
    private int onClickPosition = -1;

    /**
     * Refreshed on every scroll event; it decides both the MainAcEvent posts and when the next
     * page loads.
     */
    private int lastVisibleItemPosition;//最后一个可见的Item

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_publish);
        ButterKnife.bind(this);
        userId = getIntent().getIntExtra(INTENT_EXTRA_PARAM_USER_ID, -1);
        nickName = getIntent().getStringExtra(INTENT_EXTRA_PARAM_NICK_NAME);
        paginator = new Paginator();
        initTitle();
        initView();
        isLoading = true; // no other page is asked for before page 1 is shown
        // getUserVideos shows the loading dialog for page numbers at or below 1, so this first
        // request shows it.
        getUserVideos(userId, paginator.toFirstPage());
        rxBusSub();
    }

    private void initTitle() {
        tvTitle.setText(nickName);
        btnRight.setVisibility(View.GONE);
        // throttleFirst lets only the first tap in each 800 ms window through, so quick repeat
        // taps call finish once; the subscription ends with the activity's lifecycle.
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
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new UserPublishAdapter(this);
        mAdapter.setHeaderCount(HEADER_COUNT);
        mAdapter.setBottomCount(BOTTOM_COUNT);
        mRecyclerView.setAdapter(mAdapter);
        if (mLayoutManager != null) {
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Content cells take one of the two columns; a header or footer position takes
                    // getSpanCount, which is 2 here, so the footer row fills the full width.
                    return !mAdapter.isHeaderView(position) && !mAdapter.isBottomView(position) ? 1 : mLayoutManager.getSpanCount();
                }
            });
        }
        mAdapter.setOnItemClickListener(new UserPublishAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Feed feed) {
                VideoDetailParams videoDetailParams = new VideoDetailParams();
                // The detail parameters come from the tapped feed, tagged with the publish channel
                // and the referer "feed".
                videoDetailParams.fromFeed(feed, VideoDetailHelper.CHANNEL_PUBLISH);//这里还是默认topic  7
                videoDetailParams.setReferer("feed");
                Navigator.getInstance().navigatorToUserVideoDetail(UserPublishActivity.this, videoDetailParams);
                // Kept so that when the detail screen posts a PublicAcEvent, rxBusSub updates this
                // same grid item.
                onClickPosition = position;

            }
        });

        RxRecyclerView.scrollEvents(mRecyclerView)
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // Besides filtering, this step records the last visible position and may
                        // post a MainAcEvent on every scroll event.
                        lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

                        // MainAcEvent is posted only while the last visible position is below 10:
                        // 7 to 9 posts true and 0 to 6 posts false; at 10 or more nothing is
                        // posted. For example, 8 posts true, 3 posts false and 15 posts nothing.
                        if (lastVisibleItemPosition < 10) {
                            if (lastVisibleItemPosition > 6) {
                                RxBus.getDefault().post(new MainAcEvent(true));
                            } else {
                                RxBus.getDefault().post(new MainAcEvent(false));
                            }
                        }

                        LogUtil.d(TAG, lastVisibleItemPosition + "-----------------" + mAdapter.getContentItemCount());
                        // With no header, position getContentItemCount() is the footer row. With
                        // 20 videos at positions 0 to 19, the event passes only when position 20
                        // is the last visible one and no request is running.
                        return lastVisibleItemPosition == mAdapter.getContentItemCount() && !isLoading;
                    }
                })
                .compose(this.<RecyclerViewScrollEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // When more pages remain, the next page is requested, isLoading blocks
                        // further scroll triggers and the footer shows loading; on the last page
                        // the footer shows the end state instead.
                        if (!paginator.isLastPage()) {
                            getUserVideos(userId, paginator.toNextPage());
                            isLoading = true;
                            mAdapter.loading();
                        } else {
                            mAdapter.end();
                        }

                    }
                });
    }


    /**
     * Fetches one page of the user's videos. The raw body is first read for its paginator, then
     * turned into a list of feeds and handled on the main thread, and both the loading dialog and
     * isLoading are reset when the stream ends.
     */
    private void getUserVideos(int userId, int pageNo) {
        // Only the first page shows the dialog; later pages show progress through the adapter
        // footer.
        if (null != loadingDialog && pageNo <= 1) {
            loadingDialog.show();
        }

        // The user id goes into the path and the page number is sent as the "page" parameter.
        String url = "https://app.example/api/v2/user/" + userId + "/videos/";
        RequestParams params = new RequestParams();
        params.put("page", pageNo);
        Api.creatApiString(url, Api.ApiMethod.GET, params)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // If "paginator" is missing or malformed, the JSONException is only
                        // printed, the old paginator stays, and the body is passed on unchanged.
                        try {
                            JSONObject objects = new JSONObject(s);
                            JSONObject object = objects.getJSONObject("paginator");
                            paginator = JSONUtils.fromJson(object.toString(), Paginator.class);//分页对象
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return s;
                    }
                }).flatMap(new Func1<String, Observable<List<Feed>>>() {
            @Override
            public Observable<List<Feed>> call(String s) {
                try {
                    // With status_code 200, an empty "results" array gives a single null list,
                    // which doOnNext shows as the empty placeholder. A different status, or a body
                    // that fails to parse, gives an empty stream that completes with no items, so
                    // only doOnTerminate runs.
                    JSONObject obj = new JSONObject(s);
                    int statusCode = obj.getJSONObject("response")
                            .getInt("status_code");
                    if (200 == statusCode) {
                        JSONArray resultJSONArray = obj.getJSONArray("results");
                        List<Feed> results = null;
                        if (resultJSONArray != null && resultJSONArray.length() > 0) {
                            results = JSONUtils.fromJsonArray(resultJSONArray.toString(), new TypeToken<List<Feed>>() {
                            });
                        }
                        return Observable.just(results);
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
                    public void call() {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        isLoading = false;
                    }
                })
                .compose(this.<List<Feed>>bindToLifecycle())
                .subscribe(new RxSubscriber<List<Feed>>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(List<Feed> feeds) {
                        Log.d(TAG, "------------doOnNext-------------");
                        // A non-null page is appended to the list, the list is shown and the
                        // placeholder hidden; a null page shows the placeholder.
                        if (feeds != null) {
                            mAdapter.addDatas(feeds);
                            if (!mRecyclerView.isShown()) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                            if (rlUserVideoNone.isShown()) {
                                rlUserVideoNone.setVisibility(View.GONE);
                            }
                        } else {
                            rlUserVideoNone.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    /**
     * Listens for PublicAcEvent on the main thread until the activity is destroyed.
     */
    private void rxBusSub() {
        RxBus.getDefault().toObserverable(PublicAcEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxBusSubscriber<PublicAcEvent>() {
                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(PublicAcEvent publicAcEvent) {
                        // onClickPosition is never reset, so each update event refreshes the most
                        // recently tapped item.
                        if (publicAcEvent.isUpdateItem() && -1 != onClickPosition) {
                            mAdapter.updateItem(publicAcEvent.getParams(), onClickPosition);
                        }
                    }
                });
    }

}
