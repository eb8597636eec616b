/*
 * Loads a user's profile and pushes it to the view. It starts from a bean passed in or from a user
 * id, then refreshes through an AndroidEventManager Get_User_Profile event whose outcome arrives
 * in onEventRunEnd. A successful load updates the view, syncs the signed-in user's VIP flag if the
 * profile is their own, and posts a profile visit. It also handles activity results for gift and
 * tag flows and opens chat through a stored or new RConversationBean. Visit and thumbs-up posts
 * are throttled per user id through timestamps kept in SharedPreferences.
 */
package com.ralrofen.wooplusmvp.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.billy.cc.core.component.CC;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.SystemUtils;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import java.text.ParseException;
import java.util.Date;

import melvafen.mason.com.base.view.ToastManager;

public class UserprofilePresenter implements UserProfileContract.Presenter,EventManager.OnEventListener{
    private static final String TAG = "UserprofilePresenter";
    private UserProfileContract.View mView;
    /**
     * Origin of the screen; 3 is treated as the user's own profile, 1 makes gift results finish
     * the activity, and fromType may overwrite it with 3.
     */
    private int from = -1;
    private UserProfileItemBean userProfileItemBean;
    private String userId;
    /**
     * Both constructors hand the presenter to the view straight away, so the view holds it before
     * start is called.
     */
    public UserprofilePresenter(@NonNull int from, @NonNull UserProfileItemBean userProfileItemBean, UserProfileContract.View mView) {
        this.from = from;
        this.userProfileItemBean = userProfileItemBean;
        this.mView = mView;
        this.mView.setPresenter(this);
    }

    public UserprofilePresenter(@NonNull int from, @NonNull String userId,
                                UserProfileContract.View mView) {
        this.from = from;
        this.userId = userId;
        this.mView = mView;
        this.mView.setPresenter(this);
    }
    /**
     * The listener is registered before startLoadData pushes the event, so the profile result
     * reaches onEventRunEnd. release removes it.
     */
    @Override
    public void start() {
        AndroidEventManager.getInstance().addEventListener(EventCode.Get_User_Profile,this);
        startLoadData();
    }

    @Override
    public int getFrom() {
        return from;
    }

    @Override
    public void startLoadData(){
        // A known bean is shown at once; it is then refreshed from the server only when it belongs
        // to someone other than the signed-in user.
        if (userProfileItemBean!=null){
            mView.updataView(userProfileItemBean);
            if (!TextUtils.equals(userProfileItemBean.getUser_id(), SessionBean.getUserId())){
                AndroidEventManager.getInstance().pushEvent(EventCode.Get_User_Profile,
                        SessionBean.getSessionBean().getSession().getToken(),
                        userProfileItemBean.getUser_id());
            }
        }else if (userId!=null){
            // With only an id, the view shows its default state until the event returns. When from
            // is 3, an empty id is sent in place of userId.
            mView.showDefaultView();
            if (from != 3) {
                AndroidEventManager.getInstance().pushEvent(EventCode.Get_User_Profile,
                        SessionBean.getSessionBean().getSession().getToken(),
                        userId);
            }else {
                AndroidEventManager.getInstance().pushEvent(EventCode.Get_User_Profile,
                        SessionBean.getSessionBean().getSession().getToken(),
                        "");
            }
        }
    }


    @Override
    public void cardsMove(boolean like) {
        if (userProfileItemBean==null){
            return;
        }
        if (like){
            userProfileItemBean.setLike(true);
        }else {
            userProfileItemBean.setLike(false);
        }
        // The like or pass choice goes back to the caller under "user_profile_likeorpass", and the
        // bean's like flag is also updated in place.
        mView.setResult(Activity.RESULT_OK,new Intent()
                .putExtra("user_profile_likeorpass", like));
    }

    /**
     * The check compares against the session user's id; when either the bean or userId matches,
     * from is set to 3 for good, and later calls see 3 as well.
     */
    @Override
    public int fromType() {
        if (userProfileItemBean != null && userProfileItemBean.getUser_id()
                .equals(SessionBean.getSessionBean().getSession().getUser().getUser_id())) {
            from = 3;
        }else if (userId!=null&&
                userId.equals(SessionBean.getSessionBean().getSession().getUser().getUser_id())){
            from = 3;
        }
        return from;
    }

    @Override
    public void startChat() {

    }

