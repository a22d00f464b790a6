/*
 * Schedules, displays, cancels and handles clicks on local notifications, keeping state in two
 * SharedPreferences files keyed by the id as a string: SCHEDULED marks pending ids and OPTIONS
 * holds each id's JSON options. schedule writes both and sets an RTC alarm whose broadcast reaches
 * DisplayNotification; that receiver restores the notification from the intent's id extra, and
 * display builds and posts it. The posted notification's content intent targets
 * HandleNotification, where handle forwards the options to the last ExtensionContext, drops the
 * stored options and launches the app's AppEntry activity with the options as an extra. Pending
 * intents for one id are matched through a data URI built from its channel and id.
 */
package com.daltedor.localNotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

//
// Represents a local notification.
//
class LocalNotification {

    /**
     * Preference file holding each id's options JSON until the notification is cancelled or
     * clicked.
     */
    private static final String OPTIONS = "LocalNotification.options";
    /**
     * Preference file whose keys are the ids still waiting for their alarm; the stored boolean
     * values are never read.
     */
    private static final String SCHEDULED = "LocalNotification.scheduled";
    /**
     * Intent extra that carries the numeric id from the alarm or click broadcast back to restore.
     */
    private static final String ID = "LocalNotification.id";
    /**
     * Extra read by getExtraOptions when the launched activity builds its ExtensionContext.
     */
    static final String EXTRA_OPTIONS = "LocalNotification.extraOptions";

    private final Context context;
    private final int id;
    private final JSONObject options;

    LocalNotification(Context context, int id, JSONObject options) {
        this.context = context;
        this.id = id;
        this.options = options;
    }

    //
    // Restores the notification that is carried by an intent.
    //
    static LocalNotification restore(Context context, Intent intent) {

        // A missing extra yields -1, and any negative id is treated the same way, so only ids of
        // zero or more can be restored from an intent.
        int id = intent.getIntExtra(LocalNotification.ID, -1);

        if (0 > id) {
            throw new RuntimeException("cannot get id from intent extra");
        }

        return restore(context, id);
    }

    //
    // Restores a local notification.
    //
    static LocalNotification restore(Context context, int id) {
        // restoreOptions never throws, so restoring an id with no stored or unparsable options
        // still gives a notification, one with empty options.
        JSONObject options = restoreOptions(context, id);
        return new LocalNotification(context, id, options);
    }

    //
    // Lists all the scheduled notifications.
    //
    static Iterable<LocalNotification> getScheduled(Context context) {
        LinkedList<LocalNotification> res = new LinkedList<>();
        // Only the keys are used; an empty file gives an empty list, and a key that is not a
        // number makes Integer.valueOf throw.
        SharedPreferences prefs = context.getSharedPreferences(LocalNotification.SCHEDULED, Context.MODE_PRIVATE);
        Set<String> strIds = prefs.getAll().keySet();
        for (String strId : strIds) {
            LocalNotification notification = LocalNotification.restore(context, Integer.valueOf(strId));
            res.add(notification);
        }
        return res;
    }

