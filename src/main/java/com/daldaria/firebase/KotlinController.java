/*
 * Sets up Firebase for the extension's callers. init creates the default FirebaseApp from the
 * Android application context, getOptions reports that app's configuration as a JSON string, and
 * isGooglePlayServicesAvailable checks the device. Every method reads the activity through the
 * context kept by setContext, not through its ctx argument. FreKotlinContext calls setContext in
 * its constructor, so the context is set before any function runs.
 */
package com.daldaria.firebase;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.daldaria.frekotlin.FreKotlinMainController;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class KotlinController implements FreKotlinMainController {
    private FREContext context;

    @Override
    public void setContext(FREContext context) {
        this.context = context;
    }

    @Override
    public void dispose() {
    }

    public FREObject init(FREContext ctx, FREObject[] args) {
        // The app's Firebase values come from its resources.
        FirebaseApp app = FirebaseApp.initializeApp(context.getActivity().getApplicationContext());
        // initializeApp returns null when it finds no values to build options from, so false means
        // no default app exists.
        return FREObject.newObject(app != null);
    }

    public FREObject getOptions(FREContext ctx, FREObject[] args) throws JSONException {
        // Before init there is no default app, so this throws and the caller receives null.
        FirebaseOptions options = FirebaseApp.getInstance().getOptions();
        // JSONObject.put drops a key whose value is null, so a field the app lacks is left out
        // rather than written as null.
        JSONObject json = new JSONObject()
                .put("apiKey", options.getApiKey())
                .put("applicationId", options.getApplicationId())
                .put("projectId", options.getProjectId())
                .put("gcmSenderId", options.getGcmSenderId())
                .put("databaseUrl", options.getDatabaseUrl())
                .put("storageBucket", options.getStorageBucket());
        return FREObject.newObject(json.toString());
    }

    public FREObject isGooglePlayServicesAvailable(FREContext ctx, FREObject[] args) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getActivity());
        // Any status other than SUCCESS gives false, including one the user could resolve.
        return FREObject.newObject(status == ConnectionResult.SUCCESS);
    }
}
