/*
 * Backs a RecyclerView with Feed items shown in item_user_info_like rows, whose views ButterKnife
 * binds into ViewHolder. Each bind gives the video thumbnail a half-screen width fixed at
 * construction, plus an aspect ratio from the feed's image size. It then loads the thumbnail and
 * avatar by URI, fills the nickname, like count and question text, and sends row clicks to the
 * optional OnItemClickListener. The item list starts empty, and getItemCount reports its size.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.data.model.Feed;
import com.zendavel.say.utils.ArithUtils;
import com.zendavel.say.utils.DisplayUtil;
import com.zendavel.say.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoLikeAdapter extends RecyclerView.Adapter<UserInfoLikeAdapter.ViewHolder>

{
    private LayoutInflater mInflater;
    private int vidoeImgWidth;
//    设置视频等比例显示
    private double vidoeImgHeight;
    private double aspectRatio; //宽高比
    private List<Feed> list;
    private OnItemClickListener onItemClickListener;

    public UserInfoLikeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<>();

        int width = ScreenUtils.getWidth(context);
        // This is half the screen width minus a 6dp gap, for example (1080 - 18) / 2 = 531 pixels
        // if dip2px(6f) returns 18. It is computed once and shared by every bind.
        vidoeImgWidth = (width - DisplayUtil.dip2px(6f))/2;




    }

    @Override
    public UserInfoLikeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the parent's layout params shape the row while
        // leaving it to RecyclerView to attach.
        UserInfoLikeAdapter.ViewHolder holder = new UserInfoLikeAdapter.ViewHolder(mInflater.inflate(R.layout.item_user_info_like, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final UserInfoLikeAdapter.ViewHolder holder, final int position) {
        final Feed feed = getItem(position);

        // vidoeImgHeight and aspectRatio are scratch fields that each bind overwrites. The ratio
        // is width over 85% of height, so 720 by 1280 gives 720 / 1088 ≈ 0.66, and a
        // 531-pixel-wide view becomes about 800 pixels tall.
        vidoeImgHeight = ArithUtils.mul(feed.getExtParams().getIHeight(),  0.85);
        aspectRatio = ArithUtils.div(feed.getExtParams().getIWidth(), vidoeImgHeight);
        holder.sdvVideoImg.setAspectRatio((float) aspectRatio);


        // The width is fixed and the height wraps, so the aspect ratio set above decides the
        // height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vidoeImgWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.sdvVideoImg.setLayoutParams(lp);

        // Focus point (0, 0) is the image's top-left corner, in coordinates that run from 0 to 1.
        PointF pf = new PointF(0, 0);
        holder.sdvVideoImg.getHierarchy().setActualImageFocusPoint(pf);

        // The thumbnail uses the feed's normal-size URL, while the avatar and the text views take
        // their values from the feed's user and question.
        holder.sdvVideoImg.setImageURI(Uri.parse(feed.getThumb().getNormal()));
        holder.sdvAuthorPortrait.setImageURI(Uri.parse(feed.getUser().getAvatarUrl()));
        holder.tvAuthorNickName.setText(feed.getUser().getNickName());
        holder.tvLikeNumber.setText(String.valueOf(feed.getLikeCount()));
        holder.tvQuestion.setText(feed.getQuestion().getContent());
        // The handler captures this bind's position and feed. The listener is read at click time,
        // so clicks do nothing until setOnItemClickListener supplies one.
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


    protected static class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.sdv_video_img)
        SimpleDraweeView sdvVideoImg;
        @Bind(R.id.v_question_color_line)
        View vQuestionColorLine;
        @Bind(R.id.tv_question)
        TextView tvQuestion;
        @Bind(R.id.tv_like_number)
        TextView tvLikeNumber;
        @Bind(R.id.tv_author_nick_name)
        TextView tvAuthorNickName;
        @Bind(R.id.rl_btm)
        RelativeLayout rlBtm;
        @Bind(R.id.sdv_author_portrait)
        SimpleDraweeView sdvAuthorPortrait;
        @Bind(R.id.rl_position_other)
        RelativeLayout rlPositionOther;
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
