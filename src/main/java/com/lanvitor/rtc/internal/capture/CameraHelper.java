/*
 * Static helpers for the legacy android.hardware.Camera API: opening a camera by facing, caching
 * each facing's supported sizes, picking and applying a preview size, fitting a source size inside
 * or over a target box, and packing a width and height into one int. The sizes per facing and the
 * camera count are cached in static fields once first read.
 */
package com.lanvitor.rtc.internal.capture;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;

import java.util.HashMap;
import java.util.List;

public class CameraHelper {
    /**
     * Keyed by facing; getSupportCameraSize fills it only after a camera opened and its sizes were
     * read.
     */
    private static HashMap<Integer, List<Camera.Size>> camearSizeTable = new HashMap<>(2);
    private static String[] mBatterQ_CPU_List = {"450", "626", "Kirin955", "APQ8064", "APQ8076", "APQ8084", "DELUXE", "Exynos7420", "EXYNOS5430", "EXYNOS5433",
            "Exynos7580", "FJDEV", "hi6210", "hi6250", "Kirin920", "Kirin925", "Kirin930", "Kirin935",
            "Kirin950", "m7", "MSM8216", "MSM8239", "MSM8626", "MSM8917", "MSM8920", "MSM8929",
            "MSM8937", "MSM8939", "MSM8940", "MSM8952", "MSM8953", "MSM8974", "MSM8976", "MSM8992",
            "MSM8994", "MSM8996", "MSM8998", "MT6735", "MT6755", "MT6757", "MT6771", "MT6797", "mt6799", "P10", "quark", "SAMSUNGJF", "SDM450",
            "SDM845", "SMDK4x12", "UNIVERSAL3470", "UNIVERSAL5260", "UNIVERSAL5410", "universal5422"};

    private static String[] mBadQ_CPU_List = {"APQ8016","APQ8026", "APQ8064", "java", "Lab126", "MSM8226", "MSM8610", "MSM8939",
            "MSM8209", "MSM8212", "MSM8226", "MSM8609", "MSM8909", "MSM8916",
            "MSM8926", "MSM8928", "MSM8939", "MSM8952", "MSM8956", "MSM8994", "MT6572", "MT6580",
            "MT6582", "MT6589", "MT6591", "MT6732", "MT6735", "MT6737", "MT6739", "MT6750", "MT6757",
            "MT6763", "MT8127", "MT8135", "MT8163", "MT8173", "MT8321", "MT8382", "MT8735", "MT8752",
            "OctaCore1.4GHz", "Odin", "P25", "PXA1908", "k3v2", "PXA1928", "RK3126", "sc7731", "sc7731g", "sc8830",
            "sc9830", "sc9832", "SDM630", "SDM636", "SonyMobilefusion3", "sun50iw1", "sun8i", "UNIVERSAL3475"};

    private static String[] mMediumQ_CPU_List = {"hi6620", "Kirin920",  "M86",  "MSM8228", "MSM8628", "MSM8909", "MSM8917", "MSM8939",
            "MT6582", "MT6592", "MT6595", "MT6735", "MT6737", "MT6738", "MT6739", "MT6750",
            "MT6752", "MT6753", "MT6755", "MT6757", "MT6762", "MT6763", "MT6765", "MT6795",
            "MT6795", "MT6797", "MT8176", "MT8392", "MT8735", "MT8783", "MTK6757", "placeholder", "RK30board",
            "SamsungEXYNOS5420", "sc9850", "SDM450", "SDM630", "SDM636"};


