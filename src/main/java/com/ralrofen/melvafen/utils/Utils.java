package com.ralrofen.melvafen.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrofen.melvafen.BuildConfig;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.MomentsItemOptionsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.db.DBDao;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers of the old app: text checks and clean-up, photo addresses, device facts for the
 * request headers, face counting and toasts.
 */
public class Utils {

    /**
     * Host of the users' photos ("user/mainphoto/&lt;id&gt;" lives under it): the API host that the
     * melvafen.api.url setting names.
     */
    public static String PHOTO_HOST = com.ralrofen.event.runner.AppHttpRunner.URL;

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public interface OnDetectBitmapCallBack {
        void detectFaceNum(int faceNum);
    }

    private static Context app() {
        return MelvaFenApplication.getInstance();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /** A profile answer counts as empty when missing or "0" (the dictionary's "not set" key). */
    public static boolean isProfileEmpty(String value) {
        return isEmpty(value) || "0".equals(value.trim());
    }

    public static boolean isMan(String gender) {
        return "1".equals(gender) || "male".equalsIgnoreCase(gender);
    }

    public static boolean isMan(int gender) {
        return gender == 1;
    }

    public static boolean checkIsEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** Keeps letters, digits and spaces only. */
    public static String StringFilterNumCharAndSpace(String str) {
        return str == null ? "" : str.replaceAll("[^\\p{L}\\p{N} ]", "");
    }

    public static String StringFilterReplaceAllSpaceToSingleSpace(String str) {
        return str == null ? "" : str.replaceAll(" {2,}", " ");
    }

    /** Line breaks become spaces. */
    public static String cutEnter(String str) {
        return str == null ? "" : str.replaceAll("[\\r\\n]+", " ");
    }

    /** More than two line breaks in a row become two (one empty line). */
    public static String cutAboutMeEnter(String str) {
        return str == null ? "" : str.replaceAll("(\\r?\\n){3,}", "\n\n");
    }

    /** Runs of spaces become one space. */
    public static String cutSpace(String str) {
        return StringFilterReplaceAllSpaceToSingleSpace(str);
    }

    /** Runs of four or more spaces become one space. */
    public static String cut4Space(String str) {
        return str == null ? "" : str.replaceAll(" {4,}", " ");
    }

    /** MD5 of the password, lower-case hex, as the server takes passwords. */
    public static String string2MD5ForPassword(String password) {
        if (password == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Whole days from start to end (both in milliseconds). */
    public static long betweenDays(long start, long end) {
        return (end - start) / (24L * 60 * 60 * 1000);
    }

    /** Age in whole years of someone born on year-month-day (month 1..12). */
    public static Integer calculateAge(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int m = now.get(Calendar.MONTH) + 1;
        if (m < month || (m == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /** The city of an address "city, state, country" (its first part). */
    public static String getCity(String address) {
        if (isEmpty(address)) {
            return "";
        }
        return address.split(",")[0].trim();
    }

    /** The sum of the votes of a poll's options. */
    public static int getCount(List<MomentsItemOptionsBean> options) {
        int count = 0;
        if (options != null) {
            for (MomentsItemOptionsBean o : options) {
                count += o.getVote_number();
            }
        }
        return count;
    }

    /** The interest group (the parent interest's iid) an interest iid belongs to. */
    public static String getTypeId(String iid) {
        JSONBean dictionary = JSONBean.getJSONBean();
        if (dictionary != null && dictionary.getInterests() != null) {
            for (InterestsBean group : dictionary.getInterests()) {
                if (group.getInterests() == null) {
                    continue;
                }
                for (InterestsBean child : group.getInterests()) {
                    if (child.getIid() != null && child.getIid().equals(iid)) {
                        return group.getIid();
                    }
                }
            }
        }
        return iid;
    }

    // ---- photo addresses ----

    public static String getPhotoUrl(String userId) {
        return PHOTO_HOST + "user/mainphoto/" + userId;
    }

    public static String getMasterPhotoUrl() {
        return getPhotoUrl(SessionBean.getUserId());
    }

    public static String getSmallPhotoUrl(String url) {
        return url + "?type=@!small";
    }

    public static String getThumbnailPhotoUrl(String url) {
        return url + "?type=@!thumbnail";
    }

    /** The own main photo in the small style (BitmapUtil.addMasterToCache keeps it current). */
    public static String getSmallPhotoUrlSelf(String url) {
        return getSmallPhotoUrl(url);
    }

    public static String getThumbnailPhotoUrlSelf(String url) {
        return getThumbnailPhotoUrl(url);
    }

    /** A photo stored on the image service, resized by it. */
    public static String getALiYunSmallPhotoUrl(String url) {
        if (isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,w_480";
    }

    public static String getALiYunThumbnailPhotoUrl(String url) {
        if (isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,w_160";
    }

    // ---- faces ----

    /** Faces found in the bitmap (0 when none or on failure). */
    public static int getFaceNum(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        try {
            Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, false);
            int w = copy.getWidth() - copy.getWidth() % 2;
            if (w != copy.getWidth()) {
                copy = Bitmap.createBitmap(copy, 0, 0, w, copy.getHeight());
            }
            FaceDetector.Face[] faces = new FaceDetector.Face[5];
            return new FaceDetector(copy.getWidth(), copy.getHeight(), faces.length).findFaces(copy, faces);
        } catch (Throwable e) {
            return 0;
        }
    }

    /** Counts the faces off the main thread and answers on it. */
    public static void asyncGetFaceNum(final Bitmap bitmap, final OnDetectBitmapCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int n = getFaceNum(bitmap);
                MelvaFenApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.detectFaceNum(n);
                        }
                    }
                });
            }
        }).start();
    }

    // ---- device ----

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceID() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getVersionCode() {
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return BuildConfig.VERSION_CODE;
        }
    }

    public static String getVersionName() {
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
            return info.versionName == null ? BuildConfig.VERSION_NAME : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean isMobilePhone() {
        TelephonyManager tm = telephony();
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static String getCarrierName() {
        TelephonyManager tm = telephony();
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getCarrierCountry() {
        TelephonyManager tm = telephony();
        return tm == null || tm.getSimCountryIso() == null ? "" : tm.getSimCountryIso();
    }

    /** Mobile country code: the first three digits of the network operator. */
    public static String getCarrierMCC() {
        TelephonyManager tm = telephony();
        String op = tm == null ? null : tm.getNetworkOperator();
        return op != null && op.length() >= 3 ? op.substring(0, 3) : "";
    }

    /** Mobile network code: the digits after the country code. */
    public static String geCarrierMNC() {
        TelephonyManager tm = telephony();
        String op = tm == null ? null : tm.getNetworkOperator();
        return op != null && op.length() > 3 ? op.substring(3) : "";
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The device is set to the United States (distances are then shown in miles). */
    public static boolean isUS() {
        String country = getCarrierCountry();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return "us".equalsIgnoreCase(country);
    }

    /** The test build for the server "58". */
    public static boolean is58() {
        return "58".equals(BuildConfig.FLAVOR);
    }

    /** The test build for the server "203". */
    public static boolean is203() {
        return "203".equals(BuildConfig.FLAVOR);
    }

    /** Whether any chat message with the user is stored. */
    public static boolean hasMessageChat(String userId) {
        return DBDao.hasMessage(userId);
    }

    // ---- toasts ----

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** A toast kept on screen for about duration milliseconds. */
    public static void showMyToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
