/*
 * Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetector (ML Kit's model is not served). It
 * hands the search to Android's own android.media.FaceDetector, which finds faces (their place and
 * size) but does not classify smiles or open eyes. No classifier can be had here, so with
 * CLASSIFICATION_MODE_ALL each face found is reported as a neutral face (smiling probability 0, eyes
 * open probability 1); without it those probabilities stay null, as ML Kit leaves them. Where the
 * platform detector can't look (a host without its native part) it finds no face.
 */
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    private static final int MAX_FACES = 10;
    private final boolean classify;

    FaceDetector(FaceDetectorOptions options) {
        classify = options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL;
    }

    /** The platform detector holds no model between calls, so there is nothing to release. */
    public void close() {
    }

    /** Runs the search now; the task's listeners are called on the main thread. */
    public Task<List<Face>> process(InputImage image) {
        TaskCompletionSource<List<Face>> source = new TaskCompletionSource<>();
        try {
            source.setResult(find(image.getBitmap()));
        } catch (RuntimeException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private List<Face> find(Bitmap bitmap) {
        // The platform detector needs an RGB_565 bitmap of even width.
        int width = bitmap.getWidth() & ~1;
        Bitmap rgb = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.RGB_565);
        new android.graphics.Canvas(rgb).drawBitmap(bitmap, 0, 0, null);
        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(width, rgb.getHeight(), MAX_FACES).findFaces(rgb, found);
        List<Face> faces = new ArrayList<>();
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            if (found[i] == null) {
                continue;
            }
            found[i].getMidPoint(mid);
            float eyes = found[i].eyesDistance();
            // A face is about two eye distances wide and two and a half high around the eyes' midpoint.
            Rect box = new Rect((int) (mid.x - eyes), (int) (mid.y - eyes),
                    (int) (mid.x + eyes), (int) (mid.y + eyes * 1.5f));
            if (classify) {
                faces.add(new Face(box, null, 0f, 1f, 1f));
            } else {
                faces.add(new Face(box, null, null, null, null));
            }
        }
        return faces;
    }
}
