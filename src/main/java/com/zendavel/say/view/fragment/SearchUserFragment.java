/*
 * Shows paged user search results in a list and lets each result be followed or unfollowed. A
 * keyword arrives as a SearchUserFgEvent on RxBus, which stores it and starts searchUser at the
 * paginator's first page; scrolling until the footer row shows asks for the next page, with
 * isLoading blocking repeat requests. searchUser fetches JSON, replaces mPaginator from its
 * "paginator" object, parses "users", and then replaces or appends the adapter data. Follow and
 * unfollow taps post to the API and update both the button and the User from the returned
 * follow_type. Subscriptions tied to the view end at DESTROY_VIEW.
 */
package com.zendavel.say.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxBusSubscriber;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.view.adapter.SearchUserAdapter;
import com.zendavel.say.view.event.SearchUserFgEvent;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.widget.FollowButton;
import com.zendavel.say.view.widget.LoadingFooter;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 搜索 用户
 */
public class SearchUserFragment extends BaseFragment{

    /**
     * Filled by SearchUserFragment$$ViewBinder during ButterKnife.bind in onCreateView and set to
     * null again by ButterKnife.unbind in onDestroyView, so it is only usable between those two
     * callbacks.
     */
    @Bind(R.id.search_user)
    RecyclerView mRecyclerView;

