/*
 * Binds each Feed to a video card: a thumbnail over a placeholder chosen by position, the author
 * avatar, nickname, like and comment counts, question text and an online marker, then sets the
 * row's margins from its adapter position. Each text view is hidden when its value is empty or not
 * positive and shown otherwise, because row views are reused for other feeds. updateItem pushes
 * changes from a VideoDetailParams into one stored Feed and redraws only that row.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * @Package: com.zendavel.say.view.adapter
 * @Description: 关注 视频列表 适配器
 */

public class FollowVideoListAdapter extends BaseQuickAdapter<Feed,BaseViewHolder>{
    private Context mContext;
    /**
     * One params object, full width and wrap-content height, shared by every row; convert
     * overwrites its margins and then sets it on the row being bound.
     */
    private RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public FollowVideoListAdapter(Context context) {
        super(R.layout.item_follow_video_list,null);
        mContext=context;
    }
    @Override
    protected void convert(BaseViewHolder helper, Feed feed) {
        LogUtil.d("convert","----position-----"+helper.getAdapterPosition()+"--width--"+helper.getConvertView().getWidth());
        SimpleDraweeView sdvVideoImg = helper.getView(R.id.sdv_item_img);
        // Set before the thumbnail load starts, so it shows until the image arrives.
        sdvVideoImg.getHierarchy().setPlaceholderImage(ViewUtil.getItemBg(helper.getAdapterPosition()));
        SimpleDraweeView sdvAuthorPortrait = helper.getView(R.id.sdv_item_portrait);
        SayApplacation.frescoImageLoader.loadVideoImage(sdvVideoImg, feed.getThumb().getSmall());
        SayApplacation.frescoImageLoader.loadImage(sdvAuthorPortrait,feed.getUser().getAvatarUrl(),true);
        TextView tvNickName = helper.getView(R.id.tv_item_nick_name);
        if (TextUtils.isEmpty(feed.getUser().getNickName())){
            tvNickName.setVisibility(View.GONE);
        }else {
            tvNickName.setText(feed.getUser().getNickName());
            tvNickName.setVisibility(View.VISIBLE);
        }
        TextView tvLikeCount=helper.getView(R.id.tv_item_like_count);
        if (feed.getLikeCount()<=0){
            tvLikeCount.setVisibility(View.GONE);
        }else {
            tvLikeCount.setText(String.valueOf(feed.getLikeCount()));
            tvLikeCount.setVisibility(View.VISIBLE);
        }
        TextView tvCommentCount=helper.getView(R.id.tv_item_comment_count);
        if (feed.getCommentCount()<=0){
            tvCommentCount.setVisibility(View.GONE);
        }else {
            tvCommentCount.setText(String.valueOf(feed.getCommentCount()));
            tvCommentCount.setVisibility(View.VISIBLE);
        }
        TextView tvQuestion = helper.getView(R.id.tv_item_question);
        if (TextUtils.isEmpty(feed.getQuestion().getContent())){
            tvQuestion.setVisibility(View.GONE);
        }else{
            ViewUtil.setFakeBoldText(tvQuestion);
            tvQuestion.setText(feed.getQuestion().getContent());
            tvQuestion.setVisibility(View.VISIBLE);
        }

        ImageView ivOnline= helper.getView(R.id.iv_online);
        // INVISIBLE rather than GONE keeps the marker's space, so the rest of the row lays out the
        // same for online and offline users.
        if (feed.getUser().isOnline()){
            ivOnline.setVisibility(View.VISIBLE);
        }else {
            ivOnline.setVisibility(View.INVISIBLE);
        }

        // Margins follow adapter position modulo 3: position 0 gets 1dp top and right, 4
        // (remainder 1) only 1dp top, and 5 (remainder 2) 1dp left and top. For position -1, Java
        // gives -1 % 3 == -1, so no branch runs and the previous row's margins stay.
        if (helper.getAdapterPosition()%3==0){
            mLayoutParams.setMargins(0, DisplayUtil.dip2px(mContext,1.0f),DisplayUtil.dip2px(mContext,1.0f),0);
        }else if (1==helper.getAdapterPosition()%3){
            mLayoutParams.setMargins(0,DisplayUtil.dip2px(mContext,1.0f),0,0);
        }else if (2==helper.getAdapterPosition()%3){
            mLayoutParams.setMargins(DisplayUtil.dip2px(mContext,1.0f),DisplayUtil.dip2px(mContext,1.0f),0,0);
        }
        helper.getConvertView().setLayoutParams(mLayoutParams);
    }

    /**
     * Hands the feed at data index position to params.updateItem, then refreshes that row; the
     * header count is added because adapter positions include header views, so with one header,
     * data index 2 is adapter position 3.
     */
    public void updateItem( VideoDetailParams params,int position) {
        params.updateItem(getData().get(position));
        notifyItemChanged(getHeaderLayoutCount()+position);
    }
}
