/*
 * Turns a controller object into an AIR extension context. Each declared function name is bound to
 * a dispatcher that finds the controller's public method of the same name by reflection at call
 * time and invokes it with the call's context and arguments. The constructor hands the context to
 * the controller, and dispose passes straight to the controller.
 */
package com.daldaria.frekotlin;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each function name to the controller's public method of that name.
 */
public class FreKotlinContext extends FREContext {
    private final String extensionId;
    private final FreKotlinMainController controller;
    private final String[] functions;

    public FreKotlinContext(String extensionId, FreKotlinMainController controller, String[] functions) {
        this.extensionId = extensionId;
        this.controller = controller;
        this.functions = functions;
        // Runs in the constructor so every controller method already sees its context when AIR
        // makes the first call.
        controller.setContext(this);
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> map = new HashMap<>();
        for (final String name : functions) {
            map.put(name, new FREFunction() {
                @Override
                public FREObject call(FREContext ctx, FREObject[] args) {
                    // A failure is logged and the caller receives null.
                    try {
                        // The lookup needs the exact parameter types (FREContext, FREObject[]), so
                        // a method with other parameters is not found. A missing name, an
                        // exception thrown inside the method (wrapped by invoke) or a result that
                        // is not an FREObject all end in the catch. A void method yields null.
                        return (FREObject) controller.getClass()
                                .getMethod(name, FREContext.class, FREObject[].class)
                                .invoke(controller, ctx, args);
                    } catch (Exception e) {
                        // The log tag is the extension id and the message is the function name
                        // with parentheses, e.g. signIn().
                        Log.e(extensionId, name + "()", e);
                        return null;
                    }
                }
            });
        }
        return map;
    }

    @Override
    public void dispose() {
        controller.dispose();
    }
}
