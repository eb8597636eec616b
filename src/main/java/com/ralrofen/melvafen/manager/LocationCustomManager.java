/*
 * Gets the device position, turns it into a country, state and city through a reverse geocoding
 * lookup, caches the result as a RegionBean in RegionPreferences and sends it to the app server
 * for the logged-in user. getLocation is the main path. It checks providers and permission, takes
 * a fix from AlxLocationManager and asks checkMustMapApi whether a paid lookup is needed or the
 * cached region can be reused. It then passes the region to uploadLocationToService, which reports
 * through a LocationCallBack. getRegionBean, updateLocation and initCountry_iso are entry points
 * over that path, and getLastKnownLocation feeds a stored fix into uploadGps. All state is static,
 * so the last fix, the country code and the one pending RegionListener are shared by every caller.
 */
package com.ralrofen.melvafen.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.HereResponseJsonBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpCustomRequest;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.location.AlxLocationManager;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;
import com.ralrofen.melvafen.sharedpreferences.MyPreferencesPreferences;
import com.ralrofen.melvafen.sharedpreferences.RegionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.Utils;

import gtq.androideventmanager.AndroidEventManager;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import melvafen.mason.com.base.bean.RegionBean;
import melvafen.mason.com.base.util.BaseSystemUtils;

public class LocationCustomManager {
  /**
   * Used both as the startActivityForResult code for the location settings screen and as the
   * runtime permission request code, so the calling activity must handle this value in
   * onActivityResult and in its permission result.
   */
  public static final int GPS_REQUESTCODE = 9001;
  /**
   * Latest fix from the listener in getLocation. Both stay 0 until a non-zero fix arrives, and
   * getLastKnownLocation treats a non-zero pair as a usable cached position. These, not the
   * coordinates given to uploadGps, are what every callback reports.
   */
  private static double mlat, mlng;
  /**
   * Country code of the current region, set from preferences in initCountry_iso or whenever
   * uploadLocationToService sends a non-empty code.
   */
  private static String country_iso;
  /**
   * Set to 0 by refresh, 1 when a fix arrives and 10 after a successful upload while a session
   * exists.
   */
  private static int dif_minute = 0;
  /**
   * In metres, which is why getDistance returns metres.
   */
  private static final double EARTH_RADIUS = 6378137; // 地球半径
  static AtomicBoolean updata = new AtomicBoolean(false);
  static boolean getingLocation = false;
  /**
   * Single pending listener slot. getRegionBean overwrites it, and each path that reports to it
   * clears it afterwards, so a listener is told at most once. A second getRegionBean call before
   * the first resolves replaces the earlier listener.
   */
  private static RegionListener regionListener = null;
  public static final String GPS_TAG = "GPS_Load";
  /** Base of the reverse geocoding service (a setting): the API host by default. */
  public static final String GEOCODER_URL_SETTING = "melvafen.geocoder.url";
  public static double getLat() {
    return mlat;
  }

  public static double getLng() {
    return mlng;
  }

  public static String getCountry_iso() {
    return country_iso;
  }

  /**
   * A stored country code finishes at once with an empty success string; otherwise a location run
   * is started. On that path success only means the run ended in an upload or no-change result,
   * and country_iso is assigned only if uploadLocationToService sent a code, so it may still be
   * null afterwards.
   */
  public static void initCountry_iso(final RequestCustomCallBack<String> requestCustomCallBack) {
    RegionBean regionBean = RegionPreferences.fetch();
    if (regionBean != null && !TextUtils.isEmpty(regionBean.getCountryCode())) {
      country_iso = regionBean.getCountryCode();
      requestCustomCallBack.onSuccess("");
    } else {
      // With requestPermiss false, no permission prompt or settings screen is launched; on API 23
      // and up the activity is still used for the rationale check.
      LocationCustomManager.getLocation(MelvaFenApplication.getInstance().currentActivity(), false, false, new LocationCustomManager.LocationCallBack() {
        @Override
        public void onGpsUploadSuccess(double lat, double lng, String country_name, String state_name, String city_name, String country_iso) {
          requestCustomCallBack.onSuccess("");
        }

        @Override
        public void onGpsNoChange(double lat, double lng, String country_name, String state_name, String city_name, String country_iso) {
          requestCustomCallBack.onSuccess("");
        }


        @Override
        public void onUploadNetFail(double lat, double lng, String country_name, String state_name, String city_name, String country_iso) {
          // Every failure branch, including permission and empty-fix cases, collapses into
          // onError(null), so the caller gets no reason for the failure.
          requestCustomCallBack.onError(null);
        }

        @Override
        public void onGoogleNetFail(double lat, double lng, String error) {
          requestCustomCallBack.onError(null);
        }

        @Override
        public void onNoPermission(boolean gpsOpen, boolean noPermission, boolean showDialog) {
          requestCustomCallBack.onError(null);
        }

        @Override
        public void onNoneGps() {
          requestCustomCallBack.onError(null);
        }
      });
    }
  }

