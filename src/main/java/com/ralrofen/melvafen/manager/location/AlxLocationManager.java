/*
 * Obtains the device position and keeps the best recent fix in the MyLocation singleton and in
 * SharedPreferences. getLocation and restartGPS lead to onCreateGPS, which uses the fused provider
 * from Google Play services when it is available. It starts AlxLocationService instead when Play
 * services are missing or no fused fix has arrived after 3 seconds, and after 8 seconds it falls
 * back to LocationCustomManager's last known location. The fused last location, onLocationResult
 * and that fallback all pass their fixes to recordLocation, which decides whether the cached fix
 * is replaced and then tells the single registered LocationListener. Several instance methods work
 * on the static manager rather than on this, so manager must be set before onCreateGPS runs.
 */
package com.ralrofen.melvafen.manager.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.utils.FlurryAgent;

import java.util.Timer;

import melvafen.mason.com.base.util.BaseSystemUtils;

public class AlxLocationManager extends LocationCallback {


	/**
	 * Intervals are in milliseconds and displacements in meters. The fast set builds the
	 * high-accuracy request, and the slow set is used only by createLowPowerLocationRequest.
	 */
	private static final int FATEST_INTERVAL = 5000;
	public static final  int FAST_UPDATE_INTERVAL = 20000;
	public static final  int FAST_DISPLACEMENT = 100;

	private static final int SLOW_UPDATE_INTERVAL = 60000;
	private static final int SLOW_INTERVAL = 30000;
	private static final int SLOW_DISPLACEMENT = 500;


	/**
	 * A fix is accepted only when its accuracy is strictly below this, so a fix reporting exactly
	 * 100 m is also discarded.
	 */
	private static final int MAX_deviation = 100;  //当Accuracy大于100时丢弃,Accuracy越小，精确度越高

	/**
	 * Shared instance that the callbacks and static helpers go through. stopGPS sets it back to
	 * null.
	 */
	public static AlxLocationManager manager;
	private Application context;

	public static final boolean autoChina = false;
	public static final boolean isDebugging = true;
	public static final boolean isGeoApp = false;
	public String dataJson;
	private Timer locationTimer;

	/**
	 * Creates the instance lazily. After stopGPS, a later call creates a fresh instance whose
	 * context and currentStatus start out null.
	 */
	public static AlxLocationManager getInstance()  {
		if (manager == null) {
			manager = new AlxLocationManager();
		}
		return manager;
	}

	public interface LocationListener {
		void onLocationChanged(Location location);
	}

	/**
	 * Only one listener is kept, and each getLocation call that does not return early replaces the
	 * previous one.
	 */
	LocationListener mlocationListener;
	/**
	 * 获取自己的位置
	 */
	public void getLocation(boolean config, LocationListener locationListener, Application context) {
		// With config true the cached MyLocation is released and a fresh fix is always sought.
		// With config false, a cached fix whose latitude and longitude are both non-zero is
		// delivered synchronously and no location work starts. A coordinate of exactly 0 counts as
		// no fix.
		if (config) {
			MyLocation.getInstance().release();
		} else {
			if (MyLocation.getInstance().latitude != 0 && MyLocation.getInstance().longitude != 0) {
				Location location = new Location("gps");
				location.setLatitude(MyLocation.getInstance().latitude);
				location.setLongitude(MyLocation.getInstance().longitude);
				locationListener.onLocationChanged(location);
				return;
			}
		}
        mlocationListener = locationListener;
        onCreateGPS(config, context);
	}

	/**
	 * 获取上次更新的GPS位置
	 */
	public Location getLastKnowLocation() {
		// Reads only the in-memory cache, never SharedPreferences, so after MyLocation is released
		// this returns null until a new fix is recorded.
		if (MyLocation.getInstance().latitude != 0 && MyLocation.getInstance().longitude != 0) {
			Location location = new Location("gps");
			location.setLatitude(MyLocation.getInstance().latitude);
			location.setLongitude(MyLocation.getInstance().longitude);
			Log.d("GPS_Load", "获取内存缓存坐标成功");
			return location;
		}
		return null;
	}

	private void safeStartServer() {
		try {
			// Any exception from starting the service is passed to FlurryAgent. Location then
			// depends on the fused provider and the 8-second fallback.
			manager.context.startService(new Intent(manager.context, AlxLocationService.class));
		} catch (Exception e) {
			FlurryAgent.logException(e);
		}
	}


