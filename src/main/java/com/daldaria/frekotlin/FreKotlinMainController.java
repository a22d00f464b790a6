/*
 * Only these two callbacks are fixed; the callable functions are found by name on the implementing
 * class, so they need no declaration here.
 */
package com.daldaria.frekotlin;

import com.adobe.fre.FREContext;

/**
 * A controller's public methods of the form (FREContext, FREObject[]) -> FREObject are the extension's
 * functions; FreKotlinContext hands itself over before the first call and disposes the controller with
 * itself.
 */
public interface FreKotlinMainController {
    void setContext(FREContext context);

    void dispose();
}
