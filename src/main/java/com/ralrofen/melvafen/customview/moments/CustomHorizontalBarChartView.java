/*
 * A row that shows a left and right text, an upper and lower line view and a horizontal bar chart
 * drawn from a single value. Every part is looked up once in initView, and the show and hide
 * methods only change the visibility of those views. produceChartView and showChartView each
 * replace the chart's data with one colored bar on a fixed 0 to 100 axis. The first animates the
 * bar in and the second draws it at once. A tap on the container is passed to the optional
 * listener together with this view, so one listener can tell several rows apart.
 */
package com.ralrofen.melvafen.customview.moments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.HorizontalBarChartView;
import com.db.chart.view.animation.Animation;
import com.ralrofen.melvafen.R;

public class CustomHorizontalBarChartView extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	public interface onCHBarChartListener{
		void onCHBarChartClick(CustomHorizontalBarChartView view);
	}
	
	/**
	 * Null until setCHBarChartListener is called; taps on the row are ignored while it is null.
	 */
	private onCHBarChartListener listener;
	
	
	
	/**
	 * These accessors work on views found in initView, so they are usable right after either
	 * constructor returns.
	 */
	public void setLeftText(String text){
		mLeftTextView.setText(text);
	}
	
	public String getRightText(){
		return mRightTextView.getText().toString();
	}
	public void setRightText(String text){
		mRightTextView.setText(text);
	}
	public String getLeftText(){
		return mLeftTextView.getText().toString();
	}
	
	public void showLeftText(){
		mLeftTextView.setVisibility(View.VISIBLE);
	}
	
	public void hideLeftText(){
		mLeftTextView.setVisibility(View.GONE);
	}
	public void showRightText(){
		mRightTextView.setVisibility(View.VISIBLE);
	}
	
	public void hideRightText(){
		mRightTextView.setVisibility(View.GONE);
	}
	
	public void showUpView(){
		mUpView.setVisibility(View.VISIBLE);
	}
	
	public void hideUpView(){
		mUpView.setVisibility(View.GONE);
	}
	public void showDownView(){
		mDownView.setVisibility(View.VISIBLE);
	}
	
	public void hideDownView(){
		mDownView.setVisibility(View.GONE);
	}
	public void showBarChartView(){
		mBarChartView.setVisibility(View.VISIBLE);
	}
	
	public void hideBarChartView(){
		mBarChartView.setVisibility(View.GONE);
	}
	
	
	public void setCHBarChartListener(onCHBarChartListener listener) {
		this.listener = listener;
	}



	private RelativeLayout mContainer;
	
	private TextView mLeftTextView;
	private TextView mRightTextView;
	
	private View mUpView;
	private View mDownView;
	
	private HorizontalBarChartView mBarChartView;
	
	
	public CustomHorizontalBarChartView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public CustomHorizontalBarChartView(Context context ,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.custom_barchartview,  this);
		mContainer = (RelativeLayout) findViewById(R.id.container_barchartview);
		
		mLeftTextView = (TextView) findViewById(R.id.left_content_textview);
		mRightTextView = (TextView) findViewById(R.id.right_content_textview);
		
		mUpView = findViewById(R.id.up_line_view);
		mDownView = findViewById(R.id.down_line_view);
		
		mBarChartView = (HorizontalBarChartView) findViewById(R.id.horizontal_barchartview);
		// Only the container gets a click listener; the chart is marked not clickable so taps are
		// meant to reach this row's onClick through the container.
		mBarChartView.setClickable(false);
		mContainer.setOnClickListener(this);
	}
	
	/**
	 * Builds a set with one bar and an empty label, then draws it animated. The axis spans 0 to
	 * 100, so a value of 25 fills a quarter of the chart's width and a value of 100 fills all of
	 * it.
	 */
	public void produceChartView(int color,float value){
		HorizontalBarChartView barChartView = mBarChartView;
		barChartView.setVisibility(View.VISIBLE);
		BarSet barSet = new BarSet() ;
		Bar bar = new Bar("", value);
		bar.setColor(color);
		barSet.addBar(bar);
		
		// Old data is cleared first so that repeated calls show only the newest bar instead of
		// adding another set each time.
		barChartView.getData().clear();
		barChartView.addData(barSet);
		barChartView.setBorderSpacing(0).setAxisBorderValues(0, 100, 1)
		.setXAxis(false)
		.setYAxis(false).setXLabels(AxisController.LabelPosition.NONE);
		
		// The order array holds the index of the only set, 0, which the overlap animation uses to
		// sequence that set.
		int[] order = {0};
		Animation anim = new Animation().setOverlap(.5f, order);
		
		barChartView.show(anim);
	}
	
	
	/**
	 * Same setup as produceChartView, but show() is called with no Animation, so the bar appears
	 * at its final length at once.
	 */
	public void showChartView(int color,float value){
		HorizontalBarChartView barChartView = mBarChartView;
		barChartView.setVisibility(View.VISIBLE);
		BarSet barSet = new BarSet();
		Bar bar = new Bar("", value);
		bar.setColor(color);
		barSet.addBar(bar);
		
		barChartView.getData().clear();
		barChartView.addData(barSet);
		barChartView.setBorderSpacing(0).setAxisBorderValues(0, 100, 1)
		.setXAxis(false)
		.setYAxis(false).setXLabels(AxisController.LabelPosition.NONE);
		
		barChartView.show();
		
	}
	
	
	

	@Override
	public void onClick(View v) {
		// The container is the only view wired to this listener, so the match on its id is what
		// sends taps on to the callback.
		switch (v.getId()) {
		case R.id.container_barchartview:
			if (null != listener) {
				listener.onCHBarChartClick(this);
			}
			break;
		default:
			break;
		}
	}
	
}
