/*
 * Shows the answers to one question in a three-column staggered grid, under a header with the
 * question text and a count of people who joined. onCreate reads the question from the intent,
 * builds the title bar and list, loads page 1 and starts listening for item updates. Scrolling
 * near the end loads later pages through the same fetchDatas chain. Page 1 is split into a
 * recommended section and a newest section, each led by a header row, while later pages append
 * plain answer rows. The fields mPaginator, list, isLoading and onClickPosition carry state
 * between the network chain, the scroll filter and the bus listener.
 */
package com.zendavel.say.view.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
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
import com.zendavel.say.data.model.SectionFeed;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.adapter.RecordCompleteAdapter;
import com.zendavel.say.view.event.RecordCompleteAcEvent;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.RecordChannelHelper;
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class RecordCompleteActivity extends BaseActivity {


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
    @Bind(R.id.rlv_record_complete)
    RecyclerView mRecyclerView;
    @Bind(R.id.tv_continue_answer)
    TextView tvContinueAnswer;
    @Bind(R.id.rl_continue_answer)
    RelativeLayout rlContinueAnswer;
    /**
     * Join-count label inside the header view. getHeaderView assigns it and page 1's completion
     * fills it in, so the header must be built before the first fetch finishes.
     */
    private TextView tvJoinCount;

    /**
     * Where the screen was opened from, read from the intent, or 0 if absent. finishForBack picks
     * the return destination from it.
     */
    private int channel;
    /**
     * Question whose answers are listed. It is -1 when the intent lacks it, and it goes straight
     * into the request path.
     */
    private int questionId;
    private String questionContent;

    private RecordCompleteAdapter mAdapter;
    private LoadingFooter loadingFooter;
    private StaggeredGridLayoutManager mLayoutManager;

    /**
     * True while a later page is in flight. The scroll filter ignores events until that request
     * completes or fails.
     */
    private boolean isLoading = false;
    /**
     * Replaced by the paginator parsed from each response, so isLastPage and getTotal reflect the
     * most recently parsed page.
     */
    private Paginator mPaginator;
    /**
     * Rows built for page 1 only: section headers followed by their feeds, handed to the adapter
     * as one batch.
     */
    private List<SectionFeed> list;
    private int firstVisiblePosition;
    private int totalItemCount;
    private int visibleItemCount;
    /**
     * One slot per span, allocated on the first scroll event and reused for every later event.
     */
    private int[] firstVisibleItemPosition;

    /**
     * Adapter position of the last item opened in video detail, or -1 until one is opened. The bus
     * listener updates only that row.
     */
    private int onClickPosition = -1;

    /**
     * Order matters here. Views must be bound before initTitle and initView touch them, and the
     * intent params must be read before the header shows the question and the request uses its id.
     * mPaginator and list must exist before the first fetch and before the scroll listener reads
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_complete);
        ButterKnife.bind(this);
        initParams();
        mPaginator = new Paginator();
        list = new ArrayList<>();
        initTitle();
        initView();
        fetchDatas(mPaginator.toFirstPage());
        rxBusSub();
    }

    /**
     * Configures the shared title bar for this screen. Only the right image button is shown, as a
     * close icon, and it returns the same way as the system back key.
     */
    private void initTitle() {
        ViewUtil.setFakeBoldText(tvTitle);
        tvTitle.setText(R.string.record_complete_title);
        btnRight.setVisibility(View.GONE);
        ibLeft.setVisibility(View.GONE);
        ibRight.setImageResource(R.mipmap.ic_close);
        ibRight.setVisibility(View.VISIBLE);
        vBottomLine.setVisibility(View.VISIBLE);
        vBottomLine.setBackgroundColor(getResources().getColor(R.color.notice_list_title_btm_line));
        layoutCommonTitle.setBackgroundColor((getResources().getColor(R.color.notice_list_title_bg)));
        // throttleFirst drops taps that arrive within 800 ms of the last accepted one, so a double
        // tap navigates only once.
        RxView.clicks(ibRight).throttleFirst(800, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finishForBack();
            }
        });
    }

    /**
     * Sets up the grid, the header and the loading footer. It also wires item clicks, paging on
     * scroll, image-load pausing and the continue-answer button.
     */
    private void initView() {
        ViewUtil.setFakeBoldText(tvContinueAnswer);
        loadingFooter = new LoadingFooter(this);
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecordCompleteAdapter();
        mAdapter.addHeaderView(getHeaderView());
        mAdapter.addFooterView(loadingFooter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                SectionFeed sectionFeed = (SectionFeed) adapter.getItem(position);
                // Section header rows do not open anything.
                if (sectionFeed.isHeader) return;
                // Unless the face flag in SPUtil is set, an answer not marked watchable shows a
                // one-button dialog instead of opening.
                if (!SPUtil.getInstance().hasShowFace() && !sectionFeed.t.isCanWatching()) {
                    ViewUtil.showDialogOneBtn(RecordCompleteActivity.this, R.string.nromal_can_not_watch_video, R.string.normal_i_know);
                } else {
                    VideoDetailParams params = new VideoDetailParams();
                    params.fromSectionFeed(sectionFeed, VideoDetailHelper.CHANNEL_RECORD_COMPLETE);
                    params.setReferer("");
                    Navigator.getInstance().navigatorToUserVideoDetail(RecordCompleteActivity.this, params);
                    // Remembered so that a later RecordCompleteAcEvent can refresh this row.
                    onClickPosition = position;
                }

            }
        });

        // Decides on each scroll event whether the user has reached the end, using the largest
        // first-visible position across the three spans. For example, 30 items, 9 visible children
        // and a first-visible maximum of 21 give 30 - 9 = 21 <= 21, so a downward scroll (dy > 0)
        // passes when no load is running.
        RxRecyclerView.scrollEvents(mRecyclerView).filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
            @Override
            public Boolean call(RecyclerViewScrollEvent event) {
                if (firstVisibleItemPosition == null) {
                    firstVisibleItemPosition = new int[mLayoutManager.getSpanCount()];
                }
                mLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPosition);
                firstVisiblePosition = findMax(firstVisibleItemPosition);
                totalItemCount = mLayoutManager.getItemCount();
                visibleItemCount = mRecyclerView.getChildCount();
                LogUtil.d("------firstVisiblePosition--------" + firstVisiblePosition + "------totalItemCount----" + totalItemCount + "-------visibleItemCount----------" + visibleItemCount);
                return !isLoading && (totalItemCount >= visibleItemCount) && ((totalItemCount - visibleItemCount) <= firstVisiblePosition) && event.dy() > 0;
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<RecyclerViewScrollEvent>() {
            @Override
            public void call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                // At the last page only the footer changes. Otherwise the next page is requested,
                // and isLoading blocks further triggers until that request ends.
                if (mPaginator.isLastPage()) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    fetchDatas(mPaginator.toNextPage());
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    isLoading = true;
                }
            }
        });
        RxRecyclerView.scrollStateChanges(mRecyclerView).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // Image loading is paused while the list moves and resumed once it settles.
                if (integer == RecyclerView.SCROLL_STATE_IDLE) {
                    SayApplacation.frescoImageLoader.resume();
                } else {
                    SayApplacation.frescoImageLoader.pause();
                }
            }
        });

        // Opens recording with this screen as the source channel, throttled the same way as the
        // close button.
        RxView.clicks(rlContinueAnswer).throttleFirst(800, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Navigator.getInstance().navigatorToVideoRecord(RecordCompleteActivity.this, RecordChannelHelper.CHANNEL_RECORD_COMPLETE);
            }
        });
    }

    /**
     * When the extras are missing, channel defaults to 0, questionId to -1 and the question text
     * to null.
     */
    private void initParams() {
        channel = getIntent().getIntExtra(INTENT_EXTRA_PARAM_CHANNEL, 0);
        questionId = getIntent().getIntExtra(INTENT_EXTRA_PARAM_QUESTION_ID, -1);
        questionContent = getIntent().getStringExtra(INTENT_EXTRA_PARAM_QUESTION_CONTENT);
    }

    /**
     * Builds the list header, keeps tvJoinCount for the later count update and shows the question
     * text in bold.
     */
    public View getHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_record_complete_header, null);
        tvJoinCount = (TextView) view.findViewById(R.id.tv_join_count);
        TextView tvHotTitle = (TextView) view.findViewById(R.id.tv_hot_title);
        ViewUtil.setFakeBoldText(tvHotTitle);
        tvHotTitle.setText(questionContent);
        return view;
    }


    /**
     * The source channel picks the destination. Sources from main, record-complete and indicator
     * all return to main with the task cleared, and any unmatched channel goes to user video
     * detail in single-top mode.
     */
    private void finishForBack() {
        if (RecordChannelHelper.fromMain(channel)) {
            Navigator.getInstance().navigatorToMainClearTask(this);
        } else if (RecordChannelHelper.fromPostDetail(channel)) {
            Navigator.getInstance().navigatorToPostDetailForSingleTop(this);
        } else if (RecordChannelHelper.fromHotTopic(channel)) {
            Navigator.getInstance().navigatorToHotTopicSingleTop(this);
        } else if (RecordChannelHelper.fromNotice(channel)) {
            Navigator.getInstance().navigatorToNoticeSingleTop(this);
        } else if (RecordChannelHelper.fromRecordComplete(channel)) {
            Navigator.getInstance().navigatorToMainClearTask(this);
        } else if (RecordChannelHelper.fromSearch(channel)) {
            Navigator.getInstance().navigatorToSearchSingleTop(this);
        } else if (RecordChannelHelper.fromIndicator(channel)) {
            Navigator.getInstance().navigatorToMainClearTask(this);
        } else {
            Navigator.getInstance().navigatorToUserVideoDetailSingleTop(this);
        }
    }

    /**
     * Loads one page of answers and appends the resulting rows to the adapter on the main thread.
     * The raw JSON string passes through a status check, then a paginator update, then two section
     * builders that add to list on page 1 only. The last step chooses which rows to emit.
     */
    private void fetchDatas(final int pageNo) {
        String url = "https://app.example/api/v2/question/" + questionId + "/answers/";
        RequestParams params = new RequestParams();
        params.put("page", pageNo);
        Api.creatApiString(url, Api.ApiMethod.GET, params)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        try {
                            // A status other than 200 shows a toast and ends the chain empty, so
                            // doOnNext never runs but doOnCompleted still does. If the status
                            // can't be parsed, the response continues down the chain.
                            int statusCode = new JSONObject(s).getJSONObject("response").getInt("status_code");
                            if (200 != statusCode) {
                                ToastUtils.showShort(getString(R.string.normal_server_error));
                                return Observable.empty();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(s);
                    }
                }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    String pageStr = obj.getJSONObject("paginator").toString();
                    // Each response replaces mPaginator, which the scroll handler and the join
                    // count read next.
                    mPaginator = JSONUtils.fromJson(pageStr, Paginator.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return s;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // Recommended answers are read only on page 1. A missing key throws JSONException,
                // which is caught, so that section is just skipped.
                if (1 == pageNo) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        JSONArray objArr = obj.getJSONArray("commend_answers");
                        if (objArr != null && objArr.length() > 0) {
                            // A header row with the section title goes in before its feeds, so the
                            // grid shows it as a separator.
                            SectionFeed sectionFeed = new SectionFeed(true, getString(R.string.record_complete_item_hot_topic));
                            list.add(sectionFeed);
                            List<Feed> mCommendFeeds = JSONUtils.fromJsonArray(objArr.toString(), new TypeToken<List<Feed>>() {
                            });
                            list.addAll(sectionFeedMapper(mCommendFeeds));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return s;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // Works like the previous step but for the newest answers, which are appended
                // after the recommended section.
                if (1 == pageNo) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        JSONArray objArr = obj.getJSONArray("answers");
                        if (objArr != null && objArr.length() > 0) {
                            SectionFeed sectionFeed = new SectionFeed(true, getString(R.string.record_complete_item_new));
                            list.add(sectionFeed);
                            List<Feed> mNewFeeds = JSONUtils.fromJsonArray(objArr.toString(), new TypeToken<List<Feed>>() {
                            });
                            list.addAll(sectionFeedMapper(mNewFeeds));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return s;
            }
        }).flatMap(new Func1<String, Observable<List<SectionFeed>>>() {
            @Override
            public Observable<List<SectionFeed>> call(String s) {
                List<SectionFeed> resultList = null;
                // Page 1 emits the accumulated list. Later pages map only the answers array,
                // without a section header, and emit null when that array is empty or missing;
                // doOnNext ignores null.
                if (1 == pageNo) {
                    resultList = list;
                } else {
                    try {
                        JSONObject obj = new JSONObject(s);
                        JSONArray objArr = obj.getJSONArray("answers");
                        if (objArr != null && objArr.length() > 0) {
                            List<Feed> mNewFeeds = JSONUtils.fromJsonArray(objArr.toString(), new TypeToken<List<Feed>>() {
                            });
                            resultList = sectionFeedMapper(mNewFeeds);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return Observable.just(resultList);
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new RxSubscriber<List<SectionFeed>>() {
            @Override
            public void doOnCompleted() {
                // Clearing isLoading here and in doOnError lets the next scroll trigger another
                // page.
                isLoading = false;
                if (1 == pageNo) {
                    // Shows the paginator's total followed by a label; a total of 42 becomes "42"
                    // plus the join text.
                    tvJoinCount.setText(String.format("%d%s", mPaginator.getTotal(), getString(R.string.find_video_hot_join)));
                }
            }

            @Override
            public void doOnError(Throwable e) {
                isLoading = false;
            }

            @Override
            public void doOnNext(List<SectionFeed> sectionFeeds) {
                if (sectionFeeds != null) {
                    mAdapter.addData(sectionFeeds);
                }
            }
        });
    }


    /**
     * Returns the largest entry. The array must not be empty, because its first element seeds the
     * maximum; for example, {4, 6, 5} gives 6.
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

    /**
     * Wraps each feed in a row carrying its index within this list, so numbering restarts at 0 on
     * every call, including each later page.
     */
    private List<SectionFeed> sectionFeedMapper(List<Feed> feeds) {
        List<SectionFeed> sfList = new ArrayList<>();
        for (int i = 0; i < feeds.size(); i++) {
            sfList.add(new SectionFeed(feeds.get(i), i));
        }
        return sfList;
    }

    /**
     * Back goes through finishForBack; super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        finishForBack();
    }

    /**
     * Listens for RecordCompleteAcEvent until destroy. When an event asks for an update, it
     * replaces the last opened row with the event's params; events that arrive before any item was
     * opened are ignored.
     */
    private void rxBusSub() {
        RxBus.getDefault().toObserverable(RecordCompleteAcEvent.class).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new RxBusSubscriber<RecordCompleteAcEvent>() {
            @Override
            public void doOnError(Throwable e) {

            }

            @Override
            public void doOnNext(RecordCompleteAcEvent event) {
                if (event.isUpdateItem() && -1 != onClickPosition) {
                    mAdapter.updateItem(event.getParams(), onClickPosition);
                }
            }
        });
    }

    /**
     * Intent extra keys read by initParams.
     */
    public static final String INTENT_EXTRA_PARAM_CHANNEL = "param_channel";
    public static final String INTENT_EXTRA_PARAM_QUESTION_ID = "param_question_id";
    public static final String INTENT_EXTRA_PARAM_QUESTION_CONTENT = "param_question_content";

}
