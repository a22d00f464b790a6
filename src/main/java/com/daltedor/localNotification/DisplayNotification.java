package com.daltedor.localNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

//
// Broadcast receiver that receives intent in response to a scheduled alarm
// and displays the corresponding local notification.
//
public class DisplayNotification extends BroadcastReceiver {

    private static final String TAG = "LocalNotification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "received DisplayNotification broadcast " + intent.toString());

        // Any failure, such as an intent without a valid id, is logged so the receiver returns
        // without displaying anything.
        try {
            LocalNotification notification = LocalNotification.restore(context, intent);
            notification.display();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
