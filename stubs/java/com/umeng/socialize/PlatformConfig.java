// Stand-in for UMeng Share's PlatformConfig: the platforms' keys (the stand-in needs none).
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }
}
