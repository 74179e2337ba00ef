/*
 * Shows one of three labels inflated from a layout, chosen by a follow type code, and keeps a
 * status code for the label shown. showByFollowType sets which TextView is visible and what the
 * status is, and the is...Status methods and getStatus read that status back. Listeners passed in
 * are kept in fields.
 */
package com.zendavel.say.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.say.R;

public class FollowButton extends RelativeLayout {

    private TextView tvFollow;
    private TextView tvFollowed;
    private TextView tvFollowedEachOther;

    // 0 关注 1 已关注
    private int status;

    private View.OnClickListener clickListener;
    private OnClicksListener mListener;

    public FollowButton(Context context) {
        super(context);
        init(context);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_follow_button, this);
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        tvFollowed = (TextView) findViewById(R.id.tv_followed);
        tvFollowedEachOther = (TextView) findViewById(R.id.tv_followed_each_other);
    }

    /**
     * Type 1 shows tvFollowed with status 0, types 0 and 2 show tvFollow with status 1, and type 3
     * shows tvFollowedEachOther with status 2. Any other type changes neither visibility nor
     * status, and status is 0 until the first call.
     */
    public void showByFollowType(int followType) {
        if (1 == followType) {
            tvFollow.setVisibility(GONE);
            tvFollowed.setVisibility(VISIBLE);
            tvFollowedEachOther.setVisibility(GONE);
            status = 0;
        } else if (2 == followType || 0 == followType) {
            tvFollow.setVisibility(VISIBLE);
            tvFollowed.setVisibility(GONE);
            tvFollowedEachOther.setVisibility(GONE);
            status = 1;
        } else if (3 == followType) {
            tvFollow.setVisibility(GONE);
            tvFollowed.setVisibility(GONE);
            tvFollowedEachOther.setVisibility(VISIBLE);
            status = 2;
        }
    }

    public boolean isFollowStatus() {
        return 0 == status;
    }

    /**
     * isShown is true only when tvFollow and all its ancestors are visible and the view is
     * attached, so this reads what is on screen, not status.
     */
    public boolean isFollowShow() {
        return tvFollow.isShown();
    }


    public boolean isFollowedStatus() {
        return 1 == status;
    }

    public boolean isFollowedEachOtherStatus() {
        return 2 == status;
    }

    public void setOnclicksListener(OnClicksListener listener) {
        this.mListener = listener;
    }

    /**
     * Keeps a reference to the listener and still registers it with the view, so clicks on the
     * whole layout reach it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
        super.setOnClickListener(l);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Callback with one method per follow action; setOnclicksListener stores the instance in
     * mListener.
     */
    public interface OnClicksListener {
        void onFollowClick();

        void onCancelFollowClick();

        void onFollowEachOtherClick();
    }
}
