/*
 * Decides whether the logged-in user's cached profile is incomplete and, if so, opens a screen to
 * complete it. initQuestion fetches the profile from the server and caches it in
 * UserProfilePreferences when nothing is cached yet. questionOrInviteFriends reads that cache,
 * loads weights from the bundled profile_questions.json asset, and picks an improve-info screen or
 * a text-edit screen. isNeedAlert, isNeedEdit and isCompleteProfile classify the cached profile
 * with the same field checks.
 */
package com.ralrofen.melvafen.manager;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.InfoEditActivity;
import com.ralrofen.melvafen.activity.InfoImproveActivity;
import com.ralrofen.melvafen.bean.QuestionField;
import com.ralrofen.melvafen.bean.QuestionJsonBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.sharedpreferences.UserProfilePreferences;
import com.ralrofen.melvafen.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Random;

public class QuestionManager {

    public static void initQuestion(){
        // Requests the profile only when a session exists and no profile is cached yet.
        if((SessionBean.getSessionBean() == null)||(UserProfilePreferences.fetch()!=null)){
            return;
        }
        if(UserProfilePreferences.fetch()!=null){
            return;
        }
        RequestParams params = new RequestParams();
        // The session token is sent as a query parameter of the GET request.
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());

        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.profile, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The response body is parsed with fastjson straight into the profile bean and
                // cached, so later checks read it without network access.
                UserProfileItemBean itemBean = JSONObject.parseObject(s,UserProfileItemBean.class);
                UserProfilePreferences.store(itemBean);
            }

            @Override
            public boolean autoShowError() {
                return true;
            }
        });
    }

    public static QuestionJsonBean loadData(){
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        try {
            // The asset is read as UTF-8, and its lines are joined without line breaks, which JSON
            // parsing doesn't need.
            inputStream = MelvaFenApplication.getInstance().getAssets().open("profile_questions.json");
            inputStreamReader=new InputStreamReader(inputStream,"utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return JSONObject.parseObject(sb.toString(),QuestionJsonBean.class);
    }

    /**
     * Linear search for the first entry whose field equals key; returns that entry's power, or 0
     * when none matches. key must be non-null because equals is called on it.
     */
    public static int getPower(List<QuestionField> questionFieldList , String key){
        for(int i=0;i<questionFieldList.size();i++){
            QuestionField questionField = questionFieldList.get(i);
            if(key.equals(questionField.getField())){
                return questionField.getPower();
            }
        }
        return 0;
    }

    public static boolean questionOrInviteFriends(){
        boolean isNeedAlert = false;
        boolean isNeedEdit = false;
        QuestionJsonBean questionJsonBean = null;
        UserProfileItemBean itemBean = UserProfilePreferences.fetch();
        // The question JSON is loaded only when at least one check fails, and at most once, since
        // the second load is skipped if the first already ran.
        isNeedEdit = isNeedEdit(itemBean);
        if(isNeedEdit){
            questionJsonBean = loadData();
        }
        isNeedAlert = isNeedAlert(itemBean);
        if((isNeedAlert)&&(questionJsonBean==null)){
            questionJsonBean = loadData();
        }
        if(itemBean!=null) {

            if ((isNeedAlert == true) || (isNeedEdit == true)) {
                // The upper bound is the sum of the powers of the failing groups. Random.nextInt
                // throws IllegalArgumentException if that sum is 0 or less.
                Random random = new Random();
                int randomIntegermax = 0;
                if (isNeedAlert) {
                    randomIntegermax += questionJsonBean.getProfile_questions().getAlternative_fields().getPower();
                }
                if (isNeedEdit) {
                    randomIntegermax += questionJsonBean.getProfile_questions().getTextabout_fields().getPower();
                }
                if ((isNeedAlert == true) && (isNeedEdit == true)) {
                    // nextInt returns 0 to max-1, compared with <= against the alternative power.
                    // Example: alternative 3 and text 2 give max 5; draws 0–3 (four of five) open
                    // InfoImproveActivity and only 4 opens InfoEditActivity.
                    if (random.nextInt(randomIntegermax) <= questionJsonBean.getProfile_questions().getAlternative_fields().getPower()) {
                        // 去问天问地
                        Intent intent = new Intent(MelvaFenApplication.getInstance(), InfoImproveActivity.class);
                        // Started from the application's current activity, not from a
                        // caller-supplied context.
                        MelvaFenApplication.getInstance().currentActivity().startActivity(intent);
                    } else {
                        // 去写工工整整的字
                        Intent intent = new Intent(MelvaFenApplication.getInstance(), InfoEditActivity.class);
                        // The extra "intent_info_edit_from" set to 1 is passed to
                        // InfoEditActivity.
                        intent.putExtra("intent_info_edit_from",1);
                        MelvaFenApplication.getInstance().currentActivity().startActivity(intent);
                    }
                } else if (isNeedAlert) {
                    // 去问天问地
                    Intent intent = new Intent(MelvaFenApplication.getInstance(), InfoImproveActivity.class);
                    MelvaFenApplication.getInstance().currentActivity().startActivity(intent);
                } else if (isNeedEdit) {
                    // 去写工工整整的字
                    Intent intent = new Intent(MelvaFenApplication.getInstance(), InfoEditActivity.class);
                    intent.putExtra("intent_info_edit_from",1);
                    MelvaFenApplication.getInstance().currentActivity().startActivity(intent);
                }
            } else {
                // 去邀请
            }
        }
        // Returns false when no profile is cached, because both checks return false for null.
        return isNeedAlert || isNeedEdit;
    }

    /**
     * True when about_me or never_do is empty by Utils.isEmpty; a null bean gives false.
     */
    public static boolean isNeedEdit(UserProfileItemBean itemBean){
        if(itemBean!=null) {
            if ((Utils.isEmpty(itemBean.getAbout_me()) == true) || (Utils.isEmpty(itemBean.getNever_do()) == true)) {
               return true;
            }
        }
        return false;
    }

    public static boolean isNeedAlert(UserProfileItemBean itemBean){
        if(itemBean!=null) {

            // Any one of these makes the profile incomplete: no interests (null or empty list), or
            // any listed attribute empty by Utils.isProfileEmpty.
            if ((itemBean.getInterests() == null || itemBean.getInterests().size() == 0)
                    || Utils.isProfileEmpty(itemBean.getHeight()) == true
                    || Utils.isProfileEmpty(itemBean.getOccupation()) == true
                    || Utils.isProfileEmpty(itemBean.getReligion()) == true
                    || Utils.isProfileEmpty(itemBean.getSmoking()) == true
                    || Utils.isProfileEmpty(itemBean.getDrinking()) == true
                    || Utils.isProfileEmpty(itemBean.getEthnicity()) == true
                    || Utils.isProfileEmpty(itemBean.getChildren()) == true
                    || Utils.isProfileEmpty(itemBean.getAnnual_income()) == true

                    ) {

                return true;
            }
        }
        return false;
    }

    public static boolean isCompleteProfile(){
        // With no cached profile both checks return false, so a missing profile counts as complete
        // here.
        UserProfileItemBean itemBean = UserProfilePreferences.fetch();
        if (isNeedAlert(itemBean)) return false;
        if (isNeedEdit(itemBean)) return false;
        return true;
    }





}
