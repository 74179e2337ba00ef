/*
 * Fills a RecyclerView with a user's published feeds as half-screen-width cards, followed by one
 * loading footer, using BaseMultipleItemAdapter's header, content and bottom holders. The owner
 * fills the list through setDatas or addDatas, moves the footer state through loading and end, and
 * patches one card through updateItem. Each of these changes triggers a notify so the view
 * rebinds. onBindViewHolder turns an adapter position into a list index by subtracting
 * mHeaderCount, sizes the card image from the feed's dimensions, loads images through the
 * application's Fresco loader, and passes taps to the registered OnItemClickListener.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.model.Feed;
import com.zendavel.say.utils.ArithUtils;
import com.zendavel.say.utils.DisplayUtil;
import com.zendavel.say.utils.ScreenUtils;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.widget.LoadingFooter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class UserPublishAdapter extends BaseMultipleItemAdapter {


    private List<Feed> list = new ArrayList<>();
    private LoadingFooter loadingFooter;
    private Context mContext;
    /**
     * Card width in pixels is half of the screen width after 6dp is taken off. For example, a
     * 1080px screen where 6dp is 18px gives (1080 - 18) / 2 = 531.
     */
    private int vidoeImgWidth;
    /**
     * Both doubles are overwritten on every bind and hold only the last card's numbers. Nothing is
     * carried between items.
     */
    private double vidoeImgHeight;
    private double aspectRatio;

    public UserPublishAdapter(Context context) {
        super(context);
        // One footer view is created here and reused as the bottom item, so loading and end change
        // the footer that is on screen.
        loadingFooter = new LoadingFooter(context);
        mContext = context;
        int width = ScreenUtils.getWidth(mContext);
        vidoeImgWidth = (width - DisplayUtil.dip2px(6)) / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentView(ViewGroup parent) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_user_publish, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateBottomView(ViewGroup parent) {
        return new BottomViewHolder(loadingFooter);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            // Adapter positions count header items first, so mHeaderCount is subtracted to get the
            // index into list.
            final Feed feed = list.get(position - mHeaderCount);

            //图片处理
            vidoeImgHeight = ArithUtils.mul(feed.getExtParams().getIHeight(), 0.85);//回退掉height-width为0.15
            aspectRatio = ArithUtils.div(feed.getExtParams().getIWidth(), vidoeImgHeight);
            ((ContentViewHolder) holder).sdvVideoImg.setAspectRatio((float) aspectRatio);
            // The width is fixed to the computed card width and the height is left to wrap.
            // Together with the aspect ratio set above, this lets the drawee work out its height
            // from the width.
            RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(vidoeImgWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((ContentViewHolder) holder).sdvVideoImg.setLayoutParams(Params);
            // A focus point of (0, 0) is the top-left corner, so when the hierarchy crops the
            // thumbnail, the top-left part stays in view.
            PointF pf = new PointF(0, 0);
            ((ContentViewHolder) holder).sdvVideoImg.getHierarchy().setActualImageFocusPoint(pf);

            SayApplacation.frescoImageLoader.loadImage(((ContentViewHolder) holder).sdvVideoImg, feed.getThumb().getSmall(), false);
            SayApplacation.frescoImageLoader.loadImage(((ContentViewHolder) holder).sdvAuthorPortrait, feed.getUser().getAvatarUrl(), true);
            ((ContentViewHolder) holder).tvAuthorNickName.setText(feed.getUser().getNickName());
            ((ContentViewHolder) holder).tvLikeNumber.setText(String.valueOf(feed.getLikeCount()));
            ((ContentViewHolder) holder).tvQuestion.setText(feed.getQuestion().getContent());
            ((ContentViewHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the tap to the GrowingIO agent before the app's own handling runs.
                    VdsAgent.onClick(this, v);
                    // With no listener registered, the tap does nothing further.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position, feed);
                    }
                }
            });
        }
    }

    @Override
    public int getContentItemCount() {
        return list.size();
    }


    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not reach it. A null argument makes addAll throw.
     */
    public void setDatas(List<Feed> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of feeds, then refreshes the whole adapter rather than only the inserted
     * range.
     */
    public void addDatas(List<Feed> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Puts the shared footer into its loading state. end puts the same view into its end state.
     */
    public void loading() {
        if (loadingFooter != null) {
            loadingFooter.setState(LoadingFooter.State.Loading);
        }

    }

    public void end() {
        if (loadingFooter != null) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }


    /**
     * Here position is a list index, unlike the adapter position used in onBindViewHolder, so
     * mHeaderCount is added back for notifyItemChanged. An index outside the list makes list.get
     * throw.
     */
    public void updateItem(VideoDetailParams params, int position) {
        params.updateItem(list.get(position));
        notifyItemChanged(mHeaderCount + position);
    }


    class ContentViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.sdv_video_img)
        SimpleDraweeView sdvVideoImg;
        @Bind(R.id.tv_question)
        TextView tvQuestion;
        @Bind(R.id.sdv_author_portrait)
        SimpleDraweeView sdvAuthorPortrait;
        @Bind(R.id.tv_author_nick_name)
        TextView tvAuthorNickName;
        @Bind(R.id.tv_like_number)
        TextView tvLikeNumber;
        @Bind(R.id.rl_position_other)
        RelativeLayout rlPositionOther;
        View view;

        public ContentViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Plain holder around the footer view; it binds nothing.
     */
    class BottomViewHolder extends RecyclerView.ViewHolder {

        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    //item监听
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called with the tapped item root, the adapter position and the feed captured when the card
     * was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, Feed feed);
    }


}
