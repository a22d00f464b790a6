package com.daltedor.localNotification;

import android.app.Activity;
import android.content.Context;

import java.util.Date;

import org.json.JSONObject;

//
// Wraps the Context.
//
class ExtensionContext {

    /**
     * Every constructor overwrites this, so only the most recently created context receives
     * handle() dispatches.
     */
    private static ExtensionContext lastInstance;

    // Application context of the activity that created this instance.
    private final Context context;

    //
    // this context knows about the notification that has been clicked (if any).
    //
    private final JSONObject currentNotificationOptions;

    private LocalNotificationHandler handler;

    ExtensionContext(Activity activity, LocalNotificationHandler handler) {
        lastInstance = this;

        this.context = activity.getApplicationContext();
        // Read once from the launching intent. It stays null when the intent has no options extra
        // or the extra is not valid JSON.
        this.currentNotificationOptions = LocalNotification.getExtraOptions(activity.getIntent());
        this.handler = handler;
    }

    //
    // Dispatches the notification options to the handler of the last created context.
    //
    static void handle(JSONObject options) {
        // If no context has been created yet in this process, the options are dropped.
        if (null != lastInstance) {
            lastInstance.handler.handle(options);
        }
    }

    JSONObject getCurrentNotificationOptions() {
        return this.currentNotificationOptions;
    }

    void cancel(int id) {
        // An unknown id restores empty options, but the cancel still runs.
        LocalNotification notification = LocalNotification.restore(this.context, id);
        notification.cancel();
    }

    void send(int id, Date date, JSONObject options) {
        LocalNotification notification = new LocalNotification(this.context, id, options);
        notification.schedule(date);
    }

    void cancelAll() {
        for (LocalNotification notification : LocalNotification.getScheduled(this.context)) {
            notification.cancel();
        }
    }

    void createChannel(String id, JSONObject options) {
        LocalNotificationChannel channel = new LocalNotificationChannel(this.context, id, options);
        channel.create();
    }
}
