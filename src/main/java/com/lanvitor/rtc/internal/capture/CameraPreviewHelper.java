/*
 * Picks a camera preview resolution for the legacy Camera API, and separately for Camera2 size
 * arrays. A caller asks for a width and height, and a supported size equal to it is returned
 * directly. A request with an area above 10000 pixels goes to a search for the nearest size at
 * least as big. A smaller or zero request is mapped to a quality tier by matching the CPU hardware
 * string, and then Build.MODEL, against fixed name lists. The chosen tier's own target size is
 * then resolved through the same nearest-larger search. The static flags isCludeCPU and
 * isCludeMODEL are reset and rewritten on every tier lookup.
 */
package com.lanvitor.rtc.internal.capture;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import java.util.List;

/**
 * Every member is static and the nested enum holds only constants, so no state is kept per
 * instance; the device lists are plain arrays searched linearly.
 */
public class CameraPreviewHelper {
    public static String TAG = "CameraPreviewHelper";

    /**
     * Entry point for the legacy camera. It returns the supported size equal to the request when
     * one exists; otherwise, or when forNextStep is true or either dimension is zero, the
     * three-argument overload decides. Matching here ignores orientation, so a 720x1280 request
     * only matches a 720x1280 entry; the swapped form is tried later.
     */
    static Camera.Size getRealOptimalPreviewSize(Camera.Parameters parameters, int hopeWidth, int hopeHeight, boolean forNextStep) {
        Log.d(TAG, "getRealOptimalPreviewSize:  start:   sugWidth: " + hopeWidth + "  sugHeight:  " + hopeHeight);

        // A zero dimension means no concrete request; such calls skip the exact search and,
        // because their area is 0, end in the tier lookup. forNextStep=true delegates even a real
        // size, which for areas above 10000 still gets exact and swapped matching in the size
        // search.
        if (hopeWidth == 0 || hopeHeight == 0 || forNextStep) {
            return getRealOptimalPreviewSize(parameters, hopeWidth, hopeHeight);
        }

        Camera.Size optimalSize = null;
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

        for (int i = 0; i < supportedPreviewSizes.size(); i++) {
            // Null entries are skipped so that a hole in the list cannot throw during the width
            // comparison.
            if (supportedPreviewSizes.get(i) == null) {
                continue;
            }

            if (hopeWidth == supportedPreviewSizes.get(i).width
                    && hopeHeight == supportedPreviewSizes.get(i).height) {
                optimalSize = supportedPreviewSizes.get(i);
                // The first exact match wins; a duplicate later in the list is never reached.
                break;
            }
        }

        if (optimalSize != null) {
            return optimalSize;
        } else {
            // No exact match; for a request like 1280x720 the overload widens the search to larger
            // sizes before giving up.
            return getRealOptimalPreviewSize(parameters, hopeWidth, hopeHeight);
        }

    }


