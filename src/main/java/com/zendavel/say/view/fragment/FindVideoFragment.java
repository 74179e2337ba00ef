/*
 * Shows a three-column grid of video feeds with an optional featured-topic header, refreshed by
 * pull-to-refresh and extended page by page as the user scrolls down. A refresh posts the device
 * location, then merges the banner request with the first feed page, and each result is routed by
 * type: a Subject goes to the header and a list goes to the adapter. getFeedList replaces the
 * shared mPaginator from every response, and the scroll filter reads it to choose between the next
 * page and the end footer. Changes in scroll direction are broadcast on RxBus as MainAcEvent, and
 * FindVideoFgEvent from the bus scrolls to the top or updates the last opened item.
 */
package com.zendavel.say.view.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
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
import com.zendavel.say.data.model.Subject;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LocationUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.adapter.FindVideoAdapter;
import com.zendavel.say.view.event.FindVideoFgEvent;
import com.zendavel.say.view.event.MainAcEvent;
import com.zendavel.say.view.model.HotTopicParams;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.VideoDetailHelper;
import com.zendavel.say.view.widget.LoadingFooter;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.FragmentEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FindVideoFragment extends BaseFragment {

    private static final String TAG = "FindVideoFragment";
    @Bind(R.id.rlv_find_video)
    RecyclerView mRecyclerView;

    @Bind(R.id.ptr_main)
    PtrClassicFrameLayout ptrMain;
    private GridLayoutManager mLayoutManager;
    private FindVideoAdapter mAdapter;
    /**
     * Page state for the feed list, created once in onCreate so it outlives view recreation, and
     * overwritten with the server's paginator by each getFeedList response whose paginator parses.
     */
    private Paginator mPaginator;
    /**
     * Set in dealWithBannerData right after the header is filled and read by the header click, so
     * it holds the topic that is currently on screen.
     */
    private Subject subject;//精选专题
    /**
     * True after a downward scroll has been announced with MainAcEvent(true), so each change of
     * direction is posted once and not on every scroll event.
     */
    private boolean slideChange = false;//滑动标识

    /**
     * Set when a next-page request starts and cleared when it completes or fails; while it is true
     * the scroll filter lets no further load-more event through.
     */
    private boolean isLoading = false;//加載更多标记
    /**
     * Written by the scroll filter on each scroll event and read only there.
     */
    private int firstVisiblePosition, visibleItemCount, totalItemCount;//第一个可视、可视的item数量和item的总数


    private LoadingFooter loadingFooter;
    private SimpleDraweeView sdvBanner;//精选专题顶部图片
    private TextView tvJoinCount;//参与人数
    private TextView tvHotTitle, tvHotSubTitle;
    /**
     * Adapter position of the last item that opened the detail screen; it stays -1 until then,
     * which rxBusSub treats as nothing to update.
     */
    private int onClickPosition = -1;//记录点击的位置 -- 方便更新对应item

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPaginator = new Paginator();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_video, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Here, not in onCreateView, so that what binds until DESTROY_VIEW lives as long as
        // each view, the first one or a later one.
        initView();
        rxBusSub();
    }


    /**
     * Builds the grid with its loading footer, wires pull-to-refresh, item clicks and two scroll
     * streams, and schedules the first refresh; the streams end at DESTROY_VIEW.
     */
    private void initView() {
        loadingFooter = new LoadingFooter(mActivity);
        mLayoutManager = new GridLayoutManager(mActivity, 3);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FindVideoAdapter(mActivity);
        mAdapter.addFooterView(loadingFooter);
        mRecyclerView.setAdapter(mAdapter);


        // Every pull, including the automatic one below, first posts the location and then reloads
        // the banner and the first feed page.
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                locationAdd();
                fetchDatas();
            }
        });

        // Starts the first load 100 ms after setup by going through autoRefresh, which shows the
        // refresh indicator and runs the same handler.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh();
            }
        }, 100);


        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                Feed feed = mAdapter.getItem(position);
                /**
                 * 当本地存储不是白脸用户,并且加V状态不在浏览中时 ，弹窗提示
                 */
                if (!SPUtil.getInstance().hasShowFace() && !feed.isCanWatching()) {
                    ViewUtil.showDialogOneBtn(mActivity, R.string.nromal_can_not_watch_video, R.string.normal_i_know);
                    return;
                }
                VideoDetailParams videoDetailParams = new VideoDetailParams();
                videoDetailParams.fromFeed(feed, VideoDetailHelper.CHANNEL_FIND_VIDEO);
                videoDetailParams.setReferer("feed");
                Navigator.getInstance().navigatorToUserVideoDetail(mActivity, videoDetailParams);
                // Recorded after navigation so that a later FindVideoFgEvent with isUpdateItem can
                // refresh this row.
                onClickPosition = position;
            }
        });

        //滑动方向判断 -- 是否需要加载更多
        RxRecyclerView.scrollEvents(mRecyclerView).filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
            @Override
            public Boolean call(RecyclerViewScrollEvent event) {
                firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                // Acts only on a change of direction: events with dy 12, 8 and 5 post
                // MainAcEvent(true) once, and the first negative dy after them posts
                // MainAcEvent(false) once.
                if (event.dy() > 0 && !slideChange) {
                    slideChange = true;
                    RxBus.getDefault().post(new MainAcEvent(true));
                } else if (event.dy() < 0 && slideChange) {
                    slideChange = false;
                    RxBus.getDefault().post(new MainAcEvent(false));
                }

                // getItemCount is the adapter's total, so the loading footer and any header are
                // included, while getChildCount counts only the rows currently laid out.
                totalItemCount = mLayoutManager.getItemCount();
                visibleItemCount = mRecyclerView.getChildCount();

                LogUtil.d("------firstVisiblePosition--------" + firstVisiblePosition + "------totalItemCount----" + totalItemCount + "-------visibleItemCount----------" + visibleItemCount);

                // Passes an event only when the list is scrolling down, no page is loading and the
                // visible rows reach the end; with 30 items and 9 children, this holds once
                // firstVisiblePosition reaches 30 - 9 = 21.
                return !isLoading
                        && totalItemCount >= visibleItemCount
                        && (totalItemCount - visibleItemCount) <= firstVisiblePosition
                        && event.dy() > 0;
            }
        }).compose(this.<RecyclerViewScrollEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent event) {
                        // isLastPage reflects the paginator from the latest feed response, so once
                        // the server reports the last page the end footer is shown without a
                        // request.
                        if (mPaginator.isLastPage()) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            // toNextPage supplies the page number, and isLoading holds off further
                            // requests until loadMoreFeeds completes or fails.
                            loadMoreFeeds(mPaginator.toNextPage());
                            loadingFooter.setState(LoadingFooter.State.Loading);
                            isLoading = true;

                        }
                    }
                });


        // Pauses the shared image loader while the grid is dragged or settling and resumes it when
        // the grid goes idle.
        RxRecyclerView.scrollStateChanges(mRecyclerView)
                .compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        int newState = integer.intValue();
                        if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                            SayApplacation.frescoImageLoader.resume();
                        } else {
                            SayApplacation.frescoImageLoader.pause();
                        }
                    }
                });
    }


    /**
     * 寻找最大的位置
     */
    private int findMax(int[] lastPositions) {
        // Needs a non-empty array, because the first element seeds the maximum; for [3, 7, 5] it
        // returns 7.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    /**
     * 获取 显示专题的 头部 信息
     */
    public View getHeaderView() {
        // Each call inflates a fresh header and points the four header fields at it, so
        // setHeaderView always writes into the most recently created header.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_find_video_header, null);
        sdvBanner = (SimpleDraweeView) view.findViewById(R.id.sdv_banner);
        tvJoinCount = (TextView) view.findViewById(R.id.tv_join_count);
        tvHotTitle = (TextView) view.findViewById(R.id.tv_hot_title);
        tvHotSubTitle = (TextView) view.findViewById(R.id.tv_hot_sub_title);

        // throttleFirst keeps only the first tap of each 800 ms window, so taps at 0 ms and 300 ms
        // open the topic once; subject is read at tap time.
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        HotTopicParams params = new HotTopicParams();
                        params.fromSubject(subject);
                        Navigator.getInstance().navigatorToHotTopic(mActivity, params);
                    }
                });
        return view;

    }

    //设置 -- 显示专题的 头部 信息
    private void setHeaderView(Subject subject) {
        // A ratio of 2.45 sets the height from the width, so a banner 1080 pixels wide is about
        // 441 pixels tall.
        sdvBanner.setAspectRatio(2.45f);

        SayApplacation.frescoImageLoader.loadImage(sdvBanner, subject.getCoverImg(), false);
        // The answer count is followed directly by the join-count string resource, with no
        // separator between them.
        tvJoinCount.setText(String.format("%d%s", subject.getAnswerCount(), mActivity.getString(R.string.find_video_hot_join)));
        ViewUtil.setFakeBoldText(tvHotTitle);
        tvHotTitle.setText(subject.getTitle());
        tvHotSubTitle.setText(subject.getSubTitle());
    }

    /**
     * 获取 banner 数据
     */
    private Observable<Subject> getBannerData() {
        // For each response it emits one Subject or null: with status_code 200 the first entry of
        // subjects is parsed, an empty subjects array gives new Subject(true), and any other
        // status or a JSONException gives null.
        return Api.creatApiString("https://app.example/api/v2/subject/hots/", Api.ApiMethod.GET)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return s;
                    }
                })
                .flatMap(new Func1<String, Observable<Subject>>() {
                    @Override
                    public Observable<Subject> call(String s) {
                        Subject subject = null;
                        try {
                            JSONObject obj = new JSONObject(s);
                            int status_code = obj.getJSONObject("response").getInt("status_code");
                            if (HttpURLConnection.HTTP_OK == status_code) {

                                JSONArray array = obj.getJSONArray("subjects");
                                if (array != null && array.length() > 0) {

                                    //取出当前的专题
                                    String str = array.get(0).toString();
                                    subject = JSONUtils.fromJson(str, Subject.class);
                                } else {
                                    //data不合法 ---- 置no banner 标识
                                    subject = new Subject(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(subject);
                    }
                });
    }


    /**
     * 加载feed 数据
     */
    private Observable<List<Feed>> getFeedList(int pageNo) {
        // Sends the page number as the page parameter; a paginator that fails to parse leaves
        // mPaginator as it was, and results that fail to parse emit a null list.
        RequestParams params = new RequestParams();
        params.put("page", pageNo);
        return Api.creatApiString("https://app.example/api/v2/feeds/", Api.ApiMethod.GET, params)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            String paginatorJson = obj.getJSONObject("paginator").toString();
                            // Replacing the shared paginator here is what isLastPage and
                            // toNextPage rely on in both the refresh path and the load-more path.
                            mPaginator = JSONUtils.fromJson(paginatorJson, Paginator.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return s;
                    }
                })
                .flatMap(new Func1<String, Observable<List<Feed>>>() {
                    @Override
                    public Observable<List<Feed>> call(String s) {
                        List<Feed> feedList = null;
                        try {
                            JSONObject obj = new JSONObject(s);
                            String feedData = obj.getJSONArray("results").toString();
                            feedList = JSONUtils.fromJsonArray(feedData, new TypeToken<List<Feed>>() {
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(feedList);
                    }
                });
    }


    /**
     * 加载更多 feeds 数据
     */
    private void loadMoreFeeds(int pageNo) {
        // Appends the requested page to the grid with callbacks on the main thread; completion and
        // error both clear isLoading so scrolling can request again, and an error also shows the
        // network-error footer.
        getFeedList(pageNo)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Feed>>bindToLifecycle())
                .subscribe(new RxSubscriber<List<Feed>>() {
                    @Override
                    public void doOnCompleted() {
                        isLoading = false;
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        isLoading = false;
                        loadingFooter.setState(LoadingFooter.State.NetWorkError);
                    }

                    @Override
                    public void doOnNext(List<Feed> feeds) {
                        mAdapter.addData(feeds);
                    }
                });
    }


    /**
     * 获取 精选专题 和 feed 数据
     */
    private void fetchDatas() {
        // toFirstPage supplies the first page number, so a refresh restarts paging; merge runs
        // both requests together, emits their results in arrival order, and ends on the first
        // error from either one.
        Observable.merge(
                getBannerData(),
                getFeedList(mPaginator.toFirstPage()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    public void doOnCompleted() {
                        // Completion and error both close the refresh indicator, including the one
                        // opened by autoRefresh.
                        if (ptrMain.isRefreshing()) {
                            ptrMain.refreshComplete();
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        if (ptrMain.isRefreshing()) {
                            ptrMain.refreshComplete();
                        }
                    }

                    @Override
                    public void doOnNext(Object object) {
                        // Anything else is the feed list. A failed banner or feed response emits
                        // null, which leaves the grid as it is.
                        if (object instanceof Subject) {//精选专题
                            dealWithBannerData((Subject) object);

                        } else if (object != null) {//feeds
                            // setNewData replaces the whole list and drops any pages loaded
                            // before.
                            mAdapter.setNewData((List<Feed>) object);
                        }
                    }
                });

    }

    /**
     * 根据banner数据返回不同状态
     */
    private void dealWithBannerData(Subject sub) {
        // Adds the header at most once, judged by the adapter's header count, and removes it when
        // there is no topic; the add runs getHeaderView, which sets the fields setHeaderView
        // writes to, before the first fill.
        if (sub.isNoBanner()) {
            if (mAdapter.getHeaderLayoutCount() > 0) {
                mAdapter.removeAllHeaderView();
            }
        } else {
            if (mAdapter.getHeaderLayoutCount() <= 0) {
                mAdapter.addHeaderView(getHeaderView());
            }
            setHeaderView(sub);
            subject = sub;
        }

    }

    //监听回到顶部 or 刷新点击的item
    private void rxBusSub() {
        // Both actions act on the current view, so the subscription ends at DESTROY_VIEW; the
        // error handler is empty, so errors from the bus are dropped.
        RxBus.getDefault().toObserverable(FindVideoFgEvent.class)
                .subscribeOn(Schedulers.io())
                .compose(this.<FindVideoFgEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxBusSubscriber<FindVideoFgEvent>() {
                    @Override
                    public void doOnNext(FindVideoFgEvent event) {
                        if (event.isSmoothTop()) {//跳转到顶部
                            mRecyclerView.smoothScrollToPosition(0);
                        } else if (event.isUpdateItem() && -1 != onClickPosition) {//刷新 -- 更新点击的item
                            // Passes the event's params to the adapter for the row recorded when
                            // the detail screen was opened.
                            mAdapter.updateItem(event.getParams(), onClickPosition);
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }
                });
    }


    /**
     * Reads the current location from LocationUtils and posts its longitude and latitude without
     * tying the request to the fragment lifecycle.
     */
    private void locationAdd() {

        Location location = LocationUtils.getLocation(mActivity);
        LogUtil.i(TAG, location == null ? "----location is null----" : "----location is not null----------");
        // Nothing is sent without a location, and the response of the post, or its failure, is ignored.
        if (location != null) {

            RequestParams apiParams = new RequestParams();
            apiParams.put("lon", location.getLongitude());
            apiParams.put("lat", location.getLatitude());
            Api.creatApiString("https://app.example/api/v2/user/location/add/", Api.ApiMethod.POST, apiParams)
                    .subscribe(new RxSubscriber<String>() {
                    });
        }
    }


    @Override
    public void onDestroyView() {
        // After ButterKnife.unbind, mRecyclerView and ptrMain are null, which is why the streams
        // that touch them end at DESTROY_VIEW.
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
