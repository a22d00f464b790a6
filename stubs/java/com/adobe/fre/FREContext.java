// Stand-in for the AIR runtime's FREContext. The runtime runs inside AIR's launch activity, AppEntry,
// and the status events that a context dispatches queue up in events ("code level") for the
// ActionScript side to take.
package com.adobe.fre;

import android.app.Activity;

import air.example.AppEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
    public final List<String> events = new ArrayList<>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AppEntry.current;
    }

    /**
     * This records the event at once on the caller's thread, whereas the runtime delivers it
     * asynchronously.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        events.add(code + " " + level);
    }
}
