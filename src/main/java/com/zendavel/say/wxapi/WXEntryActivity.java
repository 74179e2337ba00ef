package com.zendavel.say.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.view.event.WXCodeAcEvent;

/**
 * WeChat's answer to a request comes back here. A sign-in answer hands its auth code to the login
 * screen through WXCodeAcEvent; the screen then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        iwxapi.handleIntent(getIntent(), this);
        // An intent that carries no answer leaves nothing to wait for.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            RxBus.getDefault().post(new WXCodeAcEvent(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
