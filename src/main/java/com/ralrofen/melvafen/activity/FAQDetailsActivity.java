/*
 * Shows the question and answer of the FAQQuestion passed under the "intent_faqquestion" extra,
 * under the shared FAQ title, with a back button that closes the screen.
 */
package com.ralrofen.melvafen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.FAQQuestion;

public class FAQDetailsActivity extends BaseActivity implements View.OnClickListener{
	private FAQQuestion faqQuestion;
	private TextView mTitle;
	private TextView mContent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_details);
		init();
	}

	private void init() {
		((TextView)findViewById(R.id.title)).setText(R.string.FAQ_title);
		findViewById(R.id.back_btn).setOnClickListener(this);
		// This uses the same extra key as FAQDeleteAccountActivity. The question fills the title
		// view and the answer fills the content view; nothing else is read from the intent.
		faqQuestion = (FAQQuestion) getIntent().getSerializableExtra("intent_faqquestion");
		mTitle = (TextView)findViewById(R.id.question_title);
		mContent = (TextView)findViewById(R.id.question_content);
		
		mTitle.setText(faqQuestion.getQuestion());
		mContent.setText(faqQuestion.getAnswer());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

}
