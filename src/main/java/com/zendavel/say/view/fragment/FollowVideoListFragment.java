/*
 * Shows followed users' videos in a three-column staggered grid, with a header of online-user
 * avatars and a loading footer, fetched page by page from the follow-answers endpoint.
 * onViewCreated builds the list, requests the current page and subscribes to bus events.
 * Pull-to-refresh, scrolling near the end and becoming visible after a refresh flag all lead to
 * getFollowUserAnswers. That method replaces mPaginator from each response and then either
 * replaces or appends the adapter data. isLoading, isRefreshPage and slideChange are shared
 * between the scroll stream, the request pipeline, the bus handler and setUserVisibleHint.
 */
package com.zendavel.say.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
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
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.adapter.FollowVideoListAdapter;
import com.zendavel.say.view.event.FollowVideoFgEvent;
import com.zendavel.say.view.event.HotVideoFgEvent;
import com.zendavel.say.view.event.MainAcEvent;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.VideoDetailHelper;
import com.zendavel.say.view.widget.LoadingFooter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.trello.rxlifecycle.FragmentEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 顾客端-----关注视频列表
 */
public class FollowVideoListFragment extends BaseFragment {

    private static final String TAG = "FollowVideoListFragment";
    @Bind(R.id.rlv_follow_video)
    RecyclerView mRecyclerView;
    @Bind(R.id.ptr_main)
    PtrClassicFrameLayout ptrMain;
    @Bind(R.id.tv_follow_video_none)
    TextView tvFollowVideoNone;
    /**
     * True only from a scroll-triggered next-page request until that request terminates. While
     * true, the scroll filter cannot start another page load.
     */
    private boolean isLoading = false;
    /**
     * Set by pull-to-refresh or by a refresh bus event, and cleared when a request terminates,
     * which also posts the follow notification. While it is set, becoming visible reloads page
     * one.
     */
    private boolean isRefreshPage = false;
    private FollowVideoListAdapter mAdapter;
    /**
     * Created in onCreate so it outlives view recreation. Each follow-answers response then
     * replaces it with the paginator parsed from that response.
     */
    private Paginator mPaginator;
    /**
     * Remembers which MainAcEvent was posted last, so the scroll filter posts only when the scroll
     * direction flips, not on every scroll event.
     */
    private boolean slideChange = false;
    private int totalItemCount;
    /**
     * Header avatar slots, looked up in getHeaderView and filled by setheaderData.
     */
    private SimpleDraweeView sdvAvatar01;
    private SimpleDraweeView sdvAvatar02;
    private SimpleDraweeView sdvAvatar03;
    private SimpleDraweeView sdvAvatar04;
    private SimpleDraweeView sdvAvatar05;
    private StaggeredGridLayoutManager mLayoutManager;
    private LoadingFooter loadingFooter;