    /**
     * Chooses a strategy by requested area. Above 10000 pixels it searches the supported sizes
     * directly; at or below it, zero dimensions included, it maps the device to a quality tier.
     * For example 640x480 gives 307200 and goes to the size search, while 0x0 or 100x100 use the
     * tier tables.
     */
    private static Camera.Size getRealOptimalPreviewSize(Camera.Parameters parameters, int sugWidth, int sugHeight) {

        // Both flags are cleared first so that after this call they describe only this lookup,
        // including the early return for large requests.
        isCludeMODEL = false;
        isCludeCPU = false;

        // Fetched once and reused by whichever strategy runs below.
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // Strict comparison: 100x100 gives exactly 10000 and still takes the tier path, while
        // 1280x720 (921600) does not.
        if (sugWidth * sugHeight > 10000) {
            return getOptimalHigherCameraSize(supportedPreviewSizes, sugWidth, sugHeight);

        }

        CameraPreviewQuality cameraPreviewQuality = CameraPreviewQuality.NULL;

        // TextUtils.isEmpty covers both null and "", so a missing hardware string skips every CPU
        // list and leaves the tier at NULL for the model lookup.
        String hardware = CpuInfo.getInstance().getHardware();

        if (!TextUtils.isEmpty(hardware)) {

            // Tiers are tried from high to low, and each later list is searched only while the
            // tier is still NULL, so a string present in several lists resolves to the highest of
            // them. Matching compares the whole string case-insensitively, not a prefix. The loops
            // do not break, so a repeated entry only reassigns the same tier.
            for (String str : mHighQ_CPU_List) {
                if (str.equalsIgnoreCase(hardware)) {
                    cameraPreviewQuality = CameraPreviewQuality.HIGH;
                    isCludeCPU = true;
                }
            }

            if (cameraPreviewQuality == CameraPreviewQuality.NULL) {
                for (String strMor : mMediumQ_CPU_List) {
                    if (strMor.equalsIgnoreCase(hardware)) {
                        cameraPreviewQuality = CameraPreviewQuality.MEDIUM;
                        isCludeCPU = true;
                    }
                }
            }

            if (cameraPreviewQuality == CameraPreviewQuality.NULL) {
                for (String strLow : mLowQ_CPU_List) {
                    if (strLow.equalsIgnoreCase(hardware)) {
                        cameraPreviewQuality = CameraPreviewQuality.LOW;
                        isCludeCPU = true;
                    }
                }
            }
        }

        //再查表
        if (cameraPreviewQuality == CameraPreviewQuality.NULL) {

            // Reached only when no CPU list matched; the model lists use the same high, medium,
            // low order and the same whole-string, case-insensitive comparison.
            String mModel = Build.MODEL;
            Log.d(TAG, "getRealOptimalPreviewSize:  使用MODEL过滤  model:   " + mModel);
            //先好后坏  做一次过滤


            for (String str : mBetterQ_MODEL_List) {
                if (str.equalsIgnoreCase(mModel)) {
                    cameraPreviewQuality = CameraPreviewQuality.HIGH;
                    isCludeMODEL = true;
                }
            }

            if (cameraPreviewQuality == CameraPreviewQuality.NULL) {

                for (String strm : mMediumQ_MODEL_List) {
                    if (strm.equalsIgnoreCase(mModel)) {
                        cameraPreviewQuality = CameraPreviewQuality.MEDIUM;
                        isCludeMODEL = true;
                    }
                }
            }


            if (cameraPreviewQuality == CameraPreviewQuality.NULL) {
                for (String strL : mLowQ_MODEL_List) {
                    if (strL.equalsIgnoreCase(mModel)) {
                        cameraPreviewQuality = CameraPreviewQuality.LOW;
                        isCludeMODEL = true;
                    }
                }
            }

        }

        // Logs through the enum's toString, so the tier appears as its width and height, e.g. "960
        // 720" for MEDIUM or "0   0" for NULL.
        Log.d(TAG, "getRealOptimalPreviewSize: cameraPreviewQuality:   " + cameraPreviewQuality);
        // A NULL tier here means neither table knew the device; getOptimal then returns the first
        // supported size.
        return getOptimal(cameraPreviewQuality, supportedPreviewSizes);


    }


    /**
     * Quality tiers and the preview size each targets. NULL carries 0x0, which the size search
     * treats as no preference and answers with the first supported entry.
     */
    private enum CameraPreviewQuality {
        HIGH(1280, 720),
        MEDIUM(960, 720),
        LOW(640, 480),
        NULL(0, 0);

        /**
         * Compared directly with Camera.Size width and height in getOptimal, and passed as the
         * request to the nearest-larger search when no exact size exists.
         */
        int w = 0;
        int h = 0;

        CameraPreviewQuality(int w, int h) {
            this.w = w;
            this.h = h;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        @Override
        public String toString() {
            // Width and height separated by spaces, e.g. "1280   720" for HIGH, which is what the
            // tier log line prints.
            return w + "   " + h;
        }
    }


    /**
     * Resolves a tier to a supported size. It tries an exact match on the tier's dimensions, then
     * the nearest-larger search with those dimensions; for NULL it takes the first supported size.
     * Example: MEDIUM on a device offering 1920x1080, 1280x960 and 1280x720 has no 960x720, so the
     * search picks 1280x720, the qualifying size with the smallest height.
     */
    private static Camera.Size getOptimal(CameraPreviewQuality preQuality, List<Camera.Size> supSize) {

        Camera.Size dstSize = null;

        if (preQuality != CameraPreviewQuality.NULL) {
            for (int i = 0; i < supSize.size(); i++) {
                // Null entries are skipped so that the comparison below cannot dereference them.
                if (supSize.get(i) == null) {
                    continue;
                }

                if (preQuality.w == supSize.get(i).width &&
                        preQuality.h == supSize.get(i).height) {
                    dstSize = supSize.get(i);
                    Log.d(TAG, "getOptimal: for:  " + dstSize.width + "   " + dstSize.height);
                    break;
                }


            }

            // Reached only when the list lacks the tier's exact size.
            if (dstSize == null) {
                //此时 我们的目的被扭曲  我们只能选择大于等于目标尺寸的分辨率
                dstSize = getOptimalHigherCameraSize(supSize, preQuality.w, preQuality.h);
            }
        } else {
            dstSize = getOptimalHigherCameraSize(supSize, 0, 0);
        }


        // Retries with 0x0, which yields the first element whenever the list is non-empty.
        if (dstSize == null) {
            dstSize = getOptimalHigherCameraSize(supSize, 0, 0);
        }

        Log.d(TAG, "getOptimal:  real  size:  " + dstSize.width + "  " + dstSize.height);
        return dstSize;
    }

