/*
 * Fills a tip dialog. The like flag picks the layout, and the card's gender picks the message. The
 * confirm and cancel views both call one listener supplied by the caller, which tells them apart
 * by view id.
 */
package melvafen.mason.com.card.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import melvafen.mason.com.base.core.LibBaseFragment;
import melvafen.mason.com.card.R;

@SuppressLint("ValidFragment")
public class LikeOrPassTipFragment extends LibBaseFragment{
    boolean like;
    View.OnClickListener onClickListener;
    TextView tip_text;
    View cancel;
    View btn;
    int mCardGender;

    /**
     * Leaves like false and the listener null.
     */
    public LikeOrPassTipFragment() {
    }

    /**
     * The arguments are kept only in fields, not in the fragment's arguments Bundle.
     */
    public LikeOrPassTipFragment(int gender,boolean like, View.OnClickListener onClickListener) {
        this.like = like;
        this.onClickListener = onClickListener;
        mCardGender = gender;
    }

    @Override
    public int getContentViewRes() {
        if (like) {
            return R.layout.card_fragment_like_tip;
        } else {
            return R.layout.card_fragment_pass_tip;
        }

    }

    @Override
    protected void initView() {
        // Skips setup when no view exists yet.
        if (getView() == null) return;
        btn = mContentView.findViewById(R.id.btn);
        cancel = mContentView.findViewById(R.id.cancel);
        tip_text = (TextView) mContentView.findViewById(R.id.tip_text);
        btn.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        if (like) {
            // Gender 1 selects one message. Every other value, including 0, selects the other.
            if (mCardGender == 1) {
                tip_text.setText(R.string.like_man_tip);
            } else {
                tip_text.setText(R.string.like_woman_tip);
            }
        } else {
            if (mCardGender == 1) {
                tip_text.setText(R.string.pass_man_tip);
            } else {
                tip_text.setText(R.string.pass_woman_tip);
            }
        }
    }
}
