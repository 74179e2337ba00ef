/*
 * Builds the home screen as a four-page ViewPager whose tab titles come from the text of four tab
 * TextViews. A tab tap switches pages, or, on the page already shown, posts a scroll-to-top event
 * for that page's fragment on RxBus. The search, notice and message buttons open their screens,
 * with repeat taps throttled. A HotVideoFgEvent subscription shows or hides the three unread dots
 * and tells the follow channel to refresh when new follow content is flagged.
 */
package com.zendavel.say.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxBusSubscriber;
import com.zendavel.say.view.adapter.SearchResultFragmentAdapter;
import com.zendavel.say.view.event.FindVideoFgEvent;
import com.zendavel.say.view.event.FollowVideoFgEvent;
import com.zendavel.say.view.event.HotVideoFgEvent;
import com.zendavel.say.view.event.PostFgEvent;
import com.zendavel.say.view.event.TotalVideoFgEvent;
import com.zendavel.say.view.navigation.Navigator;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 首页：发现、关注、帖子、全部四个频道，顶部有搜索、通知、私信入口及未读小红点
 */
public class HotVideoFragment extends BaseFragment {
    /**
     * These indices must match both the order of the tabs array and the order of addFrag calls,
     * since selectTab, smoothTop and the page titles all index by them.
     */
    private static final int TAB_FIND = 0;
    private static final int TAB_FOLLOW = 1;
    private static final int TAB_POST = 2;
    private static final int TAB_TOTAL = 3;

    private ViewPager vpHotVideo;
    private TextView[] tabs;
    private View vNoticeDot;
    private View vFollowDot;
    private View vMessageDot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_video, container, false);
        vpHotVideo = (ViewPager) view.findViewById(R.id.vp_hot_video);
        // Array order follows the TAB_ constants: find, follow, post, total.
        tabs = new TextView[]{(TextView) view.findViewById(R.id.tv_tab_find), (TextView) view.findViewById(R.id.tv_tab_follow),
                (TextView) view.findViewById(R.id.tv_tab_post), (TextView) view.findViewById(R.id.tv_tab_total)};
        vNoticeDot = view.findViewById(R.id.v_notice_dot);
        vFollowDot = view.findViewById(R.id.v_follow_dot);
        vMessageDot = view.findViewById(R.id.v_message_dot);
        // initView reads the tabs and dot fields, so the lookups above must run first.
        initView(view);
        rxBusSub();
        return view;
    }

    private void initView(View view) {
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        SearchResultFragmentAdapter adapter = new SearchResultFragmentAdapter(getChildFragmentManager());
        adapter.addFrag(new FindVideoFragment(), tabs[TAB_FIND].getText().toString());
        adapter.addFrag(new FollowVideoListFragment(), tabs[TAB_FOLLOW].getText().toString());
        adapter.addFrag(new PostFragment(), tabs[TAB_POST].getText().toString());
        adapter.addFrag(new TotalVideoListFragment(), tabs[TAB_TOTAL].getText().toString());
        // All four stay alive, so each keeps its list and its event subscriptions.
        vpHotVideo.setOffscreenPageLimit(3);
        vpHotVideo.setAdapter(adapter);
        vpHotVideo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the page shown at start, so that page is styled once
        // here.
        selectTab(vpHotVideo.getCurrentItem());

        for (int i = 0; i < tabs.length; i++) {
            // A final copy of i is needed for the anonymous listener to capture.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the channel on screen takes its list back to the top.
                    if (vpHotVideo.getCurrentItem() == index) {
                        smoothTop(index);
                    } else {
                        vpHotVideo.setCurrentItem(index);
                    }
                }
            });
        }

        // throttleFirst passes the first tap and drops any further taps within 800 ms, so a quick
        // double tap opens one screen. bindToLifecycle ends each subscription at the lifecycle
        // event that matches where it was made.
        RxView.clicks(view.findViewById(R.id.tv_search))
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Navigator.getInstance().navigatorToSearch(mActivity);
                    }
                });
        RxView.clicks(view.findViewById(R.id.fl_notice))
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The notice list clears the dot itself once it has marked the notices read.
                        Navigator.getInstance().navigatorToNotice(mActivity);
                    }
                });
        RxView.clicks(view.findViewById(R.id.fl_message))
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The message dot is hidden at the tap itself, before the conversation
                        // list opens.
                        vMessageDot.setVisibility(View.GONE);
                        Navigator.getInstance().navigatorToConversationList(mActivity);
                    }
                });
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets dark, bold text and the rest get grey, normal text. For
            // example, position 2 makes only the post tab bold.
            tabs[i].setTextColor(Color.parseColor(i == position ? "#333333" : "#999999"));
            tabs[i].getPaint().setFakeBoldText(i == position);
            // Fake bold is set on the paint directly, which does not redraw by itself, so the view
            // is invalidated.
            tabs[i].invalidate();
        }
    }

    private void smoothTop(int index) {
        // Any index other than 0, 1 or 2 falls to the total channel's event.
        if (TAB_FIND == index) {
            RxBus.getDefault().post(new FindVideoFgEvent(FindVideoFgEvent.OPERATE_SMOOTH_TOP));
        } else if (TAB_FOLLOW == index) {
            RxBus.getDefault().post(new FollowVideoFgEvent(FollowVideoFgEvent.OPERATE_SMOOTH_TOP));
        } else if (TAB_POST == index) {
            RxBus.getDefault().post(new PostFgEvent(PostFgEvent.OPERATE_SMOOTH_TOP));
        } else {
            RxBus.getDefault().post(new TotalVideoFgEvent(TotalVideoFgEvent.OPERATE_SMOOTH_TOP));
        }
    }

    /**
     * The unread dots of the notices, the follow channel and the private messages.
     */
    private void rxBusSub() {
        // observeOn moves handling to the main thread, because the dots are views and events may
        // be posted from any thread. The subscription ends at DESTROY_VIEW, because the dot fields
        // belong to that view; each onCreateView subscribes again.
        RxBus.getDefault().toObserverable(HotVideoFgEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HotVideoFgEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxBusSubscriber<HotVideoFgEvent>() {
                    @Override
                    public void doOnNext(HotVideoFgEvent event) {
                        // ishidden sets the visibility for whichever dot the event names. The
                        // flags are tested in the order notice, follow, message, so only the first
                        // one that is true is applied.
                        int visibility = event.ishidden() ? View.GONE : View.VISIBLE;
                        if (event.isNoticeNotify()) {
                            vNoticeDot.setVisibility(visibility);
                        } else if (event.isFollowNotify()) {
                            vFollowDot.setVisibility(visibility);
                            // New follow videos: the follow channel reloads when it is shown next,
                            // and clears the dot after.
                            if (!event.ishidden()) {
                                RxBus.getDefault().post(new FollowVideoFgEvent(FollowVideoFgEvent.OPERATE_REFRESH));
                            }
                        } else if (event.isMessageNotify()) {
                            vMessageDot.setVisibility(visibility);
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {
                    }
                });
    }
}