    private SearchUserAdapter mAdapter;   //用户适配器
    private LinearLayoutManager mLayoutManager;   //布局管理器
    /**
     * Replaced as a whole by each search response in searchUser's map step, so toNextPage works
     * from the state the server last reported.
     */
    private Paginator mPaginator;    //分页
    private LoadingFooter loadingFooter;      //加载footer
    /**
     * Set true once a page request has been started and false when it completes or fails; while it
     * is true the scroll filter drops every event, so fast scrolling starts at most one page
     * request at a time.
     */
    private boolean isLoading;  //防止滑动时重复请求
    private int lastVisibleItemPosition;   //最后可见条目的位置
    /**
     * Null until the first SearchUserFgEvent arrives; every later page request reads this field,
     * so paging always continues the most recent keyword.
     */
    private String keyWord;    //搜索的 keyword
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate rather than in initView, so the paging state outlives a destroyed view
        // and is not reset when a new view is built.
        mPaginator=new Paginator();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_search_user,container,false);
        // Assigns mRecyclerView, which initView needs when onViewCreated runs next.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Here, not in onCreateView, so that what binds until DESTROY_VIEW lives as long as
        // each view, the first one or a later one.
        initView();
        rxBusSub();
    }

    private void initView(){
        loadingFooter=new LoadingFooter(mActivity);
        mLayoutManager=new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter=new SearchUserAdapter(mActivity);
        // The footer sits after the data rows and serves as the load-more trigger: the scroll
        // filter below fires once this row is visible.
        mAdapter.addFooterView(loadingFooter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                Navigator.getInstance().navigatorToOtherInfo(mActivity,mAdapter.getItem(position).getId().intValue());
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    FollowButton followButton= (FollowButton) view;
                    // Decides the direction from what the button currently shows: in its follow
                    // state a follow request is sent, otherwise an unfollow request; either way
                    // the same button and User are passed on to be updated with the server's
                    // result.
                    if(followButton.isFollowShow()){
                        followAdd(mAdapter.getItem(position).getId(),followButton,mAdapter.getItem(position));
                    }else {
                        followCancel(mAdapter.getItem(position).getId(),followButton,mAdapter.getItem(position));
                    }

            }
        });
        RxRecyclerView.scrollEvents(mRecyclerView)
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // The footer's position equals the data size, so with 10 users the rows
                        // are 0–9 and the footer is 10; a last visible position of 10 passes the
                        // filter. With no data yet the footer is at 0, so any scroll event passes.
                        lastVisibleItemPosition=mLayoutManager.findLastVisibleItemPosition();
                        if(lastVisibleItemPosition>=mAdapter.getData().size()&&!isLoading){
                            return true;
                        }
                        return false;
                    }
                })
                .compose(this.<RecyclerViewScrollEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // On the last page no request is made; the footer only switches to its end
                        // state.
                        if(mPaginator.isLastPage()){
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        }else{
                            loadingFooter.setState(LoadingFooter.State.Loading);
                            searchUser(mPaginator.toNextPage());
                            // The response is delivered through observeOn(mainThread), so the
                            // completion that clears this flag runs after this handler returns;
                            // setting it after the call still comes before the reset.
                            isLoading=true;
                        }
                    }
                });
    }

    private void searchUser(final int pageNo){
        RequestParams apiParams=new RequestParams();
        apiParams.put("key_word",keyWord);
        apiParams.put("page",pageNo);
        // GET with key_word and page; the body arrives as one string that the next two steps each
        // parse on their own.
        Api.creatApiString("https://app.example/api/v2/user/search/", Api.ApiMethod.GET,apiParams)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            // A body without "paginator" throws here and is only logged, so
                            // mPaginator keeps its previous value and the users are still parsed
                            // below.
                            JSONObject paobj=jsonObject.getJSONObject("paginator");
                            // This step runs before the users reach doOnNext, so the paginator
                            // already matches this response when the list changes and when the
                            // next scroll checks isLastPage.
                            mPaginator= JSONUtils.fromJson(paobj.toString(),Paginator.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The string is passed on unchanged so flatMap can read "users" from the
                        // same body.
                        return s;
                    }
                })
                .flatMap(new Func1<String, Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call(String s) {

                        try {
                            JSONObject object=new JSONObject(s);
                            JSONArray userArray=object.getJSONArray("users");
                            // With no users or a parse failure an empty list is emitted, so a
                            // new keyword with no match clears the old results.
                            if(userArray!=null&&userArray.length()>0){
                                List<User> users=JSONUtils.fromJsonArray(userArray.toString(), new TypeToken<List<User>>(){});
                                return Observable.just(users);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(new ArrayList<User>());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<User>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxSubscriber<List<User>>() {
                    @Override
                    public void doOnCompleted() {
                        isLoading=false;
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        // Cleared on error as well as on completion, so a failed request does not
                        // block later scroll-triggered loads.
                        isLoading=false;
                    }

                    @Override
                    public void doOnNext(List<User> users) {
                        // A page of 1 replaces the list and any other page appends. Example: pages
                        // 1 and 2 of keyword "a" are shown, a new keyword "b" arrives, and its
                        // page 1 replaces both pages.
                        if(1==pageNo){
                            mAdapter.setNewData(users);
                        }else {
                            mAdapter.addData(users);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    /**
     * 添加关注
     * @param followUserId
     */
    private void followAdd(final long followUserId, final FollowButton followBtn, final User user){
        // Sends follow_from as 2 with the user id. On status_code 200 the returned follow_type
        // updates both the button and the User, so a recycled row shows the new state when it is
        // bound again; any other code shows the server's response text as a toast. doOnError is
        // empty, so a network failure leaves the button unchanged.
        RequestParams params=new RequestParams();
        params.put("user_id",followUserId);
        params.put("follow_from", 2);
        // The JsonElement from creatApiJson is turned back into a string so org.json can read
        // response.status_code and follow_type.
        Api.creatApiJson("https://app.example/api/v2/user/follow/add/", Api.ApiMethod.POST,params)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(final JsonElement jsonElement) {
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
                            final JSONObject jsonObject=new JSONObject(s);
                            int statusCode=jsonObject.getJSONObject("response").getInt("status_code");
                            if(200==statusCode){
                                int followType=jsonObject.getInt("follow_type");
                                followBtn.showByFollowType(followType);
                                user.setFollowType(followType);
                            }else{
                                ToastUtils.showShort(jsonObject.getJSONObject("response").getString("text"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 取消关注
     * @param unFollowUserId    取消用户ID
     * @param followBtn
     */
    private void followCancel(final long unFollowUserId, final FollowButton followBtn, final User user){
        RequestParams params=new RequestParams();
        params.put("user_id",unFollowUserId);
        // Posts only user_id to the unfollow endpoint; the response is handled the same way as in
        // followAdd.
        Api.creatApiJson("https://app.example/api/v2/user/unfollow/add/", Api.ApiMethod.POST,params)
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(final JsonElement jsonElement) {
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
                            JSONObject jsonObject=new JSONObject(s);
                            int statusCode=jsonObject.getJSONObject("response").getInt("status_code");
                            if(200==statusCode){
                                int followType=jsonObject.getInt("follow_type");
                                followBtn.showByFollowType(followType);
                                user.setFollowType(followType);
                            }else{
                                ToastUtils.showShort(jsonObject.getJSONObject("response").getString("text"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Subscribed in onViewCreated and ended at DESTROY_VIEW through bindUntilEvent, so each new view
     * subscribes again.
     */
    private void rxBusSub(){
        RxBus.getDefault().toObserverable(SearchUserFgEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SearchUserFgEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxBusSubscriber<SearchUserFgEvent>() {
                    @Override
                    public void doOnNext(SearchUserFgEvent searchUserFgEvent) {
                        // Stored before the search starts because searchUser and every later page
                        // load read the field. The page from toFirstPage is passed on, and when it
                        // is 1, doOnNext replaces the list rather than appending to it.
                        keyWord=searchUserFgEvent.getKeyWord();
                        searchUser(mPaginator.toFirstPage());
                    }

                    @Override
                    public void doOnError(Throwable t) {
                    }
                });
    }
}
