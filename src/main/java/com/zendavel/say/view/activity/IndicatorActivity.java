/*
 * Runs the four-page guide: a ViewPager holds the fragments through SearchResultFragmentAdapter,
 * reused here with empty titles, and a CircleIndicatorView follows the selected page.
 */
package com.zendavel.say.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zendavel.say.R;
import com.zendavel.say.view.adapter.SearchResultFragmentAdapter;
import com.zendavel.say.view.fragment.Indicator01Fragment;
import com.zendavel.say.view.fragment.Indicator02Fragment;
import com.zendavel.say.view.fragment.Indicator03Fragment;
import com.zendavel.say.view.fragment.Indicator04Fragment;
import com.zendavel.say.view.widget.CircleIndicatorView;

/**
 * 引导页：四页可左右滑动，下方圆点标出当前页。最后一页由Indicator04Fragment进入首页或录制。
 */
public class IndicatorActivity extends BaseActivity {

    private ViewPager vpIndicator;
    private CircleIndicatorView civIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicator);
        vpIndicator = (ViewPager) findViewById(R.id.vp_indicator);
        civIndicator = (CircleIndicatorView) findViewById(R.id.civ_indicator);

        SearchResultFragmentAdapter adapter = new SearchResultFragmentAdapter(getSupportFragmentManager());
        // Pages are added in display order, so each fragment's adapter index equals its dot index.
        adapter.addFrag(new Indicator01Fragment(), "");
        adapter.addFrag(new Indicator02Fragment(), "");
        adapter.addFrag(new Indicator03Fragment(), "");
        adapter.addFrag(new Indicator04Fragment(), "");
        vpIndicator.setAdapter(adapter);
        // The pager starts on page 0 and onPageSelected is not called for that page, so the first
        // dot is set here by hand.
        civIndicator.navigatorToIndicator(0);
        vpIndicator.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each swipe that settles on a page moves the dot to that page.
                civIndicator.navigatorToIndicator(position);
            }
        });
    }
}
