/*
 * Shows a gift that another user sent and lets the viewer go on to that user's chat or profile
 * once a profile check allows it. On view setup it loads the stored conversation for userId and
 * reads the newest gift message from the local message history. If there is none, it fetches the
 * sender's gifts from the server and inserts them into the conversation as gift messages. When
 * created with anim set, it sets the conversation's is_gift to 2, plays the opening animation,
 * pushes a User_Helper event and sends the sender a transient notice. The shared counter
 * canStartChat tracks a Get_User_Profile request sent through AndroidEventManager, and
 * onEventRunEnd advances it and resumes any tap that was waiting for it.
 */
package com.ralrofen.wooplusmvp.RecentMessage.queue;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MyGiftBean;
import com.ralrofen.melvafen.bean.MyGiftsBean;
import com.ralrofen.melvafen.bean.OpenGiftBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.CircleImageView;
import com.ralrofen.melvafen.customview.GifMovieView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.ShowPhotoManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.bean.RGiftMessageBean;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenTransientMessage;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;
import com.ralrofen.wooplusmvvm.data.MvvmDataRepository;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

import melvafen.mason.com.base.core.BaseFragment;

/**
 * Implements OnEventListener so the Get_User_Profile result arrives in onEventRunEnd. The listener
 * is added whenever a request starts and removed in onDestroy.
 */