    /**
     * The core search shared by every legacy path. Its rules run in order: a null or empty list
     * gives null; a zero dimension gives the first entry; then an exact match, or a
     * swapped-orientation match; then, among sizes at least as wide and as tall, the one with the
     * smallest height; finally the first entry.
     */
    private static Camera.Size getOptimalHigherCameraSize(List<Camera.Size> previewSizes, int width, int height) {
        if (previewSizes == null || previewSizes.size() == 0) return null;

        // Try to find a size that matches exactly, or with width and height swapped
        Camera.Size optimalSize = null;
        if (width == 0 || height == 0) {
            return previewSizes.get(0);
        }

        for (Camera.Size size : previewSizes) {
            // An exact match replaces any earlier pick, a swapped one included, so an exact size
            // anywhere in the list wins; among exact duplicates the last one wins. A swapped match
            // is taken only while nothing is chosen yet, so the first swapped entry is kept.
            // Example: a 720x1280 request with sizes 1280x720 and 1920x1080 returns 1280x720.
            if ((width == size.width && height == size.height) || (optimalSize == null && size.width == height && size.height == width)) {
                optimalSize = size;
            }
        }

        if (optimalSize == null) {
            for (Camera.Size size : previewSizes) {
                // A candidate must cover the request in both dimensions. The ranking uses height
                // alone, and a replacement needs a strictly smaller height, so ties keep the
                // earlier entry. Example: an 800x600 request against 1920x1080, 1280x720 and
                // 640x480 rejects 640x480 for width and returns 1280x720.
                if (width <= size.width && size.height >= height) {

                    if (optimalSize == null) {
                        optimalSize = size;
                    } else if (optimalSize.height > size.height) {
                        optimalSize = size;
                    }
                }
            }
        }


        // Nothing fits, fall back to the first supported size
        if (optimalSize == null) {
            // Every size falls short in some dimension, e.g. a 4000x3000 request against a list
            // topping out at 1920x1080; the first entry is returned whatever its size.
            optimalSize = previewSizes.get(0);
        }
        return optimalSize;
    }

    /**
     * for camera 2
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static Size getOptimalCamera2Size(Size[] sizes, int width, int height) {
        // The same rules as the legacy search, for Camera2 sizes. TargetApi(LOLLIPOP) matches the API
        // level where android.util.Size was added.
        if (sizes == null || sizes.length == 0) return null;

        // A zero dimension short-circuits to the first element, as in the legacy search.
        if (width == 0 || height == 0) {
            return sizes[0];
        }

        Size optimalSize = null;
        for (Size size : sizes) {
            // Same orientation rules as the legacy search: an exact match overrides earlier picks,
            // and a swapped match counts only while nothing is chosen.
            if ((size.getWidth() == width && size.getHeight() == height) || (optimalSize == null && size.getWidth() == height && size.getHeight() == width)) {
                optimalSize = size;
            }
        }

        if (optimalSize == null) {
            for (Size size : sizes) {
                if (size.getWidth() >= width && size.getHeight() >= height) {
                    // A candidate must cover the request in both dimensions, and only a strictly
                    // smaller height replaces the current pick. So for a 1280x720 request against
                    // 1920x1080 and 1440x1080, the tie in height keeps 1920x1080, even though it
                    // is wider.
                    if ((optimalSize == null) || optimalSize.getHeight() > size.getHeight()) {
                        optimalSize = size;
                    }
                }
            }
        }

        // Nothing fits, fall back to the first supported size
        if (optimalSize == null) {
            // No size covers the request; the first array element is used regardless of its
            // dimensions.
            optimalSize = sizes[0];
        }
        return optimalSize;
    }


    /**
     * Set during the tier lookup to show whether the CPU table or the model table produced the
     * tier. Both are false after a lookup in which no table matched, or in which the area check
     * bypassed the tables.
     */
    private static boolean isCludeCPU = false;
    private static boolean isCludeMODEL = false;


