/*
 * Two callbacks that receive the clicked view and its position, one for taps and one for long
 * presses.
 */
package melvafen.mason.com.base.core.viewbase;

import android.view.View;

public interface ClickListener {

    interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    interface ItemLongClickListener {
        void onItemLongClick(View v, int position);
    }
}