	public void onCreateGPS(boolean config, Application context) {
		Log.i("GPS_Load", "准备开启gps");
		// config true marks the manager NOT_CONNECT, so both timed checks below treat it as still
		// waiting. With config false, a cached fix is reported to the listener right away while
		// the lookup continues.
		if (config) {
			manager.currentStatus = STATUS.NOT_CONNECT;
		} else if (mlocationListener != null) {
			if (MyLocation.getInstance().latitude != 0 && MyLocation.getInstance().longitude != 0) {
				Location location = new Location("gps");
				location.setLatitude(MyLocation.getInstance().latitude);
				location.setLongitude(MyLocation.getInstance().longitude);
				mlocationListener.onLocationChanged(location);
			}
		}
		// Stored before the Play services check because onConnectGooglePaly, safeStartServer and
		// pauseGPS all read manager.context.
		manager.context = context;
		boolean hasGooglePlayService = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
		if(hasGooglePlayService) {
			onConnectGooglePaly(config);
			BaseSystemUtils.executeMainThread(new Runnable() {
				@Override
				public void run() {
					// Runs 3000 ms later on the main thread. currentStatus leaves NOT_CONNECT only
					// in onLocationResult, so with config true the native service starts whenever
					// no fused result has arrived by then.
					if (manager == null || manager.context == null || manager.currentStatus == STATUS.NOT_CONNECT) {
						Log.i("GPS_Load", "该手机MapApi异步获取gps超时,使用Android原生获取");
						safeStartServer();
					}
				}
			}, 3000);
		} else {
			Log.i("GPS_Load", "该手机没有安装谷歌框架服务,使用Android原生获取");
			safeStartServer();
		}
		BaseSystemUtils.executeMainThread(new Runnable() {
			@Override
			public void run() {
				// Runs 8000 ms later if still waiting. The last known location is recorded, and
				// the listener receives the MyLocation coordinates, which match that location only
				// if recordLocation accepted it.
				if (manager == null || manager.context == null || manager.currentStatus == STATUS.NOT_CONNECT) {
					Log.i("GPS_Load", "该手机异步获取gps超时,使用LastKnowLocatiton");
					if(LocationCustomManager.getLastKnownLocation() == null) {
						Log.i("GPS_Load", "无法获取最后的地址");
						return;
					}
					recordLocation(context,LocationCustomManager.getLastKnownLocation().getLatitude()
							, LocationCustomManager.getLastKnownLocation().getLongitude() ,LocationCustomManager.getLastKnownLocation().getAccuracy());
					if (mlocationListener != null) {
						Location location = new Location("gps");
						location.setLatitude(MyLocation.getInstance().latitude);
						location.setLongitude(MyLocation.getInstance().longitude);
						mlocationListener.onLocationChanged(location);
					}
				}
			}
		}, 8000);
	}

	/**
	 * stopGPS clears the static manager, so this instance is put back as manager before
	 * onCreateGPS, which reads manager throughout. A restart always uses config true.
	 */
	public void restartGPS(Application context) {
		stopGPS();
		manager = this;
		onCreateGPS(true, context);
	}

	public static void stopGPS() {
		if (manager == null) {
			return;
		}

		// Updates are removed first, because pauseGPS needs manager.context, and only then is the
		// instance dropped.
		AlxLocationManager.pauseGPS();
		manager = null;
	}

	public static void pauseGPS() {
		Log.i("Alex","准备暂停GPS");
		if (manager == null) {
			return;
		}
		try {
			LocationServices.getFusedLocationProviderClient(manager.context)
					.removeLocationUpdates(manager);
		} catch (Exception e) {
			Log.i("GPS_Load", "暂停GPS出现异常", e);
		}
	}

	public enum STATUS {
		NOT_CONNECT,
		TRYING_FIRST,
		LOW_POWER,
		NOT_TRACK,
	}

	STATUS currentStatus;


