/*
 * Tells the user their coins fall short of a gift. It shows the gift icon and price, the session's
 * coin balance, and an invitation line with the reward for each invited friend. The ok and parent
 * views cancel it. The message view logs two analytics events and opens an SMS composer filled
 * with an invite text that carries the user's promotion code, and it leaves the dialog open.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.GiftGoodsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.manager.ShowPhotoManager;
import com.ralrofen.melvafen.utils.FlurryAgent;

public class GiftCoinLackDialog extends Dialog implements View.OnClickListener {

    private GiftGoodsBean bean;

    public GiftCoinLackDialog(Context context, GiftGoodsBean bean) {
        super(context, R.style.WrapScreen);
        this.bean = bean;
        init();
    }

    private void init() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_gift_coin_lack);
        View view = findViewById(R.id.gift_icon);
        ShowPhotoManager.displayDefaultICON(view, bean.getImage_url());
        TextView textView = (TextView) findViewById(R.id.gift_price);
        // Concatenation makes a String, because passing the int alone would select the setText
        // overload that treats it as a string resource id.
        textView.setText("" + bean.getPrice());
        textView = (TextView) findViewById(R.id.gift_balance);
        int coin = SessionBean.getSessionBean().getSession().getCoin().getCoin_number();
        textView.setText(coin + " ");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // invite ends with the reward and a space, and its length marks where the highlight
        // begins.
        String invite = getContext().getResources().getString(R.string.Fress_coins_text_earn) + " " + SessionBean.getSessionBean().getSession().getCoin().getPromotion_reward() + " ";
        builder.append(invite);
        ForegroundColorSpan color = new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_yellow));
        String sub = getContext().getResources().getString(R.string.Fress_coins_text_for_every_friend);
        builder.append(" ").append(getContext().getResources().getString(R.string.FREE_COINS)).append(" ").append(sub);
        // The yellow span runs from the end of invite to the start of sub, covering the space, the
        // FREE_COINS text and the trailing space. For example, with invite at 8 characters and
        // FREE_COINS at 10, it spans indices 8 to 20.
        builder.setSpan(color, invite.length(), builder.length() - sub.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView = (TextView) findViewById(R.id.gift_invite);
        textView.setText(builder);
        findViewById(R.id.message).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.parent).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok:
            case R.id.parent:
                cancel();
                break;
            case R.id.message:
                FlurryAgent.logEvent("PromoCode_ShareAction");
                FlurryAgent.logEvent("PromoCode_Share_ByTextMessage");
                String invite = getContext().getResources().getString(R.string.PromoCode_Copy_One) + getContext().getResources().getString(R.string.Share_link_download) + SessionBean.getSessionBean().getSession().getCoin().getPromotion_code();
                // The smsto: URI names no recipient, and the sms_body extra carries the prefilled
                // invite text.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", invite);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }
}
