/*
 * Full-size card panel asking the user to add a photo: tapping the button hands off to the cards
 * fragment callback, and tapping the caption, which ends in a help icon, opens a tips dialog about
 * the upload. The layout is inflated and wired once from the constructor.
 */
package com.ralrofen.melvafen.cards;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.customview.CustomImageSpan;
import com.ralrofen.melvafen.dialog.CustomTipsDialog;
import com.ralrofen.melvafen.utils.ScreenUtils;

public class CardsUploadPhoto extends FrameLayout implements View.OnClickListener {

    private CardsFragmentCallBack callBack;

    /**
     * Holds the constructor's context cast to Activity, so constructing with a non-Activity
     * context throws ClassCastException; the tips dialog is built from it.
     */
    private Activity context;
    private TextView mAddPhotoText;
    public CardsUploadPhoto(Context context, CardsFragmentCallBack callBack){
        super(context);
        this.callBack = callBack;
        this.context = (Activity) context;
        initView();
    }

    private void initView(){
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.cards_uploadphoto,this);
        findViewById(R.id.add_photo_btn).setOnClickListener(this);
        mAddPhotoText = (TextView)findViewById(R.id.add_photo_textview);
        SpannableStringBuilder spBuilder = new SpannableStringBuilder();
        spBuilder.append(getResources().getString(R.string.Add_your_own_photo_here));
        Drawable drawable = MelvaFenApplication.getInstance().getResources().getDrawable(R.drawable.coin_help_button);
        // The icon is sized to a 20dp square by scaling with screen density, e.g. 40 px at density
        // 2.0.
        drawable.setBounds(0, 0, (int)(ScreenUtils.getDensity(MelvaFenApplication.getInstance())*20), (int)(ScreenUtils.getDensity(MelvaFenApplication.getInstance())*20));
        // The image span covers the last character of the string, so the icon is drawn in place of
        // that character and the resource must not be empty.
        spBuilder.setSpan(new CustomImageSpan(drawable), spBuilder.length() - 1, spBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAddPhotoText.setText(spBuilder);
        mAddPhotoText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.add_photo_btn:
                // The upload itself is left to the callback; this view only forwards the tap.
                callBack.uploadPhotoCallBack();
                break;
            case R.id.add_photo_textview:
                CustomTipsDialog dialog = new CustomTipsDialog(context);
                dialog.setContentText(getResources().getString(R.string.Upload_photo_promp));
                dialog.setDoneText(R.string.OK);
                dialog.show();
                break;
            default:
                break;
        }
    }

}
