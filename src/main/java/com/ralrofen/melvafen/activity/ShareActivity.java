package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;

/**
 * Shares the invitation (extra "intent_share_from": 1 from the invite screen): the invite text
 * with the user's promotion code goes to the system's share sheet, where the Facebook app (or any
 * other) takes it. The screen closes behind the sheet.
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String body = getResources().getString(R.string.PromoCode_Copy_One) + ' '
                + getResources().getString(R.string.Share_link_download)
                + SessionBean.getSessionBean().getSession().getCoin().getPromotion_code();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(send, getString(R.string.share_invite)));
        finish();
    }
}
