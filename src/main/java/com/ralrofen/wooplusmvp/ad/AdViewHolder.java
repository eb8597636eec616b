/*
 * Base type for ad row holders that can hide their ad view.
 */
package com.ralrofen.wooplusmvp.ad;

public abstract class AdViewHolder {
    public abstract void hideView();
}
