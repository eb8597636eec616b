/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common.PluginRegistry (the Flutter engine is a
 * host that can't be had here): only the listener that the plugins implement.
 */
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }
}
