package com.zendavel.say.view.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.view.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a local notification for a push only while no activity is counted as running; otherwise
 * the broadcast is ignored.
 */
public class LeanCloudReceiver extends BroadcastReceiver {

    private static final String TAG = "LeanCloudReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A count of zero or less means no screen is up, so the push is shown in the notification
        // shade.
        if (SayApplacation.get().getActivityCount() <= 0) {
            try {
                Bundle data = intent.getExtras();
                // A push with no extras builds no notification.
                if (data == null || data.isEmpty()) {
                    return;
                }
                // The payload is a JSON object under this extra key. If title, alert or targetId
                // is missing, getString throws JSONException, and a targetId that is not a
                // decimal int throws NumberFormatException; either is only logged and no
                // notification is shown.
                JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                String title = json.getString("title");
                String content = json.getString("alert");
                String targetId = json.getString("targetId");
                // targetId becomes the notification id, so a later push with the same targetId
                // replaces the earlier notification.
                createNotification(context, title, content, Integer.parseInt(targetId));
            } catch (JSONException | NumberFormatException e) {
                LogUtil.d(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }
    }

    private void createNotification(Context context, String title, String content, int targetId) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.app_icon)
                        .setContentTitle(title)
                        .setContentText(content);
        Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parent activities declared for MainActivity, so Back from the opened screen
        // follows that chain.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 and FLAG_UPDATE_CURRENT mean every notification reuses one PendingIntent.
        // This works because the intent carries no per-push extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(targetId, mBuilder.build());
    }
}
