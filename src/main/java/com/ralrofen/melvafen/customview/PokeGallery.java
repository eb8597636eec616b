package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class PokeGallery extends Gallery {
    private float unselectedScale = 0.5f;
    private float scaleDownGravity = 0.5f;

    public PokeGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Scales each child by the distance of its centre from the gallery centre: 1.0 when centred,
     * unselectedScale (0.5) at one item spacing or beyond.
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            child.invalidate();
        }
        final int galleryWidth = getWidth();
        final int galleryCenter = galleryWidth / 2;

        final int childWidth = child.getWidth();
        final int childHeight = child.getHeight();

        // This is the offset at which a child is fully off screen. With a gallery 1000 wide and a
        // child 400 wide it is 700, so a child 350 off centre gets percent 0.5 and scale 0.75.
        int galleryItemSpacing = (galleryWidth + childWidth) / 2;

        int offsetAxisXToChildCenter = (child.getLeft() + childWidth / 2);
        offsetAxisXToChildCenter -= galleryCenter;

        // viewCurrentScreenPercent is a decimal notation number whose range is [-1 .. 1]
        //  -1 = the whole view is off to the left of the screen
        //   1 = the whole view is off to the right of the screen
        float viewCurrentScreenPercent = Math.max(-1.0f, Math.min(1.0f, 1.0f / galleryItemSpacing * offsetAxisXToChildCenter));

        // This is where we decide how much to scale based on the child's offset from the center
        // of the screen
        float currentScaleLevel = 1.0f + (unselectedScale - 1.0f) * Math.abs(viewCurrentScreenPercent);

        // Apply the transformation
        Matrix matrix = t.getMatrix();
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        float pivotY = childHeight * scaleDownGravity;
        // The pivot is at mid-height and one tenth of the width in from the left edge. For
        // children left of centre it is one tenth in from the right edge, so each child shrinks
        // toward the side nearer the centre.
        float pivotX = (float)childWidth;
        pivotX/=10f;
        if(viewCurrentScreenPercent<0){
            pivotX = (float)childWidth-pivotX ;
        }
        // Translate, scale, translate back, so the scaling happens about the pivot and not the
        // child's origin.
        matrix.preTranslate(-pivotX,-pivotY);
        matrix.postScale(currentScaleLevel, currentScaleLevel);
        matrix.postTranslate(pivotX, pivotY);
        return true;

    }

    /**
     * A fling always moves exactly one item via a key event, whatever its velocity.
     */
    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                           final float velocityX, final float velocityY) {
        int keyCode;
        if (isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
    }

    private boolean isScrollingLeft(final MotionEvent e1, final MotionEvent e2) {
        // True when the finger moved right, which maps to DPAD_LEFT, the previous item.
        return e2.getX() > e1.getX();
    }



}
