/*
 * Shows a pull-to-refresh list of 20 users built locally in initData, under a title bar whose back
 * button closes the screen. onCreate has to call initData before initView, because initView hands
 * the list to the adapter. No network request is made. Pull-to-refresh only ends its animation
 * after a fixed delay, and the scroll listener filters for positions near the end of the list.
 */
package com.zendavel.say.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zendavel.say.R;
import com.zendavel.say.data.model.User;
import com.zendavel.say.view.adapter.UserFansListAadapter;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.ActivityEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;

public class UserFansListActivity extends BaseActivity {

    @Bind(R.id.ib_left)
    ImageButton ibLeft;
    @Bind(R.id.btn_right)
    Button btnRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rlv_user_fans)
    RecyclerView mRecyclerView;
    @Bind(R.id.ptr_main)
    PtrClassicFrameLayout ptrMain;

    private LinearLayoutManager mLayoutManager;
    private UserFansListAadapter mAdapter;
    /**
     * Never set to true in this class, so the scroll filter depends only on position.
     */
    private boolean isLoading = false;
    private int lastVisibleItemPosition;

    /**
     * Built by initData and handed to the adapter in initView before the adapter is attached to
     * the recycler view.
     */
    List<User> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fans_list);
        ButterKnife.bind(this);
        initData();
        initTitle();
        initView();
    }

    private void initView() {
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Ends the refresh 1800 ms after it begins, without reloading any data. Posting on
                // the frame runs refreshComplete on the main thread.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrMain.refreshComplete();
                    }
                }, 1800);
            }
        });
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new UserFansListAadapter(this);
        mAdapter.setDatas(list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new UserFansListAadapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int id) {

            }
        });
        // bindUntilEvent(DESTROY) sits before the filter, so the filter stops running once the
        // activity is destroyed.
        RxRecyclerView.scrollEvents(mRecyclerView)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                        // Passes when the last visible position is within the last four item
                        // positions. For example, with 20 items getItemCount() - 4 is 16, so any
                        // position from 16 up passes.
                        return lastVisibleItemPosition >= mAdapter.getItemCount() - 4 && !isLoading;
                    }
                })
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                    }
                });
    }

    /**
     * 设置标题
     */
    private void initTitle() {
        // Draws the title in fake bold through its Paint rather than through a bold typeface.
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setText(R.string.user_fans_title);
        btnRight.setVisibility(View.GONE);
        // throttleFirst keeps the first back click in each 800 ms window, so repeated taps call
        // finish once.
        RxView.clicks(ibLeft)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    private void initData() {

        list = new ArrayList<>();
        // Creates 20 users with ids 0 to 19, an empty avatar URL and a nickname ending in the
        // index. For example, index 3 gives a nickname ending in 3.
        for(int i=0;i<20;i++){
            User user = new User();
            user.setAvatarUrl("");
            user.setNickName("粉丝编号："+i);
            user.setId(new Long(i));
            list.add(user);
        }
    }
}
