/*
 * Shows the registration photo inside a square crop frame, lets the user drag and pinch it, and
 * cuts the framed part out of the bitmap. initView sizes the frame and buttons once. Each time the
 * fragment becomes visible, dataChange waits for a layout pass, then loads the presenter's raw
 * bitmap and fits it with a matrix. onTouch edits that same matrix and snaps it back to the frame
 * on release. The next button reads the matrix back through cacluate to choose the bitmap region
 * to crop and hand to the presenter, while the back button and onActivityResult swap in a new
 * photo and rerun the setup.
 */
package com.ralrofen.wooplusmvp.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.manager.SelectPhotoManager;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.ToastManager;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.syncaller.BaseSyncCaller;

import java.io.File;

/**
 * The lint suppression covers the presenter-taking constructor, since fragments are expected to
 * have only a no-argument one; the no-argument form leaves mPresenter null, and several handlers
 * then return early.
 */
@SuppressLint("ValidFragment")
public class RegisterClipFragment extends RegisterViewPagerFragment implements View.OnTouchListener, View.OnClickListener {
    private ImageView srcPic;
    private TextView next;
    ImageView back;
    View cards_view;
    private TextView name, age;
    private TextView tip;
    /**
     * Gesture state, NONE, DRAG or ZOOM; it is set when a finger goes down and read on each move.
     */
    int mode = NONE;
    /**
     * Created in dataChange's layout callback; onTouch and cacluate expect it to exist by then.
     */
    Matrix matrix;
    /**
     * Copy of matrix at the start of a gesture; each move rebuilds matrix from it, so movement is
     * measured from the gesture's start rather than added up step by step.
     */
    Matrix savedMatrix;
    /**
     * Upper zoom limit, width / 360, for example 3 when width is 1080.
     */
    private float scaleMax;
    /**
     * Lowest scale at which the image still covers the whole square frame; zoom is clamped to it.
     */
    private float scaleMin;
    /**
     * Position of the first finger at ACTION_DOWN, the origin for drag offsets.
     */
    PointF start = new PointF();
    /**
     * Midpoint of the two fingers when a zoom starts, used as the pivot for every scale step.
     */
    PointF mid = new PointF();
    /**
     * Finger spacing at zoom start; the current spacing divided by it gives the zoom factor.
     */
    float oldDist = 1f;
    final static int NONE = 0;
    final static int DRAG = 1;
    final static int ZOOM = 2;
    private Bitmap bitmap;
    /**
     * Pixel size of the loaded bitmap, used to turn screen extents into bitmap coordinates.
     */
    private int initialiseWidth = 0;
    private int initialiseHeight = 0;
    /**
     * Side of the square crop frame in pixels, the smaller of the two application widths.
     */
    int width;
    /**
     * Screen height minus status bar, tip height and frame side, so it is the space left below the
     * frame; the release snap uses it to find the frame's bottom edge.
     */
    private int tipsHalfHeight = -1;
    /**
     * Top edge of the frame on screen, kept equal to the tip view's height.
     */
    private int topOffHeight = -1;
    /**
     * Horizontal margin on each side of the frame, (screen width - width) / 2.
     */
    private int offWidth = -1;
    /**
     * True once dataChange's setup has run for the current image; setting it back to false forces
     * the setup to run again.
     */
    boolean init = false;

    public RegisterClipFragment() {
        super(null);
    }

    public RegisterClipFragment(RegisterContract.Presenter presenter) {
        super(presenter);
    }

    @Override
    protected void findView(View rootView) {
        srcPic = (ImageView) $(R.id.src_pic);
        next = (TextView) $(R.id.next);
        back = (ImageView) $(R.id.back);
        cards_view = (View) $(R.id.cards_view);
        name = (TextView) $(R.id.name);
        age = (TextView) $(R.id.age);
        tip = (TextView) $(R.id.tip);
    }


