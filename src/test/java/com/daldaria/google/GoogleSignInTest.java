/*
 * Tests the sign-in extension end to end on AirHost. answerScreen plays the user's answer with the
 * account fields as extras, and the tests compare the context's status events, in order, as
 * strings of the event code, a space and the level. Each test starts the activity, keeps the
 * context so its events can be read, and calls init with a client id. Afterwards it signs out so
 * no account carries into a later call.
 */
package com.daldaria.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import air.example.AirHost;

import com.adobe.fre.FREContext;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
    /**
     * The class the host loads for the extension.
     */
    private static final String EXTENSION = "com.daldaria.google.GoogleSignInANE";
    /**
     * Account fields given to the screen as extras. A successful answer's data must equal this
     * JSON exactly, key order included, which matches the order in which toJson puts the fields.
     */
    private static final String ACCOUNT = "{\"id\":\"42\",\"email\":\"ada@example.com\",\"displayName\":\"Ada\",\"idToken\":\"t\"}";
    private final AirHost host = new AirHost();
    /**
     * Kept from setup so its events can be read; a later host.start makes new contexts, not this
     * one.
     */
    private FREContext context;

    @Before
    public void start() throws Exception {
        host.start(null);
        context = host.context(EXTENSION);
        host.call(EXTENSION, "init", "{\"clientId\":\"123-abc.apps.googleusercontent.com\"}");
    }

    @After
    public void forgetTheAccount() throws Exception {
        // The callback id "end" only tags this cleanup answer.
        host.call(EXTENSION, "signOut", "end");
    }

    private void signIn(String callbackId) throws Exception {
        // signIn starts the screen, and answerScreen returns the account as a successful result.
        host.call(EXTENSION, "signIn", callbackId);
        host.answerScreen(new JSONObject(ACCOUNT));
    }

    @Test
    public void initMakesTheClientThatSignInUses() throws Exception {
        // A fresh activity brings a new context whose client is unset. signIn then throws on the
        // null client, the dispatcher logs it, and no screen starts.
        host.start(null);
        host.call(EXTENSION, "signIn", "before");
        assertNull(shadowOf(host.context(EXTENSION).getActivity()).getNextStartedActivityForResult());
        // init with "{}" sets a client without an ID token, which is enough for signIn to start
        // the screen.
        host.call(EXTENSION, "init", "{}");
        host.call(EXTENSION, "signIn", "after");
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN",
                shadowOf(host.context(EXTENSION).getActivity()).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void createGUIDGivesANewUuid() throws Exception {
        String guid = host.call(EXTENSION, "createGUID").getAsString();
        // Round-tripping through UUID.fromString checks that the string is canonical; the second
        // call must give a different one.
        assertEquals(guid, UUID.fromString(guid).toString());
        assertNotEquals(guid, host.call(EXTENSION, "createGUID").getAsString());
    }

    @Test
    public void signInAnswersWithTheAccountOrTheCancelledScreen() throws Exception {
        host.call(EXTENSION, "signIn", "a");
        // Backing out must give error code 12501 for callback "a", before "b" succeeds.
        host.answerScreen(null);
        signIn("b");
        assertEquals(Arrays.asList(
                "signIn {\"callbackId\":\"a\",\"error\":{\"code\":12501,\"message\":\"12501: Sign-in cancelled\"}}",
                "signIn {\"callbackId\":\"b\",\"data\":" + ACCOUNT + "}"), context.events);
    }

    @Test
    public void signInSilentlyNeedsAnEarlierSignIn() throws Exception {
        // With no stored account the silent attempt "a" fails with code 4; after sign-in "b", the
        // same call "c" returns that account.
        host.call(EXTENSION, "signInSilently", "a");
        signIn("b");
        host.call(EXTENSION, "signInSilently", "c");
        assertEquals(Arrays.asList(
                "signInSilently {\"callbackId\":\"a\",\"error\":{\"code\":4,\"message\":\"4: Sign-in required\"}}",
                "signIn {\"callbackId\":\"b\",\"data\":" + ACCOUNT + "}",
                "signInSilently {\"callbackId\":\"c\",\"data\":" + ACCOUNT + "}"), context.events);
    }

    /**
     * Signs in, clears the events from that, then runs the given function and a silent sign-in.
     * The function answers with data null, and the silent attempt fails as if no account had been
     * stored.
     */
    private void assertForgetsTheAccount(String function) throws Exception {
        signIn("a");
        context.events.clear();
        host.call(EXTENSION, function, "b");
        host.call(EXTENSION, "signInSilently", "c");
        assertEquals(Arrays.asList(function + " {\"callbackId\":\"b\",\"data\":null}",
                "signInSilently {\"callbackId\":\"c\",\"error\":{\"code\":4,\"message\":\"4: Sign-in required\"}}"),
                context.events);
    }

    @Test
    public void signOutForgetsTheAccount() throws Exception {
        assertForgetsTheAccount("signOut");
    }

    @Test
    public void revokeAccessForgetsTheAccount() throws Exception {
        assertForgetsTheAccount("revokeAccess");
    }

    @Test
    public void handleTakesNoUrlOnAndroid() throws Exception {
        // handle ignores its URL on Android and gives false.
        assertEquals("false", host.call(EXTENSION, "handle", "app:/oauth2redirect").toString());
    }
}