	public void onConnectGooglePaly(boolean config) {
		Log.i("GPS_Load", "connect gps成功");
		// With config false, fused updates are requested only when getCurrentLocation reports no
		// cached fix. With config true they are always requested. Either way, the request is
		// skipped when neither fine nor coarse permission is granted, leaving only the timed
		// fallbacks.
		if (!config) {
			if (!getCurrentLocation()) {
				//如果获取不到需要第一次精确定位
				if (ActivityCompat.checkSelfPermission(manager.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(manager.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				LocationServices.getFusedLocationProviderClient(manager.context)
						.requestLocationUpdates(createFastLocationRequest(), this, Looper.getMainLooper());
			} else {
				Log.i("GPS_Load", "成功获取到了上次的经纬度，所以不进行追踪了");
			}
		} else {
			if (ActivityCompat.checkSelfPermission(manager.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(manager.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			LocationServices.getFusedLocationProviderClient(manager.context)
					.requestLocationUpdates(createFastLocationRequest(), this, Looper.getMainLooper());
		}
	}

	/**
	 * 成功获取上次获取的位置将返回TRUE
	 * @return
	 */
	public boolean getCurrentLocation() {
		// The result is read from MyLocation right after getLastLocation starts, before its
		// listener can run. It therefore reflects the fix cached before this call, and an accepted
		// last location arrives later through recordLocation.
		if (ActivityCompat.checkSelfPermission(manager.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(manager.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		LocationServices.getFusedLocationProviderClient(manager.context)
				.getLastLocation()
				.addOnCompleteListener(new OnCompleteListener<Location>() {
					@Override
					public void onComplete(@NonNull Task<Location> task) {
						if (!task.isSuccessful()) {
							return;
						}
						Location location = task.getResult();
						Log.i("GPS_Load", "得到last Location的gps是==" + location);
						if(location == null) {
							return;
						}
						double latitude = location.getLatitude();
						double longitude = location.getLongitude();
						double altitude = location.getAltitude();
						float accuracy = location.getAccuracy();
						Log.i("GPS_Load", "last Location的精度是" + location.getAccuracy());
						String provider = location.getProvider();
						location.getBearing();


						Log.i("GPS_Load",
								"获取last location成功，纬度==" + latitude + "  经度" + longitude + "  海拔" + altitude + "   传感器" + provider + "   速度" + location.getSpeed() + "精确度" + accuracy);

						// Uses the same acceptance rule as onLocationResult: accuracy 35.5 is
						// recorded, while 100 or 250 is dropped.
						if (location.getAccuracy() < MAX_deviation) {
							recordLocation(context, latitude, longitude, accuracy);
						} else {
							Log.i("GPS_Load", "精确度太低，放弃last Location");
						}
					}
				});
		return !(MyLocation.getInstance().latitude == 0 || MyLocation.getInstance().longitude == 0);
	}

	@Override
	public void onLocationResult(LocationResult locationResult) {
		super.onLocationResult(locationResult);
		// Leaving NOT_CONNECT here stops both timed fallbacks in onCreateGPS from acting. Removing
		// updates at once makes the fast request yield a single result.
		manager.currentStatus = STATUS.TRYING_FIRST;
		LocationServices.getFusedLocationProviderClient(manager.context).removeLocationUpdates(this);
		Location mCurrentLocation = locationResult.getLastLocation();

		Log.i("GPS_Load", "位置改变了" + mCurrentLocation);
		if(mCurrentLocation == null) {
			return;
		}
		if (mCurrentLocation.getAccuracy() < MAX_deviation) {
			recordLocation(context, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), mCurrentLocation.getAccuracy());
		} else {
			Log.i("Alex","精确度太低，准备放弃最新的位置");
		}

		if (!(mCurrentLocation.getAccuracy() > 50)) {
			LocationServices.getFusedLocationProviderClient(manager.context).removeLocationUpdates(this);
			Log.i("GPS_Load", "准备开启省电策略");
		}


	}


	/**
	 * Asks for updates about every 20 s, never faster than every 5 s, and only after 100 m of
	 * movement.
	 */
	private static LocationRequest createFastLocationRequest() {
		LocationRequest mLocationRequest = LocationRequest.create();

		// Sets the desired interval for active location updates. This interval is
		// inexact. You may not receive updates at all if no location sources are available, or
		// you may receive them slower than requested. You may also receive updates faster than
		// requested if other applications are requesting location at a faster interval.
		mLocationRequest.setInterval(FAST_UPDATE_INTERVAL);

		// Sets the fastest rate for active location updates. This interval is exact, and your
		// application will never receive updates faster than this value.
		mLocationRequest.setFastestInterval(FATEST_INTERVAL);

		//Sets the priority of the request
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		//Sets the smallest displacement in meters the user must move between location updates.
		mLocationRequest.setSmallestDisplacement(FAST_DISPLACEMENT);
		return mLocationRequest;
	}

	private static LocationRequest createLowPowerLocationRequest() {
		LocationRequest mLocationRequest = LocationRequest.create();

		// Sets the desired interval for active location updates. This interval is
		// inexact. You may not receive updates at all if no location sources are available, or
		// you may receive them slower than requested. You may also receive updates faster than
		// requested if other applications are requesting location at a faster interval.
		mLocationRequest.setInterval(SLOW_UPDATE_INTERVAL);

		// Sets the fastest rate for active location updates. This interval is exact, and your
		// application will never receive updates faster than this value.
		mLocationRequest.setFastestInterval(SLOW_INTERVAL);

		//Sets the priority of the request
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

		//Sets the smallest displacement in meters the user must move between location updates.
		mLocationRequest.setSmallestDisplacement(SLOW_DISPLACEMENT);
		return mLocationRequest;
	}

	/**
	 * Values are always written to SharedPreferences, even when the memory cache keeps its fix.
	 * The cache is kept when it was updated within 30000 ms and the new accuracy is larger. For
	 * example, a 20 m fix from 10 s ago survives a 40 m fix, but that 40 m fix replaces it after
	 * 31 s, and a 15 m fix replaces it at once. An updateTime of 0 means no fix yet, so the first
	 * fix is always taken, and only a replacement notifies the listener.
	 */
	public void recordLocation(Context context, double latitude, double longitude, float accuracy) {
		final String lastLocationRecordKey = "lastLocationRecord";
		SharedPreferences.Editor sharedPreferencesReader = context.getSharedPreferences(lastLocationRecordKey, Context.MODE_PRIVATE).edit();
		new MyLocation(latitude, longitude);
		sharedPreferencesReader.putString("latitude", String.valueOf(latitude));
		sharedPreferencesReader.putString("longitude", String.valueOf(longitude));
		sharedPreferencesReader.putFloat("accuracy", accuracy);
		sharedPreferencesReader.apply();
		Log.i("GPS_Load", "最终经过火星转换的结果是latitude=" + latitude + "   longitude=" + longitude + "   accuracy=" + accuracy);
		MyLocation myM = MyLocation.getInstance();
		if (myM.updateTime != 0 && System.currentTimeMillis() - myM.updateTime <= 30000 //30秒内
				&&
				!(accuracy <= myM.accuracy) //新的精确度更差
				) {
			Log.i("GPS_Load", "本次位置获取不精确，放弃");
		} else {
			//覆盖当次缓存信息
			myM.latitude = latitude;
			myM.longitude = longitude;
			myM.accuracy = accuracy;
			myM.updateTime = System.currentTimeMillis();
			//通知界面
			if (mlocationListener != null) {
				Location location1 = new Location("gps");
				location1.setLatitude(MyLocation.getInstance().latitude);
				location1.setLongitude(MyLocation.getInstance().longitude);
				mlocationListener.onLocationChanged(location1);
			}
		}
	}

	/**
	 * Returns null when either stored string is empty, as before anything was saved. Index 0 holds
	 * latitude and index 1 longitude. If parsing fails, entries not yet parsed stay -1, so a bad
	 * longitude yields {latitude, -1}. The accuracy, defaulting to 9999, is only logged.
	 */
	public static double[] getOldLocation(Context context) {
		final String lastLocationRecordKey = "lastLocationRecord";
		SharedPreferences sharedPreferences;
		sharedPreferences = context.getSharedPreferences(lastLocationRecordKey, Context.MODE_PRIVATE);


		String lastLatitude = sharedPreferences.getString("latitude", "");
		String lastLongitude = sharedPreferences.getString("longitude", "");
		float accuracy = sharedPreferences.getFloat("accuracy", 9999);
		Log.i("GPS_Load", "SP里的精确度" + accuracy);
		if (lastLatitude.length() == 0 || lastLongitude.length() == 0) {
			return null;
		}
		double[] lonLat = {-1, -1};
		try {
			lonLat[0] = new Double(lastLatitude);
			lonLat[1] = new Double(lastLongitude);
		} catch (Exception e) {
			Log.i("GPS_Load", "解析经纬度出现异常", e);
		}
		return lonLat;
	}

}
