/*
 * Adds each of the app's Flutter plugins to the given engine's plugin registry, one after another
 * in the order listed. A plugin that throws while being created or added is logged under TAG and
 * then skipped.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with the engine, as Flutter's tool generates it for the app.
 * MainActivity adds NativeMethodPlugin itself before this runs.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        // Each plugin has its own try block, so one that fails is logged and the ones after it are
        // still registered. A failed plugin is simply missing from the engine, and no error
        // reaches the caller.
        try {
            flutterEngine.getPlugins().add(new com.example.wp_notification_handler.WpNotificationHandlerPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin wp_notification_handler", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.example.ap_camera.ApCameraPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin ap_camera", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.jalterix.melvafen.flutter.device_info_plugin.DeviceInfoPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin device_info_plugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.lanvitor.rtm_flutter_plugin.RtmFlutterPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin rtm_flutter_plugin", e);
        }
    }
}
