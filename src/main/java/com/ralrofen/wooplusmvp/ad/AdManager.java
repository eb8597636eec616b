/*
 * Holds app-wide ad settings as an eagerly created singleton. Its constructor applies Firebase
 * Remote Config defaults and starts a fetch that activates the new values if it succeeds. It then
 * reads the stored "show_ad" preference into a field. The getters return a fixed ad unit id string
 * for each screen. storeShow writes the same preference key that the constructor reads, but that
 * field is read only once, at construction.
 */
package com.ralrofen.wooplusmvp.ad;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;

import java.util.HashMap;

import lombok.NonNull;

public class AdManager {
    private static final String TAG = "AdManager";
    /**
     * Created when the class is initialised, so the constructor's Remote Config fetch starts on
     * the first reference to AdManager.
     */
    private static AdManager INSTANCE = new AdManager();

    private int currentChatAd = 1;
    private int currentLikesAd = 1;
    private int currentMomentAd = 1;
    private int currentSearchAd = 1;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Persists the flag under "show_ad"; the show field keeps the value read at construction and
     * is not refreshed by this call.
     */
    public void storeShow(boolean show) {
        PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(), "show_ad", show);

    }

    HashMap<Integer, String> mapChatpositon2ChatAd = new HashMap<>();
    /**
     * Returns the same id for every position, because the position argument never affects the
     * result.
     */
    public String getNextChatAd(int position) {

        return "ca-app-pub-0000000000000000/0000000000";
    }

    public String getNextSearchAd() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    public String getNextMomentAd() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    public String getNextLikesAd() {
        return "ca-app-pub-0000000000000000/0000000000";
    }
    public String getChatMarginAd(){
        return "ca-app-pub-0000000000000000/0000000000";
    }
    boolean show = true;
    /**
     * Ads are currently always disabled.
     * @return false
     */
    public boolean showAd() {
        return false;
    }

    private AdManager() {

        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setDefaults(R.xml.firebase_config);

            // Cache expiry in seconds: 0 in developer mode, so every fetch reaches the server;
            // otherwise 3600, so a fetch within an hour of the last one is served from cache.
            long cacheExpiration = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 3600L;
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task == null) throw new NullPointerException("task");
                    if (task.isSuccessful()) {
                        // These reads run before activateFetched, so they log the values that were
                        // active before this fetch.
                        Log.d(TAG, "onComplete: " + FirebaseRemoteConfig.getInstance().getString("show_ad"));
                        Log.d(TAG, "register_state: " + FirebaseRemoteConfig.getInstance().getString("register_state"));
                        // Makes the fetched values visible to later getString calls; a failed
                        // fetch leaves the defaults or earlier values in place.
                        FirebaseRemoteConfig.getInstance().activateFetched();
                    }
                }
            });

        } catch (Exception e) {
            // Any setup failure is only reported, so construction still completes and the
            // preference below is still read.
            FlurryAgent.logException(e);
        }

        // Defaults to false when the preference has never been stored.
        show = PreferenceUtils.getAppPrefBoolean(MelvaFenApplication.getInstance(), "show_ad", false);
    }

}
