/*
 * Loads an image URL into an ImageView through Glide, center-cropped, showing the given resource
 * as a placeholder until it cross-fades in.
 */
package com.ralrofen.melvafen.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoadUtils {

    public static void loadImage(Context context,String urlImage, ImageView imageView,int defResId){
        Glide.with(context)
                .load(urlImage)
                .centerCrop()
                .placeholder(defResId)
                .crossFade()
                .into(imageView);

    }
}
