/*
 * Binds Feed items into two-column video cards, each with the author's avatar, a video thumbnail,
 * nickname, like count and question text. The constructor fixes one card width from the screen
 * width, and convert sizes each thumbnail from that width and the feed's own image dimensions.
 * updateItem lets a caller push changes from a VideoDetailParams into a stored item and redraw
 * just that row.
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
import com.zendavel.say.view.model.VideoDetailParams;

public class OtherInfoAdapter extends BaseQuickAdapter<Feed, BaseViewHolder> {
    private static final String TAG = "OtherInfoAdapter";
    private int vidoeImgWidth;
    private double vidoeImgHeight;
    private double aspectRatio;

    public OtherInfoAdapter(Context context) {
        super(R.layout.item_other_info_content, null);
        mContext = context;
        int width = ScreenUtils.getWidth(mContext);
        // Half the screen width after taking out a 6 dp gap; for example, with a 1080 px screen
        // and dip2px(6) returning 18, each card is (1080 - 18) / 2 = 531 px wide.
        vidoeImgWidth = (width - DisplayUtil.dip2px(6)) / 2;
    }

    @Override
    protected void convert(BaseViewHolder holder, Feed item) {
        SimpleDraweeView sdvAuthorPortrait = holder
                .getView(R.id.sdv_author_portrait);
        SayApplacation.frescoImageLoader.loadImage(sdvAuthorPortrait,
                item.getUser().getAvatarUrl(), true);

        SimpleDraweeView sdvVideoImg = holder.getView(R.id.sdv_video_img);

        // The ratio is image width over 85% of image height, so the view is shorter than the full
        // image. For a 720 x 1280 image the height becomes 1088, the ratio is about 0.662, and a
        // 531 px wide card gets about 802 px tall.
        vidoeImgHeight = ArithUtils.mul(item.getExtParams().getIHeight(), 0.85);
        aspectRatio = ArithUtils.div(item.getExtParams().getIWidth(), vidoeImgHeight);
        sdvVideoImg.setAspectRatio((float) aspectRatio);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vidoeImgWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        sdvVideoImg.setLayoutParams(lp);

        // A focus point of (0, 0) anchors cropping at the top-left corner when the hierarchy uses
        // focus-crop scaling, so the top of the frame stays visible.
        PointF pf = new PointF(0, 0);
        sdvVideoImg.getHierarchy().setActualImageFocusPoint(pf);
        SayApplacation.frescoImageLoader.loadVideoImage(sdvVideoImg,
                item.getThumb().getSmall());
        holder.setText(R.id.tv_author_nick_name, item.getUser().getNickName())
                .setText(R.id.tv_like_number, String.valueOf(item.getLikeCount()))
                .setText(R.id.tv_question, item.getQuestion().getContent());
    }


    /**
     * Position is an index into the data list; the header count is added because adapter rows
     * include header views, so with one header, data index 2 is refreshed at row 3.
     */
    public void updateItem(VideoDetailParams params, int position) {
        //更新item
        params.updateItem(getData().get(position));
        //刷新item
        notifyItemChanged(position + getHeaderLayoutCount());
    }
}
