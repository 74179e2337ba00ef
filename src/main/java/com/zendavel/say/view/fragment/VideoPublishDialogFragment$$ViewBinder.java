/*
 * Copies the dialog fragment's ten bound view fields from a view source and later clears them.
 * bind looks up each view by its resource id through the Finder and casts all but the two divider
 * views to their field type. unbind sets the same ten fields back to null.
 */
package com.zendavel.say.view.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;
import com.zendavel.say.view.widget.RadioTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public class VideoPublishDialogFragment$$ViewBinder<T extends VideoPublishDialogFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Called from ButterKnife.bind(this, view) in onCreateView with the inflated layout as source.
     * A missing id makes findRequiredView fail. The quoted string only names the field in that
     * error.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ib_back, "field 'ibBack'");
        target.ibBack = finder.castView(view, R.id.ib_back, "field 'ibBack'");
        view = finder.findRequiredView(source, R.id.v_title_btm_line, "field 'vTitleBtmLine'");
        // Both divider fields are declared as plain View, so the found view is stored without a
        // cast.
        target.vTitleBtmLine = view;
        view = finder.findRequiredView(source, R.id.met_publish_content, "field 'metPublishContent'");
        target.metPublishContent = finder.castView(view, R.id.met_publish_content, "field 'metPublishContent'");
        view = finder.findRequiredView(source, R.id.v_separate_line, "field 'vSeparateLine'");
        target.vSeparateLine = view;
        view = finder.findRequiredView(source, R.id.rtv_wechat, "field 'rtvWechat'");
        target.rtvWechat = finder.castView(view, R.id.rtv_wechat, "field 'rtvWechat'");
        view = finder.findRequiredView(source, R.id.rtv_wxcircle, "field 'rtvWxcircle'");
        target.rtvWxcircle = finder.castView(view, R.id.rtv_wxcircle, "field 'rtvWxcircle'");
        view = finder.findRequiredView(source, R.id.rtv_sina, "field 'rtvSina'");
        target.rtvSina = finder.castView(view, R.id.rtv_sina, "field 'rtvSina'");
        view = finder.findRequiredView(source, R.id.ll_share_channel, "field 'llShareChannel'");
        target.llShareChannel = finder.castView(view, R.id.ll_share_channel, "field 'llShareChannel'");
        view = finder.findRequiredView(source, R.id.tv_at_friend, "field 'tvAtFriend'");
        target.tvAtFriend = finder.castView(view, R.id.tv_at_friend, "field 'tvAtFriend'");
        view = finder.findRequiredView(source, R.id.rl_publish, "field 'rlPublish'");
        target.rlPublish = finder.castView(view, R.id.rl_publish, "field 'rlPublish'");
    }

    /**
     * Called from ButterKnife.unbind in onDestroyView. Every field set in bind is cleared here, so
     * a field added to one method must also be added to the other.
     */
    @Override
    public void unbind(T target) {
        target.ibBack = null;
        target.vTitleBtmLine = null;
        target.metPublishContent = null;
        target.vSeparateLine = null;
        target.rtvWechat = null;
        target.rtvWxcircle = null;
        target.rtvSina = null;
        target.llShareChannel = null;
        target.tvAtFriend = null;
        target.rlPublish = null;
    }
}
