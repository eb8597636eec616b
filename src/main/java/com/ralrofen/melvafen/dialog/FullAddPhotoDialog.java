/*
 * Prompts the user to add a photo, with a content message, a close button, an add-photo button and
 * a help line that ends in an icon. The add button opens ManagePhotoActivity without closing the
 * dialog. Instead, each window focus change posts a check of the session user's status and cancels
 * the dialog once that status is no longer MainphotoDelete, so regaining focus after the status
 * changes closes it. The help line opens a tips dialog about uploading.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.UserStatus;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.ManagePhotoActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.CustomImageSpan;
import com.ralrofen.melvafen.utils.ScreenUtils;

public class FullAddPhotoDialog extends Dialog implements View.OnClickListener {

    private ImageView mCloseButton;
    private Button mAddPhotoButton;
    private TextView mAddPhotoText;
    private TextView mContentTextView;
    private String mContent;
    /**
     * Kept for resources, for starting the photo activity and for building the tips dialog.
     */
    private Context mContext;

    /**
     * Leaves mContent null, and initView passes that null to the content view.
     */
    public FullAddPhotoDialog(Context context) {
        super(context, R.style.WrapScreen);
        this.mContext = context;
        initView();
    }

    public FullAddPhotoDialog(Context context, int id) {
        super(context, R.style.WrapScreen);
        this.mContext = context;
        this.mContent = context.getResources().getString(id);
        initView();
    }

    public FullAddPhotoDialog(Context context, String content) {
        super(context, R.style.WrapScreen);
        this.mContext = context;
        this.mContent = content;
        initView();
    }

    private void initView() {
        setContentView(R.layout.cards_uploadphoto);
        mContentTextView = (TextView) findViewById(R.id.content_textveiw);
        mCloseButton = (ImageView) findViewById(R.id.close_button_imageview);
        mAddPhotoButton = (Button) findViewById(R.id.add_photo_btn);
        mAddPhotoText = (TextView) findViewById(R.id.add_photo_textview);

        // mContent must be set before initView runs, which is why the other constructors assign it
        // first.
        mContentTextView.setText(mContent);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String addPhoto = mContext.getResources().getString(R.string.Add_your_own_photo_here);
        ssb.append(addPhoto);
        Drawable d= MelvaFenApplication.getInstance().getResources().getDrawable(R.drawable.coin_help_button);
        // The icon is a 20 dp square converted to pixels and truncated; for example, density 2.75
        // gives 55 px per side.
        d.setBounds(0, 0, (int)(20 * ScreenUtils.getDensity(MelvaFenApplication.getInstance())), (int)(20 * ScreenUtils.getDensity(MelvaFenApplication.getInstance())));
        CustomImageSpan span = new CustomImageSpan(d);
        // The image span covers the last character of the string, so that character is drawn as
        // the icon. An empty string would give a start of -1, which setSpan rejects.
        ssb.setSpan(span, ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAddPhotoText.setText(ssb);
        mAddPhotoText.setOnClickListener(this);
        mCloseButton.setVisibility(View.VISIBLE);
        mCloseButton.setOnClickListener(this);
        mAddPhotoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button_imageview:
                this.cancel();
                break;
            case R.id.add_photo_btn:
                Intent intent = new Intent(mContext, ManagePhotoActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.add_photo_textview:
                CustomTipsDialog dialog = new CustomTipsDialog(mContext);
                dialog.setContentText(mContext.getResources().getString(R.string.Upload_photo_promp));
                dialog.setDoneText(R.string.OK);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posting defers the status check until after the focus change is handled, and the check
        // runs both when focus is gained and when it is lost.
        MelvaFenApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (UserStatus.MainphotoDelete !=  SessionBean.getSessionBean().getSession().getUser().getStatus()) {
                    FullAddPhotoDialog.this.cancel();
                }
            }
        });
    }
}
