/*
 * Shows the user's notifications in a paged RecyclerView list and routes taps on its rows to other
 * screens. onCreate binds the views, styles the title bar, wires the adapter callbacks and a
 * scroll listener, then requests the first page. getNoticeList parses each response in an Rx
 * chain: it replaces mPaginator with the server's paginator, turns the results' "new" and "old"
 * arrays into header and notice rows, and hands them to the adapter on the main thread. After page
 * 1 completes, refreshNotify posts to the server and broadcasts an event on RxBus. Follow buttons
 * call followAdd, and profiles opened for a result report back through onActivityResult, which
 * uses the row position saved in onItemClickIndex.
 */
package com.zendavel.say.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Notice;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.data.model.SectionNotice;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.view.adapter.NoticeListAdapter;
import com.zendavel.say.view.event.HotVideoFgEvent;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.RecordChannelHelper;
import com.zendavel.say.view.utils.VideoDetailHelper;
import com.zendavel.say.view.widget.LoadingDialog;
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class NoticeListActivity extends BaseActivity {
    private static final String TAG = "NoticeListActivity";

    @Bind(R.id.ib_left)
    ImageButton ibLeft;
    @Bind(R.id.btn_right)
    Button btnRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.v_bottom_line)
    View vBottomLine;
    @Bind(R.id.layout_common_title)
    RelativeLayout layoutCommonTitle;
    @Bind(R.id.rlv_mnotify_list)
    RecyclerView mRecyclerView;
    @Bind(R.id.rl_notice_none)
    RelativeLayout rlNoticeNone;

    /**
     * Footer row attached to the adapter; the scroll handler switches its state between loading
     * and the end of the list.
     */
    private LoadingFooter loadingFooter;

    /**
     * Shown only while page 1 loads, and dismissed when that request completes or fails.
     */
    public LoadingDialog loadingDialog;

    private NoticeListAdapter mAdapter;

    private LinearLayoutManager mLayoutManager;

    /**
     * True from a page request's start until it completes or fails; the scroll filter checks it so
     * no second page request starts while one is running.
     */
    private boolean isLoading;

    /**
     * Adapter position of the row whose name or follow-each-other button last opened a profile for
     * result; onActivityResult updates that row, so only the latest such tap is remembered.
     */
    private int onItemClickIndex;

    /**
     * Request code used when opening a profile for result, and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_FOLLOW_TYPE = 101;

    /**
     * Holds page 1's rows: a header and the new notices, then a header and the old notices. Page 1
     * emits this same list object to the adapter.
     */
    private List<SectionNotice> firstPageList;

    /**
     * Starts as a local Paginator for the first request and is then replaced by the one parsed
     * from each response, so isLastPage and toNextPage follow the server's paging state.
     */
    private Paginator mPaginator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        ButterKnife.bind(this);

        mPaginator = new Paginator();

        firstPageList = new ArrayList<>();

        initTitle();
        initView();
        // The page number returned here is compared with 1 in getNoticeList to decide whether to
        // build the sectioned first page.
        getNoticeList(mPaginator.toFirstPage());
    }

    private void initTitle() {
        tvTitle.setText(R.string.notify_list_title);
        btnRight.setVisibility(View.GONE);
        vBottomLine.setVisibility(View.VISIBLE);
        vBottomLine.setBackgroundColor(getResources().getColor(R.color.notice_list_title_btm_line));
        layoutCommonTitle.setBackgroundColor(getResources().getColor(R.color.notice_list_title_bg));

        // throttleFirst passes the first tap and drops further taps for 800 ms, so a quick double
        // tap calls finish only once; bindToLifecycle ends the subscription with the activity.
        RxView.clicks(ibLeft)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        NoticeListActivity.this.finish();
                    }
                });
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        loadingFooter = new LoadingFooter(this);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NoticeListAdapter(this);
        // The footer is attached once here, and it is the same view whose state the scroll handler
        // later changes.
        mAdapter.addFooterView(loadingFooter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes need not trigger a relayout of the list view itself.
        mRecyclerView.setHasFixedSize(true);

        mAdapter.setOnItemClickListener(new NoticeListAdapter.OnItemClickListener() {
            @Override
            public void onClick(SectionNotice notice) {
                LogUtil.d(TAG, "------------item click--------------");
                // Routing by notice type: 4 opens the sender's profile, the listed types open the
                // notice's video detail, 13 and 14 open the authentication pages, and any other
                // type, such as 6 or 11, does nothing.
                if (4 == notice.t.getType()) {
                    Navigator.getInstance().navigatorToOtherInfo(NoticeListActivity.this,
                            notice.t.getUser().getId());
                } else if (0 == notice.t.getType() || 1 == notice.t.getType()
                        || 2 == notice.t.getType() || 3 == notice.t.getType()
                        || 5 == notice.t.getType() || 7 == notice.t.getType()
                        || 8 == notice.t.getType() || 9 == notice.t.getType()
                        || 10 == notice.t.getType() || 12 == notice.t.getType()) {
                    VideoDetailParams videoDetailParams = new VideoDetailParams();
                    // The detail screen is opened with the notice channel and an empty referer.
                    videoDetailParams.fromFeed(notice.t.getFeed(), VideoDetailHelper.CHANNEL_NOTICE);
                    videoDetailParams.setReferer("");
                    Navigator.getInstance().navigatorToUserVideoDetail(NoticeListActivity.this, videoDetailParams);
                } else if (13 == notice.t.getType()) {
                    String h5 = "http://app.example/face_autherized/";
                    Navigator.getInstance().navigatorToAuthentication(NoticeListActivity.this, h5);
                } else if (14 == notice.t.getType()) {
                    String h5 = "http://app.example/face_unautherized/?platform=android";
                    Navigator.getInstance().navigatorToAuthentication(NoticeListActivity.this, h5);
                }
            }
        });

        /**
         * 头像点击事件
         */
        mAdapter.setAvatarOnClickListener(new NoticeListAdapter.AvatarOnClickListener() {
            // Types 13 and 14 are split out the same way as in the row click; every other type
            // opens the profile for id.
            @Override
            public void onClick(int id, int type) {
                if (13 == type) { //人脸认证成功
                    String h5 = "http://app.example/face_autherized/";
                    Navigator.getInstance().navigatorToAuthentication(NoticeListActivity.this, h5);
                } else if (14 == type) { //人脸认证失败
                    String h5 = "http://app.example/face_unautherized/?platform=android";
                    Navigator.getInstance().navigatorToAuthentication(NoticeListActivity.this, h5);
                } else {
                    Navigator.getInstance().navigatorToOtherInfo(NoticeListActivity.this, id);
                }
            }
        });

        mAdapter.setFollowNameOnClickListener(new NoticeListAdapter.FollowNameOnClickListener() {
            @Override
            public void onClick(int userId, int pos) {
                LogUtil.d(TAG, "------------name click--------------");
                // The profile is opened for a result so its follow state can be written back into
                // this row in onActivityResult, which is why the position is saved.
                Navigator.getInstance().navigatorToOtherInfoForResult(NoticeListActivity.this, userId, REQUEST_CODE_FOLLOW_TYPE);
                onItemClickIndex = pos;
            }
        });

        mAdapter.setAnswerOnClickListener(new NoticeListAdapter.AnswerOnClickListener() {
            @Override
            public void onClick(int askUserId, int askAnswerId, int squareTagId, String questionTitle) {
                // navigator to answer question
                Navigator.getInstance().navigatorToVideoRecord(NoticeListActivity.this, askUserId,
                        askAnswerId, squareTagId, questionTitle, RecordChannelHelper.CHANNEL_NOTICE);
            }
        });

        mAdapter.setFollowOnClickListener(new NoticeListAdapter.FollowOnClickListener() {
            @Override
            public void onClick(int userId, int pos) {
                // followAdd changes the row at pos only after the server answers with status 200.
                followAdd(userId, pos);
            }
        });

        mAdapter.setFollowEachOtherOnClickListener(new NoticeListAdapter.FollowEachOtherOnClickListener() {
            @Override
            public void onClick(int userId, int pos) {
                // Same handling as a name tap: the follow result from the profile is applied to
                // the row at pos.
                Navigator.getInstance().navigatorToOtherInfoForResult(NoticeListActivity.this, userId, REQUEST_CODE_FOLLOW_TYPE);
                onItemClickIndex = pos;
            }
        });

        // Loads the next page when the user scrolls down to the footer. The filter passes only a
        // downward scroll (dy > 0) with no request running, where the last visible position equals
        // the data count. With 20 rows at positions 0 to 19, it passes once position 20, the slot
        // after the last row, comes into view. Listening ends on DESTROY.
        RxRecyclerView.scrollEvents(mRecyclerView)
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                        return lastVisibleItem == mAdapter.getData().size() && !isLoading
                                && recyclerViewScrollEvent.dy() > 0;
                    }
                })
                .compose(this.<RecyclerViewScrollEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // isLastPage reads the paginator from the latest response; on the last
                        // page the footer shows the end state and no request is made.
                        if (mPaginator.isLastPage()) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Loading);
                            getNoticeList(mPaginator.toNextPage());
                        }
                    }
                });
    }

    /**
     * Requests one page and turns it into rows. Page 1 builds firstPageList from both the new and
     * old arrays; other pages use only the old array, mapped by noticeSectionMapper. Results are
     * delivered on the main thread, and delivery stops when the activity is destroyed.
     */
    private void getNoticeList(final int pageNo) {
        RequestParams params = new RequestParams();
        params.put("page", pageNo);

        Api.creatApiString("https://app.example/api/v2/notifcation/list_v2/", Api.ApiMethod.GET, params)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject paginatorObj = jsonObject.getJSONObject("paginator");
                            // Replaces mPaginator with the server's copy; if the JSON has no
                            // paginator object, the exception is printed, the previous paginator
                            // stays and the string still passes on unchanged.
                            mPaginator = JSONUtils.fromJson(paginatorObj.toString(), Paginator.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return s;
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // Only page 1 reads the new array; its rows go under their own header,
                        // ahead of the old rows added in the next step.
                        if (1 == pageNo) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                JSONObject resultObj = jsonObject.getJSONObject("results");

                                // getJSONArray throws when results has no "new" key, which skips
                                // page 1's new rows but still passes the string on to the next
                                // step.
                                JSONArray newArr = resultObj.getJSONArray("new");

                                // An empty new array adds neither the header nor any rows, so page
                                // 1 may start directly with the old section.
                                if (null != newArr && newArr.length() > 0) {
                                    SectionNotice sectionNotice = new SectionNotice(true, "最新");
                                    firstPageList.add(sectionNotice);

                                    List<Notice> newNoticeList = JSONUtils.fromJsonArray(newArr.toString(),
                                            new TypeToken<List<Notice>>() {
                                            });
                                    addFirstPageNotice(newNoticeList);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return s;
                    }
                })
                .flatMap(new Func1<String, Observable<List<SectionNotice>>>() {
                    @Override
                    public Observable<List<SectionNotice>> call(String s) {
                        Observable<List<SectionNotice>> listObservable = null;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject resultObj = jsonObject.getJSONObject("results");

                            JSONArray oldArr = resultObj.getJSONArray("old");

                            if (null != oldArr && oldArr.length() > 0) {
                                List<Notice> userEvents = JSONUtils.fromJsonArray(oldArr.toString(),
                                        new TypeToken<List<Notice>>() {
                                        });

                                // Page 1 adds the old part's header and rows to firstPageList and
                                // returns all of it. Other pages return just this page's rows.
                                if (1 == pageNo) {
                                    firstPageList.add(new SectionNotice(true, "已读"));
                                    addFirstPageNotice(userEvents);
                                    listObservable = Observable.just(firstPageList);
                                } else {
                                    listObservable = Observable.just(noticeSectionMapper(userEvents));
                                }
                            } else {
                                // With no old notices, null is emitted when firstPageList is
                                // empty. Otherwise page 1 emits firstPageList and a later page
                                // emits no rows.
                                if (firstPageList.size() <= 0) {
                                    listObservable = Observable.just(null);
                                } else {
                                    listObservable = Observable.just(1 == pageNo ? firstPageList : new ArrayList<SectionNotice>());
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return listObservable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<SectionNotice>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxSubscriber<List<SectionNotice>>() {
                    @Override
                    public void doOnCompleted() {
                        LogUtil.d(TAG, "-------list--------complete--------------");
                        // Checked first because later pages never show the dialog.
                        if (loadingDialog.isShow()) {
                            loadingDialog.dismiss();
                        }
                        isLoading = false;

                        // refreshNotify runs only after page 1 finishes, not after later pages.
                        if (1 == pageNo) {
                            refreshNotify();
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        if (loadingDialog.isShow()) {
                            loadingDialog.dismiss();
                        }
                        // Cleared on error too, so a later scroll to the footer can start a new
                        // request.
                        isLoading = false;
                    }

                    @Override
                    public void doOnNext(List<SectionNotice> SectionNoticeList) {
                        LogUtil.d(TAG, "-----data----size-----" + (null == SectionNoticeList ? 0 : SectionNoticeList.size()));
                        // A null list on page 1 means there are no notices at all, so the empty
                        // view replaces the list.
                        if (pageNo == 1 && SectionNoticeList == null) {
                            rlNoticeNone.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            LogUtil.d(TAG, "size: " + SectionNoticeList.size());
                            // Swaps back to the list only when the empty view is showing or the
                            // list is hidden, so a normal later page leaves visibility alone.
                            if (rlNoticeNone.isShown() || !mRecyclerView.isShown()) {
                                rlNoticeNone.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }

                            mAdapter.addData(SectionNoticeList);
                            // Page 1 goes in above the footer, which the list keeps in view, so
                            // the list is taken back to its top.
                            if (1 == pageNo) {
                                mRecyclerView.scrollToPosition(0);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs when the subscription starts, before any result arrives, so
                        // scroll-triggered requests are blocked from that point on.
                        isLoading = true;
                        if (pageNo == 1) {
                            loadingDialog.show();
                        }
                    }
                });
    }

    /**
     * POSTs to the refresh endpoint and, once a response arrives, posts a HotVideoFgEvent with
     * OPERATE_NOTICE_NOTIFY and true on RxBus. Because the event is posted inside map, it fires
     * only when a response arrives and before the subscriber sees it. Errors and the response body
     * are ignored.
     */
    private void refreshNotify() {
        Api.creatApiString("https://app.example/api/v2/notifcation/refresh_notify/", Api.ApiMethod.POST)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        RxBus.getDefault().post(new HotVideoFgEvent(HotVideoFgEvent.OPERATE_NOTICE_NOTIFY, true));
                        return s;
                    }
                })
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {
                        LogUtil.d(TAG, "-------refresh--------complete--------------");
                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(String s) {

                    }
                });
    }

    /**
     * Posts a follow request for userId with follow_from 1, then reads response.status_code from
     * the returned JSON on the main thread. Status 200 marks the row at postion as followed; any
     * other status shows the response's text as a toast, and a reply that cannot be parsed is only
     * printed.
     */
    private void followAdd(int userId, final int postion) {
        RequestParams apiParams = new RequestParams();
        apiParams.put("user_id", userId);
        apiParams.put("follow_from", 1);

        Api.creatApiJson("https://app.example/api/v2/user/follow/add/", Api.ApiMethod.POST, apiParams)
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
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject resultObj = jsonObject.getJSONObject("response");
                            int status = resultObj.getInt("status_code");
                            if (200 == status) {
                                mAdapter.updateFollowType(true, postion);
                            } else {
                                ToastUtils.showShort(resultObj.getString("text"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Wraps each notice of type 14 or below into a row and appends it to firstPageList; higher
     * types are skipped. For notices of types 3, 15 and 12, only the 3 and 12 rows are added, in
     * that order.
     */
    private void addFirstPageNotice(List<Notice> oldList) {
        for (Notice notice : oldList) {
            if (notice.getType() <= 14) {
                firstPageList.add(new SectionNotice(notice));
            }
        }
    }

    /**
     * Uses the same type filter as addFirstPageNotice, but builds a new list for a later page
     * instead of adding to firstPageList.
     */
    private List<SectionNotice> noticeSectionMapper(List<Notice> oldList) {
        List<SectionNotice> sectionNoticeList = new ArrayList<>();
        for (Notice notice : oldList) {
            if (notice.getType() <= 14) {
                sectionNoticeList.add(new SectionNotice(notice));
            }
        }
        return sectionNoticeList;
    }

    /**
     * Applies the follow state returned by a profile opened with REQUEST_CODE_FOLLOW_TYPE to the
     * row saved in onItemClickIndex. Type 0 or 2 marks the row as not followed. Any other value
     * marks it as followed, including the -1 used when the extra is missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CODE_FOLLOW_TYPE == requestCode && null != data) {
            int type = data.getIntExtra(OtherInfoActivity.INTENT_RESULT_PARAM_FOLLOW_TYPE, -1);

            if (0 == type || 2 == type) {
                mAdapter.updateFollowType(false, onItemClickIndex);
            } else {
                mAdapter.updateFollowType(true, onItemClickIndex);
            }
        }
    }
}
