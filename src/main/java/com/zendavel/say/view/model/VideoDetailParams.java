/*
 * Holds a flat, Serializable snapshot of one answer video, copied from a Feed or from the t field
 * of a SectionFeed. Both from methods also raise the source's watch count by one, so the source
 * and the snapshot start out equal. After the user changes likes or comments through the setters,
 * updateItem writes those values back into a list item with the same answerId. All fields are
 * primitives or Strings.
 */
package com.zendavel.say.view.model;

import com.zendavel.say.data.model.Feed;
import com.zendavel.say.data.model.SectionFeed;
import com.zendavel.say.utils.ArithUtils;

import java.io.Serializable;

/**
 * Name:VideoDetailParams
 * Describe:视频的基本数据
 */
public class VideoDetailParams implements Serializable{
    private int authorId;//作者ID
    private int questionId;//问题ID
    private String videoUrl;//视频地址
    private int commentCount;//评论数
    private int watchCount;//观看数
    private int likeCount;//点赞数
    private String description;//描述
    private String questionContent;//问题描述
    private String nickName;//昵称
    private String naturalTime;//时间
    private int answerId;//答案ID
    private String avatarUrl;//头像
    /**
     * Derived in the from methods as source height times 0.85 divided by source width, not read
     * directly from the feed.
     */
    private double videoAspectRatio;//视频比例
    private String videoKey;
    private String videoImgN;
    private boolean isLike;//是否点赞
    private boolean isAnswered;//是否回答
    private boolean isFollow;//是否关注
    private boolean isOwner;//是否自己
    /**
     * Neither from method sets this, so it stays null until setReferer is called.
     */
    private String referer;//来源
    private boolean isOnline;//是否在线
    /**
     * Supplied by the caller of fromFeed or fromSectionFeed, not read from the feed.
     */
    private int channel;//频道



    /**
     * Dereferences user, question, thumb and extParams without checks, so each must be non-null in
     * the feed.
     */
    public void fromFeed(Feed feed,int channel){
        authorId = feed.getUser().getId().intValue();
        questionId = feed.getQuestion().getId();
        videoUrl = feed.getVideoUrl();
        commentCount = feed.getCommentCount();
        // Increments the feed's own count before copying it. For example, a feed at 9 views
        // becomes 10 and this snapshot records 10; calling fromFeed twice on the same feed adds 2.
        feed.setWatchCount(feed.getWatchCount() + 1);
        watchCount = feed.getWatchCount();
        likeCount = feed.getLikeCount();
        description = feed.getDescription();
        questionContent = feed.getQuestion().getContent();
        nickName = feed.getUser().getNickName();
        naturalTime = feed.getNaturalTime();
        answerId = feed.getAnswerId();
        avatarUrl = feed.getUser().getAvatarUrl();
        videoKey = feed.getVideoKey();
        videoImgN = feed.getThumb().getNormal();
        isLike = feed.isLike();
        isAnswered = feed.isAnswered();
        isFollow = feed.getUser().isFollow();
        isOwner = feed.getUser().isOwner();
        // Example: a video 1000 high and 800 wide gives 1000 × 0.85 = 850, then 850 / 800 =
        // 1.0625, computed through ArithUtils mul and div.
        double videoNewHeight = ArithUtils.mul(feed.getExtParams().getIHeight(),0.85);
        videoAspectRatio = ArithUtils.div(videoNewHeight, feed.getExtParams().getIWidth());
        isOnline = feed.getUser().isOnline();
        this.channel = channel;
    }

    /**
     * Mirrors fromFeed field for field, read through feed.t; a field added to one method needs the
     * same line in the other.
     */
    public void fromSectionFeed(SectionFeed feed,int channel){
        authorId = feed.t.getUser().getId().intValue();
        questionId = feed.t.getQuestion().getId();
        videoUrl = feed.t.getVideoUrl();
        commentCount = feed.t.getCommentCount();
        // As in fromFeed, this raises the wrapped item's watch count by one.
        feed.t.setWatchCount(feed.t.getWatchCount() + 1);
        watchCount = feed.t.getWatchCount();
        likeCount = feed.t.getLikeCount();
        description = feed.t.getDescription();
        questionContent = feed.t.getQuestion().getContent();
        nickName = feed.t.getUser().getNickName();
        naturalTime = feed.t.getNaturalTime();
        answerId = feed.t.getAnswerId();
        avatarUrl = feed.t.getUser().getAvatarUrl();
        videoKey = feed.t.getVideoKey();
        videoImgN = feed.t.getThumb().getNormal();
        isLike = feed.t.isLike();
        isAnswered = feed.t.isAnswered();
        isFollow = feed.t.getUser().isFollow();
        isOwner = feed.t.getUser().isOwner();
        double videoNewHeight = ArithUtils.mul(feed.t.getExtParams().getIHeight(),0.85);
        videoAspectRatio = ArithUtils.div(videoNewHeight, feed.t.getExtParams().getIWidth());
        isOnline = feed.t.getUser().isOnline();
        this.channel = channel;
    }

    /**
     * Writes back only the like count, like flag and comment count, and only when the answerIds
     * match. Watch count, follow and online state are never copied back, and an item with a
     * different answerId is left untouched.
     */
    public void updateItem(Feed item){
        if (getAnswerId() == item.getAnswerId()) {
            item.setLikeCount(getLikeCount());
            item.setLike(isLike);
            item.setCommentCount(getCommentCount());
        }
    }

    /**
     * SectionFeed form of the same write-back, comparing and writing through item.t.
     */
    public void updateItem(SectionFeed item){
        if (getAnswerId() == item.t.getAnswerId()) {
            item.t.setLikeCount(getLikeCount());
            item.t.setLike(isLike);
            item.t.setCommentCount(getCommentCount());
        }
    }

    public int getAuthorId() {
        return authorId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getDescription() {
        return description;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNaturalTime() {
        return naturalTime;
    }

    public int getAnswerId() {
        return answerId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public double getVideoAspectRatio() {
        return videoAspectRatio;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public String getVideoImgN() {
        return videoImgN;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public boolean isOwner() {
        return isOwner;
    }

    /**
     * These setters change only this snapshot; the new values reach a list item only through
     * updateItem.
     */
    public void setLike(boolean like) {
        isLike = like;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Pre-increment: a count of 10 becomes 11 and 11 is returned. Only this snapshot changes, not
     * the source feed.
     */
    public int addWatchCount() {
        return ++watchCount;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public int getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        // Lists every field; string concatenation renders any null String field as "null".
        return "VideoDetailParams{" +
                "authorId=" + authorId +
                ", questionId=" + questionId +
                ", videoUrl='" + videoUrl + '\'' +
                ", commentCount=" + commentCount +
                ", watchCount=" + watchCount +
                ", likeCount=" + likeCount +
                ", description='" + description + '\'' +
                ", questionContent='" + questionContent + '\'' +
                ", nickName='" + nickName + '\'' +
                ", naturalTime='" + naturalTime + '\'' +
                ", answerId=" + answerId +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", videoAspectRatio=" + videoAspectRatio +
                ", videoKey='" + videoKey + '\'' +
                ", videoImgN='" + videoImgN + '\'' +
                ", isLike=" + isLike +
                ", isAnswered=" + isAnswered +
                ", isFollow=" + isFollow +
                ", isOwner=" + isOwner +
                ", referer='" + referer + '\'' +
                ", isOnline=" + isOnline +
                ", channel=" + channel +
                '}';
    }
}
