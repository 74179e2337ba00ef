// Stand-in for UMeng Share's UMVideo: a video link to share (the stand-in sends nothing).
package com.umeng.socialize.media;

public class UMVideo {
    public UMVideo(String url) {
    }

    public void setThumb(UMImage thumb) {
    }
}
