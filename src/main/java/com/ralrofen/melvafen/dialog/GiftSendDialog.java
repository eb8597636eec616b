/*
 * Shows a gift's image and its description as a quoted message, and on send flies the card up and
 * away before handing the gift to GiftSendManager. The constructor builds the whole view through
 * init() and starts a timed analytics event that only cancel() ends. onClick sends close and
 * outside taps to dismiss() and the send button to sendGift(), which builds the gift message first
 * and sends it only when the animation ends. A global layout listener keeps the bottom of the
 * scroll view in sight while the soft keyboard shrinks the window.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.GiftActivity;
import com.ralrofen.melvafen.bean.GiftGoodsBean;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.customview.CustomImageSpan;
import com.ralrofen.melvafen.manager.GiftSendManager;
import com.ralrofen.melvafen.manager.ShowPhotoManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;

import java.util.Date;
import java.util.UUID;

public class GiftSendDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private View parentView;
    private ScrollView scrollView;
    private MessageUserBean messageUserBean;
    private GiftGoodsBean bean;
    private Context mContext;
    /**
     * -1 means not yet measured; the first layout pass stores the full height here and every later
     * pass compares against it.
     */
    private int mInitHeight = -1;

    public GiftSendDialog(Context context, GiftGoodsBean bean, MessageUserBean messageUserBean) {
        super(context, R.style.WrapScreen);
        this.mContext = context;
        this.bean = bean;
        this.messageUserBean = messageUserBean;
        init();

        // Passing true makes this a timed event, closed by endTimedEvent in the cancel listener
        // below.
        FlurryAgent.logEvent("Duration_Gift_Input",true);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs only on cancel(), which in this class follows a successful send; the
                // dismiss() calls in onClick and onKeyDown do not reach it.
                FlurryAgent.endTimedEvent("Duration_Gift_Input");

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which is what the global
        // layout listener detects; STATE_HIDDEN keeps the keyboard closed when the dialog first
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void init() {
        setContentView(R.layout.dialog_gift_send);
        SpannableStringBuilder spb = new SpannableStringBuilder(getContext().getResources().getString(R.string.Express_your_appreciation));
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.gift_word_edit_icon);
        drawable.setBounds(0,0,(int)(15 * ScreenUtils.getDensity(getContext())),(int)(15 * ScreenUtils.getDensity(getContext())));
        CustomImageSpan span = new CustomImageSpan(drawable);
        spb.setSpan(span,0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        parentView = findViewById(R.id.parent);
        scrollView = (ScrollView)findViewById(R.id.scroller_view);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "AppleChancery.ttf");
        TextView textView = (TextView)findViewById(R.id.edit);
        textView.setTypeface(typeface);

        TextView editEditText = (TextView)findViewById(R.id.edit);
        // Wraps the description in curly quotes, so a description of Thanks shows as “Thanks”.
        editEditText.setText("\u201c" + bean.getDescription() + "\u201d");
        ShowPhotoManager.displayDefaultICON(findViewById(R.id.gift),bean.getImage_url());
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        parentView.setOnClickListener(this);

        // Scroll to the bottom when the soft keyboard shrinks the layout
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: the first layout gives 1800 px and is stored; once the keyboard resizes
                // the window to 1100 px, 1100 < 1800 and the scroll view jumps to its bottom.
                if (mInitHeight == -1){
                    mInitHeight = parentView.getHeight();
                }
                if (parentView.getHeight() < mInitHeight){
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
            case R.id.parent:
                dismiss();
                break;
            case R.id.send:
                // mContext is the context given to the constructor, while getContext() on a themed
                // Dialog returns a wrapper, so this check uses the stored original.
                if (mContext instanceof GiftActivity){
                    ((GiftActivity)mContext).showSentText();
                }
                sendGift();
                break;
        }
    }

    private void sendGift(){
        ScreenUtils.hideSoftKeyboard(this);
        // One random UUID serves as both the message id and the SID of the local message.
        final String mid = UUID.randomUUID().toString();
        final MessageGiftBean messageGiftBean = new MessageGiftBean();
        final MessageBean messageBean = new MessageBean();
        messageGiftBean.setGiftID(bean.getId());
        messageGiftBean.setImageUrl(bean.getImage_url());
        messageGiftBean.setName(bean.getName());
        messageGiftBean.setOpened(false);
        messageGiftBean.setPrice(bean.getPrice()+"");
        messageGiftBean.setMessage(messageBean);

        messageBean.setMsgID(mid);
        messageBean.setSID(mid);
        messageBean.setBody(bean.getDescription());
        messageBean.setFromMe(true);
        messageBean.setType(2);
        // Epoch milliseconds at the moment of sending.
        messageBean.setTime(new Date().getTime());
        messageBean.setRead(true);
        messageBean.setSuccess(true);
        messageBean.setMessageUser(messageUserBean);

        // Shrinks to 40% in both axes around the view's center.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,0.4f,1.0f,0.4f,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);

        // Moves up by the view's top plus its height; with top 0 and height 1600 px the card
        // travels 1600 px upward, past the top edge.
        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,-(parentView.getTop() + parentView.getHeight()));
        translateAnimation.setStartOffset(200);
        set.addAnimation(translateAnimation);


        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                FlurryAgent.logEvent("Gift_Sending");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // getContext() may be the activity itself or a ContextThemeWrapper around it, so
                // both forms are checked before calling dialogViewChange.
                if (getContext() instanceof GiftActivity){
                    ((GiftActivity)getContext()).dialogViewChange((GiftActivity) getContext(),false,100);
                }else if (getContext() instanceof ContextThemeWrapper && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof GiftActivity){
                    ((GiftActivity)((ContextThemeWrapper) getContext()).getBaseContext()).dialogViewChange((GiftActivity) ((ContextThemeWrapper) getContext()).getBaseContext(),false,100);
                }
                findViewById(R.id.dialog_view).setVisibility(View.GONE);
                // The message objects were built before the animation started; only a successful
                // result closes the dialog, through cancel(), so the timed input event ends.
                GiftSendManager.sendGift(messageGiftBean, new GiftSendManager.SendGiftListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess){
                            GiftSendDialog.this.cancel();
                        }
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The set pushes this 1000 ms to both children, so the scale runs 0–1000 ms and the
        // translate, after its 200 ms offset, runs 200–1200 ms.
        set.setDuration(1000);

        parentView.startAnimation(set);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes with dismiss() and returns true so the default back handling does
                // not run as well.
                dismiss();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done hides the keyboard and consumes the action; any other action returns false and gets
        // the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ScreenUtils.hideSoftKeyboard(this);
            return true;
        }
        return false;
    }
}
