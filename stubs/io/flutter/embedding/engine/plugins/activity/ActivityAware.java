/*
 * Stand-in for the Flutter engine's io.flutter.embedding.engine.plugins.activity.ActivityAware (the
 * Flutter engine is a host that can't be had here).
 */
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
