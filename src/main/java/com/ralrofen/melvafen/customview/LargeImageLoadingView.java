/*
 * Hosts a large image view and a small placeholder image, both inflated from a layout into this
 * frame. Callers drive the display through the show methods: a loading state, optionally with the
 * small image as a preview, then the large image once it is ready, or the small image alone. Each
 * show method changes the visibility of one or both children, so the last call decides which image
 * the user sees.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrofen.melvafen.R;

/**
 * 这是一个加载大图的view
 * 可设置loadindimge
 * 
 */
public class LargeImageLoadingView extends FrameLayout {
    private ImageLoadingRightImageView mLargeImageView; // 大图的
    private ImageView mSmallImageView; // 小图的

    public LargeImageLoadingView(Context context) {
        super(context);
        init();
    }

    public LargeImageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the child references are set before any show method can use
     * them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.custome_imgeloadinglarge_imageview, this);
        mLargeImageView = (ImageLoadingRightImageView) findViewById(R.id.largeImage_loadingimageview);
        mSmallImageView = (ImageView) findViewById(R.id.small_imageview);
    }
    
    public ImageLoadingRightImageView getmLargeImageView() {
        return mLargeImageView;
    }

    /**
     * Only the field is replaced; the child inflated into the layout stays where it is, so later
     * show calls act on the new view.
     */
    public void setmLargeImageView(ImageLoadingRightImageView mLargeImageView) {
        this.mLargeImageView = mLargeImageView;
    }

    public ImageView getmSmallImageView() {
        return mSmallImageView;
    }

    public void setmSmallImageView(ImageView mSmallImageView) {
        this.mSmallImageView = mSmallImageView;
    }

    /**
     * 设置loading状态直接调用此方法
     */
    public void showLoading() {
        // Unlike the overload below, this changes no visibility, so the large view must already be
        // visible for the loading state to show.
        mLargeImageView.setLoadingDrawable(R.color.transparent);
    }

    /**
     * 有小图时设置loading 直接在此方法调用小图的bitmap或drawable
     */
    public void showLoading(BitmapDrawable bmd) {
        // Both views stay visible so the small image shows alongside the large view while it
        // loads.
        mLargeImageView.setVisibility(View.VISIBLE);
        mLargeImageView.setLoadingDrawable(R.color.transparent);

        mSmallImageView.setVisibility(View.VISIBLE);
        mSmallImageView.setImageDrawable(bmd);
    }

    /**
     * 设置大图loading成功，直接调用此方法显示大图
     */
    public void showLargeImage(BitmapDrawable bmd) {
        mLargeImageView.setVisibility(View.VISIBLE);
        mLargeImageView.setImageCustom(bmd);

        // Hiding the small view here ends the preview begun by showLoading(BitmapDrawable).
        mSmallImageView.setVisibility(View.GONE);
    }
    
    /**
     * 只显示小图
     */
    public void showSmallImage(){
    	mSmallImageView.setVisibility(View.VISIBLE);
    	
    	mLargeImageView.setVisibility(View.GONE);
    }
}
