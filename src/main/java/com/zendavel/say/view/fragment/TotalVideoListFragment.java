/*
 * Shows a two-column staggered grid of video feeds with pull-to-refresh and load-more paging. The
 * first page is fetched, in random order, when the view is created and on each pull; scrolling to
 * the end of the list fetches the next page from the shared paginator, which each response
 * replaces. Scroll events also report direction changes on the event bus, and bus events coming
 * back either scroll the list to the top or update the counts of the last tapped item. The
 * isLoading flag and the refreshing state keep load-more requests from overlapping each other or a
 * refresh.
 */
package com.zendavel.say.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxBusSubscriber;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Feed;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.view.adapter.TotalVideoListAdapter;
import com.zendavel.say.view.event.HotVideoFgEvent;
import com.zendavel.say.view.event.MainAcEvent;
import com.zendavel.say.view.event.TotalVideoFgEvent;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.VideoDetailHelper;
import com.zendavel.say.view.widget.LoadingFooter;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.trello.rxlifecycle.FragmentEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class TotalVideoListFragment extends BaseFragment {


    @Bind(R.id.rlv_total_video)
    RecyclerView mRecyclerView;

    @Bind(R.id.ptr_main)
    PtrClassicFrameLayout ptrMain;

    private TotalVideoListAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private LoadingFooter loadingFooter;
    /**
     * Created once in onCreate, so it outlives view recreation; each feed response overwrites it
     * with the paginator the server returned, and the next-page request reads from it.
     */
    private Paginator paginator;

    private final static String TAG = "TotalVideoListFragment";

    /**
     * Holds one last-visible position per span column and is sized lazily on the first scroll
     * event.
     */
    private int[] lastVisibleItemPosition;

    /**
     * Passed as random to ask for a numbered page; any other value is sent as the random
     * parameter, with no page.
     */
    private static final int NO_PULL_TO_FRESH = -1;
    private static final int RANDOM = 1;

    /**
     * True while a next-page request is in flight, so the scroll filter starts no second one; it
     * is cleared on completion or error.
     */
    private boolean isLoading = false;

    /**
     * Stays -1 until an item is tapped, and bus count updates are ignored while it is -1.
     */
    private int onClickPosition = -1; //点击的item位置；

    /**
     * True after an upward scroll has been reported, so each direction change posts one
     * MainAcEvent rather than one per scroll event.
     */
    private boolean slideChange = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paginator = new Paginator();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_total_video_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Here, not in onCreateView, so that what binds until DESTROY_VIEW, or to the lifecycle,
        // lives as long as each view, the first one or a later one.
        initView();
        // A fresh view starts from the first page in random order.
        getFeedList(paginator.toFirstPage(), RANDOM);
        rxBusSub();
    }


    private void initView() {
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the first page and also refreshes the unread notification count.
                getFeedList(paginator.toFirstPage(),RANDOM);
                notifyUnReadCount();
            }
        });
        loadingFooter = new LoadingFooter(mActivity);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new TotalVideoListAdapter(mActivity);
        // The footer sits after the feed items, so reaching it is what the load-more filter
        // detects.
        mAdapter.addFooterView(loadingFooter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data; it is kept in onClickPosition so counts
                // sent back on the bus update this item.
                Feed feed = mAdapter.getItem(position);
                VideoDetailParams params = new VideoDetailParams();
                params.fromFeed(feed, VideoDetailHelper.CHANNEL_TOTAL_VIDEO);
                params.setReferer("feed");
                Navigator.getInstance().navigatorToUserVideoDetail(mActivity, params);
                onClickPosition = position;
            }
        });

        RxRecyclerView.scrollEvents(mRecyclerView)
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // Allocated here because the span count comes from the layout manager;
                        // with 2 spans it has two slots.
                        if (lastVisibleItemPosition == null) {
                            lastVisibleItemPosition = new int[mLayoutManager.getSpanCount()];
                        }
                        mLayoutManager.findLastVisibleItemPositions(lastVisibleItemPosition);
                        int pastVisiblesItems = findMax(lastVisibleItemPosition);
                        // Direction is reported only on a change: the first upward scroll posts
                        // true, and only a later downward scroll posts false, whatever the filter
                        // then returns.
                        if (recyclerViewScrollEvent.dy() > 0 && !slideChange) {
                            LogUtil.d(TAG, "-----------上滑----------------");
                            slideChange = true;
                            RxBus.getDefault().post(new MainAcEvent(true));

                        } else if (recyclerViewScrollEvent.dy() < 0 && slideChange) {
                            LogUtil.d(TAG, "-----------下滑----------------");
                            slideChange = false;
                            RxBus.getDefault().post(new MainAcEvent(false));
                        }
                        // Passes only when the furthest visible position reaches past the loaded
                        // feeds and no page load or refresh is running. Example: with 20 feeds at
                        // positions 0 to 19, the event passes once a column shows position 20 or
                        // more.
                        return !(pastVisiblesItems < mAdapter.getData().size() || isLoading || ptrMain.isRefreshing());
                    }
                })
                .compose(this.<RecyclerViewScrollEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // On the last page the footer just shows the end, and no request is made.
                        if (paginator.isLastPage()) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Loading);
                            getFeedList(paginator.toNextPage(), NO_PULL_TO_FRESH);
                            // Set here and cleared by the request's completion or error callback;
                            // until then the filter drops further scroll events.
                            isLoading = true;
                        }
                    }
                });
        // Image loading is paused while the list moves and resumed once it settles to idle.
        RxRecyclerView.scrollStateChanges(mRecyclerView)
                .compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == RecyclerView.SCROLL_STATE_IDLE) {
                            SayApplacation.frescoImageLoader.resume();
                        } else {
                            SayApplacation.frescoImageLoader.pause();
                        }

                    }
                });
    }

    /**
     * 获取视频动态
     *
     * @param random 1: 随机排序； -1不为随机；
     */
    private void getFeedList(final int pageNo, final int random) {
        RequestParams params = new RequestParams();
        // Load-more sends only the page number; a first-page load sends only random=1 and no page
        // number.
        if (NO_PULL_TO_FRESH == random) {
            params.put("page", pageNo);
        } else {
            params.put("random", random);
        }
        // The mapping step stores the response's paginator and returns only the results array as
        // text, or null when either key is missing.
        Api.creatApiJson("https://app.example/api/v2/feeds/", Api.ApiMethod.GET, params)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                        String s = null;
                        try {
                            JSONObject obj = new JSONObject(jsonElement.toString());
                            String pag = obj.getJSONObject("paginator").toString();
                            paginator = JSONUtils.fromJson(pag, Paginator.class);
                            s = obj.getJSONArray("results").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return s;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnNext(String s) {
                        List<Feed> feedList = JSONUtils.fromJsonArray(s, new TypeToken<List<Feed>>() {
                        });
                        // The first page replaces the list and ends the pull animation; later
                        // pages are appended.
                        if (1 == pageNo) {
                            // A failed response parses to null, and the list stays as it is.
                            if (feedList != null) mAdapter.setNewData(feedList);
                            ptrMain.refreshComplete();
                        } else {
                            mAdapter.addData(feedList);
                        }
                    }

                    @Override
                    public void doOnCompleted() {
                        // Clearing here lets the next scroll to the end start another page load.
                        isLoading = false;
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        isLoading = false;
                        // A failed refresh still has to stop the pull animation, and a failed
                        // later page shows a network error in the footer.
                        if (ptrMain.isRefreshing()) {
                            ptrMain.refreshComplete();
                        }
                        if (1 != pageNo) {
                            loadingFooter.setState(LoadingFooter.State.NetWorkError);
                        }
                    }
                });
    }

    /**
     * 获取未读消息条数，并发送HotVideoFgEvent
     */
    private void notifyUnReadCount() {
        // Reads results.notify_count and posts it on the bus as a clear flag: a count of 0 or less
        // means clear, so 3 unread posts clear as false. Parse errors and request errors are
        // dropped.
        Api.creatApiJson("https://app.example/api/v2/notifcation/unread/count/", Api.ApiMethod.GET)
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
                    public void doOnNext(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            int notifyCount = obj.getJSONObject("results").getInt("notify_count");
                            LogUtil.d(TAG, "notifyCount = " + notifyCount);
                            boolean clear = notifyCount <= 0;
                            RxBus.getDefault().post(new HotVideoFgEvent(HotVideoFgEvent.OPERATE_NOTICE_NOTIFY, clear));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }
                });
    }

    private void rxBusSub() {
        LogUtil.d(TAG, "---------rxBusSub---------------");
        RxBus.getDefault().toObserverable(TotalVideoFgEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TotalVideoFgEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxBusSubscriber<TotalVideoFgEvent>() {
                    @Override
                    public void doOnNext(TotalVideoFgEvent totalVideoFgEvent) {
                        // A smooth-top event scrolls back to the first item; any other event
                        // carries like, watch and comment counts for the item last tapped.
                        if (totalVideoFgEvent.isSmoothTop()) {  //回滚到顶部的事件；
                            mRecyclerView.smoothScrollToPosition(0);
                        } else {
                            if (-1 != onClickPosition) {
                                mAdapter.updateItemByPosition(totalVideoFgEvent.getLikeCount(), totalVideoFgEvent.getWatchCount(), totalVideoFgEvent.getCommentCount(),
                                        onClickPosition);
                            }
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it reports the downward state and resets slideChange,
        // so the next upward scroll is reported again.
        if (isVisibleToUser) {
            RxBus.getDefault().post(new MainAcEvent(false));
            slideChange = false;
            LogUtil.d(TAG, "-----------1---------------" + isVisibleToUser);
        }
    }

    /**
     * Returns the largest entry; the array must hold at least one value, which the span-sized
     * array does. Example: {7, 9} gives 9.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private int findMin(int[] lastPositions) {
        int min = lastPositions[0];
        for (int value : lastPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is destroyed, so a later onCreateView binds
        // fresh ones.
        ButterKnife.unbind(this);
    }
}