    /**
     * Reuses the stored conversation for this user if there is one, otherwise builds a new one
     * stamped with the current time. A stored conversation is saved only when its blocked or
     * blocked-me flags differ from the profile status.
     */
    private void startMessageChatActivity() {
        RConversationBean rConversationBean = RDBDao.findRConversationBean(userProfileItemBean.getUser_id());
        if (rConversationBean == null) {
            rConversationBean = new RConversationBean();
            rConversationBean.setUser_id(userProfileItemBean.getUser_id());
            rConversationBean.setDisplay_name(userProfileItemBean.getDisplay_name());
            rConversationBean.setGender(userProfileItemBean.getGender());
            rConversationBean.setCreated_at(System.currentTimeMillis());
            rConversationBean.setUpdated_at(System.currentTimeMillis());
            if (userProfileItemBean.getStatus() != null) {
                rConversationBean.setBlocked(userProfileItemBean.getStatus().isBlocked());
                rConversationBean.setBlocked_me(userProfileItemBean.getStatus().isBlock_me());
            }
        } else {
            if (userProfileItemBean.getStatus() != null) {
                boolean update = false;
                if (rConversationBean.isBlocked() != userProfileItemBean.getStatus().isBlocked()) {
                    rConversationBean.setBlocked(userProfileItemBean.getStatus().isBlocked());
                    update = true;
                }
                if (rConversationBean.isBlocked_me() != userProfileItemBean.getStatus().isBlock_me()) {
                    rConversationBean.setBlocked_me(userProfileItemBean.getStatus().isBlock_me());
                    update = true;
                }
                if (update) {
                    RDBDao.saveOrUpdate(rConversationBean);
                }
            }
        }
        mView.openChat(rConversationBean);
    }


    @Override
    public void doBlock() {

    }

