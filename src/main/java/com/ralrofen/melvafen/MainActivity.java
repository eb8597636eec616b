/*
 * Hosts the Flutter UI and registers one NativeMethodPlugin instance, keeping a reference to it.
 * It then forwards each key-down code to that plugin before the default handling runs.
 */
package com.ralrofen.melvafen;

import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.ralrofen.melvafen.plugin.NativeMethodPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class MainActivity extends FlutterActivity {
    private NativeMethodPlugin nativeMethodPlugin;

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // 注册自定义插件
        nativeMethodPlugin = new NativeMethodPlugin();
        flutterEngine.getPlugins().add(nativeMethodPlugin);
        
        // 确保调用父类方法（用于注册其他插件）
        super.configureFlutterEngine(flutterEngine);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 将按键事件传递给NativeMethodPlugin进行处理
        if (nativeMethodPlugin != null) {
            // The plugin only sends the key code on to Dart; the return value still comes from
            // super, so the event is not consumed here.
            nativeMethodPlugin.onKeyDown(keyCode, event);
        }
        
        // 继续处理原有逻辑
        return super.onKeyDown(keyCode, event);
    }
}