    /**
     * Hardware strings mapped to HIGH (1280x720). This list is searched first, so a string placed
     * here overrides the same string in the medium or low list.
     */
    private static String[] mHighQ_CPU_List = {"APQ8084 ES1.1", "DELUXE", "FJDEV", "mocha", "hi6210sft",
            "Hisilicon Kirin 920", "Hisilicon Kirin 925", "Hisilicon Kirin 930", "Hisilicon Kirin 935",
            "Hisilicon Kirin 950", "Hisilicon Kirin 955", "Kirin925", "m7", "MSM8917", "MSM8920",
            "MSM8937", "MSM8940", "MSM8952", "MSM8953", "MSM8974AC ES1.1", "MSM8992", "MSM8996", "MSM8998 2.1 (0)",
            "MSM8998 2.1 (4)", "MT6735M", "MT6755BM", "MT6755M", "MT6771V/C", "MT6797T", "MT6797X", "mt6799",
            "MTK Helio P10", "QCT APQ8064 MTP", "Qualcomm APQ8084", "Qualcomm MSM 8939 HUAWEI ALE",
            "Qualcomm MSM 8939 HUAWEI H710VL", "Qualcomm MSM 8939 HUAWEI H715BL",
            "Qualcomm MSM 8939 HUAWEI KII-L05", "Qualcomm MSM 8939 HUAWEI KIW-L22",
            "Qualcomm MSM 8939 HUAWEI KIW-L24", "Qualcomm MSM 8939 HUAWEI RIO-L01",
            "Qualcomm MSM 8974 (Flattened Device Tree)", "Qualcomm MSM 8974 HAMMERHEAD (Flattened Device Tree)",
            "Qualcomm MSM8940", "Qualcomm MSM8974", "Qualcomm MSM8974", "Qualcomm MSM8974PRO-AA",
            "Qualcomm MSM8974PRO-AC", "Qualcomm Technologies, Inc APQ8076",
            "Qualcomm Technologies, Inc MSM8216", "Qualcomm Technologies, Inc MSM8239",
            "Qualcomm Technologies, Inc MSM8929", "Qualcomm Technologies, Inc MSM8937",
            "Qualcomm Technologies, Inc MSM8940", "Qualcomm Technologies, Inc MSM8952",
            "Qualcomm Technologies, Inc MSM8953", "Qualcomm Technologies, Inc MSM8953MSM8953",
            "Qualcomm Technologies, Inc MSM8976", "Qualcomm Technologies, Inc MSM8996",
            "Qualcomm Technologies, Inc MSM8996pro", "Qualcomm Technologies, Inc MSM8998",
            "Qualcomm Technologies, Inc SDM450", "Qualcomm Technologies, Inc SDM845",
            "Samsung EXYNOS5433", "SAMSUNG Exynos7420", "SAMSUNG Exynos7580", "SAMSUNG JF",
            "SMDK4x12", "UNIVERSAL3470", "UNIVERSAL5260", "UNIVERSAL5410",
            "universal5422", "hi6250", "MSM8626 CS", "MSM8939",
            "MSM8994", "MT6755V/CM", "MT6755V/W", "MT6757WD",
            "MT6771V/W", "MT6797", "Qualcomm MSM 8939 HUAWEI KIW-L21",
            "Qualcomm MSM 8939 HUAWEI TEXAS-A1",
            "Qualcomm MSM8974PRO-AB",
            "Qualcomm Technologies, Inc 450",
            "Qualcomm Technologies, Inc 626",
            "Qualcomm Technologies, Inc MSM8920",
            "Qualcomm Technologies, Inc MSM8976SG",
            "Qualcomm Technologies, Inc MSM8992",
            "Qualcomm Technologies, Inc. MSM8952 QRD SKUM",
            "Qualcomm Technologies, Inc. MSM8994v2.1 MTP",
            "quark", "Samsung EXYNOS5430",
            "Samsung JADE LTE CHN board based on MT6757V/CD",
            "Samsung JADE LTE CHN rev03 board based on MT6757",
            "Samsung JADE LTE SEA rev03Y/Z/W board based on MT6757",
            "UNKNOWN", "unknownH"
    };


