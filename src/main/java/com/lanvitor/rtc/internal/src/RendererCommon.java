/*
 * Both methods drop the z row and column and keep x, y and the w row, so 2D scale, skew,
 * translation and perspective survive a round trip.
 */
package com.lanvitor.rtc.internal.src;

import android.graphics.Matrix;

/**
 * Converts between a column-major 4x4 OpenGL texture matrix and the 3x3 android.graphics.Matrix of
 * the same 2D transform.
 */
public class RendererCommon {

    /**
     * Index col*4+row reads the column-major array. Element 12 (column 3, row 0) is the x
     * translation and becomes the third value of the first row of the 3x3 matrix.
     */
    public static Matrix convertMatrixToAndroidGraphicsMatrix(float[] matrix4x4) {
        float[] values = {
                matrix4x4[0 * 4 + 0], matrix4x4[1 * 4 + 0], matrix4x4[3 * 4 + 0],
                matrix4x4[0 * 4 + 1], matrix4x4[1 * 4 + 1], matrix4x4[3 * 4 + 1],
                matrix4x4[0 * 4 + 3], matrix4x4[1 * 4 + 3], matrix4x4[3 * 4 + 3],
        };
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    public static float[] convertMatrixFromAndroidGraphicsMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Written back in column-major order with z set to identity: element 10 is 1 and the other
        // z entries are 0.
        return new float[]{
                values[0 * 3 + 0], values[1 * 3 + 0], 0, values[2 * 3 + 0],
                values[0 * 3 + 1], values[1 * 3 + 1], 0, values[2 * 3 + 1],
                0, 0, 1, 0,
                values[0 * 3 + 2], values[1 * 3 + 2], 0, values[2 * 3 + 2],
        };
    }
}
