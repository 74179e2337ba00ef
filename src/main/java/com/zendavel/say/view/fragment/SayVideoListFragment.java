/*
 * Shows video feeds from the feeds endpoint in a two-column staggered grid, one page at a time.
 * onViewCreated asks for a random first page, and pull-to-refresh starts over with the same
 * request. Scrolling near the end then asks for numbered pages until the page count from the
 * server is reached. pageNo, totalPageNUm and isLoading are shared between the scroll handler and
 * the request callbacks, so scroll-triggered loads never overlap. Tapping an item opens its detail
 * screen and remembers its position, so a later SayVideoFgEvent can update that item's watch
 * count; changes of scroll direction are posted to the main activity as MainAcEvent.
 */
package com.zendavel.say.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxBusSubscriber;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Feed;
import com.zendavel.say.utils.GsonUtil;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.view.adapter.TotalVideoListAdapter;
import com.zendavel.say.view.event.MainAcEvent;
import com.zendavel.say.view.event.SayVideoFgEvent;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.VideoDetailHelper;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.FragmentEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SayVideoListFragment extends BaseFragment{
    @Bind(R.id.rlv_total_video)
    RecyclerView mRecyclerView;

    @Bind(R.id.ptr_main)
    PtrClassicFrameLayout ptrMain;

    @Bind(R.id.ib_title)
    ImageButton ibTitle;

    private TotalVideoListAdapter mAdapter;

    /**
     * Reused buffer for the last visible position in each column. It is created on the first
     * scroll event and sized to the span count, which is 2.
     */
    private int[] lastVisibleItemPosition;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Page count from the paginator of the latest response. It starts at 0, so no next page is
     * asked for before a first response has arrived.
     */
    private int totalPageNUm;
    /**
     * Page last asked for. Refresh resets it to 1, and a failed later page steps it back one.
     */
    private int pageNo = 1;
    /**
     * True while a scroll-triggered page load runs; the scroll filter drops events until the
     * request completes or fails.
     */
    private boolean isLoading = false;

    /**
     * Adapter position of the last tapped item, or -1 before any tap. rxBusSub compares it with
     * NO_PULL_TO_FRESH, which has the same value.
     */
    private int onClickPosition = -1;

    /**
     * Modes for getFeedList: NO_PULL_TO_FRESH sends the page number, and any other value is sent
     * as the random parameter.
     */
    private static final int NO_PULL_TO_FRESH = -1;
    private static final int RANDOM = 1;
    /**
     * True after a downward scroll has been reported, so each change of direction posts one
     * MainAcEvent rather than one per scroll event.
     */
    private boolean slideChange = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_say_video_list, container, false);
        // Views must be bound before initView, because it uses every bound field.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load uses the random request rather than page 1 by number; pageNo stays 1, so
        // the result replaces the adapter data.
        getFeedList(pageNo,RANDOM);
        rxBusSub();
    }

    private void initView() {
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // With pageNo at 1, doOnNext replaces the list and ends the refresh indicator.
                pageNo = 1;
                getFeedList(pageNo, RANDOM);
            }
        });

        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new TotalVideoListAdapter(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        // A child-view click on an item opens the detail screen for that feed; the position is
        // kept for the watch count update in rxBusSub.
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                VideoDetailParams detailParams = new VideoDetailParams();
                detailParams.fromFeed(mAdapter.getItem(position), VideoDetailHelper.CHANNEL_SAY_VIDEO);
                detailParams.setReferer("feed");
                Navigator.getInstance().navigatorToUserVideoDetail(getActivity(), detailParams);
                onClickPosition = position;
            }
        });

        // Scroll events are handled until the view is destroyed. The filter reports direction on
        // every event but passes only events that may load a page.
        RxRecyclerView.scrollEvents(mRecyclerView)
                .compose(this.<RecyclerViewScrollEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // Tell the main activity about the scroll direction, then let the event
                        // through when the list end is near and no page is loading.
                        if (recyclerViewScrollEvent.dy() > 0 && !slideChange) {
                            slideChange = true;
                            RxBus.getDefault().post(new MainAcEvent(true));
                        } else if (recyclerViewScrollEvent.dy() < 0 && slideChange) {
                            slideChange = false;
                            RxBus.getDefault().post(new MainAcEvent(false));
                        }

                        if (lastVisibleItemPosition == null) {
                            lastVisibleItemPosition = new int[mLayoutManager.getSpanCount()];
                        }

                        // Fills the buffer with the last visible position of each column; the
                        // larger one is used because staggered columns end at different positions.
                        mLayoutManager.findLastVisibleItemPositions(lastVisibleItemPosition);
                        int lastPosition = findMax(lastVisibleItemPosition);
                        // Example: with 20 items and the furthest column at position 16, 16 < 20 -
                        // 4 is false, so the event passes if nothing is loading; at position 15 it
                        // is dropped.
                        return !(lastPosition < (mAdapter.getItemCount() - 4)
                                || isLoading);
                    }
                })
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // isLoading is set before the request, so further scroll events are
                        // filtered out until it ends.
                        if (pageNo < totalPageNUm) {
                            isLoading = true;
                            pageNo++;
                            getFeedList(pageNo, NO_PULL_TO_FRESH);
                        }
                    }
                });

        // Title clicks scroll the list back to the top; throttleFirst keeps only the first click
        // in each 800 ms window.
        RxView.clicks(ibTitle)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                });
    }

    /**
     * Requests one page of feeds and, on the main thread, replaces or extends the adapter data.
     * pageNo decides between replace (1) and append, while random decides whether the request
     * carries the page number or random=1 with no page.
     */
    private void getFeedList(final int pageNo, int random) {
        RequestParams params = new RequestParams();

        if (NO_PULL_TO_FRESH == random){
            params.put("page", pageNo);
        }else {
            params.put("random", random);
        }

        Api.creatApiJson("https://app.example/api/v2/feeds/", Api.ApiMethod.GET, params)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                        // Stores num_pages from the paginator object in totalPageNUm as a side
                        // effect, and passes on only the results array as a JSON string.
                        JsonObject asJsonObject = jsonElement.getAsJsonObject();

                        JsonObject paginator = asJsonObject.getAsJsonObject("paginator");
                        totalPageNUm = GsonUtil.getInt(paginator, "num_pages");

                        return asJsonObject.get("results").toString();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {
                        // Clears the flag set by the scroll handler; after a refresh or the first
                        // load it was already false.
                        isLoading = false;
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        isLoading = false;
                        // A failed page is asked for again on the next scroll, unless a refresh
                        // has started over since.
                        if (1 != pageNo && pageNo == SayVideoListFragment.this.pageNo) {
                            // Example: page 3 fails while pageNo is 3, so pageNo goes back to 2
                            // and the next qualifying scroll asks for page 3 again.
                            SayVideoListFragment.this.pageNo--;
                        }
                        // Without this, a failed first page or refresh would leave the
                        // pull-to-refresh indicator spinning.
                        if (ptrMain.isRefreshing()) {
                            ptrMain.refreshComplete();
                        }
                    }

                    @Override
                    public void doOnNext(String results) {
                        List<Feed> feeds = JSONUtils.fromJsonArray(results, new TypeToken<List<Feed>>() { });
                        // pageNo here is this request's parameter, so a page-1 response replaces
                        // the data even if a later page was asked for since.
                        if (1 == pageNo) {
                            mAdapter.setNewData(feeds);
                            ptrMain.refreshComplete();
                        } else {
                            mAdapter.addData(feeds);
                        }
                    }
                });

    }

    /**
     * Returns the largest of the per-column last visible positions. It reads index 0, so the array
     * must not be empty; the two-span buffer never is.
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

    private void rxBusSub() {
        // Listens until the view is destroyed; each SayVideoFgEvent updates the watch count of the
        // item tapped last, if there is one.
        RxBus.getDefault().toObserverable(SayVideoFgEvent.class)
                .subscribeOn(Schedulers.io())
                .compose(this.<SayVideoFgEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxBusSubscriber<SayVideoFgEvent>() {
                    @Override
                    public void doOnError(Throwable e) {}

                    @Override
                    public void doOnNext(SayVideoFgEvent sayVideoFgEvent) {
                        // -1 means no item has been tapped yet, so there is no position to update.
                        if (NO_PULL_TO_FRESH != onClickPosition) {
                            mAdapter.updateWatchCountByPosition(sayVideoFgEvent.getWatchCount(),
                                    onClickPosition);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone; a new view binds again in
        // onCreateView.
        ButterKnife.unbind(this);
    }
}
