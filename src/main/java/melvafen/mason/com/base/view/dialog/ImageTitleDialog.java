/*
 * Builds a one-button dialog with an image, a message and a colored card. Unlike
 * ImageSimpleDialog, a button tap only forwards the click and leaves closing the dialog to the
 * listener. The constructor stores the resource ids and texts, inflates the binding, then calls
 * init to apply them and make the binding root the content view.
 */
package melvafen.mason.com.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import melvafen.mason.com.base.R;
import melvafen.mason.com.base.databinding.DialogImagetitleBinding;

public class ImageTitleDialog extends Dialog {
    DialogImagetitleBinding mDialogImagetitleBinding;
    int mCardBgId;
    int mBtnColorBgId;
    int mImageId;
    String mText;
    String mBtnText;
    View.OnClickListener mOnClickListener;

    public ImageTitleDialog(Context context, int cardBgId, int btnColorBgId, int imageId, String text, String btnText, View.OnClickListener onClickListener) {
        super(context, R.style.loadingDialogDialog);
        mCardBgId = cardBgId;
        mBtnColorBgId = btnColorBgId;
        mImageId = imageId;
        mText = text;
        mBtnText = btnText;
        mOnClickListener = onClickListener;
        // Inflated with no parent and without attaching, because setContentView in init attaches
        // the root to the dialog window.
        mDialogImagetitleBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_imagetitle, null, false);
        init();
    }

    public void init() {
        mDialogImagetitleBinding.backgroundLayout.setCardBackgroundColor(getContext().getResources().getColor(mCardBgId));
        mDialogImagetitleBinding.btn.setBackgroundResource(mBtnColorBgId);
        mDialogImagetitleBinding.btn.setText(mBtnText);
        mDialogImagetitleBinding.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button does nothing and the dialog stays open.
                if (mOnClickListener != null)
                    mOnClickListener.onClick(v);
            }
        });
        mDialogImagetitleBinding.topImage.setImageResource(mImageId);
        mDialogImagetitleBinding.text.setText(mText);
        setContentView(mDialogImagetitleBinding.getRoot());
    }
}
