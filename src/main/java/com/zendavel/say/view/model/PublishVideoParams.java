/*
 * Gathers what a recorded video needs on its way to preview and publish: the recording entry, who
 * and which answer the recording responds to, the question, the video's size and local path, and
 * the filter. Channel is fixed at construction, while every other field has a setter, so the
 * recorder fills it in step by step. Serializable lets it travel in an Intent.
 */
package com.zendavel.say.view.model;

import java.io.Serializable;

/**
 * 发布视频的参数：录制完成后交给预览和发布
 */
public class PublishVideoParams implements Serializable {
    private int channel;//录制入口，见RecordChannelHelper
    /**
     * Both ask ids stay -1 until their setter is called, unlike the other ints, which start at 0.
     */
    private int askUserId = -1;//被问人的id
    private int askAnswerId = -1;//被问人的答案id
    private int qId;//问题ID
    private String qContent;//问题内容
    private int videoWidth;
    private int videoHeight;
    private String videoPath;//本地视频路径
    private int effect;//滤镜

    public PublishVideoParams(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    public int getAskUserId() {
        return askUserId;
    }

    public void setAskUserId(int askUserId) {
        this.askUserId = askUserId;
    }

    public int getAskAnswerId() {
        return askAnswerId;
    }

    public void setAskAnswerId(int askAnswerId) {
        this.askAnswerId = askAnswerId;
    }

    public int getqId() {
        return qId;
    }

    public void setqId(int qId) {
        this.qId = qId;
    }

    public String getqContent() {
        return qContent;
    }

    public void setqContent(String qContent) {
        this.qContent = qContent;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }
}
