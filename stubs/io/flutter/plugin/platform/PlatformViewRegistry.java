/*
 * Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewRegistry (the Flutter engine
 * is a host that can't be had here): view factories by view type, and the views made from them.
 */
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private int nextViewId;

    /** Returns false when a factory is already registered for the view type. */
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    /** What Dart's platform view widget does: creates a view of a registered type, or null. */
    public PlatformView createView(Context context, String viewTypeId, Object args) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        return factory == null ? null : factory.create(context, nextViewId++, args);
    }
}
