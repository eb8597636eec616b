/*
 * Bridges Dart and Android over the method channel named NativeMethodChannel: onMethodCall
 * dispatches each incoming name to a handler, and unknown names get notImplemented. Most handlers
 * do their blocking work on a new Thread and hand the single reply back through the shared
 * main-thread Handler; getAppSetId instead waits on a Play services task. The application Context
 * and the Activity live in static fields that the engine and activity lifecycle callbacks set and
 * clear, so handlers that read context only work between onAttachedToEngine and
 * onDetachedFromEngine. Key presses travel the other way, from the activity to Dart as onKeyDown
 * calls.
 */
package com.ralrofen.melvafen.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** NativeMethodPlugin - 提供Android原生方法调用功能 */
public class NativeMethodPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
  private static final String TAG = "NativeMethodPlugin";

  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;
  /**
   * Static, so every plugin instance shares one Context; it holds the application context, not an
   * Activity, and is null before engine attach and after detach.
   */
  public static Context context;
  /**
   * Tracks the current Activity through the ActivityAware callbacks and is null whenever no
   * Activity is attached, including during a configuration change.
   */
  public static Activity activity;

  /**
   * Bound to the main Looper so that replies posted from worker threads reach the Flutter Result
   * on the platform thread, where the engine expects them.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  private static void runOnMainThread(Runnable runnable) {
    mainHandler.post(runnable);
  }
  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    context = flutterPluginBinding.getApplicationContext();
    // The channel name must match the one used on the Dart side; incoming calls and outgoing key
    // events both go through this single channel.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "NativeMethodChannel");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Clearing the handler stops incoming Dart calls from reaching this instance once the engine
    // lets go of it.
    channel.setMethodCallHandler(null);
    context = null;
   }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    // Attach and reattach both overwrite the static field, so it holds the Activity most recently
    // handed in by a binding.
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    activity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    // Each case replies through result exactly once, either directly or from a handler's worker
    // thread; names not listed fall to notImplemented, which Dart sees as a
    // MissingPluginException.
    switch (call.method) {
      case "getStorageSpaceSize":
        getStorageSpaceSize(result);
        break;
      case "getMemorySize":
        getMemorySize(result);
        break;
      case "fixVideoRotation":
        // Video paths arrive as named arguments; call.argument returns null when the key is
        // absent.
        String videoPath = call.argument("videoPath");
        fixVideoRotation(videoPath, result);
        break;
      case "processVideo":
        String inputPath = call.argument("inputPath");
        processVideo(inputPath, result);
        break;
      case "getGAID":
        getGAID(result);
        break;
      case "getLimitAdTrackingEnabled":
        getLimitAdTrackingEnabled(result);
        break;
      case "getAppSetId":
        getAppSetId(result);
        break;

      default:
        result.notImplemented();
        break;
    }
  }

  /**
   * 处理按键事件 - 由MainActivity的onKeyDown转发
   */
  public void onKeyDown(int keyCode, KeyEvent event) {
    // Only the key code is forwarded, as a map under keyCode; the KeyEvent itself is dropped and
    // no reply from Dart is awaited. Before onAttachedToEngine the channel is null and the press
    // is ignored.
    if (channel != null) {
      Map<String, Object> arguments = new HashMap<>();
      arguments.put("keyCode", keyCode);
      channel.invokeMethod("onKeyDown", arguments);
    }
  }


  /**
   * 修正视频旋转信息
   * @param videoPath 视频文件路径
   * @param result Flutter结果回调
   */
  public void fixVideoRotation(String videoPath, Result result) {
    // Metadata is read on the calling thread, and only the transcoding below moves to a worker.
    // Any exception before the thread starts, such as a bad path or a non-numeric rotation tag, is
    // reported at once as ROTATE_EXCEPTION.
    try {
      // 使用MediaMetadataRetriever检测视频旋转信息
      android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
      int rotationDegrees;
      try {
        retriever.setDataSource(videoPath);
        String rotation = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // A missing rotation tag counts as 0, so such files are returned unchanged.
        rotationDegrees = rotation != null ? Integer.parseInt(rotation) : 0;
      } finally {
        // Released in finally so the retriever is freed even when setDataSource or parsing throws.
        retriever.release();
      }
      
      Log.d(TAG, "Video rotation detected: " + rotationDegrees + " degrees");
      
      // Only a value of exactly 0 skips re-encoding; 90, 180, 270 or any other parsed number takes
      // the worker path.
      if (rotationDegrees == 0) {
        // 不需要旋转，直接返回原路径
        Log.d(TAG, "No rotation needed, returning original path");
        result.success(videoPath);
        return;
      }
      
      // 生成输出文件路径
      String outputPath = videoPath.contains(".mp4") ? videoPath.replace(".mp4", "_fixed.mp4") : videoPath + "_fixed.mp4";
      // The name swaps every .mp4 occurrence for _fixed.mp4, so /v/clip.mp4 becomes
      // /v/clip_fixed.mp4, while /v/clip.mov becomes /v/clip.mov_fixed.mp4; any output left from
      // an earlier run is deleted first.
      File outputFile = new File(outputPath);
      if (outputFile.exists()) {
        outputFile.delete();
      }
      
      // 在后台线程处理视频旋转
      new Thread(() -> {
        try {
          // 使用Mp4VideoRotator修正视频旋转
          boolean success = processVideoRotation(videoPath, outputPath, rotationDegrees);
          // On success the source file is removed and Dart receives the new path, so callers must
          // stop using videoPath afterwards.
          if (success) {
            // 删除原始文件
            File originalFile = new File(videoPath);
            if (originalFile.exists()) {
              originalFile.delete();
              Log.d(TAG, "Original file deleted: " + videoPath);
            }
            runOnMainThread(() -> result.success(outputPath));
          } else {
            runOnMainThread(() -> result.error("ROTATE_ERROR", "Failed to process video rotation", null));
          }
        } catch (Exception e) {
          Log.e(TAG, "Error in video rotation thread", e);
          runOnMainThread(() -> result.error("ROTATE_EXCEPTION", e.getMessage(), null));
        }
      }).start();
    } catch (Exception e) {
      Log.e(TAG, "Error fixing video rotation", e);
      result.error("ROTATE_EXCEPTION", e.getMessage(), null);
    }
  }
  
  /**
   * 使用Mp4Composer-android库处理视频旋转
   * @param inputPath 输入视频路径
   * @param outputPath 输出视频路径 
   * @param rotationDegrees 旋转角度
   * @return 是否处理成功
   */
  private boolean processVideoRotation(String inputPath, String outputPath, int rotationDegrees) {
    // Wraps the rotator call so that a thrown exception becomes false; the caller then reports
    // ROTATE_ERROR rather than ROTATE_EXCEPTION.
    try {
      Log.d(TAG, "开始使用Mp4Composer处理视频旋转: " + rotationDegrees + "度");
      
      // 使用Mp4VideoRotator来实际旋转视频内容
      boolean success = Mp4VideoRotator.processVideoRotation(inputPath, outputPath);
      
      if (success) {
        Log.d(TAG, "Mp4Composer视频旋转处理成功 - 视频内容已实际旋转");
        return true;
      } else {
        Log.e(TAG, "Mp4Composer视频旋转处理失败");
        return false;
      }
      
    } catch (Exception e) {
      Log.e(TAG, "Mp4Composer视频旋转处理异常", e);
      return false;
    }
  }
  
  /**
   * 统一视频处理方法
   * @param inputPath 输入视频路径
   * @param result Flutter结果回调
   */
  public void processVideo(String inputPath, Result result) {
    // Runs entirely on a worker thread. Mp4VideoRotator.processVideo returns the path to use, or
    // null on failure; a null becomes PROCESS_ERROR and a thrown exception becomes
    // PROCESS_EXCEPTION.
    new Thread(() -> {
      try {
        Log.d(TAG, "开始统一视频处理: " + inputPath);
        
        // 使用Mp4VideoRotator进行统一处理
        String outputPath = Mp4VideoRotator.processVideo(inputPath);
        
        if (outputPath != null) {
          // 删除原始文件（如果成功处理）
          if (!outputPath.equals(inputPath)) {
            // The input is deleted only when a different path came back; if the same path is
            // returned, the file is kept and that path is echoed to Dart.
            File originalFile = new File(inputPath);
            if (originalFile.exists()) {
              originalFile.delete();
              Log.d(TAG, "原始文件已删除: " + inputPath);
            }
          }
          
          runOnMainThread(() -> result.success(outputPath));
        } else {
          runOnMainThread(() -> result.error("PROCESS_ERROR", "视频处理失败", null));
        }
      } catch (Exception e) {
        Log.e(TAG, "统一视频处理异常", e);
        runOnMainThread(() -> result.error("PROCESS_EXCEPTION", e.getMessage(), null));
      }
    }).start();
  }


  /**
   * 获取GAID（Google Advertising ID）
   * 这需要在后台线程中调用，因为Google Play Services API需要在非UI线程中运行
   * @param result Flutter结果回调
   */
  public void getGAID(Result result) {
    new Thread(() -> {
      try {
        // Reads the static field once into a local, so the null check and the lookup use the same
        // reference even if detach clears the field meanwhile.
        Context context = NativeMethodPlugin.context;
        if (context == null) {
          runOnMainThread(() -> result.error("CONTEXT_NULL", "Context is null", null));
          return;
        }

        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        String adId = null;
        if (adInfo != null) {
          adId = adInfo.getId();
        }

        // A null Info or a null id is sent as an empty string, so on success Dart always receives
        // a String.
        final String finalResult = adId != null ? adId : "";
        runOnMainThread(() -> result.success(finalResult));

      } catch (Exception e) {
        Log.e(TAG, "Error getting GAID", e);
        runOnMainThread(() -> result.error("GAID_ERROR", e.getMessage(), null));
      }
    }).start();
  }

  /**
   * 获取AppSetId - Google Play服务提供的应用统计ID
   * @param result Flutter结果回调
   */
  public void getAppSetId(Result result) {
    // Unlike the other Play services lookups, this one checks context on the caller's thread and
    // returns the error synchronously.
    if (context == null) {
      result.error("CONTEXT_NULL", "Context is null", null);
      return;
    }

    Log.d(TAG, "开始获取AppSetId");
    AppSetIdClient appSetIdClient = AppSet.getClient(context);
    // The task's listeners do the replying: one of success or failure fires, and each posts its
    // reply through mainHandler.
    appSetIdClient.getAppSetIdInfo().addOnSuccessListener(appSetIdInfo -> {
       String appSetId = appSetIdInfo != null ? appSetIdInfo.getId() : "";
       // Only the first ten characters are logged, so abcdefghijkl appears as abcdefghij...; an
       // empty id is logged as empty.
       Log.d(TAG, "成功获取AppSetId: " + 
             (appSetId != null && !appSetId.isEmpty() ? 
              appSetId.substring(0, Math.min(10, appSetId.length())) + "..." : "empty"));
       // A null id becomes an empty string, matching what getGAID sends.
       runOnMainThread(() -> result.success(appSetId != null ? appSetId : ""));
    }).addOnFailureListener(e -> {
       Log.e(TAG, "获取AppSetId失败", e);
       runOnMainThread(() -> result.error("APPSETID_ERROR", e.getMessage(), null));
    });
  }

  /**
   * 获取用户是否启用了限制广告跟踪
   * @param result Flutter结果回调
   */
  public void getLimitAdTrackingEnabled(Result result) {
    new Thread(() -> {
      try {
        Context context = NativeMethodPlugin.context;
        if (context == null) {
          runOnMainThread(() -> result.error("CONTEXT_NULL", "Context is null", null));
          return;
        }

        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        // Short-circuit evaluation treats a null Info as false rather than throwing, so Dart gets
        // false whenever no Info is returned.
        boolean isLimitAdTrackingEnabled = adInfo != null && adInfo.isLimitAdTrackingEnabled();

        runOnMainThread(() -> result.success(isLimitAdTrackingEnabled));

      } catch (Exception e) {
        Log.e(TAG, "Error getting limit ad tracking status", e);
        runOnMainThread(() -> result.error("LIMIT_AD_TRACKING_ERROR", e.getMessage(), null));
      }
    }).start();
  }



  /**
   * 获取设备总内存大小（字节为单位）
   * @param result Flutter结果回调
   */
  public void getMemorySize(Result result) {
    new Thread(() -> {
      try {
        // When context is null this call throws a NullPointerException, which the catch below
        // turns into GET_MEMORY_SIZE_ERROR.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Sent to Dart as a long; a device with 4 GiB reports 4294967296.
        long totalMemorySize = memoryInfo.totalMem; // 单位：字节
        runOnMainThread(() -> result.success(totalMemorySize));
      } catch (Exception e) {
        Log.e(TAG, "Error getting memory size", e);
        runOnMainThread(() -> result.error("GET_MEMORY_SIZE_ERROR", e.getMessage(), null));
      }
    }).start();
  }

  /**
   * 获取设备数据分区（data partition）的总空间大小（字节为单位）
   * @param result Flutter结果回调
   */
  public void getStorageSpaceSize(Result result) {
    new Thread(() -> {
      try {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath()); // 数据分区
        long blockSize = statFs.getBlockSizeLong();      // 每个 block 的大小
        long totalBlocks = statFs.getBlockCountLong();  // data 分区总 block 数
        // Total size is block size times block count: 4096-byte blocks times 15,625,000 blocks
        // gives 64,000,000,000 bytes.
        long totalBytes = blockSize * totalBlocks;      // data 分区总大小（字节）
        runOnMainThread(() -> result.success(totalBytes));
      } catch (Exception e) {
        Log.e(TAG, "Error getting storage spaceSize size", e);
        runOnMainThread(() -> result.error("GET_STORAGE_SPACE_SIZE_ERROR", e.getMessage(), null));
      }
    }).start();
  }

}
