/*
 * Fetches search results, visitor pokes, unread visitor counts and gift details from the HTTP API,
 * and reads integer settings from Firebase Remote Config. Each request is built as RequestParams
 * and sent through HttpFactroy, and its JSON reply is parsed into beans that go to the
 * MvvmDataSource callback passed in. Remote Config defaults are loaded and a fetch is started when
 * the repository is constructed; getIntRemoteConfig reads the activated values later. The visitor
 * paging cursor last_poke_id lives in the instance between calls, so paging works through one
 * shared instance. Session and cache calls here return empty values or do nothing.
 */
package com.ralrofen.wooplusmvvm.data.user.source.remote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MyGiftBean;
import com.ralrofen.melvafen.bean.MyGiftsBean;
import com.ralrofen.melvafen.bean.PokeBean;
import com.ralrofen.melvafen.bean.PokeJsonBean;
import com.ralrofen.melvafen.bean.SearchListBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.sharedpreferences.RegionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.wooplusmvp.RecentMessage.queue.data.Poke;
import com.ralrofen.wooplusmvvm.chat.vistor.UnreadVisitorJSON;
import com.ralrofen.wooplusmvvm.chat.vistor.VistorJSON;
import com.ralrofen.wooplusmvvm.data.MvvmDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lombok.NonNull;

import melvafen.mason.com.base.bean.RegionBean;

public class RemoteRepository implements MvvmDataSource {

    private static final String TAG = "RemoteRepository";

    public static final int GENDER_MAN=1;
    public static final int GENDER_WOMAN=2;


    private static RemoteRepository INSTANCE = null;

