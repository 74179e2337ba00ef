// Stand-in for camerarecord's GLCameraView: the camera preview is the device's, so this is a plain view.
package com.zendavel.camerarecord.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GLCameraView extends FrameLayout {
    public GLCameraView(Context context) {
        super(context);
    }

    public GLCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
