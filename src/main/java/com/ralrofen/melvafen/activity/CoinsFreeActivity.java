/*
 * Shows a free-coins screen built from the CoinBean in the intent_CoinBean extra, and finishes at
 * once if that extra is absent. init builds a styled description: the earn text with the reward, a
 * highlighted FREE COINS label, the per-friend text and a trailing help icon. Tapping the
 * description opens a tips dialog. The message button opens the SMS app with a share text ending
 * in the promo code.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.customview.CustomImageSpan;
import com.ralrofen.melvafen.dialog.CustomTipsDialog;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;

public class CoinsFreeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Read by onClick's message case; init finishes the activity before attaching any listener
     * when this is null.
     */
    private CoinBean coinBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.activity_free_coins);
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.FREE_COINS);
        coinBean = (CoinBean) getIntent().getSerializableExtra("intent_CoinBean");
        if (coinBean == null) {
            finish();
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Ends with a space, and another space is appended next, so two spaces come before the
        // label.
        String earnText = getResources().getString(R.string.Fress_coins_text_earn) + " " + coinBean.getPromotion_reward() + " ";
        builder.append(earnText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_yellow));
        String friendText = getResources().getString(R.string.Fress_coins_text_for_every_friend);
        builder.append(" ").append(getResources().getString(R.string.FREE_COINS)).append(" ").append(friendText);
        // highlight the "FREE COINS" part between the two texts
        builder.setSpan(colorSpan, earnText.length(), builder.length() - friendText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        Drawable drawable = MelvaFenApplication.getInstance().getResources().getDrawable(R.drawable.coin_help_button);
        // Sizes the icon to 20 dp in pixels; at density 3 that is 60×60 px.
        drawable.setBounds(0, 0, (int) (20 * ScreenUtils.getDensity(MelvaFenApplication.getInstance())), (int) (20 * ScreenUtils.getDensity(MelvaFenApplication.getInstance())));
        // Replace dummy text with the image
        CustomImageSpan imageSpan = new CustomImageSpan(drawable);
        builder.append(" ");
        // The span covers only the single space just appended, so that placeholder character is
        // drawn as the help icon.
        builder.setSpan(imageSpan,builder.length() -1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.get_coins_desc)).setText(builder);
        findViewById(R.id.get_coins_desc).setOnClickListener(this);
        findViewById(R.id.message).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_coins_desc:
                CustomTipsDialog customTipsDialog = new CustomTipsDialog(this);
                customTipsDialog.setContentText(getResources().getString(R.string.Conis_First_desc) + "\n\n" + getResources().getString(R.string.Conis_Second_desc));
                customTipsDialog.setDoneText(R.string.OK);
                customTipsDialog.show();
                break;
            // SENDTO with a bare smsto: URI has no recipient, so the user picks one in the SMS
            // app; the sms_body extra prefills the text. Two analytics events are logged for each
            // tap.
            case R.id.message: //send free links
                FlurryAgent.logEvent("PromoCode_ShareAction");
                FlurryAgent.logEvent("PromoCode_Share_ByTextMessage");
                // The promo code is appended directly after the link text with no separator.
                String message = getResources().getString(R.string.PromoCode_Copy_One) + " " + getResources().getString(R.string.Share_link_download) + coinBean.getPromotion_code();
                Uri smsUri = Uri.parse("smsto:");
                Intent intent1 = new Intent(Intent.ACTION_SENDTO, smsUri);
                intent1.putExtra("sms_body", message);
                startActivity(intent1);
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }


}
