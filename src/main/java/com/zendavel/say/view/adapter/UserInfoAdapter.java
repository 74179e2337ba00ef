/*
 * Shows Feed items in a BaseQuickAdapter list built from the item_user_info_content layout. The
 * author avatar and the video thumbnail load through the application-wide Fresco loader, while the
 * holder fills the nickname, like count and question text. The thumbnail width is worked out once
 * in the constructor, but its aspect ratio is worked out again on each bind from the feed's image
 * size. clear empties the data and redraws everything, and updateItem copies detail-page state
 * into one feed and then refreshes that row.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.view.ViewGroup;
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

public class UserInfoAdapter extends BaseQuickAdapter<Feed,BaseViewHolder> {
    private Context mContext;
    private int vidoeImgWidth;
//    设置视频等比例显示
    private double vidoeImgHeight;
    private double aspectRatio; //宽高比

    public UserInfoAdapter(Context mContext) {
        super(R.layout.item_user_info_content,null);
        this.mContext = mContext;

        int width = ScreenUtils.getWidth(mContext);
        // This is half the screen width after a 6dp gap: if dip2px(6f) returns 18, a 1080-pixel
        // screen gives (1080 - 18) / 2 = 531, and integer division drops any odd pixel.
        vidoeImgWidth = (width - DisplayUtil.dip2px(6f))/2;

    }

    @Override
    protected void convert(BaseViewHolder holder, Feed feed) {

        SimpleDraweeView sdvAuthorPortrait = holder.getView(R.id.sdv_author_portrait);
        SayApplacation.frescoImageLoader.loadImage(sdvAuthorPortrait,feed.getUser().getAvatarUrl(),true);

        SimpleDraweeView sdvVideoImg = holder.getView(R.id.sdv_video_img);
        // The ratio is width over 85% of height, so a 720 by 1280 image gives 720 / 1088 ≈ 0.66,
        // and a 531-pixel-wide view becomes about 800 pixels tall.
        vidoeImgHeight = ArithUtils.mul(feed.getExtParams().getIHeight(),  0.85);
        aspectRatio = ArithUtils.div(feed.getExtParams().getIWidth(), vidoeImgHeight);
        sdvVideoImg.setAspectRatio((float) aspectRatio);
        // The width is fixed and the height wraps, so the aspect ratio set above decides the
        // height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vidoeImgWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        sdvVideoImg.setLayoutParams(lp);
        // Focus point (0, 0) is the image's top-left corner, in image-relative coordinates that
        // run from 0 to 1.
        PointF pf = new PointF(0, 0);
        sdvVideoImg.getHierarchy().setActualImageFocusPoint(pf);
        SayApplacation.frescoImageLoader.loadVideoImage(sdvVideoImg,feed.getThumb().getSmall());

        holder.setText(R.id.tv_author_nick_name,feed.getUser().getNickName())
                .setText(R.id.tv_like_number,String.valueOf(feed.getLikeCount()))
                .setText(R.id.tv_question,feed.getQuestion().getContent());
    }

    public void clear() {
        getData().clear();
        notifyDataSetChanged();
    }

    /**
     * 用于详情页面的数据同步
     * @param detailParams
     * @param index
     */
    public void updateItem(VideoDetailParams detailParams, int index) {
        // index counts data items only, so it skips any header views and must be below
        // getData().size().
        Feed mFeed = getData().get(index);
        detailParams.updateItem(mFeed);
        notifyItemChanged(getHeaderLayoutCount() + index);//如果有头部视图，那么此方法要加上头部视图的布局数目
    }
}
