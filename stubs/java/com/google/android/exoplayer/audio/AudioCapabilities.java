// Stand-in for ExoPlayer r1's AudioCapabilities: the device's audio output (the stand-in tells nothing about it).
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {
}
