/*
 * Binds Stick posts into a feed list: author avatar, bold nickname, online marker, last-login time
 * and location, title, answer count, last-update time, and either the latest replier or the
 * creation date. Two callbacks are exposed: one receives the author's id when the avatar is
 * tapped, the other receives the whole Stick when the row is tapped. Both are set through
 * overloads of setOnClickListener that are told apart only by the type of listener passed in.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.model.Stick;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.ViewUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PostAdapter extends BaseQuickAdapter<Stick, BaseViewHolder> {

    private Context mContext;
    private OnClickListener listener;
    private OnAvatarClickListener avatarClickListener;

    public PostAdapter(Context context) {
        super(R.layout.item_post, null);
        mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder holder, final Stick item) {

        SimpleDraweeView sdvAvatar = holder
                .getView(R.id.sdv_avatar);
        SayApplacation.frescoImageLoader.loadImage(sdvAvatar,
                item.getAuthor().getAvatarUrl(), true);

        TextView tvNickName = holder.getView(R.id.tv_nick_name);
        ViewUtil.setFakeBoldText(tvNickName);
        tvNickName.setText(item.getAuthor().getNickName());
        holder.setText(R.id.tv_post_title, item.getTitle());
        ImageView ivOnline = holder.getView(R.id.iv_online);

        // INVISIBLE rather than GONE keeps the marker's space, so neighbouring views don't shift
        // between online and offline authors.
        if (item.getAuthor().isOnline()) {
            ivOnline.setVisibility(View.VISIBLE);
        } else {
            ivOnline.setVisibility(View.INVISIBLE);
        }
        TextView tvLastLoginTime = holder
                .getView(R.id.tv_natural_time);
        if (TextUtils.isEmpty(item.getAuthor().getLastLoginTime())) {
            tvLastLoginTime.setVisibility(View.GONE);
        } else {
            tvLastLoginTime.setText(item.getAuthor().getLastLoginTime());
            tvLastLoginTime.setVisibility(View.VISIBLE);
        }

        TextView tvLocation = holder.getView(R.id.tv_location);

        // Location and last-login share a line; when a last-login time is shown, the location gets
        // a trailing " · " separator, so "Paris" becomes "Paris · " ahead of the time text. With
        // no login time the bare location is shown.
        if (TextUtils.isEmpty(item.getAuthor().getLocation())) {
            tvLocation.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(item.getAuthor().getLastLoginTime())) {
                tvLocation.setText(item.getAuthor().getLocation());
            } else {
                StringBuilder strBuilder = new StringBuilder(item.getAuthor()
                        .getLocation());
                strBuilder.append(" · ");
                tvLocation.setText(strBuilder
                );
            }
            tvLocation.setVisibility(View.VISIBLE);
        }

        TextView tvAnswerNum = holder.getView(R.id.tv_answer_num);
        // A count of zero or below hides the field; a positive count is inserted into the
        // post_item_wtach_num format string.
        if (item.getAnswerCount() > 0) {
            tvAnswerNum.setText(String.format(mContext.getString(R.string.post_item_wtach_num), item.getAnswerCount()));
            tvAnswerNum.setVisibility(View.VISIBLE);
        } else {
            tvAnswerNum.setVisibility(View.GONE);
        }

        TextView tvLastUpdateTime = holder
                .getView(R.id.tv_last_update_time);
        if (TextUtils.isEmpty(item.getLastUpdateTime())) {
            tvLastUpdateTime.setVisibility(View.GONE);
        } else {
            tvLastUpdateTime.setText(item.getLastUpdateTime());
            tvLastUpdateTime.setVisibility(View.VISIBLE);
        }

        TextView tvReplyName = holder.getView(R.id.tv_reply_nick_name);
        TextView tvCreateTime = holder.getView(R.id.tv_create_time);
        SimpleDraweeView sdvReplyAvatar = holder
                .getView(R.id.sdv_reply_avatar);
        User user = item.getLastUpdateUser();

        // With no last-update user the creation date fills the slot; otherwise the replier's name
        // and avatar are shown and the date is hidden. Both branches set all three views, so a
        // recycled row never keeps the other state's visibility.
        if (user == null) {
            tvCreateTime.setVisibility(View.VISIBLE);
            tvCreateTime.setText(item.getCreateDate());
            tvReplyName.setVisibility(View.GONE);
            sdvReplyAvatar.setVisibility(View.GONE);
        } else {
            tvReplyName.setText(user.getNickName());
            SayApplacation.frescoImageLoader.loadImage(sdvReplyAvatar,
                    user.getAvatarUrl(), true);
            tvReplyName.setVisibility(View.VISIBLE);
            sdvReplyAvatar.setVisibility(View.VISIBLE);
            tvCreateTime.setVisibility(View.GONE);
        }

        // The avatar gets its own listener, so a tap on it reports the author's id through
        // avatarClickListener instead of the Stick through the row listener.
        sdvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != avatarClickListener) {
                    avatarClickListener.onClick(item.getAuthor().getId());
                }
            }
        });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != listener) {
                    listener.onClick(item);
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Which overload runs depends on the argument's static type: passing an OnAvatarClickListener
     * sets only the avatar callback and leaves the row callback untouched.
     */
    public void setOnClickListener(OnAvatarClickListener listener) {
        this.avatarClickListener = listener;
    }

    public interface OnAvatarClickListener {
        void onClick(int authId);
    }

    public interface OnClickListener {
        void onClick(Stick stick);
    }

}
