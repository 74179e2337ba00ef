/*
 * Models one notification entry that Gson builds from JSON, including nested User, Question and
 * Feed objects and a list of Mention entries. Each field is bound through its @SerializedName key,
 * and Gson writes the fields directly, so the setters serve only code that builds or edits a
 * Notice by hand. No field is derived from another, and display code reads whichever text pieces
 * it needs.
 */
package com.zendavel.say.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Notice {

    /**
     * type : 2
     * user : {...}
     * answer_id : 31540
     */

    @SerializedName("type")
    private int type;
    /**
     * id : 345
     * gender : 0
     * flag : 0
     * title :
     */

    @SerializedName("user")
    private User user;
    /**
     * Primitive, so a missing answer_id reads as 0 rather than null, and 0 cannot be told apart
     * from an absent key.
     */
    @SerializedName("answer_id")
    private int answerId;
    /**
     * desc_re_str : 关注了你的回答
     */

    @SerializedName("desc_re_str")
    private String descReStr;
    /**
     * desc : 关注
     */

    @SerializedName("desc")
    private String desc;
    /**
     * status : 0
     * natural_time : 2 天前
     * comment_id : 0
     * content_v1 :
     * content_v2 :
     * content : 关注了你的回答
     * mention_list : []
     * comment_status : 0
     * question_id : 0
     * question_title :
     */

    @SerializedName("status")
    private int status;
    /**
     * Arrives as ready display text rather than a timestamp, so nothing here parses or formats
     * time.
     */
    @SerializedName("natural_time")
    private String naturalTime;

    /**
     * question_content :
     */
    @SerializedName("question")
    private Question question;
    @SerializedName("content")
    private String content;
    @SerializedName("comment_status")
    private int commentStatus;
    /**
     * content_v1 and content_v2 are separate text pieces alongside content; nothing here combines
     * them, so a caller chooses which to render.
     */
    @SerializedName("content_v1")
    private String contentV1;
    @SerializedName("content_v2")
    private String contentV2;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNaturalTime() {
        return naturalTime;
    }

    public void setNaturalTime(String naturalTime) {
        this.naturalTime = naturalTime;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public String getDescReStr() {
        return descReStr;
    }

    public void setDescReStr(String descReStr) {
        this.descReStr = descReStr;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The JSON key is answer but the object lands in a Feed; Gson binds by annotation, so the
     * declaration's place among the methods does not matter.
     */
    @SerializedName("answer")
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public String getContentV1() {
        return contentV1;
    }

    public void setContentV1(String contentV1) {
        this.contentV1 = contentV1;
    }

    public String getContentV2() {
        return contentV2;
    }

    public void setContentV2(String contentV2) {
        this.contentV2 = contentV2;
    }

    /**
     * content_v1 : 评论了
     * content_v2 : 你的回答： “谢谢啦”
     * mention_list : []
     */

    @SerializedName("mention_list")
    private List<Mention> mentions;
    /**
     * is_follow : false
     */

    @SerializedName("is_follow")
    private boolean isFollow;
    /**
     * Only the shape is fixed here, a list of string lists; the meaning of each inner list is left
     * to the code that reads it.
     */
    @SerializedName("replace_users")
    private List<List<String>> replaceUsers;

    public List<Mention> getMentions() {
        return mentions;
    }

    public void setMentions(List<Mention> mentions) {
        this.mentions = mentions;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    /**
     * The accessor names drop the is prefix of the field, which matters only to hand-written
     * callers, since Gson reads the field itself.
     */
    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public List<List<String>> getReplaceUsers() {
        return replaceUsers;
    }

    public void setReplaceUsers(List<List<String>> replaceUsers) {
        this.replaceUsers = replaceUsers;
    }

    /**
     * Filled from thumb_url; stays null when the entry has no such key.
     */
    @SerializedName("thumb_url")
    private String videoImgUrl;

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public void setVideoImgUrl(String videoImgUrl) {
        this.videoImgUrl = videoImgUrl;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

}
