/*
 * Fills a profile "details" panel with ten label/value rows, each a BeautifulTextview found under
 * one root view. The constructor looks up the rows and then binds them, so a root and a bean are
 * both needed from the start. Each value comes from DictionaryManager, and the same string decides
 * the row's visibility. When another user's profile is shown, rows whose value is "-" are hidden
 * and counted in goneItem. Once all ten are hidden, the section title is hidden too.
 * setUserProfileItemBean resets that count and shows the title again before binding the new bean.
 */
package com.ralrofen.wooplusmvp.userprofile;

import android.view.View;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.BeautifulTextview;
import com.ralrofen.melvafen.manager.DictionaryManager;

public class DetailManager {
    private UserProfileItemBean userProfileItemBean;
    private BeautifulTextview mBodyTypeBTextView;
    private BeautifulTextview mBodyShapeBTextView;
    private BeautifulTextview mOccupationBTextView;
    private BeautifulTextview mHeightBTextView;
    private BeautifulTextview mReligionBTextView;
    private BeautifulTextview mChildrenBTextView;
    private BeautifulTextview mSmokingBTextView;
    private BeautifulTextview mDrinkingBTextView;
    private BeautifulTextview mEthnicityBTextView;
    private BeautifulTextview mClassBTextView;
    /**
     * Root that every row and the detail_title view are looked up under; it may be null, in which
     * case every lookup yields null.
     */
    private View mRootView;

    public DetailManager(View mRootView,UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
        this.mRootView = mRootView;
        initView();
        bindView();
    }

    /**
     * Returns null instead of failing when there is no root, so initView can still run, though
     * every row field then stays null.
     */
    public View findViewById(int id){
        if (mRootView==null){
            return null;
        }
        return mRootView.findViewById(id);
    }

    /**
     * Must run before bindView, which calls setters on every row field without a null check.
     */
    private void initView(){
        mBodyTypeBTextView = (BeautifulTextview)findViewById(R.id.btextview_body_type_userpro);
        mBodyShapeBTextView =(BeautifulTextview)findViewById(R.id.btextview_body_shape_userpro);
        mOccupationBTextView = (BeautifulTextview)findViewById(R.id.btextview_body_occupation_userpro);
        mHeightBTextView = (BeautifulTextview)findViewById(R.id.btextview_body_heigt_userpro);
        mEthnicityBTextView = (BeautifulTextview)findViewById(R.id.btextview_body_ethnicity_userpro);
        mReligionBTextView = (BeautifulTextview)findViewById(R.id.btextview_body_religion_userpro);
        mChildrenBTextView = (BeautifulTextview)findViewById(R.id.btextview_children_userpro);
        mSmokingBTextView = (BeautifulTextview)findViewById(R.id.btextview_smoking_userpro);
        mDrinkingBTextView = (BeautifulTextview)findViewById(R.id.btextview_drinking_userpro);
        mClassBTextView = (BeautifulTextview)findViewById(R.id.btextview_class_userpro);
    }


    /**
     * Number of rows hidden since the last reset. setVisiable adds to it and
     * setUserProfileItemBean sets it back to zero, so it carries over between bindView calls
     * unless it is reset.
     */
    int goneItem = 0;
    // Hides empty ("-") detail rows on other users' profiles; hides the title once all ten are gone
    private void setVisiable(View view,String self){
        // When the shown profile is the signed-in user's own, this returns before touching
        // visibility, so "-" rows stay in their current state and nothing is counted.
        if (userProfileItemBean.getUser_id().equals(SessionBean.getSessionBean()
                .getSession().getUser().getUser_id())){
            return;
        }
        // The constant goes first, so a null value is not an error; it falls to the else branch
        // and the row is made visible.
        if ("-".equals(self)){
            view.setVisibility(View.GONE);
            goneItem++;
            // The threshold matches the ten rows bindView passes in. For example, if body type,
            // occupation and height were the only filled rows, seven would be hidden and the title
            // stays shown.
            if (goneItem >= 10){
                findViewById(R.id.detail_title).setVisibility(View.GONE);
            }
        }else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each row takes the same three steps: a localized label, the value looked up in
     * DictionaryManager, and then the same lookup passed to setVisiable. Body type and body shape
     * also pass the gender, turned into a string by concatenation.
     */
    private void bindView(){

        mBodyTypeBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Body_Type));
        mBodyTypeBTextView.setRightText(DictionaryManager.getBodyType("" + userProfileItemBean.getGender(), userProfileItemBean.getBody_type()));
        setVisiable(mBodyTypeBTextView,DictionaryManager.getBodyType("" + userProfileItemBean.getGender(), userProfileItemBean.getBody_type()));

        mBodyShapeBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Body_Shape));
        mBodyShapeBTextView.setRightText(DictionaryManager.getBodySize(""+userProfileItemBean.getGender(),userProfileItemBean.getBody_size()));
        setVisiable(mBodyShapeBTextView, DictionaryManager.getBodySize("" + userProfileItemBean.getGender(), userProfileItemBean.getBody_size()));

        mOccupationBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Occupation));
        mOccupationBTextView.setRightText(DictionaryManager.getOccupation(userProfileItemBean.getOccupation()));
        setVisiable(mOccupationBTextView,DictionaryManager.getOccupation(userProfileItemBean.getOccupation()));

        mHeightBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Height));
        mHeightBTextView.setRightText(DictionaryManager.getHeight(userProfileItemBean.getHeight()));
        setVisiable(mHeightBTextView,DictionaryManager.getHeight(userProfileItemBean.getHeight()));

        mEthnicityBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Ethnicity));
        mEthnicityBTextView.setRightText(DictionaryManager.getEthnicity(userProfileItemBean.getEthnicity()));
        setVisiable(mEthnicityBTextView,DictionaryManager.getEthnicity(userProfileItemBean.getEthnicity()));

        mReligionBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Religion));
        mReligionBTextView.setRightText(DictionaryManager.getReligion(userProfileItemBean.getReligion()));
        setVisiable(mReligionBTextView,DictionaryManager.getReligion(userProfileItemBean.getReligion()));

        mClassBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Annual_Income));
        mClassBTextView.setRightText(DictionaryManager.getAnnual_income(userProfileItemBean.getAnnual_income()));
        setVisiable(mClassBTextView,DictionaryManager.getAnnual_income(userProfileItemBean.getAnnual_income()));

        mChildrenBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Children));
        mChildrenBTextView.setRightText(DictionaryManager.getChildren(userProfileItemBean.getChildren()));
        setVisiable(mChildrenBTextView,DictionaryManager.getChildren(userProfileItemBean.getChildren()));

        mSmokingBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Smoking));
        mSmokingBTextView.setRightText(DictionaryManager.getSmoking(userProfileItemBean.getSmoking()));
        setVisiable(mSmokingBTextView,DictionaryManager.getSmoking(userProfileItemBean.getSmoking()));

        mDrinkingBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Drinking));
        mDrinkingBTextView.setRightText(DictionaryManager.getDrinkin(userProfileItemBean.getDrinking()));
        setVisiable(mDrinkingBTextView,DictionaryManager.getDrinkin(userProfileItemBean.getDrinking()));

    }

    public UserProfileItemBean getUserProfileItemBean() {
        return userProfileItemBean;
    }

    /**
     * Resetting the counter and showing the title again must happen before bindView. Otherwise, if
     * 4 rows were hidden for the previous profile and 6 are hidden for the new one, the count
     * reaches 10 and hides the title even though four rows are shown.
     */
    public void setUserProfileItemBean(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
        goneItem = 0;
        View title = findViewById(R.id.detail_title);
        if (title != null) {
            title.setVisibility(View.VISIBLE);
        }
        bindView();
    }
}
