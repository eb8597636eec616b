/*
 * Lets the user write one free-text profile answer (about me, first date, my life or never do) and
 * saves it with a PUT request. The intent's edit-from extra picks the mode: 1 chooses the field at
 * random among empty ones in the stored profile, and any other value edits the field named by the
 * edit-item extra and preloads its current text. Four boolean flags hold the chosen field, and the
 * title, hint, length limit, request parameter and bean setter all branch on them in the same
 * order. On success the stored profile is updated and the activity finishes; outside random mode
 * it also returns the edited bean to the caller.
 */
package com.ralrofen.melvafen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.QuestionJsonBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.dialog.CustomDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.manager.CardsManager;
import com.ralrofen.melvafen.manager.QuestionManager;
import com.ralrofen.melvafen.sharedpreferences.UserProfilePreferences;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import java.util.Random;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class UserAboutEditActivity extends BaseActivity implements View.OnClickListener {
    
    // aboutme - 2000, profile - 500    
    private final int maxCount = 500;
    private final int maxAboutMeCount = 2000;
    /**
     * 1 selects random-field mode; any other value, including the default 2, edits the field given
     * by editState.
     */
    private int fromState = 2;    
    /**
     * 1 is about me, 2 my life, 3 never do and 4 first date; any other number sets no flag, and
     * showText then falls back to about me.
     */
    private int editState = 1;
    /**
     * Set once the text has been non-empty and never reset, even if the text is cleared again;
     * cancel uses it to decide whether to ask before leaving.
     */
    private boolean isChange = false;
    /**
     * Comes from the intent, but in random mode initBean replaces it with the stored profile.
     */
    private UserProfileItemBean userProfileItemBean;
    private EditText mEditText;
    private TextView mCountView;
    private TextView mEditTitle;
    private View mEditTips;
    /**
     * After showText runs exactly one of these four flags is true, and every branch elsewhere
     * tests them in this same order.
     */
    private boolean isAboutMe = false;
    private boolean isfirstDate = false;
    private boolean isMyLife = false;
    private boolean isNeverDo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiity_useraboutedit);
        init();
    }    
    
    protected void init() {   
        
        // With no extras the defaults mean edit mode for about me with a null bean, so
        // showEditContent leaves the editor empty.
        if (getIntent() != null) {       
            fromState = getIntent().getIntExtra("intent_info_edit_from", 2);            
            editState = getIntent().getIntExtra("intent_info_edit_item", 1);     
            userProfileItemBean = (UserProfileItemBean) getIntent().getSerializableExtra("user_profile");
        }
        
        // Views must be bound before showText and showEditContent write into them.
        initView();
        
        if (fromState == 1) {            
            // pick the field to edit at random
            initBean();            
            showText();
        } else {
            // edit the field given by editState
            mEditTips.setVisibility(View.GONE);
            if (editState == 1) {
                isAboutMe = true;
            } else if (editState == 2) {
                isMyLife = true;
            } else if (editState == 3) {
                isNeverDo = true;
            } else if (editState == 4) {
                isfirstDate = true;
            }
            showText();  
            // Runs after showText because an unknown editState only gets its about-me flag there,
            // and that flag decides which text is preloaded.
            showEditContent();
        }        
        
        ScreenUtils.showSoftKeyboard(this);
        // Places the cursor after any preloaded text.
        mEditText.setSelection(mEditText.getText().toString().length());    
        
        // The limit is 2000 characters for about me and 500 for the other fields; the filters are
        // set after the preload, so they apply to later input.
        if (isAboutMe) {
            InputFilter[] contentFilters = { new InputFilter.LengthFilter(2000) };
            mEditText.setFilters(contentFilters);
        } else {
            InputFilter[] contentFilters = { new InputFilter.LengthFilter(500) };
            mEditText.setFilters(contentFilters);
        }
        
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows characters left: 150 characters typed for about me shows 1850,
                // and for any other field 350.
                showSubmit(s.length());
                                
                if (isAboutMe) {
                    mCountView.setText("" + (2000 - s.length()));
                } else {                    
                    mCountView.setText("" + (500 - s.length()));
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
            }
            
            @Override
            public void afterTextChanged(Editable s) {  
            }
        });
    }

    /**
     * Submit starts disabled and is enabled by showSubmit once the editor holds text.
     */
    private void initView() {        
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        findViewById(R.id.submit_btn).setClickable(false);
        mEditTips = findViewById(R.id.edit_tips);
        mEditTitle = (TextView) findViewById(R.id.edit_title);
        mCountView = (TextView) findViewById(R.id.count);
        mEditText = (EditText) findViewById(R.id.edit_text);        
    }

    /**
     * Non-empty text shows the black check icon and makes submit clickable; empty text shows the
     * grey icon and disables it, so an empty value cannot be submitted.
     */
    private void showSubmit(int length) {
        if (length > 0) {    
            isChange = true;
            ((ImageButton) findViewById(R.id.submit_btn)).setImageResource(R.drawable.ic_check_black_24dp);
            findViewById(R.id.submit_btn).setClickable(true);
        } else {
            ((ImageButton) findViewById(R.id.submit_btn)).setImageResource(R.drawable.ic_check_gary_24dp);
            findViewById(R.id.submit_btn).setClickable(false);
        }       
    }
    
    /**
     * Each empty field with a positive configured power draws a random number from 0 to power
     * minus 1, and the largest draw wins, with ties going to about me, then first date, my life,
     * never do. Example: about me filled, first date power 5 draws 3, my life draws 1, so index is
     * 3 and first date is chosen. If every draw is 0, about me is chosen even when it is filled.
     */
    private void initBean() {
       
        // Expects a stored profile to exist, since its getters are called with no null check.
        userProfileItemBean = UserProfilePreferences.fetch();
        
        QuestionJsonBean jsonbean = QuestionManager.loadData();
        
        final Random random = new Random();      
        
        // each empty field gets a random index weighted by its power; the highest one is edited
        Integer aboutme_index = 0, firstdate_index = 0;
        Integer mylifie_index = 0, neverdo_index = 0;

        if (Utils.isEmpty(userProfileItemBean.getAbout_me())) {
            int aboutme_power = QuestionManager.getPower(jsonbean.getProfile_questions().getTextabout_fields().getFields(),
                    "about_me");
            // A power of 0 or less leaves the draw at 0, the same as a filled field, and keeps
            // nextInt from getting a non-positive bound, which it rejects.
            if (aboutme_power > 0) {
                aboutme_index = new Integer(random.nextInt(aboutme_power));
            }
        }
        
        if (Utils.isEmpty(userProfileItemBean.getFirst_date())) {
            int firstdate_power = QuestionManager.getPower(jsonbean.getProfile_questions().getTextabout_fields().getFields(),
                    "first_date");
            if (firstdate_power > 0) {
                firstdate_index = new Integer(random.nextInt(firstdate_power));
            }
        }
        
        if (Utils.isEmpty(userProfileItemBean.getMy_life())) {
            int mylife_power = QuestionManager.getPower(jsonbean.getProfile_questions().getTextabout_fields().getFields(),
                    "my_life");
            if (mylife_power > 0) {
                mylifie_index = new Integer(random.nextInt(mylife_power));
            }
        }
        
        if (Utils.isEmpty(userProfileItemBean.getNever_do())) {
            int neverdo_power = QuestionManager.getPower(jsonbean.getProfile_questions().getTextabout_fields().getFields(),
                    "never_do");
            if (neverdo_power > 0) {
                neverdo_index = new Integer(random.nextInt(neverdo_power));
            }
        }
        
        // Starts at 0, so the four comparisons below leave the largest draw.
        Integer index = 0;

        if (index < aboutme_index) {
            index = aboutme_index;
        }
        
        if (index < firstdate_index) {
            index = firstdate_index;
        }
        
        if (index < mylifie_index) {
            index = mylifie_index;
        }
        
        if (index < neverdo_index) {
            index = neverdo_index;
        }
        
        // Integer.equals compares values; since index always equals one of the draws (all are 0
        // when index is 0), one flag is always set here.
        if (index.equals(aboutme_index)) {
            isAboutMe = true;
        } else if (index.equals(firstdate_index)) {
            isfirstDate = true;
        } else if (index.equals(mylifie_index)) {
            isMyLife = true;
        } else if (index.equals(neverdo_index)) {
            isNeverDo = true;
        }        
    }   
    
    /**
     * Sets the title and hint for the chosen field; with no flag set it selects about me, so the
     * submit and length logic still have a target.
     */
    private void showText() {
        if (isAboutMe) {
            mEditTitle.setText(R.string.edit_aboutme_title);
            mEditText.setHint(R.string.edit_aboutme_placeholder);
        } else if (isfirstDate) {
            mEditTitle.setText(R.string.edit_firstdate_title);       
            mEditText.setHint(R.string.edit_firstdate_placeholder);
        } else if (isMyLife) {
            mEditTitle.setText(R.string.edit_mylife_title);            
            mEditText.setHint(R.string.edit_mylife_placeholder);
        } else if (isNeverDo) {
            mEditTitle.setText(R.string.edit_neverdo_title);            
            mEditText.setHint(R.string.edit_neverdo_placeholder);
        } else {
            isAboutMe = true;
            mEditTitle.setText(R.string.edit_aboutme_title);            
            mEditText.setHint(R.string.edit_aboutme_placeholder);
        }
    }
    
    /**
     * Preloads only a non-empty current value; a null bean leaves the editor empty.
     */
    private void showEditContent() {
        if (userProfileItemBean != null) {
            if (isAboutMe) {
                if (!Utils.isEmpty(userProfileItemBean.getAbout_me())) {
                  mEditText.setText(userProfileItemBean.getAbout_me());
                }
            } else if (isfirstDate) {
                if (!Utils.isEmpty(userProfileItemBean.getFirst_date())) {
                    mEditText.setText(userProfileItemBean.getFirst_date());
                }             
            } else if (isMyLife) {
                if (!Utils.isEmpty(userProfileItemBean.getMy_life())) {
                    mEditText.setText(userProfileItemBean.getMy_life());
                }             
            } else if (isNeverDo) {
                if (!Utils.isEmpty(userProfileItemBean.getNever_do())) {
                    mEditText.setText(userProfileItemBean.getNever_do());
                }             
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel_btn: 
            ScreenUtils.hideSoftKeyboard(this);
            cancel();
            break;
        case R.id.submit_btn:
            ScreenUtils.hideSoftKeyboard(this);
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            // The value is captured once, so the callback stores exactly what was sent.
            final String value = mEditText.getText().toString();
            RequestParams requestParams = new RequestParams();
            // Sends the session token plus one user[...] field, picked by the same flag order as
            // the title.
            requestParams.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
            if (isAboutMe) {
                requestParams.addBodyParameter("user[about_me]", value);
            } else if (isfirstDate) {
                requestParams.addBodyParameter("user[first_date]", value);
            } else if (isMyLife) {
                requestParams.addBodyParameter("user[my_life]", value);
            } else if (isNeverDo) { 
                requestParams.addBodyParameter("user[never_do]", value);
            }
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.modify_user, requestParams, new RequestAutoErrorCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // Skips dismissing the loading dialog when the activity is already finishing.
                    if (!isFinishing()) {
                        loadingDialog.cancel();
                    }
                    if (isAboutMe) {
                        userProfileItemBean.setAbout_me(value);
                    } else if (isfirstDate) {
                        userProfileItemBean.setFirst_date(value);
                    } else if (isMyLife) {
                        userProfileItemBean.setMy_life(value); 
                    } else if (isNeverDo) { 
                        userProfileItemBean.setNever_do(value);
                    }
                    // In random mode the bean was read from the stored profile, so the whole bean
                    // is written back and the cooling list refreshed.
                    if (UserAboutEditActivity.this.fromState == 1) {
                        UserProfilePreferences.store(userProfileItemBean);
                        // Refresh CoolingList
                        CardsManager.refreshCooling();
                        finish();
                    } else {
                        
                        // Re-reads the stored profile and patches only the edited field, so other
                        // stored fields stay as they were instead of being replaced by the
                        // intent's bean.
                        UserProfileItemBean userProfileItemBeanTemp = UserProfilePreferences.fetch();
                        if (userProfileItemBeanTemp != null) {
                            if (isAboutMe) {
                                userProfileItemBeanTemp.setAbout_me(value);
                            } else if (isfirstDate) {
                                userProfileItemBeanTemp.setFirst_date(value);
                            } else if (isMyLife) {
                                userProfileItemBeanTemp.setMy_life(value); 
                            } else if (isNeverDo) { 
                                userProfileItemBeanTemp.setNever_do(value);
                            }
                            UserProfilePreferences.store(userProfileItemBeanTemp);
                        }
                        
                        // The caller receives the intent's bean, carrying the new value, as the
                        // result.
                        Intent intent = new Intent(UserAboutEditActivity.this,
                                V320UserprofileActivity.class);
                        intent.putExtra("user_profile", userProfileItemBean);                    
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                
                @Override
                public void onError(@NonNull ErrorBean returnBean) {
                    super.onError(returnBean);
                    // After the base callback's error handling the loading dialog closes and the
                    // editor stays open with its text.
                    loadingDialog.cancel();
                }
            });
            break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through cancel, so it gets the same discard prompt as the
        // cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {            
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void cancel() {
        // Asks before leaving only in edit mode after text was typed; in random mode, or with
        // nothing typed, the activity closes at once.
        if (isChange  && fromState != 1) {
            final CustomDialog cDialog = new CustomDialog(this,
                    getResources().getString(
                            R.string.Userprofile_about_me_title),
                            getResources().getString(
                                    R.string.Userprofile_about_me_promp),
                                    getResources().getString(
                                            R.string.Userprofile_about_me_discard),
                                            getResources().getString(R.string.Cancel));
            cDialog.show();

            // The positive button is the discard action, shown in the secondary text color.
            cDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.secondary_text));

            cDialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {

                // Discard closes the dialog and finishes without saving; the cancel choice only
                // closes the dialog and keeps the editor open.
                @Override
                public void onClickOk(CustomDialog customDialog) {
                    customDialog.cancel();
                    UserAboutEditActivity.this.finish();
                }

                @Override
                public void onClickCancel(CustomDialog customDialog) {
                    customDialog.cancel();
                }
            });   
        } else {
            finish();
        }
    }  
    
}
