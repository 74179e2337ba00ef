// Stand-in for camerarecord's AudioEncoderConfig: the audio encoder is the device's; defaults only.
package com.zendavel.camerarecord.video;

public class AudioEncoderConfig {
}