    /**
     * Opens a camera only on a cache miss and releases it afterwards, preferring video sizes and
     * falling back to preview sizes. Returns null when no camera of that facing can be opened;
     * such a miss is not cached, so the next call tries again.
     */
    public static List<Camera.Size> getSupportCameraSize(int cameraFacing) {
        List<Camera.Size> ret = camearSizeTable.get(cameraFacing);
        if (ret == null) {
            Camera camera = getDefaultCamera(cameraFacing);
            if (camera != null) {
                try {
                    ret = camera.getParameters().getSupportedVideoSizes();
                    if (ret == null) {
                        ret = camera.getParameters().getSupportedPreviewSizes();
                    }
                    camearSizeTable.put(cameraFacing, ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                camera.release();
            }
        }

        return ret;
    }

    /**
     * Changes only the Parameters object; the caller must pass it to Camera.setParameters for the
     * size to apply.
     */
    static Camera.Size setupPreviewParams(Camera.Parameters parameters, int maxWidth, int maxHeight, boolean needPreview) {
        Camera.Size size = CameraPreviewHelper.getRealOptimalPreviewSize(parameters,maxWidth,maxHeight,needPreview);
        parameters.setPreviewSize(size.width, size.height);
        return size;
    }

    /**
     * Only sizes of 300000 to 800000 pixels count. Each scores the truncated value of
     * |width/height - maxWidth/maxHeight| * 10000, the lowest score wins, and more pixels break
     * ties. For 1280x720 with sizes 1280x720, 960x540 and 640x480, the first is skipped at 921600
     * pixels, 960x540 scores 0 and 640x480 scores 4444, so 960x540 is returned. If nothing is in
     * range the first size is returned, so the list must not be empty.
     */
    private static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int maxWidth, int maxHeight) {
        float RATIO = (float)maxWidth / maxHeight;
        int[] pixesRange = {300000, 800000};
        Camera.Size bestSize = sizes.get(0);
        int minValue = 100000000;
        int maxValue = 0;

        for(Camera.Size size : sizes) {
            int pixes = size.width * size.height;
            if(pixes < pixesRange[0] || pixes > pixesRange[1]) continue;
            int value = (int) Math.abs(((float)size.width / size.height - RATIO)*10000);
            if(value < minValue) {
                minValue = value;
                maxValue = pixes;
                bestSize = size;
            } else if((value == minValue) && (pixes > maxValue)) {
                maxValue = pixes;
                bestSize = size;
            }
        }
        return bestSize;
    }

    /**
     * Keeps one side of the box and scales the other to the source ratio so that the result covers
     * the box. For a 1080x1080 box and a 1280x720 source, 1280/1080 is not below 720/1080, so the
     * width becomes 1080 * 1.778 = 1920 and the result is 1920x1080.
     */
    public static Point getCenterCropSize(int width, int height, Camera.Size src) {
        float fWidth = (float)width;
        float fHeight = (float)height;

        float srcw = (float)src.width;
        float srch = (float)src.height;
        float ratio = (float)src.width / (float)src.height;

        if(srcw / fWidth < srch / fHeight) {
            height = (int)(fWidth / ratio);
        } else {
            width = (int)(fHeight * ratio);
        }

        return new Point(width, height);
    }

    /**
     * Makes the opposite choice so that the result fits inside the box. With the same inputs,
     * 1280/1080 > 720/1080, so the height becomes 1080 / 1.778 = 607 and the result is 1080x607.
     */
    public static Point getCenterInsideSize(int width, int height, Camera.Size src) {
        float fWidth = (float)width;
        float fHeight = (float)height;

        float srcw = (float)src.width;
        float srch = (float)src.height;
        float ratio = (float)src.width / (float)src.height;

        if(srcw / fWidth > srch / fHeight) {
            height = (int)(fWidth / ratio);
        } else {
            width = (int)(fHeight * ratio);
        }

        return new Point(width, height);
    }

    /**
     * Camera.open() with no index opens the first back-facing camera, or returns null if there is
     * none.
     */
    public static Camera getDefaultCameraInstance() {
        return Camera.open();
    }

    public static Camera getDefaultBackFacingCameraInstance() {
        return getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static Camera getDefaultFrontFacingCameraInstance() {
        return getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Returns the first camera with the given facing that opens. An open failure is logged and the
     * next matching index is tried; null is returned if none opens.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static Camera getDefaultCamera(int position) {
        int cameraCount = getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == position) {
                try {
                    return Camera.open(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The value -1 marks that the count has not been read yet; after the first read the cached
     * value is returned.
     */
    private static int numberOfCameras = -1;

    public static int getNumberOfCameras() {
        if (numberOfCameras == -1)
            numberOfCameras = Camera.getNumberOfCameras();
        return numberOfCameras;
    }

    /**
     * The width goes in the low 16 bits and the height in the high bits, so 1280x720 gives 720 <<
     * 16 | 1280 = 47187200. A width of 65536 or more would spill into the height bits.
     */
    public static int cameraSizeToInt(int width, int height) {
        return 0 | width | (height << 16);
    }

    /**
     * Reverses the packing: 47187200 >> 16 gives 720.
     */
    public static int intToCameraHeight(int value) {
        return value >> 16;
    }

    /**
     * Masks the low 16 bits: 47187200 & 0xFFFF gives 1280.
     */
    public static int intToCameraWidth(int value) {
        return value & (0xFFFF);
    }
}
