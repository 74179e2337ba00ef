/*
 * Binds sectioned notices: header rows show a section title, and content rows show one notice
 * whose look depends on its type. convert clears and rebuilds the content text for the type, while
 * showItemView picks the avatar source and which of the delete note, content, follow buttons,
 * video image, source line and answer button are visible. Taps on the row, avatar, follow buttons,
 * clickable names and answer button are forwarded to listener fields set through the setters, and
 * a listener left unset makes its tap do nothing. updateFollowType flips a notice's follow flag
 * and rebinds the row so the follow buttons switch.
 */
package com.zendavel.say.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.model.SectionNotice;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.view.utils.SpannableUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * @Package: com.zendavel.say.view.adapter
 * @Description: 消息-通知列表适配器
 */

public class NoticeListAdapter extends BaseSectionQuickAdapter<SectionNotice, BaseViewHolder> {
    /**
     * Passed to SpannableUtils when building most of the notice texts.
     */
    private Activity mActivity;
    /**
     * These listener fields stay null until their setter is called; every handler checks for null
     * first, so an unset listener makes that tap a no-op.
     */
    private FollowOnClickListener followListener;
    private FollowEachOtherOnClickListener followEachOtherListener;
    private AnswerOnClickListener answerListener;
    private OnItemClickListener itemListener;
    private AvatarOnClickListener avatarListener;
    private FollowNameOnClickListener followNameListener;

    public NoticeListAdapter(Activity activity) {
        // Content rows use the first layout and section header rows the second; no initial list is
        // passed.
        super(R.layout.item_notice_list_content,R.layout.item_notice_list_header,null);
        mActivity=activity;
    }

