package com.zendavel.say.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.say.utils.DisplayUtil;

/**
 * Bottom row of a list: empty while idle, a spinner while the next page loads, and a "no more"
 * line at the end.
 */
public class LoadingFooter extends RelativeLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State mState = State.Normal;
    private LinearLayout llContent;
    private ProgressBar progressBar;
    private TextView tvText;

    public LoadingFooter(Context context) {
        super(context);
        // A ListView's params (a ListView casts its footers' params to them); a RecyclerView or an
        // adapter's footer box converts them to its own.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = DisplayUtil.dip2px(context, 12);
        llContent = new LinearLayout(context);
        llContent.setOrientation(LinearLayout.HORIZONTAL);
        llContent.setGravity(Gravity.CENTER);
        llContent.setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context);
        int size = DisplayUtil.dip2px(context, 20);
        llContent.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        tvText = new TextView(context);
        tvText.setTextColor(Color.parseColor("#999999"));
        tvText.setTextSize(13);
        tvText.setPadding(padding / 2, 0, 0, 0);
        llContent.addView(tvText);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(llContent, lp);
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                llContent.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                tvText.setText("正在加载…");
                break;
            case TheEnd:
                llContent.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvText.setText("没有更多了");
                break;
            case NetWorkError:
                llContent.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvText.setText("网络不给力，请稍后再试");
                break;
            default:
                // Blank but keeps its height, so a list sees it come into view and loads the next page.
                llContent.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
