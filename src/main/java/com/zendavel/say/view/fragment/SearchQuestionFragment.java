/*
 * Shows questions matching a search keyword in a vertical list, one page at a time, with a loading
 * footer after the rows. Nothing is requested until a SearchQuestionFgEvent arrives on the RxBus.
 * That event stores the keyword and asks for the first page; scrolling to the footer then asks for
 * each following page until the paginator reports the last one. mPaginator, isLoading and keyWord
 * are shared between the bus handler, the scroll handler and the request callbacks. Tapping a
 * question opens the video recording screen for it.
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
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxBusSubscriber;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.data.model.Question;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.view.adapter.SearchQuestionAdapter;
import com.zendavel.say.view.event.SearchQuestionFgEvent;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.RecordChannelHelper;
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

public class SearchQuestionFragment extends BaseFragment {

    @Bind(R.id.search_question)
    RecyclerView mRecyclerView;

    private SearchQuestionAdapter mAdapter;

    private LinearLayoutManager mLayoutManager;
    /**
     * Set by each SearchQuestionFgEvent and sent with every page request, so later pages follow
     * the latest keyword.
     */
    private String keyWord;
    /**
     * Last visible adapter position, read again on each scroll event.
     */
    private int lastVisibleItemPosition;
    /**
     * Footer after the results: it shows Loading while a page is asked for and TheEnd once no
     * pages remain.
     */
    private LoadingFooter loadingFooter;
    /**
     * Stops scroll events from starting a second page request while one is running.
     */
    private boolean isLoading;

    /**
     * Replaced by the paginator of each response; its toFirstPage and toNextPage results are the
     * page numbers passed to searchQuestion.
     */
    private Paginator mPaginator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so the first scroll or bus event always finds a
        // paginator; it also lives on across views.
        mPaginator = new Paginator();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_question, container, false);
        ButterKnife.bind(this, view);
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

    private void initView() {
        loadingFooter = new LoadingFooter(mActivity);
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new SearchQuestionAdapter();
        // With no header added, the footer sits at position getData().size(), which the scroll
        // filter uses to detect that the footer was reached.
        mAdapter.addFooterView(loadingFooter);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Question question = mAdapter.getItem(position);
                Navigator.getInstance()
                        .navigatorToVideoRecord(mActivity, question.getId(),
                                question.getContent(), RecordChannelHelper.CHANNEL_SEARCH);
            }
        });

        RxRecyclerView.scrollEvents(mRecyclerView)
                .filter(new Func1<RecyclerViewScrollEvent, Boolean>() {
                    @Override
                    public Boolean call(RecyclerViewScrollEvent event) {
                        // Pass only when the footer is reached and no page is loading.
                        lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                        // Example: with 10 questions the footer is at position 10; a last visible
                        // position of 9 drops the event, while 10 passes it unless a load is
                        // running.
                        return !(lastVisibleItemPosition < (mAdapter.getData().size())
                                || isLoading);
                    }
                })
                .compose(this.<RecyclerViewScrollEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<RecyclerViewScrollEvent>() {
                    @Override
                    public void call(RecyclerViewScrollEvent recyclerViewScrollEvent) {
                        // The paginator comes from the latest response; before any response, it is
                        // the empty one made in onCreate.
                        if (mPaginator.isLastPage()) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Loading);
                            searchQuestion(mPaginator.toNextPage());
                            // Setting the flag after the call is enough: results are delivered
                            // through the main thread, so no callback can clear it before this
                            // line runs.
                            isLoading = true;
                        }
                    }
                });
    }

    /**
     * Requests one page of questions for the current keyword and records the response's paginator.
     * The parsed list goes to the adapter on the main thread: page 1 replaces the list, and any
     * other page is appended.
     */
    private void searchQuestion(final int pageNo) {
        RequestParams apiParams = new RequestParams();
        apiParams.put("key_word", keyWord);
        apiParams.put("page", pageNo);

        Api.creatApiString("https://app.example/api/v2/question/search/", Api.ApiMethod.GET, apiParams)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // A response without a paginator object keeps the previous paginator and
                        // logs the error; the raw string is passed on either way.
                        try {
                            JSONObject obj = new JSONObject(s);
                            JSONObject paginatorObj = obj.getJSONObject("paginator");
                            mPaginator = JSONUtils.fromJson(paginatorObj.toString(), Paginator.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return s;
                    }
                })
                .flatMap(new Func1<String, Observable<List<Question>>>() {
                    @Override
                    public Observable<List<Question>> call(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            // The status is read from the response object inside the body, not
                            // from the HTTP status line.
                            int statusCode = obj.getJSONObject("response").getInt("status_code");

                            if (200 == statusCode) {
                                JSONArray array = obj.getJSONArray("questions");
                                if (array != null && array.length() > 0) {
                                    List<Question> list = JSONUtils.fromJsonArray(array.toString(),
                                            new TypeToken<List<Question>>() {
                                            });
                                    return Observable.just(list);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // An empty list when the status is not 200, the array is empty, or parsing
                        // fails, so a new keyword with no match clears the old results.
                        return Observable.just(new ArrayList<Question>());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Question>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxSubscriber<List<Question>>() {
                    // Completion and error both clear isLoading, so after a failure the next
                    // scroll to the footer can ask for a page again.
                    @Override
                    public void doOnCompleted() {
                        isLoading = false;
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        isLoading = false;
                    }

                    @Override
                    public void doOnNext(List<Question> questions) {
                        // pageNo is this request's own page, so a page-1 response for a new
                        // keyword replaces the old results.
                        if (1 == pageNo) {
                            mAdapter.setNewData(questions);
                        } else {
                            mAdapter.addData(questions);
                        }
                    }
                });
    }

    private void rxBusSub() {
        // Events are delivered on the main thread until the view is destroyed; each one restarts
        // the search at the first page with its keyword.
        RxBus.getDefault().toObserverable(SearchQuestionFgEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SearchQuestionFgEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxBusSubscriber<SearchQuestionFgEvent>() {
                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(SearchQuestionFgEvent searchQuestionFgEvent) {
                        keyWord = searchQuestionFgEvent.getKeyWord();
                        searchQuestion(mPaginator.toFirstPage());
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view field once the view is gone; a new view binds again in
        // onCreateView.
        ButterKnife.unbind(this);
    }
}
