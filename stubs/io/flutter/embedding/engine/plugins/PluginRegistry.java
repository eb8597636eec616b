/*
 * Stand-in for the Flutter engine's io.flutter.embedding.engine.plugins.PluginRegistry (the Flutter
 * engine is a host that can't be had here): the plugins attached to one engine.
 */
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    void remove(Class<? extends FlutterPlugin> pluginClass);
}
