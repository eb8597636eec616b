/*
 * Shows a gift custom message as one of two layouts in the same inflated view, depending on
 * whether the logged-in user sent it. bindView toggles the sent and received roots, loads the gift
 * icon, sets or hides the caption through showBody, and attaches a click listener to the visible
 * root. A tap on that root calls showGiftAnimationDialog, which builds a dialog around a
 * GiftAnimationView on the current activity and starts the animation once the dialog is shown.
 */
package com.ralrofen.melvafen.rongyun.provider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.animation.gift.GiftAnimationView;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.manager.ShowPhotoManager;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;
import com.ralrofen.melvafen.utils.Utils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = RGiftMessage.class)
public class RGiftMessageItemProvider extends IContainerItemProvider.MessageProvider<RGiftMessage> {

    public RGiftMessageItemProvider() {
    }

    public View newView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_rongyun_messagechat_gift_sent_to_me_item,null);
    }

    public void bindView(View view, int position, final RGiftMessage message, UIMessage uiMessage) {
        // Comparing the stored user id with the message sender picks the branch; each branch sets
        // visibility on both roots, so a view bound earlier in the other direction is switched
        // over.
        if (UserBean.getUserBean().getUser_id().equals(uiMessage.getSenderUserId())) {


            view.findViewById(R.id.opened_root).setVisibility(View.GONE);
            view.findViewById(R.id.send_by_me_root).setVisibility(View.VISIBLE);


            ImageView giftImage = (ImageView) view.findViewById(R.id.send_by_me_gift_img);
            // A message without a gift still calls the icon loader, with an empty URL.
            ShowPhotoManager.displayDefaultICON(giftImage,message.getGift() != null ? message.getGift().getUrl() : "");


            TextView messageTV = (TextView) view.findViewById(R.id.send_by_me_message);
            showBody(messageTV ,message.getContent() );

            view.findViewById(R.id.send_by_me_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener reads the gift at tap time; a message without a gift ignores
                    // taps instead of opening an animation with no image.
                    if (message.getGift() == null) {
                        return;
                    }
                    showGiftAnimationDialog(message.getGift().getUrl() ,message.getContent(),0);

                }
            });
        } else {


            view.findViewById(R.id.opened_root).setVisibility(View.VISIBLE);
            view.findViewById(R.id.send_by_me_root).setVisibility(View.GONE);

            // As in the sent branch, a missing gift passes an empty URL rather than skipping the call.
            ImageView giftImage = (ImageView) view.findViewById(R.id.opened_gift_img);
            ShowPhotoManager.displayDefaultICON(giftImage,message.getGift() != null ? message.getGift().getUrl() : "");

            TextView messageTV = (TextView) view.findViewById(R.id.opened_message);
            showBody(messageTV ,message.getContent() );

            view.findViewById(R.id.opened_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.getGift() == null) {
                        return;
                    }
                    showGiftAnimationDialog(message.getGift().getUrl() ,message.getContent(),0);
                }
            });

        }
    }


    /**
     * Text that Utils.isEmpty reports as empty hides the caption; otherwise the view is made
     * visible again before the text is set, undoing any earlier hide.
     */
    private void showBody(TextView view,String body) {
        if (Utils.isEmpty(body)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(body);
        }
    }

    /**
     * preState is passed straight to startAnim, and both callers here pass 0. Nothing happens when
     * the application has no current activity.
     */
    private void showGiftAnimationDialog(String url , String messageTips,int preState) {
        Activity activity = MelvaFenApplication.getInstance().currentActivity();

        if (activity == null)
            return;

        final Dialog dialog = new Dialog(activity, R.style.TranslateDialog);
        // Hardware acceleration is requested on the dialog window only for SDK levels above
        // GINGERBREAD_MR1, that is API 11 and up; the flag is applied before the content view is
        // set.
        if (Utils.getAndroidSDKVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        GiftAnimationView giftAnimationView = new GiftAnimationView(activity, url ,messageTips);
        // Tapping the animation view cancels the dialog through the captured final reference.
        giftAnimationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(giftAnimationView);
        dialog.show();

        // The animation starts after show(), so it runs on a view already attached to the visible
        // dialog window.
        giftAnimationView.startAnim(preState);
    }

    @Override
    public Spannable getContentSummary(RGiftMessage rGiftMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, RGiftMessage rGiftMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, RGiftMessage rGiftMessage, UIMessage uiMessage) {

    }
}
