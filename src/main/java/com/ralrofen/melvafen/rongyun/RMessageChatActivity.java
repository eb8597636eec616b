/*
 * Runs a one-to-one chat screen for the conversation whose target id and type come from the
 * launching intent's data URI, and embeds a ConversationFragment for the message list.
 * getIntentDate loads the stored RConversationBean for that id, or builds one from the URI's query
 * parameters, so it has to run before any method that reads mTargetId or the bean. The bean is
 * shared state for every banner: match detail, expiry and extend tip, and tag prompt. updateView
 * rebuilds these on resume, on each received message, and when a saved conversation for the same
 * user is announced. The activity registers with RongYunManager for new messages, conversation
 * saves and read-status changes, and onDestroy removes those registrations. It also handles the
 * more menu (report, block or unblock, view profile), gift auto-opening, read-time reporting to
 * the server, VIP-based extension, and closing the screen once the conversation can no longer
 * chat.
 */
package com.ralrofen.melvafen.rongyun;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bean.UrlMappedBean;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.FAQActivity;
import com.ralrofen.melvafen.activity.PurchaseVipActivity;
import com.ralrofen.melvafen.activity.SystemProfileActivity;
import com.ralrofen.melvafen.activity.TagActivity;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.TaggedBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.dialog.CustomDialog;
import com.ralrofen.melvafen.dialog.CustomTipsDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.DictionaryManager;
import com.ralrofen.melvafen.manager.RatingStarTipsManager;
import com.ralrofen.melvafen.manager.RedRemindManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenTransientMessage;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.GuiUtils;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.ToastManager;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.RecentMessage.chat.ChatContract;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.report.ReportUserFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;
import com.ralrofen.wooplusmvp.utils.ViewUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import gtq.com.im.IMKernel;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the message, conversation and read-status listener for RongYunManager, and as the
 * ChatContract presenter that the embedded fragment calls back into for extend and read-status
 * actions.
 */
public class RMessageChatActivity extends BaseActivity implements View.OnClickListener, RMessageListener, RConversationListener, ReadStatusChangeListener,  ChatContract.Presenter {

    /**
     * Static copy of the last isShow value passed to dialogViewChange. onBackPressed reads it so
     * that Back closes the dialog view instead of leaving the screen. Being static, it is shared
     * by every instance of this activity.
     */
    public static boolean showDialog;
    /**
     * Copy of the application's status, taken in onCreate before the base class runs; onDestroy
     * logs it beside the live application value.
     */
    public static int APP_STATUS;

    private final static String TAG = "RMessageChatActivity";


    /**
     * Parsed in getIntentDate from the last path segment of the intent URI and passed on to
     * enterFragment.
     */
    private Conversation.ConversationType mConversationType;
    /**
     * The stored record for mTargetId, or one built from the intent's query parameters when none
     * is stored. notifyRConversationSaveOrUpdate replaces it with the newer instance for the same
     * user.
     */
    private RConversationBean mRConversationBean;
    private boolean isNeedSave = true;
    private String mTargetId;
    /**
     * Created in enterFragment. Several callbacks check it for null before forwarding messages to
     * it.
     */
    ConversationFragment fragment;
    /**
     * The intent's "from" extra. showDetail compares it with "conversation" to force the match
     * detail card on, so it must be set whenever that comparison is reached.
     */
    String from;
    private View mFAQBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the value is the one the application held when this
        // screen started.
        APP_STATUS = MelvaFenApplication.APP_STATUS;
        super.onCreate(savedInstanceState);
        com.ralrofen.wooplusmvp.RecentMessage.Conversation.ConversationFragment.showAnim = false; //入场动画
       setContentView(R.layout.activity_r_messagechat);
        // Must come first: it fills mTargetId and mRConversationBean, which initView, checkGift,
        // sendReadAt and the listeners read. On a missing data URI it calls finish(), but onCreate
        // still continues with the following steps.
        getIntentDate();
        initView();

        // Both registrations, plus the read-status one made in enterFragment, are undone in
        // onDestroy.
        RongYunManager.addRMessageListener(this);
        RongYunManager.addRConversationListener(this);

        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            /**
             * 当点击用户头像后执行。
             *
             * @param context          上下文。
             * @param conversationType 会话类型。
             * @param user             被点击的用户的信息。
             * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走融云默认处理方式。
             */
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
                // A null user consumes the click without opening anything.
                if (user == null) {
                    return true;
                }


