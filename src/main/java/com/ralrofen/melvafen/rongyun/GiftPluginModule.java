/*
 * Adds a gift button to the RongIM chat extension panel, with its icon and title from app
 * resources, and opens GiftActivity for the chat's target user when tapped.
 */
package com.ralrofen.melvafen.rongyun;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.GiftActivity;
import com.ralrofen.melvafen.bean.MessageUserBean;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class GiftPluginModule implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ic_gift);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getResources().getString(R.string.Gift);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Intent intent = new Intent(extension.getContext(), GiftActivity.class);
        // Only the user ID is filled in, from the conversation's target ID, and the activity reads
        // it under the intent_MessageUserBean key.
        MessageUserBean messageUserBean = new MessageUserBean();
        messageUserBean.setUserID(extension.getTargetId());
        intent.putExtra("intent_MessageUserBean", messageUserBean);
        intent.putExtra("intent_from_adv_message", true);
        intent.putExtra("intent_from_message", true);
        // Request code 1 with this module as handler sends the activity's result back to this
        // module's onActivityResult.
        extension.startActivityForPluginResult(intent, 1, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