  /**
   * 计算距离
   *
   * @param lng0 经度
   * @param lat0 纬度
   * @return m
   */
  public static int getDistance(double lng0, double lat0, double lng1, double lat1) {
    // Haversine formula on a sphere of EARTH_RADIUS; note that each point is given longitude
    // first, then latitude.
    double radLat0 = rad(lat0);
    double radLat1 = rad(lat1);
    double a = radLat0 - radLat1;
    double b = rad(lng0) - rad(lng1);
    double s = 2 * Math.asin(Math.sqrt(
            Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat0) * Math.cos(radLat1) * Math.pow(Math.sin(b / 2), 2)));
    // Math.round returns a long, so dividing by 10000 is integer division and truncates to whole
    // metres: a raw 123.45678 m becomes round(1234567.8) = 1234568, then 1234568 / 10000 = 123.
    s = Math.round(s * EARTH_RADIUS * 10000) / 10000;
    return (int) s;
  }

  /**
   * Refreshes the stored region and settles the pending RegionListener. Without an enabled
   * provider and permission the cached region is cleared and the server is told location is off;
   * otherwise a getLocation run with no prompts and no forced refresh decides the outcome.
   */
  public static void updateLocation() {
    if (!checkGpsOpen()) {
      // Clearing here means the next getRegionBean finds no cached region and comes back through
      // this method.
      RegionPreferences.clear();
      if (SessionBean.getSessionBean() != null) {

        // The close-gps request and the listener failure both sit inside this logged-in branch;
        // with no session or a logged-out one, the pending listener stays set and is not called.
        if (!SessionBean.getSessionBean().isLogOut()) {
          RequestParams requestParams = new RequestParams();
          requestParams.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
          // The anonymous callback only turns off automatic error display, so the result of this
          // PUT is not acted on.
          HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.user_closegps, requestParams, new RequestCustomCallBack<String>() {
            @Override
            public boolean autoShowError() {
              return false;
            }
          });
          if (regionListener != null) {
            regionListener.onFailure();
            regionListener = null;
          }
        }
      }
    } else {
      // Reached only when providers and permission are already in place, so getLocation skips its
      // permission block and goes straight to requesting a fix.
      LocationCustomManager.getLocation(MelvaFenApplication.getInstance().currentActivity(), false, false, new LocationCustomManager.LocationCallBack() {
        @Override
        public void onGpsUploadSuccess(double lat, double lng, String country_name, String state_name, String city_name, String country_iso) {
          //right
          if (regionListener != null) {
            // Success and no-change both read the region back from preferences rather than using
            // the callback arguments.
            regionListener.onSuccess(RegionPreferences.fetch());
            regionListener = null;
          }
        }

        @Override
        public void onGpsNoChange(double lat, double lng, String country_name, String state_name, String city_name, String country_iso) {
          //right
          if (regionListener != null) {
            regionListener.onSuccess(RegionPreferences.fetch());
            regionListener = null;
          }
        }

        @Override
        public void onUploadNetFail(double lat, double lng, String country_name, String state_name, String city_name, String country_iso) {

          //has permission,but net work error
          if (regionListener != null) {
            regionListener.onFailure();
            regionListener = null;
          }
        }

        @Override
        public void onGoogleNetFail(double lat, double lng, String error) {

          //has permission,but map api error
          if (regionListener != null) {
            regionListener.onFailure();
            regionListener = null;
          }

        }

        @Override
        public void onNoPermission(boolean gpsOpen, boolean noPermission, boolean showDialog) {
          //no permission
          if (regionListener != null) {
            regionListener.onFailure();
            regionListener = null;
          }
        }

        @Override
        public void onNoneGps() {
          if (regionListener != null) {
            regionListener.onFailure();
            regionListener = null;
          }
        }
      });
    }
  }

  /**
   * Resets the value that the fix and upload paths set to 1 and 10.
   */
  public static void refresh() {
    dif_minute = 0;
  }


  /**
   * Answers from the cached region when one exists; otherwise the listener waits in the shared
   * slot for updateLocation. While it waits, a non-forced uploadGps, for example from
   * getLastKnownLocation, can also answer it with the stored region.
   */
  public static void getRegionBean(RegionListener listener) {
    regionListener = listener;

    RegionBean regionBean = RegionPreferences.fetch();
    if (regionBean == null) {
      updata.set(true);
      updateLocation();
    } else {
      if (regionListener != null) {
        regionListener.onSuccess(regionBean);
        regionListener = null;
      }
    }
  }

  /**
   * 获取gps状态
   *
   * @return 0 gps未开启，1 gps 已打开 无app权限 ， 2 gps开启并且有app gps权限
   */
  public static int getGpsStatus() {
    // Same provider and permission test as checkGpsOpen, but keeps the two failure cases apart;
    // checkGpsOpen is true exactly when this returns 2. Either the GPS or the network provider
    // counts as on, and below API 23 an enabled provider alone gives 2.
    LocationManager locationManager = (LocationManager) MelvaFenApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    // 判断GPS模块是否开启
    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
      return 0;
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 标识23后新增一个权限管理
        if (MelvaFenApplication.getInstance().checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
          return 2;
        } else {
          return 1;
        }
      } else {
        return 2;
      }
    }
  }

  /*
   * 检查gps权限
   * return true 开启并且已有gps权限
   * return false 1.gps没有开启 2.gps开启但无app gps权限
   *
   */
  public static boolean checkGpsOpen() {

    // Starts false so that both providers being off returns false without checking permission.
    boolean mustHasPermission = false;

    LocationManager locationManager = (LocationManager) MelvaFenApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    // 判断GPS模块是否开启
    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
      return mustHasPermission;
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 标识23后新增一个权限管理
        if (MelvaFenApplication.getInstance().checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
          mustHasPermission = true;
        } else {
          mustHasPermission = false;
        }
      } else {
        mustHasPermission = true;
      }
    }
    return mustHasPermission;
  }

  private static Criteria getCriteria() {
    Criteria criteria = new Criteria();
    // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
    criteria.setAccuracy(Criteria.ACCURACY_FINE);
    // 设置是否允许运营商收费
    criteria.setCostAllowed(true);
    // 设置是否需要方位信息
    criteria.setBearingRequired(false);
    // 设置是否需要海拔信息
    criteria.setAltitudeRequired(false);
    // 设置对电源的需求
    criteria.setPowerRequirement(Criteria.POWER_LOW);
    return criteria;
  }


  /**
   * Gives a position without waiting for a new fix, trying in order the in-memory fix, the
   * AlxLocationManager cache and the system providers' last fixes. When one of the last two yields
   * a non-zero position it is also passed to a non-forced uploadGps, so this call can update the
   * stored region and the server. The in-memory shortcut returns before any of that.
   */
  public static Location getLastKnownLocation() {
    // Both values must be non-zero, so a fix exactly on the equator or the prime meridian is not
    // taken from memory.
    if (mlat != 0 && mlng != 0) {
      Location location = new Location(LocationManager.GPS_PROVIDER);
      location.setLatitude(mlat);
      location.setLongitude(mlng);
      return location;
    }
    // Returns null only when neither fine nor coarse location is granted; either one is enough to
    // go on.
    if (ActivityCompat.checkSelfPermission(MelvaFenApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(MelvaFenApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return null;
    }
    Location amlocation = AlxLocationManager.getInstance().getLastKnowLocation();
    Location locationManagerLocation = null;
    if (null != amlocation && Double.compare(amlocation.getLatitude(), 0) != 0
            && Double.compare(amlocation.getLongitude(), 0) != 0) {
      // Only latitude and longitude are carried over, so this Location has no accuracy or time
      // from the cached fix.
      locationManagerLocation = new Location(LocationManager.GPS_PROVIDER);
      locationManagerLocation.setLatitude(amlocation.getLatitude());
      locationManagerLocation.setLongitude(amlocation.getLongitude());
      FlurryAgent.logUploadLocationEvent("AMapLocation getLastKnownLocation \n" + amlocation.getLatitude() + " ," + amlocation.getLongitude() + " ,");
    }

    // 获取位置管理服务
    if (locationManagerLocation == null
            || (Double.compare(locationManagerLocation.getLatitude(), 0) == 0 && Double.compare(locationManagerLocation.getLongitude(), 0) == 0)) {
      // Reached when the AlxLocationManager cache is empty or sits at 0,0.
      LocationManager locationManager = (LocationManager) MelvaFenApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
      Location location = null;
      // 返回全部已知的位置提供者的名称列表
      List<String> providers = locationManager.getAllProviders();
      for (String provider : providers) {
        //获取到上次获取到的地址
        Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
        /**
         * 返回的已知位置比当前最好的已知精度更精确 ,替换为上次位置
         * */
        if (lastKnownLocation != null && (location == null || lastKnownLocation.getAccuracy() < location.getAccuracy())) {
          // Keeps the provider fix with the smallest accuracy radius; getAccuracy returns 0 for a
          // fix without accuracy, so such a fix wins over any that has one. This Location is
          // returned as is, with its own provider, accuracy and time.
          location = lastKnownLocation;
        }
      }
      if (null != location) {
        locationManagerLocation = location;
        FlurryAgent.logUploadLocationEvent("LocationManager getLastKnownLocation \n" + locationManagerLocation.getLatitude() + " ," + locationManagerLocation.getLongitude() + " ,");
      }

    }

    if (locationManagerLocation == null
            || (Double.compare(locationManagerLocation.getLatitude(), 0) == 0 && Double.compare(locationManagerLocation.getLongitude(), 0) == 0)) {
      FlurryAgent.logUploadLocationEvent(" getLastKnownLocation fail \n");
    } else {
      // Location names are passed as null. uploadGps only reaches the no-change, upload-success
      // and upload-failure callbacks, so each of those just logs and the others stay empty.
      uploadGps(locationManagerLocation, false, new LocationCallBack() {
        @Override
        public void onGpsUploadSuccess(double lat, double lng, String country_name, String state_name, String city_name, String country_iso) {
          FlurryAgent.logUploadLocationEvent("last onGpsUploadSuccess \n" + lat + " ," + lng + " ," + country_name + " ," + state_name + " ," + city_name + " ," + country_iso);
        }

        @Override
        public void onGpsNoChange(double lat, double lng, String country_name, String state_name, String city_name, String country_iso) {
          FlurryAgent.logUploadLocationEvent("last onGpsNoChange \n" + lat + " ," + lng + " ," + country_name + " ," + state_name + " ," + city_name + " ," + country_iso);
        }

        @Override
        public void onUploadNetFail(double lat, double lng, String country_name, String state_name, String city_name, String country_iso) {
          FlurryAgent.logUploadLocationEvent("last onUploadNetFail \n" + lat + " ," + lng + " ," + country_name + " ," + state_name + " ," + city_name + " ," + country_iso);
        }

        @Override
        public void onNoneGps() {
          FlurryAgent.logUploadLocationEvent("last onNoneGps \n");
        }

        @Override
        public void onGoogleNetFail(double lat, double lng, String errorMsg) {
        }

        @Override
        public void onNoPermission(boolean gpsOpen, boolean noPermission, boolean showDialog) {
        }
      }, null, null, null, null);
    }

    // Null when permission exists but no source had a non-zero fix.
    return locationManagerLocation;

  }

  /**
   * 上传gps
   *
   * @param location
   * @param forceUpload
   */
  private static void uploadGps(Location location, boolean forceUpload, final LocationCallBack locationCallBack, String country_name, String state_name, String city_name, String country_iso) {
    // Without a session token nothing is compared, stored or uploaded, and neither the callback
    // nor the pending listener is called.
    if (SessionBean.getSessionBean() == null || SessionBean.getSessionBean().getSession() == null
            || SessionBean.getSessionBean().getSession().getToken() == null) {
      return;
    }
    boolean needUpload = true;
    RegionBean regionBean = RegionPreferences.fetch();
    if (regionBean == null) {
      regionBean = new RegionBean();
    }
    // A non-forced call settles the pending RegionListener with the stored region, or an empty new
    // one, and then compares the new fix with the stored coordinates.
    if (!forceUpload) {
      double gpsLat = regionBean.getLat();
      double gpsLng = regionBean.getLng();
      if (regionListener != null) {
        regionListener.onSuccess(regionBean);
        regionListener = null;
      }
      if (regionBean != null) {
        // Under 250 m counts as the same place: two points 0.001 degrees of latitude apart are
        // about 111 m, so needUpload becomes false.
        int distance = getDistance(gpsLng, gpsLat, location.getLongitude(), location.getLatitude());
        if (distance < 250) {
          needUpload = false;
        }
      }
    }
    // Skips the upload only when the move is small, the call is not forced and the stored region
    // was confirmed by the server; a region whose last upload failed is sent again even if the
    // device has not moved.
    if (!needUpload && !forceUpload && regionBean.isUpload()) {
      if (locationCallBack != null) {
        locationCallBack.onGpsNoChange(mlat, mlng, country_name, state_name, city_name, country_iso);
      }
    } else {
      // The new coordinates reach preferences before the request, so later comparisons use them
      // even if this upload fails; the upload flag records the failure instead.
      regionBean.setLng(location.getLongitude());
      regionBean.setLat(location.getLatitude());
      RegionPreferences.store(regionBean);
      uploadLocationToService(regionBean, locationCallBack);
    }
  }

  /**
   * Sends the region's coordinates and any names and code it has to the user GPS endpoint, then
   * reports through locationCallBack, which must not be null. The callback receives mlat and mlng,
   * not the region's coordinates, with names captured before the request.
   */
  private static void uploadLocationToService(RegionBean regionBean, LocationCallBack locationCallBack) {

    final String finalCountry = regionBean.getCountryName();
    final String finalState = regionBean.getStateName();
    final String finalCity = regionBean.getCityName();

    final String finalCountry_iso = regionBean.getCountryCode();
    // With no live session the upload is skipped but reported as success, so callers still finish
    // on their success path.
    if (SessionBean.getSessionBean() == null || SessionBean.getSessionBean().isLogOut() || SessionBean.getSessionBean().getSession() == null) {
      locationCallBack.onGpsUploadSuccess(mlat, mlng, finalCountry, finalState, finalCity, finalCountry_iso);
      return;
    }
    RequestParams requestParams = new RequestParams();
    requestParams.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
    requestParams.addBodyParameter("longitude", regionBean.getLng() + "");
    requestParams.addBodyParameter("latitude", regionBean.getLat() + "");
    if (!Utils.isEmpty(regionBean.getCountryName())) {
      requestParams.addBodyParameter("country", regionBean.getCountryName());
    }
    if (!Utils.isEmpty(regionBean.getStateName())) {
      requestParams.addBodyParameter("state", regionBean.getStateName());
    }
    if (!Utils.isEmpty(regionBean.getCityName())) {
      requestParams.addBodyParameter("city", regionBean.getCityName());
    }

    // country_iso changes before the request is sent, so it holds the new code even if the upload
    // then fails.
    if (!Utils.isEmpty(regionBean.getCountryCode())) {
      requestParams.addBodyParameter("country_iso", regionBean.getCountryCode());
      country_iso = regionBean.getCountryCode();
    }
    HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.user_gps, requestParams, new RequestCustomCallBack<String>() {

      @Override
      public void onSuccess(String result) {
        super.onSuccess(result);

        // Marks the stored region, read fresh from preferences, as uploaded; that flag lets
        // uploadGps and getLocation skip later uploads within 250 m.
        RegionBean regionBean = RegionPreferences.fetch();
        if (regionBean != null) {
          regionBean.setUpload(true);
          RegionPreferences.store(regionBean);
        }

        RegionBean fectchCardsFilterRegion = RegionPreferences.fetchCardGpsRegion();
        boolean needUpdate = false;
        if (fectchCardsFilterRegion == null) {
          needUpdate = true;
        }
        if (regionBean != null && fectchCardsFilterRegion != null) {
          double distance = BaseSystemUtils.getDistance(regionBean.getLng(), regionBean.getLat(), fectchCardsFilterRegion.getLng(), fectchCardsFilterRegion.getLat());
          // Card filters are flagged for refresh when no card GPS region exists yet or the upload
          // is more than 200 m from it; a point 300 m away sets needUpdate to true, one 150 m away
          // leaves it false.
          needUpdate = distance > 200;
        }
        if (needUpdate) {
          FilterBean filterBean = CardsFilterPreferences.fetch(MelvaFenApplication.getInstance());
          if (filterBean != null) {
            filterBean.setCardsFilterChange(true);
            CardsFilterPreferences.store(MelvaFenApplication.getInstance(), filterBean);
          }
          MyPreferencesPreferences.setNeedRefresh();
        }
        if (SessionBean.getSessionBean() != null && SessionBean.getSessionBean().getSession() != null) {
          // Set only if a session still exists when the response arrives.
          dif_minute = 10;
        }
        locationCallBack.onGpsUploadSuccess(mlat, mlng, finalCountry, finalState, finalCity, finalCountry_iso);
      }

      @Override
      public void onError(@NonNull ErrorBean errorBean) {

        // Clearing the flag makes the next non-forced run upload again even without movement.
        RegionBean regionBean = RegionPreferences.fetch();
        if (regionBean != null) {
          regionBean.setUpload(false);
          RegionPreferences.store(regionBean);
        }
        locationCallBack.onUploadNetFail(mlat, mlng, finalCountry, finalState, finalCity, finalCountry_iso);
      }

      @Override
      public boolean autoShowError() {
        return false;
      }
    });

  }


  /**
   * 获取gps
   *
   * @param activity
   * @param mustRefreshing  是否绝逼刷新
   * @param requestPermiss 是否去请求权限或者跳转到开启gps
   */
  public static void getLocation(final Activity activity,final boolean mustRefreshing,final boolean requestPermiss, final LocationCallBack locationCallBack) {

    // If providers are off or fine location is missing, the callback gets onNoPermission, the
    // method returns and no fix is requested. Below API 23 this happens only with providers off.
    // The settings screen opens only when requestPermiss is true, but the reported flags are the
    // same either way.
    if(!checkGpsOpen()){
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 标识23后新增一个权限管理
        if (requestPermiss) {
          activity.startActivityForResult(
                  new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                  GPS_REQUESTCODE);
        }
        locationCallBack.onNoPermission(false, true, true);
        return;

      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 标识23后新增一个权限管理
        if (requestPermiss) {
          // With requestPermiss on API 23 and up, an enabled provider leads to a permission
          // request and reports (true, false, rationale shown). Providers off opens location
          // settings and reports (false, true, true).
          if (isDeviceGpsOpen()) {
            //有rational彈框彈框，申請后未同意
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(
                            activity, PERMISSION_CHECKAPPGPSOPEN[0])) {
              // onNoPermission is called right after the request is launched, before the user
              // answers, so the answer has to be picked up through GPS_REQUESTCODE in the
              // activity.
              activity.requestPermissions(PERMISSION_CHECKAPPGPSOPEN,
                      GPS_REQUESTCODE);
              //有rational彈框
              //未同意
              locationCallBack.onNoPermission(true, false, true);
            } else {
              //禁止.不弹框
              PermissionCheckUtil.requestPermissions(activity,
                      PERMISSION_CHECKAPPGPSOPEN, GPS_REQUESTCODE);
              //禁止.不彈框
              locationCallBack.onNoPermission(true, false, false);
            }
          } else {
            activity.startActivityForResult(
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    GPS_REQUESTCODE);
            //沒開gps
            locationCallBack.onNoPermission(false, true, true);
          }
        } else {
          //check gps and gps permissions
          if (isDeviceGpsOpen()) {
            // Without requestPermiss nothing is shown; the first flag tells whether a provider is
            // on and the third whether the system would show a rationale.
            locationCallBack.onNoPermission(true, false, ActivityCompat
                    .shouldShowRequestPermissionRationale(
                            activity, PERMISSION_CHECKAPPGPSOPEN[0]));
          } else {
            locationCallBack.onNoPermission(false, false, ActivityCompat
                    .shouldShowRequestPermissionRationale(
                            activity, PERMISSION_CHECKAPPGPSOPEN[0]));
          }
        }
        return;

      }
    }
    // Runs for each fix AlxLocationManager delivers, and each outcome below reaches
    // locationCallBack, which must be non-null here.
    AlxLocationManager.LocationListener locationListener = new AlxLocationManager.LocationListener() {
      @Override
      public void onLocationChanged(Location location) {

        Log.d(GPS_TAG, "onLocationChanged: " + location);
        // A 0,0 fix counts as no fix and is reported as onNoneGps without touching mlat, mlng or
        // stored state.
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
          locationCallBack.onNoneGps();
          return;
        }
        Location location1 = new Location(LocationManager.GPS_PROVIDER);
        location1.setLatitude(location.getLatitude());
        location1.setLongitude(location.getLongitude());

        // The shared fix is updated and the GPS event fired before the geocoding decision, so the
        // event sees the new coordinates even if the lookup later fails.
        mlat = location1.getLatitude();
        mlng = location1.getLongitude();


        AndroidEventManager.getInstance().runEvent(EventCode.Get_GPS);   //getGps
        dif_minute = 1;
        // True means a reverse geocoding lookup is made; false means the stored region is reused
        // as long as it already has a country name and label.
        if (checkMustMapApi(mustRefreshing, mlat, mlng)) { //請求here mapkey 转换
          FlurryAgent.logEvent("E1007_GPSRequest");
          //做翻译
          RequestParams googleRequestParams = new RequestParams();
          googleRequestParams.addQueryStringParameter("prox", location1.getLatitude() + "," + location1.getLongitude() + ",200");
          googleRequestParams.addQueryStringParameter("mode", "retrieveAreas");
          // A single result matches the parser below, which reads only the first view and first
          // result.
          googleRequestParams.addQueryStringParameter("maxresults", "1");
          googleRequestParams.addQueryStringParameter("gen", "9");
          // getHereAppId keeps reusing the saved app id while remote config still lists it, so one
          // device normally stays on one credential pair.
          HereCodeJson cordJson = getHereAppId();
          googleRequestParams.addQueryStringParameter("app_id", cordJson.getAppId());
          googleRequestParams.addQueryStringParameter("app_code", cordJson.getAppCode());
          new HttpCustomRequest(HttpRequest.HttpMethod.GET, googleRequestParams, 0, System.getProperty(GEOCODER_URL_SETTING, HttpFactroy.MAIN_SERVER) + "6.2/reversegeocode.json", new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
              super.onSuccess(responseInfo);
              try {
                FlurryAgent.logEvent("F1129_GPS_Obtained_Success");

                // The per-day counter is raised before the body is parsed, so a reply that then
                // fails to parse still uses up one of the day's lookups.
                int countAPI = PreferenceUtils.getPrefInt(MelvaFenApplication.getInstance(),
                        BaseSystemUtils.getYMD() + "SP_MustMapApi", 0);
                PreferenceUtils.setPrefInt(MelvaFenApplication.getInstance(),
                        BaseSystemUtils.getYMD() + "SP_MustMapApi", ++countAPI);

                FlurryAgent.logUploadHereEvent("responseInfo : " + responseInfo.result);
                // Any missing level or empty list in the response throws here and lands in the
                // catch, which reports onGoogleNetFail with the raw body as its message.
                HereResponseJsonBean hereResponseJsonBean = JSON.parseObject(responseInfo.result, HereResponseJsonBean.class);
                HereResponseJsonBean.ResponseBean.ViewBean viewBean = hereResponseJsonBean.getResponse().getView().get(0);
                HereResponseJsonBean.ResponseBean.ViewBean.ResultBean resultBean = viewBean.getResult().get(0);
                HereResponseJsonBean.ResponseBean.ViewBean.ResultBean.LocationBean.AddressBean addressBean = resultBean.getLocation().getAddress();

                RegionBean regionBean = new RegionBean();
                regionBean.setLat(mlat);
                regionBean.setLng(mlng);
                regionBean.setCountryCode(addressBean.getCountry());
                regionBean.setLabel(addressBean.getLabel());
                // CountyName fills both the county and city fields, so the city sent to the server
                // is the county name; other keys are ignored and a missing key leaves its field
                // null.
                for (HereResponseJsonBean.ResponseBean.ViewBean.ResultBean.LocationBean.AddressBean.AdditionalDataBean additionalDataBean : addressBean.getAdditionalData()) {
                  if (additionalDataBean.getKey().equals("CountryName")) {
                    regionBean.setCountryName(additionalDataBean.getValue());
                  } else if (additionalDataBean.getKey().equals("StateName")) {
                    regionBean.setStateName(additionalDataBean.getValue());
                  } else if (additionalDataBean.getKey().equals("CountyName")) {
                    regionBean.setCountyName(additionalDataBean.getValue());
                    regionBean.setCityName(additionalDataBean.getValue());
                  }
                }
                // Stored twice: checkMustMapApi measures its 2000 m threshold from the label
                // region, while the main region is the cache read everywhere else.
                RegionPreferences.storeLableRegion(regionBean);
                RegionPreferences.store(regionBean);
                uploadLocationToService(regionBean, locationCallBack);

              } catch (Throwable e) {
                locationCallBack.onGoogleNetFail(mlat, mlng, responseInfo.result);
              }
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
              super.onError(errorBean);
              locationCallBack.onGoogleNetFail(mlat, mlng, errorBean.getErrorMsg());
            }

            @Override
            public boolean autoShowError() {
              return false;
            }

          }, true);
        } else {
          // Reuse path: a cache without a country name or label gives onNoneGps even though a fix
          // was obtained.
          RegionBean regionBean = RegionPreferences.fetch();
          if (regionBean == null || TextUtils.isEmpty(regionBean.getCountryName()) || TextUtils.isEmpty(regionBean.getLabel())) {
            locationCallBack.onNoneGps();
          } else {
            int distance = LocationCustomManager.getDistance(mlng, mlat, regionBean.getLng(), regionBean.getLat());
            // Re-uploads when the device moved over 250 m, a refresh was demanded or the last
            // upload was not confirmed. The new coordinates are set only on this in-memory copy,
            // which is not stored before the upload.
            if (distance > 250 || mustRefreshing || !regionBean.isUpload()) {
              regionBean.setLng(mlng);
              regionBean.setLat(mlat);
              uploadLocationToService(regionBean, locationCallBack);
            } else {
              if (locationCallBack != null) {
                locationCallBack.onGpsNoChange(mlat, mlng, regionBean.getCountryName(), regionBean.getStateName(), regionBean.getCityName(), regionBean.getCountryCode());
              }
            }
          }
        }
      }

    };
    // After the permission block, results are reported only from this listener, so nothing reaches
    // the callback until AlxLocationManager delivers a fix.
    AlxLocationManager.getInstance().getLocation(true, locationListener, MelvaFenApplication.getInstance());
  }


  /**
   * Degrees to radians; 180 becomes PI.
   */
  private static double rad(double d) {
    return d * Math.PI / 180.0;
  }

  /**
   * 回调
   */
  public interface LocationCallBack {

    /**
     * 上传成功
     */
    public void onGpsUploadSuccess(double mLat, double mLng, String country_name, String state_name, String city_name, String country_iso);

    /**
     * 误差不大，有权限
     */
    public void onGpsNoChange(double mLat, double mLng, String country_name, String state_name, String city_name, String country_iso);

    /**
     * 上传有误
     */
    public void onUploadNetFail(double mLat, double mLng, String country_name, String state_name, String city_name, String country_iso);

    /**
     * 未获取到有效位置
     */
    public void onNoneGps();

    /**
     * 地址翻译失败
     *
     * @param mLat
     * @param mLng
     * @param errorMsg
     */
    public void onGoogleNetFail(double mLat, double mLng, String errorMsg);

    /**
     * @param permission
     * @param systemBarUtilsRationale
     * @param isFrist                 #1 true true 需要弹框开启gps,   #2 true false 是否继续弹框提示并去开启gps权限 ,   #3 False FALSE 需要弹框开启gps,       #4 False true  gps定位权限弹框
     */
    public void onNoPermission(boolean permission, boolean systemBarUtilsRationale, boolean isFrist);
  }

  /**
   * One-shot answer for getRegionBean. onSuccess carries a region read from preferences, or an
   * empty new one from uploadGps. onFailure covers providers off, missing permission, an empty fix
   * and a failed lookup or upload.
   */
  public interface RegionListener {
    void onSuccess(RegionBean regionBean);

    void onFailure();

  }

  /**
   * Only fine location is requested; index 0 is also the permission the rationale checks look at.
   */
  private static final String[] PERMISSION_CHECKAPPGPSOPEN = new String[]{
          Manifest.permission.ACCESS_FINE_LOCATION};

  /**
   * Decides whether a fix needs a paid lookup. The daily cap is checked first. Then a complete
   * cached region with label, country, state and city and no mustRefreshing skips the lookup.
   * Otherwise a lookup runs when there is no label region, it lacks a country name or label, or
   * the fix is more than 2000 m from it.
   */
  private static boolean checkMustMapApi(boolean mustRefreshing, double googleLat, double googleLng) {
    int countMustMap = PreferenceUtils.getPrefInt(MelvaFenApplication.getInstance(),
            BaseSystemUtils.getYMD() + "SP_MustMapApi", 0);
    // Once six successful lookups are counted under today's key, every later call that day returns
    // false, even with mustRefreshing.
    if (countMustMap > 5) {
      FlurryAgent.logEvent("E1008_GPSRequest_MaxLimit");
      return false;
    }
    RegionBean fetchRegion = RegionPreferences.fetch();

    // mustRefreshing only gets past this check; a fix within 2000 m of the label region still
    // returns false below, so a forced refresh then reuses the cache and only forces the upload.
    if (fetchRegion == null || mustRefreshing
            || TextUtils.isEmpty(fetchRegion.getLabel())
            || TextUtils.isEmpty(fetchRegion.getCountryName())
            || TextUtils.isEmpty(fetchRegion.getStateName())
            || TextUtils.isEmpty(fetchRegion.getCityName())) {
      //城市等信息不全时继续判断是否请求地图接口

    } else {
      return false;
    }
    RegionBean mustMapRegon = RegionPreferences.fetchLableRegion();
    if (mustMapRegon == null) {
      return true;
    }
    if (TextUtils.isEmpty(mustMapRegon.getCountryName()) || TextUtils.isEmpty(mustMapRegon.getLabel())) {
      return true;
    } else {
      // Measured from the label region, not the main cache: a fix 1500 m away reuses the cached
      // names, one 2500 m away triggers a lookup.
      int distance = LocationCustomManager.getDistance(googleLng, googleLat, mustMapRegon.getLng(), mustMapRegon.getLat());
      if (distance > 2000) {
        //距离超过2000m 要更新下mapkey
        return true;
      } else {
        return false;
      }
    }

  }


  /**
   * Provider test alone, without the permission part of checkGpsOpen; getLocation uses it to
   * choose between asking for permission and opening settings.
   */
  private static boolean isDeviceGpsOpen() {
    LocationManager locationManager = (LocationManager) MelvaFenApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }


  /**
   * Picks credentials from two remote config JSON arrays, high and low; a null parse result counts
   * as an empty list.
   */
  private static HereCodeJson getHereAppId() {
    String herefmjson = FirebaseRemoteConfig.getInstance().getString("here_high_apikey");
    String herefmjson1 = FirebaseRemoteConfig.getInstance().getString("here_low_apikey");
    List<HereCodeJson> hereCodeJsonAlls = com.alibaba.fastjson.JSON.parseArray(herefmjson, HereCodeJson.class);
    List<HereCodeJson> hereCodeJsonAlls2 = com.alibaba.fastjson.JSON.parseArray(herefmjson1, HereCodeJson.class);
    if (hereCodeJsonAlls == null) {
      hereCodeJsonAlls = new ArrayList<>();
    }
    if (hereCodeJsonAlls2 == null) {
      hereCodeJsonAlls2 = new ArrayList<>();
    }
    // With two high keys and one low key the list holds 9 entries, so each high key is drawn with
    // probability 4/9 and the low key with 1/9.
    List<HereCodeJson> listHere = new ArrayList<>();
    // high 的 key 加四次，提高被随机选中的概率
    for (HereCodeJson hereCodeJson : hereCodeJsonAlls) {
      listHere.add(hereCodeJson);
      listHere.add(hereCodeJson);
      listHere.add(hereCodeJson);
      listHere.add(hereCodeJson);
    }
    for (HereCodeJson hereCodeJson : hereCodeJsonAlls2) {
      listHere.add(hereCodeJson);
    }

    FlurryAgent.logUploadHereEvent("listSize : " + listHere.size());
    String appId = PreferenceUtils.getPrefString(MelvaFenApplication.getInstance(),
            "HereAppId_v2", "");
    // A saved app id is kept while it still appears in either array; if remote config drops it, a
    // new pair is drawn and saved.
    if (!TextUtils.isEmpty(appId)) {
      for (HereCodeJson hereCodeJson : listHere) {
        if (appId.equals(hereCodeJson.getAppId())) {
          FlurryAgent.logUploadHereEvent("save apppId: " + hereCodeJson.getAppId());
          return hereCodeJson;
        }
      }
    }
    if (listHere.size() != 0) {
      // Math.random() returns values below 1, so index lies between 0 and size - 1.
      int index = (int) (Math.random() * (double) listHere.size());
      if (index == listHere.size()) {
        index--;
      }
      HereCodeJson hereCodeJson = listHere.get(index);
      PreferenceUtils.setPrefString(MelvaFenApplication.getInstance(),
              "HereAppId_v2", hereCodeJson.getAppId());
      FlurryAgent.logUploadHereEvent("random apppId: " + hereCodeJson.getAppId());
      return hereCodeJson;
    }
    // 没有配置时使用默认key
    HereCodeJson hereCodeJson = new HereCodeJson();
    // Reached when both arrays are empty, whatever id is saved; this pair is returned without
    // being saved, so a later call with configured keys draws and saves one of those.
    hereCodeJson.setAppId("YOUR_HERE_APP_ID");
    hereCodeJson.setAppCode("YOUR_HERE_APP_CODE");
    return hereCodeJson;

  }

  /**
   * One app id and app code pair, filled from the remote config JSON through its setters and sent
   * as the app_id and app_code query parameters.
   */
  public static class HereCodeJson {

    private String AppId;
    private String AppCode;

    public String getAppId() {
      return AppId;
    }

    public void setAppId(String appId) {
      AppId = appId;
    }

    public String getAppCode() {
      return AppCode;
    }

    public void setAppCode(String appCode) {
      AppCode = appCode;
    }
  }
}
