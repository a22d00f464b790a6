/*
 * Exercises the local notification extension through AirHost. send stores a notification's options
 * and arms an alarm, the fired alarm posts the notification, and a tap raises onNotification and
 * starts AppEntry with the options. cancel, cancelAll and createChannel change the alarms, stored
 * options and channels. Each test starts a fresh activity and reads Android's state through the
 * host's AlarmManager and NotificationManager. Ids and times cross as doubles and the options as a
 * JSON string, as AirHost converts them.
 */
package com.daltedor.localNotification;

import static air.example.AirHost.alarms;
import static air.example.AirHost.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import air.example.AirHost;
import air.example.AppEntry;

import com.adobe.fre.FREContext;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * The extension class the host loads; the host runs its initializer and createContext.
     */
    private static final String EXTENSION = "com.daltedor.localNotification.ExtensionInitializer";
    /**
     * Options as ActionScript passes them. Color 16711680 is 0xFF0000, which the posted
     * notification must show once its alpha is masked off.
     */
    private static final String OPTIONS = "{\"contentTitle\":\"Hi\",\"contentText\":\"There\",\"channelId\":\"news\","
            + "\"color\":16711680,\"category\":\"msg\"}";
    private final AirHost host = new AirHost();
    private Application app;

    @Before
    public void start() {
        host.start(null);
        app = RuntimeEnvironment.getApplication();
    }

    private String storedOptions(int id) {
        // Options are stored per id in the LocalNotification.options preferences under the id's
        // decimal string, e.g. id 7 under "7"; null means none are stored.
        return app.getSharedPreferences("LocalNotification.options", Context.MODE_PRIVATE).getString("" + id, null);
    }

    private String smallIcon(int id) {
        // Gives the resource name of a posted notification's small icon, e.g.
        // air.example:mipmap/icon, so tests compare names rather than ids.
        return app.getResources().getResourceName(shadowOf(notifications()).getNotification(id).getSmallIcon().getResId());
    }

    @Test
    public void sendStoresTheOptionsAndArmsAnRtcAlarm() throws Exception {
        // 1000.9 crosses as a double, and the test expects the fraction dropped, giving an RTC
        // alarm at 1000. The alarm's intent data must name the channel and the id, as
        // LocalNotification:news#7.
        host.call(EXTENSION, "send", 7, 1000.9, OPTIONS);
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(1000, alarm.getTriggerAtMs());
        assertEquals("LocalNotification:news#7", shadowOf(alarm.operation).getSavedIntent().getDataString());
        assertEquals(OPTIONS, storedOptions(7));
    }

    @Test
    public void theAlarmPostsTheNotification() throws Exception {
        host.call(EXTENSION, "send", 7, 1000, OPTIONS);
        // Time 1000 has passed, so fireAlarms treats the alarm as due and the notification posts.
        host.fireAlarms();
        Notification posted = shadowOf(notifications()).getNotification(7);
        assertEquals("Hi", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("There", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("news", posted.getChannelId());
        // The mask drops alpha, so only the RGB from the options' color is compared.
        assertEquals(0xFF0000, posted.color & 0xFFFFFF);
        assertEquals("msg", posted.category);
        assertEquals("air.example:mipmap/icon", smallIcon(7));
        // Options of "{}" carry no channelId, so the notification must go to a channel with id and
        // name default.
        host.call(EXTENSION, "send", 8, 1000, "{}");
        host.fireAlarms();
        assertEquals("default", shadowOf(notifications()).getNotification(8).getChannelId());
        assertEquals("default", notifications().getNotificationChannel("default").getName());
    }

    @Test
    public void aTapSendsOnNotificationAndStartsAppEntryWithTheOptions() throws Exception {
        host.call(EXTENSION, "send", 7, 1000, OPTIONS);
        host.fireAlarms();
        // Taken before the tap, because a tap that starts AppEntry restarts the host and leaves
        // this context outside it; its events still receive onNotification.
        FREContext live = host.context(EXTENSION);
        Intent started = host.tap(7);
        assertEquals(Arrays.asList("onNotification " + OPTIONS), live.events);
        assertEquals(AppEntry.class.getName(), started.getComponent().getClassName());
        assertEquals(OPTIONS, started.getStringExtra(LocalNotification.EXTRA_OPTIONS));
        // After the tap, the stored options for id 7 must be gone.
        assertNull(storedOptions(7));
    }

    @Test
    public void getCurrentNotificationOptionsGivesTheLaunchingNotificationsOptions() throws Exception {
        // Before any tap there are no launching options, so the call gives null. After the tap,
        // the new context in the started activity must give the tapped notification's options.
        assertNull(host.call(EXTENSION, "getCurrentNotificationOptions"));
        host.call(EXTENSION, "send", 7, 1000, OPTIONS);
        host.fireAlarms();
        host.tap(7);
        assertEquals(OPTIONS, host.call(EXTENSION, "getCurrentNotificationOptions").getAsString());
    }

    @Test
    public void cancelDropsOneAlarmAndItsOptions() throws Exception {
        host.call(EXTENSION, "send", 1, 1000, "{}");
        host.call(EXTENSION, "send", 2, 1000, "{}");
        // cancel takes the id; only alarm 2, on the default channel, may remain.
        host.call(EXTENSION, "cancel", 1);
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals("LocalNotification:default#2", shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getDataString());
        assertNull(storedOptions(1));
    }

    @Test
    public void cancelAllDropsEveryAlarm() throws Exception {
        host.call(EXTENSION, "send", 1, 1000, "{}");
        // The alarms differ in time and channel, and cancelAll must still drop both.
        host.call(EXTENSION, "send", 2, 5000, "{\"channelId\":\"news\"}");
        host.call(EXTENSION, "cancelAll");
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNull(storedOptions(2));
    }

    @Test
    public void createChannelCreatesTheChannel() throws Exception {
        // Takes a channel id and a JSON string of name, importance and description; importance 4
        // must reach the channel unchanged.
        host.call(EXTENSION, "createChannel", "news", "{\"name\":\"News\",\"importance\":4,\"description\":\"Daily\"}");
        assertEquals("News", notifications().getNotificationChannel("news").getName());
        assertEquals(4, notifications().getNotificationChannel("news").getImportance());
        assertEquals("Daily", notifications().getNotificationChannel("news").getDescription());
    }

    @Test
    public void intentsWithoutAnIdAndInvalidJsonDoNothing() throws Exception {
        // Bare intents with no id go straight to the two receivers; neither may post a
        // notification or start an activity.
        new DisplayNotification().onReceive(app, new Intent());
        new HandleNotification().onReceive(app, new Intent());
        // Options that are not valid JSON must make send arm no alarm and store nothing.
        host.call(EXTENSION, "send", 1, 1000, "{not json");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNull(storedOptions(1));
    }

    @Test
    public void smallIconsResolveMipmapThenDrawableThenRawAndOtherSchemesFail() throws Exception {
        host.call(EXTENSION, "send", 1, 1000, "{}");
        host.call(EXTENSION, "send", 2, 1000, "{\"smallIcon\":\"res:///icons/tile.png\"}");
        host.call(EXTENSION, "send", 3, 1000, "{\"smallIcon\":\"res:///tone\"}");
        host.call(EXTENSION, "send", 4, 1000, "{\"smallIcon\":\"res://raw/tile\"}");
        host.call(EXTENSION, "send", 5, 1000, "{\"smallIcon\":\"http://example.com/icon.png\"}");
        host.fireAlarms();
        assertEquals("air.example:mipmap/icon", smallIcon(1));
        assertEquals("air.example:drawable/tile", smallIcon(2));
        assertEquals("air.example:raw/tone", smallIcon(3));
        assertEquals("air.example:raw/tile", smallIcon(4));
        assertNull(shadowOf(notifications()).getNotification(5));
    }
}
