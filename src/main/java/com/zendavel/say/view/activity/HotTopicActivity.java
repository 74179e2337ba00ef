/*
 * Shows the answers to one hot topic as a three-column staggered grid, under a header that
 * describes the topic, and loads further pages as the user scrolls near the end. onCreate reads
 * the topic from the intent, binds the views, sets up the list and its listeners, requests page 1
 * and subscribes to the event bus. Each response updates the shared paginator and either replaces
 * or extends the adapter's data, while isLoading stops scroll events from starting a second
 * request. Tapping an item opens its video detail and remembers the position for a later bus
 * event, and the join button goes through the permission dispatcher before opening the recorder.
 */
package com.zendavel.say.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zendavel.say.utils.AppUtil;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.adapter.HotTopicAdapter;
import com.zendavel.say.view.event.HotTopAcEvent;
import com.zendavel.say.view.model.HotTopicParams;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.RecordChannelHelper;
import com.zendavel.say.view.utils.VideoDetailHelper;
import com.zendavel.say.view.widget.LoadingFooter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

@RuntimePermissions
public class HotTopicActivity extends BaseActivity {

    private static final String TAG = HotTopicActivity.class.getSimpleName();

    /**
     * Key for the HotTopicParams extra. The activity must be started with it, since mParams is
     * used without null checks for the header, the request URL and the recorder.
     */
    public static final String INTENT_EXTRA_PARAM_PARAMS = "param_params";

