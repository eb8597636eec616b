/*
 * Shows a user's profile details as ten labelled rows. Each constructor stores the bean, inflates
 * the layout and finds every row, then calls bindView. bindView puts a label from the
 * application's string resources on the left of each row. On the right it puts the text that
 * DictionaryManager returns for the bean's matching field. setUserProfileItemBean replaces the
 * bean and fills the same rows again, so the view can show another user without inflating again.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.manager.DictionaryManager;

/**
 * @description 个人信息详情view
 */
public class CustomUserProfileDetailsView extends LinearLayout {
    private BeautifulTextview mBodyTypeBTextView;
    private BeautifulTextview mBodyShapeBTextView;
    private BeautifulTextview mOccupationBTextView;
    private BeautifulTextview mHeightBTextView;
    private BeautifulTextview mEthnicityBTextView;
    private BeautifulTextview mReligionBTextView;
    private BeautifulTextview mClassBTextView;
    private BeautifulTextview mChildrenBTextView;
    private BeautifulTextview mSmokingBTextView;
    private BeautifulTextview mDrinkingBTextView;
    /**
     * Must be non-null whenever bindView runs, since every row reads a getter from it.
     */
    private UserProfileItemBean userProfileItemBean;

    /**
     * initView must come before bindView, because bindView writes into the row fields that
     * initView looks up.
     */
    public CustomUserProfileDetailsView(Context context, AttributeSet attrs, UserProfileItemBean userProfileItemBean) {
        super(context, attrs);
        this.userProfileItemBean = userProfileItemBean;
        initView();
        bindView();
    }

    public CustomUserProfileDetailsView(Context context, UserProfileItemBean userProfileItemBean) {
        super(context);
        this.userProfileItemBean = userProfileItemBean;
        initView();
        bindView();
    }


    /**
     * init view
     */
    private void initView() {
        // Each id must refer to a BeautifulTextview in this layout, or the casts below throw
        // ClassCastException.
        LayoutInflater.from(getContext()).inflate(R.layout.view_userpro_details, this);
        mBodyTypeBTextView = (BeautifulTextview) findViewById(R.id.btextview_body_type_userpro);
        mBodyShapeBTextView = (BeautifulTextview) findViewById(R.id.btextview_body_shape_userpro);
        mOccupationBTextView = (BeautifulTextview) findViewById(R.id.btextview_body_occupation_userpro);
        mHeightBTextView = (BeautifulTextview) findViewById(R.id.btextview_body_heigt_userpro);
        mEthnicityBTextView = (BeautifulTextview) findViewById(R.id.btextview_body_ethnicity_userpro);
        mReligionBTextView = (BeautifulTextview) findViewById(R.id.btextview_body_religion_userpro);
        mChildrenBTextView = (BeautifulTextview) findViewById(R.id.btextview_children_userpro);
        mSmokingBTextView = (BeautifulTextview) findViewById(R.id.btextview_smoking_userpro);
        mDrinkingBTextView = (BeautifulTextview) findViewById(R.id.btextview_drinking_userpro);
        mClassBTextView = (BeautifulTextview) findViewById(R.id.btextview_class_userpro);
    }

    private void bindView() {
        // Labels are read through the application instance rather than this view's context.
        mBodyTypeBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Body_Type));
        // Only the body type and body shape lookups also take the gender, which string
        // concatenation turns into a String; a gender of 1, for example, is passed as "1".
        mBodyTypeBTextView.setRightText(DictionaryManager.getBodyType(userProfileItemBean.getGender() + "", userProfileItemBean.getBody_type()));

        mBodyShapeBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Body_Shape));
        mBodyShapeBTextView.setRightText(DictionaryManager.getBodySize(userProfileItemBean.getGender() + "", userProfileItemBean.getBody_size()));

        mOccupationBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Occupation));
        mOccupationBTextView.setRightText(DictionaryManager.getOccupation(userProfileItemBean.getOccupation()));

        mHeightBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Height));
        mHeightBTextView.setRightText(DictionaryManager.getHeight(userProfileItemBean.getHeight()));

        mEthnicityBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Ethnicity));
        mEthnicityBTextView.setRightText(DictionaryManager.getEthnicity(userProfileItemBean.getEthnicity()));

        mReligionBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Religion));
        mReligionBTextView.setRightText(DictionaryManager.getReligion(userProfileItemBean.getReligion()));


        // The row held in mClassBTextView shows the annual income label and value.
        mClassBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Annual_Income));
        mClassBTextView.setRightText(DictionaryManager.getAnnual_income(userProfileItemBean.getAnnual_income()));

        mChildrenBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Children));
        mChildrenBTextView.setRightText(DictionaryManager.getChildren(userProfileItemBean.getChildren()));

        mSmokingBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Smoking));
        mSmokingBTextView.setRightText(DictionaryManager.getSmoking(userProfileItemBean.getSmoking()));

        mDrinkingBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Drinking));
        mDrinkingBTextView.setRightText(DictionaryManager.getDrinkin(userProfileItemBean.getDrinking()));
    }

    public UserProfileItemBean getUserProfileItemBean() {
        return userProfileItemBean;
    }

    public void setUserProfileItemBean(UserProfileItemBean userProfileItemBean) {
        // Rebinding overwrites both texts of all ten rows from the new bean, while the layout and
        // row fields from construction are reused.
        this.userProfileItemBean = userProfileItemBean;
        bindView();
    }
}
