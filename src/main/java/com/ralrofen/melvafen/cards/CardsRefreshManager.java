/*
 * Fetches candidate cards from the server and merges them into the card deck kept in
 * CardsDataPreferences, while keeping a static "liked" list of fetched cards that were not merged.
 * refresh issues one request, splices some of its results into the stored deck, then chains a
 * second request whose results, minus cards already stored, replace the liked list. Registered
 * listeners are handed the locally stored cards after each step, even when the first request
 * fails. All state is static and shared by every caller.
 */
package com.ralrofen.melvafen.cards;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.LetsMeetGameListBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.sharedpreferences.CardsDataPreferences;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CardsRefreshManager{

    /**
     * Receives the stored deck as CardsLoadingView.getLocalData exposes it after a refresh step.
     */
    public static interface CardsRefreshListener {
        void notifyRefresh(List<UserProfileItemBean> list);
    }

    /**
     * Listeners are notified in insertion order; notifyRefreshListener iterates this live list, so
     * a listener must not add or remove listeners from inside notifyRefresh.
     */
    private static List<CardsRefreshListener> listeners = new LinkedList<CardsRefreshListener>();

    /**
     * Fetched cards that were not spliced into the stored deck; replaced wholesale by each
     * successful response that carries cards, and null until refresh or setLiked runs.
     */
    static List<UserProfileItemBean> liked;

    public static List<UserProfileItemBean> getLiked(){
        return liked;
    }

    public static void setLiked(List<UserProfileItemBean> list){
        liked = list;
    }

    public static void removeLiked(UserProfileItemBean bean){
        if (liked != null && liked.contains(bean)){
            liked.remove(bean);
        }
    }

    /**
     * likeNum is 1 or 2: Math.random() * 2 + 1 lies in [1, 3) and the cast truncates. liked is
     * emptied here so readers never see the previous round's list while requests are pending.
     */
    public static void refresh() {
        int likeNum = (int) (Math.random() * 2 + 1);
        liked = new ArrayList<>();
        RequestParams params2 = new RequestParams();
        params2.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        // Asks for likeNum + 9 cards, so 10 or 11.
        params2.addQueryStringParameter("num", (likeNum + 9) + "");
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.cards_likeme, params2, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                delayRequest();
                LetsMeetGameListBean bean2 = JSON
                        .parseObject(
                                responseInfo,
                                LetsMeetGameListBean.class);
                List<UserProfileItemBean> beanList = CardsDataPreferences.fetch(MelvaFenApplication.getInstance());
                // An empty or unparseable response leaves the stored deck untouched, but the
                // second request and the notify below still run.
                if (bean2 != null && bean2.getCards() != null && bean2.getCards().size() > 0) {
                    List<UserProfileItemBean> sameBeanList = new ArrayList<>();
                    // Collects each incoming card whose user_id already appears in the stored
                    // deck; a card is added once per matching stored entry.
                    for (int i = 0; i < bean2.getCards().size(); i++){
                        for (int j = 0; j < beanList.size(); j++){
                            if (beanList.get(j).getUser_id().equals(bean2.getCards().get(i).getUser_id())){
                                sameBeanList.add(bean2.getCards().get(i));
                            }
                        }
                    }
                    // Drops from the stored deck the entries equal, under
                    // UserProfileItemBean.equals, to those incoming duplicates, so the fresh
                    // copies added below take their place.
                    beanList.removeAll(sameBeanList);
                    if (liked == null){
                        liked = new ArrayList<>();
                    } else {
                        liked.clear();
                    }
                    // Starts with every incoming card; the ones spliced in near the front are
                    // removed below, so liked ends up holding the rest.
                    liked.addAll(bean2.getCards());
                    for (int i = 0; i < bean2.getCards().size(); i++) {
                        UserProfileItemBean currentBean = bean2.getCards().get(i);
                        // The first likeNum incoming cards go to a random index in [0, 8 -
                        // likeNum): with likeNum 2 that is 0 to 5, with likeNum 1 it is 0 to 6. If
                        // the deck is shorter than the chosen index, the card is appended instead
                        // of causing an IndexOutOfBoundsException.
                        if (i < likeNum){
                            int position = (int)(Math.random() * (8 - likeNum));
                            if (position < beanList.size()) {
                                beanList.add(position, currentBean);
                            }else {
                                beanList.add(currentBean);
                            }
                            liked.remove(currentBean);
                        }else {
                            beanList.add(currentBean);
                        }
                    }
                    CardsDataPreferences.store(MelvaFenApplication.getInstance(),beanList);
                }
                // Second request for 9 cards with age_all set; it runs after every successful
                // first response, whether or not that response had cards.
                RequestParams params2 = new RequestParams();
                params2.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
                params2.addQueryStringParameter("num", "9");
                params2.addQueryStringParameter("age_all", "1");
                HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.cards_likeme, params2, new RequestCustomCallBack<String>() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        super.onSuccess(responseInfo);
                        LetsMeetGameListBean bean = JSON
                                .parseObject(
                                        responseInfo,
                                        LetsMeetGameListBean.class);
                        List<UserProfileItemBean> localBeans = CardsLoadingView.getLocalData(CardsDataPreferences.fetch(MelvaFenApplication.getInstance()));
                        if (bean != null && bean.getCards() != null && bean.getCards().size() > 0) {
                            List<UserProfileItemBean> sameBeanList = new ArrayList<>();
                            for (int i = 0; i < bean.getCards().size(); i++){
                                for (int j = 0; j < localBeans.size(); j++){
                                    if (localBeans.get(j).getUser_id().equals(bean.getCards().get(i).getUser_id())){
                                        sameBeanList.add(bean.getCards().get(i));
                                    }
                                }
                            }
                            // Unlike the first step, cards already stored are removed from the
                            // response itself, and what remains becomes the new liked list; the
                            // stored deck is not changed.
                            bean.getCards().removeAll(sameBeanList);
                            if (liked == null){
                                liked = new ArrayList<>();
                            } else {
                                liked.clear();
                            }
                            liked.addAll(bean.getCards());
                            // Listeners are notified here only when the second response had cards.
                            notifyRefreshListener(CardsLoadingView.getLocalData(CardsDataPreferences.fetch(MelvaFenApplication.getInstance())));
                        }
                    }

                    @Override
                    public boolean autoShowError() {
                        return false;
                    }

                    @Override
                    public void onError(@NonNull ErrorBean bean) {
                        super.onError(bean);
                    }
                });
                // Runs right after the second request is issued, without waiting for its callback,
                // so listeners get the deck merged from the first response.
                notifyRefreshListener(CardsLoadingView.getLocalData(CardsDataPreferences.fetch(MelvaFenApplication.getInstance())));
            }

            @Override
            public boolean autoShowError() {
                return false;
            }

            @Override
            public void onError(@NonNull ErrorBean bean) {
                // A failed first request skips the second one; listeners still get the stored
                // deck, and liked stays as the empty list set at the start of refresh.
                super.onError(bean);
                delayRequest();
                notifyRefreshListener(CardsLoadingView.getLocalData(CardsDataPreferences.fetch(MelvaFenApplication.getInstance())));
            }
        });
    }

    private static void delayRequest(){

    }

    public static void addCardsRefreshListener(CardsRefreshListener listener) {
        listeners.add(listener);
    }

    public static void removeCardsRefreshListener(CardsRefreshListener listener) {
        listeners.remove(listener);
    }

    private static void notifyRefreshListener(List<UserProfileItemBean> list) {
        for (CardsRefreshListener listener : listeners) {
            listener.notifyRefresh(list);
        }
    }


}
