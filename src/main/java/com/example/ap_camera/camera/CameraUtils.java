/*
 * Builds one map for each camera id the CameraManager reports, in the manager's order. A
 * CameraAccessException from the manager reaches the caller, and no list is returned.
 */
package com.example.ap_camera.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the device's cameras for Dart.
 */
public class CameraUtils {
    /** One map a camera: name (its id), lensFacing (front, back or external) and sensorOrientation. */
    public static List<Map<String, Object>> getAvailableCameras(Context context) throws CameraAccessException {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        List<Map<String, Object>> cameras = new ArrayList<>();
        for (String id : manager.getCameraIdList()) {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            Map<String, Object> camera = new HashMap<>();
            camera.put("name", id);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            // Anything neither front nor back, including a missing value, is reported as external.
            String lensFacing = "external";
            // facing is an Integer, so each null check comes before it is unboxed for the
            // comparison.
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                lensFacing = "front";
            } else if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                lensFacing = "back";
            }
            camera.put("lensFacing", lensFacing);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // A missing orientation is reported as 0 rather than null.
            camera.put("sensorOrientation", orientation == null ? 0 : orientation);
            cameras.add(camera);
        }
        return cameras;
    }
}
