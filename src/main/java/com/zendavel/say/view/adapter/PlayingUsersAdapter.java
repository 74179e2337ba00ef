/*
 * Binds User records into a list of players, each row showing the nickname with a gender icon,
 * optional location, last-login text and intro, plus an avatar. Tapping a row reports that user's
 * id to the listener registered through setOnItemClickListener.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.ViewUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PlayingUsersAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
    private Context mContext;
    private OnItemClickListener listener;

    public PlayingUsersAdapter(Context context) {
        super(R.layout.item_playing_users, null);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final User user) {
        TextView tvNickName = helper.getView(R.id.tv_nick_name);
        tvNickName.setText(user.getNickName());

        // Only gender 1 gets the male icon; every other value, including 0 or an unknown code,
        // falls to the female icon.
        if (1 == user.getGender()) {
            //男
            ViewUtil.drawPicRight(mContext, tvNickName, R.mipmap.ic_user_male);
        } else {
            //女
            ViewUtil.drawPicRight(mContext, tvNickName, R.mipmap.ic_user_female);
        }
        TextView tvLocation = helper.getView(R.id.tv_location);
        // Each optional field is hidden with GONE when empty and set VISIBLE otherwise; both
        // states are set because a recycled holder may still carry the visibility left by the
        // previous user.
        if (TextUtils.isEmpty(user.getLocation())) {
            tvLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setText(user.getLocation());
            tvLocation.setVisibility(View.VISIBLE);
        }

        TextView tvTime = helper.getView(R.id.tv_time);
        if (TextUtils.isEmpty(user.getLastLogin())) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setText(user.getLastLogin());
            tvTime.setVisibility(View.VISIBLE);
        }

        TextView tvDesc = helper.getView(R.id.tv_desc);
        if (TextUtils.isEmpty(user.getIntro())) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(user.getIntro());
            tvDesc.setVisibility(View.VISIBLE);
        }

        SimpleDraweeView sdvAvatar = helper.getView(R.id.sdv_avatar);

        SayApplacation.frescoImageLoader.loadImage(sdvAvatar,
                user.getAvatarUrl(), true);


        // A new listener replaces the old one on every bind, so the captured user matches the row
        // now shown. The listener field is read at click time, so a listener set after binding
        // still gets clicks, and clicks before one is set are ignored.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != listener) {
                    listener.onClick(user.getId());
                }
            }
        });
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int authId);
    }
}
