/*
 * Connects Android notification-launch intents to Dart over a method channel. When the activity
 * attaches or receives a new intent whose extras carry push_type "RC_PUSH" and a non-empty
 * push_content string, that content is stored and sent to Dart as a "selectNotification" call. The
 * call's argument is a map holding the content under "appData". Dart's "getInitialMessage" call
 * returns the stored content and clears it; when nothing is stored, it reads the activity's
 * current intent instead.
 */
package com.example.wp_notification_handler;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.NewIntentListener;

import java.util.HashMap;
import java.util.Map;

public class WpNotificationHandlerPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware, NewIntentListener {
  private static final String RC_PUSH_CONTENT_KEY = "push_content";
  private static final String RC_PUSH_TYPE_KEY = "push_type";
  private static final String RC_PUSH_TYPE_VALUE = "RC_PUSH";

  /**
   * Set in onAttachedToEngine; onNewIntent invokes it, so engine attachment must happen before any
   * intent is handled.
   */
  private MethodChannel channel;
  private Activity activity;
  /**
   * Content of the last accepted notification intent, kept until getInitialMessage hands it out.
   */
  private String initPushContent;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.ralrofen.melvafen/wp_notification_handler");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    switch (call.method){
      case "initialize":
        result.success(true);
        break;
      case "getInitialMessage":
        getInitialMessage(result);
        break;
      default:
        result.notImplemented();
        break;
    }
  }

  private void getInitialMessage(Result result) {
    if(initPushContent != null){
      Map<String, Object> map = messageToMap(initPushContent);
      // Cleared after reading so the stored value is returned only once; later calls fall through
      // to the activity's intent.
      initPushContent = null;
      result.success(map);
      return;
    }

    if(activity == null){
      result.success(null);
      return;
    }
    Intent intent = activity.getIntent();

    if(intent != null && intent.getExtras() != null){
      String pushType = intent.getExtras().getString(RC_PUSH_TYPE_KEY);

      // Applies the same filter as onNewIntent: a missing or different push type, or empty
      // content, answers null.
      if(pushType == null || !pushType.equals(RC_PUSH_TYPE_VALUE)){
        result.success(null);
        return;
      }

      String content = intent.getExtras().getString(RC_PUSH_CONTENT_KEY);
      if(content == null || content.isEmpty()){
        result.success(null);
        return;
      }
      Map<String, Object> map = messageToMap(content);
      result.success(map);
    }else{
      result.success(null);
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
    activityPluginBinding.addOnNewIntentListener(this);
    activity = activityPluginBinding.getActivity();
    if(activity.getIntent() == null) return;
    if(activity.getIntent().getExtras() == null) return;
    // An activity reopened from recents keeps its old extras, so skipping it stops an old
    // notification from being delivered again.
    if((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) return;
    onNewIntent(activity.getIntent());
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    activity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
    activityPluginBinding.addOnNewIntentListener(this);
    activity = activityPluginBinding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
  }

  @Override
  public boolean onNewIntent(@NonNull Intent intent) {
    if(intent == null) return false;
    if(intent.getExtras() == null) return false;
    String pushType = intent.getExtras().getString(RC_PUSH_TYPE_KEY);
    if(pushType == null || !pushType.equals(RC_PUSH_TYPE_VALUE)) return false;

    String content = intent.getExtras().getString(RC_PUSH_CONTENT_KEY);
    if(content == null || content.isEmpty()) return false;

    initPushContent = content;
    channel.invokeMethod("selectNotification", messageToMap(content));
    // Replacing the activity's intent lets a later getInitialMessage read this push after
    // initPushContent has been cleared.
    activity.setIntent(intent);
    return true;
  }

  /**
   * Wraps the raw string unchanged: "abc" becomes {"appData": "abc"}.
   */
  private Map<String, Object> messageToMap(String message) {
    Map<String, Object> valueMap = new HashMap<>();
    valueMap.put("appData", message);
    return valueMap;
  }
}
