package com.daltedor.localNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

//
// Broadcast receiver that receives intent in response to a click on
// a notification and handles the corresponding local notification.
//
public class HandleNotification extends BroadcastReceiver {

    private static final String TAG = "LocalNotification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "received HandleNotification broadcast " + intent.toString());

        // An intent without a non-negative id, or a missing launch activity class, is logged here
        // instead of escaping the receiver.
        try {
            LocalNotification notification = LocalNotification.restore(context, intent);
            notification.handle();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
