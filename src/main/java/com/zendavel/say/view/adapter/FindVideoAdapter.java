/*
 * Binds Feed items into a grid of three per row: a video thumbnail with a position-based
 * placeholder, the author's avatar, nickname and location, like and comment counts, the question
 * text, and online and hot badges. Empty text and zero counts hide their views; a false badge flag
 * hides the badge but keeps its space. Each row's margins depend on its column, counted after any
 * header rows. updateItem applies a VideoDetailParams to the stored Feed and redraws that row,
 * adding the header offset.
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

public class FindVideoAdapter extends BaseQuickAdapter<Feed, BaseViewHolder> {

    /**
     * One LayoutParams object is kept and reused: each convert rewrites its margins for the
     * current column and then assigns it to the row.
     */
    private RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private Context mContext;

    public FindVideoAdapter(Context context) {
        super(R.layout.item_find_video, null);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Feed item) {
        LogUtil.d("convert", "----position-----" + helper.getAdapterPosition()+"--width--"+helper.getConvertView().getWidth());

        SimpleDraweeView sdvVideoImg = helper.getView(R.id.sdv_item_img);
        // The placeholder depends on the adapter position, so a row shows a position-dependent
        // background while its thumbnail loads.
        sdvVideoImg.getHierarchy().setPlaceholderImage(ViewUtil.getItemBg(helper.getAdapterPosition()));

        SimpleDraweeView sdvAuthorPortrait = helper.getView(R.id.sdv_item_portrait);

        SayApplacation.frescoImageLoader.loadVideoImage(sdvVideoImg, item.getThumb().getSmall());

        SayApplacation.frescoImageLoader.loadImage(sdvAuthorPortrait,item.getUser().getAvatarUrl(),true);

        //  主持人 昵称
        TextView tvNickName = helper.getView(R.id.tv_item_nick_name);
        if(TextUtils.isEmpty(item.getUser().getNickName())){
            tvNickName.setVisibility(View.GONE);
        }else{
            tvNickName.setText(item.getUser().getNickName());
            tvNickName.setVisibility(View.VISIBLE);
        }

        //  视频被点赞数
        TextView tvLikeCount = helper.getView(R.id.tv_item_like_count);
        // A zero or negative count hides the view rather than showing "0"; the comment count below
        // follows the same rule.
        if(item.getLikeCount() <= 0){
            tvLikeCount.setVisibility(View.GONE);
        }else{
            tvLikeCount.setText(String.valueOf(item.getLikeCount()));
            tvLikeCount.setVisibility(View.VISIBLE);
        }

        //视频被评论数
        TextView tvCommentCount = helper.getView(R.id.tv_item_comment_count);
        if(item.getCommentCount() <= 0){
            tvCommentCount.setVisibility(View.GONE);
        }else{
            tvCommentCount.setText(String.valueOf(item.getCommentCount()));
            tvCommentCount.setVisibility(View.VISIBLE);
        }

        //视频提问
        TextView tvQuestion = helper.getView(R.id.tv_item_question);
        if(TextUtils.isEmpty(item.getQuestion().getContent())){
            tvQuestion.setVisibility(View.GONE);
        }else{
            ViewUtil.setFakeBoldText(tvQuestion);
            tvQuestion.setText(item.getQuestion().getContent());
            tvQuestion.setVisibility(View.VISIBLE);
        }

        //  主持人是否在线
        ImageView ivOnline = helper.getView(R.id.iv_online);
        // INVISIBLE keeps the badge's space, so the layout does not shift between online and
        // offline authors; the hot badge works the same way.
        if(item.getUser().isOnline()){
            ivOnline.setVisibility(View.VISIBLE);
        }else{
            ivOnline.setVisibility(View.INVISIBLE);
        }

        //  视频是否热门
        ImageView ivHot = helper.getView(R.id.iv_hot);
        if(item.isHot()){
            ivHot.setVisibility(View.VISIBLE);
        }else{
            ivHot.setVisibility(View.INVISIBLE);
        }

        //  主持人 位置
        TextView tvLocation = helper.getView(R.id.tv_location);
        LogUtil.d(TAG,"------------tvLocation-----"+item.getUser().getLocation() + "===position===" + helper.getAdapterPosition());
        if(TextUtils.isEmpty(item.getUser().getLocation())){
            tvLocation.setVisibility(View.GONE);
        }else{
            tvLocation.setText(item.getUser().getLocation());
            tvLocation.setVisibility(View.VISIBLE);
        }

        // 每行3个视频需要的宽度margin 设置
        if(getItemVisiblePosition(helper) == 0){
            mLayoutParams.setMargins(0, DisplayUtil.dip2px(mContext,1), DisplayUtil.dip2px(mContext,1), 0);
        }else if (1 == getItemVisiblePosition(helper)) {
            mLayoutParams.setMargins(0, DisplayUtil.dip2px(mContext,1),0,0);
        } else if (2 == getItemVisiblePosition(helper)) {
            mLayoutParams.setMargins(DisplayUtil.dip2px(mContext,1), DisplayUtil.dip2px(mContext,1),0,0);
        }
        helper.getConvertView().setLayoutParams(mLayoutParams);
    }

    //真实布局 每行3个
    private int getItemVisiblePosition(BaseViewHolder viewHolder){
        // Subtracting the header rows makes the first content item column 0; a negative result
        // gives a negative remainder, which matches none of the branches in convert.
        int visiblePos = viewHolder.getAdapterPosition() - getHeaderLayoutCount();
        return  visiblePos%3;
    }

    // 更新 点赞数数 评论数
    public void updateItem(VideoDetailParams params,int originalPos){
        LogUtil.d("FindVideoAdapter","-------updateItem---------"+(getHeaderLayoutCount()+originalPos)+"-------position-------"+originalPos);
        // originalPos indexes the data list without headers, so an out-of-range value throws here
        // before any notify.
        params.updateItem(getData().get(originalPos));
        // Example: with one header, originalPos 4 redraws adapter position 5.
        notifyItemChanged(getHeaderLayoutCount()+originalPos);
    }
}
