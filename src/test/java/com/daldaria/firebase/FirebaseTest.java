/*
 * Checks the Firebase extension through AirHost. init should create the default app from the test
 * resources' Firebase values, getOptions should report those values and give null before init, and
 * the Play services check should be false on the simulated device. Each test starts a fresh
 * activity, and the default app is cleared afterwards so no test sees another test's app.
 */
package com.daldaria.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import air.example.AirHost;

import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    /**
     * The extension class the host loads; its context is created on the first call.
     */
    private static final String EXTENSION = "com.daldaria.firebase.FirebaseANE_2";
    private final AirHost host = new AirHost();

    @Before
    public void start() {
        host.start(null);
    }

    @After
    public void forgetTheApp() {
        // FirebaseApp keeps its apps in static state. Without this, getOptions before init would
        // find the previous test's app instead of giving null.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void initMakesTheDefaultApp() throws Exception {
        assertEquals("true", host.call(EXTENSION, "init").toString());
        assertEquals("air-host-example", FirebaseApp.getInstance().getOptions().getProjectId());
    }

    @Test
    public void getOptionsReadsTheAppsValuesAndGivesNullBeforeInit() throws Exception {
        // Before init, getOptions throws inside the dispatcher, which turns the failure into null.
        assertNull(host.call(EXTENSION, "getOptions"));
        host.call(EXTENSION, "init");
        // The JSON string is parsed back so each field can be checked by name against the test
        // resources.
        JSONObject options = new JSONObject(host.call(EXTENSION, "getOptions").getAsString());
        assertEquals("AIzaSyA0000000000000000000000000000000", options.getString("apiKey"));
        assertEquals("1:123456789012:android:0a1b2c3d4e5f6a7b", options.getString("applicationId"));
        assertEquals("air-host-example", options.getString("projectId"));
        assertEquals("123456789012", options.getString("gcmSenderId"));
        assertEquals("https://air-host-example.firebaseio.com", options.getString("databaseUrl"));
        assertEquals("air-host-example.appspot.com", options.getString("storageBucket"));
    }

    @Test
    public void isGooglePlayServicesAvailableIsFalseWithoutPlayServices() throws Exception {
        // The simulated device has no Play services, so the status is not SUCCESS.
        assertEquals("false", host.call(EXTENSION, "isGooglePlayServicesAvailable").toString());
    }
}
