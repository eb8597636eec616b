/*
 * Inflates a profile details layout into this LinearLayout and caches ten BeautifulTextview
 * children, which callers fill in through the getters and setters. There are no listeners or other
 * logic beyond the lookups. Both constructors store the context and run initView, so every cached
 * field is set before construction returns.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrofen.melvafen.R;

public class CustomDetailsView extends LinearLayout {
	/**
	 * Set by both constructors, but initView reads getContext() instead of this field.
	 */
	Context mContext;
	private BeautifulTextview mBodyTypeBTextView;
	private BeautifulTextview mBodyShapeBTextView;
	private BeautifulTextview mOccupationBTextView;
	private BeautifulTextview mHeightBTextView;
	private BeautifulTextview mEthnicityBTextView;
	private BeautifulTextview mReligionBTextView;
	private BeautifulTextview mChildrenBTextView;
	private BeautifulTextview mSmokingBTextView;
	private BeautifulTextview mDrinkingBTextView;
	private BeautifulTextview mClassBTextView;

	/**
	 * A setter replaces only the cached reference. The inflated child stays in the layout, and
	 * later getter calls return the new object instead of it.
	 */
	public BeautifulTextview getmClassBTextView() {
		return mClassBTextView;
	}

	public void setmClassBTextView(BeautifulTextview mClassBTextView) {
		this.mClassBTextView = mClassBTextView;
	}

	public BeautifulTextview getmChildrenBTextView() {
		return mChildrenBTextView;
	}

	public void setmChildrenBTextView(BeautifulTextview mChildrenBTextView) {
		this.mChildrenBTextView = mChildrenBTextView;
	}

	public BeautifulTextview getmSmokingBTextView() {
		return mSmokingBTextView;
	}

	public void setmSmokingBTextView(BeautifulTextview mSmokingBTextView) {
		this.mSmokingBTextView = mSmokingBTextView;
	}

	public BeautifulTextview getmDrinkingBTextView() {
		return mDrinkingBTextView;
	}

	public void setmDrinkingBTextView(BeautifulTextview mDrinkingBTextView) {
		this.mDrinkingBTextView = mDrinkingBTextView;
	}

	/**
	 * Holds what inflate returns. Because inflate attaches to this, the value is this
	 * CustomDetailsView, not the layout file's top view.
	 */
	private View mRootView;

	public View getmRootView() {
		return mRootView;
	}

	public void setmRootView(View mRootView) {
		this.mRootView = mRootView;
	}

	public BeautifulTextview getmBodyTypeBTextView() {
		return mBodyTypeBTextView;
	}

	public void setmBodyTypeBTextView(BeautifulTextview mBodyTypeBTextView) {
		this.mBodyTypeBTextView = mBodyTypeBTextView;
	}

	public BeautifulTextview getmBodyShapeBTextView() {
		return mBodyShapeBTextView;
	}

	public void setmBodyShapeBTextView(BeautifulTextview mBodyShapeBTextView) {
		this.mBodyShapeBTextView = mBodyShapeBTextView;
	}

	public BeautifulTextview getmOccupationBTextView() {
		return mOccupationBTextView;
	}

	public void setmOccupationBTextView(BeautifulTextview mOccupationBTextView) {
		this.mOccupationBTextView = mOccupationBTextView;
	}

	public BeautifulTextview getmHeightBTextView() {
		return mHeightBTextView;
	}

	public void setmHeightBTextView(BeautifulTextview mHeightBTextView) {
		this.mHeightBTextView = mHeightBTextView;
	}

	public BeautifulTextview getmEthnicityBTextView() {
		return mEthnicityBTextView;
	}

	public void setmEthnicityBTextView(BeautifulTextview mEthnicityBTextView) {
		this.mEthnicityBTextView = mEthnicityBTextView;
	}

	public BeautifulTextview getmReligionBTextView() {
		return mReligionBTextView;
	}

	public void setmReligionBTextView(BeautifulTextview mReligionBTextView) {
		this.mReligionBTextView = mReligionBTextView;
	}

	/**
	 * Matches LayoutInflater's (Context, AttributeSet) signature, so this view can be declared in
	 * an XML layout; the attributes are passed on to LinearLayout.
	 */
	public CustomDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	/**
	 * Constructor for building the view in code; it runs the same steps without attributes.
	 */
	public CustomDetailsView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	/**
	 * Each id must exist in view_userpro_details and refer to a BeautifulTextview, otherwise the
	 * cast throws ClassCastException. A missing id leaves its field null, and nothing fails until
	 * a caller uses that field.
	 */
	private void initView() {
		mRootView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_userpro_details, this);
		mBodyTypeBTextView = (BeautifulTextview) findViewById(R.id.btextview_body_type_userpro);
		mBodyShapeBTextView = (BeautifulTextview) findViewById(R.id.btextview_body_shape_userpro);
		mOccupationBTextView = (BeautifulTextview) findViewById(R.id.btextview_body_occupation_userpro);
		mHeightBTextView = (BeautifulTextview) findViewById(R.id.btextview_body_heigt_userpro);
		mEthnicityBTextView = (BeautifulTextview) findViewById(R.id.btextview_body_ethnicity_userpro);
		mReligionBTextView = (BeautifulTextview) findViewById(R.id.btextview_body_religion_userpro);
		mChildrenBTextView = (BeautifulTextview) findViewById(R.id.btextview_children_userpro);
		mSmokingBTextView = (BeautifulTextview) findViewById(R.id.btextview_smoking_userpro);
		mDrinkingBTextView = (BeautifulTextview) findViewById(R.id.btextview_drinking_userpro);
		mClassBTextView = (BeautifulTextview) findViewById(R.id.btextview_class_userpro);

	}

}
