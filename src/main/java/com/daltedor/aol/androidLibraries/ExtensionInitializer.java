/*
 * Implements the FREExtension interface with no behavior: createContext returns null, and
 * initialize and dispose do nothing.
 */
package com.daltedor.aol.androidLibraries;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ExtensionInitializer implements FREExtension {
    @Override
    public FREContext createContext(String s) {
        return null;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void dispose() {
    }
}
