/*
 * Shows the second indicator page: onCreateView inflates fragment_indicator_02, binds the two
 * title TextViews with ButterKnife and sets both to fake bold through ViewUtil, and onDestroyView
 * unbinds them.
 */
package com.zendavel.say.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zendavel.say.R;
import com.zendavel.say.utils.ViewUtil;

public class Indicator02Fragment extends BaseFragment {
    @Bind(R.id.tv_top_title_01)
    TextView tvTopTitle01;
    @Bind(R.id.tv_top_title_02)
    TextView tvTopTitle02;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indicator_02, container, false);
        ButterKnife.bind(this, view);
        // Must come after ButterKnife.bind, because both title fields are null until the binding
        // runs.
        initView();
        return view;
    }

    private void initView() {
        ViewUtil.setFakeBoldText(tvTopTitle01);
        ViewUtil.setFakeBoldText(tvTopTitle02);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaves both title fields null until the next onCreateView binds them again.
        ButterKnife.unbind(this);
    }
}