    @Override
    public void doReport() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 may return an edited profile (taken only when from is 3) and gift or tag
        // outcomes. Request 3 returns only gift or tag outcomes. In both, gift code 1 finishes
        // when from is 1 and otherwise may open chat, while code 4 opens the tag screen.
        if (data != null) {
            if (requestCode == 1) {
                UserProfileItemBean resultBean = (UserProfileItemBean) data.getExtras().get("user_profile");
                if (from == 3) {
                    if (resultBean != null) {
                        this.userProfileItemBean = resultBean;
                        mView.updataView(this.userProfileItemBean);
                        // When the returned profile is the signed-in user's, its interests are
                        // copied into the session user so other screens see the edit.
                        if (this.userProfileItemBean!=null&&this.userProfileItemBean.getUser_id()
                                .equals(UserBean.getUserBean().getUser_id())
                                ){
                            SessionBean.getSessionBean().getSession().getUser()
                                    .setInterests(this.userProfileItemBean.getInterests());
                        }
                    }else {
                        if (!TextUtils.isEmpty(userId)){
                            startLoadData();
                        }
                    }
                }
                if (data.getIntExtra("intent_gift_from_activity", 0) == 1) {
                    if (from == 1) {
                        mView.activityFinish();
                        SystemUtils.logGiftStatus("Sent_TopGift", new Date());
                    } else {
                        RConversationBean rConversationBean = RDBDao.findRConversationBean(userProfileItemBean.getUser_id());
                        // Chat opens only when a conversation already exists and the user is VIP
                        // or the conversation allows a gift to start chat.
                        if (rConversationBean != null && (SessionBean.userIsVip() || rConversationBean.sendGiftToChat())) {
                            startMessageChatActivity();
                        }
                    }
                } else if (data.getIntExtra("intent_gift_from_activity", 0) == 4) {
                    mView.startTagActivity();
                }
            } else if (requestCode == 3) {
                if (data.getIntExtra("intent_gift_from_activity", 0) == 1) {
                    if (from == 1) {
                        mView.activityFinish();
                    } else {
                        RConversationBean rConversationBean = RDBDao.findRConversationBean(userProfileItemBean.getUser_id());
                        if (rConversationBean != null && (SessionBean.userIsVip() || rConversationBean.sendGiftToChat())) {
                            startMessageChatActivity();
                        }else {
                            SystemUtils.logGiftStatus("Sent_TopGift",new Date());
                        }
                    }
                } else if (data.getIntExtra("intent_gift_from_activity", 0) == 4) {
                    mView.startTagActivity();
                }
            }
        }
    }

    @Override
    public void release() {
        AndroidEventManager.getInstance().removeEventListener(EventCode.Get_User_Profile,this);
    }

    @Override
    public void photoGood() {
        if (userProfileItemBean.getUser_id().equals(SessionBean.getUserId())){
            return;
        }
        // Only posts when isPostThumbsup allows it, so at most one thumbs-up goes out per viewed
        // user per day window, and none when that user has blocked the viewer.
        if (isPostThumbsup( userProfileItemBean.getStatus().isBlock_me(),userProfileItemBean.getUser_id(), System.currentTimeMillis(), PreferenceManager.getDefaultSharedPreferences(MelvaFenApplication.getInstance()))){
            RequestParams params = new RequestParams();
            params.addBodyParameter("user_id",userProfileItemBean.getUser_id());
            HttpFactroy.HttpRequestFactroy(HttpConstant.newhost_visit_photo, params, new RequestCustomCallBack<String>() {
                @Override
                public boolean autoShowError() {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "onSuccess: "+result);
                }

                @Override
                public void onError(@NonNull ErrorBean errorBean) {

                }
            });
        }
    }

    @Override
    public void visitUser() {
        if (userProfileItemBean.getUser_id().equals(SessionBean.getUserId())){
            return;
        }
        // A missing status counts as not blocked here, so the visit throttle still applies.
        if (isPostVisitor(userProfileItemBean.getStatus() != null && userProfileItemBean.getStatus().isBlock_me(), userProfileItemBean.getUser_id(), System.currentTimeMillis(), PreferenceManager.getDefaultSharedPreferences(MelvaFenApplication.getInstance()))){
            RequestParams params = new RequestParams();
            params.addBodyParameter("user_id",userProfileItemBean.getUser_id());
            // The visit post sends the user id, the distance as text and the interests as one
            // string; its result is only logged.
            params.addBodyParameter("distance",""+userProfileItemBean.getDistance());
            params.addBodyParameter("interest",userProfileItemBean.getInterestToString());
            HttpFactroy.HttpRequestFactroy(HttpConstant.newhost_visit_profile, params, new RequestCustomCallBack<String>() {
                @Override
                public boolean autoShowError() {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "onSuccess: "+result);
                }

                @Override
                public void onError(@NonNull ErrorBean errorBean) {

                }
            });
        }
    }

    /**
     * Runs only for the signed-in user's own profile; when the server VIP flag differs, it updates
     * the in-memory user, stores the session and notifies VIP listeners.
     */
    private void checkSelfVIP(){
        if (UserBean.getUserBean().getUser_id().equals(userProfileItemBean.getUser_id())
                && userProfileItemBean.getIs_vip() != UserBean.getUserBean().getIs_vip()){
            UserBean.getUserBean().setIs_vip(userProfileItemBean.getIs_vip());
            SessionPreferences.storeSession(MelvaFenApplication.getInstance(),SessionBean.getSessionBean());
            VIPManager.notifyListener();
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        if (event.getEventCode() == EventCode.Get_User_Profile){
            if (event.isSuccess()){
                // A successful result replaces the current bean. A null result stops here, so the
                // view keeps what it last showed.
                userProfileItemBean = (UserProfileItemBean) event.getReturnParamAtIndex(0);
                if (userProfileItemBean==null){
                    return;
                }
                checkSelfVIP();
                // The id-to-name mapping is cached so other parts of the app can resolve this
                // user's display name.
                WCardProvider.getInstance().putIdToName(userProfileItemBean.getUser_id(),
                        userProfileItemBean.getDisplay_name());
                if (mView!=null){
                    mView.updataView(userProfileItemBean);
                }
                visitUser();
            }else {
                // An ErrorBean result shows the load-failure view; any other failure shows a
                // slow-network toast and closes the screen.
                if (mView!=null&&event.getReturnParamAtIndex(0) instanceof ErrorBean){
                    ErrorBean errorBean = (ErrorBean) event.getReturnParamAtIndex(0);
                    mView.showLoadFialView(errorBean);
                }else {
                    ToastManager.showNetSlow(CC.getApplication());
                    mView.activityFinish();
                }
            }
        }
    }
    // Minimum interval between two visitor posts for the same user, in milliseconds
    private static int TERM = 15 * 1000;

    /**
     * The timestamp is written only when a post is allowed, so rejected calls do not push the
     * window forward. A user never posted has lastTime 0, which passes for any current time.
     */
    public boolean isPostVisitor(boolean isBlock,String uid, long now, SharedPreferences sharedPreference){
        if (isBlock){
            return false;
        }
        boolean post = false;
        long lastTime = sharedPreference.getLong(uid+"postvisitor_time", 0);
        if (now - lastTime < TERM) {
            post = false;
        } else {
            post = true;
            sharedPreference.edit().putLong(uid+"postvisitor_time", now).commit();
        }
        return post;
    }
    /**
     * The first thumbs-up for a uid always passes. After that, one passes only when
     * SystemUtils.isTomorrow reports true for now against the stored time, and then the new time
     * is stored.
     */
    public boolean isPostThumbsup(boolean isBlock,String uid, long now, SharedPreferences sharedPreference){
        if (isBlock){
            return false;
        }
        boolean post = false;
        long lastTime = sharedPreference.getLong(uid+"postthumbsup_time", 0);
        if (lastTime == 0) {
            post = true;
            sharedPreference.edit().putLong(uid+"postthumbsup_time", now).commit();
        } else {
            try {
                if (SystemUtils.isTomorrow(now, lastTime)) {
                    post = true;
                    sharedPreference.edit().putLong(uid+"postthumbsup_time", now).commit();
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return true;
            }
        }
        return post;

    }
}
