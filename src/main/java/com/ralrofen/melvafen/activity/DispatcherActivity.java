/*
 * Loads the saved session only when none is held in memory, opens
 * NecessaryInformationFirstActivity when the session needs supplementing and V2MainActivity
 * otherwise, then finishes at once.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

/**
 * 中转页面: 初始化会话后跳转到补充资料页或主页, 然后自行关闭
 */
public class DispatcherActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before checkSupplement, which dereferences the session.
        initSession();
        checkSupplement();
        finish();
    }

    private void checkSupplement(){
        if (SessionBean.getSessionBean().getSession().isSupplement()){
            startActivity(new Intent(this, com.ralrofen.melvafen.activity.NecessaryInformationFirstActivity.class));
        }else{
            Intent intent=new Intent(this,V2MainActivity.class);
            // If the main screen is already in the task, CLEAR_TOP removes the activities above it
            // instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void initSession() {
        if (SessionBean.getSessionBean()==null) {
            SessionPreferences.fetchSession(this);
        }
    }

}
