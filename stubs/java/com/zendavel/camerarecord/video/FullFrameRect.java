// Stand-in for camerarecord's FullFrameRect: only its screen rotations are named by the app.
package com.zendavel.camerarecord.video;

public class FullFrameRect {
    public enum SCREEN_ROTATION { LANDSCAPE, VERTICAL, UPSIDEDOWN_LANDSCAPE, UPSIDEDOWN_VERTICAL }
}
