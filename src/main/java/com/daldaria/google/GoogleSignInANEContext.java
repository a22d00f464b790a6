/*
 * Gives the sign-in extension its own context type while all function dispatch comes from
 * FreKotlinContext. It is package-private, so only code in this package creates it.
 */
package com.daldaria.google;

import com.daldaria.frekotlin.FreKotlinContext;
import com.daldaria.frekotlin.FreKotlinMainController;

/**
 * Passes the extension id, controller and function names unchanged to FreKotlinContext.
 */
class GoogleSignInANEContext extends FreKotlinContext {
    GoogleSignInANEContext(String extensionId, FreKotlinMainController controller, String[] functions) {
        super(extensionId, controller, functions);
    }
}
