/*
 * Shows a paged list of users fetched from the online_users endpoint in a RecyclerView and opens a
 * user's profile on tap. onCreate binds the views, sets up the title bar and the list, then
 * requests the page given by mPaginator.toFirstPage(). Later pages are requested from the scroll
 * listener when the user scrolls down to the end of the loaded rows. The scroll filter and
 * fetchDatas share mPaginator and isLoading: each response replaces mPaginator, and completion or
 * error clears isLoading. Page 1 replaces the adapter's data behind a loading dialog, and other
 * pages append to it.
 */
package com.zendavel.say.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.view.adapter.PlayingUsersAdapter;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.widget.LoadingDialog;
import com.zendavel.say.view.widget.LoadingFooter;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class PlayingUsersActivity extends BaseActivity {

    private static final String TAG = "PlayingUsersActivity";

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
    @Bind(R.id.m_recycler_view)
    RecyclerView mRecyclerView;

    private LoadingDialog loadingDialog;
    private LoadingFooter loadingFooter;

    private LinearLayoutManager mLayoutManager;
    private PlayingUsersAdapter mAdapter;

    /**
     * Replaced wholesale by the "paginator" object of each response, so isLastPage and toNextPage
     * always reflect the most recently parsed page.
     */
    private Paginator mPaginator;
    /**
     * Scratch values rewritten by the scroll filter on every scroll event; nothing else reads
     * them.
     */
    private int firstVisiblePosition;
    private int totalItemCount;
    private int visibleItemCount;
    /**
     * Set after a next-page request starts and cleared in doOnCompleted or doOnError, so fast
     * scrolling cannot queue a second request while one is pending.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_users);
        // Must follow setContentView, because binding looks the ids up in the layout that was just
        // set.
        ButterKnife.bind(this);

        // Created before fetchDatas so that toFirstPage has an object to read; the first response
        // then replaces it.
        mPaginator = new Paginator();

        initTitle();
        initView();
        fetchDatas(mPaginator.toFirstPage());
    }

    private void initTitle() {
        tvTitle.setText(R.string.playing_users_title);
        // INVISIBLE rather than GONE hides the button but keeps its space in the title bar.
        btnRight.setVisibility(View.INVISIBLE);
        vBottomLine.setVisibility(View.VISIBLE);
        vBottomLine.setBackgroundColor(getResources().getColor(R.color.notice_list_title_btm_line));
        layoutCommonTitle.setBackgroundColor(getResources().getColor(R.color.notice_list_title_bg));

        // throttleFirst passes the first tap and drops any others within 800 ms, so a double tap
        // calls finish only once.
        RxView.clicks(ibLeft).throttleFirst(800, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        loadingFooter = new LoadingFooter(this);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PlayingUsersAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new PlayingUsersAdapter.OnItemClickListener() {
            @Override
            public void onClick(int userId) {
                Navigator.getInstance().navigatorToOtherInfo(PlayingUsersActivity.this, userId);
            }
        });

        // Load the next page when scrolling down near the end of the list
        RxRecyclerView.scrollEvents(mRecyclerView).filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
            @Override
            public Boolean call(RecyclerViewScrollEvent event) {
                // Example: 20 items loaded, 8 child views and first visible position 12 gives 20 -
                // 8 = 12 <= 12, so with dy > 0 a load starts. This is the point where the last
                // loaded row is on screen.
                firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                totalItemCount = mLayoutManager.getItemCount();
                visibleItemCount = mRecyclerView.getChildCount();

                // dy > 0 limits loading to downward scrolls. The isLoading check drops events
                // while a request is still pending.
                if (!isLoading && (totalItemCount >= visibleItemCount) &&
                        (totalItemCount - visibleItemCount) <= (firstVisiblePosition) && event.dy() > 0) {
                    return true;
                }
                return false;
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<RecyclerViewScrollEvent>() {
            @Override
            public void call(RecyclerViewScrollEvent event) {
                // On the last page no request is made and isLoading stays false, so every further
                // downward scroll at the bottom sets TheEnd again.
                if (mPaginator.isLastPage()) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    fetchDatas(mPaginator.toNextPage());
                    // The flag is raised here, after the request has been subscribed, and is
                    // lowered by that request's callbacks.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Builds a GET request carrying "page". The response string goes through two maps, first to
     * update mPaginator and then to extract the users, before the subscriber hands them to the
     * adapter.
     */
    public void fetchDatas(final int pageNo) {
        RequestParams apiParams = new RequestParams();
        apiParams.put("page", pageNo);

        Api.creatApiString("https://app.example/api/v2/user/online_users/", Api.ApiMethod.GET, apiParams)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        try {
                            JSONObject page = new JSONObject(s).getJSONObject("paginator");
                            mPaginator = JSONUtils.fromJson(page.toString(), Paginator.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return s;
                    }
                })
                .map(new Func1<String, List<User>>() {
                    @Override
                    public List<User> call(String s) {
                        // Stays null when status_code is not 200, when "datas" is empty, or when
                        // parsing throws. doOnNext reads null as nothing to show.
                        List<User> users = null;
                        try {
                            JSONObject obj = new JSONObject(s);
                            int statusCode = obj.getJSONObject("response").getInt("status_code");
                            if (200 == statusCode) {
                                JSONArray arrObj = obj.getJSONArray("datas");
                                if (arrObj != null && arrObj.length() > 0) {
                                    users = JSONUtils.fromJsonArray(arrObj.toString(), new TypeToken<List<User>>() {
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return users;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new RxSubscriber<List<User>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only the first page shows the dialog; later pages rely on the footer
                        // state set by the scroll listener.
                        if (1 == pageNo) {
                            loadingDialog.show();
                        }
                    }

                    @Override
                    public void doOnCompleted() {
                        if (1 == pageNo) {
                            loadingDialog.dismiss();
                        }
                        // Cleared on both completion and error so that a later scroll can try
                        // again.
                        isLoading = false;
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        if (1 == pageNo) {
                            loadingDialog.dismiss();
                        }
                        isLoading = false;
                    }

                    @Override
                    public void doOnNext(List<User> users) {
                        // A null list leaves the adapter's current rows as they are.
                        if (users != null) {
                            if (1 == pageNo) {
                                mAdapter.setNewData(users);
                            } else {
                                mAdapter.addData(users);
                            }
                        } else {
                            if (1 == pageNo) {

                            }
                        }
                    }
                });
    }

}
