/*
 * Lists one user's videos in a two-column grid. The user id comes from the fragment arguments set
 * by newInstance, and each new view requests page 1 of that user's videos and appends the results
 * to the adapter. The response's paginator is kept in a field, and the results array is passed on
 * as JSON text.
 */
package com.zendavel.say.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Feed;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.view.adapter.UserInfoFeedAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class UserInfoFeedFragment extends BaseFragment {



    @Bind(R.id.rlv_feed)
    RecyclerView mRecyclerView;

    @Bind(R.id.ib_none)
    ImageButton ibNone;

    private GridLayoutManager mLayoutManager;
    private UserInfoFeedAdapter mAdapter;

    /**
     * Taken from the arguments in onCreate: -1 if the key is absent, and 0 if the fragment has no
     * arguments at all; the value goes straight into the request path.
     */
    private int userId;

    private Paginator paginator;
    private static final String TAG = "UserInfoFeedFragment";


    /**
     * Stores the id in the argument bundle rather than a field, so onCreate can read it back when
     * the system recreates the fragment.
     */
    public static UserInfoFeedFragment newInstance(int userId) {
        UserInfoFeedFragment fragment = new UserInfoFeedFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    public UserInfoFeedFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            userId = getArguments().getInt("userId", -1);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info_feed, container, false);
        ButterKnife.bind(this, view);
        // initView must run before getFeedList, since the response appends to the adapter it
        // creates.
        initView();

        // Only page 1 is requested, once per created view.
        getFeedList(1);
        return view;
    }


    private void initView() {
        mLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new UserInfoFeedAdapter(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new UserInfoFeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Feed feed) {

            }
        });
    }


    /**
     * 获取feed列表;
     */
    private void getFeedList(int pageNo) {
        LogUtil.d(TAG, "--------------getFeedList--------------");
        RequestParams rp = new RequestParams();
        rp.put("page", pageNo);
        // The map step comes after observeOn, so the JSON is parsed on the main thread; it stores
        // the paginator and returns the results array as text, or null if either key is missing.
        Api.creatApiJson("https://app.example/api/v2/user/" + userId + "/videos/", Api.ApiMethod.GET, rp)
                .compose(this.<JsonElement>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                        String s = null;
                        try {
                            JSONObject jsonObject = new JSONObject(jsonElement.toString());
                            JSONObject pageObj = jsonObject.getJSONObject("paginator");
                            paginator = JSONUtils.fromJson(pageObj.toString(), Paginator.class);
                            s = jsonObject.getJSONArray("results").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return s;
                    }
                })
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnNext(String s) {
                        // A null string from a failed parse is skipped, leaving the list as it
                        // was.
                        if (!TextUtils.isEmpty(s)) {
                            List<Feed> feedList = JSONUtils.fromJsonArray(s, new TypeToken<List<Feed>>() {
                            });
                            mAdapter.addDatas(feedList);
                        }
                    }

                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }
                });
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the next onCreateView binds new ones and builds a new adapter.
        ButterKnife.unbind(this);
    }
}