    private static JSONObject restoreOptions(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences(LocalNotification.OPTIONS, Context.MODE_PRIVATE);
        // A missing entry defaults to the empty JSON object text, so parsing normally succeeds.
        String json = prefs.getString(String.valueOf(id), "{}");
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    //
    // Get the extra options that have been attached to the notification in the intent.
    //
    public static JSONObject getExtraOptions(Intent intent) {
        // Null covers three cases alike: no intent, no extra, or extra that is not valid JSON.
        if (null == intent) {
            return null;
        }
        if (!intent.hasExtra(LocalNotification.EXTRA_OPTIONS)) {
            return null;
        }
        try {
            return new JSONObject(intent.getStringExtra(LocalNotification.EXTRA_OPTIONS));
        } catch (JSONException e) {
            return null;
        }
    }

    void schedule(Date date) {

        String strId = String.valueOf(this.id);

        // apply writes asynchronously but updates the in-memory preferences at once, so a restore
        // right after sees the new values.
        this.context.getSharedPreferences(LocalNotification.SCHEDULED, Context.MODE_PRIVATE).edit() //
                .putBoolean(strId, true).apply();

        this.context.getSharedPreferences(LocalNotification.OPTIONS, Context.MODE_PRIVATE).edit() //
                .putString(strId, this.options.toString()).apply();

        // The alarm fires DisplayNotification with this id in its extra.
        PendingIntent intent = getPendingIntent(DisplayNotification.class);
        AlarmManager alarmManager = getAlarmManager();
        // Cancelling first clears any alarm for an equal pending intent, so rescheduling the same
        // id and channel replaces the earlier time.
        alarmManager.cancel(intent);
        // RTC uses wall-clock milliseconds and does not wake a sleeping device; the alarm fires
        // when it next wakes.
        alarmManager.set(AlarmManager.RTC, date.getTime(), intent);
    }

    void cancel() {

        String strId = String.valueOf(this.id);

        context.getSharedPreferences(LocalNotification.SCHEDULED, Context.MODE_PRIVATE).edit() //
                .remove(strId).apply();

        context.getSharedPreferences(LocalNotification.OPTIONS, Context.MODE_PRIVATE).edit() //
                .remove(strId).apply();

        // The pending intent is rebuilt from the id and the in-memory options' channelId, so it
        // matches the one schedule registered only when the channel is unchanged.
        PendingIntent intent = getPendingIntent(DisplayNotification.class);
        getAlarmManager().cancel(intent);
    }

    void display() {

        // Building first means an unsupported icon URI throws before the scheduled mark is
        // cleared.
        Notification notification = buildNotification();
        String strId = String.valueOf(this.id);

        // Only the scheduled mark is removed; the options stay stored so a later click can restore
        // them in handle.
        context.getSharedPreferences(LocalNotification.SCHEDULED, Context.MODE_PRIVATE).edit() //
                .remove(strId).apply();

        // Posting under the same id replaces a notification already shown with that id.
        NotificationManagerCompat.from(context).notify(this.id, notification);
    }

    void handle() throws ClassNotFoundException {

        String strId = String.valueOf(this.id);

        // The activity launched on click is assumed to be the class named AppEntry in the app
        // package; if it is absent, Class.forName throws before any state changes.
        String className = context.getPackageName() + ".AppEntry";

        Class clazz = Class.forName(className);

        // The options ride along as an extra, so a freshly started activity can read them through
        // getExtraOptions.
        Intent intent = new Intent(context, clazz).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) //
                .putExtra(LocalNotification.EXTRA_OPTIONS, this.options.toString());

        // Does nothing when no ExtensionContext exists yet; the options still reach the app
        // through the launch extra.
        ExtensionContext.handle(this.options);

        context.getSharedPreferences(LocalNotification.OPTIONS, Context.MODE_PRIVATE).edit() //
                .remove(strId).apply();

        // FLAG_ACTIVITY_NEW_TASK is required because this runs from a broadcast receiver's
        // context, not an activity.
        context.startActivity(intent);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getPendingIntent(Class<?> clazz) {

        // Alarm and click intents differ in target class, so they never collide even for the same
        // id.
        Intent intent = new Intent(this.context, clazz);
        String strId = String.valueOf(this.id);
        // Unique data per notification so pending intents for different ids are not merged.
        Uri uri = Uri.fromParts("LocalNotification",
            options.optString("channelId", "default"), strId);
        // Intent matching compares data, so the URI keeps pending intents apart; channel alerts
        // with id 7 gives LocalNotification:alerts#7.
        intent.setData(uri);
        intent.putExtra(LocalNotification.ID, this.id);

        // Request code 0 and no flags: an equal intent returns the existing pending intent rather
        // than a new one.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private Notification buildNotification() {

        Notification.Builder notification = new Notification.Builder(context);

        // Missing text falls back to the literal placeholder strings, and autoCancel defaults to
        // true, which removes the notification once tapped.
        notification.setContentText(this.options.optString("contentText", "options.contentText")) //
                .setContentTitle(this.options.optString("contentTitle", "options.contentTitle")) //
                .setContentIntent(getPendingIntent(HandleNotification.class)) //
                .setAutoCancel(this.options.optBoolean("autoCancel", true));

        // An explicit category wins; otherwise reminder is set from M on, and below M no category
        // is set.
        if (this.options.has("category")){
            notification.setCategory(this.options.optString("category"));
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notification.setCategory(Notification.CATEGORY_REMINDER);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Icon objects exist only from M on, so URI icons are honoured only there.
            if (this.options.has("largeIcon")) {
                Icon largeIcon = getIcon(this.options.optString("largeIcon"));
                notification.setLargeIcon(largeIcon);
            }
            if (this.options.has("smallIcon")) {
                Icon smallIcon = getIcon(this.options.optString("smallIcon"));
                notification.setSmallIcon(smallIcon);
            } else {
                // Falls back to the app resource named icon; if none is found the id is 0.
                notification.setSmallIcon(getDrawableResourceId("icon"));
            }
        } else {
            // Below M, where an Icon can't be set, the app resource named icon is always used.
            notification.setSmallIcon(getDrawableResourceId("icon"));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The given channel id is used as is; only the default channel is created on demand.
            if (this.options.has("channelId")) {
                notification.setChannelId(this.options.optString("channelId"));
            } else {
                // Android drops a notification with no channel, so one named default is created
                // when it does not exist yet and used.
                if (NotificationManagerCompat.from(context).getNotificationChannel("default") == null) {
                    // The default channel is built from empty options, so LocalNotificationChannel
                    // supplies all its settings.
                    new LocalNotificationChannel(context, "default", new JSONObject()).create();
                }
                notification.setChannelId("default");
            }
            if (this.options.has("color")) {
                // optInt yields 0 when color is not an integer, and that value is still applied.
                notification.setColorized(true).setColor(this.options.optInt("color"));
            }
        }

        return notification.build();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private Icon getIcon(String uriString) {

        Icon icon;

        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        String authority = uri.getHost();
        String path = uri.getPath();

        // Content and file URIs are handed to Icon as is, without reading the bytes here.
        if (scheme.equals(ContentResolver.SCHEME_CONTENT) || scheme.equals(ContentResolver.SCHEME_FILE)) {
            icon = Icon.createWithContentUri(uri);
        } else if (scheme.equals("res")) {
            if (authority.equals("")) {
                icon = Icon.createWithResource(this.context, getDrawableResourceId(path.substring(1)));
            } else {
                icon = Icon.createWithResource(this.context, getDrawableResourceId(authority, path.substring(1)));
            }
        } else if (scheme.equals("assets")) {
            byte[] bytes = getAsset(path.substring(1));
            icon = Icon.createWithData(bytes, 0, bytes.length);
        } else {
            // Any other scheme fails here, and the exception propagates out of display to the
            // receiver, which logs it.
            throw new RuntimeException(String.format("unsupported uri %s", uriString));
        }

        return icon;
    }

    private byte[] getAsset(String filename) {
        // try-with-resources closes the asset stream, and the IOException is rethrown unchecked.
        try (InputStream input = this.context.getAssets().open(filename)) {
            return toByteArray(input);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] toByteArray(InputStream input) throws IOException {
        // Copies in 1024-byte reads until read returns -1; a 2500-byte asset takes reads of 1024,
        // 1024 and 452.
        byte[] chunk = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int read;
        while ((read = input.read(chunk, 0, chunk.length)) != -1) {
            output.write(chunk, 0, read);
        }
        return output.toByteArray();
    }

    /**
     * Types are tried in the order mipmap, drawable, raw, and the first non-zero id wins; 0 means
     * the name is in none of them.
     */
    private int getDrawableResourceId(String filename) {
        Resources res = this.context.getResources();
        String packageName = this.context.getPackageName();
        String basename = getBaseName(filename);
        String[] types = new String[]{"mipmap", "drawable", "raw"};
        int id = 0;
        for (String type : types) {
            id = res.getIdentifier(basename, type, packageName);
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Looks up a single resource type; getIdentifier returns 0 when the name is not found.
     */
    private int getDrawableResourceId(String type, String filename) {
        Resources res = this.context.getResources();
        String packageName = this.context.getPackageName();
        String basename = getBaseName(filename);
        return res.getIdentifier(basename, type, packageName);
    }

    /**
     * Strips the directory and only the last extension: icons/app.icon.png becomes app.icon, and
     * logo stays logo.
     */
    private String getBaseName(String filename) {

        String basename = filename;
        if (filename.contains("/")) {
            basename = filename.substring(filename.lastIndexOf('/') + 1);
        }

        if (basename.contains(".")) {
            basename = basename.substring(0, basename.lastIndexOf('.'));
        }

        return basename;
    }
}
