/*
 * Runs the first registration step, where the user supplies a photo, display name, gender and
 * birthday and each choice is written straight into the shared register bean. For register types 1
 * and 2, values from the Facebook profile bean prefill the form when the activity is created. A
 * resize listener on the root layout detects the soft keyboard: the header and photo fade out and
 * the properties block slides to the top, then everything slides back when the keyboard closes. A
 * picked photo is shown and uploaded at once, and the returned image id and URL go into the bean.
 * The host activity calls Next() to validate the form in a fixed order before it moves on.
 */
package com.ralrofen.melvafen.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.PrivacyActivity;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.activity.TermsActivity;
import com.ralrofen.melvafen.adapter.SelectPickerItemAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.FacebookBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.RegisterBean;
import com.ralrofen.melvafen.customview.SoftKeyLinearLayout;
import com.ralrofen.melvafen.dialog.ErrorDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.SelectPhotoManager;
import com.ralrofen.melvafen.manager.SelectPickerManager;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SizeUtils;
import com.ralrofen.melvafen.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

/**
 * Acts as its own click listener for every tappable view, dispatching on the view id, and as the
 * resize listener used to detect the keyboard.
 */
public class RegisterFirstFragment extends Fragment implements SoftKeyLinearLayout.OnResizeListener, View.OnClickListener {

    private View mDescView;
    private View mIconView;
    private ViewGroup mPropertiesView;
    private View mBottomView;
    private EditText mNameEditText;
    private TextView mGenderTextView;
    private TextView mAgeTextView;
    private View mTerms;
    private View mPrivacy;

    private SoftKeyLinearLayout softKeyLinearLayout;

    /**
     * First height reported by OnResize, taken as the keyboard-closed height; -1 means nothing has
     * been reported yet.
     */
    private int initalHeight = -1;

    /**
     * How many years before the current year the birthday picker opens at when no birthday is
     * stored.
     */
    private int initYear = 30;

    // view height
    private int desc_height = SizeUtils.getHeight(150);
    /**
     * The photo is a square of this size, and its top margin equals the header height so it sits
     * just below the header.
     */
    private int icon_height = SizeUtils.getHeight(200);
    private int icon_topmargin = desc_height;
    /**
     * Resting top margin of the properties block: header height plus photo height plus a gap of 70
     * scaled units, so the block sits under the photo. The slide-back animation stops here.
     */
    private int properties_topmargin = desc_height + icon_height + SizeUtils.getHeight(70);
    /**
     * Shared height for the name, gender and age rows.
     */
    private int text_height = SizeUtils.getHeight(142);

    /**
     * Posts the 5 ms animation steps; animationToNormal clears every pending message on it to stop
     * an upward slide.
     */
    private Handler mHandler = new Handler();
    /**
     * True while animationToTop still has steps pending, so animationToNormal knows to cancel
     * them.
     */
    private boolean isTop = false;
    /**
     * True while the slide back down is running; animationToTop does nothing while it is set, so
     * the two slides never alternate.
     */
    private boolean isNormal = false;


    /**
     * A year of 0 means no birthday is known yet. The month is 0-based, as the picker's.
     */
    private int tempAgeYear = 0;
    private int tempAgeMonth = 0;
    private int tempAgeDay = 0;

