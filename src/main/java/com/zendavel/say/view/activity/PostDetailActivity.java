/*
 * Shows one post's answers as a three-column staggered grid below a header built from the
 * PostParams passed in the intent. Answers are fetched page by page and appended as the user
 * scrolls down. The screen also opens a recording screen once camera, audio and storage
 * permissions are granted, and can report the post from a bottom-sheet menu. onCreate binds views,
 * reads the params, builds the title bar and list, loads page one and then listens on the bus for
 * refresh events. mPaginator and isLoading are shared by the scroll handler and fetchDatas: each
 * response replaces the paginator, and the flag keeps scrolling from starting a second next-page
 * request.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxBusSubscriber;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.core.Url;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Feed;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.utils.AppUtil;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.adapter.PostDetailAdapter;
import com.zendavel.say.view.event.PostDetailAcEvent;
import com.zendavel.say.view.model.PostParams;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.RecordChannelHelper;
import com.zendavel.say.view.utils.VideoDetailHelper;
import com.zendavel.say.view.widget.LoadingFooter;
import com.zendavel.say.view.widget.MenuSheetView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

@RuntimePermissions
public class PostDetailActivity extends BaseActivity{
    private static final String TAG = "PostDetailActivity";
    /**
     * Key of the Serializable PostParams extra read in onCreate; the header, the answer request,
     * reporting and recording all dereference it, so the intent must carry it.
     */
    public static final String INTENT_EXTRA_PARAM_POST = "param_post";
    @Bind(R.id.rlv_hot_topic)
    RecyclerView mRecyclerView;
    @Bind(R.id.bottom_sheet)
    BottomSheetLayout mBottomSheetLayout;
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
    private PostDetailAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private LoadingFooter loadingFooter;
    private View noneView;
    /**
     * Set to true only when a scroll starts a next-page request, and cleared when that request
     * completes or fails. While it is true the scroll filter drops every event.
     */
    private boolean isLoading = false;
    /**
     * Scratch values recomputed on each scroll event by the filter in initView.
     */
    private int totalItemCount, visibleItemCount;
    private int firstVisiblePosition;
    /**
     * Allocated on the first scroll event with one slot per span, then refilled in place on each
     * later event.
     */
    private int[] firstVisibleItemPosition;
    private PostParams mParams;
    /**
     * Replaced by the paginator parsed from every successful response; its toFirstPage and
     * toNextPage supply the page number passed to fetchDatas.
     */
    private Paginator mPaginator;
    /**
     * Holds the adapter position of the last tapped answer, and -1 until a tap.
     */
    private int onClickPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // Binding must come before initTitle and initView, which use the bound views right away.
        ButterKnife.bind(this);

        mPaginator = new Paginator();
        // Read before initView, because getHeaderView fills the header from these params.
        mParams = (PostParams) getIntent().getSerializableExtra(INTENT_EXTRA_PARAM_POST);

        initTitle();
        initView();
        fetchDatas(mPaginator.toFirstPage());

        rxBusSub();
    }

    private void initTitle() {
        ViewUtil.setFakeBoldText(tvTitle);
        tvTitle.setText(R.string.post_title);
        vBottomLine.setVisibility(View.VISIBLE);
        vBottomLine.setBackgroundColor(this.getResources().getColor(R.color.notice_list_title_btm_line));
        layoutCommonTitle.setBackgroundColor(this.getResources().getColor(R.color.notice_list_title_bg));
        ibRight.setImageResource(R.mipmap.ic_more);
        ibRight.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.INVISIBLE);

        // throttleFirst passes the first click and drops any further click within 800 ms, so a
        // double tap does not finish the screen twice. bindToLifecycle ends the subscription at
        // the matching lifecycle event.
        RxView.clicks(ibLeft).throttleFirst(800L, TimeUnit.MILLISECONDS)
              .compose(this.<Void>bindToLifecycle())
              .subscribe(new Action1<Void>() {
                  @Override
                  public void call(Void aVoid) {
                      finish();
                  }
              });

        RxView.clicks(ibRight).throttleFirst(800L, TimeUnit.MILLISECONDS)
              .compose(this.<Void>bindToLifecycle())
              .subscribe(new Action1<Void>() {
                  @Override
                  public void call(Void aVoid) {
                      showMenuSheet();
                  }
              });
    }

    private void initView() {
        ViewUtil.setFakeBoldText(tvWantJoin);
        loadingFooter = new LoadingFooter(this);
        // Three columns, laid out vertically; the scroll filter sizes its position array from this
        // span count.
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new PostDetailAdapter(this);
        // The adapter holds one header and two footers, loadingFooter and then noneView. noneView
        // starts hidden, and fetchDatas toggles the two footers by visibility only.
        mAdapter.addHeaderView(getHeaderView());
        mAdapter.addFooterView(loadingFooter);
        noneView = getNoneView();
        noneView.setVisibility(View.GONE);
        mAdapter.addFooterView(noneView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                Feed feed = mAdapter.getItem(position);
                VideoDetailParams videoDetailParams = new VideoDetailParams();
                videoDetailParams.fromFeed(feed, VideoDetailHelper.CHANNEL_POST_DETAIL);
                videoDetailParams.setReferer("");
                Navigator.getInstance().navigatorToUserVideoDetail(PostDetailActivity.this, videoDetailParams);
                onClickPosition = position;
            }
        });

        // load the next page once the user scrolls down near the end of the list
        RxRecyclerView.scrollEvents(mRecyclerView)
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent event) {
                        if (firstVisibleItemPosition == null) {
                            firstVisibleItemPosition = new int[mLayoutManager.getSpanCount()];
                        }
                        mLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPosition);
                        // With three spans, positions such as {18, 20, 19} give 20, the furthest
                        // any column has scrolled.
                        firstVisiblePosition = findMax(firstVisibleItemPosition);
                        totalItemCount = mLayoutManager.getItemCount();
                        visibleItemCount = mRecyclerView.getChildCount();
                        // Passes only for a downward scroll near the end while no next-page
                        // request is running. For example, 30 items with 12 attached children and
                        // a furthest first position of 20 pass, since 30 - 12 = 18 <= 20, and the
                        // same list scrolled up (dy <= 0) does not.
                        return !isLoading &&
                                totalItemCount >= visibleItemCount &&
                                totalItemCount - visibleItemCount <= firstVisiblePosition &&
                                event.dy() > 0;
                    }
                })
                .compose(this.<RecyclerViewScrollEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                               @Override
                               public void call(RecyclerViewScrollEvent event) {
                                   // On the last page no request is made and the footer switches
                                   // to its end state, so further downward scrolls only set that
                                   // state again.
                                   if (mPaginator.isLastPage()) {
                                       loadingFooter.setState(LoadingFooter.State.TheEnd);
                                   } else {
                                       fetchDatas(mPaginator.toNextPage());
                                       loadingFooter.setState(LoadingFooter.State.Loading);
                                       isLoading = true;
                                   }
                               }
                           }
                );
        // Fresco image loading is paused while the list is dragged or settling and resumed once it
        // comes to rest.
        RxRecyclerView.scrollStateChanges(mRecyclerView)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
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
        RxView.clicks(rlWantJoin).throttleFirst(800L, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The generated dispatcher runs showCameraAudio directly when all three
                        // permissions are already granted; otherwise it asks for them, possibly
                        // via showRationaleForCameraAudio.
                        PostDetailActivityPermissionsDispatcher.showCameraAudioWithCheck(PostDetailActivity.this);
                    }
                });
    }

    private void showMenuSheet() {
        // Builds a list-style sheet from post_detail_menu. The report item calls report(), and
        // every item click or cancel closes the sheet if it is still showing.
        MenuSheetView menuSheetView = new MenuSheetView(this, MenuSheetView.MenuType.LIST, "",
                new MenuSheetView.OnMenuItemClickListener() {
                    @Override
                    @Instrumented
                    public boolean onMenuItemClick(MenuItem item) {
                        VdsAgent.onMenuItemClick(this, item);
                        if (item.getItemId() == R.id.post_menu_report) {
                            report();
                        }
                        if (mBottomSheetLayout.isSheetShowing()) {
                            mBottomSheetLayout.dismissSheet();
                        }
                        VdsAgent.handleClickResult(new Boolean(true));
                        // Returning true marks the item click as handled.
                        return true;
                    }

                    @Override
                    public void onCancelClick(View view) {
                        if (mBottomSheetLayout.isSheetShowing()) {
                            mBottomSheetLayout.dismissSheet();
                        }
                    }
                });
        menuSheetView.inflateMenu(R.menu.post_detail_menu);
        mBottomSheetLayout.showWithSheetView(menuSheetView);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void showCameraAudio() {
        // Recording needs a front camera. The post id and title go to the recording screen along
        // with the post-detail channel; without a front camera only a short toast is shown.
        if (AppUtil.hasFrontFacingCamera()) {
            Navigator.getInstance().navigatorToVideoRecord(this, mParams.getId(), mParams.getTitle(), RecordChannelHelper.CHANNEL_POST_DETAIL);
        } else {
            ToastUtils.show(R.string.normal_not_find_front_camera, Toast.LENGTH_SHORT);
        }
    }
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCameraAudio(PermissionRequest request) {
        showRationaleDialog(R.string.permission_camera_audio, request);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraAudioDenied() {

    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        showNeverAskDialog(R.string.permission_camera_audio_neverask);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent itself is not read; mParams stays the post from onCreate, and only its
        // answers are reloaded.
        super.onNewIntent(intent);
        // Back from publishing an answer (RecordCompleteActivity): page 1 again, to show it.
        fetchDatas(mPaginator.toFirstPage());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to the generated dispatcher lets it call showCameraAudio,
        // onCameraAudioDenied or showNeverAskForCamera according to the grant results.
        PostDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Requests one page of answers for mParams' post with the page number as the "page" parameter.
     * Page 1 replaces the list, and any later page is appended to it.
     */
    private void fetchDatas(final int pageNo) {
        RequestParams params = new RequestParams();
        params.put("page", pageNo);
        // The first map only refreshes mPaginator and passes the raw JSON on unchanged; the second
        // map turns the "answers" array into feeds.
        Api.creatApiString(Url.getPostDetailUrl(mParams.getId()), Api.ApiMethod.GET, params)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String json) {
                        try {
                            JSONObject object = new JSONObject(json);
                            String paginator = object.getJSONObject("paginator").toString();
                            // This runs before observeOn moves delivery to the main thread. A
                            // missing or malformed "paginator" object is caught just below and
                            // leaves the previous paginator in place.
                            mPaginator = JSONUtils.fromJson(paginator, Paginator.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return json;
                    }
                })
                .map(new Func1<String, List<Feed>>() {
                    @Override
                    public List<Feed> call(String json) {
                        // Stays null when "answers" is missing, unparsable or empty, so a non-null
                        // list always holds at least one feed and null means no rows for this
                        // page.
                        List<Feed> feeds = null;
                        try {
                            JSONObject ansJson = new JSONObject(json);
                            JSONArray arrObj = ansJson.getJSONArray("answers");
                            if (arrObj != null && arrObj.length() > 0) {
                                feeds = JSONUtils.fromJsonArray(arrObj.toString(), new TypeToken<List<Feed>>(){});
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return feeds;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Feed>>bindToLifecycle())
                .subscribe(new RxSubscriber<List<Feed>>() {
                    @Override
                    public void doOnCompleted() {
                        // The flag is cleared on completion and on error alike, so a failed page
                        // does not stop later scrolls from requesting again.
                        isLoading = false;
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        isLoading = false;
                    }

                    @Override
                    public void doOnNext(List<Feed> list) {
                        // When a later page comes back null, the list and both footers are left as
                        // they are.
                        if (list != null) {
                            if (1 == pageNo) {
                                // An empty-state view left by an earlier load gives way to the loading footer.
                                loadingFooter.setVisibility(View.VISIBLE);
                                noneView.setVisibility(View.GONE);
                                mAdapter.setNewData(list);
                            } else {
                                mAdapter.addData(list);
                            }
                        } else {
                            if (1 == pageNo) {
                                // The loading footer is hidden so that only the empty-state view
                                // sits below the header. Both stay in the footer: removing it and
                                // adding it back in one frame crashes the RecyclerView.
                                loadingFooter.setVisibility(View.GONE);
                                noneView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    private void report() {
        // Reports the post as entity id mParams.getId() with entity_type 3.
        RequestParams apiParams = new RequestParams();
        apiParams.put("entity_id", mParams.getId());
        apiParams.put("entity_type", 3);
        Api.creatApiJson("https://app.example/api/user/report/", Api.ApiMethod.POST, apiParams)
                .map(new Func1<JsonElement, Boolean>() {
                         @Override
                         public Boolean call(JsonElement jsonElement) {
                             Boolean result = false;
                             try {
                                 JSONObject jsonObject = new JSONObject(jsonElement.toString());
                                 JSONObject jsonObjectResult = jsonObject.getJSONObject("results");
                                 // Success means results.response_state is exactly 200. Any parse
                                 // failure leaves result false, so the user sees the failure
                                 // toast.
                                 result = 200 == jsonObjectResult.getInt("response_state");
                             } catch (JSONException e) {
                                 e.printStackTrace();
                             }
                             return result;
                         }
                     }
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Boolean>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        // Called with the mapped Boolean, so a response that parsed but did not
                        // return 200 also gives the failure toast.
                        if (aBoolean) {
                            ToastUtils.showShort(R.string.video_detail_report_success);
                        } else {
                            ToastUtils.showShort(R.string.video_detail_report_fail);
                        }
                    }
                });
    }

    /**
     * Returns the largest value in the array, which must hold at least one element; for {4, 7, 5}
     * it returns 7. The scroll filter always passes one value per span.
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

    public View getHeaderView() {
        // Inflated without a parent; the adapter adds it as its header.
        View view = LayoutInflater.from(this).inflate(R.layout.item_post_detail_header, null);

        TextView tvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        ViewUtil.setFakeBoldText(tvNickName);
        tvNickName.setText(mParams.getNickName());

        TextView tvLastLoginTime = (TextView) view.findViewById(R.id.tv_last_login_time);
        // The login time is hidden when empty, and the location below uses the same check to
        // decide on its separator.
        if (TextUtils.isEmpty(mParams.getLastLoginTime())) {
            tvLastLoginTime.setVisibility(View.GONE);
        } else {
            tvLastLoginTime.setText(mParams.getLastLoginTime());
            tvLastLoginTime.setVisibility(View.VISIBLE);
        }

        TextView tvLocation = (TextView) view.findViewById(R.id.tv_location);
        if (TextUtils.isEmpty(mParams.getLocation())) {
            tvLocation.setVisibility(View.GONE);
        } else {
            // With a login time present the location gets a trailing " · ", so "Paris" becomes
            // "Paris · " and sits apart from the time. Without one it is shown bare.
            if (TextUtils.isEmpty(mParams.getLastLoginTime())) {
                tvLocation.setText(mParams.getLocation());
            } else {
                StringBuilder strBuilder = new StringBuilder(mParams.getLocation());
                strBuilder.append(" · ");
                tvLocation.setText(strBuilder);
            }
            tvLocation.setVisibility(View.VISIBLE);
        }

        TextView tvPostTitle = (TextView) view.findViewById(R.id.tv_post_title);
        tvPostTitle.setText(mParams.getTitle());
        TextView tvAnswerNum = (TextView) view.findViewById(R.id.tv_answer_num);
        // The answer count is formatted into post_item_wtach_num and shown only when it is above
        // zero.
        if (mParams.getAnswerCount() > 0) {
            tvAnswerNum.setText(String.format(getString(R.string.post_item_wtach_num), mParams.getAnswerCount()));
            tvAnswerNum.setVisibility(View.VISIBLE);
        } else {
            tvAnswerNum.setVisibility(View.GONE);
        }
        SimpleDraweeView sdvAvatar = (SimpleDraweeView) view.findViewById(R.id.sdv_avatar);
        SayApplacation.frescoImageLoader.loadImage(sdvAvatar, mParams.getAvatarUrl(), true);
        // Tapping the avatar opens the profile of the post's author.
        sdvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Navigator.getInstance().navigatorToOtherInfo(PostDetailActivity.this, mParams.getAuthorId());
            }
        });

        return view;
    }

    private View getNoneView() {
        // Empty-state view, added by initView as the second footer and shown only when page 1
        // comes back with no answers.
        View view = LayoutInflater.from(this).inflate(R.layout.item_post_detail_none, null);
        return view;
    }

    private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
        // Not cancelable, so the user must pick a button: the positive one resumes the request and
        // brings up the system prompt, and the negative one cancels it, which
        // PermissionsDispatcher reports to the denied handler.
        new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.permission_camera_audio_allow), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        request.proceed();
                    }
                })
                .setNegativeButton(getString(R.string.permission_camera_audio_denied), new DialogInterface.OnClickListener() {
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

    private void showNeverAskDialog(@StringRes int messageResId) {
        // Its single button only dismisses the dialog; the permissions stay denied.
        new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.permission_camera_audio_neverask_ok), new DialogInterface.OnClickListener() {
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
    private void rxBusSub() {
        // Listens for PostDetailAcEvent from anywhere in the app, on the main thread, until
        // DESTROY. Only events with isRefresh() true reload page one.
        RxBus.getDefault().toObserverable(PostDetailAcEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxBusSubscriber<PostDetailAcEvent>() {
                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(PostDetailAcEvent event) {
                        if (event.isRefresh()) {
                            fetchDatas(mPaginator.toFirstPage());
                        }
                    }
                });
    }

}