                // The system account opens the system profile screen. Every other user opens the
                // user profile screen with the same origin code that the more menu's view-profile
                // action uses.
                if("melvafen_system".equals(user.getUserId())){
                    Intent intent = new Intent(context, SystemProfileActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, V320UserprofileActivity.class);
                    intent.putExtra("intent_user_id", user.getUserId());
                    intent.putExtra("intent_open_userprofile_from", 1);
                    startActivity(intent);
                }
                return true;

            }

            /**
             * 当长按用户头像后执行。
             *
             * @param context          上下文。
             * @param conversationType 会话类型。
             * @param user             被点击的用户的信息。
             * @return 如果用户自己处理了长按后的逻辑处理，则返回 true, 否则返回 false, false 走融云默认处理方式。
             */
            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
                // Returning false here and in the remaining callbacks leaves long presses and
                // message or link clicks to the SDK's default handling.
                return false;
            }

            /**
             * 当点击消息时执行。
             *
             * @param context 上下文。
             * @param view    触发点击的 View。
             * @param message 被点击的消息的实体信息。
             * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走融云默认处理方式。
             */
            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            /**
             * 当点击链接消息时执行。
             *
             * @param context 上下文。
             * @param link    被点击的链接。
             * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走融云默认处理方式。
             */
            @Override
            public boolean onMessageLinkClick(Context context, String link) {
                return false;
            }

            /**
             * 当长按消息时执行。
             *
             * @param context 上下文。
             * @param view    触发点击的 View。
             * @param message 被点击的消息的实体信息。
             * @return 如果用户自己处理了长按后的逻辑处理，则返回 true, 否则返回 false, false 走融云默认处理方式。
             */
            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });

        // These run once, at creation. checkChatAble runs here only when isNeedSave is false;
        // otherwise it runs later, from notifyRConversationSaveOrUpdate.
        checkGift();
        sendReadAt();
        checkUserState();
        if (!isNeedSave) {
            checkChatAble();
        }

    }


    /**
     * Returns whichever record is current, which may be the instance installed by
     * notifyRConversationSaveOrUpdate rather than the one loaded at startup.
     */
    public RConversationBean getmRConversationBean() {
        return mRConversationBean;
    }


    private void checkUserState() {

    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the banners on every return to this screen, so state changed while another
        // screen was on top, such as a tag or a purchase, is shown.
        updateView();
    }


    /**
     * Counts how many times clearMessage has retried after the SDK reported false. It is never
     * reset, so the cap covers the whole life of the activity.
     */
    int reClear = 0;

    private void clearMessage(){
        if (mRConversationBean == null) {
            return;
        }
        // Clears the unread flag for this PRIVATE conversation. On success it re-reads the total
        // unread count and pushes it to RedRemindManager so badges elsewhere follow. An SDK error
        // is ignored.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, mRConversationBean.getUser_id(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (bool) {
                    // A zero delay still queues the total-count query on the application handler,
                    // so it runs after the current callback returns.
                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    RedRemindManager.notifyRMessageListener(integer);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    }, 0);
                } else {
                    // Retries when the clear reports false: reClear values 0 to 4 each allow one
                    // more call, for at most five retries.
                    if (reClear < 5) {
                        clearMessage();
                        reClear++;
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }



    /**
     * Rebuilds the tag prompt, match detail and extend banner from the current bean, then clears
     * the unread state. It is called from onResume, receiveRMessage and
     * notifyRConversationSaveOrUpdate.
     */
    private void updateView() {
        initTag();
        initChatDetail();
        initExtendTag();
        clearMessage();
    }

    /**
     * Decides whether the match detail card may appear. It returns false when talked is 3 or the
     * peer is VIP; true when opened from "conversation"; otherwise true only when matched and no
     * rematch is needed. Example: from "push", isMatch true, isNeedRematch false gives true, while
     * isNeedRematch true gives false.
     */
    private boolean showDetail() {
        if (mRConversationBean.getTalked() == 3 || mRConversationBean.isVIP()) {
            return false;
        }
        if (from.equals("conversation")) {
            return true;
        }
        if (!mRConversationBean.isMatch() || mRConversationBean.isNeedRematch()) {
            return false;
        }
        return true;
    }

    /**
     * The card is hidden for the system account and whenever showDetail refuses. Otherwise the
     * interests line is filled in, and the latest-message check below decides whether the card
     * stays: it appears only while the conversation has no messages, or when that check fails.
     */
    private void initChatDetail() {
        if (mRConversationBean == null) {
            return;
        }
        if (mRConversationBean.getUser_id().equals("melvafen_system")) {
            findViewById(R.id.chat_detail).setVisibility(View.GONE);
        } else {

            if (!showDetail()) {
                findViewById(R.id.chat_detail).setVisibility(View.GONE);
                return;
            }
            ((TextView) findViewById(R.id.talk_about)).setVisibility(View.GONE);

            if (mRConversationBean.getUserBean() != null) {
                // Turns the peer's stored interests string into interest beans through
                // DictionaryManager. An empty or null result skips the talk-about line, which
                // stays hidden.
                List<InterestsBean> interestsBeans = DictionaryManager.getInterestsBeans(DictionaryManager.initInterstStrings(mRConversationBean.getUserBean().getInterests()));
                if (interestsBeans != null && interestsBeans.size() != 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // Joins at most three names, with "..." after the last name used. Example: [A,
                    // B, C, D] gives "A, B, C..."; [A, B] gives "A, B..."; [A] gives "A...".
                    for (int i = 0; i < interestsBeans.size(); i++) {
                        if (i == interestsBeans.size() - 1 || i == 2) {
                            stringBuffer.append(interestsBeans.get(i).getName() + "...");
                            break;
                        } else {
                            stringBuffer.append(interestsBeans.get(i).getName() + ", ");

                        }
                    }
                    ((TextView) findViewById(R.id.talk_about)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.talk_about)).setText(getString(R.string.chat_talk_about, stringBuffer.toString()));
                }
            }
            // Fetching just one latest message is enough to tell an empty conversation from one
            // that has started. An error is treated like an empty conversation.
            RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, mRConversationBean.getUser_id(), 1, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (messages == null || messages.size() == 0) {
                        showChatDetail();
                    } else {
                        findViewById(R.id.chat_detail).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    showChatDetail();

                }
            });
        }
    }

    /**
     * Sets the match text for states 1, 2 and 3; any other state keeps the layout's text. The
     * user-VIP and peer-VIP checks then override it or hide the heart row. Finally the heart image
     * follows the hours left, and the avatar is loaded.
     */
    private void showChatDetail() {
        switch (mRConversationBean.getMatchState()) {
            case 1:
                ((TextView) findViewById(R.id.match_tv)).setText(R.string.chat_match_1);
                // In state 1 the peer's VIP flag picks the "_v" or "_n" strings. An extend value
                // of 1 or 2 picks a variant, and for 2 a gender of 1 selects the "_man" wording.
                // Other extend values keep the plain state-1 text.
                if (mRConversationBean.isVIP()) {
                    if (mRConversationBean.getExtend() == 1) {
                        ((TextView) findViewById(R.id.match_tv)).setText(R.string.chat_extend_2_v);
                    } else if (mRConversationBean.getExtend() == 2) {
                        if (mRConversationBean.getGender() == 1) {
                            ((TextView) findViewById(R.id.match_tv)).setText(R.string.chat_extend_3_v_man);
                        } else {
                            ((TextView) findViewById(R.id.match_tv)).setText(R.string.chat_extend_3_v_woman);

                        }
                    }
                } else {
                    if (mRConversationBean.getExtend() == 1) {
                        ((TextView) findViewById(R.id.match_tv)).setText(R.string.chat_extend_2_n);
                    } else if (mRConversationBean.getExtend() == 2) {
                        if (mRConversationBean.getGender() == 1) {
                            ((TextView) findViewById(R.id.match_tv)).setText(R.string.chat_extend_3_n_man);
                        } else {
                            ((TextView) findViewById(R.id.match_tv)).setText(R.string.chat_extend_3_n_woman);

                        }
                    }
                }
                break;
            case 2:
                // States 2 and 3 hide the heart row, so only the text remains.
                findViewById(R.id.chat_detail_heartll).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.match_tv)).setText(R.string.chat_match_2);
                break;
            case 3:
                findViewById(R.id.chat_detail_heartll).setVisibility(View.GONE);
                if (mRConversationBean.getGender() == 1) {
                    ((TextView) findViewById(R.id.match_tv)).setText(getString(R.string.chat_match_3_he));
                } else {
                    ((TextView) findViewById(R.id.match_tv)).setText(getString(R.string.chat_match_3_she));
                }
                break;
        }
        //如果是Vip 讲提示改为
        if (SessionBean.getSessionBean().getSession().getUser().isVIP()) {
            ((TextView) findViewById(R.id.match_tv)).setText(R.string.chat_vip_tip);
            // The current user's VIP status hides the heart row whatever the match state is.
            findViewById(R.id.chat_detail_heartll).setVisibility(View.GONE);
        }
        if (mRConversationBean.isVIP()) {
            findViewById(R.id.chat_detail_heartll).setVisibility(View.GONE);
        }

        // Buckets for the heart image: 22 or more gives heart_1, 19 to 21 heart_2, 13 to 18
        // heart_3, 0 to 12 heart_4. A negative value hides the heart and its label. Example: 20
        // passes the first test as false, then 20 > 18, so heart_2.
        int extendHour = mRConversationBean.getExtendHour();
        if (extendHour >= 22) {
            ((ImageView) findViewById(R.id.heart)).setImageResource(R.drawable.heart_1);
        } else if (extendHour > 18) {
            ((ImageView) findViewById(R.id.heart)).setImageResource(R.drawable.heart_2);
        } else if (extendHour > 12) {
            ((ImageView) findViewById(R.id.heart)).setImageResource(R.drawable.heart_3);
        } else if (extendHour >= 0) {
            ((ImageView) findViewById(R.id.heart)).setImageResource(R.drawable.heart_4);
        } else {
            ((ImageView) findViewById(R.id.heart)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.heart_tv)).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.heart_tv)).setText(mRConversationBean.getAllShowMatchTime());

        // When the load fails, the SDK's user cache gets the name with no portrait. When it
        // succeeds, the bitmap is cropped square and the portrait URL for the cache is looked up
        // in the UrlMappedBean table.
        UserInfoManager.displayThumbnailUserHead(((ImageView)findViewById(R.id.iv_avatar)), mRConversationBean.getUser_id(), mRConversationBean.getGender(), new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadFailed(View view, String uri, Drawable drawable) {
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(mRConversationBean.getUser_id(), mRConversationBean.getDisplay_name(), null));
            }

            @Override
            public void onLoadCompleted(View view, String uri, Bitmap image, BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(BitmapUtil.splitSquareBitmap(image));

                } else {
                    view.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.splitSquareBitmap(image)));

                }
                // A DbUtils handle is created inside every successful load callback.
                DbUtils db = DbUtils.create(MelvaFenApplication.getInstance());
                try {
                    // Rows whose username column equals the loaded URI. The last row's key URL
                    // becomes the portrait; zero rows set a null portrait. A null list leaves the
                    // cache untouched, and database exceptions are only printed.
                    List<UrlMappedBean> urlMappedBeans = db.findAll(Selector.from(UrlMappedBean.class).where("username", "=", uri));
                    if (urlMappedBeans != null) {
                        if (urlMappedBeans.size() > 0) {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(mRConversationBean.getUser_id(), mRConversationBean.getDisplay_name(), Uri.parse(urlMappedBeans.get(urlMappedBeans.size() - 1).getKeyUrl())));
                        } else {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(mRConversationBean.getUser_id(), mRConversationBean.getDisplay_name(), null));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Controls the expiry bar (hourll) and the extend tip (tag_tips_root_rl). For non-system peers
     * both start hidden and are shown only in the matched, non-VIP, showDetail case. Afterwards
     * the user-VIP and hour checks can hide them again. The system account always has both hidden.
     */
    private void initExtendTag(){
        if (mRConversationBean == null) {
            return;
        }
        if (!mRConversationBean.getUser_id().equals("melvafen_system")) {
            findViewById(R.id.hourll).setVisibility(View.GONE);
            findViewById(R.id.tag_tips_root_rl).setVisibility(View.GONE);
            // Leaves both banners hidden when the peer still needs a tag and the gender pair is
            // not the one initTag shows its prompt for (current user 2, peer 1).
            if ((UserBean.getUserBean().getGender() != 2 || mRConversationBean.getGender() != 1) && RDBDao.isNeedShowTag(mRConversationBean.getUser_id())) {
                return;
            }
            // A VIP peer only gets the detail card centered. Returning here skips the later VIP
            // and hour checks, which would only hide views that are already hidden.
            if (mRConversationBean.isVIP()) {
                ((LinearLayout) findViewById(R.id.chat_detail)).setGravity(Gravity.CENTER);
                return;
            } else if (mRConversationBean.getTalked() != 3 && !mRConversationBean.isVIP() && mRConversationBean.isMatch() && showDetail()) {
                // These two analytics events are logged on every rebuild that shows the bar, which
                // includes each resume and each received message.
                FlurryAgent.logEvent("Conversation_ExpireSoon_Display");
                FlurryAgent.logEvent("Extend_24hrs_Conversation_Entrance");
                findViewById(R.id.hourll).setVisibility(View.VISIBLE);
                findViewById(R.id.tag_tips_root_rl).setVisibility(View.VISIBLE);
                // The bar's action goes to unlimitedExtendConvasation, which either offers VIP or
                // extends right away.
                findViewById(R.id.eliminate_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlurryAgent.logEvent("Conversation_ExpireSoon_Action");
                        unlimitedExtendConvasation();
                    }
                });
                mRConversationBean.getExtendHour();

                // Talked 0, 1 and 2 each pick a tip text. For 1 the peer's gender chooses the he
                // or she wording. Other values keep the previous text.
                if (mRConversationBean.getTalked() == 0) {
                    ((TextView) findViewById(R.id.heart_time_1)).setText(R.string.convasation_itme_matchtip);
                    ((TextView) findViewById(R.id.heart_time_2)).setVisibility(View.GONE);
                } else if (mRConversationBean.getTalked() == 1) {
                    if (mRConversationBean.getGender() == 1) {
                        ((TextView) findViewById(R.id.heart_time_1)).setText(R.string.convasation_itme_respond_he);

                    } else {
                        ((TextView) findViewById(R.id.heart_time_1)).setText(R.string.convasation_itme_respond_she);

                    }
                    ((TextView) findViewById(R.id.heart_time_2)).setVisibility(View.VISIBLE);
                } else if (mRConversationBean.getTalked() == 2) {
                    ((TextView) findViewById(R.id.heart_time_1)).setText(R.string.convasation_itme_respond_1);
                    ((TextView) findViewById(R.id.heart_time_2)).setVisibility(View.VISIBLE);
                }
                ((TextView) findViewById(R.id.heart_time)).setText(mRConversationBean.getShowMatchTime());
                ((ImageView) findViewById(R.id.extend_tip_heart)).setImageResource(R.drawable.heart_add);

                // Close collapses the full tip into the small button and the button expands it
                // again, using the same animations as the tag prompt.
                findViewById(R.id.extend_tip_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeTag(findViewById(R.id.extend_tip_rl), findViewById(R.id.extend_tip_btn));
                    }
                });
                findViewById(R.id.extend_tip_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openTag(findViewById(R.id.extend_tip_rl), findViewById(R.id.extend_tip_btn));
                    }
                });

                // Same one-message check as initChatDetail: an empty conversation or an error
                // shows the full tip, and an existing message shows only the small button.
                RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, mRConversationBean.getUser_id(), 1, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages == null || messages.size() == 0) {
                            showExtendTip();
                        } else {
                            ShowExtendBtn();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        showExtendTip();

                    }
                });

            }

            // Runs after the block above, so a VIP current user never keeps either banner, even
            // after they were made visible.
            if (SessionBean.getSessionBean().getSession().getUser().isVIP()) {
                findViewById(R.id.hourll).setVisibility(View.GONE);
                findViewById(R.id.tag_tips_root_rl).setVisibility(View.GONE);
            }
            // More than 12 hours left hides only the extend tip; the expiry bar stays. Example: 13
            // hides the tip, 12 keeps it.
            if (mRConversationBean.getExtendHour() > 12) {
                findViewById(R.id.tag_tips_root_rl).setVisibility(View.GONE);

            }
        } else {
            findViewById(R.id.hourll).setVisibility(View.GONE);
            findViewById(R.id.tag_tips_root_rl).setVisibility(View.GONE);
        }
    }


    /**
     * Full tip visible, collapsed button hidden.
     */
    private void showExtendTip() {
        findViewById(R.id.extend_tip_rl).setVisibility(View.VISIBLE);
        findViewById(R.id.extend_tip_btn).setVisibility(View.GONE);
    }

    /**
     * Collapsed button visible, full tip hidden.
     */
    private void ShowExtendBtn() {
        findViewById(R.id.extend_tip_rl).setVisibility(View.GONE);
        findViewById(R.id.extend_tip_btn).setVisibility(View.VISIBLE);
    }

    /**
     * Applies only when the current user's gender is 2 and the peer's is 1. Then the stored
     * need-tag flag for the peer shows or hides the tag prompt. Showing it wires collapse, expand
     * and a tap that opens TagActivity for the peer.
     */
    private void initTag() {
        if (mRConversationBean == null) {
            return;
        }
        if (UserBean.getUserBean().getGender() != 2 || mRConversationBean.getGender() != 1) {
            return;
        }
        if (RDBDao.isNeedShowTag(mRConversationBean.getUser_id())) {
            TaggedBean taggedBean = RDBDao.getTaggedBean(mRConversationBean.getUser_id());
            if (taggedBean != null) {
                // Marks the tagged record as shown and saves it. The display event is therefore
                // logged once per record, not on every rebuild.
                if (!taggedBean.isShowed()) {
                    taggedBean.setShowed(true);
                    RDBDao.saveOrUpdate(taggedBean);
                    FlurryAgent.logEvent("ProfileRate_Entrance_Display");

                }
            }

            findViewById(R.id.tag_tips_root).setVisibility(View.VISIBLE);
            findViewById(R.id.tag_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeTag(findViewById(R.id.tag_tips), findViewById(R.id.tag_small_btn));
                }
            });
            findViewById(R.id.tag_small_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openTag(findViewById(R.id.tag_tips), findViewById(R.id.tag_small_btn));
                }
            });
            findViewById(R.id.tag_tips).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap logs its entrance as "Conversation", then passes a profile bean
                    // built from the conversation record.
                    HashMap<String, Object> flurryParams = new HashMap<>();
                    flurryParams.put("entrance", "Conversation");
                    FlurryAgent.logEvent("ProfileRate_Entrance_Click", flurryParams);
                    Intent intent = new Intent(RMessageChatActivity.this, TagActivity.class);
                    UserProfileItemBean userProfileItemBean = new UserProfileItemBean(mRConversationBean.getUser_id());
                    userProfileItemBean.setUser_id(mRConversationBean.getUser_id());
                    userProfileItemBean.setDisplay_name(mRConversationBean.getDisplay_name());
                    userProfileItemBean.setGender(mRConversationBean.getGender());
                    // A null age is sent as "0"; any other value is turned into its string form.
                    userProfileItemBean.setAge(mRConversationBean.getAge() == null ? "0" : "" + mRConversationBean.getAge());
                    userProfileItemBean.setAddress(mRConversationBean.getAddress());
                    intent.putExtra("intent_UserProfileItemBean", userProfileItemBean);
                    startActivity(intent);
                }
            });
        } else {
            findViewById(R.id.tag_tips_root).setVisibility(View.GONE);
        }

    }


    /**
     * Grows a panel out of its collapsed button: width from 0.1 to 1, height from 0.3 to 1, y from
     * -25dp to 2.5dp, over 200 ms. Visibility is swapped when the animation starts, so the panel
     * can be seen while it grows.
     */
    private void openTag(final View view, final View biggerView) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view
                , PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1f)
                , PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1f)
                , PropertyValuesHolder.ofFloat("y", ScreenUtils.dip2px(-25), ScreenUtils.dip2px(2.5f))
        ).setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
                biggerView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Reverse of openTag, with the same values. Visibility is swapped only at the end, so the
     * panel shrinks on screen before the button replaces it.
     */
    private void closeTag(final View view, final View biggerView) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view
                , PropertyValuesHolder.ofFloat("scaleX", 1f, 0.1f)
                , PropertyValuesHolder.ofFloat("scaleY", 1f, 0.3f)
                , PropertyValuesHolder.ofFloat("y", ScreenUtils.dip2px(2.5f), ScreenUtils.dip2px(-25)));
        // Both animations set the absolute y property, so the panel ends at 2.5dp when open and
        // -25dp when closed, whatever its layout position is.
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                biggerView.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.start();
    }

    private void checkGift() {
        // Asks for this conversation's gift messages by object name, with Integer.MAX_VALUE as the
        // count so the request has no limit. Each result goes through updateGiftForOpen, which
        // skips gifts already opened. Errors are ignored.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, mTargetId, RGiftMessage.getObjectName(), -1, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages != null) {
                    for (Message gift : messages) {
                        updateGiftForOpen(gift);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    /**
     * Opens a gift received from the peer. Messages that are not gifts, were sent by the current
     * user, are already opened, or have no gift are skipped. For the rest, a transient open notice
     * is sent back and the gift is marked opened locally.
     */
    private void updateGiftForOpen(final io.rong.imlib.model.Message message) {
        if (!(message.getContent() instanceof RGiftMessage)) {
            return;
        }
        if (UserBean.getUserBean().getUser_id().equals(message.getSenderUserId())) {
            return;
        }
        if (((RGiftMessage) message.getContent()).getOpened() == 1) {
            return;
        }
        if (((RGiftMessage) message.getContent()).getGift() == null) {
            return;
        }
        RGiftOpenTransientMessage rGiftOpenTransientMessage = new RGiftOpenTransientMessage();

        // Stays empty when the record or its display name is missing. Otherwise the current user's
        // gender picks the text: 1 gives the "_he" string and any other value the "_she" string.
        String opendMessage = "";
        if (mRConversationBean != null) {
            if (mRConversationBean.getDisplay_name() != null) {
                if (UserBean.getUserBean().getGender() == 1) {
                    opendMessage = getString(R.string.Notice_gift_opened_ios_he);
                } else {
                    opendMessage = getString(R.string.Notice_gift_opened_ios_she);
                }
            }
        }
        rGiftOpenTransientMessage.setGift_name(((RGiftMessage) message.getContent()).getGift().getName());
        rGiftOpenTransientMessage.setMessage(opendMessage);
        rGiftOpenTransientMessage.setGift_id(((RGiftMessage) message.getContent()).getGift().getId());


        io.rong.imlib.model.Message mMessage = new Message();
        mMessage.setConversationType(Conversation.ConversationType.PRIVATE);
        mMessage.setTargetId(mTargetId);
        mMessage.setContent(rGiftOpenTransientMessage);
        // Both the success and the error path mark the gift opened and save it. A failed send is
        // therefore not retried by a later checkGift.
        RongIM.getInstance().getRongIMClient().sendMessage(mMessage, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                ((RGiftMessage) message.getContent()).setOpenedBoolean(true);
                RDBDao.updateGiftOpen(mTargetId, "" + message.getMessageId(), (RGiftMessage) message.getContent());
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                ((RGiftMessage) message.getContent()).setOpenedBoolean(true);
                RDBDao.updateGiftOpen(mTargetId, "" + message.getMessageId(), (RGiftMessage) message.getContent());
            }
        });
        // Called as soon as the send is started, without waiting for its result.
        RatingStarTipsManager.openGift();

    }

    /**
     * Binds the header buttons and the peer's name. For the system account it hides the more menu
     * with INVISIBLE, which keeps its space in the layout, and shows the FAQ and feedback bar. The
     * FAQ button's listener is set for every conversation.
     */
    private void initView() {

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        if (mRConversationBean != null) {
            if (mRConversationBean.getDisplay_name() != null) {
                ((TextView) findViewById(R.id.name)).setText(mRConversationBean.getDisplay_name());
            }
        }

        if ("melvafen_system".equals(mTargetId)) {
            findViewById(R.id.more).setVisibility(View.INVISIBLE);
            findViewById(R.id.bottom_faq_and_feedback).setVisibility(View.VISIBLE);
        }

        mFAQBtn = findViewById(R.id.bottom_faq);
        mFAQBtn.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupEnterAnimation() {
        // Uses the arc-motion transition for the shared element and a one-second fade for the rest
        // of the window.
        Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.arc_motion);
        getWindow().setSharedElementEnterTransition(transition);

        Fade fade = new Fade();
        fade.setDuration(1000);
        getWindow().setEnterTransition(fade);

        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The listener removes itself before starting the reveal, so a later run of the
                // same transition does not reveal again.
                transition.removeListener(this);
                animateRevealShow();
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }

        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void animateRevealShow() {
        // Reveals the ll container in dark_blue_n, passing half the back button's width as an
        // argument. The listener callbacks do nothing.
        GuiUtils.animateRevealShow(
                this,
                findViewById(R.id.ll),
                findViewById(R.id.back_btn).getWidth() / 2,
                R.color.dark_blue_n,
                new GuiUtils.OnRevealAnimationListener() {
                    @Override
                    public void onRevealHide() {

                    }

                    @Override
                    public void onRevealShow() {

                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupExitAnimation() {
        // A 300 ms fade is used when this window returns.
        Fade returnTransition = new Fade();
        getWindow().setReturnTransition(returnTransition);

        returnTransition.setDuration(300);
    }


    private void getIntentDate() {
        Intent intent = getIntent();
        // Without a data URI there is no target id, so the screen finishes.
        if (intent == null || intent.getData() == null) {
            finish();
            return;
        }
        from = intent.getStringExtra("from");
        mTargetId = intent.getData().getQueryParameter("targetId"); //当前会话id
        // The stored record wins. Otherwise name, avatar and gender come from query parameters,
        // and gender must be a number: a missing or non-numeric value makes Integer.parseInt throw
        // NumberFormatException. Both timestamps are set to the current time.
        mRConversationBean = RDBDao.findRConversationBean(mTargetId);
        if (mRConversationBean == null) {
            mRConversationBean = new RConversationBean();
            mRConversationBean.setUser_id(mTargetId);
            mRConversationBean.setDisplay_name(intent.getData().getQueryParameter("name"));
            mRConversationBean.setAvatar(intent.getData().getQueryParameter("avatar"));
            mRConversationBean.setGender(Integer.parseInt(intent.getData().getQueryParameter("gender")));
            mRConversationBean.setCreated_at(System.currentTimeMillis());
            mRConversationBean.setUpdated_at(System.currentTimeMillis());
            isNeedSave = true;
        }

        String conversationid = intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault());//获取会话类型

        // Maps that Turkish form back to "PRIVATE" so valueOf finds the constant. Any other name
        // that is not a ConversationType makes valueOf throw IllegalArgumentException.
        String intentDate = conversationid.equals("PR\u0130VATE") ? "PRIVATE" : conversationid;

        mConversationType = Conversation.ConversationType.valueOf(intentDate);

        // The fragment is added before the history check below, so the message list is set up
        // while that query is still pending.
        enterFragment(mConversationType, mTargetId);
        // Looks at the 10 most recent messages. If both a RECEIVE and a SEND message appear, the
        // record is set to talked 3 and saved through RConversationManager. Empty history, a
        // missing record or a record already at 3 stops early.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, mTargetId, -1, 10, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages == null || messages.size() == 0) {
                    return;
                }
                if (mRConversationBean == null) {
                    return;
                }
                if (mRConversationBean.getTalked() == 3) {
                    return;
                }
                boolean yourself = false;
                boolean match = false;
                for (Message message : messages) {
                    if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                        yourself = true;
                    }
                    if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                        match = true;
                    }
                }
                if (yourself && match) {
                    mRConversationBean.setTalked(3, true);
                    RConversationManager.getInstance().saveOrUpdata(mRConversationBean);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        fragment = new ConversationFragment();

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        fragment.setUri(uri);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, fragment);
        transaction.commit();

        // Registered per target id, and removed in onDestroy.
        RongYunManager.addReadStatusListener(mTargetId, this);
        // Adds the send-gift tip under the newest message once it is at least 30 minutes old.
        // Example: sent 45 minutes ago gives 2,700,000 ms, which is at least 1,800,000, so the tip
        // is added; 10 minutes gives 600,000, so no tip.
        RongIMClient.getInstance().getHistoryMessages(mConversationType, mTargetId, -1, 1, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages != null && messages.size() == 1) {
                    long m = messages.get(0).getSentTime();
                    if (System.currentTimeMillis() - m >= sendtip_showtime) {
                        fragment.addSendGiftTip(messages.get(0));
                    }

                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });


    }

    /**
     * Thirty minutes in milliseconds: 1000 × 60 × 30 = 1,800,000.
     */
    private final int sendtip_showtime = 1000 * 60 * 30;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.more:
                PopupMenu popupMenu = ViewUtils.creatPopupMenu(this, v);
                // The menu layout depends on whether the peer is blocked at the moment the menu
                // opens.
                if (!mRConversationBean.isBlocked()) {
                    popupMenu.getMenuInflater().inflate(R.menu.menu_chat_more, popupMenu.getMenu());
                } else {
                    popupMenu.getMenuInflater().inflate(R.menu.menu_chat_more_isblock, popupMenu.getMenu());
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.more_report:
                                showDialogFragment(new ReportUserFragment(mTargetId, 1));
                                break;
                            case R.id.more_block:
                                final RequestParams params = new RequestParams();
                                params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                                params.addBodyParameter("target_id", mTargetId);
                                // Unblocking sends a DELETE without a callback and flips the local
                                // flag at once. Blocking first asks for confirmation and flips the
                                // flag only after the server reports success.
                                if (mRConversationBean.isBlocked()) {
                                    HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE, HttpConstant.block, params, null);
                                    mRConversationBean.setBlocked(!mRConversationBean.isBlocked());
                                    RDBDao.saveOrUpdate(mRConversationBean);

                                } else {
                                    final CustomDialog dialog = new CustomDialog(RMessageChatActivity.this, getResources().getString(R.string.Userprofile_block_title), getResources().getString(R.string.Userprofile_block_promp), getResources().getString(R.string.Userprofile_block_add), getResources().getString(R.string.Cancel));
                                    dialog.show();
                                    // Button colors can be set only after show(), which is why
                                    // these calls come after it.
                                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.secondary_text));
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.error_dialog_n));
                                    dialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {
                                        @Override
                                        public void onClickOk(CustomDialog confirmDialog) {
                                            confirmDialog.cancel();
                                            HttpFactroy.HttpRequestFactroy(HttpConstant.block, params, new RequestAutoErrorCallBack<String>() {
                                                @Override
                                                public void onSuccess(String s) {
                                                    mRConversationBean.setBlocked(!mRConversationBean.isBlocked());
                                                    RDBDao.saveOrUpdate(mRConversationBean);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onClickCancel(CustomDialog dialog) {
                                            dialog.cancel();
                                        }
                                    });
                                }
                                break;

                            case R.id.more_view_profile:
                                Intent intent = new Intent(RMessageChatActivity.this, V320UserprofileActivity.class);
                                intent.putExtra("intent_user_id", mTargetId);
                                intent.putExtra("intent_open_userprofile_from", 1);
                                startActivity(intent);
                                break;


                        }
                        // Returning false reports the item as not consumed by this listener, even
                        // after the action has run.
                        return false;
                    }
                });
                popupMenu.show();
                break;

            case R.id.bottom_faq:
                Intent intent = new Intent(this, FAQActivity.class);
                startActivity(intent);
                break;
        }

    }


    /**
     * Reads the newest message with the synchronous client call and reports its sent time. No
     * report is made when there is no message or no record.
     */
    private void sendReadAt() {
        if (mRConversationBean == null) {
            return;
        }
        List<Message> messages = RongIM.getInstance().getRongIMClient().getLatestMessages(Conversation.ConversationType.PRIVATE, mRConversationBean.getUser_id(), 1);
        if (messages != null && messages.size() > 0) {
            sendReadAt(messages.get(0).getSentTime());
        }

    }


    private void sendReadAt(long sentTime) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addBodyParameter("target_id", mRConversationBean.getUser_id());
        // The server takes seconds, so milliseconds are divided by 1000 with integer division.
        // Example: 1234567890123 becomes "1234567890".
        params.addBodyParameter("read_at", "" + sentTime / 1000);
        HttpFactroy.HttpRequestFactroy(HttpConstant.conversation_message, params);

    }

    @Override
    public void receiveRMessage(final Message message) {
        onMessageUpdate(message);
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateView();
                if (fragment == null) {
                    return;
                }
                fragment.onEventMainThread(message);
            }
        }, 0);

        if (message.getContent() instanceof RGiftMessage) {
            // Only gifts whose sender is this conversation's peer are opened here.
            if (message.getSenderUserId().equals(mTargetId)) {
                updateGiftForOpen(message);
            }

        }
        // Runs for every message delivered to this listener, after the gift check.
        sendReadAt(message.getSentTime());

    }


    @Override
    public void sendRMessage(final Message message) {
        if (mRConversationBean == null) {
            return;
        }
        if (mRConversationBean.isBlocked()) {
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, mRConversationBean.getUser_id(), UserBean.getUserBean().getUser_id(), InformationNotificationMessage.obtain(getString(R.string.XMPP2001) + " " + (Utils.isMan("" + mRConversationBean.getGender()) ? getString(R.string.him) : getString(R.string.her)) + "."));
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: "+MelvaFenApplication.APP_STATUS+"____" +APP_STATUS);
        // Listeners registered in onCreate and enterFragment are removed whatever status was
        // copied in onCreate.
        if (APP_STATUS != 1) {
            super.onDestroy();
            RongYunManager.removeReadStatusListener(this);
            RongYunManager.removeRMessageListener(this);
            RongYunManager.removeRConversationListener(this);
            return;
        }
        super.onDestroy();
        RongYunManager.removeReadStatusListener(this);
        RongYunManager.removeRMessageListener(this);
        RongYunManager.removeRConversationListener(this);
    }

    private void onMessageUpdate(final Message message) {

    }



    @Override
    public void notifyRConversationSaveOrUpdate(RConversationBean rConversationBean) {
        if (mRConversationBean == null) {
            return;
        }
        if (rConversationBean == null) {
            return;
        }
        if (!mRConversationBean.getUser_id().equals(rConversationBean.getUser_id())) {
            return;
        }
        mRConversationBean = rConversationBean;
        checkUserState();
        checkChatAble();
        updateView();
        if (mRConversationBean.getTalked() == 1) {
        } else {
            if (fragment != null) {
                fragment.dismissMaxMessageView();
            }
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with RESULT_OK: extra 8 matches the code unlimitedExtendConvasation
        // passes to PayVipFragment and repeats the extension; extra 9 refreshes read status from
        // lastReadTime.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data.getIntExtra("intent_gift_from_activity", 0) == 8) {
                unlimitedExtendConvasation();
            } else if (data.getIntExtra("intent_gift_from_activity", 0) == 9) {
                notifyReadStatusUpdate(-1);
            }

        }
        // Runs for every result, so returning from any screen to a conversation that can no longer
        // chat closes this one.
        if (mRConversationBean.checkUnableChat()) {
            finish();
        }


    }




    /**
     * 检测聊天界面是否可聊
     */
    private void checkChatAble() {
        // Returns when chatting is still possible. It also returns while the VIP purchase screen
        // is in front, so this screen does not close behind it.
        if (!mRConversationBean.checkUnableChat()) {
            return;
        }

        if (MelvaFenApplication.getInstance().currentActivity() instanceof PurchaseVipActivity) {
            return;
        }
        // An unmatched conversation offers VIP, and dismissing that offer closes the screen. A
        // matched conversation that cannot chat closes at once.
        if (!mRConversationBean.isMatch()) {
            final CustomTipsDialog tipsDialog = new CustomTipsDialog(RMessageChatActivity.this, R.string.Conversation_restore_suggest_vip_title, R.string.Learn_More);
            tipsDialog.setOnDoneClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Purchase VIP
                    showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 1));
                    // Removing the cancel listener before cancelling keeps the screen open while
                    // the pay fragment is shown.
                    tipsDialog.setOnCancelListener(null);
                    tipsDialog.cancel();
                }
            });
            tipsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            tipsDialog.show();
        } else {
            finish();
        }

    }




    public String getTargetID() {
        return mTargetId;
    }


    private void closeAnimation() {
        // Applies push_right_out as the exit animation of the transition.
        overridePendingTransition(-1, R.anim.push_right_out);
    }

    @Override
    public void dialogViewChange(Activity context, boolean isShow, long newMessageCount, boolean timeEnd) {
        super.dialogViewChange(context, isShow, newMessageCount, timeEnd);
        // Mirrors the new state into the static flag so that onBackPressed sees it.
        if (RMessageChatActivity.showDialog != isShow) {
            RMessageChatActivity.showDialog = isShow;
        }
    }

    @Override
    public void onBackPressed() {
        // Order for Back: step back to the previous dialog fragment first, then close an open
        // dialog view, then clear the highlight and finish.
        if (currenDialogFragment != null && currenDialogFragment.getLastFragmentDialog() != null) {
            showDialogFragment(currenDialogFragment.getLastFragmentDialog());
            return;
        }
        if (showDialog) {
            dialogViewChange(this, false, 500);
            return;
        }
        // A non-zero highlight type is reset to normal and saved before leaving, so the
        // conversation no longer shows as highlighted.
        if (mRConversationBean.getHigh_light_type() != 0) {
            mRConversationBean.setHigh_light_type_normal();
            RConversationManager.getInstance().saveOrUpdata(mRConversationBean);
        }
        finish();
    }




    @Override
    public void initTipNormalExtendView(ImageView imageView, ImageView heartImg, TextView heartTV) {
        // Uses the same hour buckets as showChatDetail, but a negative value leaves the image
        // unchanged instead of hiding it. The label and avatar are then set the same way as in
        // showChatDetail.
        int extendHour = mRConversationBean.getExtendHour();
        if (extendHour >= 22) {
            heartImg.setImageResource(R.drawable.heart_1);
        } else if (extendHour > 18) {
            heartImg.setImageResource(R.drawable.heart_2);
        } else if (extendHour > 12) {
            heartImg.setImageResource(R.drawable.heart_3);
        } else if (extendHour >= 0) {
            heartImg.setImageResource(R.drawable.heart_4);
        }
        heartTV.setText(mRConversationBean.getAllShowMatchTime());
        UserInfoManager.displayThumbnailUserHead(imageView, mRConversationBean.getUser_id(), mRConversationBean.getGender(), new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadFailed(View view, String uri, Drawable drawable) {
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(mRConversationBean.getUser_id(), mRConversationBean.getDisplay_name(), null));

            }

            @Override
            public void onLoadCompleted(View view, String uri, Bitmap image, BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(BitmapUtil.splitSquareBitmap(image));

                } else {
                    view.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.splitSquareBitmap(image)));

                }
                DbUtils db = DbUtils.create(MelvaFenApplication.getInstance());
                try {
                    // Same portrait lookup as showChatDetail: the last matching row's key URL, a
                    // null portrait for no rows, and no refresh for a null list.
                    List<UrlMappedBean> urlMappedBeans = db.findAll(Selector.from(UrlMappedBean.class).where("username", "=", uri));
                    if (urlMappedBeans != null) {
                        if (urlMappedBeans.size() > 0) {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(mRConversationBean.getUser_id(), mRConversationBean.getDisplay_name(), Uri.parse(urlMappedBeans.get(urlMappedBeans.size() - 1).getKeyUrl())));
                        } else {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(mRConversationBean.getUser_id(), mRConversationBean.getDisplay_name(), null));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Non-VIP users are offered VIP; VIP users get the conversation extended without limit
    @Override
    public void unlimitedExtendConvasation() {
        // Non-VIP users log the purchase action and get the pay fragment with code 8. That code
        // comes back through onActivityResult, which calls this method again.
        if (!SessionBean.getSessionBean().getSession().getUser().isVIP()) {
            FlurryAgent.logEvent("UnlimitedExtends_Purchase_Action");
            showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_extend, 8));

        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
            params.addBodyParameter("target_id", mRConversationBean.getUser_id());
            // The extend request uses the auto-error callback, so request failures are shown by
            // that callback. Its own body handles only the JSON status.
            HttpFactroy.HttpRequestFactroy(HttpConstant.extend, params, new RequestAutoErrorCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A reply without a "status" field, or JSON that cannot be parsed, throws
                        // into the empty catch, and then nothing happens.
                        if (jsonObject.getString("status").equals("success")) {
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                            params.addBodyParameter("target_id", mRConversationBean.getUser_id());
                            // Sends a second request for the same peer with request code 66 and
                            // error display turned off.
                            HttpFactroy.HttpRequestFactroy(66, params, new RequestCustomCallBack<String>() {
                                @Override
                                public boolean autoShowError() {
                                    return false;
                                }
                            });
                            TextMessage mMessageContent = TextMessage.obtain(getString(R.string.extends_unlimited_text));
                            // The result callback hands the stored message to the fragment marked
                            // SENT, so the extension text appears in the list without waiting for
                            // the send callback, which does nothing.
                            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, mRConversationBean.getUser_id(), mMessageContent, null, null, new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onSuccess(Integer integer) { }
                                @Override
                                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) { }
                            }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                                @Override
                                public void onSuccess(io.rong.imlib.model.Message message) {
                                    message.setSentStatus(Message.SentStatus.SENT);
                                    fragment.onEventMainThread(message);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) { }
                            });
                            // Records when the extension happened, in a preference key made from
                            // "Extend_24_LastTime" and the local IM user.
                            PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), "Extend_24_LastTime" + IMKernel.getLocalUser(), System.currentTimeMillis());
                            // Skipped when the peer id is exactly "system". Otherwise a positive
                            // unread count for the peer is saved as an unread marker.
                            if (!mRConversationBean.getUser_id().equals("system")) {
                                RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, mRConversationBean.getUser_id(), new RongIMClient.ResultCallback<Integer>() {
                                    @Override
                                    public void onSuccess(Integer integer) {
                                        if (integer != null) {
                                            if (integer > 0) {
                                                DBDao.saveUnReadMessageUserIDBean(mRConversationBean.getUser_id());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) { }
                                });
                            }
                        } else {
                            // Any status other than "success" shows the extend error toast.
                            ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.toast_extend_error);
                        }

                    } catch (Exception e) { }
                }
            });
        }
    }

    /**
     * Last read time received from a read-status update. It starts at 0, and only calls with a
     * value other than -1 change it.
     */
    long lastReadTime = 0;

    @Override
    public void notifyReadStatusUpdate(long readtime) {
        // -1 asks for a refresh instead of giving a new time. If lastReadTime is -1 every
        // message's read status is updated; otherwise the stored time is used again. Example: an
        // earlier update of 5000 followed by -1 calls updateReadStatusMessageForTime(5000).
        if (readtime == -1) {
            if (lastReadTime == -1) {
                fragment.updateReadStatusMessage();
            } else {
                fragment.updateReadStatusMessageForTime(lastReadTime);
            }
        } else {
            fragment.updateReadStatusMessageForTime(readtime);
            lastReadTime = readtime;
        }

    }

    @Override
    public void dailyExtendConvasation() {
    }

    @Override
    public void start() {
    }
}