    /**
     * Hardware strings mapped to LOW (640x480). This list is searched last among the CPU lists, so
     * an entry also present in a higher list never takes effect here.
     */
    private static String[] mLowQ_CPU_List = {
            "Amazon/Lab126 URSA Board (Flattened Device Tree)", "java", "MSM8212 CS", "MSM8226 CS", "MSM8916", "MSM8916 ES1.0", "MT6572", "MT6580", "MT6580M", "MT6589",
            "MT6591", "MT6732", "MT6735P", "MT6737T", "MT6739CW",
            "MT6750T", "MT6763V/CT", "MT8127", "MT8135", "MT8163",
            "k3v2oem1", "MT8173", "MT8321", "MT8382",
            "MT8735A", "MT8735M", "MT8735P", "MT8752", "MTK Helio P25",
            "Odin", "PANTECH APQ8064 EF51L", "PANTECH APQ8064 EF52L", "PANTECH APQ8064 EF52S",
            "PXA1928", "QCT APQ8064 MAKO", "Qualcomm", "Qualcomm APQ8026", "Qualcomm MSM 8226 (Flattened Device Tree)", "Qualcomm MSM 8610 (Flattened Device Tree)", "Qualcomm MSM 8939 HUAWEI ATH-UL01", "Qualcomm MSM8926",
            "Qualcomm Technologies, Inc APQ8016", "Qualcomm Technologies, Inc MSM8209", "Qualcomm Technologies, Inc MSM8609", "Qualcomm Technologies, Inc MSM8909",
            "Qualcomm Technologies, Inc MSM8916", "Qualcomm Technologies, Inc MSM8939", "Qualcomm Technologies, Inc MSM8952MSM8952", "Qualcomm Technologies, Inc MSM8956",
            "Qualcomm Technologies, Inc MSM8994", "Qualcomm Technologies, Inc Octa Core 1.4GHz", "Qualcomm Technologies, Inc SDM636", "Rockchip RK3126",
            "Samsung GrandPrimePlus LTE CIS rev04 board based on MT6737T", "Samsung GrandPrimePlus LTE LTN DTV rev04 board based on MT6737T",
            "Samsung J7 Max LTE SWA rev02a board based on MT6757", "sc7731g", "sc8830",
            "Sony Mobile fusion3", "sun50iw1", "sun8i", "UNIVERSAL3475", "Mediatek MT6582",
            "MSM8926", "MT6580WP", "MT6750V/C", "MT6757CH",
            "MT6757V", "MT6757W", "MT6757WH", "MT8321M",
            "PXA1908", "Qualcomm MSM8212",
            "Qualcomm MSM8226", "Qualcomm MSM8928",
            "Qualcomm Technologies, Inc MSM8916MSM8916",
            "Qualcomm Technologies, Inc SDM630",
            "Qualcomm Technologies, Inc SDM660",
            "Qualcomm Technologies, Inc SDM660 AIE",
            "sc7731", "sc7731c", "sc9830",
            "sc9832", "sc9832a"};


    /**
     * Hardware strings mapped to MEDIUM (960x720). This list is searched after the high list and
     * before the low one, so it only applies to strings absent from the high list.
     */
    private static String[] mMediumQ_CPU_List = {
            "hi6620oem", "Kirin920", "M86", "MT6582", "MT6592",
            "MT6735", "MT6737", "MT6737M", "MT6738",
            "MT6739WW", "MT6750", "MT6750V/W", "MT6753",
            "MT6755V/WM", "MT6755V/WT", "MT6762",
            "MT6762V/CB", "MT6763V/V", "MT6765", "MT6795M",
            "MT6795MM", "MT8176",
            "MT8392", "MT8735",
            "MT8783", "MTK6757",
            "Qualcomm MSM 8939 HUAWEI KIW-CL00",
            "Qualcomm MSM 8939 HUAWEI RIO-L02",
            "Qualcomm MSM 8939 HUAWEI RIO-L03",
            "Qualcomm MSM8228",
            "Qualcomm MSM8628",
            "Qualcomm Technologies, Inc MSM8909MSM8909",
            "Qualcomm Technologies, Inc MSM8917",
            "Qualcomm Technologies, Inc MSM8917MSM8917",
            "RK30board", "Samsung EXYNOS5420",
            "sc9850", "sc9850k", "SDM450",
            "SDM630 1.0 (0)", "SDM630 1.0 (2)",
            "SDM630 1.0 (6)", "SDM636 1.0 (1)",
            "MT6592T", "MT6595", "MT6737H", "MT6739WA", "MT6750V/DN", "MT6750V/WT", "MT6752", "MT6752M", "MT6753T",
            "MT6755", "MT6755V/B", "MT6755V/BM", "MT6755V/C", "MT6757", "MT6757CD", "MT6795", "MT6795T", "MT6797M", "MT8735B",
            "placeholder", "Samsung GrandPrimePlus LTE LTN OPEN rev04 board based on MT6737T"};