    /**
     * One first-visible position per column, allocated on the first scroll event and refilled in
     * place afterwards.
     */
    private int[] firstVisibleItemPosition;
    private int firstVisiblePosition;
    private int visibleItemCount;
    /**
     * Adapter position of the last opened video, -1 until one is opened. Update events are applied
     * only to this row.
     */
    private int onClickPosition = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPaginator = new Paginator();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_video_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Here, not in onCreateView, so that what binds until DESTROY_VIEW lives as long as
        // each view, the first one or a later one.
        initView();
        // Asks for the page the fragment-scoped paginator currently holds, so a recreated view
        // requests that page again rather than resetting.
        getFollowUserAnswers(mPaginator.getPageNo());
        rxBusSub();
    }

    private void initView() {

        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Marks the request as a refresh, so its doOnTerminate clears the flag and posts
                // the follow notification.
                isRefreshPage = true;
                getFollowUserAnswers(mPaginator.toFirstPage());
            }
        });

        loadingFooter = new LoadingFooter(mActivity);
        // Three columns, so findFirstVisibleItemPositions later fills three entries.
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FollowVideoListAdapter(mActivity);
        mAdapter.addHeaderView(getHeaderView());
        mAdapter.addFooterView(loadingFooter);
        mRecyclerView.setAdapter(mAdapter);
        // Called after addHeaderView, because setheaderData writes into the avatar views that
        // getHeaderView stored.
        getOnlineUsersTops();

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a shown face, an unwatchable feed only gets a dialog; nothing opens and
                // onClickPosition keeps its previous value.
                Feed feed = mAdapter.getItem(position);
                /**未露脸且该视频不可观看时只提示*/
                if(!SPUtil.getInstance().hasShowFace() && !feed.isCanWatching()){
                    ViewUtil.showDialogOneBtn(mActivity,R.string.nromal_can_not_watch_video,R.string.normal_i_know);
                    return;
                }

                    VideoDetailParams videoDetailParams = new VideoDetailParams();
                    videoDetailParams.fromFeed(feed, VideoDetailHelper.CHANNEL_FOLLOW_VIDEO);
                    videoDetailParams.setReferer("feed");
                    Navigator.getInstance().navigatorToUserVideoDetail(mActivity, videoDetailParams);
                // Recorded so that a later FollowVideoFgEvent update can patch this row in place.
                onClickPosition = position;
            }
        });
        /**
         * 使用RxRecyclerView
         */
        RxRecyclerView.scrollEvents(mRecyclerView)
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent recyclerViewScrollEvent) {

                        // Allocated lazily because the layout manager's span count is read here,
                        // on the first scroll.
                        if (null == firstVisibleItemPosition) {
                            firstVisibleItemPosition = new int[mLayoutManager.getSpanCount()];
                        }

                        mLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPosition);
                        // The largest per-column value is used; for example, columns at 15, 16 and
                        // 18 give 18.
                        firstVisiblePosition = findMax(firstVisibleItemPosition);

                        /**静默处理滑动time*/
                        if (recyclerViewScrollEvent.dy() > 0 && !slideChange) {
                            // Reached only on the first downward scroll since the last upward one.
                            // The else branch mirrors it, so each change of direction posts
                            // exactly one MainAcEvent.
                            slideChange = true;
                            RxBus.getDefault().post(new MainAcEvent(true));
                        } else if (recyclerViewScrollEvent.dy() < 0 && slideChange) {
                            slideChange = false;
                            RxBus.getDefault().post(new MainAcEvent(false));
                        }

                        totalItemCount = mLayoutManager.getItemCount();
                        visibleItemCount = mRecyclerView.getChildCount();

                        LogUtil.d("------firstVisiblePosition--------" + firstVisiblePosition + "------totalItemCount----" + totalItemCount + "-------visibleItemCount----------" + visibleItemCount);
                        // Passes when no load is running, the scroll is downward and the grid is
                        // near its end. Example: 30 items, 12 children on screen and a largest
                        // first-visible position of 18 give 30 - 12 = 18 ≤ 18, which passes; at 17
                        // it does not.
                        return (!isLoading && totalItemCount >= visibleItemCount && (totalItemCount - visibleItemCount) <= firstVisiblePosition && recyclerViewScrollEvent.dy() > 0);
                    }
                })
                .compose(this.<RecyclerViewScrollEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent recyclerViewScrollEvent) {

                        /**
                         * 加载下一页数据
                         */
                        if (mPaginator.isLastPage()) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                            return;
                        }
                        // isLoading stays true until this request's doOnTerminate clears it, on
                        // success or error.
                        getFollowUserAnswers(mPaginator.toNextPage());
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        isLoading = true;
                    }
                });


        /**
         * 使用RxRecycleView 的 滑动状态 快速滑动停止  重新加载图片
         */
        RxRecyclerView.scrollStateChanges(mRecyclerView)
                .compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Image loading is paused for any dragging or settling state and resumed
                        // only when scrolling is idle.
                        if (integer == RecyclerView.SCROLL_STATE_IDLE) {
                            SayApplacation.frescoImageLoader.resume();
                        } else {
                            SayApplacation.frescoImageLoader.pause();
                        }
                    }
                });
    }

    /**
     * 列表头部：在线用户头像
     */
    public View getHeaderView() {
        // Inflated without a parent, so the layout root's own layout params are not applied.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_follow_video_list_header, null);
        sdvAvatar01 = (SimpleDraweeView) view.findViewById(R.id.sdv_avatar_01);
        sdvAvatar02 = (SimpleDraweeView) view.findViewById(R.id.sdv_avatar_02);
        sdvAvatar03 = (SimpleDraweeView) view.findViewById(R.id.sdv_avatar_03);
        sdvAvatar04 = (SimpleDraweeView) view.findViewById(R.id.sdv_avatar_04);
        sdvAvatar05 = (SimpleDraweeView) view.findViewById(R.id.sdv_avatar_05);
        // The whole header, not each avatar, opens the playing-users screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Navigator.getInstance().navigatorToPlayingUsers(mActivity);
            }
        });
        return view;
    }

    /**
     * 获取在线用户前五名头像
     */
    private void getOnlineUsersTops() {
        Api.creatApiString("https://app.example/api/v2/user/online_users/top5/", Api.ApiMethod.GET)
                .map(new Func1<String, List<String>>() {
                    @Override
                    public List<String> call(String s) {
                        // Stays null when status_code is not 200, when the top-level datas array
                        // is empty, or when parsing throws. doOnNext then leaves the header alone.
                        List<String> list = null;
                        try {
                            JSONObject obj = new JSONObject(s);
                            JSONObject res = obj.getJSONObject("response");
                            if (200 == res.getInt("status_code")) {
                                JSONArray arrObj = obj.getJSONArray("datas");
                                if (arrObj != null && arrObj.length() > 0) {
                                    list = JSONUtils.fromJsonArray(arrObj.toString(),
                                            new TypeToken<List<String>>() {
                                            });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<String>>bindToLifecycle())
                .subscribe(new RxSubscriber<List<String>>() {
                    @Override
                    public void doOnCompleted() {
                    }

                    @Override
                    public void doOnError(Throwable e) {
                    }

                    @Override
                    public void doOnNext(List<String> list) {
                        if (list != null) {
                            setheaderData(list);
                        }
                    }
                });
    }

    /**
     * 按数量加载头像，多余的位置隐藏
     */
    private void setheaderData(List<String> list) {
        // Fills slots in order and hides unused ones with INVISIBLE, so they keep their space; for
        // example, 3 URLs load avatars 1–3 and hide 4 and 5. Entries past the fifth are ignored,
        // and an empty list changes nothing, though the caller passes null instead.
        if (list.size() >= 5) {
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar01, list.get(0));
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar02, list.get(1));
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar03, list.get(2));
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar04, list.get(3));
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar05, list.get(4));
        } else if (list.size() == 4) {
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar01, list.get(0));
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar02, list.get(1));
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar03, list.get(2));
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar04, list.get(3));
            sdvAvatar05.setVisibility(View.INVISIBLE);
        } else if (list.size() == 3) {
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar01, list.get(0));
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar02, list.get(1));
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar03, list.get(2));
            sdvAvatar04.setVisibility(View.INVISIBLE);
            sdvAvatar05.setVisibility(View.INVISIBLE);
        } else if (list.size() == 2) {
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar01, list.get(0));
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar02, list.get(1));
            sdvAvatar03.setVisibility(View.INVISIBLE);
            sdvAvatar04.setVisibility(View.INVISIBLE);
            sdvAvatar05.setVisibility(View.INVISIBLE);
        } else if (list.size() == 1) {
            SayApplacation.frescoImageLoader.loadVideoImage(sdvAvatar01, list.get(0));
            sdvAvatar02.setVisibility(View.INVISIBLE);
            sdvAvatar03.setVisibility(View.INVISIBLE);
            sdvAvatar04.setVisibility(View.INVISIBLE);
            sdvAvatar05.setVisibility(View.INVISIBLE);
        }
    }

    /**
     *顾客端----关注视频列表
     */
    private void getFollowUserAnswers(final int pageNo) {
        LogUtil.d(TAG, "---------------pageNo------------" + pageNo);
        RequestParams apiParams = new RequestParams();
        // The page number comes from the caller; the response's own paginator then replaces
        // mPaginator.
        apiParams.put("page", pageNo);
        Api.creatApiString("https://app.example/api/v2/follow_user_answers/", Api.ApiMethod.GET, apiParams)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        JSONObject paginatorObj = null;
                        try {
                            paginatorObj = new JSONObject(s).getJSONObject("paginator");
                            // Runs before the items are parsed and before observeOn, so mPaginator
                            // is reassigned on the thread the request emits on. If the paginator
                            // object is missing, the old one stays.
                            mPaginator = JSONUtils.fromJson(paginatorObj.toString(), Paginator.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return s;
                    }
                })
                .flatMap(new Func1<String, Observable<List<Feed>>>() {
                    @Override
                    public Observable<List<Feed>> call(String json) {
                        // Null when status_code is not 200, when results is empty, or when parsing
                        // throws; doOnNext treats null as no items.
                        List<Feed> list = null;

                        try {
                            JSONObject obj = new JSONObject(json);
                            JSONObject res = obj.getJSONObject("response");
                            if (200 == res.getInt("status_code")) {
                                JSONArray array = obj.getJSONArray("results");
                                if (array != null && array.length() > 0) {
                                    list = JSONUtils.fromJsonArray(array.toString(),
                                            new TypeToken<List<Feed>>() {
                                            });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        Log.d(TAG, "------------doOnTerminate-------------");
                        /**
                         * 执行完刷新完成任务
                         */
                        if (ptrMain.isRefreshing()) ptrMain.refreshComplete();
                        isLoading = false;
                        // Whichever request ends first while the flag is set clears it and posts
                        // the follow notification once.
                        if (isRefreshPage) {
                            isRefreshPage = false;
                            RxBus.getDefault().post(new HotVideoFgEvent(HotVideoFgEvent.OPERATE_FOLLOW_NOTIFY, true));
                        }

                    }
                })
                .compose(this.<List<Feed>>bindToLifecycle())
                .subscribe(new RxSubscriber<List<Feed>>() {
                    @Override
                    public void doOnCompleted() {
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // Rows already shown stay as they are; only the footer switches to its
                        // network-error state.
                        loadingFooter.setState(LoadingFooter.State.NetWorkError);
                    }

                    @Override
                    public void doOnNext(List<Feed> feeds) {

                        // No items on page 1 swap the list for the empty-state text. On a later
                        // page they change nothing, so the footer keeps its last state.
                        if (feeds == null) {
                            if (1 == pageNo) {
                                mRecyclerView.setVisibility(View.GONE);
                                tvFollowVideoNone.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        if (1 == pageNo) {
                            // Page 1 replaces every row and brings the list back if the empty
                            // state had hidden it; any other page appends.
                            mAdapter.setNewData(feeds);
                            if (!mRecyclerView.isShown()) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                tvFollowVideoNone.setVisibility(View.GONE);
                            }
                            return;
                        }
                        mAdapter.addData(feeds);
                    }
                });

    }

    /**
     * 订阅事件
     */
    private void rxBusSub() {
        LogUtil.d(TAG, "---------rxSub---------------");
        // Delivery is moved to the main thread because every branch touches views or adapter data.
        RxBus.getDefault().toObserverable(FollowVideoFgEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FollowVideoFgEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxBusSubscriber<FollowVideoFgEvent>() {
                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(FollowVideoFgEvent event) {

                        /**
                         * 标记刷新，可见时回到首页
                         */
                        if (event.isRefresh()) {
                            // Only sets the flag; page one is reloaded when this page next becomes
                            // visible.
                            isRefreshPage = true;
                        } else if (event.isSmoothTop()) {
                            /**
                             * 等同于回到顶部
                             */
                            mRecyclerView.smoothScrollToPosition(0);
                        } else if (event.isUpdateItem() && -1 != onClickPosition) {
                            // The branches are exclusive and checked in order, so an event marked
                            // both refresh and update only sets the flag.
                            mAdapter.updateItem(event.getParams(), onClickPosition);
                        }

                        LogUtil.d(TAG, "---------rxSub-------isRefreshPage--------" + isRefreshPage);
                    }
                });
    }

    /**
     * 判断当前是否可见
     *
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            /**
             * 静默处理  主页头部
             */
            RxBus.getDefault().post(new MainAcEvent(false));
            // Posting MainAcEvent(false) and resetting slideChange means the next downward scroll
            // here posts MainAcEvent(true) again.
            slideChange = false;
            if (isRefreshPage) {
                // Reloads page one if a refresh was requested; the flag stays set until that
                // request terminates.
                getFollowUserAnswers(mPaginator.toFirstPage());
            }
            LogUtil.d(TAG, "-----------1---------------" + isVisibleToUser);
        }

    }

    /**
     * 取数组中的最大值
     */
    private int findMax(int[] lastPositions) {
        // Expects a non-empty array; here it always has one slot per column, three.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls mRecyclerView, ptrMain and tvFollowVideoNone, so nothing running after this point
        // may touch them.
        ButterKnife.unbind(this);
    }
}
