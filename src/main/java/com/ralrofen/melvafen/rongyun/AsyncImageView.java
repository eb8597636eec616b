package com.ralrofen.melvafen.rongyun;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that remembers the picture it stands for. A local picture (file, content or
 * resource URI) is shown at once; a remote one is left to the image loader.
 */
public class AsyncImageView extends ImageView {
    private Uri resource;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(Uri uri) {
        resource = uri;
        if (uri != null && ("file".equals(uri.getScheme()) || "content".equals(uri.getScheme())
                || "android.resource".equals(uri.getScheme()))) {
            setImageURI(uri);
        }
    }
}