    //高质量
    private static String[] mBetterQ_MODEL_List = {
            "2PS64",
            "ATU-L11",
            "ATU-L21",
            "ATU-L22",
            "ATU-L31",
            "AUM-AL20",
            "AUM-L29",
            "AUM-L41",

            "HTC 10",
            "HTC 2PS6200",
            "HTC U Ultra",
            "HTC_M10h",
            "HTC_U-1u",
            "HTC6545LVW",
            "HTV32",

            "LDN-L01",
            "LDN-L21",
            "LDN-LX2",

            "LG-F500L",
            "LG-F700L",
            "LG-F700S",
            "LG-H810",
            "LG-H811",
            "LG-H812",
            "LG-H815",
            "LG-H818",
            "LG-H820",
            "LG-H830",
            "LG-H831",
            "LG-H850",
            "LG-H900",
            "LG-H901",
            "LG-H960",
            "LGLS991",
            "LGLS992",
            "LGUS991",
            "LGUS992",

            "LND-AL30",
            "LND-L29",

            "Pixel",
            "Pixel XL",

            "Robin",
            "SC-04J",
            "SM-A520F",
            "SM-A520K",
            "SM-A520L",
            "SM-A520S",
            "SM-A520W",
            "SM-A530F",
            "SM-A530W",
            "SM-A600F",
            "SM-A600FN",
            "SM-A600G",
            "SM-A720F",
            "SM-A730F",
            "SM-G930F",
            "SM-G930K",
            "SM-G930S",
            "SM-G930W8",
            "SM-G935F",
            "SM-G935K",
            "SM-G935L",
            "SM-G935S",
            "SM-G935W8",
            "SM-G950F",
            "SM-G950N",
            "SM-G955F",
            "SM-G955N",
            "SM-G960F",
            "SM-G965F",
            "SM-G965N",
            "SM-J737P",
            "SM-J737V",
            "SM-N935F",
            "SM-N950F",
            "SM-N950N",

            "VS986",
            "VS987",
            "VS990"
    };
    //普通质量列表
    private static String[] mMediumQ_MODEL_List = {
            "ZATEC-Z-7",
            "0PJA2",
            "502SO",
            "506SH",
            "608HW",
            "ALP-AL00",
            "ALP-L09",
            "ALP-L29",
            "ANE-AL00",
            "ANE-LX1",
            "ANE-LX2",
            "ANE-LX2J",
            "ANE-LX3",
            "BAC-AL00",
            "BAC-L03",
            "BAC-L21",
            "BAC-L23",
            "BAC-TL00",
            "BBA100-1",
            "BBA100-2",
            "BKL-AL00",
            "BKL-AL20",
            "BKL-L09",
            "BLA-A09",
            "BLA-L09",
            "BLA-L29",
            "BLL-L21",
            "BLL-L22",
            "BLL-L23",
            "BLN-AL10",
            "BLN-AL40",
            "BLN-L21",
            "BLN-L22",
            "BLN-L24",
            "BND-AL10",
            "BND-L21",
            "BND-L24",
            "BND-L34",
            "BTV-DL09",
            "CLT-L04",
            "CLT-L09",
            "CLT-L29",
            "COL-AL10",
            "COL-L29",
            "DUK-AL20",
            "DUK-L09",
            "EML-L09",
            "EML-L29",
            "EVA-AL10",
            "EVA-L09",
            "EVA-L19",
            "F-02H",
            "F-04G",
            "F8132",
            "FIG-LA1",
            "FIG-LX1",
            "FIG-LX3",
            "FLA-LX1",
            "FLA-LX2",
            "FRD-AL00",
            "FRD-AL10",
            "FRD-L02",
            "FRD-L04",
            "FRD-L09",
            "FRD-L14",
            "FRD-L19",

            "GM 8",
            "GM 8 d",

            "HTC One M9",
            "HTC6535LVW",
            "HTV31",
            "HUAWEI NMO-L22",
            "HUAWEI NMO-L31",
            "HUAWEI NXT-AL10",
            "HUAWEI NXT-L09",
            "HUAWEI NXT-L29",
            "HUAWEI NXT-TL00",
            "HUAWEI VNS-L21",
            "HUAWEI VNS-L22",
            "HUAWEI VNS-L23",
            "HUAWEI VNS-L31",
            "HUAWEI VNS-L53",
            "HWV31",
            "KNT-AL10",

            "LLD-AL10",
            "LLD-L21",
            "LLD-L31",
            "LON-L29",
            "MHA-L09",
            "MHA-L29",

            "NEM-L21",
            "NEM-L22",
            "NEM-L51",
            "PIC-LX9",
            "PIC-TL00",
            "PRA-AL00",
            "PRA-AL00X",
            "PRA-LA1",
            "PRA-LX1",
            "PRA-LX2",
            "PRA-LX3",
            "PRA-TL10",
            "Redmi 3",
            "RNE-L01",
            "RNE-L02",
            "RNE-L03",
            "RNE-L21",
            "RNE-L22",
            "RNE-L23",
            "SAMSUNG-SM-J326AZ",
            "SAMSUNG-SM-J327A",
            "SAMSUNG-SM-J327AZ",
            "SAMSUNG-SM-J727A",
            "SAMSUNG-SM-J727AZ",
            "SHV34",
            "SM-A320F",
            "SM-A320FL",
            "SM-A320Y",
            "SM-G390F",
            "SM-G390W",
            "SM-G390Y",
            "SM-G570F",
            "SM-G570M",
            "SM-G570Y",
            "SM-G600F",
            "SM-G610F",
            "SM-G610L",
            "SM-G610M",
            "SM-G610Y",
            "SM-G611F",
            "SM-G611FF",
            "SM-G611MT",
            "SM-G930L",
            "SM-G960N",
            "SM-J327F",
            "SM-J327T",
            "SM-J327T1",
            "SM-J327U",
            "SM-J327W",
            "SM-J330F",
            "SM-J330FN",
            "SM-J330G",
            "SM-J337A",
            "SM-J337P",
            "SM-J337V",
            "SM-J400F",
            "SM-J400M",
            "SM-J530F",
            "SM-J530FM",
            "SM-J530G",
            "SM-J530GM",
            "SM-J530K",
            "SM-J530S",
            "SM-J530Y",
            "SM-J530YM",
            "SM-J600F",
            "SM-J600FN",
            "SM-J600G",
            "SM-J701F",
            "SM-J701M",
            "SM-J701MT",
            "SM-J710F",
            "SM-J710FQ",
            "SM-J710GN",
            "SM-J710K",
            "SM-J710MN",
            "SM-J720F",
            "SM-J727S",
            "SM-J727T",
            "SM-J727T1",
            "SM-J727U",
            "SM-J730F",
            "SM-J730FM",
            "SM-J730G",
            "SM-J730GM",
            "SM-J730K",
            "SM-N930F",
            "SM-P585M",
            "SM-P585Y",
            "SM-S337TL",
            "SM-S737TL",
            "SM-T580",
            "SM-T585",
            "SO-04H",
            "SOV33",
            "STF-AL10",
            "STF-L09",

            "SW001SH",
            "VIE-AL10",
            "VIE-L09",
            "VIE-L29",
            "VKY-AL00",
            "VKY-L09",
            "VKY-L29",
            "VTR-AL00",
            "VTR-L09",
            "VTR-L29",
            "WAS-L03T",
            "WAS-LX1",
            "WAS-LX1A",
            "WAS-LX2",
            "WAS-LX2J",
            "WAS-LX3",
            "WAS-TL10"};

    //机型2 低质量列表
    private static String[] mLowQ_MODEL_List = {
            "501SO",
            "ASUS_Z00UD",
            "E6553",
            "E6603",
            "E6683",
            "E6883",
            "MI 5C",
            "SO-01H",
            "SO-02H",
            "SO-03H",
            "SOV31",
            "SOV32",
            "Z2131",
            "ZUK Z2121",
            "ZUK Z2132",
            "HUAWEI P6-T00",
    };

}
