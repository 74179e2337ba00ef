/*
 * Lists notices from the paged notification endpoint, keeping only the types that isListed accepts
 * and taking the title from getTitleText; LikeListActivity overrides just those two methods to
 * reuse the whole screen. Each page is requested by getNoticeList, whose map step parses the
 * paginator and the "new" and "old" arrays, and whose subscriber appends the rows and sets the
 * footer state. Scrolling to the footer calls loadNextPage, which asks the shared mPaginator
 * whether more pages remain. isLoading is set before each request and cleared when it ends, so
 * scrolling cannot start a second request meanwhile.
 */
package com.zendavel.say.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Notice;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.data.model.SectionNotice;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.view.adapter.NoticeListAdapter;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.VideoDetailHelper;
import com.zendavel.say.view.widget.LoadingFooter;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 评论列表：通知中别人对我的回答的评论（类型2）和评论中提到我（类型3），点击进入视频详情
 */
public class CommentListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private TextView tvNone;
    private NoticeListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LoadingFooter loadingFooter;
    /**
     * Tracks the paging position and end state; getNoticeList replaces it with the server's
     * paginator from each response.
     */
    private Paginator mPaginator = new Paginator();
    /**
     * True from the start of a request until its result or error arrives; the scroll filter checks
     * it so that one page is not requested twice.
     */
    private boolean isLoading;

    protected String getTitleText() {
        return "评论";
    }

    /**
     * Whether a notice of this type belongs on this screen.
     */
    protected boolean isListed(int type) {
        // Types 2 and 3 are listed here; a subclass chooses other types by overriding this.
        return 2 == type || 3 == type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        RxView.clicks(findViewById(R.id.ib_left))
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });

        mRecyclerView = (RecyclerView) findViewById(R.id.rlv_notice_type_list);
        tvNone = (TextView) findViewById(R.id.tv_notice_type_none);
        // The footer sits after the last data row, so its adapter position equals the size of the
        // data.
        loadingFooter = new LoadingFooter(this);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NoticeListAdapter(this);
        mAdapter.addFooterView(loadingFooter);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new NoticeListAdapter.OnItemClickListener() {
            @Override
            public void onClick(SectionNotice notice) {
                VideoDetailParams params = new VideoDetailParams();
                // Fills the detail parameters from the feed attached to the notice, tagged with
                // the notice channel; the referer is left empty.
                params.fromFeed(notice.t.getFeed(), VideoDetailHelper.CHANNEL_NOTICE);
                params.setReferer("");
                Navigator.getInstance().navigatorToUserVideoDetail(CommentListActivity.this, params);
            }
        });
        mAdapter.setAvatarOnClickListener(new NoticeListAdapter.AvatarOnClickListener() {
            @Override
            public void onClick(int id, int type) {
                // Only the id is used to open the profile; the type is ignored.
                Navigator.getInstance().navigatorToOtherInfo(CommentListActivity.this, id);
            }
        });

        // The footer shows once the list reaches it; the next page then loads.
        RxRecyclerView.scrollEvents(mRecyclerView)
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent event) {
                        // With 10 data rows the footer is at position 10, so this check passes
                        // once position 10 is the last visible item and no request is running.
                        return mLayoutManager.findLastVisibleItemPosition() == mAdapter.getData().size() && !isLoading;
                    }
                })
                .compose(this.<RecyclerViewScrollEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent event) {
                        loadNextPage();
                    }
                });

        // toFirstPage gives the number of the first page, which the first request uses.
        getNoticeList(mPaginator.toFirstPage());
    }

    private void loadNextPage() {
        // When the server's paginator marks this as the last page, the footer shows the end and no
        // request is made.
        if (mPaginator.isLastPage()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            getNoticeList(mPaginator.toNextPage());
        }
    }

    /**
     * Reads one page of notices, new and read ones alike, and keeps those of this screen's types.
     */
    private void getNoticeList(final int pageNo) {
        isLoading = true;
        RequestParams params = new RequestParams();
        params.put("page", pageNo);
        Api.creatApiString("https://app.example/api/v2/notifcation/list_v2/", Api.ApiMethod.GET, params)
                .map(new Func1<String, List<SectionNotice>>() {
                    @Override
                    public List<SectionNotice> call(String s) {
                        List<SectionNotice> list = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The paginator from this response replaces the old one, so
                            // loadNextPage and the empty-state check read the server's latest
                            // paging state.
                            mPaginator = JSONUtils.fromJson(jsonObject.getJSONObject("paginator").toString(), Paginator.class);
                            JSONObject resultObj = jsonObject.getJSONObject("results");
                            // The "new" array is read before "old", so within a page the rows keep
                            // that order.
                            for (String key : new String[]{"new", "old"}) {
                                JSONArray array = resultObj.optJSONArray(key);
                                List<Notice> notices = array == null ? null : JSONUtils.fromJsonArray(array.toString(),
                                        new TypeToken<List<Notice>>() {
                                        });
                                // A missing array, or one that Gson cannot parse, is skipped
                                // rather than ending the page.
                                if (notices == null) {
                                    continue;
                                }
                                for (Notice notice : notices) {
                                    if (isListed(notice.getType())) {
                                        list.add(new SectionNotice(notice));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body only prints the stack trace; the rows collected so
                            // far, possibly none, are still returned.
                            e.printStackTrace();
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<SectionNotice>>bindToLifecycle())
                .subscribe(new RxSubscriber<List<SectionNotice>>() {
                    @Override
                    public void doOnNext(List<SectionNotice> list) {
                        mAdapter.addData(list);
                        // Rows added to an empty list go above the footer, which the list keeps in
                        // view, so the list is taken back to its top.
                        if (mAdapter.getData().size() == list.size()) {
                            mRecyclerView.scrollToPosition(0);
                        }
                        // The empty notice shows only when there are no rows and the server has no
                        // more pages, for example when the only page holds none of these types.
                        tvNone.setVisibility(mAdapter.getData().isEmpty() && mPaginator.isLastPage() ? View.VISIBLE : View.GONE);
                        // Cleared before the loadNextPage call below, which may start the next
                        // request straight away.
                        isLoading = false;
                        // A page with none of these types shows nothing new, so the next one is read at once.
                        if (list.isEmpty()) {
                            loadNextPage();
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Normal);
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // The footer shows the network error and isLoading is cleared, so a later
                        // scroll to the footer can start another request.
                        isLoading = false;
                        loadingFooter.setState(LoadingFooter.State.NetWorkError);
                    }
                });
    }
}
