/*
 * Shows a tips screen and, after 4000 ms on the application's shared handler, opens
 * NecessaryInformationFirstActivity with a slide-in animation and finishes itself. The back key is
 * swallowed, so the timer is the only way forward.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;

/**
 * 填写必要个人资料 TIPs页
 */
public class NecessaryInformationTipsActivity extends BaseActivity {

    /**
     * Kept as a field so onDestroy can remove this same instance from the shared handler.
     */
    private Runnable mOpenNextRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_necessary_information_tips);

        mOpenNextRunnable = new Runnable() {

            public void run() {
                Intent intent = new Intent(NecessaryInformationTipsActivity.this, NecessaryInformationFirstActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.keep);
                // Finishing keeps the tips screen out of the back stack behind the next step.
                finish();
            }
        };
        MelvaFenApplication.getHandler().postDelayed(mOpenNextRunnable, 4000);
    }

    @Override
    protected void onDestroy() {
        // The handler lives beyond this activity, so without this removal a destroyed screen would
        // still launch the next one.
        MelvaFenApplication.getHandler().removeCallbacks(mOpenNextRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 禁用返回键
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