    @Override
    protected void initView() {
        // Without a presenter nothing is sized or wired, so touches and clicks on this page stay
        // unhandled.
        if (null == mPresenter) {
            return;
        }

        // Logs which registration path reached the clip step; the first matching check wins, and
        // any other path logs nothing.
        if (mPresenter.isRegisterForEmail()) {
            FlurryAgent.logEvent("NewRegister_Step_EMClip");
        } else if (mPresenter.isRegisterForBind()) {
            FlurryAgent.logEvent("NewBinding_Step_EMClip");
        } else if (mPresenter.isRegisterForFB()) {
            FlurryAgent.logEvent("NewRegister_Step_FBPhotoClip");
        } else if (mPresenter.isRegisterForFBBind()) {
            FlurryAgent.logEvent("NewBinding_Step_FBPhotoClip");
        }
        init = false;
        srcPic.setOnTouchListener(this);
        width = Math.min(MelvaFenApplication.getInstance().getWidthH(), MelvaFenApplication.getInstance().getWidthW());
        // The frame is square with a 70dp strip below it for name and age, and it is centred by
        // equal margins on back, next and offWidth.
        cards_view.getLayoutParams().width = width;
        cards_view.getLayoutParams().height = width + SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 70);
        ((RelativeLayout.LayoutParams) back.getLayoutParams()).leftMargin = (ScreenUtils.getScreenWidth() - width) / 2;
        ((RelativeLayout.LayoutParams) next.getLayoutParams()).rightMargin = (ScreenUtils.getScreenWidth() - width) / 2;
        offWidth = (ScreenUtils.getScreenWidth() - width) / 2;
        // Keeps topOffHeight equal to the tip's current height on every layout pass; this listener
        // is never removed.
        tip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topOffHeight = tip.getHeight();
            }
        });
        // Matches onClick: the email path moves on to a further step, and the other paths register
        // from here.
        if (mPresenter.isRegisterForEmail()) {
            next.setText(R.string.Continue);
        } else {
            next.setText(R.string.Done);
        }
        next.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Defers setup to a layout pass of tip, when its measured height is available. While init is
     * true the added listener does nothing, so a fragment that becomes visible again keeps its pan
     * and zoom; onActivityResult clears init before calling here to load a new photo.
     */
    private void dataChange() {
        // 要确保有图片

        ViewTreeObserver vto = tip.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Setup runs once per init=false. Each listener removes itself on its first pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    vto.removeOnGlobalLayoutListener(this);
                } else {
                    vto.removeGlobalOnLayoutListener(this);
                }
                if (!init) {

                    if (null == mPresenter) {
                        return;
                    }
                    // Set before the bitmap checks, so a missing or rejected image is not retried
                    // on the next visibility change; only onActivityResult resets it.
                    init = true;

                    matrix = new Matrix();

                    savedMatrix = new Matrix();
                    int tipH = tip.getMeasuredHeight();
                    // If both status-bar heights agree, screen height minus status bar minus this
                    // value equals tipH + width, which is the frame's bottom edge used by the
                    // release snap.
                    tipsHalfHeight = ScreenUtils.getScreenHeight() - MelvaFenApplication.getInstance().getStatusBarH() - tipH - width;
                    topOffHeight = tipH;
                    name.setText(mPresenter.getName());
                    age.setText(mPresenter.getAge());
                    bitmap = mPresenter.getRawBitmap();
                    // With no image, back reopens the picker for the current avatar type, and a
                    // toast explains why.
                    if (bitmap == null) {
                        back.performClick();
                        ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.image_cannot_retrieve);
                        return;
                    }
                    srcPic.setImageBitmap(bitmap);
                    initialiseWidth = bitmap.getWidth();
                    initialiseHeight = bitmap.getHeight();

                    // Rejects images whose height-to-width ratio is 1/3 or less, or 3 or more; a
                    // 900x300 image gives exactly 1/3 and is sent back to the picker.
                    if (((float) initialiseHeight / (float) initialiseWidth) <= 1f / 3f || ((float) initialiseHeight / (float) initialiseWidth) >= 3f / 1f) {
                        back.performClick();
                        ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.image_narrow);
                        return;
                    }
                    Log.d(TAG, "onFragmentVisibleChange: " + initialiseHeight + "   " + tipsHalfHeight + "ScreenUtils.getScreenHeight():" + ScreenUtils.getScreenHeight() + "  ScreenUtils.getStatusBarHeight() tipH" + tipH + " width" + width);
                    // Both ratios map the frame side, screen width minus both margins, onto one
                    // bitmap side, and the larger ratio makes the shorter side fill the frame. For
                    // example, frame 1080 and bitmap 2000x1500 give scaleW 0.54 and scaleH 0.72,
                    // so scaleMin is 0.72 and the image shows at 1440x1080.
                    float scaleW = (float) (ScreenUtils.getScreenWidth() - offWidth * 2) / (float) initialiseWidth;
                    float scaleH = (float) (ScreenUtils.getScreenWidth() - offWidth * 2) / (float) initialiseHeight;
                    // scale
                    scaleMin = scaleW;
                    if (scaleH > scaleW) {
                        scaleMin = scaleH;
                    }

                    scaleMax = width / 360f;
                    // 同比例放大
                    matrix.postScale(scaleMin, scaleMin);
                    // 居中显示
                    float tx = offWidth;
                    float ty = topOffHeight;
                    // Puts the bitmap's top-left corner on the frame's top-left corner, so the
                    // frame first shows the image's upper left part.
                    matrix.postTranslate(tx, ty);
                    srcPic.setImageMatrix(matrix);
                }
            }
        });

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            if (getActivity() instanceof RegisterActivity) {
                dataChange();
            }
        }
    }

    /**
     * Maps gestures onto matrix and always consumes the event. Both drag and zoom are computed
     * from savedMatrix, and on release the image is shifted back so its edges reach the frame
     * edges.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view_src = (ImageView) v;

        // Masking drops the pointer index bits, so second-finger events match ACTION_POINTER_DOWN
        // and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// 主点按下
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 副点按下
                oldDist = spacing(event);
                // If the fingers are less than 10 px apart, the zoom does not start and mode stays
                // DRAG.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger of a pinch stops all movement until the next ACTION_DOWN,
                // even while one finger stays down.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {// 拖动
                    matrix.set(savedMatrix);

                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);// 平移
                } else if (mode == ZOOM) {// 缩放
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // The factor is relative to the gesture start; a spacing of 300 after a
                        // starting spacing of 200 gives 1.5 times the saved scale.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);// 縮放
                        float[] val = new float[9];
                        matrix.getValues(val);
                        // val[0] is the x scale. A result outside the limits is scaled back around
                        // the same pivot: with scaleMin 0.72 and a result of 0.6, a further factor
                        // of 1.2 restores 0.72.
                        if (val[0] < scaleMin) {
                            matrix.postScale(scaleMin / val[0], scaleMin / val[0], mid.x, mid.y);
                        } else if (val[0] > scaleMax) {
                            matrix.postScale(scaleMax / val[0], scaleMax / val[0], mid.x, mid.y);// 縮放
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;
                // For the snap, value[2] and value[5] are the image's left and top on screen, and
                // value[0] times the bitmap size gives its displayed extent. Each check computes
                // the shift that brings one image edge to the matching frame edge.
                float[] value = new float[9];
                matrix.getValues(value);
                float x = 0;
                float y = 0;
                if (value[2] > offWidth) {
                    x = -value[2] + offWidth;
                }

                // The right edge lies left of the frame's right edge; if both horizontal checks
                // hold, this one wins.
                if (value[2] < ((float) ScreenUtils.getScreenWidth() - value[0] * initialiseWidth - offWidth)) {
                    x = ((float) ScreenUtils.getScreenWidth() - value[0] * initialiseWidth - value[2] - offWidth);
                }

                // A top edge below the frame top is moved up to topOffHeight.
                if (value[5] > topOffHeight) {
                    y = topOffHeight - value[5];
                }

                // A bottom edge above the frame bottom (see tipsHalfHeight) is moved down by the
                // gap, which overrides the top correction when both apply.
                if (ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight() - tipsHalfHeight - (initialiseHeight * value[0] + value[5]) > 0) {
                    y = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight() - tipsHalfHeight - (initialiseHeight * value[0] + value[5]);
                }
                matrix.postTranslate(x, y);
                view_src.setImageMatrix(matrix);
                break;
        }

        // Applied again for every action, including DOWN and POINTER_UP, where the matrix is
        // unchanged.
        view_src.setImageMatrix(matrix);
        return true;
    }


    /**
     * 捏 效果
     */

    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        // Only pointers 0 and 1 are used, so any further fingers are ignored.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算x轴和y轴的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Average of pointers 0 and 1, written into the passed point rather than returned.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * Converts the frame's screen rectangle into bitmap pixels and returns {x, y, w, h} for
     * Bitmap.createBitmap. The frame's offset from the image origin and the frame side are divided
     * by the display scale, then clamped into the bitmap. For example, scale 0.72, frame side 1080
     * and an image left edge 144 px left of the frame give x = 200 and w = 1500, and on a
     * 2000x1500 bitmap h = 1500 fits exactly.
     */
    private int[] cacluate(float[] data) {
        //屏幕显示出来的大小和像素点大小的比例
        float picScale = data[0];
        // The int casts truncate toward zero before the division by scale.
        int x = -(int) data[2] + offWidth;
        int y = -(int) data[5] + topOffHeight;
        int w = ScreenUtils.getScreenWidth() - offWidth * 2;
        int h = ScreenUtils.getScreenWidth() - offWidth * 2;
        x = (int) (x / picScale);
        y = (int) (y / picScale);
        // Negative when the image edge lies inside the frame, so it is clamped to the bitmap
        // origin.
        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }
        w = (int) (w / picScale);
        h = (int) (h / picScale);
        if (w < 0) w = 0;
        if (h < 0) h = 0;
        if (w > initialiseWidth) {
            w = initialiseWidth;
        }

        if (h > initialiseHeight) {
            h = initialiseHeight;
        }
        // Moves the rectangle back inside the bitmap rather than shrinking it, so the crop keeps
        // its size.
        if (x + w > initialiseWidth) {
            x = initialiseWidth - w;
        }
        if (y + h > initialiseHeight) {
            y = initialiseHeight - h;
        }


        return new int[]{x, y, w, h};
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter == null) {
            return;
        }
        // A choosePhoto result stores avatar type 0 and a takePhoto result type 1, the types that
        // make back reopen choosePhoto and takeFrontPhoto respectively.
        if (resultCode == Activity.RESULT_OK && requestCode == SelectPhotoManager.choosePhoto) {
            Bitmap bitmap = SelectPhotoManager.getBitmap(getActivity(), data, SelectPhotoManager.getDefaultFile());

            if (bitmap == null) {
                return;
            }
            if (BitmapUtil.checkBitmapMinSize(bitmap)){
                mPresenter.setAvatarType(0);
                mPresenter.setBitmap(bitmap);
                mPresenter.setRawBitmap(bitmap);
                // Cleared so the new listener runs the full setup on the new bitmap and resets pan
                // and zoom.
                init = false;
                dataChange();

            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == SelectPhotoManager.takePhoto) {
            // The taken photo is read back from the default file's path and compressed.
            Bitmap bitmap = BitmapUtil.compressImage(SelectPhotoManager.getDefaultFile().getAbsolutePath());

            if (bitmap == null) {
                return;
            }
            if (BitmapUtil.checkBitmapMinSize(bitmap)) {
                mPresenter.setAvatarType(1);
                mPresenter.setBitmap(bitmap);
                mPresenter.setRawBitmap(bitmap);
                init = false;
                dataChange();

            }
        } else {
            ((RegisterActivity)getActivity()).dissmissOtherFragmentNoAnimations();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (null == mPresenter) {
                    return;
                }
                // Reopens the picker that produced the current photo; avatar types other than 0
                // and 1 do nothing.
                if (mPresenter.getAvatarType() == 0) {
                    SelectPhotoManager.choosePhoto(this);

                } else if (mPresenter.getAvatarType() == 1) {
                    SelectPhotoManager.takeFrontPhoto(this);
                }


                break;
            case R.id.next:
                if (null == mPresenter) {
                    return;
                }
                if (mPresenter.isRegisterForEmail()) {
                    FlurryAgent.logEvent("NewRegister_Step_CropPhoto_Continue");
                    // Registers the crop with AndroidEventManager under the clipbitmap key. Its
                    // syncexec reads srcPic's matrix and crops that region of the field bitmap,
                    // the raw image rather than the callback parameter of the same name.
                    // SelectPhotoManager then compresses the crop into the default file, and the
                    // callback passes file and bitmap to the presenter with no success or failure
                    // action.
                    AndroidEventManager.getInstance().putbindsync(0L, "clipbitmap", new BaseSyncCaller("clipbitmap", AndroidEventManager.getInstance()) {
                        @Override
                        public int syncexec() {
                            float[] data = new float[9];
                            srcPic.getImageMatrix().getValues(data);
                            int[] all = cacluate(data);
                            SelectPhotoManager.clipBitmapCompress(new SelectPhotoManager.SelectPhotoCallBack() {
                                @Override
                                public void callBack(File avater, Bitmap bitmap) {
                                    mPresenter.updateRegisterBeanImage(avater, bitmap, null, null);
                                }
                            }, SelectPhotoManager.getDefaultFile(), Bitmap.createBitmap(bitmap, all[0], all[1], all[2], all[3]));
                            return 0;
                        }

                        @Override
                        public void action() {

                        }
                    }, 0);


                    // The step advances here, outside the crop callback.
                    if (mPresenter.isRegisterForEmail()) {
                        ((RegisterActivity) getActivity()).dissmissOtherFragment();
                        ((RegisterActivity) getActivity()).clickNext();
                    }
                } else {
                    ((RegisterActivity) getActivity()).showLoadingView();
                    // Same crop as the email path, but the flow goes on only from the presenter's
                    // success action, behind the loading view.
                    AndroidEventManager.getInstance().putbindsync(0L, "clipbitmap", new BaseSyncCaller("clipbitmap", AndroidEventManager.getInstance()) {
                        @Override
                        public int syncexec() {
                            float[] data = new float[9];
                            srcPic.getImageMatrix().getValues(data);
                            int[] all = cacluate(data);
                            SelectPhotoManager.clipBitmapCompress(new SelectPhotoManager.SelectPhotoCallBack() {
                                @Override
                                public void callBack(File avater, Bitmap bitmap) {
                                    mPresenter.updateRegisterBeanImage(avater, bitmap, new Runnable() {
                                        @Override
                                        public void run() {
                                            // The activity calls are posted through the
                                            // application handler instead of running inside the
                                            // success action itself.
                                            MelvaFenApplication.getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // When GPS is required but off, the loading view
                                                    // closes and the flow moves to the next step instead
                                                    // of registering.
                                                    if (mPresenter.mustGps() && !LocationCustomManager.checkGpsOpen()) {
                                                        ((RegisterActivity) getActivity()).dismissLoadingView();
                                                        ((RegisterActivity) getActivity()).dissmissOtherFragment();
                                                        ((RegisterActivity) getActivity()).clickNext();
                                                        return;
                                                    } else {
                                                        ((RegisterActivity) getActivity()).doRegister();
                                                    }
                                                }
                                            });

                                        }
                                    }, null);
                                }
                            }, SelectPhotoManager.getDefaultFile(), Bitmap.createBitmap(bitmap, all[0], all[1], all[2], all[3]));

                            return 0;
                        }

                        @Override
                        public void action() {

                        }
                    }, 0);


                }

                break;
        }
    }

    @Override
    public int getContentViewRes() {
        // The layout must contain every id bound in findView.
        return R.layout.fragment_register_clip;
    }

}
