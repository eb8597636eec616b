/*
 * Keeps a server-provided dictionary in sync and turns stored ids and keys into display text.
 * checkDictionary asks the server for the update time of dictionary.json and compares it with the
 * stored time; when they differ, downloadDictionary saves the new content and time, re-runs
 * JSONBean.init() and reassigns the cached interest list. The interest helpers sort, split and
 * look up ids in a two-level tree of interest groups whose children carry an iid and a name. The
 * profile attribute getters map keys to text, with "-" as the fallback.
 */
package com.ralrofen.melvafen.manager;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.bean.BodyShapeBean;
import com.ralrofen.melvafen.bean.BodyTypeBean;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.sharedpreferences.DictionaryPreferences;
import com.ralrofen.melvafen.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DictionaryManager {

    /**
     * Assigned when the class initializes and again after a downloaded dictionary is reloaded.
     * The name lookups below read this list, not a
     * fresh JSONBean.getJSONBean() result.
     */
    private static List<InterestsBean> interestsBeans= JSONBean.getJSONBean().getInterests();

    /**
     * 检查服务器字典更新时间,不一致则重新下载
     */
    public static void checkDictionary(){
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("filename","dictionary.json");

        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.checkupdate_file, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject j=JSONObject.parseObject(s);
                String serWebtime=j.getString("updated_at");
                String localtime=DictionaryPreferences.getLastTime();
                // A null local time (nothing downloaded yet) or any string difference triggers a
                // download; the times are not compared by order, so an older server time also
                // triggers one.
                if (localtime==null||!localtime.equals(serWebtime))
                    downloadDictionary(serWebtime);
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        },false);

    }

    /**
     * The server time is carried through and saved only after the body arrives, so a failed
     * download leaves the old time stored and the next check tries again.
     */
    private static void downloadDictionary(final String time){
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.dictionary, null, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The content is saved before its time, so a stored time always belongs to content
                // that was saved with it.
                DictionaryPreferences.saveDictionary(s);
                DictionaryPreferences.saveDictionaryTime(time);
                //尝试重新加载
                JSONBean.init();
                // Reassigned after init so getInterestsStr, getInterests and getInterestsBeans
                // read the reloaded groups.
                interestsBeans=JSONBean.getJSONBean().getInterests();
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }


    /**
     * Every id must parse as an int, or Integer.parseInt throws. The ids are sorted ascending, and
     * those found in the first interest group are moved to the front, with ascending order kept in
     * both parts. Example: ["12","3","40"] with only 40 in group one sorts to [3,12,40], getSort
     * gives [40], removeAll leaves [3,12], and the result is [40,3,12].
     */
    public static List<String> initInterstStrings(List<String> interests){
        if (interests==null)
            return new ArrayList<>();
        String[] s = interests.toArray(new String[interests.size()]);
        int[] sInt=new int[s.length];
        for (int i=0;i<sInt.length;i++){
            sInt[i]=Integer.parseInt(s[i]);
        }
        Arrays.sort(sInt);
        for (int i=0;i<s.length;i++){
            // The ids are rewritten from the parsed ints, so a value such as "007" becomes "7"
            // before the lists are compared.
            s[i]=sInt[i]+"";
        }
        List<String> front=new ArrayList<>(Arrays.asList(s));
        List<String> back=getSort(sInt);
        // removeAll drops every equal entry, and getSort adds one entry per occurrence, so
        // repeated group-one ids keep their count.
        front.removeAll(back);
        front.addAll(0,back);
        return front;
    }

    /**
     * 返回属于第一组兴趣的ID
     * @return
     */
    public static List<String> getSort(int[] interests){
        // Reads a fresh JSONBean rather than the cached field, and only group index 0; an empty
        // group list throws here.
        List<InterestsBean> temp_list=JSONBean.getJSONBean().getInterests().get(0).getInterests();
        List<String> suitableList=new ArrayList<>();
        for (int j=0;j<interests.length;j++){
            for (int i=0;i<temp_list.size();i++){
                // The break stops each input id from being added more than once for one
                // occurrence; the output keeps the input order.
                if (temp_list.get(i).getIid().equals(String.valueOf(interests[j]))){
                    suitableList.add(String.valueOf(interests[j]));
                    break;
                }
            }
        }
        return suitableList;
    }



    /**
     * Splits allList by whether each iid is in sId: isUp true returns the selected beans, false
     * returns the rest, both in allList order.
     */
    public static List<InterestsBean> initInterests(boolean isUp,List<String> sId,List<InterestsBean> allList){
        List<InterestsBean> matchList=new ArrayList<>();
        List<InterestsBean> sonList=new ArrayList<>();
        for (int i=0;i<allList.size();i++){
            InterestsBean intereststo=allList.get(i);
            if (sId.contains(intereststo.getIid()))
                matchList.add(intereststo);
            else
                sonList.add(intereststo);
        }
        if (isUp)
            return matchList;
        return sonList;
    }

    /**
     * 兴趣按类型ID降序排序
     * @return
     */
    public static List<InterestsBean> initInterests(List<InterestsBean> match_interests){
        // Sorts the caller's list in place, then copies it into a new list. The order is
        // descending by the type id that Utils.getTypeId gives for each iid. Example: type ids 2
        // and 5 put the type-5 interest first. A pair that throws while parsing compares as equal.
        List<InterestsBean> suitableList=new ArrayList<>();

        Collections.sort(match_interests, new Comparator<InterestsBean>() {
            @Override
            public int compare(InterestsBean lhs, InterestsBean rhs) {
                try {
                    Integer obj1=Integer.valueOf(Utils.getTypeId(lhs.getIid()));
                    Integer obj2=Integer.valueOf(Utils.getTypeId(rhs.getIid()));
                    if (obj1 > obj2) {
                        return -1;
                    } else if (obj1 < obj2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }catch (Exception e){
                    return 0;
                }
            }
        });

        for (int i=0;i<match_interests.size();i++){
            suitableList.add(match_interests.get(i));
        }
        return suitableList;
    }

    /**
     * For each id in input order, searches every group's children in the cached list and appends
     * the name followed by ", ". Unknown ids are skipped, and an iid found in more than one group
     * is appended once per match. Example: two known ids give "A, B".
     */
    public static String getInterestsStr(List<String> interests){
        if (interests==null)
            return "";
        String interstsStr="";
        for (String s:interests){
            for (InterestsBean interstsBean:interestsBeans){
                for (InterestsBean childliInterstsBean:interstsBean.getInterests()){
                    if (childliInterstsBean.getIid().equals(s)){
                        interstsStr+=childliInterstsBean.getName()+", ";
                    }
                }
            }
        }
        // Any non-empty result ends with ", ", so cutting two characters removes just that
        // separator.
        if (interstsStr.length()>1)
            interstsStr=interstsStr.substring(0,interstsStr.length()-2);
        return interstsStr;
    }



    /**
     * Keeps the trailing comma: ["3","7"] gives "3,7,", and an empty list gives "".
     */
    public static String getInterestsIDStr(List<String> interests){
        if (interests==null)
            return "";
        String interstsStr="";
        for (String s:interests){
                interstsStr+=s+",";
        }
        return interstsStr;
    }

    /**
     * Same cached-tree search as getInterestsStr, but it returns the matching beans; a null list
     * gives an empty list.
     */
    public static List<InterestsBean> getInterests(List<String> interests){
        List<InterestsBean> interstsBeans=new ArrayList<>();
        if (interests==null)
            return interstsBeans;
        for (String s:interests){
            for (InterestsBean interstsBean:DictionaryManager.interestsBeans){
                for (InterestsBean childliInterstsBean:interstsBean.getInterests()){
                    if (childliInterstsBean.getIid().equals(s)){
                        interstsBeans.add(childliInterstsBean);
                    }
                }
            }
        }
        return interstsBeans;
    }

    /**
     * Same lookup as getInterests, but there is no null guard, so interests must be non-null.
     */
    public static List<InterestsBean> getInterestsBeans(List<String> interests){
        List<InterestsBean> interstsBeans=new ArrayList<>();
        for (String s:interests){
            for (InterestsBean interstsBean:DictionaryManager.interestsBeans){
                for (InterestsBean childliInterstsBean:interstsBean.getInterests()){
                    if (childliInterstsBean.getIid().equals(s)){
                        interstsBeans.add(childliInterstsBean);
                    }
                }
            }
        }
        return interstsBeans;
    }

    /**
     * Gender "1" selects item1, and any other value, null included, selects item2. An empty key or
     * no match gives "-".
     */
    public static String getBodyType(String gender,String key){
        if (key==null||key.equals(""))
            return "-";
        BodyTypeBean bodyTypeBean=JSONBean.getJSONBean().getBody_type();
        List<KeyValueBean> list=new ArrayList<>();
        if ("1".equals(gender))
            list=bodyTypeBean.getItem1();
        else
            list=bodyTypeBean.getItem2();
        for (KeyValueBean keyValueBean:list){
            if (key.equals(keyValueBean.getKey()))
                return keyValueBean.getText();
        }
        return "-";
    }
    /**
     * Same selection as getBodyType, applied to the body-shape lists.
     */
    public static String getBodySize(String gender,String key){
        if (key==null||key.equals(""))
            return "-";

        BodyShapeBean bodyShapeBean=JSONBean.getJSONBean().getBody_shape();
        List<KeyValueBean> list=new ArrayList<>();
        if ("1".equals(gender))
            list=bodyShapeBean.getItem1();
        else
            list=bodyShapeBean.getItem2();
        for (KeyValueBean keyValueBean:list){
            if (key.equals(keyValueBean.getKey()))
                return keyValueBean.getText();
        }
        return "-";
    }

    //职业
    public static String getOccupation(String key){
        return getValueOfKeyValueBean(key,JSONBean.getJSONBean().getOccupation());
    }
    //身高
    public static String getHeight(String key){
        return getValueOfKeyValueBean(key,JSONBean.getJSONBean().getHeight());
    }
    //种族
    public static String getEthnicity(String key){
        return getValueOfKeyValueBean(key,JSONBean.getJSONBean().getEthnicity());
    }
    //宗教
    public static String getReligion(String key){
        return getValueOfKeyValueBean(key,JSONBean.getJSONBean().getReligion());
    }
    //子女
    public static String getChildren(String key){
        return getValueOfKeyValueBean(key,JSONBean.getJSONBean().getChildren());
    }
    //抽烟
    public static String getSmoking(String key){
        return getValueOfKeyValueBean(key,JSONBean.getJSONBean().getSmoking());
    }
    //喝酒
    public static String getDrinkin(String key){
        return getValueOfKeyValueBean(key,JSONBean.getJSONBean().getDrinking());
    }
    //收入
    public static String getAnnual_income(String key){
        return getValueOfKeyValueBean(key,JSONBean.getJSONBean().getAnnual_income());
    }

    /**
     * Shared by the attribute getters above. The first entry whose key equals the given key wins;
     * a null or empty key, or no match, gives "-".
     */
    public static String getValueOfKeyValueBean(String key,List<KeyValueBean> list){
        if (key==null||key.equals(""))
            return "-";
        for (KeyValueBean keyValueBean:list){
            if (key.equals(keyValueBean.getKey()))
                return keyValueBean.getText();
        }
        return "-";
    }
}
