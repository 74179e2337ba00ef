/*
 * Carries a subject's id, answer count, title and subtitle for display; fromSubject fills all four
 * at once, and Serializable lets the object travel in an Intent or Bundle.
 */
package com.zendavel.say.view.model;

import com.zendavel.say.data.model.Subject;

import java.io.Serializable;

/**
 * 热门话题的基本数据
 */
public class HotTopicParams implements Serializable {
    private int subjectId;//话题ID
    private int answerCount;//参与数
    private String title;//标题
    private String subTitle;//副标题

    /**
     * Overwrites every field from the subject, so the subject must not be null.
     */
    public void fromSubject(Subject subject) {
        subjectId = subject.getId();
        answerCount = subject.getAnswerCount();
        title = subject.getTitle();
        subTitle = subject.getSubTitle();
    }

    public int getSubjectId() {
        return subjectId;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
