// Stand-in for LeanCloud's AVPush: a push whose query matches this device's saved installation is delivered here as the broadcast named by the data's "action".
package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

public class AVPush {
    private AVQuery<? extends AVInstallation> query;
    private Map<String, Object> data;

    public void setQuery(AVQuery<? extends AVInstallation> query) {
        this.query = query;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public void sendInBackground() {
        final Map<String, Object> conditions = query.conditions;
        final JSONObject json = new JSONObject(data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, ?> installation = AVInstallation.saved();
                for (Map.Entry<String, Object> condition : conditions.entrySet()) {
                    if (!String.valueOf(condition.getValue()).equals(String.valueOf(installation.get(condition.getKey())))) {
                        return;
                    }
                }
                // Without an action the real service shows its own notification; no app code sees it.
                String action = json.optString("action", null);
                if (action != null) {
                    Context context = AVOSCloud.applicationContext;
                    context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                            .putExtra("com.avos.avoscloud.Channel", (String) null)
                            .putExtra("com.avos.avoscloud.Data", json.toString()));
                }
            }
        });
    }
}
