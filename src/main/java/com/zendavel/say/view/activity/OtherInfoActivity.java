/*
 * Shows another user's profile page. The page has a header with profile data, a two-column
 * staggered grid of that user's videos loaded page by page as the list is scrolled, follow and
 * unfollow buttons, and a bottom-sheet menu to copy the user's ID or report them. onCreate binds
 * views and builds the header and list, then requests page 1. Every onResume fetches the profile
 * again, and the profile response fills the header and picks which follow button is shown. The
 * isLoading flag and the paginator are shared between the scroll handler and getVideoList's
 * callbacks so only one page request runs at a time. The last known follow state is handed back to
 * the caller as the activity result when the page is closed with the title bar's back button or
 * the back key.
 */
package com.zendavel.say.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Feed;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.GsonUtil;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.adapter.OtherInfoAdapter;
import com.zendavel.say.view.event.OtherInfoAcEvent;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.VideoDetailHelper;
import com.zendavel.say.view.widget.LoadingFooter;
import com.zendavel.say.view.widget.MenuSheetView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.ActivityEvent;

import io.rong.imkit.RongIM;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 描    述：其他人的主页
 */
public class OtherInfoActivity extends BaseActivity {

    /**
     * Intent extra read in onCreate with a default of -1 when it is absent.
     */
    public static final String INTENT_EXTRA_PARAM_USER_ID = "param_user_id";
    /**
     * Result extra carrying the last follow state, set by finishForResult.
     */
    public static final String INTENT_RESULT_PARAM_FOLLOW_TYPE = "param_follow_type";
    private static final String TAG = "OtherInfoActivity";

    @Bind(R.id.ib_left)
    ImageButton ibLeft;
    @Bind(R.id.ib_right)
    ImageButton ibRight;
    @Bind(R.id.tv_nick_name)
    TextView tvNickName;
    @Bind(R.id.rlv_other_info)
    RecyclerView mRecyclerView;
    @Bind(R.id.m_bottom_sheet)
    BottomSheetLayout mBottomSheet;

    private SimpleDraweeView sdvUserAvatar;
    private TextView tvUserFansNum;
    private TextView tvUserReleaseNum;
    private TextView tvUserFollowsNum;
    private TextView tvLocation;
    private TextView tvLikeCount;
    private TextView tvNaturalTime;
    private TextView tvIntro;
    private RelativeLayout follow;
    private RelativeLayout followed;
    private RelativeLayout followedEachOther;
    private RelativeLayout rlUserVideoNone;

    private OtherInfoAdapter mAdapter;
    private LoadingFooter loadingFooter;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Last visible adapter position in each span, reused on every scroll event. It is allocated on
     * first use with one slot per span.
     */
    private int[] lastVisibleItemPosition;
    /**
     * Replaced by the paginator object parsed from each video-list response. It decides whether a
     * scroll to the bottom requests another page or shows the end state.
     */
    private Paginator paginator;

