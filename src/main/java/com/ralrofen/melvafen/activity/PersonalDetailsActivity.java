/*
 * Shows a screen for editing ten profile attributes of the user profile passed in the launching
 * intent. Each row shows a label and the dictionary text for the profile's current key. Tapping a
 * row opens a picker over option lists held by JSONBean. A pick with a new key is written into the
 * shared userprofileBean, updates the row text and sets flag, which enables submit. Submit sends
 * all ten keys with the session token in one PUT request; on success it copies them into the
 * cached profile in UserProfilePreferences and returns the edited bean as the activity result.
 * Both the cancel button and the back key go through cancel(), which asks before leaving once any
 * pick has been made.
 */
package com.ralrofen.melvafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.SelectPickerItemAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.BeautifulTextview;
import com.ralrofen.melvafen.dialog.CustomDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.manager.DictionaryManager;
import com.ralrofen.melvafen.manager.SelectPickerManager;
import com.ralrofen.melvafen.sharedpreferences.UserProfilePreferences;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

/**
 * @Title: PersonalDetailsActivity
 * @Desc: 用户基本信息界面
 */
public class PersonalDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The profile being edited. Picker callbacks change its keys in place, and this same object is
     * sent by submit, copied into the cache and returned as the result.
     */
    private UserProfileItemBean userprofileBean;

    /**
     * Each row shows a label on the left and, on the right, the display text for the bean's
     * current key. The ten rows match the ten fields submit sends, and mClassBTextView is the
     * annual income row.
     */
    private BeautifulTextview
            mBodyTypeView,
            mBodyShapeView,
            mOccupationView,
            mHeigtView,
            mEthnicityView,
            mReligionView,
            mChildrenBTextView,
            mSmokingBTextView,
            mDrinkingBTextView,
            mClassBTextView;
    private TextView mTitle;
    private ImageButton mSubmit;
    /**
     * Becomes true the first time any picker yields a key different from the bean's current one
     * and is never reset. Later picks that match therefore keep submit enabled, and submit sends
     * nothing while this is false.
     */
    private boolean flag = false;
    /**
     * Set by every picker choice, even one equal to the current value, and read only by cancel()
     * to decide whether to ask before closing.
     */
    private boolean isChange = false;

    /**
     * initParams reads the last four rows through this getter; it returns the same object as the
     * field.
     */
    public UserProfileItemBean getUserprofileBean() {
        return userprofileBean;
    }

    /**
     * Replacing the bean after onCreate does not refresh the rows, but submit and the pickers will
     * then read and write the new object.
     */
    public void setUserprofileBean(UserProfileItemBean userprofileBean) {
        this.userprofileBean = userprofileBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_details);
        // initView must run first so that the views initParams fills are already bound.
        initView();
        initParams();
    }

    private void initParams() {
        // The submit icon starts gray and only turns black in setSubmitViewEnable once a pick
        // changes a value.
        mSubmit.setImageResource(R.drawable.ic_check_gary_24dp);
        mTitle.setText(R.string.PERSONAL_DETAILS);
        // The caller passes the profile as a Serializable extra under user_profile, the same key
        // used for the result. If that value is null the screen closes at once and no row is
        // filled.
        userprofileBean = (UserProfileItemBean) getIntent().getExtras().get("user_profile");
        if (null == userprofileBean) {
            finish();
            return;
        }
        // Labels come from string resources through the application instance, and values come from
        // DictionaryManager lookups on the bean's stored keys.
        mBodyTypeView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Body_Type));
        mBodyShapeView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Body_Shape));
        mOccupationView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Occupation));
        mHeigtView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Height));
        mEthnicityView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Ethnicity));
        mReligionView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Religion));
        // Body type and body shape are looked up with the gender, as a string, as well as the key.
        // Body shape is stored in the bean's body_size field.
        mBodyTypeView.setRightText(DictionaryManager.getBodyType("" + userprofileBean.getGender(), userprofileBean.getBody_type()));
        mBodyShapeView.setRightText(DictionaryManager.getBodySize("" + userprofileBean.getGender(), userprofileBean.getBody_size()));
        mOccupationView.setRightText(DictionaryManager.getOccupation(userprofileBean.getOccupation()));
        mHeigtView.setRightText(DictionaryManager.getHeight(userprofileBean.getHeight()));
        mEthnicityView.setRightText(DictionaryManager.getEthnicity(userprofileBean.getEthnicity()));
        mReligionView.setRightText(DictionaryManager.getReligion(userprofileBean.getReligion()));

        mClassBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Annual_Income));
        mClassBTextView.setRightText(DictionaryManager.getAnnual_income(getUserprofileBean().getAnnual_income()));
        mChildrenBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Children));
        mChildrenBTextView.setRightText(DictionaryManager.getChildren(getUserprofileBean().getChildren()));
        mSmokingBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Smoking));
        mSmokingBTextView.setRightText(DictionaryManager.getSmoking(getUserprofileBean().getSmoking()));
        mDrinkingBTextView.setLeftText(MelvaFenApplication.getInstance().getString(R.string.Drinking));
        mDrinkingBTextView.setRightText(DictionaryManager.getDrinkin(getUserprofileBean().getDrinking()));
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mSubmit = (ImageButton) findViewById(R.id.submit_btn);
        mBodyTypeView = (BeautifulTextview) findViewById(R.id.btextview_body_type_myuserpro);
        mOccupationView = (BeautifulTextview) findViewById(R.id.btextview_occupation_myuserpro);
        mHeigtView = (BeautifulTextview) findViewById(R.id.btextview_heigt_myuserpro);
        mEthnicityView = (BeautifulTextview) findViewById(R.id.btextview_ethnicity_myuserpro);
        mReligionView = (BeautifulTextview) findViewById(R.id.btextview_religion_myuserpro);
        mBodyShapeView = (BeautifulTextview) findViewById(R.id.btextview_body_shape_myuserpro);
        mChildrenBTextView = (BeautifulTextview) findViewById(R.id.btextview_children_myuserpro);
        mSmokingBTextView = (BeautifulTextview) findViewById(R.id.btextview_smoking_myuserpro);
        mDrinkingBTextView = (BeautifulTextview) findViewById(R.id.btextview_drinking_myuserpro);
        mClassBTextView = (BeautifulTextview) findViewById(R.id.btextview_class_myuserpro);

        // Every row and both header buttons route to this activity's onClick, which dispatches on
        // view id.
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mBodyTypeView.setOnClickListener(this);
        mOccupationView.setOnClickListener(this);
        mHeigtView.setOnClickListener(this);
        mEthnicityView.setOnClickListener(this);
        mReligionView.setOnClickListener(this);
        mBodyShapeView.setOnClickListener(this);
        mChildrenBTextView.setOnClickListener(this);
        mSmokingBTextView.setOnClickListener(this);
        mDrinkingBTextView.setOnClickListener(this);
        mClassBTextView.setOnClickListener(this);
    }

    /**
     * Marks isChange even when disabling, so any finished picker choice makes cancel ask. Enabling
     * swaps in the black icon and turns clicks on; disabling restores the gray icon and turns them
     * off.
     */
    private void setSubmitViewEnable(boolean enable) {
        isChange = true;
        if (enable) {
            mSubmit.setImageResource(R.drawable.ic_check_black_24dp);
            mSubmit.setEnabled(true);
        } else {
            mSubmit.setImageResource(R.drawable.ic_check_gary_24dp);
            mSubmit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Each picker case follows one pattern. It opens SelectPickerManager with a title, an
        // option list and the current key preselected. In the callback, a different key updates
        // the row text and the bean and sets flag, while an equal key reapplies the current flag
        // state.
        switch (v.getId()) {
            case R.id.cancel_btn://取消--1
                cancel();
                break;
            case R.id.submit_btn://提交--2
                // flag is what stops a submit before any value has changed.
                if (flag) {
                    // Kept final so the callbacks can close it: cancel on success, dismiss on
                    // error.
                    final LoadingDialog loadingDialog = new LoadingDialog(this);
                    loadingDialog.show();
                    RequestParams requestParams = new RequestParams();
                    // All ten fields go as form body parameters named user[field] next to the
                    // session token, whether or not each one changed.
                    requestParams.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                    requestParams.addBodyParameter("user[body_type]", userprofileBean.getBody_type());
                    requestParams.addBodyParameter("user[body_size]", userprofileBean.getBody_size());
                    requestParams.addBodyParameter("user[height]", userprofileBean.getHeight());
                    requestParams.addBodyParameter("user[ethnicity]", userprofileBean.getEthnicity());
                    requestParams.addBodyParameter("user[occupation]", userprofileBean.getOccupation());
                    requestParams.addBodyParameter("user[religion]", userprofileBean.getReligion());
                    requestParams.addBodyParameter("user[drinking]", userprofileBean.getDrinking());
                    requestParams.addBodyParameter("user[smoking]", userprofileBean.getSmoking());
                    requestParams.addBodyParameter("user[children]", userprofileBean.getChildren());
                    requestParams.addBodyParameter("user[annual_income]", userprofileBean.getAnnual_income());

                    // PUT to the modify_user endpoint. Both outcomes close the loading dialog, but
                    // only success finishes the screen.
                    HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.modify_user, requestParams, new RequestAutoErrorCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The cached profile is updated only if one exists. When fetch returns
                            // null, the change is not mirrored locally, but the result is still
                            // returned.
                            UserProfileItemBean bean = UserProfilePreferences.fetch();
                            if (bean != null) {
                                bean.setBody_size(userprofileBean.getBody_size());
                                bean.setBody_type(userprofileBean.getBody_type());
                                bean.setHeight(userprofileBean.getHeight());
                                bean.setEthnicity(userprofileBean.getEthnicity());
                                bean.setOccupation(userprofileBean.getOccupation());
                                bean.setReligion(userprofileBean.getReligion());
                                bean.setDrinking(userprofileBean.getDrinking());
                                bean.setSmoking(userprofileBean.getSmoking());
                                bean.setChildren(userprofileBean.getChildren());
                                bean.setAnnual_income(userprofileBean.getAnnual_income());
                                UserProfilePreferences.store(bean);
                            }
                            // The result intent carries the edited bean under user_profile, so the
                            // caller can refresh without another request. setResult comes before
                            // finish so that the caller receives RESULT_OK with this data.
                            Intent intent = new Intent(PersonalDetailsActivity.this, V320UserprofileActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user_profile", userprofileBean);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            loadingDialog.cancel();
                            finish();
                        }

                        @Override
                        public void onError(@NonNull ErrorBean error) {
                            // Keeps the base handling, then closes the loading dialog. The
                            // activity stays open with the edits and flag intact, so submit can be
                            // tapped again.
                            super.onError(error);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public boolean autoShowError() {
                            return super.autoShowError();
                        }
                    });
                }
                break;
            case R.id.btextview_body_type_myuserpro://Body type
                // Body type options come from item1 when Utils.isMan returns true for the gender
                // string, otherwise from item2.
                SelectPickerManager.showDialog(PersonalDetailsActivity.this, R.string.Body_Type, Utils.isMan("" + userprofileBean.getGender())?JSONBean.getJSONBean().getBody_type().getItem1():JSONBean.getJSONBean().getBody_type().getItem2(), userprofileBean.getBody_type(), new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(KeyValueBean itemBean) {
                        // Compares keys, not display texts. For example, with flag false, picking
                        // the current key again calls setSubmitViewEnable(false): submit stays
                        // gray, but isChange is now true, so cancel will still ask.
                        if (!itemBean.getKey().equals(userprofileBean.getBody_type())) {
                            // After a pick the row shows the picker item's text directly, whereas
                            // at start it shows DictionaryManager's lookup for the key.
                            mBodyTypeView.setRightText(itemBean.getText());
                            userprofileBean.setBody_type(itemBean.getKey());
                            flag = true;
                            setSubmitViewEnable(flag);
                        } else {
                            // Both branches pass the current flag value, so an unchanged pick
                            // never turns submit off after an earlier change.
                            if (flag) {
                                setSubmitViewEnable(flag);
                            } else {
                                setSubmitViewEnable(false);
                            }
                        }
                    }
                }, true);
                break;
            case R.id.btextview_occupation_myuserpro://Occupation
                // Occupation uses one list for everyone; its key goes out as user[occupation].
                SelectPickerManager.showDialog(PersonalDetailsActivity.this, R.string.Occupation, JSONBean.getJSONBean().getOccupation(), userprofileBean.getOccupation(), new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(KeyValueBean itemBean) {
                        if (!itemBean.getKey().equals(userprofileBean.getOccupation())) {
                            mOccupationView.setRightText(itemBean.getText());
                            userprofileBean.setOccupation(itemBean.getKey());
                            flag = true;
                            setSubmitViewEnable(flag);
                        } else {
                            if (flag) {
                                setSubmitViewEnable(flag);
                            } else {
                                setSubmitViewEnable(false);
                            }
                        }
                    }
                }, true);
                break;
            case R.id.btextview_heigt_myuserpro://Heigt
                // Height keys are compared as getHeight returns them, and the picked key goes out
                // as user[height].
                SelectPickerManager.showDialog(PersonalDetailsActivity.this, R.string.Height, JSONBean.getJSONBean().getHeight(), userprofileBean.getHeight(), new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(KeyValueBean itemBean) {
                        if (!itemBean.getKey().equals(userprofileBean.getHeight())) {
                            mHeigtView.setRightText(itemBean.getText());
                            userprofileBean.setHeight(itemBean.getKey());
                            flag = true;
                            setSubmitViewEnable(flag);
                        } else {
                            if (flag) {
                                setSubmitViewEnable(flag);
                            } else {
                                setSubmitViewEnable(false);
                            }
                        }
                    }
                }, true);
                break;
            case R.id.btextview_ethnicity_myuserpro://Ethnicity
                // Ethnicity follows the shared pattern; its key goes out as user[ethnicity].
                SelectPickerManager.showDialog(PersonalDetailsActivity.this, R.string.Ethnicity, JSONBean.getJSONBean().getEthnicity(), userprofileBean.getEthnicity(), new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(KeyValueBean itemBean) {
                        if (!itemBean.getKey().equals(userprofileBean.getEthnicity())) {
                            mEthnicityView.setRightText(itemBean.getText());
                            userprofileBean.setEthnicity(itemBean.getKey());
                            flag = true;
                            setSubmitViewEnable(flag);
                        } else {
                            if (flag) {
                                setSubmitViewEnable(flag);
                            } else {
                                setSubmitViewEnable(false);
                            }
                        }
                    }
                }, true);
                break;
            case R.id.btextview_religion_myuserpro://Religion
                // Religion follows the shared pattern; its key goes out as user[religion].
                SelectPickerManager.showDialog(PersonalDetailsActivity.this, R.string.Religion, JSONBean.getJSONBean().getReligion(), userprofileBean.getReligion(), new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(KeyValueBean itemBean) {
                        if (!itemBean.getKey().equals(userprofileBean.getReligion())) {
                            mReligionView.setRightText(itemBean.getText());
                            userprofileBean.setReligion(itemBean.getKey());
                            flag = true;
                            setSubmitViewEnable(flag);
                        } else {
                            if (flag) {
                                setSubmitViewEnable(flag);
                            } else {
                                setSubmitViewEnable(false);
                            }
                        }
                    }
                }, true);
                break;
            case R.id.btextview_body_shape_myuserpro://Body Shape
                // Body shape uses the same gender split as body type but reads and writes the
                // bean's body_size key, which submit sends as user[body_size].
                SelectPickerManager.showDialog(PersonalDetailsActivity.this, R.string.Body_Shape, Utils.isMan("" + userprofileBean.getGender())?JSONBean.getJSONBean().getBody_shape().getItem1():JSONBean.getJSONBean().getBody_shape().getItem2(), userprofileBean.getBody_size(), new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(KeyValueBean itemBean) {
                        if (!itemBean.getKey().equals(userprofileBean.getBody_size())) {
                            mBodyShapeView.setRightText(itemBean.getText());
                            userprofileBean.setBody_size(itemBean.getKey());
                            flag = true;
                            setSubmitViewEnable(flag);
                        } else {
                            if (flag) {
                                setSubmitViewEnable(flag);
                            } else {
                                setSubmitViewEnable(false);
                            }
                        }
                    }
                }, true);
                break;
            case R.id.btextview_children_myuserpro:
                // Children follows the shared pattern; its key goes out as user[children].
                SelectPickerManager.showDialog(PersonalDetailsActivity.this, R.string.Children, JSONBean.getJSONBean().getChildren(), userprofileBean.getChildren(), new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(KeyValueBean itemBean) {
                        if (!itemBean.getKey().equals(userprofileBean.getChildren())) {
                            mChildrenBTextView.setRightText(itemBean.getText());
                            userprofileBean.setChildren(itemBean.getKey());
                            flag = true;
                            setSubmitViewEnable(flag);
                        } else {
                            if (flag) {
                                setSubmitViewEnable(flag);
                            } else {
                                setSubmitViewEnable(false);
                            }
                        }
                    }
                }, true);
                break;
            case R.id.btextview_class_myuserpro:
                // The annual income row is mClassBTextView; its key goes out as
                // user[annual_income].
                SelectPickerManager.showDialog(PersonalDetailsActivity.this, R.string.Annual_Income, JSONBean.getJSONBean().getAnnual_income(), userprofileBean.getAnnual_income(), new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(KeyValueBean itemBean) {
                        if (!itemBean.getKey().equals(userprofileBean.getAnnual_income())) {
                            mClassBTextView.setRightText(itemBean.getText());
                            userprofileBean.setAnnual_income(itemBean.getKey());
                            flag = true;
                            setSubmitViewEnable(flag);
                        } else {
                            if (flag) {
                                setSubmitViewEnable(flag);
                            } else {
                                setSubmitViewEnable(false);
                            }
                        }
                    }
                }, true);
                break;
            case R.id.btextview_smoking_myuserpro:
                // Smoking follows the shared pattern; its key goes out as user[smoking].
                SelectPickerManager.showDialog(PersonalDetailsActivity.this, R.string.Smoking, JSONBean.getJSONBean().getSmoking(), userprofileBean.getSmoking(), new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(KeyValueBean itemBean) {
                        if (!itemBean.getKey().equals(userprofileBean.getSmoking())) {
                            mSmokingBTextView.setRightText(itemBean.getText());
                            userprofileBean.setSmoking(itemBean.getKey());
                            flag = true;
                            setSubmitViewEnable(flag);
                        } else {
                            if (flag) {
                                setSubmitViewEnable(flag);
                            } else {
                                setSubmitViewEnable(false);
                            }
                        }
                    }
                }, true);
                break;
            case R.id.btextview_drinking_myuserpro:
                // Drinking follows the shared pattern; its key goes out as user[drinking].
                SelectPickerManager.showDialog(PersonalDetailsActivity.this, R.string.Drinking, JSONBean.getJSONBean().getDrinking(), userprofileBean.getDrinking(), new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(KeyValueBean itemBean) {
                        if (!itemBean.getKey().equals(userprofileBean.getDrinking())) {
                            mDrinkingBTextView.setRightText(itemBean.getText());
                            userprofileBean.setDrinking(itemBean.getKey());
                            flag = true;
                            setSubmitViewEnable(flag);
                        } else {
                            if (flag) {
                                setSubmitViewEnable(flag);
                            } else {
                                setSubmitViewEnable(false);
                            }
                        }
                    }
                }, true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unsaved edits go through the same prompt as the cancel button. Returning true stops the
        // default back handling from finishing the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK){ // 表示按返回键
            cancel();
            return true;
        }
        // Other keys keep the platform behaviour.
        return super.onKeyDown(keyCode, event);
    }

    private void cancel(){
        // isChange rather than flag decides the prompt, so choosing the current value in any
        // picker is enough to trigger it.
        if (isChange) {
            CustomDialog customDialog = new CustomDialog(
                    PersonalDetailsActivity.this,
                    getResources().getString(R.string.Userprofile_about_me_title),
                    getResources().getString(R.string.Userprofile_about_me_promp),
                    getResources().getString(R.string.Userprofile_about_me_discard),
                    getResources().getString(R.string.Cancel));
            customDialog.show();
            // The positive button's text color is changed after show(), once the dialog is on
            // screen.
            customDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.secondary_text));
            customDialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {
                @Override
                public void onClickOk(CustomDialog customDialog) {
                    // Closes the dialog and the screen. Edits already written into userprofileBean
                    // are not sent, and no result intent is set on this path.
                    customDialog.cancel();
                    finish();
                }

                @Override
                public void onClickCancel(CustomDialog customDialog) {
                    // Only closes the dialog, leaving the screen and its edits as they were.
                    customDialog.cancel();
                }
            });
        } else {
            // With no pick made, leaving needs no confirmation.
            finish();
        }
    }
}
