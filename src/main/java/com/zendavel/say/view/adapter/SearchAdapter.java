/*
 * Binds User search results into rows with an avatar, a follow button, a bold nickname with gender
 * icon, and a fans-and-likes summary. The follow button's tap is routed to the adapter's
 * child-click callback rather than handled here.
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

public class SearchAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    private Context mContext;

    public SearchAdapter(Context context) {
        super(R.layout.item_search, null);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final User item) {

        SimpleDraweeView sdvAvatar = helper
                .getView(R.id.sdv_avatar);

        SayApplacation.frescoImageLoader.loadImage(sdvAvatar,
                item.getAvatarUrl(), true);

        FollowButton fbFollow = helper.getView(R.id.fb_follow);

        // The button sets its own appearance from the follow type code.
        fbFollow.showByFollowType(item.getFollowType());

        String fansLike = mContext.getString(R.string.search_fans_like);

        TextView tvNickName = helper.getView(R.id.tv_nick_name);
        tvNickName.setText(item.getNickName());
        ViewUtil.setFakeBoldText(tvNickName);

        // Only gender 1 gets the male icon; all other values get the female icon.
        if (1 == item.getGender()) {
            //男
            ViewUtil.drawPicRight(mContext, tvNickName, R.mipmap.ic_user_male);
        } else {
            //女
            ViewUtil.drawPicRight(mContext, tvNickName, R.mipmap.ic_user_female);
        }

        // search_fans_like receives the fans count first and the like count second, so the format
        // string's placeholders must follow that order.
        helper.setText(R.id.tv_fans_like,
                String.format(fansLike, item.getFansCount(), item.getLikeCount()));

        helper.addOnClickListener(R.id.fb_follow);

    }
}
