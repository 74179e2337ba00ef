// Stand-in for UMeng Share's UMAuthListener (the app passes none; the stand-in's WeChat sign-in answers through wxapi.WXEntryActivity).
package com.umeng.socialize;

public interface UMAuthListener {
}
