package com.zendavel.say.data.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A section row of feeds: a header, or a feed with its index in its section.
 */
public class SectionFeed extends SectionEntity<Feed> {

    private int position;

    public SectionFeed(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionFeed(Feed feed, int position) {
        super(feed);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
