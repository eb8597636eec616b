/*
 * Builds the list of photo URLs from the album extra, skipping photos without a source, and shows
 * them in a grid whose positions index that list. A tap first looks for the photo in the
 * BitmapUtils disk cache and otherwise downloads it with Facebook's ImageDownloader. The result
 * goes to the caller as a file path, or to an AvatarClipFragment for the main photo. The fragment
 * then calls back into back, clipClickDone and the loading dialog methods.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.lidroid.xutils.BitmapUtils;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.FacebookPhotosAdapter;
import com.ralrofen.melvafen.bean.FacebookPhotosBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.wooplusmvp.clip.AvatarClipFragment;
import melvafen.mason.com.base.view.dialog.LoadingDialog;
import com.ralrofen.melvafen.utils.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one Facebook album (extra "FacebookPhotos"), in a grid. A tap saves that photo
 * to a file and returns its path as the "file" extra with RESULT_OK; for the main photo (extra
 * "uploadmainphoto") it is first clipped in the avatar clip (type 2), which hands the clipped file back.
 */
public class FaceBookPhotosActivity extends BaseActivity {

    /**
     * Filled once in onCreate and shared by the adapter and the click handler, so a grid position
     * is an index into this list.
     */
    private final List<String> mUrls = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private boolean uploadMainPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_photos);
        uploadMainPhoto = getIntent().getBooleanExtra("uploadmainphoto", false);
        FacebookPhotosBean bean = (FacebookPhotosBean) getIntent().getSerializableExtra("FacebookPhotos");
        // Missing extras or a missing photo list give an empty grid.
        if (bean != null && bean.getPhotos() != null && bean.getPhotos().getData() != null) {
            for (FacebookPhotosBean.PhotosBean.DataBean photo : bean.getPhotos().getData()) {
                if (photo.getSource() != null) {
                    mUrls.add(photo.getSource());
                }
            }
        }
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new FacebookPhotosAdapter(this, mUrls));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(mUrls.get(position));
            }
        });
    }

    private void pick(final String url) {
        // A cached file is used as it is: it is returned directly, or decoded and clipped for the
        // main photo, with no download.
        File cached = BitmapUtils.getInstance(this).getBitmapFileFromDiskCache(url);
        if (cached != null && cached.exists()) {
            if (uploadMainPhoto) {
                clip(BitmapFactory.decodeFile(cached.getAbsolutePath()));
            } else {
                returnFile(cached);
            }
            return;
        }
        ImageDownloader.downloadAsync(new ImageRequest.Builder(this, Uri.parse(url)).setCallback(new ImageRequest.Callback() {
            @Override
            public void onCompleted(ImageResponse response) {
                Bitmap bitmap = response == null ? null : response.getBitmap();
                // A failed download ends silently; the screen stays open for another pick.
                if (bitmap == null) {
                    return;
                }
                if (uploadMainPhoto) {
                    clip(bitmap);
                    return;
                }
                // Named by the current time in milliseconds in the external cache folder, or in
                // the internal cache folder when the device offers no external one.
                File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                        "facebook_" + System.currentTimeMillis() + ".jpg");
                // The result goes back only if the bitmap was written to the file.
                if (BitmapUtil.saveBitmap2file(bitmap, file)) {
                    returnFile(file);
                }
            }
        }).build());
    }

    private void clip(Bitmap bitmap) {
        findViewById(R.id.content_view).setVisibility(View.VISIBLE);
        // The clip fragment gets the session user's display name, the bitmap and type 2, and it
        // shows in the content_view made visible above. commitAllowingStateLoss lets the commit go
        // through even after the activity's state was saved.
        getSupportFragmentManager().beginTransaction().add(R.id.content_view, new AvatarClipFragment(
                SessionBean.getSessionBean().getSession().getUser().getDisplay_name(), bitmap, 2)).commitAllowingStateLoss();
    }

    private void returnFile(File file) {
        Intent intent = new Intent();
        intent.putExtra("file", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    /** The clip screen gave up on the photo: this screen closes without a result. */
    public void back() {
        finish();
    }

    public void showLoadingDialog() {
        // The dialog is made on first use and reused after that; dismissLoadingDialog does nothing
        // if it was never made.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** The clip screen saved the clipped photo: its file goes back to the caller. */
    public void clipClickDone(File file, Bitmap bitmap) {
        // The clipped file replaces the photo picked from the grid; the bitmap is not used.
        returnFile(file);
    }
}