    /**
     * Last photo accepted by updateRegisterBeanImage, kept together with its decoded bitmap.
     */
    private File file = null;
    private Bitmap bitmap = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_first, container, false);
    }

    /**
     * Order matters: views must be found and sized before listeners are attached, and listeners
     * must exist before initParams fills the name, so that the text watcher filters the prefilled
     * name as well.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        initParams();
    }


    private void initView() {
        mDescView = getView().findViewById(R.id.desc);
        mIconView = getView().findViewById(R.id.icon);
        mPropertiesView = (ViewGroup) getView().findViewById(R.id.properties);
        mNameEditText = (EditText) getView().findViewById(R.id.name);
        mGenderTextView = (TextView) getView().findViewById(R.id.gender);
        mAgeTextView = (TextView) getView().findViewById(R.id.age);
        mTerms = getView().findViewById(R.id.terms);
        mPrivacy = getView().findViewById(R.id.privacy);
        mBottomView = getView().findViewById(R.id.bottom_textview_parent);

        softKeyLinearLayout = (SoftKeyLinearLayout) getView().findViewById(R.id.softKey_viewgroup);

        // The shadow over the photo stays hidden until a photo has been chosen.
        mIconView.findViewById(R.id.bg_shadow).setVisibility(View.GONE);

        // Sets the fixed sizes from code before the first layout pass, so the layout file's sizes
        // do not apply to these views.
        calculateViewSize();
    }

    private void initParams() {
        // Only register types 1 and 2 use the Facebook profile bean; any other type starts with an
        // empty form.
        if (((RegisterActivity) getActivity()).getRegisterType() == 1 || ((RegisterActivity) getActivity()).getRegisterType() == 2) {
            if (!Utils.isEmpty(FacebookBean.getFacebookBean().getName())) {
                mNameEditText.setText(FacebookBean.getFacebookBean().getName());
                getRegisterBean().setName(FacebookBean.getFacebookBean().getName());

            }
            // Only the exact values "male" and "female" are used, and the bean stores the matching
            // key from the JSON gender table, not the text itself.
            if ("male".equals(FacebookBean.getFacebookBean().getGender()) || "female".equals(FacebookBean.getFacebookBean().getGender())) {
                mGenderTextView.setText(FacebookBean.getFacebookBean().getGender());
                getRegisterBean().setGender(JSONBean.getJSONBean().getGenderKeyByValue(FacebookBean.getFacebookBean().getGender()));

            }
            if (!Utils.isEmpty(FacebookBean.getFacebookBean().getBirthday())) {
                // The birthday is read as month/day/year. If any part is not numeric, parseInt
                // throws NumberFormatException, and nothing here catches it.
                String[] date = FacebookBean.getFacebookBean().getBirthday().split("/");
                if (date != null && date.length == 3) {
                    // Stored 0-based to match the date picker, so a first part of 3 gives
                    // tempAgeMonth 2.
                    tempAgeMonth = Integer.parseInt(date[0]) - 1;
                    tempAgeDay = Integer.parseInt(date[1]);
                    tempAgeYear = Integer.parseInt(date[2]);

                    // The bean holds year-month-day with an unpadded 1-based month, the same
                    // format onDateSet writes.
                    getRegisterBean().setAge(tempAgeYear + "-" + (tempAgeMonth + 1) + "-" + tempAgeDay);

                    // The field shows the computed age as a number, not the date.
                    Integer age = Utils.calculateAge(tempAgeYear, tempAgeMonth + 1, tempAgeDay);
                    mAgeTextView.setText("" + age);
                    mAgeTextView.setHintTextColor(getResources().getColor(R.color.text_gray));
                }
            }
        }
    }

    private void initListener() {
        softKeyLinearLayout.setOnResizeListener(this);
        mIconView.setOnClickListener(this);
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rewrites the name on every change: the two Utils filters run first, then each
                // pair of hyphens becomes one. Because replaceAll makes one left-to-right pass,
                // "---" becomes "--" and only shrinks further on the next change.
                String str = Utils.StringFilterNumCharAndSpace(mNameEditText.getText().toString());
                str = Utils.StringFilterReplaceAllSpaceToSingleSpace(str);

                str = str.replaceAll("--", "-");

                // setText fires this watcher again. The equality check stops that second call, so
                // the text is not replaced in an endless loop.
                if (!mNameEditText.getText().toString().equals(str)) {
                    mNameEditText.setText(str);
                }
                getRegisterBean().setName(str);
                // A non-empty name is centered; an empty field goes back to left alignment so the
                // hint lines up.
                if (str.length() > 0) {
                    mNameEditText.setGravity(Gravity.CENTER);
                } else {
                    mNameEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Resets the orange hint that Next() sets on a failed name check as soon as the
                // user edits.
                mNameEditText.setHintTextColor(getResources().getColor(R.color.text_gray));
            }
        });

        mNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Only Enter key events hide the keyboard and are consumed. IME actions that
                // arrive with a null event return false and keep the default handling.
                if (keyEvent != null)
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        ScreenUtils.hideSoftKeyboard(getActivity());
                        return true;
                    }
                return false;
            }
        });


        mGenderTextView.setOnClickListener(this);
        mAgeTextView.setOnClickListener(this);
        mTerms.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);

        // A tap anywhere on the root layout hides the keyboard.
        softKeyLinearLayout.setOnClickListener(this);
    }

    /**
     * Widths other than the photo's are left to the layout.
     */
    private void calculateViewSize() {
        mDescView.getLayoutParams().height = desc_height;

        mIconView.getLayoutParams().height = icon_height;
        mIconView.getLayoutParams().width = icon_height;
        ((ViewGroup.MarginLayoutParams) mIconView.getLayoutParams()).topMargin = icon_topmargin;

        ((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin = properties_topmargin;

        mNameEditText.getLayoutParams().height = text_height;
        mGenderTextView.getLayoutParams().height = text_height;
        mAgeTextView.getLayoutParams().height = text_height;
    }

    /**
     * The keyboard is judged from height changes alone. Example: initial height 1800; opening
     * gives h=1000, oldh=1800, and 1000 < min(1800, 1800) counts as open. Closing gives h=1800,
     * oldh=1000; 1800 is not below 1000, but it is larger than oldh, so it counts as closed.
     */
    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        if (initalHeight == -1) {
            initalHeight = h;
        }
        // Compares against the smaller of the previous height and the initial one, so a height
        // above the initial value is not taken for a closed keyboard.
        int standarHeight = oldh > initalHeight ? initalHeight : oldh;
        if (h < standarHeight) {
            openSoftKeyBoard();
        } else if (h > oldh) {
            closeSoftKeyBoard();
        }
    }

    private void closeSoftKeyBoard() {
        Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_alpha);
        // Fill-after keeps the header and photo at the animation's final alpha instead of snapping
        // back.
        alphaAnimation.setFillAfter(true);
        // The fade-in is fixed at 500 ms; the fade-out in openSoftKeyBoard keeps the duration from
        // its animation resource.
        alphaAnimation.setDuration(500);
        mDescView.startAnimation(alphaAnimation);
        mIconView.startAnimation(alphaAnimation);

        animationToNormal();
        mBottomView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bottom text as the block moves up, so it cannot overlap the shifted form while the
     * keyboard is open.
     */
    private void openSoftKeyBoard() {
        Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.disapper_alpha);
        alphaAnimation.setFillAfter(true);
        mDescView.startAnimation(alphaAnimation);
        mIconView.startAnimation(alphaAnimation);
        animationToTop();
        mBottomView.setVisibility(View.GONE);
    }

    /**
     * Moves the properties block up in steps of 30 scaled units, one every 5 ms, by calling itself
     * through the handler until the top margin reaches 0 or less. The margin is then clamped to 0
     * and isTop is cleared.
     */
    private void animationToTop() {
        if (isNormal) {
            return;
        }
        isTop = true;
        if (((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin <= 0) {
            ((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin = 0;
            isTop = false;
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin -= SizeUtils.getHeight(30);
                // The margin is changed on the existing params object, so setLayoutParams is what
                // triggers a new layout for each step.
                mPropertiesView.setLayoutParams(mPropertiesView.getLayoutParams());
                animationToTop();
            }
        }, 5);
    }

    /**
     * Mirror of animationToTop: it steps the margin back up by 30 scaled units until it reaches
     * properties_topmargin. It cancels an upward slide that is still in progress.
     */
    private void animationToNormal() {
        if (isTop) {
            // Drops every pending step on mHandler, which carries only these slide steps, so no
            // queued upward step runs after the slide back starts.
            mHandler.removeCallbacksAndMessages(null);
            isTop = false;
        }
        isNormal = true;
        // Also covers overshoot: the last step may pass properties_topmargin, and the margin is
        // clamped back to it.
        if (((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin >= properties_topmargin) {
            ((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin = properties_topmargin;
            isNormal = false;
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin += SizeUtils.getHeight(30);
                mPropertiesView.setLayoutParams(mPropertiesView.getLayoutParams());
                animationToNormal();
            }
        }, 5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.softKey_viewgroup:
                ScreenUtils.hideSoftKeyboard(getActivity());
                break;
            case R.id.icon:
                SelectPhotoManager.showDialog(this);
                break;
            case R.id.gender:
                // Opens the gender picker from the JSON gender list with the current key
                // preselected. The chosen key goes to the bean and its display text to the field.
                SelectPickerManager.showDialog(getActivity(), R.string.Gender, JSONBean.getJSONBean().getGender(), getRegisterBean().getGender(), new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(KeyValueBean keyValueBean) {

                        if (!keyValueBean.getKey().equals(getRegisterBean().getGender())) {
                            getRegisterBean().setGender(keyValueBean.getKey());
                        } else {
                            getRegisterBean().setGender(keyValueBean.getKey());
                        }

                        mGenderTextView.setText(keyValueBean.getText());
                        mGenderTextView.setHintTextColor(getResources().getColor(R.color.text_gray));
                    }
                }, true);
                break;
            case R.id.age:
                Calendar cal = Calendar.getInstance();
                // Used only when no birthday is stored: the picker opens initYear (30) years
                // before the current year, on the current month and day.
                int yearNow = cal.get(Calendar.YEAR) - initYear;
                int monthNow = cal.get(Calendar.MONTH);

                // Day of month comes from formatting the current date as "dd" and parsing it, so a
                // value such as "07" becomes 7.
                int dayNow = Integer.valueOf(new SimpleDateFormat("dd").format(new Date()));
                // A stored birthday wins over the defaults, and the stored month is already
                // 0-based as the picker expects. The chosen date updates the temp fields, the bean
                // and the displayed age the same way initParams does.
                DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), R.style.Theme_Dialog_Alert, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tempAgeYear = year;
                        tempAgeMonth = monthOfYear;
                        tempAgeDay = dayOfMonth;
                        getRegisterBean().setAge(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
                        mAgeTextView.setText("" + (age));
                        mAgeTextView.setHintTextColor(getResources().getColor(R.color.text_gray));
                    }
                }, (tempAgeYear != 0 ? tempAgeYear : yearNow), tempAgeYear != 0 ? tempAgeMonth : monthNow, tempAgeDay != 0 ? tempAgeDay : dayNow);
                pickerDialog.show();

                break;
            case R.id.terms:
                startActivity(new Intent(getActivity(), TermsActivity.class));
                break;
            case R.id.privacy:
                startActivity(new Intent(getActivity(), PrivacyActivity.class));
                break;
        }
    }


    private RegisterBean getRegisterBean() {
        return null;
    }


    /**
     * Returns 0 once the fragment is detached, so Next() falls into the non-Facebook photo rule
     * instead of casting a null activity.
     */
    private int getRegisterType() {
        if (getActivity() == null) {
            return 0;
        }
        return ((RegisterActivity) getActivity()).getRegisterType();
    }


    /**
     * Checks the form in a fixed order and stops at the first failure, which shows one error
     * dialog and returns false. The order is photo, name present, name of at least 2 characters,
     * gender, then birthday. It returns true and hides the keyboard only when every check passes,
     * and false when detached or when no register bean is available.
     */
    public boolean Next() {
        if (getActivity() == null) {
            return false;
        } else if (getRegisterBean() == null) {
            return false;
        }

        if (getRegisterType() == 1 || getRegisterType() == 2) {
            // For Facebook register types, having no picked photo passes only when is_silhouette
            // is non-null and not "true", which means the profile carries a real picture. Other
            // types always need a picked photo.
            if (getRegisterBean().getPhoto_file() == null && (FacebookBean.getFacebookBean().getIs_silhouette() == null || "true".equals(FacebookBean.getFacebookBean().getIs_silhouette()))) {
                ErrorDialog.showMessage(getActivity(), R.string.error_register1_photo);
                return false;
            }
        } else {
            if (getRegisterBean().getPhoto_file() == null) {
                ErrorDialog.showMessage(getActivity(), R.string.error_register1_photo);
                return false;
            }
        }

        // Failures mark the field's hint orange; the text watcher and the pickers turn it gray
        // again.
        if (Utils.isEmpty(getRegisterBean().getName())) {
            mNameEditText.setHintTextColor(getResources().getColor(R.color.text_orange));
            ErrorDialog.showMessage(getActivity(), R.string.error_register1_display_name);
            return false;
        }

        // Counts characters after filtering, so a one-letter name fails even though it is not
        // empty.
        if ((getRegisterBean().getName().length() < 2)) {
            mNameEditText.setHintTextColor(getResources().getColor(R.color.text_orange));
            ErrorDialog.showMessage(getActivity(), R.string.Register_error_name_short);
            return false;
        }

        if (Utils.isEmpty(getRegisterBean().getGender())) {
            mGenderTextView.setHintTextColor(getResources().getColor(R.color.text_orange));
            ErrorDialog.showMessage(getActivity(), R.string.error_register1_gender);
            return false;
        }
        if (Utils.isEmpty(getRegisterBean().getAge())) {
            mAgeTextView.setHintTextColor(getResources().getColor(R.color.text_orange));
            ErrorDialog.showMessage(getActivity(), R.string.error_register1_age);
            return false;
        }

        ScreenUtils.hideSoftKeyboard(getActivity());
        return true;
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectPhotoManager handles the camera and gallery results into its default file. A
        // bitmap that fails the minimum size check is dropped without any message.
        SelectPhotoManager.managerActivityResultForCommon(getActivity(), requestCode, resultCode, data, new SelectPhotoManager.SelectPhotoCallBack() {
            @Override
            public void callBack(File file, Bitmap bitmap) {
                if (BitmapUtil.checkBitmapMinSize(bitmap)) {
                    // No success or failure actions are passed, so after the upload only the bean
                    // changes.
                    updateRegisterBeanImage(file, bitmap, null, null);
                }
            }

        }, SelectPhotoManager.getDefaultFile());
    }


    /**
     * Shows and records a new photo, then uploads it. Any null argument, a detached fragment or a
     * missing bean makes it return before anything changes. The runnables are optional and run
     * after the upload succeeds or fails.
     */
    private void updateRegisterBeanImage(File file, Bitmap bitmap, final Runnable uploadSuccess, final Runnable uploadFail) {
        if (file == null) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (getRegisterBean() == null) {
            return;
        }
        this.file = file;
        this.bitmap = bitmap;
        // Shows the shadow that initView hid, now that a photo fills the icon.
        mIconView.findViewById(R.id.bg_shadow).setVisibility(View.VISIBLE);
        mIconView.findViewById(R.id.fillet_icon).setBackgroundDrawable(new BitmapDrawable(bitmap));


        getRegisterBean().setFaceNum(Utils.getFaceNum(bitmap));
        // Clears the previous upload's id, so the bean keeps no id from an older photo while the
        // new upload is pending.
        getRegisterBean().setImageID(null);

        getRegisterBean().setPhoto_file(file);
        getRegisterBean().setBitmap(bitmap);

        // Multipart body: the file as "image" with type image/jpeg, and the face count as the
        // "face_number" text field.
        RequestParams params = new RequestParams();
        params.addBodyParameter("image", file
                , "image/jpeg");
        params.addBodyParameter("face_number", Utils.getFaceNum(bitmap) + "");
        HttpFactroy.HttpRequestFactroy(HttpConstant.image,
                params, new RequestCustomCallBack<String>() {

                    @Override
                    public void onSuccess(String string) {
                        // The response may arrive after the fragment is detached, so the guards
                        // from before the request are checked again.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getRegisterBean() == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(string)) {
                            return;
                        }

                        // Expects an object with an "image" member holding "image_id" and "url".
                        // An empty body, a null parse result or a missing member ends here,
                        // leaving imageID null and not running uploadSuccess.
                        JSONObject jsonObject = JSONObject.parseObject(string);

                        if (jsonObject == null) {
                            return;
                        }
                        JSONObject image = jsonObject.getJSONObject("image");
                        if (image == null) {
                            return;
                        }

                        getRegisterBean().setImageID(image.getString("image_id"));
                        getRegisterBean().setImageUri(image.getString("url"));

                        if (uploadSuccess != null) {
                            uploadSuccess.run();
                        }
                    }


                    // Runs the base error handling first, then the optional failure action.
                    @Override
                    public void onError(@NonNull ErrorBean error) {
                        super.onError(error);
                        if (uploadFail != null) {
                            uploadFail.run();
                        }
                    }

                    // Returning false tells the callback not to show the error itself.
                    @Override
                    public boolean autoShowError() {
                        return false;
                    }
                });
    }
}
