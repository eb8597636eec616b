/*
 * Lets the user write one of four free-text profile answers and save it to the server with a PUT
 * request. init reads the launch extras and picks the field: in the first-time flow initBean draws
 * it at random; otherwise editState chooses it and showEditContent preloads its current text. The
 * four boolean flags are the shared state, and showText, the request body and the success handler
 * all test them in the same order. Exactly one flag ends up true, because showText falls back to
 * about me. On success the value is written into the bean and the stored profile, then the
 * activity finishes.
 */
package com.ralrofen.melvafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.component.ComponentForCard;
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

public class InfoEditActivity extends BaseActivity implements View.OnClickListener {


    private View mEditTips;
    private TextView mEditTitle;
    private TextView mCountView;
    private EditText mEditText;
    private UserProfileItemBean userProfileItemBean;
    /**
     * Field flags. They are set once in init, initBean or showText's fallback, and are read on
     * every later step.
     */
    private boolean isAboutMe = false;
    private boolean isfirstDate = false;
    private boolean isMyLife = false;
    private boolean isNeverDo = false;
    /**
     * Length limit for the three shorter fields. It also seeds the remaining-characters counter.
     */
    private final int maxCount = 500;
    private final int maxAboutMeCount = 2000;// aboutMe比较长
    private int fromState = 2; // 1首次设置引来过来的，2直接进来的
    /**
     * Maps 1 to about me, 2 to my life, 3 to never do and 4 to first date. This is not the order
     * in which the flags are tested.
     */
    private int editState = 1;// 那种个人信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit);
        init();
    }

    protected void init() {
        if (getIntent() != null) {
            // Both extras default to the direct-edit values when they are missing.
            fromState = getIntent().getIntExtra("intent_info_edit_from", 2);
            editState = getIntent().getIntExtra("intent_info_edit_item", 1);
            userProfileItemBean = (UserProfileItemBean) getIntent().getSerializableExtra("user_profile");
        }

        initView();

        // The first-time flow never calls showEditContent, so the box starts empty with only the
        // hint, and the tips view stays visible.
        if (fromState == 1) {
            initBean();
            showText();
        } else {
            mEditTips.setVisibility(View.GONE);
            // A value outside 1 to 4 leaves every flag false, and showText then falls back to
            // about me.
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
            showEditContent();
        }

        ScreenUtils.showSoftKeyboard(this);

        // Moves the cursor to the end of any preloaded answer.
        mEditText.setSelection(mEditText.getText().toString().length());

        // The filter is installed after the preloaded text is set, so it limits later edits only.
        if (isAboutMe) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxAboutMeCount)}; // 限制输入的最大长度
            mEditText.setFilters(filters);
        } else {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxCount)}; // 限制输入的最大长度
            mEditText.setFilters(filters);
        }
        // The watcher is added after setText, so preloading fires no callback. The done button
        // stays disabled and the counter unchanged until the first edit.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showSubmit(s.length());
                if (isAboutMe) {
                    // Shows the characters left, for example 2000 - 15 = 1985 for a 15-character
                    // about me.
                    mCountView.setText("" + (maxAboutMeCount - s.length()));
                } else {
                    mCountView.setText("" + (maxCount - s.length()));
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

    private void initView() {
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
        // setOnClickListener makes the view clickable, so this must come after it to start the
        // button disabled.
        findViewById(R.id.done).setClickable(false);
        mEditTips = findViewById(R.id.edit_tips);
        mEditTitle = (TextView) findViewById(R.id.edit_title);
        mCountView = (TextView) findViewById(R.id.count);
        mEditText = (EditText) findViewById(R.id.edit_text);
    }

    /**
     * Set by the first non-empty text and never reset. Clearing the box afterwards still makes
     * cancel ask before discarding.
     */
    private boolean isChange = false;

    /**
     * Called on each text change. An empty box greys out the done button and disables it.
     */
    private void showSubmit(int len) {
        if (len > 0) {
            isChange = true;
            ((TextView) findViewById(R.id.done)).setTextColor(getResources().getColor(R.color.textbule));
            findViewById(R.id.done).setClickable(true);
        } else {
            ((TextView) findViewById(R.id.done)).setTextColor(getResources().getColor(R.color.gargd0));
            findViewById(R.id.done).setClickable(false);
        }
    }

    /**
     * Chooses the field for the first-time flow, weighted toward empty fields. Each empty field
     * with a weight above zero draws random.nextInt(power), from 0 to power - 1. Filled fields
     * keep 0, and the largest draw wins. Ties go to the first match in the order about me, first
     * date, my life, never do. For example, if about me draws 3 and never do also draws 3, about
     * me wins.
     */
    private void initBean() {
        // Replaces any bean passed in the intent with the stored profile, so the later save writes
        // back this stored copy.
        userProfileItemBean = UserProfilePreferences.fetch();
        QuestionJsonBean questionJsonBean = QuestionManager.loadData();
        Random random = new Random();
        Integer aboutMe = 0;
        Integer firstDate = 0;
        Integer myLife = 0;
        Integer neverDo = 0;
        if (Utils.isEmpty(userProfileItemBean.getAbout_me())) {
            int power = QuestionManager.getPower(
                    questionJsonBean.getProfile_questions().getTextabout_fields().getFields(), "aboutMe");
            if (power > 0) {
                aboutMe = new Integer(random.nextInt(power));
            }
        }
        if (Utils.isEmpty(userProfileItemBean.getFirst_date())) {
            int power = QuestionManager.getPower(
                    questionJsonBean.getProfile_questions().getTextabout_fields().getFields(), "first_date");
            if (power > 0) {
                firstDate = new Integer(random.nextInt(power));
            }
        }
        if (Utils.isEmpty(userProfileItemBean.getMy_life())) {
            int power = QuestionManager.getPower(
                    questionJsonBean.getProfile_questions().getTextabout_fields().getFields(), "my_life");
            if (power > 0) {
                myLife = new Integer(random.nextInt(power));
            }
        }
        if (Utils.isEmpty(userProfileItemBean.getNever_do())) {
            int power = QuestionManager.getPower(
                    questionJsonBean.getProfile_questions().getTextabout_fields().getFields(), "neverDo");
            if (power > 0) {
                neverDo = new Integer(random.nextInt(power));
            }
        }
        // Starts at 0, so when every draw is 0, max equals aboutMe. About me is then chosen even
        // if it is already filled.
        Integer max = 0;

        if (max < aboutMe) {
            max = aboutMe;
        }
        if (max < firstDate) {
            max = firstDate;
        }
        if (max < myLife) {
            max = myLife;
        }
        if (max < neverDo) {
            max = neverDo;
        }

        // equals compares Integer values, not references. The else-if chain sets only one flag.
        if (max.equals(aboutMe)) {
            isAboutMe = true;
        } else if (max.equals(firstDate)) {
            isfirstDate = true;
        } else if (max.equals(myLife)) {
            isMyLife = true;
        } else if (max.equals(neverDo)) {
            isNeverDo = true;
        }

    }

    /**
     * Sets the title and hint for the chosen field. If no flag is set, it sets isAboutMe so that
     * the save path has a field to send.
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
     * Preloads the stored answer for the chosen field. When the bean is null or the answer is
     * empty, the box stays empty and shows the hint.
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

            case R.id.done:
                ScreenUtils.hideSoftKeyboard(this);
                // Shown until the callback runs, and cancelled on both success and error.
                final LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                // Read once here. The success handler reuses this same value for the bean and the
                // cache, so they match what was sent.
                final String value = mEditText.getText().toString();
                RequestParams params = new RequestParams();
                params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());

                // Only the chosen field is sent, under the server's user[...] key. Other profile
                // fields are left untouched.
                if (isAboutMe) {
                    params.addBodyParameter("user[about_me]", value);
                } else if (isfirstDate) {
                    params.addBodyParameter("user[first_date]", value);
                } else if (isMyLife) {
                    params.addBodyParameter("user[my_life]", value);
                } else if (isNeverDo) {
                    params.addBodyParameter("user[never_do]", value);
                }
                HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.modify_user, params,
                        new RequestAutoErrorCallBack<String>() {
                            @Override
                            public void onSuccess(String bean) {
                                // Skips cancelling the dialog if the activity is already finishing
                                // when the reply arrives.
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

                                // In the first-time flow the bean came from the stored profile, so
                                // storing it saves the edit. Card state is then refreshed.
                                if (fromState == 1) {
                                    UserProfilePreferences.store(userProfileItemBean);
                                    CardsManager.refreshCooling();
                                    ComponentForCard.notifyCardLoading();
                                    finish();
                                } else {
                                    // When opened directly, the edited bean came from the intent.
                                    // The stored profile is fetched and updated separately, and
                                    // the save is skipped if nothing is stored.
                                    UserProfileItemBean userProfileItemBeanCache = UserProfilePreferences.fetch();
                                    if (userProfileItemBeanCache != null) {
                                        if (isAboutMe) {
                                            userProfileItemBeanCache.setAbout_me(value);
                                        } else if (isfirstDate) {
                                            userProfileItemBeanCache.setFirst_date(value);
                                        } else if (isMyLife) {
                                            userProfileItemBeanCache.setMy_life(value);
                                        } else if (isNeverDo) {
                                            userProfileItemBeanCache.setNever_do(value);
                                        }
                                        UserProfilePreferences.store(userProfileItemBeanCache);
                                    }
                                    Intent intent = new Intent(InfoEditActivity.this, V320UserprofileActivity.class);
                                    // Returns the updated bean under the same key the caller used
                                    // to pass it in.
                                    intent.putExtra("user_profile", userProfileItemBean);
                                    setResult(RESULT_OK, intent);
                                    ComponentForCard.notifyCardLoading();
                                    finish();
                                }
                            }

                            @Override
                            public void onError(@NonNull ErrorBean error) {
                                super.onError(error);
                                // Only the dialog is closed, so the user keeps the text and can
                                // press done again.
                                loadingDialog.cancel();
                            }
                        });
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through cancel so unsaved text gets the same discard prompt. Returning
        // true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    private void cancel() {
        // Asks for confirmation only when the user has typed something outside the first-time
        // flow. Otherwise it closes at once.
        if (isChange && fromState != 1) {
            CustomDialog dialog = new CustomDialog(this, getResources().getString(R.string.Userprofile_about_me_title), getResources()
                    .getString(R.string.Userprofile_about_me_promp), getResources().getString(R.string.Userprofile_about_me_discard), getResources()
                    .getString(R.string.Cancel));
            dialog.show();
            dialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {

                @Override
                public void onClickOk(CustomDialog dialog) {
                    // The confirm button closes without saving anything.
                    dialog.cancel();
                    finish();
                }

                @Override
                public void onClickCancel(CustomDialog dialog) {
                    // The cancel button only dismisses the dialog, leaving the editor open with
                    // its text.
                    dialog.cancel();
                }
            });
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.secondary_text));
        } else {
            finish();
        }
    }
}
