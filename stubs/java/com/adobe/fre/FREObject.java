// Stand-in for the AIR runtime's FREObject: an ActionScript value (String, Number or Boolean).
// A value of the wrong type throws, as the runtime's type mismatch does.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public int getAsInt() {
        // A value of the wrong type throws ClassCastException here, where the runtime throws
        // FRETypeMismatchException.
        return ((Number) value).intValue();
    }

    public double getAsDouble() {
        return ((Number) value).doubleValue();
    }

    public String getAsString() {
        return (String) value;
    }

    // How the stand-in's ActionScript side reads a result.
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
