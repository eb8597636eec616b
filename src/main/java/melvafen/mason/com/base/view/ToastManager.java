package melvafen.mason.com.base.view;

import android.content.Context;
import android.widget.Toast;

import melvafen.mason.com.base.R;

/** The components' toasts. */
public class ToastManager {
    /** Tells the user that the network is too slow to finish the request. */
    public static void showNetSlow(Context context) {
        Toast.makeText(context, R.string.base_net_slow, Toast.LENGTH_SHORT).show();
    }
}
