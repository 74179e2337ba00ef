// Stand-in for GrowingIO's VdsAgent (vds-android-agent): click hooks do nothing, showDialog/showToast show.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

public class VdsAgent {

    /**
     * GrowingIO's agent records these clicks as analytics events; this stub records nothing.
     */
    public static void onClick(Object thisObj, View view) {
    }

    public static void onClick(Object thisObj, DialogInterface dialog, int which) {
    }

    public static void onMenuItemClick(Object thisObj, MenuItem item) {
    }

    public static void handleClickResult(Boolean result) {
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showToast(Toast toast) {
        toast.show();
    }
}
