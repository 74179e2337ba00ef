/*
 * Wraps a Notice for a sectioned list: one constructor makes a titled header row, the other a row
 * holding the Notice.
 */
package com.zendavel.say.data.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * SectionNotice.java
 * SayAdnroid
 * <p/>
 * Description: 消息-通知实体类
 */
public class SectionNotice extends SectionEntity<Notice> {

    public SectionNotice(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionNotice(Notice notice) {
        super(notice);
    }

}
