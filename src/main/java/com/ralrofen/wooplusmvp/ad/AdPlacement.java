/*
 * Contract for a list item that builds or recycles the view showing an ad.
 */
package com.ralrofen.wooplusmvp.ad;

import android.view.View;
import android.view.ViewGroup;

public interface AdPlacement {
    View getView(View convertView, ViewGroup parent);
}
