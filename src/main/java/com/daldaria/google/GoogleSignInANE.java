/*
 * Extension entry point: createContext builds a context whose controller is the Google sign-in
 * KotlinController and which exports the listed function names, and dispose forwards to that
 * context.
 */
package com.daldaria.google;

import android.annotation.SuppressLint;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.daldaria.google.googlesignin.KotlinController;

public class GoogleSignInANE implements FREExtension {
    private static GoogleSignInANEContext extensionContext;
    /**
     * Names the runtime may call through the context; the array goes to the context constructor as
     * is.
     */
    private static final String[] FUNCTIONS = {
            "init",
            "createGUID",
            "signIn",
            "signInSilently",
            "signOut",
            "revokeAccess",
            "handle"
    };

    @Override
    public void initialize() {
    }

    @Override
    @SuppressLint("UnknownNullness")
    public FREContext createContext(String contextType) {
        // contextType is ignored; every call builds a fresh context and overwrites the static
        // field.
        extensionContext = new GoogleSignInANEContext("com.daldaria.google.GoogleSignInANE", new KotlinController(), FUNCTIONS);
        return extensionContext;
    }

    @Override
    public void dispose() {
        extensionContext.dispose();
    }

}
