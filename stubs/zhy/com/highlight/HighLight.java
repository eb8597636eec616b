/*
 * Stand-in for the Highlight guide library (com.isanwenyu.highlight, package zhy.com.highlight; not served
 * here). show() lays a dimmed overlay over the activity's content, cuts each highlighted view's shape out
 * of it, and places each tip layout where its position callback says. A click on the overlay calls the
 * click callback and, with autoRemove, removes the overlay; with intercept the overlay takes all touches.
 */
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.view.HightLightView;

public class HighLight {

    /** Where a tip layout goes, in pixels from the overlay's edges (negative: not set). */
    public static class MarginInfo {
        public float topMargin = -1;
        public float leftMargin = -1;
        public float rightMargin = -1;
        public float bottomMargin = -1;
    }

    /** Draws the cut-out for one highlighted view into the overlay. */
    public interface LightShape {
        void shape(android.graphics.Canvas canvas, android.graphics.Paint paint, RectF rectF);
    }

    /** One highlighted view: its rectangle in the overlay, the tip layout and its margins, its shape. */
    public static class ViewPosInfo {
        public View view;
        public int layoutId;
        public RectF rectF;
        public MarginInfo marginInfo;
        public OnBaseCallback onPosCallback;
        public LightShape lightShape;
    }

    private final Context context;
    private final List<ViewPosInfo> viewRects = new ArrayList<>();
    private boolean autoRemove = true;
    private boolean intercept = true;
    private HighLightInterface.OnClickCallback clickCallback;
    private HightLightView hightLightView;

    public HighLight(Context context) {
        this.context = context;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnBaseCallback onPosCallback, LightShape lightShape) {
        if (view == null) {
            return this;
        }
        ViewPosInfo info = new ViewPosInfo();
        info.view = view;
        info.layoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        viewRects.add(info);
        return this;
    }

    public HightLightView getHightLightView() {
        return hightLightView;
    }

    public HighLight show() {
        if (hightLightView != null) {
            return this;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            return this;
        }
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] contentLoc = new int[2];
        content.getLocationInWindow(contentLoc);
        hightLightView = new HightLightView(context, viewRects, intercept);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (ViewPosInfo info : viewRects) {
            int[] loc = new int[2];
            info.view.getLocationInWindow(loc);
            float left = loc[0] - contentLoc[0];
            float top = loc[1] - contentLoc[1];
            info.rectF = new RectF(left, top, left + info.view.getWidth(), top + info.view.getHeight());
            info.marginInfo = new MarginInfo();
            if (info.onPosCallback != null) {
                info.onPosCallback.getPosition(content.getWidth() - info.rectF.right,
                        content.getHeight() - info.rectF.bottom, info.rectF, info.marginInfo);
            }
            if (info.layoutId != 0) {
                View tip = inflater.inflate(info.layoutId, hightLightView, false);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                MarginInfo m = info.marginInfo;
                lp.leftMargin = (int) Math.max(0, m.leftMargin);
                lp.topMargin = (int) Math.max(0, m.topMargin);
                lp.rightMargin = (int) Math.max(0, m.rightMargin);
                lp.bottomMargin = (int) Math.max(0, m.bottomMargin);
                if (m.topMargin < 0 && m.bottomMargin >= 0) {
                    lp.gravity = android.view.Gravity.BOTTOM;
                }
                hightLightView.addView(tip, lp);
            }
        }
        hightLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
                if (autoRemove) {
                    remove();
                }
            }
        });
        content.addView(hightLightView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public HighLight remove() {
        if (hightLightView != null && hightLightView.getParent() instanceof ViewGroup) {
            ((ViewGroup) hightLightView.getParent()).removeView(hightLightView);
        }
        hightLightView = null;
        return this;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
