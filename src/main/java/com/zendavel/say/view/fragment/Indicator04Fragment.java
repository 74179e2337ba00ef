/*
 * Shows one of two text sets on a guide page, chosen by the SPUtil hasShowFace flag, and sends a
 * tap on the start label to the next screen. onCreateView inflates the layout, binds the fields
 * and only then runs initView, which needs them bound; onDestroyView unbinds them. The flag is
 * read again when the tap happens, so the destination follows its value at that moment, not the
 * value used to pick the texts.
 */
package com.zendavel.say.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zendavel.say.R;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.navigation.Navigator;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 引导页04
 *
 */
public class Indicator04Fragment extends BaseFragment{

    @Bind(R.id.iv_indicator_04)
    ImageView                ivIndicator04;
    @Bind(R.id.iv_indicator_04_black_line)
    ImageView                ivIndicator04BlackLine;
    @Bind(R.id.tv_explain)
    TextView                 tvExplain;
    @Bind(R.id.tv_top_title)
    TextView                 tvTopTitle;
    @Bind(R.id.tv_bottom_title_01)
    TextView                 tvBottomTitle01;
    @Bind(R.id.tv_bottom_title_02)
    TextView                 tvBottomTitle02;
    @Bind(R.id.tv_start)
    TextView                 tvStart;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indicator_04, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        ViewUtil.setFakeBoldText(tvTopTitle);
        ViewUtil.setFakeBoldText(tvExplain);
        // With the flag set, the explanation text and the black line are made INVISIBLE, so they
        // still keep their space and the layout does not shift; otherwise both are shown.
        if (SPUtil.getInstance().hasShowFace()){
            tvTopTitle.setText(R.string.indicator_04_top_title_02);
            tvBottomTitle01.setText(R.string.indicator_04_bottom_title_02_01);
            tvBottomTitle02.setText(R.string.indicator_04_bottom_title_02_02);
            tvExplain.setVisibility(View.INVISIBLE);
            ivIndicator04BlackLine.setVisibility(View.INVISIBLE);
        }else {
            tvTopTitle.setText(R.string.indicator_04_top_title_01);
            tvBottomTitle01.setText(R.string.indicator_04_bottom_title_01_01);
            tvBottomTitle02.setText(R.string.indicator_04_bottom_title_01_02);
            tvExplain.setVisibility(View.VISIBLE);
            ivIndicator04BlackLine.setVisibility(View.VISIBLE);
        }

        ViewUtil.setFakeBoldText(tvStart);
        // throttleFirst lets the first tap through and drops any further tap within 800 ms, so a
        // double tap does not start two navigations.
        RxView.clicks(tvStart)
              .throttleFirst(800, TimeUnit.MILLISECONDS)
              .compose(bindToLifecycle())
              .subscribe(new Action1<Void>() {
                  @Override
                  public void call(Void aVoid) {
                      if (SPUtil.getInstance().hasShowFace()){
                          // setFirstLogin is written only on this branch; the video recording
                          // route leaves it unset.
                          Navigator.getInstance().navigatorToMainClearTask(mActivity);
                          SPUtil.getInstance().setFirstLogin();
                      }else {
                          Navigator.getInstance().navigatorToVideoRecordClearTask(mActivity,true);
                      }
                  }
              });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
