/*
 * Subclasses FreKotlinContext without adding behavior; the constructor hands the extension id,
 * controller and function names straight up.
 */
package com.daldaria.firebase;

import com.daldaria.frekotlin.FreKotlinContext;
import com.daldaria.frekotlin.FreKotlinMainController;

class FirebaseANEContext extends FreKotlinContext {
    FirebaseANEContext(String extensionId, FreKotlinMainController controller, String[] functions) {
        super(extensionId, controller, functions);
    }
}
