/*
 * Exposes the local notification operations to the AIR side as named native functions.
 * getFunctions builds one ExtensionContext from the current activity, and all five functions close
 * over it, so they schedule, cancel and query through that single context. Each function reads its
 * arguments from the FREObject array by position, logs the call, and delegates. Any exception,
 * including a missing argument or malformed JSON, is caught and logged. Every function then
 * returns null, except getCurrentNotificationOptions when options exist. Notification clicks flow
 * back the other way, through the handler passed to ExtensionContext, as status events.
 */
package com.daltedor.localNotification;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//
// Implements an extension context by wrapping a platform agnostic ExtensionContext.
//
class FREContextAdapter extends FREContext {

    private static final String TAG = "LocalNotification";

    FREContextAdapter() {
        Log.d(TAG, "context created");
    }

    @Override
    public void dispose() {
    }

    @Override
    public Map<String, FREFunction> getFunctions() {

        // Constructing the ExtensionContext stores it as the static last instance, so clicks
        // routed through ExtensionContext.handle reach this adapter's status events; a later
        // getFunctions call redirects them to the newer context.
        final ExtensionContext context = new ExtensionContext(this.getActivity(), new LocalNotificationHandler() {
            @Override
            public void handle(JSONObject options) {
                // Clicked notification options reach the AIR side as an asynchronous status event
                // with code onNotification and the options JSON text as level.
                dispatchStatusEventAsync("onNotification", options.toString());
            }
        });

        return new HashMap<String, FREFunction>() {{

            put("send", new FREFunction() {
                @Override
                public FREObject call(FREContext ctx, FREObject[] args) {
                    try {
                        int id = args[0].getAsInt();
                        // The time arrives as a double of milliseconds since the epoch; the cast
                        // below drops any fraction, so 1700000000000.9 becomes 1700000000000.
                        double time = args[1].getAsDouble();
                        String json = args[2].getAsString();
                        Log.d(TAG, String.format("send(%d, %f, %s)", id, time, json));
                        JSONObject options = new JSONObject(json);
                        Date date = new Date((long) time);
                        // The id doubles as the preference key and the notify id, so sending an
                        // existing id overwrites its stored options and alarm.
                        context.send(id, date, options);
                    } catch (Exception e) {
                        Log.e(TAG, "send()", e);
                    }
                    // Success and failure both yield null, so the caller cannot tell whether
                    // scheduling happened.
                    return null;
                }
            });

            put("cancel", new FREFunction() {
                @Override
                public FREObject call(FREContext ctx, FREObject[] args) {
                    try {
                        int id = args[0].getAsInt();
                        Log.d(TAG, String.format("cancel(%d)", id));
                        context.cancel(id);
                    } catch (Exception e) {
                        Log.e(TAG, "cancel()", e);
                    }
                    return null;
                }
            });

            put("cancelAll", new FREFunction() {
                @Override
                public FREObject call(FREContext ctx, FREObject[] args) {
                    try {
                        Log.d(TAG, "cancelAll()");
                        context.cancelAll();
                    } catch (Exception e) {
                        Log.e(TAG, "cancelAll()", e);
                    }
                    return null;
                }
            });

            put("createChannel", new FREFunction() {
                @Override
                public FREObject call(FREContext ctx, FREObject[] args) {
                    try {
                        String id = args[0].getAsString();
                        String json = args[1].getAsString();
                        Log.d(TAG, String.format("createChannel(%s, %s)", id, json));
                        JSONObject options = new JSONObject(json);
                        // Channel creation is delegated to LocalNotificationChannel with the
                        // parsed options; a JSON parse error stops here and is only logged.
                        context.createChannel(id, options);
                    } catch (Exception e) {
                        Log.e(TAG, "createChannel()", e);
                    }
                    return null;
                }
            });

            put("getCurrentNotificationOptions", new FREFunction() {
                @Override
                public FREObject call(FREContext ctx, FREObject[] args) {
                    try {
                        Log.d(TAG, "getCurrentNotificationOptions()");
                        JSONObject options = context.getCurrentNotificationOptions();
                        // Null means the activity was not launched from a notification click, or
                        // its extra options failed to parse.
                        if (null != options) {
                            // The options go back as JSON text, matching what the click originally
                            // carried.
                            return FREObject.newObject(options.toString());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "getCurrentNotificationOptions()", e);
                    }
                    return null;
                }
            });

        }};
    }
}