public class GiftFragment extends BaseFragment implements EventManager.OnEventListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    public static final String ANIM = "anim";
    public static final String USERID = "userId";
    /**
     * True only when the caller asks for the opening sequence. It gates the animation, the is_gift
     * update and everything UploadUserHelper does. When false, initView lays the views out in
     * their final state.
     */
    boolean anim = false;
    /**
     * The presenter deletes the conversation, gives the sender's gender for the button text and is
     * handed to both tip dialogs. It must be set before findView runs, because getGender is called
     * there directly.
     */
    QueueContract.Presenter mPresenter;
    /**
     * Loaded from RDBDao in initView. It is read for the avatar gender, the chat target and the
     * User_Helper payload, and written back after is_gift and blocked_me change.
     */
    RConversationBean rConversationBean;
    String userId;
    public void setPresenter(QueueContract.Presenter presenter) {
        mPresenter = presenter;
    }

    TextView tip;
    TextView btn_text;
    View close;
    View delete;
    ProgressBar progressBar;
    CircleImageView avatar;
    ImageView imageView;
    TextView text;
    GifMovieView gift_animation;
    View done;
    ProgressDialog progressDialog;

    /**
     * Passes anim and userId through the arguments Bundle so onCreate can read them back.
     */
    public static GiftFragment newInstance(boolean anim, String userId) {
        Bundle args = new Bundle();
        args.putBoolean(ANIM, anim);
        args.putString(USERID, userId);
        GiftFragment fragment = new GiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The arguments are optional. Without them anim stays false and userId stays null. The not-VIP
     * analytics event is logged on every creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            anim = bundle.getBoolean(ANIM);
            userId = bundle.getString(USERID);
        }
        if(!SessionBean.userIsVip()) {
            FlurryAgent.logEvent("GiftQueue_Action_NotVIP");
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_gift_open;
    }

    /**
     * Binds the views and wires the click handlers. Note that image and text come from library
     * resource classes rather than the app's R.
     */
    @Override
    protected void findView(View root) {
        tip = (TextView) $(R.id.tip);
        btn_text = (TextView) $(R.id.btn_text);
        close = (View) $(R.id.close);
        delete = (View) $(R.id.delete);
        progressBar = (ProgressBar) $(R.id.progressBar);
        avatar = (CircleImageView) $(R.id.avatar);
        imageView = (ImageView) $(gtq.com.httplib.R.id.image);
        text = (TextView) $(gtq.com.im.R.id.text);
        gift_animation = (GifMovieView) $(R.id.gift_animation);
        done = (View) $(R.id.done);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPresenter != null) {
                    mPresenter.deleteConversation();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).dialogViewChange((BaseActivity)getActivity(), false, 200);
            }
        });
        // Gender 1 selects the _he button text; any other value selects the _she text.
        if(mPresenter.getGender() == 1) {
            btn_text.setText(R.string.gift_open_btn_he);
        }else {
            btn_text.setText(R.string.gift_open_btn_she);
        }

        // The done button and the avatar both pass through the same canStartChat gate. Done leads
        // toward the chat and the avatar toward the profile.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SessionBean.userIsVip()) {
                    FlurryAgent.logEvent("OpenGift_TapChat_NotVIP");
                }
                doRematch();
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SessionBean.userIsVip()) {
                    FlurryAgent.logEvent("OpenGift_TapMP_NotVIP");
                }
                doProfile();
            }
        });
        // This dialog is shared: showLoadView uses it for the gift download and doProfile uses it
        // while it waits for the profile result.
        progressDialog = new ProgressDialog(getActivity());
    }

    /**
     * Ignores requestCode and resultCode. Any result repeats whichever action the VIP prompt
     * interrupted, chosen by toProfile (set in startChat or startProfile). If the user has become
     * VIP, the repeated call reaches the chat or the profile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(toProfile) {
            doProfile();
        }else {
            doRematch();
        }
    }

    /**
     * Fetches the gifts sent by userId with a GET carrying the session token and sender_id. The
     * first gift is shown and reported, and every gift is stored as a local message.
     */
    private void loadForNet(final String userId) {
        showLoadView(true);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addQueryStringParameter("sender_id",userId);
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_gift, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String sbt) {
                showLoadView(false);
                MyGiftsBean giftsBean = JSONObject.parseObject(sbt,MyGiftsBean.class);
                // Only a non-empty list is used. An empty list or a null parse result leaves the
                // image and text unset and shows nothing.
                if(giftsBean != null && giftsBean.getUser_gifts()!=null && giftsBean.getUser_gifts().size()>0){
                    // The first entry is the gift that is displayed, saved and reported. The loop
                    // below still inserts every entry.
                    String url = giftsBean.getUser_gifts().get(0).getCommodity().getImage_url();
                    final String content = giftsBean.getUser_gifts().get(0).getGift_words();
                    String name = giftsBean.getUser_gifts().get(0).getCommodity().getName();
                    String id = giftsBean.getUser_gifts().get(0).getCommodity().getId();
                    ShowPhotoManager.displayDefaultICON(imageView,url);
                    // The gift words are wrapped in typographic quotes. The same form is used in
                    // initView.
                    text.setText("“"+content+"”");

                    //set gift data to DB.
                    if(MvvmDataRepository.getInstance() != null) {
                        MvvmDataRepository.getInstance().saveGiftData(userId, url, content);
                    }

                    OpenGiftBean openGiftBean = new OpenGiftBean();
                    OpenGiftBean.GiftBean giftBean = new OpenGiftBean.GiftBean();
                    giftBean.setId(giftsBean.getUser_gifts().get(0).getId());
                    giftBean.setGift_words(content);
                    OpenGiftBean.GiftBean.CommodityBean commodity = new OpenGiftBean.GiftBean.CommodityBean();
                    commodity.setImage_url(url);
                    commodity.setName(name);
                    commodity.setId(id);
                    giftBean.setCommodity(commodity);
                    openGiftBean.setGift(giftBean);
                    // Nothing is reported here unless anim is true, since UploadUserHelper checks
                    // it first.
                    UploadUserHelper(openGiftBean);

                    // add all gift to ConversationList
                    for(MyGiftBean giftBeans : giftsBean.getUser_gifts()) {
                        RGiftMessage rGiftMessage = new RGiftMessage();
                        RGiftMessageBean gift = new RGiftMessageBean();
                        rGiftMessage.setContent(giftBeans.getGift_words());
                        gift.setId(giftBeans.getId());
                        gift.setUrl(giftBeans.getCommodity().getImage_url());
                        gift.setName(giftBeans.getCommodity().getName());
                        rGiftMessage.setGift(gift);
                        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, userId, userId, rGiftMessage
                                , giftBeans.getSent_at(), null);
                    }
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                super.onError(errorBean);
                showLoadView(false);
            }

            @Override
            public boolean autoShowError() {
                return true;
            }
        });
    }

    /**
     * Toggles the shared progress dialog.
     */
    private void showLoadView(boolean show) {
        if(show)
            progressDialog.show();
        else
            progressDialog.dismiss();
    }

    /**
     * States: 0 means no profile request, 1 a request running, 2 chat and profile allowed, 3 the
     * sender has blocked the current user, 4 the request failed with an ErrorBean. The step from 0
     * to 1 always goes through compareAndSet, so only one request is in flight. A failure without
     * an ErrorBean returns to 0, so a later tap can retry.
     */
    public AtomicInteger canStartChat = new AtomicInteger(0);

    /**
     * Removes the listener that initView, doProfile or doRematch may have added, so no result
     * arrives after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AndroidEventManager.getInstance().removeEventListener(EventCode.Get_User_Profile, this);
    }

    /**
     * Runs only for an animated opening. It reports the opened gift through the User_Helper event
     * and tells the sender through a transient message.
     */
    private void UploadUserHelper(OpenGiftBean bean) {
        if(anim) {
            // rConversationBean is read here. Every caller is a callback started after initView
            // has loaded it. The payload is the sender's id, display name and gender plus the gift
            // bean.
            AndroidEventManager.getInstance().pushEventRetry(
                    EventCode.User_Helper,
                    1000,
                    true,
                    1,
                    rConversationBean.getUser_id(),
                    rConversationBean.getDisplay_name(),
                    rConversationBean.getGender(),
                    bean
            );

            String noticeResourceId;
            String sendId;

            // The strings depend on the current user's gender, not the sender's. Gender 1 picks
            // the _he and _male resources; any other value picks the _she and _female ones.
            if(UserBean.getUserBean().getGender() == 1) {
                noticeResourceId = getString(R.string.Notice_gift_opened_ios_he);
                sendId = getString(R.string.Open_gift_push_content_male);
            }else {
                noticeResourceId = getString(R.string.Notice_gift_opened_ios_she);
                sendId = getString(R.string.Open_gift_push_content_female);
            }

            RGiftOpenTransientMessage giftOpenTransientMessage = new RGiftOpenTransientMessage();
            giftOpenTransientMessage.setGift_name(bean.getGift().getCommodity().getName());
            giftOpenTransientMessage.setMessage(noticeResourceId);
            giftOpenTransientMessage.setGift_id(bean.getGift().getCommodity().getId());
            Message message = new Message();
            message.setConversationType(Conversation.ConversationType.PRIVATE);
            message.setTargetId(userId);
            message.setContent(giftOpenTransientMessage);
            // Builds the push data {"message":{"receiver_id":userId,"id":current user id}}. A
            // JSONException is only printed, and the object is sent as far as it was filled.
            org.json.JSONObject ext = new org.json.JSONObject();
            org.json.JSONObject message2 = new org.json.JSONObject();
            try {
                message2.put("receiver_id",userId);
                message2.put("id",SessionBean.getUserId());
                ext.put("message",message2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // sendId is passed as the push content and ext as the push data. Both callbacks are
            // empty, so a failed send has no visible effect.
            RongIM.getInstance().getRongIMClient().sendMessage(message, sendId, ext.toString(),
                    new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {}

                @Override
                public void onSuccess(Integer integer) {}
            });
        }
    }

    /**
     * Loads the conversation, starts the profile check, fills the gift from history or the server,
     * and then either animates or shows the final layout.
     */
    @Override
    protected void initView() {
        rConversationBean = RDBDao.findRConversationBean(userId);
        // The profile request starts early so that taps usually find state 2. If the state is no
        // longer 0, nothing is pushed.
        if(canStartChat.compareAndSet(0, 1)) {
            AndroidEventManager.getInstance().addEventListener(EventCode.Get_User_Profile, this, true);
            AndroidEventManager.getInstance().pushEvent(EventCode.Get_User_Profile, SessionBean.getSessionBean().getSession().getToken(), userId);
        }

        WCardProvider.getInstance().setAvatar(rConversationBean.getGender(), avatar, userId);

        // Asks for at most 1 RGiftMessage in the private conversation, starting from the latest
        // message (-1). A gift that is already stored avoids the network call in loadForNet.
        RongIMClient.getInstance().getHistoryMessages(io.rong.imlib.model.Conversation.ConversationType.PRIVATE, userId, RGiftMessage.getObjectName(), -1, 1,
                new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // The instanceof check guards the casts below. An empty result and an error
                // callback both fall back to loadForNet.
                if (messages != null && messages.size() > 0 && messages.get(0).getContent() instanceof RGiftMessage) {
                    String url = ((RGiftMessage) messages.get(0).getContent()).getGift().getUrl();
                    String content = ((RGiftMessage) messages.get(0).getContent()).getContent();
                    String name = ((RGiftMessage) messages.get(0).getContent()).getGift().getName();
                    String id = ((RGiftMessage) messages.get(0).getContent()).getGift().getId();
                    ShowPhotoManager.displayDefaultICON(imageView, url);
                    text.setText("“" + content + "”");

                    OpenGiftBean openGiftBean = new OpenGiftBean();
                    OpenGiftBean.GiftBean giftBean = new OpenGiftBean.GiftBean();
                    giftBean.setGift_words(content);
                    giftBean.setId(((RGiftMessage) messages.get(0).getContent()).getGiftId());
                    OpenGiftBean.GiftBean.CommodityBean commodity = new OpenGiftBean.GiftBean.CommodityBean();
                    commodity.setImage_url(url);
                    commodity.setName(name);
                    commodity.setId(id);
                    giftBean.setCommodity(commodity);
                    openGiftBean.setGift(giftBean);
                    UploadUserHelper(openGiftBean);
                } else {
                    //向服务器请求
                    loadForNet(userId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                    //向服务器请求
                    loadForNet(userId);
            }
        });


        // The typeface is created from assets each time initView runs and applies only to the gift
        // words.
        Typeface typeFace = Typeface.createFromAsset(MelvaFenApplication.getInstance().getAssets(), "AppleChancery.ttf");
        text.setTypeface(typeFace);

        if(anim) {
            // is_gift is saved right away, before the animation starts, so the stored value does
            // not depend on the animation finishing.
            rConversationBean.setIs_gift(2);
            RConversationManager.getInstance().saveOrUpdata(rConversationBean);
            startAnim();
        }else {
            // Sets the views straight to startAnim's end values: the image at scale 0.63 and 50 dp
            // lower, tip, done and delete fully opaque, and text and avatar at scale 1.
            gift_animation.setVisibility(View.GONE);
            imageView.setTranslationY(SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 50));
            tip.setAlpha(1f);
            done.setAlpha(1f);
            delete.setAlpha(1f);
            text.setScaleX(1f);
            text.setScaleY(1f);
            avatar.setScaleX(1f);
            avatar.setScaleY(1f);
            imageView.setScaleX(0.63f);
            imageView.setScaleY(0.63f);
            imageView.setTranslationY(SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 50));
        }
    }
    /**
     * Set when a tap arrives before the profile result exists. onEventRunEnd resumes a tap only
     * when this is true, so the request started by initView never navigates on its own.
     */
    public boolean doRematch = false;
    /**
     * Records which action the VIP prompt interrupted; onActivityResult reads it.
     */
    boolean toProfile = false;
    /**
     * Records which action the latest tap asked for: true after doProfile, false after doRematch.
     */
    boolean pendingProfile = false;
    /**
     * Dispatches on canStartChat. In state 1 it waits behind the dialog; in state 0 it starts the
     * request and waits; in state 2 it opens the profile; states 3 and 4 show their dialogs.
     * Example: a tap in state 0 moves the state to 1. When the result sets 2, onEventRunEnd calls
     * doProfile again, and that call reaches startProfile.
     */
    public void doProfile() {
        pendingProfile = true;
        if(canStartChat.get() == 1) {
            //loading
            doRematch = true;
            progressDialog.show();
        }else if(canStartChat.compareAndSet(0, 1)) {
            doRematch = true;
            AndroidEventManager.getInstance().addEventListener(EventCode.Get_User_Profile, this, true);
            AndroidEventManager.getInstance().pushEvent(EventCode.Get_User_Profile, SessionBean.getSessionBean().getSession().getToken(), userId);
            progressDialog.show();
        }else if(canStartChat.get() == 2){
            startProfile();
        }else if(canStartChat.get() == 3) {
            showBlockMeTipFragment();
        }else if(canStartChat.get() == 4) {
            showDeteleUserFragment();
        }
    }
    /**
     * Uses the same dispatch as doProfile, but shows the inline progress bar instead of the dialog
     * and ends in startChat.
     */
    public void doRematch() {
        pendingProfile = false;
        if(canStartChat.get() == 1) {
            //loading
            doRematch = true;
            progressBar.setVisibility(View.VISIBLE);
        }else if(canStartChat.compareAndSet(0, 1)) {
            doRematch = true;
            AndroidEventManager.getInstance().addEventListener(EventCode.Get_User_Profile, this, true);
            AndroidEventManager.getInstance().pushEvent(EventCode.Get_User_Profile, SessionBean.getSessionBean().getSession().getToken(), userId);
            progressBar.setVisibility(View.VISIBLE);
        }else if(canStartChat.get() == 2){
            startChat();
        }else if(canStartChat.get() == 3) {
            showBlockMeTipFragment();
        }else if(canStartChat.get() == 4) {
            showDeteleUserFragment();
        }
    }

    /**
     * Shows the tip 100 ms later on the application handler. It is skipped when the host is not a
     * BaseActivity or no presenter is set, since the dialog is built from the presenter.
     */
    public void showBlockMeTipFragment() {
        if(getActivity() instanceof BaseActivity && mPresenter != null) {
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BlockMeTipFragment dialog = new BlockMeTipFragment(mPresenter);
                    ((BaseActivity)getActivity()).showDialogFragment(dialog);
                }
            }, 100);
        }
    }

    /**
     * Works like showBlockMeTipFragment, with the same 100 ms delay, but passes true to
     * showDialogFragment.
     */
    public void showDeteleUserFragment() {
        if(getActivity() instanceof BaseActivity && mPresenter != null) {
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TopUserDeleteFragment dialog = new TopUserDeleteFragment(mPresenter);
                    ((BaseActivity)getActivity()).showDialogFragment(dialog, true);
                }
            }, 100);
        }
    }

    /**
     * VIP users have the dialog view closed before the chat activity opens for rConversationBean.
     * Everyone else sees the VIP purchase dialog.
     */
    public void startChat() {
        if(getActivity() == null)
            return;
        if(SessionBean.userIsVip()) {
            ((BaseActivity)getActivity()).dialogViewChange((BaseActivity)getActivity(), false, 200);
            RongYunManager.openRMessageChatActivity(getActivity(), rConversationBean);
        }else {
            // With false here, onActivityResult repeats doRematch rather than doProfile.
            toProfile = false;
            ((BaseActivity)getActivity()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 7));
        }
    }
    /**
     * VIP users have the dialog view closed before V320UserprofileActivity opens with
     * intent_user_id. Others get the same purchase dialog, with toProfile set to true.
     */
    public void startProfile() {
        if(getActivity() == null)
            return;
        if(SessionBean.userIsVip()) {
            ((BaseActivity)getActivity()).dialogViewChange((BaseActivity)getActivity(), false, 200);
            Intent intent = new Intent(getActivity(), V320UserprofileActivity.class);
            intent.putExtra("intent_user_id", userId);
            startActivity(intent);
        }else {
            toProfile = true;
            ((BaseActivity)getActivity()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 7));
        }

    }

    /**
     * Scales the gift image through a delayed bounce, then shrinks and lowers it. The text, avatar
     * and buttons follow later on their own timers, while the GIF overlay plays first.
     */
    private void startAnim() {
        //step1
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, "ScaleX", 0, 1.35f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, "ScaleY", 0,1.35f);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.setDuration(266);
        animatorSet1.setInterpolator(new DecelerateInterpolator());
        animatorSet1.playTogether(animatorX,animatorY);

        //step2
        animatorX = ObjectAnimator.ofFloat(imageView, "ScaleX", 1.35f, 0.86f);
        animatorY = ObjectAnimator.ofFloat(imageView, "ScaleY", 1.35f,0.86f);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.setDuration(170);
        animatorSet2.setInterpolator(new DecelerateInterpolator());
        animatorSet2.playTogether(animatorX,animatorY);

        //step3
        animatorX = ObjectAnimator.ofFloat(imageView, "ScaleX", 0.86f, 1.05f);
        animatorY = ObjectAnimator.ofFloat(imageView, "ScaleY", 0.86f,1.05f);
        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.setDuration(132);
        animatorSet3.setInterpolator(new DecelerateInterpolator());
        animatorSet3.playTogether(animatorX,animatorY);

        //step4
        animatorX = ObjectAnimator.ofFloat(imageView, "ScaleX", 1.05f, 0.95f);
        animatorY = ObjectAnimator.ofFloat(imageView, "ScaleY", 1.05f,0.95f);
        AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.setDuration(170);
        animatorSet4.setInterpolator(new DecelerateInterpolator());
        animatorSet4.playTogether(animatorX,animatorY);

        //step5
        animatorX = ObjectAnimator.ofFloat(imageView, "ScaleX", 0.95f, 1f);
        animatorY = ObjectAnimator.ofFloat(imageView, "ScaleY", 0.95f,1f);
        AnimatorSet animatorSet5 = new AnimatorSet();
        animatorSet5.setDuration(170);
        animatorSet5.setInterpolator(new DecelerateInterpolator());
        animatorSet5.playTogether(animatorX,animatorY);

        //step6
        ObjectAnimator animatorTrY = ObjectAnimator.ofFloat(imageView,"TranslationY",0,SystemUtils.dipToPixel(MelvaFenApplication.getInstance(),50));
        animatorTrY.setDuration(200);

        ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(imageView, "ScaleX", 1f, 0.57f);
        ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(imageView, "ScaleY", 1f,0.57f);
        AnimatorSet animatorSet6 = new AnimatorSet();
        animatorSet6.setDuration(270);
        animatorSet6.playTogether(animatorX1,animatorY1);

        AnimatorSet animatorSet7 = new AnimatorSet();
        animatorSet7.playTogether(animatorTrY, animatorSet6);
        animatorSet7.setStartDelay(500);

        //step7
        animatorX = ObjectAnimator.ofFloat(imageView, "ScaleX", 0.57f, 0.65f);
        animatorY = ObjectAnimator.ofFloat(imageView, "ScaleY", 0.57f,0.65f);
        AnimatorSet animatorSet8 = new AnimatorSet();
        animatorSet8.setDuration(170);
        animatorSet8.playTogether(animatorX,animatorY);

        //step8
        animatorX = ObjectAnimator.ofFloat(imageView, "ScaleX", 0.65f, 0.61f);
        animatorY = ObjectAnimator.ofFloat(imageView, "ScaleY", 0.65f,0.61f);
        AnimatorSet animatorSet9 = new AnimatorSet();
        animatorSet9.setDuration(130);
        animatorSet9.playTogether(animatorX,animatorY);

        //step9
        animatorX = ObjectAnimator.ofFloat(imageView, "ScaleX", 0.61f, 0.63f);
        animatorY = ObjectAnimator.ofFloat(imageView, "ScaleY", 0.61f,0.63f);
        AnimatorSet animatorSet10 = new AnimatorSet();
        animatorSet10.setDuration(150);
        animatorSet10.playTogether(animatorX,animatorY);

        // The full sequence runs 1500 + 908 + 770 + 450 = 3628 ms from start. Steps 7 to 9 settle
        // at 0.63, the value the static branch of initView uses.
        AnimatorSet contAnim = new AnimatorSet();
        contAnim.setStartDelay(1500);
        contAnim.playSequentially(animatorSet1, animatorSet2, animatorSet3, animatorSet4, animatorSet5,
                animatorSet7, animatorSet8, animatorSet9, animatorSet10);
        contAnim.start();

        // text anim
        startTextAnim(text);

        // avatar anim
        startTextAnim(avatar);

        // tip anim
        startBtnAnim(tip);

        // delete anim
        startBtnAnim(delete);

        // done
        startBtnAnim(done);

        // The GIF overlay is hidden 1900 ms after start, which is 400 ms into the image bounce.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gift_animation.setVisibility(View.GONE);
            }
        }, 1900);
        // The GIF starts at once, so it fills the 1500 ms before the image appears.
        gift_animation.setMovieResource(R.raw.open_gif);
        gift_animation.setPaused(false);
    }

    /**
     * Fades the view from 0 to 1 over 200 ms after a 3500 ms delay, so it finishes at 3700 ms,
     * just after the image settles at 3628 ms.
     */
    private void startBtnAnim(View view) {
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "Alpha", 0, 1);
        animatorAlpha.setInterpolator(new DecelerateInterpolator());
        animatorAlpha.setDuration(200);
        animatorAlpha.setStartDelay(3500);
        animatorAlpha.start();
    }

    /**
     * Pops the view in from scale 0 after 3200 ms: 0 → 1.16 → 0.91 → 1.03 → 0.98 over 270 + 170 +
     * 160 + 160 = 760 ms. It ends at 3960 ms, the last of the opening animations, and leaves the
     * view at 0.98.
     */
    private void startTextAnim(View view) {
        //step1
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "ScaleX", 0, 1.16f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "ScaleY", 0,1.16f);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.setDuration(270);
        animatorSet1.playTogether(animatorX,animatorY);
        animatorSet1.setInterpolator(new DecelerateInterpolator());

        //step2
        animatorX = ObjectAnimator.ofFloat(view, "ScaleX", 1.16f, 0.91f);
        animatorY = ObjectAnimator.ofFloat(view, "ScaleY", 1.16f,0.91f);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.setDuration(170);
        animatorSet2.playTogether(animatorX,animatorY);
        animatorSet2.setInterpolator(new DecelerateInterpolator());

        //step3
        animatorX = ObjectAnimator.ofFloat(view, "ScaleX", 0.91f, 1.03f);
        animatorY = ObjectAnimator.ofFloat(view, "ScaleY", 0.91f,1.03f);
        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.setDuration(160);
        animatorSet3.playTogether(animatorX,animatorY);
        animatorSet3.setInterpolator(new DecelerateInterpolator());

        //step4
        animatorX = ObjectAnimator.ofFloat(view, "ScaleX", 1.03f, 0.98f);
        animatorY = ObjectAnimator.ofFloat(view, "ScaleY", 1.03f,0.98f);
        AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.setDuration(160);
        animatorSet4.playTogether(animatorX,animatorY);
        animatorSet4.setInterpolator(new DecelerateInterpolator());

        AnimatorSet contAnim = new AnimatorSet();
        contAnim.setStartDelay(3200);
        contAnim.playSequentially(animatorSet1, animatorSet2, animatorSet3, animatorSet4);
        contAnim.start();
    }

    /**
     * Acts only on Get_User_Profile while the state is 1. A result that arrives after the state
     * has moved on is ignored.
     */
    @Override
    public void onEventRunEnd(Event event) {
        if(event.getEventCode() == EventCode.Get_User_Profile) {
            if (canStartChat.get() == 1) {
                progressBar.setVisibility(View.GONE);
                progressDialog.dismiss();
                if (event.isSuccess()) {
                    UserProfileItemBean bean = (UserProfileItemBean) event.getReturnParamAtIndex(0);
                    // Without a stored conversation the block check is skipped and the state goes
                    // straight to 2.
                    if(rConversationBean != null){
                    rConversationBean.setBlocked_me(bean.getStatus().isBlock_me());
                    if(bean.getStatus().isBlock_me()) {
                        canStartChat.set(3);
                        // Once the state is 3, later taps show the tip directly. Here the tip
                        // appears only if a tap was waiting, and the method returns before
                        // saveOrUpdata.
                        if(doRematch) {
                            showBlockMeTipFragment();
                        }
                        return;
                    }
                }
                    canStartChat.set(2);
                    // The pending flag is set by both doProfile and doRematch. The resumed action
                    // follows the last tap, which now reaches startProfile or startChat because
                    // the state is 2.
                    if(doRematch) {
                        if(pendingProfile) {
                            doProfile();
                        } else {
                            doRematch();
                        }
                    }
                    // Saves the conversation with blocked_me as just updated from the profile.
                    RConversationManager.getInstance().saveOrUpdata(rConversationBean);
                }else {
                    // An ErrorBean result is final (state 4), and later taps reopen that dialog.
                    // Any other failure resets to 0, so the next tap pushes a new request.
                    if (event.getReturnParamAtIndex(0) instanceof ErrorBean) {
                        showDeteleUserFragment();
                        canStartChat.set(4);
                    } else {
                        canStartChat.set(0);
                    }
                }

            }
        }
    }
}
