/*
 * Shows a campaign image handed in as a bitmap. A tap on the click area changes the host's dialog
 * view, passes the campaign id to CampaignHelper and logs the tap. The close button only asks the
 * hosting BaseActivity to change its dialog view.
 */
package com.ralrofen.melvafen.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.helper.CampaignHelper;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.BaseActivity;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class PopupCampaignFragment extends BaseFragment {
    ImageButton close_btn;
    SimpleDraweeView imageview;
    View popup_click;

    Bitmap mBitmap;
    String mId;

    /**
     * mId and mBitmap come only from this constructor; the annotation above silences Android
     * lint's check for a no-argument fragment constructor.
     */
    public PopupCampaignFragment(String id, Bitmap bitmap) {
        super();
        mBitmap = bitmap;
        mId = id;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_popup_campaign;
    }

    @Override
    protected void findView(View contentView) {
        close_btn = (ImageButton) $(R.id.close_btn);
        imageview = (SimpleDraweeView) $(R.id.imageview);
        popup_click = (View) $(R.id.popup_click);
    }

    @Override
    protected void initView() {
        //每次得把背景图加进去
        imageview.setImageBitmap(mBitmap);
        // getActivity must be a BaseActivity for this cast, and the host's dialogViewChange runs
        // before the campaign click and the analytics event.
        popup_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).dialogViewChange(getActivity(), false, 200);
                CampaignHelper.clickCampaign(getActivity(), mId);
                FlurryAgent.logEvent("PopUp_Tap");
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).dialogViewChange(getActivity(), false, 500);
            }
        });
    }
}
