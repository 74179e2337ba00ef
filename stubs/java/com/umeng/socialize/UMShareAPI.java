// Stand-in for UMeng Share's UMShareAPI: WeChat sign-in goes to the WeChat stand-in, which answers through the app's wxapi.WXEntryActivity.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (platform == SHARE_MEDIA.WEIXIN) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            WXAPIFactory.createWXAPI(activity, null).sendReq(req);
        }
    }

    /** The stand-in answers without activity results. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
