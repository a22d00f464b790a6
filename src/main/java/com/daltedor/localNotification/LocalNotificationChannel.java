/*
 * Builds and registers an Android notification channel from JSON options: the constructor only
 * stores its inputs, and create() does all the work, doing nothing below Android O, where channels
 * do not exist.
 */
package com.daltedor.localNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import org.json.JSONObject;

class LocalNotificationChannel {
    private final String id;
    private final JSONObject options;
    private final Context context;

    LocalNotificationChannel(Context context, String id, JSONObject options) {
        this.context = context;
        this.id = id;
        this.options = options;
    }

    void create() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Missing keys fall back: the name to the channel id, importance to
            // IMPORTANCE_DEFAULT, and lights and vibration to off.
            String name = options.optString("name", id);
            int importance = options.optInt("importance", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.enableLights(options.optBoolean("enableLights", false));
            channel.enableVibration(options.optBoolean("enableVibration", false));
            // Optional settings are applied only when their key is present, leaving the platform
            // default otherwise.
            if (options.has("groupId")) {
                channel.setGroup(options.optString("groupId"));
            }
            if (options.has("description")) {
                channel.setDescription(options.optString("description"));
            }
            if (options.has("lightColor")) {
                // lightColor is read as a packed ARGB color int.
                channel.setLightColor(options.optInt("lightColor"));
            }
            notificationManager.createNotificationChannel(channel);
        }
    }
}
