// Stand-in for UMeng Share's UMShareAPI: the handle that share results are forwarded to.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /** The stand-in answers without activity results. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
