/*
 * Native extension entry point: each createContext call returns a new FREContextAdapter whatever
 * the type string, while initialize and dispose do nothing.
 */
package com.daltedor.localNotification;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ExtensionInitializer implements FREExtension {

    @Override
    public FREContext createContext(String type) {
        return new FREContextAdapter();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void dispose() {
    }
}
