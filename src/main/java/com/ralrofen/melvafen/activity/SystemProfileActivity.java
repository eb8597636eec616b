package com.ralrofen.melvafen.activity;

import android.os.Bundle;
import android.view.View;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;

/**
 * The profile of the app's own account ("melvafen_system"), opened from its messages and moments
 * instead of a user profile: its icon, name and what it is for.
 */
public class SystemProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_profile);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
