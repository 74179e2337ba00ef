// Stand-in for camerarecord's VideoEncoderConfig: the frame size of a take (portrait).
package com.zendavel.camerarecord.video;

public class VideoEncoderConfig {
    final int width = 480;
    final int height = 640;
}
