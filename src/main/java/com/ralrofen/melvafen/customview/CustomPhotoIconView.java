/*
 * A row widget inflated from a layout, with a photo view on the left, two stacked texts and an
 * optional arrow. Each constructor runs initView, which fills the view fields that every getter
 * and setter then uses. setLefPhoto fetches an image from a URL through the Facebook SDK
 * downloader. In the completion callback it passes the bitmap through BitmapUtil.splitSquareBitmap
 * and shows the result as the left view's background.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.BitmapUtil;

public class CustomPhotoIconView extends LinearLayout {
    private View mLefPhotoView;
    private TextView mUpTextView;
    private TextView mDownTextView;
    private ImageView mArrowImageView;
    /**
     * Kept so that setLefPhoto can build its image request.
     */
    private Context mContext;

    public CustomPhotoIconView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CustomPhotoIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * init view
     */
    private void initView() {
        // The layout is inflated with this view as parent, so its views become children of this
        // LinearLayout and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_photoiconview, this);
        mLefPhotoView = findViewById(R.id.left_view_custom);
        mArrowImageView = (ImageView) findViewById(R.id.arrow_imageview);
        mUpTextView = (TextView) findViewById(R.id.left_up_textview_custom);
        mDownTextView = (TextView) findViewById(R.id.left_down_textview_custom);
    }

    public String getUpText() {
        // toString turns whatever CharSequence the TextView holds, including styled text, into a
        // plain String.
        return mUpTextView.getText().toString();
    }

    public void setUpText(String str) {
        mUpTextView.setText(str);
    }

    public String getDownText() {
        return mDownTextView.getText().toString();
    }

    public void setDownText(String str) {
        mDownTextView.setText(str);
    }

    public void showArrow() {
        mArrowImageView.setVisibility(View.VISIBLE);
    }

    public void hideArrow() {
        // GONE removes the arrow from layout, so the texts can use its space.
        mArrowImageView.setVisibility(View.GONE);
    }

    public void setLefPhoto(String url) {
        try {
            // The try covers parsing the URL, building the request and starting the download.
            // Errors there are only printed, and the left view keeps its previous background.
            ImageDownloader.downloadAsync(new ImageRequest.Builder(mContext, Uri.parse(url)).setCallback(new ImageRequest.Callback() {
                @Override
                public void onCompleted(ImageResponse response) {
                    // The image is set as a background rather than an image, so it is drawn
                    // stretched to the view's bounds.
                    mLefPhotoView.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.splitSquareBitmap(response.getBitmap())));
                }
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
