/*
 * Delivers a captured photo's file path; takePhoto forwards it to Dart.
 */
package com.example.ap_camera;

public interface TakePhotoCallBack {
    void CompleteTakePhoto(String imagePath);
}