    @Override
    protected void convertHead(BaseViewHolder holder, SectionNotice sectionNotice) {
        // Header rows carry only a title in sectionNotice.header, while content rows carry the
        // notice in sectionNotice.t.
        holder.setText(R.id.tv_section_title,sectionNotice.header);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final SectionNotice sectionNotice) {
        LogUtil.i(TAG,"-----position------"+holder.getAdapterPosition()+"-----------");
        // Read once at bind time and captured by the avatar click handler.
        final int userId = sectionNotice.t.getUser().getId();

        // Listeners are set again on each bind, so a reused row view reports the notice now bound
        // to it, not the one it showed before.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemListener!=null){
                    itemListener.onClick(sectionNotice);
                }
            }
        });
        SimpleDraweeView sdvAtavar = holder.getView(R.id.sdv_avatar);
        sdvAtavar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (avatarListener!=null){
                    avatarListener.onClick(userId,sectionNotice.t.getType());
                }
            }
        });

        SimpleDraweeView sdvVideoImg = holder.getView(R.id.sdv_video_img);
        SayApplacation.frescoImageLoader.loadSmallImg(sdvVideoImg, sectionNotice.t.getVideoImgUrl());

        holder.setText(R.id.tv_natural_time,sectionNotice.t.getNaturalTime());
        // Runs before the text is built; for types 2 and 3 with comment status 1 it hides
        // tv_content and shows the delete note, which is why those cases get no text below.
        showItemView(holder, sectionNotice, sdvAtavar);
        TextView tvContent = holder.getView(R.id.tv_content);
        // Text is built per notice type. Type 11 and unlisted types set no text, so a recycled
        // row's text is cleared first.
        tvContent.setText(null);
        // The text builder depends on the type. Types 1 and 5 get a like text from content V1 plus
        // the user's nickname and id. Type 7 uses content V2 with the nickname. Types 13 and 14
        // pass the type itself to transformWithClick.
        if (sectionNotice.t.getType()==0){
            Spannable mSpannable = SpannableUtils.transformNoticeName(mActivity, sectionNotice.t.getContentV1(), sectionNotice.t.getReplaceUsers());
            tvContent.setText(mSpannable);
        }else if (1==sectionNotice.t.getType()){
            tvContent.setText(SpannableUtils.transformNoticeLike(mActivity,sectionNotice.t.getContentV1(),sectionNotice.t.getUser().getNickName(),sectionNotice.t.getUser().getId()) );
        }else if (2==sectionNotice.t.getType()&&1!=sectionNotice.t.getCommentStatus()){
            Spannable mSpannable = SpannableUtils.transformNoticeCommentAt(mActivity, sectionNotice.t.getContentV1(), sectionNotice.t.getReplaceUsers(), sectionNotice.t.getMentions());
            tvContent.setText(mSpannable);
        }else if (3==sectionNotice.t.getType()&&1!=sectionNotice.t.getCommentStatus()){
            tvContent.setText(SpannableUtils.transformNoticeCommentAt(mActivity,sectionNotice.t.getContentV1(),sectionNotice.t.getReplaceUsers(),sectionNotice.t.getMentions()));
        }else if (4==sectionNotice.t.getType()){
            // Names in a type 4 notice are clickable: a tap sends the tapped user's id and the
            // row's adapter position to followNameListener. The position is read at tap time, so
            // it is still correct if the row has moved. The userId inside this callback is the
            // click parameter, which shadows the outer one.
            Spannable mSpannable = SpannableUtils.transformNoticeName(mContext, sectionNotice.t.getContentV1(), sectionNotice.t.getReplaceUsers(), new SpannableUtils.AtClickListener() {
                @Override
                public void onClick(int userId) {
                    if (followNameListener!=null){
                        followNameListener.onClick(userId,holder.getAdapterPosition());
                    }
                }
            });
            tvContent.setText(mSpannable);
        }else if (5==sectionNotice.t.getType()){
            tvContent.setText(SpannableUtils.transformNoticeLike(mActivity,sectionNotice.t.getContentV1(),sectionNotice.t.getUser().getNickName(),sectionNotice.t.getUser().getId()));
        }else if (7== sectionNotice.t.getType()){
            tvContent.setText(SpannableUtils.transformNoticeRedPacket(mContext,sectionNotice.t.getContentV2(),sectionNotice.t.getUser().getNickName()));
        }else if (8==sectionNotice.t.getType()){
            Spannable mSpannable = SpannableUtils.transformNoticeName(mActivity, sectionNotice.t.getContentV1(), sectionNotice.t.getReplaceUsers());
            tvContent.setText(mSpannable);
        }else if (9==sectionNotice.t.getType()){
            Spannable mSpannable = SpannableUtils.transformNoticeName(mActivity, sectionNotice.t.getContentV1(), sectionNotice.t.getReplaceUsers());
            tvContent.setText(mSpannable);
        }else if (10==sectionNotice.t.getType()){
            Spannable mSpannable = SpannableUtils.transformNoticeName(mActivity, sectionNotice.t.getContentV1(), sectionNotice.t.getReplaceUsers());
            tvContent.setText(mSpannable);
        }else if (11==sectionNotice.t.getType()){
        }else if (12==sectionNotice.t.getType()){
            Spannable mSpannable = SpannableUtils.transformNoticeName(mActivity, sectionNotice.t.getContentV1(), sectionNotice.t.getReplaceUsers());
            // holder.setText writes to the same tv_content view that tvContent refers to.
            holder.setText(R.id.tv_content,mSpannable);
        }else if (13==sectionNotice.t.getType()||14==sectionNotice.t.getType()){
            tvContent.setText(SpannableUtils.transformWithClick(mActivity,sectionNotice.t.getContentV1(),sectionNotice.t.getType()));
        }
        // A transparent highlight stops a pressed name from showing a coloured box;
        // LinkMovementMethod is what makes the clickable spans respond to taps.
        tvContent.setHighlightColor(Color.TRANSPARENT);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // That also makes the text take every tap, so a tap that selected no name goes to the row.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((TextView) v).hasSelection()) {
                    holder.getConvertView().performClick();
                }
            }
        });
    }

    /**
     * Every branch sets the visibility of the same eight views, so a reused row keeps nothing from
     * its previous notice; a new type branch needs to do the same.
     */
    private void showItemView(final BaseViewHolder holder, final SectionNotice sectionNotice, SimpleDraweeView sdvAtavar) {
        TextView tvAnswer=holder.getView(R.id.tv_answer);
        ImageView ivFollowEachOther = holder.getView(R.id.iv_follow_each_other);
        ImageView ivFollow=holder.getView(R.id.iv_follow);
        TextView tvSource=holder.getView(R.id.tv_source);
        // Deleted comment: types 2 or 3 with comment status 1 show the delete note in place of the
        // content text.
        if ((2==sectionNotice.t.getType()|| 3==sectionNotice.t.getType())&&1== sectionNotice.t.getCommentStatus()){
            holder.getView(R.id.tv_comment_delete).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_content).setVisibility(View.GONE);
            SayApplacation.frescoImageLoader.loadSmallImg(sdvAtavar, sectionNotice.t.getUser().getAvatarUrl());
            ivFollow.setVisibility(View.GONE);
            ivFollowEachOther.setVisibility(View.GONE);
            holder.getView(R.id.sdv_video_img).setVisibility(View.VISIBLE);
            tvSource.setVisibility(View.GONE);//来源
            tvAnswer.setVisibility(View.GONE);
        }else if (4==sectionNotice.t.getType()){
            if (sectionNotice.t.isFollow()){
                ivFollow.setVisibility(View.GONE);
                ivFollowEachOther.setVisibility(View.VISIBLE);
                ivFollowEachOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (followEachOtherListener!=null){
                            followEachOtherListener.onClick(sectionNotice.t.getUser().getId(),holder.getAdapterPosition());
                        }
                    }
                });
            }else{
                ivFollow.setVisibility(View.VISIBLE);
                ivFollowEachOther.setVisibility(View.GONE);
                ivFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (followListener!=null){
                            followListener.onClick(sectionNotice.t.getUser().getId(),holder.getAdapterPosition());
                        }
                    }
                });
            }
            // The source line needs both desc and descReStr to be non-empty; if either one is
            // empty or null, the line is hidden.
            if (!TextUtils.isEmpty(sectionNotice.t.getDesc())&&!TextUtils.isEmpty(sectionNotice.t.getDescReStr())){
                tvSource.setText(SpannableUtils.transformNoticeFollow(mContext, sectionNotice.t.getDesc(), sectionNotice.t.getDescReStr()));
                tvSource.setVisibility(View.VISIBLE);//来源
            }else{
                tvSource.setVisibility(View.GONE);
            }
            holder.getView(R.id.sdv_video_img).setVisibility(View.GONE);
            SayApplacation.frescoImageLoader.loadSmallImg(sdvAtavar, sectionNotice.t.getUser().getAvatarUrl());
            holder.getView(R.id.tv_comment_delete).setVisibility(View.GONE);
            holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            tvAnswer.setVisibility(View.GONE);
        }else if (8==sectionNotice.t.getType()){
            // Type 8 is the only type that shows the answer button; its tap passes the user id,
            // answer id, question id and question text.
            tvAnswer.setVisibility(View.VISIBLE);
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (answerListener!=null){
                        answerListener.onClick(sectionNotice.t.getUser().getId(),sectionNotice.t.getAnswerId(),sectionNotice.t.getQuestion().getId(),sectionNotice.t.getQuestion().getContent());
                    }
                }
            });
            SayApplacation.frescoImageLoader.loadSmallImg(sdvAtavar, sectionNotice.t.getUser().getAvatarUrl());
            holder.getView(R.id.tv_comment_delete).setVisibility(View.GONE);
            holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            ivFollow.setVisibility(View.GONE);
            ivFollowEachOther.setVisibility(View.GONE);
            holder.getView(R.id.sdv_video_img).setVisibility(View.VISIBLE);
            tvSource.setVisibility(View.GONE);//来源
        }else if (13==sectionNotice.t.getType()){
            // bundled avatar image, addressed by resource id
            String url = "res://app.example/2130903079";
            SayApplacation.frescoImageLoader.loadSmallImg(sdvAtavar,url);
            // Types 13 and 14 hide the follow buttons, delete note, source line and answer button
            // alike; only the avatar image differs.
            holder.getView(R.id.tv_comment_delete).setVisibility(View.GONE);
            holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            ivFollow.setVisibility(View.GONE);
            ivFollowEachOther.setVisibility(View.GONE);
            holder.getView(R.id.sdv_video_img).setVisibility(View.VISIBLE);
            tvSource.setVisibility(View.GONE);//来源
            tvAnswer.setVisibility(View.GONE);
        }else if (14==sectionNotice.t.getType()){
            // bundled avatar image, addressed by resource id
            String url = "res://app.example/2130903121";
            SayApplacation.frescoImageLoader.loadSmallImg(sdvAtavar,url);
            holder.getView(R.id.tv_comment_delete).setVisibility(View.GONE);
            holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            ivFollow.setVisibility(View.GONE);
            ivFollowEachOther.setVisibility(View.GONE);
            holder.getView(R.id.sdv_video_img).setVisibility(View.VISIBLE);
            tvSource.setVisibility(View.GONE);//来源
            tvAnswer.setVisibility(View.GONE);
        } else{
            // Every other type, such as 0, 1, 5, 7, 9 to 12, and types 2 or 3 whose comment status
            // is not 1, shows the user's avatar, the content text and the video image, with the
            // rest hidden.
            ivFollow.setVisibility(View.GONE);
            ivFollowEachOther.setVisibility(View.GONE);
            holder.getView(R.id.sdv_video_img).setVisibility(View.VISIBLE);
            tvSource.setVisibility(View.GONE);//来源
            tvAnswer.setVisibility(View.GONE);
            SayApplacation.frescoImageLoader.loadSmallImg(sdvAtavar, sectionNotice.t.getUser().getAvatarUrl());
            holder.getView(R.id.tv_comment_delete).setVisibility(View.GONE);
            holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
        }
    }
    public void setFollowNameOnClickListener(FollowNameOnClickListener followNameClickListener){
        followNameListener=followNameClickListener;
    }

    /**
     * Sets the follow flag on the notice at position and rebinds that row, where showItemView
     * switches between the two follow icons. position is used both as the index into getData() and
     * as the adapter position. For example, updateFollowType(true, 5) makes row 5 show the
     * follow-each-other icon.
     */
    public void updateFollowType(boolean follow,int position) {
        getData().get(position).t.setFollow(follow);
        notifyItemChanged(position);
    }

    public void setAvatarOnClickListener(AvatarOnClickListener avatarOnClickListener){
        this.avatarListener=avatarOnClickListener;
    }
    /**
     * Receives the whole SectionNotice when a content row is tapped, or when its text is tapped
     * with no selection.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemListener=itemClickListener;
    }

    public void setAnswerOnClickListener(AnswerOnClickListener answerOnClickListener){
        this.answerListener=answerOnClickListener;
    }
    public void setFollowOnClickListener(FollowOnClickListener followOnClickListener){
        this.followListener=followOnClickListener;
    }
    public void setFollowEachOtherOnClickListener(FollowEachOtherOnClickListener followEachOtherOnClickListener){
        this.followEachOtherListener=followEachOtherOnClickListener;
    }
    public interface OnItemClickListener{
        void onClick(SectionNotice sectionNotice);
    }
    public interface AvatarOnClickListener{
        /**
         * type is the bound notice's type.
         */
        void onClick(int uId, int type);
    }
    public interface FollowNameOnClickListener{
        /**
         * uId is the user id of the tapped name; position is the adapter position read at tap
         * time.
         */
        void onClick(int uId, int position);
    }
    public interface FollowOnClickListener{
        void onClick(int uId, int position);
    }
    public interface FollowEachOtherOnClickListener{
        void onClick(int uId, int position);
    }
    public interface AnswerOnClickListener{
        /**
         * Called only from type 8 rows.
         */
        void onClick(int uId, int answerId,int questionId,String questionContent);
    }
}
