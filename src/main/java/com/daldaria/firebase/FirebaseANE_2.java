/*
 * Native extension entry point that builds a context exposing three function names, backed by a
 * KotlinController, and disposes that context when the runtime disposes the extension.
 */
package com.daldaria.firebase;

import android.annotation.SuppressLint;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class FirebaseANE_2 implements FREExtension {
    private static FirebaseANEContext extensionContext;
    private static final String[] FUNCTIONS = {
            "init",
            "getOptions",
            "isGooglePlayServicesAvailable"
    };

    @Override
    public void initialize() {
    }

    @Override
    @SuppressLint("UnknownNullness")
    public FREContext createContext(String contextType) {
        // Each call replaces the stored context, so dispose reaches only the newest one.
        extensionContext = new FirebaseANEContext("com.daldaria.firebase.FirebaseANE", new KotlinController(), FUNCTIONS);
        return extensionContext;
    }

    @Override
    public void dispose() {
        extensionContext.dispose();
    }

}
