/*
 * Shows the logged-in user's profile: a header with avatar, name, intro and counts above a
 * two-column staggered grid of their videos, with a loading footer at the end. Profile data is
 * first filled from the values stored in SPUtil and then from the server. Videos load by page as
 * the grid scrolls to its end. paginator, isLoading and onClickIndex are shared by the scroll
 * filter, the video request, the item click and the RxBus subscription. Nothing loads until the
 * user is logged in and the tab is visible, so onCreateView, onHiddenChanged, onResume and the bus
 * event each start loading only when those conditions hold.
 */
package com.zendavel.say.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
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
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.view.adapter.UserInfoAdapter;
import com.zendavel.say.view.event.UserInfoFgEvent;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.VideoDetailHelper;
import com.zendavel.say.view.widget.LoadingFooter;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 我的：头像、昵称、签名和发布、粉丝、关注数，下方是自己发布的视频。设置和编辑资料从这里进入。
 */
public class UserInfoFragment extends BaseFragment {

    /**
     * Passed to navigatorToUserModifyForResult and matched in onActivityResult; any result code
     * with it reloads the info.
     */
    private static final int REQUEST_CODE_USER_MODIFY = 0x66;

    private TextView tvTitle;
    private SimpleDraweeView sdvAvatar;
    private TextView tvIntro;
    private TextView tvReleaseNum;
    private TextView tvFansNum;
    private TextView tvFollowsNum;

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private UserInfoAdapter mAdapter;
    private LoadingFooter loadingFooter;
    /**
     * Replaced by the paginator parsed from each video response, and asked for the first or next
     * page number before each request.
     */
    private Paginator paginator = new Paginator();
    /**
     * True from the start of a video request until its response or error, so the scroll filter
     * cannot start a second page while one is loading.
     */
    private boolean isLoading;
    /**
     * Sized to the span count on the first scroll event and reused after that.
     */
    private int[] lastVisibleItemPositions;
    /**
     * Data index of the video last opened, which a detail event updates.
     */
    private int onClickIndex = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        tvTitle = (TextView) view.findViewById(R.id.tv_user_info_title);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rlv_user_info);
        // initView creates the header views that refresh fills, so it must run before refresh.
        initView(view);
        rxBusSub();
        // A hidden tab waits for onHiddenChanged to load.
        if (!isHidden()) {
            refresh();
        }
        return view;
    }

    private void initView(View view) {
        clicks(view.findViewById(R.id.tv_setting), new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Navigator.getInstance().navigatorToSetting(mActivity);
            }
        });

        loadingFooter = new LoadingFooter(mActivity);
        // Two spans. The scroll filter reads indices 0 and 1, which relies on this count.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new UserInfoAdapter(mActivity);
        // Header first, then footer, so the grid runs header, videos, footer.
        mAdapter.addHeaderView(getHeaderView());
        mAdapter.addFooterView(loadingFooter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoDetailParams params = new VideoDetailParams();
                // The same position is used here for getItem and is stored in onClickIndex for a
                // later updateItem.
                params.fromFeed(mAdapter.getItem(position), VideoDetailHelper.CHANNEL_USER_INFO);
                params.setReferer("");
                Navigator.getInstance().navigatorToUserVideoDetail(mActivity, params);
                // Recorded so that a UserInfoFgEvent with params, coming back from the detail
                // screen, updates this video.
                onClickIndex = position;
            }
        });

        // The next page loads once the last video comes into view.
        RxRecyclerView.scrollEvents(mRecyclerView)
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent event) {
                        if (lastVisibleItemPositions == null) {
                            lastVisibleItemPositions = new int[mLayoutManager.getSpanCount()];
                        }
                        mLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
                        // The largest last-visible position over the two columns. With the header
                        // first, ten videos sit at positions 1 to 10, so last reaching 10 or the
                        // footer at 11 passes the size check.
                        int last = Math.max(lastVisibleItemPositions[0], lastVisibleItemPositions[1]);
                        // dy above 0 lets only downward scrolls through, and isLoading blocks a
                        // second request while one is running.
                        return last >= mAdapter.getData().size() && !isLoading && event.dy() > 0;
                    }
                })
                .compose(this.<RecyclerViewScrollEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent event) {
                        // On the last page the footer shows the end and no request is made.
                        if (paginator.isLastPage()) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Loading);
                            // The number from toNextPage becomes pageNo, which is never 1 here, so
                            // the result is appended.
                            getVideoList(paginator.toNextPage());
                        }
                    }
                });
    }

    private View getHeaderView() {
        // These header fields are used by getUserInfo, so this has to run, through initView,
        // before any refresh.
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_user_info_header, null);
        sdvAvatar = (SimpleDraweeView) headerView.findViewById(R.id.sdv_avatar);
        tvIntro = (TextView) headerView.findViewById(R.id.tv_intro);
        tvReleaseNum = (TextView) headerView.findViewById(R.id.tv_release_num);
        tvFansNum = (TextView) headerView.findViewById(R.id.tv_fans_num);
        tvFollowsNum = (TextView) headerView.findViewById(R.id.tv_follows_num);

        // One action is shared by the avatar and the edit link. It starts the modify screen for a
        // result with this fragment, so the result arrives in onActivityResult here.
        Action1<Void> toModify = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Navigator.getInstance().navigatorToUserModifyForResult(UserInfoFragment.this, mActivity, REQUEST_CODE_USER_MODIFY);
            }
        };
        clicks(sdvAvatar, toModify);
        clicks(headerView.findViewById(R.id.tv_edit), toModify);
        clicks(headerView.findViewById(R.id.ll_release), new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The id and nickname come from what SPUtil has stored for the logged-in user.
                Navigator.getInstance().navigatorToUserPublish(mActivity, SPUtil.getInstance().getUserId(),
                        SPUtil.getInstance().getNickName());
            }
        });
        clicks(headerView.findViewById(R.id.ll_fans), new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Navigator.getInstance().navigatorToUserFans(mActivity, SPUtil.getInstance().getUserId());
            }
        });
        clicks(headerView.findViewById(R.id.ll_follows), new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Navigator.getInstance().navigatorToUserFollows(mActivity, SPUtil.getInstance().getUserId());
            }
        });
        return headerView;
    }

    private void clicks(View view, Action1<Void> action) {
        // The same 800 ms throttle as elsewhere drops repeat taps. The subscription ends at
        // DESTROY_VIEW, along with the views it is bound to.
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(action);
    }

    /**
     * The tab is created hidden, maybe before login, so it loads when it is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged can arrive before the view exists; in that case onCreateView's own
        // isHidden check does the loading.
        if (!hidden && getView() != null) {
            refresh();
        }
    }

    /**
     * Counts change on other screens (follows, fans, a profile), so my info reloads on every resume, as on
     * OtherInfoActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads only the profile, not the video list, and only while logged in.
        if (!isHidden() && getView() != null && SPUtil.getInstance().isLogined()) {
            getUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so a cancelled edit also reloads.
        if (REQUEST_CODE_USER_MODIFY == requestCode) {
            getUserInfo();
        }
    }

    private void refresh() {
        // When not logged in, nothing loads and the views keep whatever they showed before.
        if (SPUtil.getInstance().isLogined()) {
            getUserInfo();
            getVideoList(paginator.toFirstPage());
        }
    }

    /**
     * Shows what is stored at once, then what the server says.
     */
    private void getUserInfo() {
        // The stored values fill the header at once, so it is not empty while the request is in
        // flight.
        tvTitle.setText(SPUtil.getInstance().getNickName());
        SayApplacation.frescoImageLoader.loadImage(sdvAvatar, SPUtil.getInstance().getAvatar(), true);
        tvIntro.setText(SPUtil.getInstance().getIntro());

        RequestParams params = new RequestParams();
        params.put("android", "1");
        String url = "https://app.example/api/v2/user/" + SPUtil.getInstance().getUserId() + "/detail/";
        Api.creatApiJson(url, Api.ApiMethod.GET, params)
                .map(new Func1<JsonElement, User>() {
                    @Override
                    public User call(JsonElement jsonElement) {
                        return GsonUtil.newInstance().fromJson(jsonElement, User.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<User>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxSubscriber<User>() {
                    @Override
                    public void doOnNext(User user) {
                        tvTitle.setText(user.getNickName());
                        SayApplacation.frescoImageLoader.loadImage(sdvAvatar, user.getAvatarUrl(), true);
                        tvIntro.setText(user.getIntro());
                        // TextUtils.isEmpty is true for both null and "", hiding the intro line in
                        // either case.
                        tvIntro.setVisibility(TextUtils.isEmpty(user.getIntro()) ? View.GONE : View.VISIBLE);
                        // The counts are turned into strings because setText with an int would be
                        // taken as a resource id.
                        tvReleaseNum.setText(String.valueOf(user.getAnswerCount()));
                        tvFansNum.setText(String.valueOf(user.getFansCount()));
                        tvFollowsNum.setText(String.valueOf(user.getFollowCount()));
                    }
                });
    }

    /**
     * Page 1 replaces the videos and later pages add to them.
     */
    private void getVideoList(final int pageNo) {
        // Set before the request so the scroll filter stops further page loads at once.
        isLoading = true;
        RequestParams params = new RequestParams();
        params.put("page", pageNo);
        String url = "https://app.example/api/v2/user/" + SPUtil.getInstance().getUserId() + "/videos/";
        Api.creatApiJson(url, Api.ApiMethod.GET, params)
                .map(new Func1<JsonElement, List<Feed>>() {
                    @Override
                    public List<Feed> call(JsonElement jsonElement) {
                        // feeds stays null if parsing throws or the status is not 200; the
                        // subscriber then only resets the footer.
                        List<Feed> feeds = null;
                        try {
                            JSONObject obj = new JSONObject(jsonElement.toString());
                            // The paginator is taken from the response before the status check, so
                            // even a non-200 reply updates the paging state.
                            paginator = JSONUtils.fromJson(obj.getJSONObject("paginator").toString(), Paginator.class);
                            if (200 == obj.getJSONObject("response").getInt("status_code")) {
                                feeds = JSONUtils.fromJsonArray(obj.getJSONArray("results").toString(),
                                        new TypeToken<List<Feed>>() {
                                        });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return feeds;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Feed>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxSubscriber<List<Feed>>() {
                    @Override
                    public void doOnNext(List<Feed> feeds) {
                        isLoading = false;
                        loadingFooter.setState(LoadingFooter.State.Normal);
                        if (feeds == null) {
                            return;
                        }
                        // Page 1 replaces the grid's data, as after refresh; any other page is
                        // appended.
                        if (1 == pageNo) {
                            mAdapter.setNewData(feeds);
                        } else {
                            mAdapter.addData(feeds);
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // Clearing isLoading lets the next downward scroll try again, while the
                        // footer shows the network error.
                        isLoading = false;
                        loadingFooter.setState(LoadingFooter.State.NetWorkError);
                    }
                });
    }

    /**
     * A detail event with params updates the video it came from; one without reloads the list,
     * after a publish or a delete.
     */
    private void rxBusSub() {
        RxBus.getDefault().toObserverable(UserInfoFgEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserInfoFgEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxBusSubscriber<UserInfoFgEvent>() {
                    @Override
                    public void doOnNext(UserInfoFgEvent event) {
                        // Params mean a detail screen is reporting on the video last opened. An
                        // onClickIndex of -1 means no video has been opened, so nothing is
                        // updated.
                        if (event.getParams() != null) {
                            if (-1 != onClickIndex) {
                                mAdapter.updateItem(event.getParams(), onClickIndex);
                            }
                        } else {
                            // Without params, refresh reloads the profile and the first page, if
                            // logged in.
                            refresh();
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {
                    }
                });
    }
}
