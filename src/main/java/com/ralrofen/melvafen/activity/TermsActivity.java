/*
 * Shows the terms of service in the shared document layout, sets the title in code, and closes
 * when the back button is tapped.
 */
package com.ralrofen.melvafen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;

/** The terms of service, read-only, with a back button. */
public class TermsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The privacy screen uses this same layout; only the two strings set below differ.
        setContentView(R.layout.activity_document);
        ((TextView) findViewById(R.id.title)).setText(R.string.terms_of_service);
        ((TextView) findViewById(R.id.document_text)).setText(R.string.terms_of_service_text);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
