/*
 * A TextureView subclass that adds no behaviour. Its three constructors pass context, attributes
 * and default style straight to TextureView, so it can be built in code or inflated from XML.
 */
package com.ralrofen.melvafen.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CamearPreviewJava extends TextureView {
    public CamearPreviewJava(@NonNull Context context) {
        super(context);
    }

    public CamearPreviewJava(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CamearPreviewJava(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
