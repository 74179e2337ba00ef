/*
 * Shows a paged list of posts that reloads on pull-down or on a bus event, and loads the next page
 * when the user scrolls to the end. getPosts is the single path to the server. It stores the
 * returned paginator in mPaginator, parses the posts, and on the main thread either replaces the
 * adapter's data for page 1 or appends it for any other page. isLoading blocks a second scroll
 * load while one runs, and slideChange holds the scroll direction last posted on the bus.
 */
package com.zendavel.say.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxBusSubscriber;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.data.model.Stick;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.view.adapter.PostAdapter;
import com.zendavel.say.view.event.MainAcEvent;
import com.zendavel.say.view.event.PostFgEvent;
import com.zendavel.say.view.model.PostParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.widget.LoadingFooter;
import com.jakewharton.rxbinding.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.FragmentEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostFragment extends BaseFragment {
    private static final String TAG = "PostFragment";

    @Bind(R.id.rlv_post)
    RecyclerView          mRecyclerView;
    @Bind(R.id.ptr_main)
    PtrClassicFrameLayout ptrMain;

    @Bind(R.id.tv_add_post)
    TextView              tvAddPost;

    private LoadingFooter                loadingFooter;
    private LinearLayoutManager          mLayoutManager;
    private PostAdapter                  mAdapter;

    /**
     * Created once in onCreate and then replaced by each parsed server reply, so toFirstPage,
     * toNextPage and isLastPage act on the page data of the last reply.
     */
    private Paginator mPaginator;
    /**
     * Set when a next-page request starts and cleared when any request completes or fails; while
     * it is true, scroll events never trigger another load.
     */
    private boolean              isLoading        = false;
    /**
     * True after a downward scroll was posted as MainAcEvent(true), false after an upward one, so
     * each change of direction is posted once.
     */
    private boolean              slideChange      = false;               // 是否滑动切换
    /**
     * These three are refreshed by every scroll event in the filter below and read only there.
     */
    private int         firstVisiblePosition;
    private int         totalItemCount;
    private int         visibleItemCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Here, not in onCreateView, so that what binds until DESTROY_VIEW, or to the lifecycle,
        // lives as long as each view, the first one or a later one.
        initView();
        // mPaginator already exists here because onCreate runs before the view is made.
        getPosts(mPaginator.toFirstPage());
        rxBusSub();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here rather than in initView, so the page state survives a destroyed and recreated
        // view while everything in initView is rebuilt each time.
        mPaginator = new Paginator();
    }

    private void initView() {

        // ptr 初始化
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                getPosts(mPaginator.toFirstPage());
            }
        });

        // loading尾部
        loadingFooter = new LoadingFooter(mActivity);
        // 初始化RecyclerView
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PostAdapter(mActivity);
        // The footer is added before the adapter is attached; the scroll subscription below later
        // sets it to Loading or TheEnd.
        mAdapter.addFooterView(loadingFooter);
        mRecyclerView.setAdapter(mAdapter);

        // setOnClickListener takes two listener types. A tap on a post builds PostParams from its
        // Stick and opens the post detail, and an avatar tap passes the user id to
        // navigatorToOtherInfo.
        mAdapter.setOnClickListener(new PostAdapter.OnClickListener() {
            @Override
            public void onClick(Stick stick) {

                PostParams params = new PostParams();
                params.fromStick(stick);
                Navigator.getInstance().navigatorToPostDetail(mActivity,params);
            }
        });

        mAdapter.setOnClickListener(new PostAdapter.OnAvatarClickListener() {
            @Override
            public void onClick(int userId) {
                Navigator.getInstance().navigatorToOtherInfo(mActivity,userId);
            }
        });

        RxRecyclerView.scrollEvents(mRecyclerView)
                      .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                          @Override
                          public Boolean call(RecyclerViewScrollEvent event) {
                              firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition(); // 当前顶部显示的Item下标位置
                              // Each direction change is posted once. With dy 12 and slideChange
                              // false, MainAcEvent(true) is sent and slideChange turns true, so
                              // later downward events send nothing until an event with dy below
                              // zero sends MainAcEvent(false).
                              if (event.dy() > 0 && !slideChange) {
                                  slideChange = true;
                                  RxBus.getDefault().post(new MainAcEvent(true));
                              } else if (event.dy() < 0 && slideChange) {
                                  slideChange = false;
                                  RxBus.getDefault().post(new MainAcEvent(false));
                              }
                              totalItemCount = mLayoutManager.getItemCount(); // 总Item个数
                              visibleItemCount = mRecyclerView.getChildCount(); // 当前屏幕显示的Item个数

                              // Passes only on a downward scroll, with no load running, once the
                              // last item is on screen. With 20 items, 5 children shown and the
                              // first visible at 15, 20 - 5 = 15 <= 15 lets the event through;
                              // with the first visible at 14 it does not.
                              if (!isLoading
                                      && (totalItemCount >= visibleItemCount
                                      && totalItemCount - visibleItemCount <= firstVisiblePosition)
                                      && event.dy() > 0) {
                                  return true;
                              }
                              return false;
                          }
                      })
                      .compose(this.<RecyclerViewScrollEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                      .subscribe(new Action1<RecyclerViewScrollEvent>() {
                          @Override
                          public void call(RecyclerViewScrollEvent event) {
                              // On the last page the footer only shows TheEnd and no request is
                              // sent. isLoading stays false, so each further downward scroll at
                              // the end repeats this.
                              if (mPaginator.isLastPage()) {
                                  loadingFooter.setState(LoadingFooter.State.TheEnd);
                              } else {
                                  loadingFooter.setState(LoadingFooter.State.Loading);
                                  getPosts(mPaginator.toNextPage());
                                  // Until the request ends, this flag stops the filter above from
                                  // asking for another page.
                                  isLoading = true;
                              }
                          }
                      });

        // 滑动时停止加载Fresco，滑动结束后加载Fresco
        RxRecyclerView.scrollStateChanges(mRecyclerView)
                      .compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                      .subscribe(new Action1<Integer>() {
                          @Override
                          public void call(Integer state) {
                              // Any state other than SCROLL_STATE_IDLE, such as dragging or
                              // settling, pauses the shared image loader, which resumes once
                              // scrolling stops.
                              if (state == RecyclerView.SCROLL_STATE_IDLE) {
                                  SayApplacation.frescoImageLoader.resume();
                              } else {
                                  SayApplacation.frescoImageLoader.pause();
                              }
                          }
                      });

        // throttleFirst drops taps within 800 ms of the first, so a double tap opens the publish
        // screen only once.
        RxView.clicks(tvAddPost)
              .throttleFirst(800, TimeUnit.MILLISECONDS)
              .compose(this.<Void>bindToLifecycle())
              .subscribe(new Action1<Void>() {
                  @Override
                  public void call(Void aVoid) {
                      Navigator.getInstance().navigatorToPublishPost(mActivity);
                  }
              });
    }

    /**
     * Sends one GET for the given page number and feeds the result into the adapter. The page
     * number is captured so that doOnNext can tell a first-page reload from an appended page.
     */
    private void getPosts(final int pageNo) {
        RequestParams apiParams = new RequestParams();
        apiParams.put("page",pageNo);
        Api.creatApiString("https://app.example/api/v2/stick/gets/", Api.ApiMethod.GET, apiParams)
           .map(new Func1<String, String>() {
               @Override
               public String call(String s) {
                   try {
                       // If the reply has no paginator object or is not JSON, the JSONException is
                       // printed and mPaginator keeps its old value, while the raw string still
                       // passes on.
                       String pageStr = (new JSONObject(s)).getJSONObject("paginator").toString();
                       mPaginator = JSONUtils.fromJson(pageStr, Paginator.class);
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                   return s;
               }
           })
           .map(new Func1<String, List<Stick>>() {
               @Override
               public List<Stick> call(String s) {
                   // Returns null, which doOnNext ignores, when status_code is not 200, the sticks
                   // array is empty, or any parse step throws, so an empty page leaves the list
                   // unchanged.
                   List<Stick> sticks = null;
                   try {
                       JSONObject obj = new JSONObject(s);
                       int status = obj.getJSONObject("response").getInt("status_code");
                       if(200 == status) {
                           JSONArray arrObj = obj.getJSONArray("sticks");
                           if(arrObj != null && arrObj.length() > 0) {
                               sticks = JSONUtils.fromJsonArray(arrObj.toString(), new TypeToken<List<Stick>>() {});
                           }
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                   return sticks;
               }
           })
           .observeOn(AndroidSchedulers.mainThread())
           .compose(this.<List<Stick>>bindToLifecycle())
           .subscribe(new RxSubscriber<List<Stick>>() {
               @Override
               public void doOnCompleted() {
                   // 取消刷新
                   if(ptrMain.isRefreshing()) {
                       ptrMain.refreshComplete();
                   }
                   // Completion and error both end the pull-to-refresh spinner and clear
                   // isLoading, so a failed page load does not block later scroll loads.
                   isLoading = false;
               }

               @Override
               public void doOnError(Throwable e) {
                   if(ptrMain.isRefreshing()) {
                       ptrMain.refreshComplete();
                   }
                   isLoading = false;
               }
               @Override
               public void doOnNext(List<Stick> sticks) {
                   // A null list from the parse step changes nothing, but the stream still
                   // completes and resets the refresh state.
                   if(sticks != null) {
                       if(1 == pageNo) {
                           // 先刷新
                           mAdapter.setNewData(sticks);
                       } else {
                           // 后加载下一页
                           mAdapter.addData(sticks);
                       }
                   }
               }
           });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * 订阅RxBus，处理刷新和滑动到顶部
     */
    private void rxBusSub() {
        // Listens for PostFgEvent until the view is destroyed. A refresh event reloads from the
        // first page, and a scroll-to-top event smooth-scrolls the list to position 0; refresh
        // wins when an event carries both.
        RxBus.getDefault().toObserverable(PostFgEvent.class)
             .subscribeOn(Schedulers.io())
             .compose(this.<PostFgEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
             .subscribe(new RxBusSubscriber<PostFgEvent>() {
                 @Override
                 public void doOnError(Throwable e) {

                 }

                 @Override
                 public void doOnNext(PostFgEvent event) {
                     if (event.isRefresh()) {
                         // 刷新
                         getPosts(mPaginator.toFirstPage());
                     } else if (event.isSmoothTop()) {
                         // 滑动到顶部
                         mRecyclerView.smoothScrollToPosition(0);
                     }
                 }
             });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields through the view binder; a new view gets them bound again in
        // onCreateView.
        ButterKnife.unbind(this);
    }
}
