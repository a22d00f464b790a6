/*
 * Simulates an AIR runtime on Robolectric so extensions can be exercised without a device.
 * Contexts are created per extension class on first use, functions are called with arguments
 * converted to FREObjects, and the main looper is drained after every step. That lets posted work,
 * task listeners and broadcasts finish before results are read. run replays a script from the file
 * named by the calls system property, printing each result, the status events each live context
 * collected and any change in channels, alarms and notifications. start must run before anything
 * else, since it creates the activity and forgets earlier contexts.
 */
package air.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The example: a short AIR host under Robolectric, which plays Android. It reads the calls file that
 * -Dcalls names, one line each:
 *   EXTENSION FUNCTION [ARGS]  calls a function as ActionScript does (ARGS a JSON array; an object in it
 *                              crosses as a JSON string)
 *   alarms                     the system fires the alarms that are due
 *   tap N                      the user taps notification N; the activity that it starts runs the rest
 *   screen ACCOUNT | screen back  the user answers the sign-in screen with an account, or backs out
 * and prints each result and each status event. The tests use it as their AIR host too.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {
    /**
     * Keyed by extension class name in creation order, so events print in the order the contexts
     * were made.
     */
    private final Map<String, FREContext> contexts = new LinkedHashMap<>();
    /**
     * Each context's function map, taken once when the context is made.
     */
    private final Map<String, Map<String, FREFunction>> functions = new HashMap<>();
    /**
     * The last printed Android state. printAndroid prints only on a change, so an empty state at
     * the start prints nothing.
     */
    private String android = "";

    @Test
    public void run() throws Exception {
        start(null);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The line splits into at most three words so that a JSON argument array containing
            // spaces stays whole, e.g. "X send [7, 1000]" gives X, send and "[7, 1000]".
            String[] words = line.trim().split(" ", 3);
            // A blank line trims to an empty string and splits to one empty word, so it is skipped
            // along with comment lines.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (words[0].equals("alarms")) {
                fireAlarms();
            } else if (words[0].equals("tap")) {
                // The contexts are copied first because a tap that starts the activity calls
                // start, which clears the map. The copy keeps the old contexts so their events
                // still print.
                Collection<FREContext> live = new ArrayList<>(contexts.values());
                Intent started = tap(Integer.parseInt(words[1]));
                printEvents(live);
                System.out.println("  started " + started);
            } else if (words[0].equals("screen")) {
                // substring(7) drops the seven characters of "screen ", keeping the account JSON
                // whole, spaces included.
                answerScreen(words[1].equals("back") ? null : new JSONObject(line.trim().substring(7)));
            } else {
                JSONArray array = new JSONArray(words.length > 2 ? words[2] : "[]");
                Object[] args = new Object[array.length()];
                for (int i = 0; i < args.length; i++) {
                    // A JSON object argument is passed on as its string, as AIR hands objects
                    // across; numbers, booleans and strings go through unchanged.
                    args[i] = array.get(i) instanceof JSONObject ? array.get(i).toString() : array.get(i);
                }
                System.out.println("  = " + call(words[0], words[1], args));
            }
            // Prints events that contexts in the map raised during the step; after a tap the old
            // contexts' events were already printed and cleared.
            printEvents(contexts.values());
            printAndroid();
        }
    }

    /** Starts AIR's activity with this intent; the extensions' contexts start anew in it. */
    public void start(Intent intent) {
        // Clearing first means the next call creates fresh contexts in the new activity, as after
        // a restart. Contexts made before remain only where a test kept them.
        contexts.clear();
        functions.clear();
        // setup drives the activity through its lifecycle up to resumed, so it exists before any
        // extension asks for it.
        Robolectric.buildActivity(AppEntry.class, intent).setup();
    }

    /** The extension's context, created as AIR creates it at the first call. */
    public FREContext context(String extension) throws Exception {
        if (!contexts.containsKey(extension)) {
            // The extension name is a class name loaded by reflection, so the class needs an
            // accessible no-argument constructor.
            FREExtension initializer = (FREExtension) Class.forName(extension).getDeclaredConstructor().newInstance();
            initializer.initialize();
            FREContext context = initializer.createContext("");
            contexts.put(extension, context);
            // getFunctions is read once per context, as AIR reads it.
            functions.put(extension, context.getFunctions());
        }
        return contexts.get(extension);
    }

    /** Calls a function with Number, Boolean or String arguments, then lets the main thread run. */
    public FREObject call(String extension, String function, Object... args) throws Exception {
        FREContext context = context(extension);
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Number) {
                // Every Number crosses as a double, as ActionScript numbers do. 1000.9 stays
                // 1000.9 here; the notification test expects an alarm at 1000.
                objects[i] = FREObject.newObject(((Number) args[i]).doubleValue());
            } else if (args[i] instanceof Boolean) {
                objects[i] = FREObject.newObject((Boolean) args[i]);
            } else {
                // Anything other than a Number or Boolean must be a String, or this cast throws
                // ClassCastException.
                objects[i] = FREObject.newObject((String) args[i]);
            }
        }
        // An unknown function name makes get return null, so the call throws NullPointerException
        // and fails the test or script.
        FREObject result = functions.get(extension).get(function).call(context, objects);
        // Draining the main looper lets posted work, such as a task listener's status event,
        // finish before the result is returned.
        idle();
        return result;
    }

    public void fireAlarms() {
        ShadowAlarmManager alarms = alarms();
        // The loop iterates over a copy because firing an alarm can change the scheduled list
        // underneath it.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            // Compared with System.currentTimeMillis, an alarm at 1000 ms, as the tests set,
            // counts as due.
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
            }
        }
        idle();
    }

    /** Taps notification id; when that starts AIR's activity, it starts as on an app that is not running. */
    public Intent tap(int id) throws Exception {
        // Sends the notification's content intent as a tap would; its target runs when the looper
        // drains.
        shadowOf(notifications()).getNotification(id).contentIntent.send();
        idle();
        // started is null when the tap started no activity, and the current contexts then stay.
        Intent started = shadowOf(app()).getNextStartedActivity();
        if (started != null) {
            // Restarting with that intent mimics a launch from the notification, so the new
            // activity sees the intent's extras.
            start(started);
        }
        return started;
    }

    /** Answers the screen that AIR's activity started for a result: with these extras, or backing out. */
    public void answerScreen(JSONObject extras) throws Exception {
        Intent data = null;
        if (extras != null) {
            data = new Intent();
            // Each extra is put as a string from getString, so a number in the JSON arrives as its
            // text.
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.putExtra(key, extras.getString(key));
            }
        }
        Activity activity = AppEntry.current;
        // A screen must have been started for a result on the current activity; otherwise this is
        // null and the line throws. Taking it consumes it, so each answer needs its own started
        // screen.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A null extras object means backing out, which sends RESULT_CANCELED with null data. The
        // result carries the started screen's request code, so the listener that waits for it sees
        // it.
        shadowOf(activity).receiveResult(screen, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        idle();
    }

    private static void printEvents(Collection<FREContext> live) {
        for (FREContext context : live) {
            // Each context gathers its dispatched status events as strings. Clearing them after
            // printing makes each event print only once.
            for (String event : context.events) {
                System.out.println("  event " + event);
            }
            context.events.clear();
        }
    }

    /** Prints the channels, alarms and notifications that Android holds, when they changed. */
    private void printAndroid() {
        NotificationManager manager = notifications();
        StringBuilder state = new StringBuilder();
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            // A change in any listed value reprints the whole state.
            state.append(String.format("  channel %s \"%s\" importance %d%n", channel.getId(), channel.getName(), channel.getImportance()));
        }
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            state.append(String.format("  alarm at %d for %s%n", alarm.getTriggerAtMs(), shadowOf(alarm.operation).getSavedIntent().getData()));
        }
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            state.append(String.format("  notification %d \"%s\" \"%s\" channel %s colour %06x category %s icon %s%n",
                    posted.getId(), n.extras.get(Notification.EXTRA_TITLE), n.extras.get(Notification.EXTRA_TEXT), n.getChannelId(),
                    n.color & 0xffffff, n.category, app().getResources().getResourceName(n.getSmallIcon().getResId())));
        }
        if (!state.toString().equals(android)) {
            android = state.toString();
            System.out.print(android.isEmpty() ? "  no channel, alarm or notification\n" : android);
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, including ones they post while running.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    public static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
