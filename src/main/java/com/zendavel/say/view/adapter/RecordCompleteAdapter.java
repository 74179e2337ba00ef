/*
 * Binds a sectioned list of SectionFeed entries: header entries use the title layout and show
 * their header text, other entries unwrap a Feed and show it as a grid tile with thumbnail,
 * avatar, nickname, like and comment counts. Tile margins come from the feed's own position, while
 * the placeholder comes from the adapter position. updateItem applies a VideoDetailParams to a
 * stored entry and refreshes that row.
 */
package com.zendavel.say.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.model.Feed;
import com.zendavel.say.data.model.SectionFeed;
import com.zendavel.say.utils.DisplayUtil;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.model.VideoDetailParams;

public class RecordCompleteAdapter extends BaseSectionQuickAdapter<SectionFeed, BaseViewHolder> {

    /**
     * One LayoutParams object is given to every feed tile; convert overwrites its margins on each
     * bind before assigning it.
     */
    private RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

    public RecordCompleteAdapter() {
        // The first layout is for feed rows, the second for section headers.
        super(R.layout.item_record_complete, R.layout.item_record_complete_title, null);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionFeed item) {
        helper.setText(R.id.tv_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder holder, SectionFeed feed) {
        // Non-header rows carry a Feed in t.
        final Feed item = feed.t;

        // The slot is feed.getPosition() % 3, not the adapter position, so header rows don't shift
        // it: slot 0 gets 1 dp top and right, slot 1 only 1 dp top, slot 2 1 dp left and top. For
        // example, getPosition() of 5 gives slot 2, so left and top margins.
        if (feed.getPosition() % 3 == 0) {
            mLayoutParams.setMargins(0, DisplayUtil.dip2px(mContext, 1), DisplayUtil.dip2px(mContext, 1),
                    0);
        } else if (1 == feed.getPosition() % 3) {
            mLayoutParams.setMargins(0, DisplayUtil.dip2px(mContext, 1),
                    0, 0);
        } else if (2 == feed.getPosition() % 3) {
            mLayoutParams.setMargins(DisplayUtil.dip2px(mContext, 1), DisplayUtil.dip2px(mContext, 1), 0, 0);
        }
        holder.getConvertView().setLayoutParams(mLayoutParams);
        LogUtil.d("convert", "----position-----" + holder.getAdapterPosition() + "--width--" + holder.getConvertView().getWidth());

        SimpleDraweeView sdvVideoImg = holder
                .getView(R.id.sdv_item_img);
        // Unlike the margins, the placeholder is chosen from the adapter position, which counts
        // header rows.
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


    }

    /**
     * The entry at the data index, header or feed, is passed as a SectionFeed to
     * params.updateItem; the header layout count is added to turn the index into an adapter row.
     */
    public void updateItem(VideoDetailParams params, int position) {
        //更新item
        params.updateItem(getData().get(position));
        //刷新item
        notifyItemChanged(position + getHeaderLayoutCount());
    }
}
