/*
 * Gives ShadowTransformer the card count, each page's CardView and the base elevation it
 * multiplies.
 */
package melvafen.mason.com.card.view.adapter;

import android.support.v7.widget.CardView;

public interface PageCardAdapter {
    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();

    int MAX_ELEVATION_FACTOR = 8;
}
