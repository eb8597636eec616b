package com.ralrofen.melvafen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.firebase.FirebaseApp;
import com.ralrofen.RoboApp;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.bean.JSONBean;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.EventManager;
import gtq.com.im.IMKernel;
import gtq.com.im.image.GImageLoader;
import gtq.com.im.image.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The old native app's Application: keeps the instance, the main-thread handler, the open
 * activities (in start order), the server-time offset and the screen size, and starts what the
 * app's screens and runners rely on: the image loaders (Fresco, and the app's provider behind
 * GImageLoader), the event runners of AndroidEventManager, the IM kernel's modules and the
 * dictionary. The CC components are found by the CC bus itself on their first call.
 */
public class MelvaFenApplication extends RoboApp {

    private static final String TAG = "MelvaFenApplication";

    /** The app's image provider behind GImageLoader. */
    private static final String IMAGE_LOADER_PROVIDER = "com.ralrofen.im.WImageLoaderProvider";

    /** 1 once the app went through its start (SplashActivity); anything else makes screens restart it. */
    public static int APP_STATUS = 0;

    private static MelvaFenApplication instance;
    private static Handler handler;
    /** The IM kernel lives as long as the process, so its modules are registered once. */
    private static boolean imModulesRegistered;

    private final List<Activity> activities = new ArrayList<>();
    /** Server time minus device time, in milliseconds. */
    private long severTimeOffset;
    private int widthW;
    private int widthH;
    private int statusBarH;

    public static MelvaFenApplication getInstance() {
        return instance;
    }

    public static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new ActivityTracker());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        widthW = dm.widthPixels;
        widthH = dm.heightPixels;
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarH = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // the Firebase app of the app's resources (google_app_id), which Firebase's init provider starts
        // on a device; this host starts no providers
        FirebaseApp.initializeApp(this);
        initImageLoaders();
        registerEventRunners();
        registerIMModules();
        JSONBean.init();
    }

    /** The IM modules that start when a user signs in (IMKernel.login) and stop on sign-out. */
    private static synchronized void registerIMModules() {
        if (!imModulesRegistered) {
            imModulesRegistered = true;
            IMKernel.getInstance().registerModule(RConversationManager.class);
            IMKernel.getInstance().registerModule(WCardProvider.class);
        }
    }

    private void initImageLoaders() {
        if (getApplicationInfo().nativeLibraryDir == null) {
            // A host without a native library folder (the JVM): SoLoader then loads through the
            // system library path instead of scanning the app's folders.
            SoLoader.setInTestMode();
        }
        Fresco.initialize(this);
        Object provider = newInstance(IMAGE_LOADER_PROVIDER);
        if (provider instanceof ImageLoaderProvider) {
            GImageLoader.setImageLoaderProvider((ImageLoaderProvider) provider);
        }
    }

    /**
     * The runner of each event the app pushes (its class by name, so that a runner left out of a
     * partial build only drops its own event).
     */
    static Object[][] eventRunners() {
        return new Object[][]{
                {EventCode.Get_User_Profile, "com.ralrofen.event.runner.UserProfileRunner"},
                {EventCode.Get_Login_Coin, "com.ralrofen.event.runner.GetLoginCoinRunner"},
                {EventCode.Get_Marketing_Campaign, "com.ralrofen.event.runner.GetMarketingCampaignRunner"},
                {EventCode.getFestivalSignIn, "com.ralrofen.event.runner.FestivalSignInRunner"},
                {EventCode.getFestival, "com.ralrofen.wooplusmvvm.webevent.FestivalEventRunner"},
                {EventCode.PostWish, "com.ralrofen.event.runner.PostWishRunner"},
                {EventCode.PAY_VIP, "com.ralrofen.event.runner.PayVipRunner"},
                {EventCode.User_Approve, "com.ralrofen.event.runner.RestoreBan24Runner"},
                {EventCode.Delete_Conversation, "com.ralrofen.event.runner.DeleteConversationRunner"},
                {EventCode.Update_Conversion, "com.ralrofen.event.runner.UpdateConversiconRunner"},
                {EventCode.User_Helper, "com.ralrofen.event.runner.UserHelperRunner"},
                {EventCode.Get_Unread_Count, "com.ralrofen.event.runner.GetConversationTotalCount"},
                {EventCode.Recive_Rong_Message, "com.ralrofen.event.runner.ReciveRongMessageRunner"},
                {EventCode.Check_Egg_User_Recommen, "com.ralrofen.event.runner.CheckEggUserRecommendRunner"},
                {EventCode.Log_Conversation, "com.ralrofen.event.runner.LogConversationRunner"},
        };
    }

    private void registerEventRunners() {
        AndroidEventManager manager = AndroidEventManager.getInstance();
        for (Object[] entry : eventRunners()) {
            Object runner = newInstance((String) entry[1]);
            if (runner instanceof EventManager.OnEventRunner) {
                manager.registerEventRunner((Integer) entry[0], (EventManager.OnEventRunner) runner);
            }
        }
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Throwable e) {
            Log.w(TAG, "not in the build: " + className);
            return null;
        }
    }

    /** The name of the process this code runs in (the package name in the main process). */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    /**
     * The app was entered past its start (after the process was killed in the background): close
     * every screen and start again from the launcher activity.
     */
    public static void reInitApp() {
        MelvaFenApplication app = getInstance();
        if (app == null) {
            return;
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        app.finishAllActivity();
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            app.startActivity(intent);
        }
    }

    /**
     * Marks the first start after install; returns true only for that first start.
     */
    public boolean checkIsFirstRegister() {
        android.content.SharedPreferences sp = getSharedPreferences("melvafen_app", MODE_PRIVATE);
        if (sp.getBoolean("first_register_checked", false)) {
            return false;
        }
        sp.edit().putBoolean("first_register_checked", true).apply();
        return true;
    }

    /** The screen on top, or null when none is open. */
    public Activity currentActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /** A copy of the open screens, oldest first, so callers may finish screens while they walk it. */
    public List<Activity> getActivityes() {
        synchronized (activities) {
            return new ArrayList<>(activities);
        }
    }

    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (activities) {
            activities.remove(activity);
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        for (Activity activity : getActivityes()) {
            finishActivity(activity);
        }
    }

    /** Leaves the app the normal way: every screen closes and the start state is reset. */
    public void AppExitNormal() {
        finishAllActivity();
        APP_STATUS = 0;
    }

    /** The server's clock in milliseconds, from the last server time the app was given. */
    public long getSever_time() {
        return System.currentTimeMillis() + severTimeOffset;
    }

    public void setSeverTime(long severTimeMillis) {
        severTimeOffset = severTimeMillis - System.currentTimeMillis();
    }

    public int getWidthW() {
        return widthW;
    }

    public int getWidthH() {
        return widthH;
    }

    public int getStatusBarH() {
        return statusBarH;
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                activities.remove(activity);
                activities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (activities) {
                if (activities.remove(activity)) {
                    activities.add(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
            }
        }
    }
}
