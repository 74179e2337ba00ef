/*
 * Backs a RecyclerView with a growing list of Feed items shown in item_user_info_flow rows, each
 * holding a video thumbnail, a like count and question text that ButterKnife binds. Unlike the
 * other user-info adapters here, it sets no size or aspect ratio on the thumbnail, only a top-left
 * focus point. It checks the thumbnail URL for null or empty before parsing it. Row clicks go to
 * the optional OnItemClickListener, and items come in only through addDatas.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.data.model.Feed;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFlowAdapter extends RecyclerView.Adapter<UserInfoFlowAdapter.ViewHolder>

{
    private LayoutInflater mInflater;
    private List<Feed> list;
    private OnItemClickListener onItemClickListener;

    public UserInfoFlowAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<>();

    }

    @Override
    public UserInfoFlowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserInfoFlowAdapter.ViewHolder holder = new UserInfoFlowAdapter.ViewHolder(mInflater.inflate(R.layout.item_user_info_flow, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final UserInfoFlowAdapter.ViewHolder holder, final int position) {
        final Feed feed = getItem(position);

        // Focus point (0, 0) is the top-left corner, in image-relative coordinates from 0 to 1.
        PointF pf = new PointF(0, 0);
        holder.sdvVideoImg.getHierarchy().setActualImageFocusPoint(pf);

        // Uri.parse is reached only for a non-empty thumb URL; null or empty clears the image.
        if (!TextUtils.isEmpty(feed.getThumb().getNormal())){
            holder.sdvVideoImg.setImageURI(Uri.parse(feed.getThumb().getNormal()));
        } else {
            holder.sdvVideoImg.setImageURI((Uri) null);
        }
        holder.tvLikeCount.setText(String.valueOf(feed.getLikeCount()));
        holder.tvQuestion.setText(feed.getQuestion().getContent());
        // The handler captures this bind's position and feed. The listener field is read at click
        // time, so clicks before setOnItemClickListener do nothing.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v,position,feed);
                }
            }
        });
    }

    public Feed getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends to the current items and redraws every row with notifyDataSetChanged.
     */
    public void addDatas(List<Feed> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }


    protected static class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.sdv_video_img)
        SimpleDraweeView sdvVideoImg;
        @Bind(R.id.tv_question)
        TextView tvQuestion;
        @Bind(R.id.tv_like_count)
        TextView tvLikeCount;
        /**
         * The root item view, used as the click target in onBindViewHolder.
         */
        View view;


        public ViewHolder (View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            this.view = itemView;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position,Feed feed);
    }

}