    /**
     * True while a video-list request is in flight. The scroll filter drops bottom-reached events
     * while it is set.
     */
    private boolean isLoading = false;
    private int userId;
    private int pageNo = 1;
    /**
     * Follow state from the latest profile or follow response, or -1 if none has been recorded. It
     * stays -1 on the user's own page because showFollowType skips the assignment there.
     */
    private int followType = -1;
    /**
     * Adapter position of the last video opened from the grid, or -1. A later bus event uses it to
     * update that item in place.
     */
    private int onClickPosition = -1;
    /**
     * User ID that the menu copies and shows. It stays 0 until the first profile response arrives.
     */
    private int userSayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_info);
        ButterKnife.bind(this);

        // userId must be read before initView, because getHeaderView checks it to hide the
        // private-message entry on the user's own page.
        userId = getIntent().getIntExtra(INTENT_EXTRA_PARAM_USER_ID, -1);

        initTitle();
        initView();
        isLoading = true; // no other page is asked for before page 1 is shown
        getVideoList(userId, pageNo);
        rxBusSub();
    }

    /**
     * Both title buttons take only the first click in any 800 ms window. The left button closes
     * the page through finishForResult so the follow state is returned. The right button's handler
     * is empty.
     */
    private void initTitle() {
        RxView.clicks(ibLeft)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finishForResult();
                    }
                });

        RxView.clicks(ibRight)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                    }
                });

    }

    /**
     * Order matters here. The header is inflated and added before the adapter is attached, and the
     * header's child views are cached in fields that setHeaderData and showFollowType write to
     * later.
     */
    private void initView() {
        paginator = new Paginator();
        loadingFooter = new LoadingFooter(this);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new OtherInfoAdapter(this);
        mAdapter.addHeaderView(getHeaderView());
        mAdapter.addFooterView(loadingFooter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A tap on a watchable video opens its detail page and remembers the tapped position for a
        // later item update. A video that cannot be watched shows a one-button dialog instead.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Feed item = mAdapter.getItem(position);
                if (item.isCanWatching()) {
                    VideoDetailParams params = new VideoDetailParams();
                    params.fromFeed(item, VideoDetailHelper.CHANNEL_OTHER_INFO);
                    params.setReferer("");
                    Navigator.getInstance().navigatorToUserVideoDetail(OtherInfoActivity.this, params);
                    onClickPosition = position;
                } else {
                    ViewUtil.showDialogOneBtn(OtherInfoActivity.this, R.string.nromal_can_not_watch_video, R.string.normal_i_know);
                }
            }
        });


        // Fires a page load when scrolling brings the end of the data into view. The adapter
        // places the header first, then the data, then the footer. For example, with 10 videos the
        // header is at 0, the videos at 1–10 and the footer at 11, so the filter passes once the
        // largest last-visible position across both spans is 10 or more.
        RxRecyclerView
                .scrollEvents(mRecyclerView)
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        if (lastVisibleItemPosition == null) {
                            lastVisibleItemPosition = new int[mLayoutManager.getSpanCount()];
                        }
                        mLayoutManager.findLastVisibleItemPositions(lastVisibleItemPosition);
                        int lastPosition = findMax(lastVisibleItemPosition);
                        LogUtil.d(TAG, "------lastPosition--------" + lastPosition + "------mAdapter.getItemCount----" + (mAdapter.getItemCount() - mAdapter.getFooterViewsCount()) + "-------mAdapter----------" + mAdapter.getData().size());
                        return lastPosition >= mAdapter.getData().size() && !isLoading;
                    }
                })
                .compose(this.<RecyclerViewScrollEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // When the paginator reports the last page, only the footer changes to the
                        // end state and no request is made.
                        if (paginator.isLastPage()) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            getVideoList(userId, paginator.toNextPage());
                            loadingFooter.setState(LoadingFooter.State.Loading);
                            // isLoading is cleared when getVideoList's request completes or
                            // fails. Until then, scroll events do not start another request.
                            isLoading = true;
                        }
                    }
                });

        // Image loading is paused while the list is dragged or settling, and resumed when it
        // becomes idle.
        RxRecyclerView.scrollStateChanges(mRecyclerView)
                .compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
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
     * Inflates the profile header and caches its views in fields for later updates. It also wires
     * each header click, each throttled to the first click per 800 ms. Because no parent is given
     * to inflate, the layout's root layout parameters are not applied.
     */
    private View getHeaderView() {
        final View headerView = LayoutInflater.from(this).inflate(R.layout.item_other_info_header, null);
        tvIntro = (TextView) headerView.findViewById(R.id.tv_intro);
        sdvUserAvatar = (SimpleDraweeView) headerView.findViewById(R.id.sdv_user_avatar);
        tvUserFansNum = (TextView) headerView.findViewById(R.id.tv_user_fans_num);
        tvUserReleaseNum = (TextView) headerView.findViewById(R.id.tv_user_release_num);
        tvUserFollowsNum = (TextView) headerView.findViewById(R.id.tv_user_follows_num);
        tvLocation = (TextView) headerView.findViewById(R.id.tv_location);
        tvLikeCount = (TextView) headerView.findViewById(R.id.tv_like_count);
        tvNaturalTime = (TextView) headerView.findViewById(R.id.tv_natural_time);
        rlUserVideoNone = (RelativeLayout) headerView.findViewById(R.id.rl_user_video_none);
        RelativeLayout rlPrivateMsg = (RelativeLayout) headerView.findViewById(R.id.rl_private_msg);
        RelativeLayout rlFans = (RelativeLayout) headerView.findViewById(R.id.rl_fans);
        RelativeLayout rlRelease = (RelativeLayout) headerView.findViewById(R.id.rl_release);
        RelativeLayout rlFollows = (RelativeLayout) headerView.findViewById(R.id.rl_follows);
        // Private messaging is offered only when the page belongs to someone other than the
        // logged-in user.
        if (SPUtil.getInstance().isLoginer(userId)) {
            rlPrivateMsg.setVisibility(View.GONE);
        } else {
            rlPrivateMsg.setVisibility(View.VISIBLE);
        }
        follow = (RelativeLayout) headerView.findViewById(R.id.rl_follow);
        followed = (RelativeLayout) headerView.findViewById(R.id.rl_followed);
        followedEachOther = (RelativeLayout) headerView.findViewById(R.id.rl_followed_each_other);

        // Tapping the avatar opens the bottom-sheet menu with the copy-ID and report items.
        RxView.clicks(sdvUserAvatar)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        showBottomSheet();
                    }
                });

        RxView.clicks(rlRelease)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The releases and follows entries navigate only on the user's own page.
                        // On someone else's page a click does nothing. The fans entry navigates in
                        // both cases.
                        if (SPUtil.getInstance().isLoginer(userId)) {
                            Navigator.getInstance().navigatorToUserPublish(OtherInfoActivity.this, userId, tvNickName.getText().toString().trim());
                        }
                    }
                });

        RxView.clicks(rlFans)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Navigator.getInstance().navigatorToUserFans(OtherInfoActivity.this, userId);
                    }
                });

        RxView.clicks(rlPrivateMsg)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // A private chat is opened with the user's ID and the nickname currently
                        // shown in the title. When the hasShowFace check fails, a one-button
                        // dialog is shown instead.
                        if (SPUtil.getInstance().hasShowFace()) {
                            RongIM.getInstance().startPrivateChat(OtherInfoActivity.this, String.valueOf(userId), tvNickName.getText().toString().trim());
                        } else {
                            ViewUtil.showDialogOneBtn(OtherInfoActivity.this, R.string.can_not_send_private_letter, R.string.private_letter_know);
                        }
                    }
                });

        RxView.clicks(rlFollows)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (SPUtil.getInstance().isLoginer(userId)) {
                            Navigator.getInstance().navigatorToUserFollows(OtherInfoActivity.this, userId);
                        }
                    }
                });

        RxView.clicks(follow)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        followAdd();
                    }
                });

        // Both the followed button and the mutual-follow button unfollow. The new state from the
        // server then decides which button is shown.
        RxView.clicks(followed)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        followCancel();
                    }
                });

        RxView.clicks(followedEachOther)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        followCancel();
                    }
                });

        return headerView;
    }

    /**
     * Fills the header from a profile and is called each time getUserInfo succeeds. An empty intro
     * hides its view. The like count is set to INVISIBLE, not GONE, when it is zero or less, so it
     * keeps its space in the layout.
     */
    private void setHeaderData(User user) {
        LogUtil.d(TAG, user.toString());
        if (TextUtils.isEmpty(user.getIntro())) {
            tvIntro.setVisibility(View.GONE);
        } else {
            tvIntro.setText(user.getIntro());
        }

        SayApplacation.frescoImageLoader.loadImage(sdvUserAvatar, user.getAvatarUrl(), true);
        tvUserFansNum.setText(String.valueOf(user.getFansCount()));
        tvUserReleaseNum.setText(String.valueOf(user.getAnswerCount()));
        tvUserFollowsNum.setText(String.valueOf(user.getFollowCount()));
        tvLocation.setText(user.getLocation());
        if (user.getBeLikeCount() > 0) {
            // The count is inserted into the format string resource, for example 5 becomes that
            // string's text with 5 in its placeholder.
            tvLikeCount.setText(String.format(getString(R.string.other_like_count), user.getBeLikeCount()));
            tvLikeCount.setVisibility(View.VISIBLE);
        } else {
            tvLikeCount.setVisibility(View.INVISIBLE);
        }

        // The last-login value is shown as the raw text of whatever getLastLogin returns.
        tvNaturalTime.setText(String.valueOf(user.getLastLogin()));
    }

    /**
     * The profile is fetched on every resume, so counts and follow state are refreshed after
     * returning from pages opened here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getUserInfo(userId);
    }

    /**
     * Loads the profile as JSON, maps it to a User with Gson and applies it on the main thread.
     * Errors and completion are ignored, so a failed request leaves the header as it was.
     */
    private void getUserInfo(int userId) {
        RequestParams params = new RequestParams();
        params.put("android", "1");
        String url = "https://app.example/api/v2/user/" + userId + "/detail/";

        Api.creatApiJson(url, Api.ApiMethod.GET, params)
                .map(new Func1<JsonElement, User>() {
                    @Override
                    public User call(JsonElement jsonElement) {
                        return GsonUtil.newInstance().fromJson(jsonElement, User.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<User>bindToLifecycle())
                .subscribe(new RxSubscriber<User>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(User user) {
                        // The list, which also holds the header, is made visible whenever a
                        // profile arrives.
                        mRecyclerView.setVisibility(View.VISIBLE);
                        setHeaderData(user);
                        tvNickName.setText(user.getNickName());

                        // A gender of 1 puts the male icon after the nickname. Any other value
                        // gets the female icon.
                        if (1 == user.getGender()) {
                            drawableRight(tvNickName, R.mipmap.ic_user_male);
                        } else {
                            drawableRight(tvNickName, R.mipmap.ic_user_female);
                        }

                        showFollowType(user.getFollowType());
                        userSayId = user.getSayId();
                    }
                });
    }

    /**
     * Chooses which of the three follow buttons is visible. On the user's own page all three are
     * hidden. Otherwise 1 shows the followed button, 0 or 2 shows the follow button, and 3 shows
     * the mutual button. Any other value leaves the buttons as they were, although followType is
     * still recorded.
     */
    private void showFollowType(int type) {
        if (SPUtil.getInstance().isLoginer(userId)) {
            //自己主页
            follow.setVisibility(View.GONE);
            followed.setVisibility(View.GONE);
            followedEachOther.setVisibility(View.GONE);
        } else {
            followType = type;
            /*
             * 用户关注人的关注状态,取值说明如下：
             （0:未关注,1:已关注,2:被关注,3:互相关注)
             */
            if (1 == type) {
                follow.setVisibility(View.GONE);
                followed.setVisibility(View.VISIBLE);
                followedEachOther.setVisibility(View.GONE);
            } else if (2 == type || type == 0) {
                follow.setVisibility(View.VISIBLE);
                followed.setVisibility(View.GONE);
                followedEachOther.setVisibility(View.GONE);
            } else if (3 == type) {
                followed.setVisibility(View.GONE);
                follow.setVisibility(View.GONE);
                followedEachOther.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Requests one page of the user's videos and applies it on the main thread. The final pageNo
     * parameter shadows the field of the same name and is captured by the callbacks to decide
     * between replacing and appending. Callers set isLoading first, and both completion and error
     * clear it.
     */
    private void getVideoList(int userId, final int pageNo) {
        String url = "https://app.example/api/v2/user/" + userId + "/videos/";
        RequestParams params = new RequestParams();
        params.put("page", pageNo);

        Api.creatApiJson(url, Api.ApiMethod.GET, params)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                        return jsonElement.toString();
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String stringJson) {
                        // Pulls the paginator out of the response before the feeds are parsed. If
                        // parsing fails, the exception is printed and the previous paginator is
                        // kept.
                        try {
                            JSONObject jsonObject = new JSONObject(stringJson);
                            String pag = jsonObject.getJSONObject("paginator").toString();
                            paginator = JSONUtils.fromJson(pag, Paginator.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return stringJson;
                    }
                })
                .flatMap(new Func1<String, Observable<List<Feed>>>() {
                    @Override
                    public Observable<List<Feed>> call(String json) {
                        // Feeds stay null unless response.status_code is 200 and results is a
                        // non-empty array. A JSON error also yields null.
                        List<Feed> feeds = null;
                        try {
                            JSONObject obj = new JSONObject(json);
                            int code = obj.getJSONObject("response").getInt("status_code");
                            if (200 == code) {
                                JSONArray jsonArray = obj.getJSONArray("results");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    feeds = JSONUtils.fromJsonArray(jsonArray.toString(), new TypeToken<List<Feed>>() {
                                    });
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The possibly null list is emitted as-is, and doOnNext treats null as "no
                        // videos on this page".
                        return Observable.just(feeds);
                    }
                })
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
                        // Page 1 replaces the adapter's data, which also covers a refresh from the
                        // bus. Later pages are appended. Any non-null result hides the no-videos
                        // placeholder if it is shown.
                        if (feeds != null) {
                            if (1 == pageNo) {
                                mAdapter.setNewData(feeds);
                            } else {
                                mAdapter.addData(feeds);
                            }
                            if (rlUserVideoNone.isShown()) {
                                rlUserVideoNone.setVisibility(View.GONE);
                            }
                        } else {
                            // A null result on page 1 (also after a delete) empties the grid and
                            // shows the placeholder. On later pages the list is left as it is.
                            if (1 == pageNo) {
                                mAdapter.setNewData(null);
                                rlUserVideoNone.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }


    /**
     * Builds a list-style menu sheet each time it is opened. The first menu item's title is set to
     * show the user ID, so that item must stay first in the menu resource.
     */
    private void showBottomSheet() {
        MenuSheetView menuSheetView = new MenuSheetView(this, MenuSheetView.MenuType.LIST, "", new MenuSheetView.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                // The ID item copies the user ID to the clipboard and shows a toast. The report
                // item sends a report. Either way the sheet is then dismissed, and true marks the
                // click as handled.
                if (item.getItemId() == R.id.other_say_id) {
                    ViewUtil.copy(OtherInfoActivity.this, String.valueOf(userSayId));
                    ToastUtils.showShort(R.string.normal_copy_text_success);
                } else if (item.getItemId() == R.id.other_report_user) {
                    report();
                }
                if (mBottomSheet.isSheetShowing()) {
                    mBottomSheet.dismissSheet();
                }
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }

            // Cancel only dismisses the sheet when it is showing.
            @Override
            public void onCancelClick(View view) {
                if (mBottomSheet.isSheetShowing()) {
                    mBottomSheet.dismissSheet();
                }
            }
        });

        menuSheetView.inflateMenu(R.menu.other_info_menu);
        menuSheetView.getMenu().getItem(0).setTitle(String.format(getString(R.string.other_say_id), userSayId));
        mBottomSheet.showWithSheetView(menuSheetView);
    }


    //举报
    private void report() {
        // Reports this user with entity_type 2. The reporter's ID comes from the logged-in
        // account, or a fixed number when nobody is logged in. The result is shown as a success or
        // failure toast.
        RequestParams apiParams = new RequestParams();

        apiParams.put("entity_id", userId);
        apiParams.put("entity_type", 2);

        if (SPUtil.getInstance().isLogined()) {
            apiParams.put("user_id", SPUtil.getInstance().getUserId());
        } else {
            apiParams.put("user_id", 6566);
        }

        Api.creatApiJson("https://app.example/api/user/report/", Api.ApiMethod.POST, apiParams)
                .map(new Func1<JsonElement, Boolean>() {
                    @Override
                    public Boolean call(JsonElement jsonElement) {
                        boolean result = false;

                        try {
                            JSONObject object = new JSONObject(jsonElement.toString());
                            // Success means results.response_state equals 200. A missing field or
                            // malformed JSON falls through to false, which shows the failure
                            // toast.
                            int responseState = object.getJSONObject("results").getInt("response_state");
                            result = 200 == responseState;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Boolean>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        if (aBoolean) {
                            ToastUtils.showShort(R.string.video_detail_report_success);
                        } else {
                            ToastUtils.showShort(R.string.video_detail_report_fail);
                        }
                    }
                });
    }

    /**
     * Follows this user, with follow_from 5. On status_code 200 the top-level follow_type in the
     * response updates followType and the visible button. Otherwise the server's response.text is
     * shown as a toast. Request errors are ignored.
     */
    private void followAdd() {
        RequestParams apiParams = new RequestParams();

        apiParams.put("user_id", userId);
        apiParams.put("follow_from", 5);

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
                    public void doOnNext(String json) {
                        try {
                            JSONObject resultObj = new JSONObject(json);
                            int statusCode = resultObj.getJSONObject("response").getInt("status_code");
                            if (200 == statusCode) {
                                int followType = resultObj.getInt("follow_type");
                                showFollowType(followType);
                            } else {
                                ToastUtils.showShort(resultObj.getJSONObject("response").getString("text"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Unfollows this user. The response is handled the same way as in followAdd: on 200 the
     * returned follow_type redraws the buttons, otherwise the server's message is shown.
     */
    private void followCancel() {
        RequestParams apiParams = new RequestParams();

        apiParams.put("user_id", userId);

        Api.creatApiJson("https://app.example/api/v2/user/unfollow/add/", Api.ApiMethod.POST, apiParams)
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
                    public void doOnNext(String json) {
                        try {
                            JSONObject resultObj = new JSONObject(json);
                            int statusCode = resultObj.getJSONObject("response").getInt("status_code");
                            if (200 == statusCode) {
                                int followType = resultObj.getInt("follow_type");
                                showFollowType(followType);
                            } else {
                                ToastUtils.showShort(resultObj.getJSONObject("response").getString("text"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns the largest entry, which is the furthest visible item across spans. For example, [9,
     * 10] gives 10. The array must have at least one element, and here it has one per span (two).
     */
    private int findMax(int[] lastVisibleItemPositions) {
        int max = lastVisibleItemPositions[0];
        for (int value : lastVisibleItemPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Puts the icon to the right of the text. Bounds are set to the drawable's minimum size first
     * because setCompoundDrawables draws using the drawable's own bounds, and without bounds the
     * icon would have no size.
     */
    private void drawableRight(TextView mTextView, @DrawableRes int id) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTextView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * A result carrying the follow state is set only once followType has been recorded. Otherwise
     * the activity finishes with the default result.
     */
    private void finishForResult() {
        if (-1 != followType) {
            Intent intent = new Intent();
            intent.putExtra(INTENT_RESULT_PARAM_FOLLOW_TYPE, followType);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * The back key is routed through finishForResult and consumed, so the follow state is returned
     * the same way as with the title bar button. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishForResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Listens on the app's event bus until destroy. An update event rewrites the item the user
     * last opened from the grid. A refresh event reloads from page 1.
     */
    private void rxBusSub() {
        RxBus.getDefault().toObserverable(OtherInfoAcEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<OtherInfoAcEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxBusSubscriber<OtherInfoAcEvent>() {
                    @Override
                    public void doOnError(Throwable e) {
                    }

                    @Override
                    public void doOnNext(OtherInfoAcEvent event) {
                        // An update event arriving before any item was opened skips the update and
                        // falls through to the refresh check.
                        if (event.isUpdateItem() && -1 != onClickPosition) {
                            mAdapter.updateItem(event.getParams(), onClickPosition);
                        } else if (event.isRefreshVideo()) {
                            // toFirstPage supplies page 1, so doOnNext replaces the grid, or
                            // empties it and shows the placeholder when no videos remain.
                            getVideoList(userId, paginator.toFirstPage());
                        }
                    }
                });

    }

}