    @Bind(R.id.rlv_hot_topic)
    RecyclerView mRecyclerView;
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
    @Bind(R.id.rl_want_join)
    RelativeLayout rlWantJoin;
    @Bind(R.id.tv_want_join)
    TextView tvWantJoin;
    /**
     * Replaced by the paginator parsed from each response, so toNextPage and isLastPage work on
     * what the server last reported.
     */
    private Paginator mPaginator;
    private HotTopicParams mParams;
    private HotTopicAdapter mAdapter;
    private LoadingFooter loadingFooter;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Scratch fields written by the scroll filter on every scroll event; firstVisibleItemPosition
     * is allocated once, sized to the span count.
     */
    private int firstVisiblePosition;
    private int[] firstVisibleItemPosition;
    /**
     * True from the moment a scroll-triggered request starts until it completes or fails; the
     * scroll filter passes no event while it is set.
     */
    private boolean isLoading = false;
    private int totalItemCount;
    private int visibleItemCount;
    /**
     * Adapter position of the last tapped item, or -1 before any tap; the bus handler updates an
     * item only once this is set.
     */
    private int onClickPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hot_topic);
        // Views must be bound before initTitle and initView touch them, and mParams must be read
        // before initView, because the header is built from it.
        ButterKnife.bind(this);

        mPaginator = new Paginator();
        mParams = (HotTopicParams) getIntent().getSerializableExtra(INTENT_EXTRA_PARAM_PARAMS);
        initTitle();
        initView();
        // This first request does not set isLoading; only scroll-triggered requests do.
        fetchDatas(mPaginator.toFirstPage());
        rxBusSub();
    }

    private void initTitle() {
        tvTitle.setText(R.string.hot_topic_title);
        btnRight.setVisibility(View.GONE);
        vBottomLine.setVisibility(View.VISIBLE);
        vBottomLine.setBackgroundColor(getResources().getColor(R.color.notice_list_title_btm_line));
        layoutCommonTitle.setBackgroundColor(getResources().getColor(R.color.notice_list_title_bg));
        // throttleFirst passes the first tap and drops any others within 800 ms, so a double tap
        // 200 ms apart finishes the activity once.
        RxView.clicks(ibLeft)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    private void initView() {
        ViewUtil.setFakeBoldText(tvWantJoin);
        loadingFooter = new LoadingFooter(this);
        // Three columns; the scroll filter sizes its position array from this span count.
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new HotTopicAdapter(this);
        // The footer is kept in a field so that scroll handling can switch its state between
        // loading and the end.
        mAdapter.addHeaderView(getHeaderView());
        mAdapter.addFooterView(loadingFooter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                Feed feed = mAdapter.getItem(position);
                VideoDetailParams videoDetailParams = new VideoDetailParams();
                videoDetailParams.fromFeed(feed, VideoDetailHelper.CHANNEL_HOT_TOP);
                videoDetailParams.setReferer("");
                Navigator.getInstance().navigatorToUserVideoDetail(HotTopicActivity.this, videoDetailParams);
                // Kept for the HotTopAcEvent handler in rxBusSub, which updates this item when an
                // event asks for it.
                onClickPosition = position;
            }
        });
        RxRecyclerView.scrollEvents(mRecyclerView).filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
            @Override
            public Boolean call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                if (null == firstVisibleItemPosition) {
                    firstVisibleItemPosition = new int[mLayoutManager.getSpanCount()];
                }
                // Each span reports its own first visible position, and findMax takes the largest;
                // for example, [12, 13, 14] gives 14.
                mLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPosition);
                firstVisiblePosition = findMax(firstVisibleItemPosition);
                totalItemCount = mLayoutManager.getItemCount();
                visibleItemCount = mRecyclerView.getChildCount();
                LogUtil.d("------firstVisiblePosition--------" + firstVisiblePosition + "------totalItemCount----" + totalItemCount + "-------visibleItemCount----------" + visibleItemCount);
                // Passes only when no request is pending, the user scrolls down and the end is in
                // reach. With 30 items, 9 children on screen and a first visible position of 21,
                // 30 - 9 = 21 <= 21, so the next page is requested; at 20 it is not.
                return !isLoading && totalItemCount >= visibleItemCount && (totalItemCount - visibleItemCount <= firstVisiblePosition) && recyclerViewScrollEvent.dy() > 0;
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // On the last page no request is made, and the footer only shows the end
                        // state.
                        if (mPaginator.isLastPage()) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            fetchDatas(mPaginator.toNextPage());
                            loadingFooter.setState(LoadingFooter.State.Loading);
                            // Set after the request starts; its completion or error clears the
                            // flag in fetchDatas.
                            isLoading = true;
                        }
                    }
                });
        RxRecyclerView.scrollStateChanges(mRecyclerView).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Image loading pauses while the list moves and resumes once it is idle.
                        if (integer == RecyclerView.SCROLL_STATE_IDLE) {
                            SayApplacation.frescoImageLoader.resume();
                        } else {
                            SayApplacation.frescoImageLoader.pause();
                        }
                    }
                });
        RxView.clicks(rlWantJoin)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Runs showCameraAudio directly if all three permissions are held;
                        // otherwise the dispatcher shows the rationale or asks the system first.
                        HotTopicActivityPermissionsDispatcher.showCameraAudioWithCheck(HotTopicActivity.this);
                    }
                });
    }

    /**
     * 获取录音研许权限之后，调取该方法。
     */
    @NeedsPermission({Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraAudio() {
        // Recording needs a front camera; without one, only a short toast is shown. The recorder
        // gets this topic's subject id.
        if (AppUtil.hasFrontFacingCamera()) {
            Navigator.getInstance().navigatorToVideoRecord(this, mParams.getSubjectId(), RecordChannelHelper.CHANNEL_HOT_TOPIC);
        } else {
            ToastUtils.show(R.string.normal_not_find_front_camera, Toast.LENGTH_SHORT);
        }
    }

    @OnShowRationale({Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCameraAudio(PermissionRequest request) {
        showRationaleDialog(R.string.permission_camera_audio, request);
    }

    /**
     * Called when permission is refused or the rationale is cancelled; it does nothing, so the
     * user stays on this screen.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraAudioDenied() {
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        // Called once the user has chosen not to be asked again; the dialog only explains, since
        // the system will not prompt.
        showNeverAskDialog(R.string.permission_camera_audio_neverask);
    }

    /**
     * toFirstPage resets paging, and page 1 makes doOnNext replace the list instead of appending
     * to it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Back from publishing an answer (RecordCompleteActivity): page 1 again, to show it.
        fetchDatas(mPaginator.toFirstPage());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches the request code and then calls showCameraAudio,
        // onCameraAudioDenied or showNeverAskForCamera.
        HotTopicActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void fetchDatas(final int pageNo) {
        // Each page comes from the topic's answers endpoint, built from the subject id, with the
        // page number as the only parameter.
        String url = "https://app.example/api/v2/subject/" + mParams.getSubjectId() + "/answers/";
        RequestParams params = new RequestParams();
        params.put("page", pageNo);
        Api.creatApiString(url, Api.ApiMethod.GET, params).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The paginator is replaced before the answers are parsed, so paging state
                    // follows the response. If the JSON lacks it, the exception is printed and the
                    // previous paginator stays.
                    mPaginator = JSONUtils.fromJson(jsonObject.getJSONObject("paginator").toString(), Paginator.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return s;
            }
        }).flatMap(new Func1<String, Observable<List<Feed>>>() {
            @Override
            public Observable<List<Feed>> call(String s) {
                // If parsing fails, feeds stays null and is still emitted; doOnNext ignores null,
                // so the list is left unchanged.
                List<Feed> feeds = null;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    feeds = JSONUtils.fromJsonArray(jsonObject.getJSONArray("answers").toString(),
                            new TypeToken<List<Feed>>() {
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return Observable.just(feeds);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Feed>>bindToLifecycle())
                .subscribe(new RxSubscriber<List<Feed>>() {
                    @Override
                    public void doOnCompleted() {
                        isLoading = false;
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        isLoading = false;
                    }

                    @Override
                    public void doOnNext(List<Feed> feeds) {
                        if (null != feeds) {
                            // Page 1 replaces the adapter's data, both on the first load and after
                            // onNewIntent; any other page is appended.
                            if (1 == pageNo) {
                                mAdapter.setNewData(feeds);
                            } else {
                                mAdapter.addData(feeds);
                            }
                        }
                    }
                });
    }

    /**
     * Expects a non-empty array; with three spans it returns the largest of their first visible
     * positions.
     */
    private int findMax(int[] firstVisibleItemPosition) {
        int max = firstVisibleItemPosition[0];
        for (int value : firstVisibleItemPosition) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public View getHeaderView() {
        // Inflated without a parent, because the adapter places it as its header.
        View view = LayoutInflater.from(this).inflate(R.layout.item_hot_topic_header, null);
        TextView tvJoinCount = (TextView) view.findViewById(R.id.tv_join_count);
        TextView tvHotTitle = (TextView) view.findViewById(R.id.tv_hot_title);
        TextView tvHotSubTitle = (TextView) view.findViewById(R.id.tv_hot_sub_title);
        // Produces the count followed by the label; for example, 128 answers gives "128" then the
        // find_video_hot_join text.
        tvJoinCount.setText(String.format("%d%s", mParams.getAnswerCount(), getString(R.string.find_video_hot_join)));
        ViewUtil.setFakeBoldText(tvHotTitle);
        tvHotTitle.setText(mParams.getTitle());
        tvHotSubTitle.setText(mParams.getSubTitle());
        return view;
    }

    private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
        // setCancelable(false) forces a button choice, so the pending request is always either
        // proceeded or cancelled.
        new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.permission_camera_audio_allow),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                                // Each click is reported to the instrumentation agent before the
                                // request is acted on.
                                VdsAgent.onClick(this, dialog, which);
                                request.proceed();
                            }
                        })
                .setNegativeButton(getString(R.string.permission_camera_audio_denied),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                request.cancel();
                            }
                        })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    /**
     * Only informational: its single button dismisses it, and no permission is requested.
     */
    private void showNeverAskDialog(@StringRes int messageResId) {
        new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.permission_camera_audio_neverask_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                            }
                        })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    /**
     * Listens for HotTopAcEvent on the main thread until the activity is destroyed.
     */
    private void rxBusSub() {
        RxBus.getDefault()
                .toObserverable(HotTopAcEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HotTopAcEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxBusSubscriber<HotTopAcEvent>() {
                    @Override
                    public void doOnNext(HotTopAcEvent event) {
                        // Only events that ask for an item update count, and only after a tap has
                        // recorded a position; the event's params are then applied to that
                        // position.
                        if (event.isUpdateItem() && -1 != onClickPosition) {
                            mAdapter.updateItem(event.getParams(), onClickPosition);
                        }
                    }

                    // Errors from the bus are ignored.
                    @Override
                    public void doOnError(Throwable e) {

                    }
                });
    }
}
