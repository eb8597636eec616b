/*
 * Data-binding adapter that loads a user's avatar into an ImageView by handing the bound
 * app:imageUserId value to WCardProvider.
 */
package com.ralrofen.wooplusmvvm;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

import com.ralrofen.event.WCardProvider;

public class CommonBinding {
    @BindingAdapter("app:imageUserId")
    public static void setImageUrl(ImageView view, String userId) {
        WCardProvider.getInstance().setAvatar(0, view, userId);
    }

}
