/*
 * Binds Feed items into a three-column grid of video tiles with thumbnail, author avatar,
 * nickname, like and comment counts, question text, location and online marker. Each bind picks
 * margins from the tile's adapter position and sets a position-based placeholder before loading
 * the thumbnail. updateItem applies a VideoDetailParams to a stored item and refreshes only that
 * tile.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.model.Feed;
import com.zendavel.say.utils.DisplayUtil;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.model.VideoDetailParams;

public class PostDetailAdapter extends BaseQuickAdapter<Feed, BaseViewHolder> {
    private Context mContext;
    /**
     * One LayoutParams object is given to every tile; convert overwrites its margins before
     * assigning it, so it holds the values from the latest bind.
     */
    private RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

    public PostDetailAdapter(Context context) {
        super(R.layout.item_post_detail, null);
        mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder holder, final Feed item) {

        // Adapter position modulo 3 picks the slot: 0 gets 1 dp left and top, 1 gets 1 dp top and
        // right, 2 gets only 1 dp top. For example, position 7 gives 7 % 3 = 1, so that tile gets
        // top and right margins.
        if (holder.getAdapterPosition() % 3 == 0) {
            mLayoutParams.setMargins(DisplayUtil.dip2px(mContext, 1), DisplayUtil.dip2px(mContext, 1), 0,
                    0);
        } else if (1 == holder.getAdapterPosition() % 3) {
            mLayoutParams.setMargins(0, DisplayUtil.dip2px(mContext, 1),
                    DisplayUtil.dip2px(mContext, 1), 0);
        } else if (2 == holder.getAdapterPosition() % 3) {
            mLayoutParams.setMargins(0, DisplayUtil.dip2px(mContext, 1), 0, 0);
        }
        holder.getConvertView().setLayoutParams(mLayoutParams);
        LogUtil.d("convert", "----position-----" + holder.getAdapterPosition() + "--width--" + holder.getConvertView().getWidth());

        SimpleDraweeView sdvVideoImg = holder
                .getView(R.id.sdv_item_img);
        // ViewUtil.getItemBg chooses the placeholder from the adapter position; it shows until the
        // thumbnail loads.
        sdvVideoImg.getHierarchy().setPlaceholderImage(ViewUtil.getItemBg(holder.getAdapterPosition()));
        SimpleDraweeView sdvAuthorPortrait = holder
                .getView(R.id.sdv_item_portrait);

        SayApplacation.frescoImageLoader.loadVideoImage(sdvVideoImg,
                item.getThumb().getSmall());
        SayApplacation.frescoImageLoader.loadImage(sdvAuthorPortrait,
                item.getUser().getAvatarUrl(), true);
        TextView tvNickName = holder.getView(R.id.tv_item_nick_name);
        if (TextUtils.isEmpty(item.getUser().getNickName())) {
            tvNickName.setVisibility(View.GONE);
        } else {
            tvNickName.setText(item.getUser().getNickName());
            tvNickName.setVisibility(View.VISIBLE);
        }

        TextView tvLikeCount = holder
                .getView(R.id.tv_item_like_count);
        // Counts of zero or below hide the field instead of showing 0.
        if (item.getLikeCount() <= 0) {
            tvLikeCount.setVisibility(View.GONE);
        } else {
            tvLikeCount.setText(String.valueOf(item.getLikeCount()));
            tvLikeCount.setVisibility(View.VISIBLE);
        }
        TextView tvCommentCount = holder
                .getView(R.id.tv_item_comment_count);
        if (item.getCommentCount() <= 0) {
            tvCommentCount.setVisibility(View.GONE);
        } else {
            tvCommentCount.setText(String.valueOf(item.getCommentCount()));
            tvCommentCount.setVisibility(View.VISIBLE);
        }

        TextView tvQuestion = holder.getView(R.id.tv_item_question);

        if (TextUtils.isEmpty(item.getQuestion().getContent())) {
            tvQuestion.setVisibility(View.GONE);
        } else {
            // Bold styling is applied only when there is text to show.
            ViewUtil.setFakeBoldText(tvQuestion);
            tvQuestion.setText(item.getQuestion().getContent());
            tvQuestion.setVisibility(View.VISIBLE);
        }

        TextView tvLocation = holder.getView(R.id.tv_location);
        LogUtil.d(TAG, "------------tvLocation-----" + item.getUser().getLocation() + "===position===" + holder.getAdapterPosition());
        if (TextUtils.isEmpty(item.getUser().getLocation())) {
            tvLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setText(item.getUser().getLocation());
            tvLocation.setVisibility(View.VISIBLE);
        }

        ImageView ivOnline = holder.getView(R.id.iv_online);

        // INVISIBLE keeps the marker's space so the tile layout doesn't shift with online state.
        if (item.getUser().isOnline()) {
            ivOnline.setVisibility(View.VISIBLE);
        } else {
            ivOnline.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Position is a data index; adding the header count turns it into the adapter row, so with one
     * header, data index 4 is refreshed at row 5.
     */
    public void updateItem(VideoDetailParams params, int position) {
        //更新item
        params.updateItem(getData().get(position));
        //刷新item
        notifyItemChanged(position + getHeaderLayoutCount());
    }
}
