/*
 * Each platform view is a FrameLayout that joins RtmFlutterPlugin's listeners when made and leaves
 * them on dispose. Capture events reach every view, and each acts only on its own viewId, starting
 * or stopping the engine's preview in its container.
 */
package com.lanvitor.rtm_flutter_plugin;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.im.imlogic.LVIMSDK;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Makes the "surface" platform views in which the local camera preview shows. Each view listens for
 * startCapture and stopCapture with its own viewId.
 */
public class FlutterSurfaceViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    public FlutterSurfaceViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new FlutterSurfaceView(context, viewId);
    }

    static class FlutterSurfaceView implements PlatformView, RtmFlutterPlugin.ViewEventListener {
        private final FrameLayout container;
        private final int viewId;

        FlutterSurfaceView(Context context, int viewId) {
            this.container = new FrameLayout(context);
            this.viewId = viewId;
            // Registering in the constructor means a view gets events from its creation until
            // dispose removes it.
            RtmFlutterPlugin.addListener(this);
        }

        @Override
        public View getView() {
            return container;
        }

        @Override
        public void dispose() {
            RtmFlutterPlugin.removeListener(this);
        }

        @Override
        public void onStartCapture(int viewId) {
            // Events for other views are ignored, and nothing happens while the plugin has no
            // engine; the preview runs under the signed-in IM user's ID.
            if (viewId == this.viewId && null != RtmFlutterPlugin.mRtmEngine) {
                RtmFlutterPlugin.mRtmEngine.startPreview(LVIMSDK.sharedInstance().getUserID(), container);
            }
        }

        @Override
        public void onStopCapture(int viewId) {
            if (viewId == this.viewId && null != RtmFlutterPlugin.mRtmEngine) {
                RtmFlutterPlugin.mRtmEngine.stopPreview();
            }
        }
    }
}
