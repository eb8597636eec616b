/*
 * Builds a one-button dialog with an image, a message and a colored card, which dismisses itself
 * when the button is tapped and then passes the click on. The constructor stores the resource ids
 * and texts, inflates the binding, then calls init, which applies them to the views and makes the
 * binding root the content view.
 */
package melvafen.mason.com.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import melvafen.mason.com.base.R;
import melvafen.mason.com.base.databinding.DialogImagesimpleBinding;

public class ImageSimpleDialog extends Dialog {
    DialogImagesimpleBinding dialogImagesimpleBinding;
    int mCardBgId;
    int mBtnColorBgId;
    int mImageId;
    String mText;
    String mBtnText;
    View.OnClickListener mOnClickListener;

    public ImageSimpleDialog(Context context, int cardBgId, int btnColorBgId, int imageId, String text, String btnText, View.OnClickListener onClickListener) {
        super(context, R.style.loadingDialogDialog);
        mCardBgId = cardBgId;
        mBtnColorBgId = btnColorBgId;
        mImageId = imageId;
        mText = text;
        mBtnText = btnText;
        mOnClickListener = onClickListener;
        // The binding has to exist before init runs, since init reads every view from it.
        dialogImagesimpleBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_imagesimple, null, false);
        init();
    }

    public void init() {
        // mCardBgId is resolved as a color resource, while mBtnColorBgId is applied as a
        // background resource, so the two ids refer to different resource types.
        dialogImagesimpleBinding.backgroundLayout.setCardBackgroundColor(getContext().getResources().getColor(mCardBgId));
        dialogImagesimpleBinding.btn.setBackgroundResource(mBtnColorBgId);
        dialogImagesimpleBinding.btn.setText(mBtnText);
        dialogImagesimpleBinding.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog closes even when the listener is null.
                dismiss();
                if (mOnClickListener != null)
                    mOnClickListener.onClick(v);
            }
        });
        dialogImagesimpleBinding.topImage.setImageResource(mImageId);
        dialogImagesimpleBinding.text.setText(mText);
        setContentView(dialogImagesimpleBinding.getRoot());
    }
}
