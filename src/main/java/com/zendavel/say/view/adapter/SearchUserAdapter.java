/*
 * Binds user search results to item_search_user rows. Each row shows the avatar, a follow button
 * set from the user's follow type, and the nick name with a gender icon drawn to its right. Taps
 * on the follow button go through the base adapter's child-click mechanism, so the owner of the
 * adapter handles the follow action.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.widget.FollowButton;

public class SearchUserAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    private Context mContext;

    public SearchUserAdapter(Context context) {
        super(R.layout.item_search_user, null);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        SimpleDraweeView sdvAvatar = helper.getView(R.id.sdv_avatar);
        SayApplacation.frescoImageLoader.loadImage(sdvAvatar, item.getAvatarUrl(), true);

        FollowButton fb_follow = helper.getView(R.id.fb_follow);
        fb_follow.showByFollowType(item.getFollowType());

        TextView tv_nick_name = helper.getView(R.id.tv_nick_name);
        tv_nick_name.setText(item.getNickName());
        // Only gender 1 gets the male icon. Zero, unknown or any other value falls through to the
        // female icon.
        if (1 == item.getGender()) {
            ViewUtil.drawPicRight(mContext, tv_nick_name, R.mipmap.ic_user_male);
        } else {
            ViewUtil.drawPicRight(mContext, tv_nick_name, R.mipmap.ic_user_female);
        }
        helper.addOnClickListener(R.id.fb_follow);
    }
}
