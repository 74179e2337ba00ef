// Stand-in for camerarecord's ToneCurveFilterHelper: the named tone-curve filters (applying them is the encoder's).
package com.zendavel.camerarecord.filter;

public class ToneCurveFilterHelper {
    private static final String[] NAMES = {"原画", "清新", "暖阳", "冷调", "黑白"};

    public static int getCount() {
        return NAMES.length;
    }

    public static String getName(int index) {
        return NAMES[index];
    }
}