    /**
     * Creates the shared instance on the first call. The constructor is also public, and each new
     * object starts its own config fetch and keeps its own paging cursor.
     */
    public static RemoteRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RemoteRepository();
        }
        return INSTANCE;
    }

    public RemoteRepository(){
        try{
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // Defaults from the firebase_config XML resource apply until a fetch is activated, so
            // keys listed there resolve before any fetch succeeds.
            remoteConfig.setDefaults(R.xml.firebase_config);
            boolean developerMode = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
            // Cache expiration is in seconds. A value of 0 in developer mode forces a fresh fetch;
            // otherwise values up to 3600 s (one hour) old are reused.
            long cacheExpiration = developerMode ? 0 : 3600;
            remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Fetched values take effect only after activateFetched, which
                                // runs only when the fetch succeeded; a failed fetch leaves the
                                // previous values active.
                                FirebaseRemoteConfig.getInstance().activateFetched();
                            }
                        }
                    });

        }catch (Exception e){
            // Any exception while setting up Remote Config is logged and swallowed, so
            // construction still completes.
            FlurryAgent.logException(e);
        }
    }

    @Override
    public void refreshSearchItem() {

    }

    @Override
    public void clearSearchCaches() {

    }

    /**
     * Treats null, empty and "-1" as "no filter". For example, distance "-1" leaves the distance
     * parameter out of the request, while "50" sends it.
     */
    private boolean paramIsAvailable(String param) {
        if (TextUtils.isEmpty(param))
            return false;
        else
            return !param.equals("-1");
    }

    @Override
    public void getNewSearchItems(String page, String prefer_gender, double latitude, double longitude, String country_iso, String country_limit, String purchase_limited_membership, String match_gender, String min_age, String max_age, String location_type, String region_country, String region_state, String distance, String select, String ethnicity, @android.support.annotation.NonNull final LoadSearchItemCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", "" + page);
        RegionBean regionBean = RegionPreferences.fetchCardIpRegion();
        if (regionBean == null)
            regionBean = new RegionBean();
        // Both coordinates must be non-zero to be used. Latitude 0 with longitude 12.5 falls back
        // to the stored card IP region's lat and lng, which come from an empty RegionBean when
        // nothing is stored.
        if (latitude != 0 && longitude != 0) {
            params.addBodyParameter("latitude", "" + latitude);
            params.addBodyParameter("longitude", "" + longitude);
        } else {
            params.addBodyParameter("latitude", "" + regionBean.getLat());
            params.addBodyParameter("longitude", "" + regionBean.getLng());
        }
        // The country comes from the argument first, then the stored region's country code, then
        // the device locale's country.
        if (!TextUtils.isEmpty(country_iso)) {
            params.addBodyParameter("country_iso", country_iso);
        } else if (TextUtils.isEmpty(regionBean.getCountryCode())) {
            params.addBodyParameter("country_iso", Locale.getDefault().getCountry());
        } else {
            params.addBodyParameter("country_iso", regionBean.getCountryCode());
        }
        if (paramIsAvailable(country_limit)) {
            params.addBodyParameter("country_limit", country_limit);
        }
        if (paramIsAvailable(purchase_limited_membership)) {
            // The purchase_limited_membership argument is sent under the key "purchase_vip_today".
            params.addBodyParameter("purchase_vip_today", purchase_limited_membership);
        }
        // These three are sent every time, without the paramIsAvailable check.
        params.addBodyParameter("match_gender", match_gender);
        params.addBodyParameter("min_age", min_age);
        params.addBodyParameter("max_age", max_age);
        if (paramIsAvailable(location_type)) {
            params.addBodyParameter("location_type", location_type);
        }
        if (paramIsAvailable(region_country)) {
            params.addBodyParameter("region_country", region_country);
        }
        if (paramIsAvailable(region_state)) {
            params.addBodyParameter("region_state", region_state);
        }
        if (paramIsAvailable(distance)) {
            params.addBodyParameter("distance", distance);
        }
        if (paramIsAvailable(select)) {
            params.addBodyParameter("select", select);
        }
        if (paramIsAvailable(ethnicity)) {
            params.addBodyParameter("ethnicity", ethnicity);
        }
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.POST, HttpConstant.new_search, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                SearchListBean bean= JSONObject.parseObject(json, SearchListBean.class);
                // When data is present, the list is delivered first and noMore follows only if the
                // server reports no further pages. A reply without data counts as no data.
                if(bean.getData()!=null){
                    callback.onSearchItemLoaded(bean.getData().getList());
                    if(!bean.getData().isMore()){
                        callback.noMore();
                    }
                }else{
                    callback.onDataNotAvailable();
                }
            }
            @Override
            public boolean autoShowError() {
                // Each request in this class returns false here, and its failures reach the caller
                // through the callback's onDataNotAvailable or not at all.
                return false;
            }

            @Override
            public void onError(@android.support.annotation.NonNull ErrorBean errorBean) {
                callback.onDataNotAvailable();
            }
        });

    }

    @Override
    public void getSearchItem(@android.support.annotation.NonNull String item_id, @android.support.annotation.NonNull LoadSearchItemCallback callback) {
        callback.onDataNotAvailable();
    }

    @Override
    public String getToken() {
        // The remote side holds no session, so the token is null and isUserVip is false;
        // LocalRepository reads these from the session instead.
        return null;
    }

    @Override
    public boolean isUserVip() {
        return false;
    }

    @Override
    public void loadVisitor(long has_more, @android.support.annotation.NonNull LoadUserItemCallback callback) {
        callback.onDataNotAvailable();
    }

    /**
     * Paging cursor: the id of the last poke from the latest successful load, sent as last_id on
     * the next page request.
     */
    String last_poke_id;

    @Override
    public void loadVisitor(String user_id, long has_more, @android.support.annotation.NonNull final LoadUserItemCallback loadUserItemCallback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        // The first page is requested with has_more 0 and sends no last_id. If the previous reply
        // ended with poke id p20, a call with has_more 1 sends last_id=p20.
        if (has_more != 0 && !TextUtils.isEmpty(last_poke_id)) {
            params.addQueryStringParameter("last_id", last_poke_id);
        }
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.poke, params, new RequestCustomCallBack<String>() {
            @Override
            public boolean autoShowError() {
                return false;
            }

            @Override
            public void onSuccess(String json) {
                PokeJsonBean pokeJsonBean = JSON.parseObject(json, PokeJsonBean.class);
                List<Object> list = new ArrayList<Object>();
                // Each poke becomes a VisitorBean holding the sender's name and id, the poke
                // message as wording, and its creation time as updated_at.
                for (PokeBean pokeBean : pokeJsonBean.getPokes()) {
                    VistorJSON.VisitorBean bean = new VistorJSON.VisitorBean();
                    VistorJSON.VisitorBean.Visitor visitor = new VistorJSON.VisitorBean.Visitor();
                    visitor.setName(pokeBean.getUser().getDisplay_name());
                    bean.setVisitor_id(pokeBean.getUser().getUser_id());
                    bean.setWording(pokeBean.getMessage());
                    bean.setUpdated_at(pokeBean.getCreated_at());
                    bean.setVisitor(visitor);
                    list.add(bean);
                }
                // The cursor moves only when the page held pokes, so an empty page keeps the old
                // cursor.
                if (pokeJsonBean.getPokes().size() > 0) {
                    last_poke_id = pokeJsonBean.getPokes().get(pokeJsonBean.getPokes().size() - 1).getId();
                }
                // Any value of more other than 1 ends paging, and noMore is called before the list
                // is delivered.
                if (pokeJsonBean.getMore() != 1) {
                    loadUserItemCallback.noMore();
                }
                loadUserItemCallback.onUserItemLoaded(list);
            }

            @Override
            public void onError(@android.support.annotation.NonNull ErrorBean errorBean) {
                loadUserItemCallback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void saveLastReadVisitorTime(long last_read_time) {
        //no cache
    }

    @Override
    public long getLastReadVisitorTime() {
        //no cache
        return 0;
    }

    @Override
    public void loadUnreadVisitor(@android.support.annotation.NonNull LoadUnreadVisitorCallback callback) {
    }

    @Override
    public void loadUnreadVisitor(String user_id, @android.support.annotation.NonNull final LoadUnreadVisitorCallback loadUnreadVisitorCallback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.poke_unread, params, new RequestCustomCallBack<String>() {
            @Override
            public boolean autoShowError() {
                return false;
            }

            @Override
            public void onSuccess(String json) {
                // An empty reply produces no callback at all.
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    Poke poke = null;
                    try {
                        poke = gson.fromJson(json, Poke.class);
                    } catch (Exception e) {
                        // Unparseable JSON is read as zero unread visitors instead of failing.
                        poke = new Poke();
                        poke.setCount(0);
                    }
                    UnreadVisitorJSON.DataBean dataBean = new UnreadVisitorJSON.DataBean();
                    // Only the count is filled in, and it is passed on as total_visited_times.
                    dataBean.setTotal_visited_times(poke.getCount());
                    loadUnreadVisitorCallback.onUserItemLoaded(dataBean);
                }
            }

            @Override
            public void onError(@android.support.annotation.NonNull ErrorBean errorBean) {
                super.onError(errorBean);
            }
        });
    }

    @Override
    public void loadTopAdmirers(@android.support.annotation.NonNull LoadUserItemCallback callback) {
        //no cache

    }

    @Override
    public void saveGiftData(String user_id, String url, String content) {
        //no cache
    }

    @Override
    public void getGiftData(String profile_id, @android.support.annotation.NonNull final LoadGiftCallback loadGiftCallback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addQueryStringParameter("sender_id", profile_id);
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_gift, params, new RequestCustomCallBack<String>() {
            @Override
            public boolean autoShowError() {
                return false;
            }

            @Override
            public void onSuccess(String json) {
                MyGiftsBean myGiftsBean = JSONObject.parseObject(json, MyGiftsBean.class);
                // Only the first entry in user_gifts is used, giving its commodity image url and
                // its gift words; a null or empty list gives no callback.
                if (myGiftsBean != null && myGiftsBean.getUser_gifts() != null && myGiftsBean.getUser_gifts().size() > 0) {
                    String image_url = myGiftsBean.getUser_gifts().get(0).getCommodity().getImage_url();
                    String gift_content = myGiftsBean.getUser_gifts().get(0).getGift_words();
                    loadGiftCallback.onGiftLoaded(image_url, gift_content);
                }
            }
        });
    }

    @Override
    public int getIntRemoteConfig(String config) {
        try {
            // Config values are stored as strings and parsed here. "5" gives 5, while a
            // non-numeric value makes parsing throw and 1 is returned instead.
            return Integer.valueOf(FirebaseRemoteConfig.getInstance().getString(config));
        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    public long getSeverTime() {
        return MelvaFenApplication.getInstance().getSever_time();
    }
}
