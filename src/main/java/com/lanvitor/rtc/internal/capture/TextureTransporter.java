/*
 * Forwards captured frames, given as texture ids, to the LVRTCEngine for sending, acting as a
 * processor with no Surface of its own. onTextureFrameCaptured sends each frame while the
 * processor is working. It attaches side information taken from the callback set through
 * setLiveRoomCallback.
 */
package com.lanvitor.rtc.internal.capture;

import android.view.Surface;

import com.lanvitor.rtc.LVRTCEngine;
import com.lanvitor.rtc.callback.LVRTCCallback;
import com.lanvitor.rtc.internal.base.BaseProcessor;
import com.lanvitor.rtc.internal.base.SurfaceProcessor;
import com.lanvitor.rtc.internal.utils.LMEngineLogger;

public class TextureTransporter extends BaseProcessor implements SurfaceProcessor {

	private static final String TAG = "TextureTransporter";
	private LVRTCEngine mLiveSolution;
	/**
	 * Volatile so that a size written by setResolution on one thread is read by other threads
	 * without locking.
	 */
	private volatile int mWidth;
	private volatile int mHeight;
	private LVRTCCallback mLiveRoomCallback;

	TextureTransporter(LVRTCEngine mLiveRoomSolution, int width, int height) {
		super(5);
		log("TextureTransporter()  width: " + width + ", height: " + height);
		this.mLiveSolution = mLiveRoomSolution;
		this.mWidth = width;
		this.mHeight = height;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public void setResolution(int width, int height) {
		log("setResolution  width: " + width + ", height: " + height);
		this.mWidth = width;
		this.mHeight = height;
	}

	@Override
	public Surface getSurface() {
		// No Surface is offered, because frames arrive as texture ids through
		// onTextureFrameCaptured; the two surface callbacks below do nothing.
		return null;
	}

	@Override
	public void onSurfaceUpdated(long shareContext) {

	}

	@Override
	public void onSurfaceFailed() {

	}

	/**
	 * Frames are dropped when no engine is set or isWorking() is false. The width and height
	 * passed in go to the engine as given rather than mWidth and mHeight, and with no callback set
	 * the side info is an empty string.
	 */
	public void onTextureFrameCaptured(int textureId, int width, int height, float[] transform, long timestamp) {
		if (mLiveSolution != null && isWorking()) {
			mLiveSolution.sendVideoFrame(textureId, width, height, transform, timestamp,
					mLiveRoomCallback != null ? mLiveRoomCallback.onMediaSideInfoInPublishVideoFrame() : "");
		}
	}

	void setLiveRoomCallback(LVRTCCallback liveRoomCallback) {
		mLiveRoomCallback = liveRoomCallback;
	}

	private void log(String logMessage) {
		LMEngineLogger.log(TAG, logMessage);
	}
}
