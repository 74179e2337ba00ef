/*
 * Renders feed entries as video cards for a two-column grid. Each card shows the author's avatar
 * and nick name, a thumbnail sized from the feed's stored image dimensions, the like count and the
 * question text. The card width is fixed once in the constructor, while the thumbnail ratio is
 * recomputed on every bind. The update methods change a feed in place and redraw the whole list.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.model.Feed;
import com.zendavel.say.utils.ArithUtils;
import com.zendavel.say.utils.DisplayUtil;
import com.zendavel.say.utils.ScreenUtils;

public class TotalVideoListAdapter extends BaseQuickAdapter<Feed, BaseViewHolder> {

    private static final String TAG = "TotalVideoListAdapter";

    private Context mContext;
    private double vidoeImgHeight;
    private int vidoeImgWidth;
    private double aspectRatio;

    public TotalVideoListAdapter(Context context) {
        super(R.layout.item_user_info_content, null);
        this.mContext = context;
        // Half of what is left after subtracting DisplayUtil.dip2px(6.0f) from the screen width.
        // For example, 1080 minus 18 gives 1062, and integer division makes 531.
        vidoeImgWidth = (ScreenUtils.getWidth(mContext) - DisplayUtil.dip2px(6.0f)) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, Feed item) {
        SimpleDraweeView sdvAuthorPortrait = helper.getView(R.id.sdv_author_portrait);
        SayApplacation.frescoImageLoader.loadImage(sdvAuthorPortrait, item.getUser().getAvatarUrl(), true);

        SimpleDraweeView sdvVideoImg = helper.getView(R.id.sdv_video_img);

        // The stored height is scaled by 0.85 via ArithUtils before the ratio is taken. For a
        // 720x1280 image this gives 1088 and a ratio of about 0.66, so a 531-wide card is drawn
        // about 802 tall.
        vidoeImgHeight = ArithUtils.mul(item.getExtParams().getIHeight(), 0.85);
        aspectRatio = ArithUtils.div(item.getExtParams().getIWidth(), vidoeImgHeight);
        sdvVideoImg.setAspectRatio((float) aspectRatio);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vidoeImgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sdvVideoImg.setLayoutParams(lp);
        // A focus point of (0,0) anchors any focus-point crop at the image's top-left corner.
        PointF pf = new PointF(0.0f, 0.0f);
        sdvVideoImg.getHierarchy().setActualImageFocusPoint(pf);

        SayApplacation.frescoImageLoader.loadVideoImage(sdvVideoImg, item.getThumb().getSmall());

        helper.setText(R.id.tv_author_nick_name, item.getUser().getNickName())
                .setText(R.id.tv_like_number, String.valueOf(item.getLikeCount()))
                .setText(R.id.tv_question, item.getQuestion().getContent());
    }

    public void updateWatchCountByPosition(int watchCount, int position) {
        Feed feed = getItem(position);
        feed.setWatchCount(watchCount);
        notifyDataSetChanged();
    }

    public void updateItemByPosition(int likeCount, int watchCount, int commentCount, int position) {
        Feed feed = getItem(position);
        feed.setLikeCount(likeCount);
        feed.setWatchCount(watchCount);
        // Marks the feed as liked whatever its earlier like state was.
        feed.setLike(true);
        feed.setCommentCount(commentCount);
        notifyDataSetChanged();
    }
}
