/*
 * Bridges Dart method calls to PreferenceUtils. Attaching stores the application context in a
 * static field and registers this handler on the channel. Each call reads "key" and then
 * dispatches on the method name: getters answer the stored or default value, while setters and
 * clearPreference answer null, and unknown names get notImplemented. Detaching unhooks the
 * handler.
 */
package com.jalterix.melvafen.flutter.device_info_plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

/**
 * Keeps the application context for PreferenceUtils (its fallback when a caller has none) and offers
 * PreferenceUtils' preference jobs to Dart on the channel "com.jalterix.melvafen.flutter/device_info_plugin".
 * Each method takes "key" and, for a getter, "defaultValue", for a setter, "value".
 */
public class DeviceInfoPlugin implements FlutterPlugin, MethodCallHandler {
    static final String CHANNEL = "com.jalterix.melvafen.flutter/device_info_plugin";

    /**
     * Static and public, so other code can reach the context; it is set again on each attach.
     */
    public static Context context;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Removing the handler stops further calls from reaching this instance once the engine is
        // gone.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // Read once before the switch, so calls without a "key" pass null; clearPreference uses
        // "name" instead.
        String key = call.argument("key");
        switch (call.method) {
            case "getPrefString":
                result.success(PreferenceUtils.getPrefString(context, key, (String) call.argument("defaultValue")));
                break;
            case "setPrefString":
                PreferenceUtils.setPrefString(context, key, (String) call.argument("value"));
                result.success(null);
                break;
            case "getAppPrefString":
                result.success(PreferenceUtils.getAppPrefString(context, key, (String) call.argument("defaultValue")));
                break;
            case "setAppPrefString":
                PreferenceUtils.setAppPrefString(context, key, (String) call.argument("value"));
                result.success(null);
                break;
            case "getPrefBoolean":
                result.success(PreferenceUtils.getPrefBoolean(context, key, (Boolean) call.argument("defaultValue")));
                break;
            case "setPrefBoolean":
                PreferenceUtils.setPrefBoolean(context, key, (Boolean) call.argument("value"));
                result.success(null);
                break;
            case "getAppPrefBoolean":
                result.success(PreferenceUtils.getAppPrefBoolean(context, key, (Boolean) call.argument("defaultValue")));
                break;
            case "setAppPrefBoolean":
                PreferenceUtils.setAppPrefBoolean(context, key, (Boolean) call.argument("value"));
                result.success(null);
                break;
            case "getPrefInt":
                // Dart ints arrive as Integer or Long depending on their size, so they are read
                // through Number; a missing defaultValue throws here because intValue is called on
                // null.
                result.success(PreferenceUtils.getPrefInt(context, key, ((Number) call.argument("defaultValue")).intValue()));
                break;
            case "setPrefInt":
                // Also read through Number, so a Long sent from Dart is narrowed to int by
                // intValue.
                PreferenceUtils.setPrefInt(context, key, ((Number) call.argument("value")).intValue());
                result.success(null);
                break;
            case "getPrefFloat":
                // Dart's doubles arrive as Double; the float is widened back for the reply.
                result.success((double) PreferenceUtils.getPrefFloat(context, key, ((Number) call.argument("defaultValue")).floatValue()));
                break;
            case "setPrefFloat":
                // floatValue narrows the Double that Dart sends, so any precision beyond float is
                // lost when the value is stored.
                PreferenceUtils.setPrefFloat(context, key, ((Number) call.argument("value")).floatValue());
                result.success(null);
                break;
            case "getPrefLong":
                // longValue keeps any Dart int whole, whether it arrived as an Integer or a Long.
                result.success(PreferenceUtils.getPrefLong(context, key, ((Number) call.argument("defaultValue")).longValue()));
                break;
            case "setPrefLong":
                PreferenceUtils.setPrefLong(context, key, ((Number) call.argument("value")).longValue());
                result.success(null);
                break;
            case "hasKey":
                result.success(PreferenceUtils.hasKey(context, key));
                break;
            case "clearPreference":
                // Takes "name" rather than "key"; its meaning is up to PreferenceUtils.
                PreferenceUtils.clearPreference(context, (String) call.argument("name"));
                result.success(null);
                break;
            default:
                // Tells Dart that the method does not exist, rather than leaving the call
                // unanswered.
                result.notImplemented();
        }
    }
}
