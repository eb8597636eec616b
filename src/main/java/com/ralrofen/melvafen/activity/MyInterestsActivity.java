/*
 * Edits the signed-in user's interests. The profile bean arrives in the "user_profile" extra, its
 * interests seed an InterestsListView, and the submit check stays disabled until that view reports
 * a change. Submitting copies the selected set back into the bean, PUTs it to modify_user with the
 * session token, and on success returns the updated bean with RESULT_OK. Leaving with unsaved
 * changes asks for confirmation first.
 */
package com.ralrofen.melvafen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.InterestsListView;
import com.ralrofen.melvafen.dialog.CustomDialog;
import com.ralrofen.melvafen.dialog.ErrorDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpCustomRequest;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class MyInterestsActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageButton mSubmit;
    private View mCancel;
    private InterestsListView mInterestsListView;
    private UserProfileItemBean userprofileBean;
    private TextView mTitle;

    /**
     * Set by the list's change callback and never cleared; decides whether cancel asks before
     * closing.
     */
    private boolean isChange = false;

    public MyInterestsActivity() {

    }


    public UserProfileItemBean getUserprofileBean() {
        return userprofileBean;
    }

    public void setUserprofileBean(UserProfileItemBean userprofileBean) {
        this.userprofileBean = userprofileBean;
    }

    /**
     * Switches both the icon and the enabled state, so a grey button ignores taps.
     */
    public void setIconVisible(boolean isVisible) {
        if (isVisible) {
            mSubmit.setImageResource(R.drawable.ic_check_black_24dp);
            mSubmit.setEnabled(true);

        } else {
            mSubmit.setImageResource(R.drawable.ic_check_gary_24dp);
            mSubmit.setEnabled(false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_interests_view);
        initView();
        initParams();
        // Called after initParams so the screen opens with submit disabled until something
        // changes.
        setIconVisible(false);
    }

    private void initParams() {
        mTitle.setText(R.string.INTERESTS);
        // Expects the intent extras to carry a UserProfileItemBean; its interests list seeds the
        // selector.
        userprofileBean = (UserProfileItemBean) getIntent().getExtras().get("user_profile");
        mInterestsListView = new InterestsListView(this, userprofileBean.getInterests(), new InterestsListView.ChangeListener() {

            @Override
            public void notifyChange() {
                isChange = true;
                setIconVisible(true);
            }
        });
        ((ViewGroup) findViewById(R.id.interests_container)).addView(mInterestsListView);
    }

    private void initView() {
        mCancel = findViewById(R.id.cancel_btn);
        mSubmit = (ImageButton) findViewById(R.id.submit_btn);
        mCancel.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
    }

    private void submit() {
        final HashSet<String> interestsSet = mInterestsListView.getSelectedHashSet();
        // An empty selection shows an error dialog and sends nothing.
        if (interestsSet.isEmpty()) {
            ErrorDialog.showMessage(this, R.string.error_register3_interests_empty);
            return;
        }
        // Copied out of a HashSet, so the list has no duplicates and its order follows the set's
        // iteration, not the user's picks.
        List<String> tempList = new ArrayList<String>();
        Iterator<String> i = interestsSet.iterator();
        while (i.hasNext()) {
            String s = i.next();
            tempList.add(s);
        }
        // The bean is updated before the request is sent.
        userprofileBean.setInterests(tempList);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        for (String s : userprofileBean.getInterests()) {
            // One user[interests][] field is added per interest.
            params.addBodyParameter("user[interests][]", s);
        }
        // Cancelling this dialog, for example with back, cancels the request through the listener
        // set below, which needs the request handle and so is attached after the request is
        // created.
        final Dialog mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        final HttpCustomRequest request = HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.modify_user,
                params, new RequestAutoErrorCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Intent intent = new Intent(MyInterestsActivity.this, V320UserprofileActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user_profile", userprofileBean);
                        intent.putExtras(bundle);
                        // The updated bean goes back to the caller under "user_profile".
                        MyInterestsActivity.this.setResult(Activity.RESULT_OK, intent);
                        mLoadingDialog.cancel();
                        finish();
                    }

                    @Override
                    public void onError(@NonNull ErrorBean errorBean) {
                        super.onError(errorBean);
                        // On error only the dialog closes, so the user stays on the screen and can
                        // submit again.
                        mLoadingDialog.cancel();
                    }
                });
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                cancel();
                break;
            case R.id.submit_btn:
                submit();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same check as the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Without changes the screen closes at once; with changes the positive button discards them
     * and finishes, the other only dismisses the dialog.
     */
    private void cancel() {
        if (isChange) {
            CustomDialog dialog = new CustomDialog(MyInterestsActivity.this, getResources().getString(R.string.Userprofile_about_me_title),
                    getResources().getString(R.string.Userprofile_about_me_promp), getResources().getString(R.string.Userprofile_about_me_discard),
                    getResources().getString(R.string.Cancel));
            dialog.show();
            dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.secondary_text));
            dialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {

                @Override
                public void onClickOk(CustomDialog dialog) {
                    dialog.cancel();
                    MyInterestsActivity.this.finish();
                }

                @Override
                public void onClickCancel(CustomDialog dialog) {
                    dialog.cancel();
                }
            });
        } else {
            MyInterestsActivity.this.finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
