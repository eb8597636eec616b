/*
 * Shows an InterestsListView preselected with the session user's interests and, when the screen
 * closes through the cancel_btn button or the back key, writes the current selection back to that
 * user in the session. The list's change listener sets isChange, which cancel() reads to decide
 * between a discard confirmation dialog and finishing at once. Neither closing path discards: both
 * go through submit().
 */
package com.ralrofen.wooplusmvp.interester;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.InterestsListView;
import com.ralrofen.melvafen.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class InterestsActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
    /**
     * Created in initParams(), so submit() relies on onCreate() having completed.
     */
    private InterestsListView mInterestsListView;
    private View mCancel;
    private TextView mTitle;
    /**
     * Turned true by the list's ChangeListener and never reset; cancel() reads it.
     */
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_interests);
        // initView() must run first because initParams() writes to mTitle.
        initView();
        initParams();
    }

    private void initParams() {
        mTitle.setText(R.string.INTERESTS);
        List<String> pre_select_items;
        // Any missing link in session, session data or user yields an empty preselection instead
        // of a NullPointerException.
        if(SessionBean.getSessionBean() == null || SessionBean.getSessionBean().getSession() == null || SessionBean.getSessionBean().getSession().getUser() == null){
            pre_select_items = new ArrayList<>();
        }else{
            pre_select_items = SessionBean.getSessionBean().getSession().getUser().getInterests() == null ? new ArrayList<>()
                    : SessionBean.getSessionBean().getSession().getUser().getInterests();
        }
        // The list view is built in code and added to interests_container rather than inflated
        // from the layout.
        mInterestsListView = new InterestsListView(this,pre_select_items,new InterestsListView.ChangeListener(){
            @Override
            public void notifyChange() {
                isChange = true;
            }
        });
        ((ViewGroup) findViewById(R.id.interests_container)).addView(mInterestsListView);
    }

    private void initView() {
        mCancel = findViewById(R.id.cancel_btn);
        mCancel.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.back_desc_textview);
    }


    /**
     * Skips the write when there is no session user, like initParams(). Order follows the HashSet's iteration, not the
     * order of selection. RESULT_OK is set even when nothing changed.
     */
    private void submit() {
        HashSet<String> mSelectedIds = mInterestsListView.getSelectedHashSet();
        List<String> mSelectedIdsList = new ArrayList<>();
        // Copies the set into a list, since the user bean stores interests as a List.
        for (String str : mSelectedIds) {
            mSelectedIdsList.add(str);
        }
        if (SessionBean.getSessionBean() != null && SessionBean.getSessionBean().getSession() != null
                && SessionBean.getSessionBean().getSession().getUser() != null) {
            SessionBean.getSessionBean().getSession().getUser().setInterests(mSelectedIdsList);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button with id cancel_btn saves the selection through submit(); it does not
            // discard it.
            case R.id.cancel_btn:
                submit();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            submit();
            // Returning true consumes the back key, so the default back handling never runs and
            // closing always saves.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings(value = { "deprecation" })
    private void cancel() {
        // With pending changes, OK on the dialog finishes without submit(), so the new selection
        // is not stored; the other button only closes the dialog.
        if (isChange) {
            CustomDialog dialog = new CustomDialog(this,
                    getResources().getString(R.string.Userprofile_about_me_title),
                    getResources().getString(R.string.Userprofile_about_me_promp),
                    getResources().getString(R.string.Userprofile_about_me_discard),
                    getResources().getString(
                            R.string.Cancel));
            dialog.show();
            dialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {

                @Override
                public void onClickOk(CustomDialog dialog) {
                    dialog.cancel();
                    InterestsActivity.this.finish();
                }

                @Override
                public void onClickCancel(CustomDialog dialog) {
                    dialog.cancel();
                }
            });
            // The positive button is recoloured after show().
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.secondary_text));

        } else {
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event on any view this listener is set on.
        return true;
    }
}
