/*
 * Callback contract taking a JSON options object; implementations define the handling.
 */
package com.daltedor.localNotification;

import org.json.JSONObject;

interface LocalNotificationHandler {
    void handle(JSONObject options);
}
