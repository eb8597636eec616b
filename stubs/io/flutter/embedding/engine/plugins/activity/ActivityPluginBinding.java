/*
 * Stand-in for the Flutter engine's io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
 * (the Flutter engine is a host that can't be had here).
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {
    Activity getActivity();

    void addOnNewIntentListener(PluginRegistry.NewIntentListener listener);

    void removeOnNewIntentListener(PluginRegistry.NewIntentListener listener);
}
