/*
 * Shows a photo behind a square crop window, lets the user drag and pinch it, and cuts out the
 * part inside the square for upload. initView sizes the square and its card, and dataChange waits
 * for a layout pass before scaling the bitmap through matrix so it covers the square and lining it
 * up with the square's top-left corner. onTouch edits matrix as fingers move, keeps the zoom
 * within the range dataChange set, and snaps the image back to cover the square on release. When
 * Done is tapped, onClick reads the view's image matrix, cacluate turns it into a pixel rectangle
 * of the bitmap, and the cropped result is compressed, checked for faces and handed to whichever
 * host activity holds the fragment.
 */
package com.ralrofen.wooplusmvp.clip;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.FaceBookPhotosActivity;
import com.ralrofen.melvafen.activity.ManagePhotoActivity;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.activity.UploadMainPhotoActivity;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.manager.SelectPhotoManager;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.ToastManager;
import com.ralrofen.melvafen.utils.Utils;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.syncaller.BaseSyncCaller;

import java.io.File;

import melvafen.mason.com.base.core.BaseFragment;

/**
 * Lint is silenced because the class has a constructor with arguments; only that constructor sets
 * the name, bitmap and avatar type.
 */
@SuppressLint("ValidFragment")
public class AvatarClipFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {
    /**
     * Shown in the name view once the layout pass in dataChange runs.
     */
    private String mName;
    /**
     * Source photo; replaced in onActivityResult when a new photo passes its checks, and copied
     * into bitmap by dataChange.
     */
    private Bitmap mRawBitmap;
    /**
     * Selects which host callback back() uses: 0 and 1 close the clip in the upload or manage
     * activity, 2 goes back in the Facebook photos activity.
     */
    private int mAvatarType;
    private ImageView srcPic;
    private TextView next;
    ImageView back;
    /**
     * Card holding the square; initView sizes it to width wide and width plus 70 dp tall.
     */
    View cards_view;
    /**
     * Side of the square crop window in pixels, the smaller of the two dimensions the application
     * reports.
     */
    int width;
    /**
     * Current transform from bitmap pixels to view pixels, built in dataChange and edited by
     * onTouch.
     */
    Matrix matrix;
    /**
     * Snapshot of matrix at the start of a drag or pinch; each move restarts from it so changes do
     * not pile up.
     */
    Matrix savedMatrix;
    /**
     * One of NONE, DRAG or ZOOM; decides what ACTION_MOVE does.
     */
    int mode = 0;
    /**
     * Finger position at ACTION_DOWN, the origin of the drag offset.
     */
    PointF start = new PointF();
    /**
     * Midpoint of the two fingers when a pinch starts; the pivot for every scale step of that
     * pinch.
     */
    PointF mid = new PointF();
    /**
     * Finger spacing when the pinch started; the current spacing is divided by it to get the scale
     * factor.
     */
    float oldDist = 1f;
    /**
     * The bitmap actually displayed and cropped from; set from mRawBitmap in dataChange.
     */
    private Bitmap bitmap;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * 初始化的宽度
     */
    private int initialiseWidth = 0;
    /**
     * 初始化的高度
     */
    private int initialiseHeight = 0;
    /**
     * 内容的高度
     **/
    private int tipsHalfHeight = -1;
    /**
     * 顶部的偏移量
     */
    private int topOffHeight = -1;
    /**
     * 左右偏移量
     */
    private int offWidth = -1;

    private TextView name;
    private TextView age;
    /**
     * Shows instructions or error text; its height also sets the vertical offset the image is
     * aligned to.
     */
    private TextView tip;
    /**
     * Upper zoom limit, width / 360; e.g. a 1080-pixel square allows a scale of 3.
     */
    private float scaleMax;
    /**
     * Lowest scale allowed, the one at which the bitmap just covers the square.
     */
    private float scaleMin;
    /**
     * True once dataChange's layout listener has set the image up; cleared before a new photo so
     * the listener body runs again.
     */
    boolean init = false;

    /**
     * Leaves the name and bitmap null, so the checkBitmap call in dataChange reports failure and
     * hands control back to the host.
     */
    public AvatarClipFragment() {
    }

    public AvatarClipFragment(String name, Bitmap rawBitmap, int avatarType) {
        this.mName = name;
        this.mRawBitmap = rawBitmap;
        this.mAvatarType = avatarType;
    }

    @Override
    protected void findView(View view) {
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
        FlurryAgent.logEvent("Duration_Adjust_Photo");
        init = false;
        srcPic.setOnTouchListener(this);
        // The square fits both dimensions the application reports by taking the smaller.
        width = Math.min(MelvaFenApplication.getInstance().getWidthH(), MelvaFenApplication.getInstance().getWidthW());
        cards_view.getLayoutParams().width = width;
        // The card is the square plus a 70 dp strip.
        cards_view.getLayoutParams().height = width + SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 70);
        ((RelativeLayout.LayoutParams) back.getLayoutParams()).leftMargin = (ScreenUtils.getScreenWidth() - width) / 2;
        ((RelativeLayout.LayoutParams) next.getLayoutParams()).rightMargin = (ScreenUtils.getScreenWidth() - width) / 2;
        // Same value as the button margins: half the spare horizontal space, which centres the
        // square. E.g. screen 1080 and width 1000 give 40.
        offWidth = (ScreenUtils.getScreenWidth() - width) / 2;
        // This listener stays registered and keeps topOffHeight equal to the tip's height after
        // every layout pass, since the image top is aligned to that offset.
        tip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topOffHeight = tip.getHeight();
            }
        });
        next.setText(R.string.Done);
        // Image setup waits for a layout pass inside dataChange, because the tip's measured height
        // is not known before then.
        dataChange();
        next.setOnClickListener(this);
        // Both listeners are set here, before any layout callback runs, so the back.performClick
        // in dataChange reaches onClick.
        back.setOnClickListener(this);
    }

    /**
     * Registers a layout listener that prepares the image once; clear init and call again to set
     * up a new bitmap.
     */
    private void dataChange() {
        final ViewTreeObserver vto = tip.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The init flag makes the body run once per photo; below API 16 the listener is
                // not removed, and this guard alone stops reruns.
                if (!init) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // removeOnGlobalLayoutListener throws on an observer that is no longer
                        // alive, so that is checked first.
                        if (vto.isAlive()) {
                            vto.removeOnGlobalLayoutListener(this);
                        }
                    }
                    tip.setText(R.string.register_clip_tip);
                    init = true;
                    // Fresh matrices mean a new photo starts from the identity transform, not from
                    // the previous photo's pan and zoom.
                    matrix = new Matrix();
                    savedMatrix = new Matrix();
                    int measuredHeight = tip.getMeasuredHeight();
                    // Space left below the square: screen height minus status bar, tip and square.
                    // E.g. 1920 - 60 - 100 - 1080 = 680.
                    tipsHalfHeight = ScreenUtils.getScreenHeight() - MelvaFenApplication.getInstance().getStatusBarH()
                            - measuredHeight - width;
                    topOffHeight = measuredHeight;
                    name.setText(mName);
                    bitmap = mRawBitmap;
                    // A null bitmap stops here; checkBitmap has already told the user and closed
                    // the clip.
                    boolean b = checkBitmap(bitmap);
                    if (!b) {
                        return;
                    }
                    srcPic.setImageBitmap(bitmap);
                    initialiseWidth = bitmap.getWidth();
                    initialiseHeight = bitmap.getHeight();
                    // Photos at least three times as tall as wide, or as wide as tall, are
                    // refused: e.g. 1000 x 300 gives 0.3, at most 1/3. Clicking back runs onClick
                    // and so back() to leave the clip.
                    if (((float) initialiseHeight) / ((float) initialiseWidth) <= 1f / 3f ||
                            ((float) initialiseHeight) / ((float) initialiseWidth) >= 3f) {
                        back.performClick();
                        ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.image_narrow);
                        return;
                    }
                    Log.d(TAG, "onFragmentVisibleChange: " + initialiseHeight + "   " + tipsHalfHeight + "ScreenUtils.getScreenHeight():" + ScreenUtils.getScreenHeight() +
                            "  ScreenUtils.getStatusBarHeight() tipH" + measuredHeight + " width" + width);
                    // Each factor maps one side of the bitmap onto the square side (screen width
                    // minus both margins); the larger one makes the image cover the square. E.g. a
                    // 2000 x 3000 bitmap on a 1000-pixel square gives 0.5 and 0.333, so scaleMin
                    // is 0.5 and the image shows as 1000 x 1500.
                    float scaleWidth = ((float) ScreenUtils.getScreenWidth() - (float) offWidth * (float) 2) / ((float) initialiseWidth);
                    float scaleHeight = ((float) ScreenUtils.getScreenWidth() - (float) offWidth * (float) 2) / ((float) initialiseHeight);
                    scaleMin = scaleWidth;
                    if (scaleHeight > scaleWidth) {
                        scaleMin = scaleHeight;
                    }
                    scaleMax = width / 360f;
                    // Scaling about the origin first and translating after puts the image's
                    // top-left at (offWidth, topOffHeight), the square's top-left.
                    matrix.postScale(scaleMin, scaleMin);
                    float offx = (float) offWidth;
                    float offy = (float) topOffHeight;
                    matrix.postTranslate(offx, offy);
                    srcPic.setImageMatrix(matrix);
                }

            }
        });

    }


    /**
     * Returns false for a null bitmap after a failure toast, setting reTake and letting the host
     * close or go back; any non-null bitmap passes with no further check.
     */
    public boolean checkBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(getContext(), R.string.register_photo_fail, Toast.LENGTH_LONG).show();
            // With reTake set, the next Done uploads even when no face is detected.
            PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "reTake", true);
            if (getActivity() instanceof UploadMainPhotoActivity) {
                ((UploadMainPhotoActivity) getActivity()).dismissClip();
            } else if (getActivity() instanceof ManagePhotoActivity) {
                ((ManagePhotoActivity) getActivity()).dismissClip();

            } else if (getActivity() instanceof FaceBookPhotosActivity) {
                ((FaceBookPhotosActivity) getActivity()).back();
            }
            return false;
        }
        return true;
    }

    /**
     * Handles drag and pinch on the image; every event is consumed and matrix is applied to the
     * view at the end.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView view2 = (ImageView) view;
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot and touch origin are taken together so each move translates by the
                // total distance from this point.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Pinches whose fingers start 10 pixels apart or less are ignored, keeping
                // oldDist, later a divisor, away from tiny values.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;
                // On release the image is pushed back so it covers the square again; mValue[0] is
                // the scale and mValue[2], mValue[5] the x and y translation.
                float[] mValue = new float[9];
                matrix.getValues(mValue);
                float x = 0;
                float y = 0;
                // Left edge right of the square's left side: shift left by the gap. E.g. offWidth
                // 40 and a translation of 100 give x = -60.
                if (mValue[2] > offWidth) {
                    x = -mValue[2] + offWidth;
                }
                // Right edge (translation plus scale times bitmap width) left of the square's
                // right side: shift right instead; this check runs second, so it wins if both
                // hold.
                if (mValue[2] < ScreenUtils.getScreenWidth() - mValue[0] * initialiseWidth - offWidth) {
                    x = (ScreenUtils.getScreenWidth() - mValue[0] * initialiseWidth) - mValue[2] - offWidth;
                }
                // Top edge below the top offset: move up by the gap.
                if (mValue[5] > topOffHeight) {
                    y = topOffHeight - mValue[5];
                }
                // Bottom edge above the line at screen height minus status bar minus
                // tipsHalfHeight: move down by the gap; as the later check it overrides the top
                // correction.
                if (ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight() -
                        tipsHalfHeight - (mValue[0] * initialiseHeight + mValue[5]) > 0) {
                    y =
                            ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight() -
                                    tipsHalfHeight - (mValue[0] * initialiseHeight + mValue[5]);
                }

                // Both corrections go on as one translate on top of the current matrix.
                matrix.postTranslate(x, y);
                view2.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch; the remaining finger does nothing
                // until a new ACTION_DOWN starts a drag.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) {
                    // Restart from the snapshot and add the whole offset since ACTION_DOWN.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    // Same 10-pixel floor as at pinch start; below it this move is skipped.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);    // 縮放
                        float[] mValue1 = new float[9];
                        matrix.getValues(mValue1);
                        // Out-of-range results are corrected by a second scale about the same
                        // pivot. E.g. scaleMin 0.5 and a result of 0.4 post-scale by 1.25, back to
                        // 0.5.
                        if (mValue1[0] < scaleMin) {
                            matrix.postScale(scaleMin / mValue1[0], scaleMin / mValue1[0], mid.x, mid.y);
                        } else if (mValue1[0] > scaleMax) {
                            matrix.postScale(scaleMax / mValue1[0], scaleMax / mValue1[0], mid.x, mid.y);
                        }
                    }
                }
                break;
        }
        view2.setImageMatrix(matrix);
        return true;
    }

    /**
     * Distance between the first two pointers; callers reach it only with at least two pointers
     * down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of the first two pointers into the caller's point object.
     */
    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Turns matrix values into the bitmap rectangle under the square as {x, y, width, height} in
     * bitmap pixels, clamped to lie inside the bitmap for Bitmap.createBitmap. E.g. offWidth 40,
     * topOffHeight 100, scale 0.5, translation (-60, 0): x and y are 200, the 1000-pixel square
     * spans 2000 bitmap pixels, and for a 2000 x 3000 bitmap x is pulled back to 0 so x + width
     * fits.
     */
    private int[] cacluate(float[] value) {
        float scale = value[0];
        // Distance from the image's left edge to the square's left edge in view pixels; dividing
        // by scale converts it to bitmap pixels.
        int offX = -(int) value[2] + offWidth;
        int offY = -(int) value[5] + topOffHeight;
        int v_w = ScreenUtils.getScreenWidth() - offWidth * 2;
        // The square's height equals its width, so both use the same expression.
        int v_h = ScreenUtils.getScreenWidth() - offWidth * 2;
        int x = (int) (offX / scale);
        int y = (int) (offY / scale);
        // A negative start means the image edge lies inside the square; clamp to the bitmap edge.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        int width = (int) (v_w / scale);
        int height = (int) (v_h / scale);
        if (width < 0) {
            width = 0;
        }
        if (height < 0) {
            height = 0;
        }
        // Width and height are capped before x and y are adjusted, so the final shift cannot take
        // x or y below zero.
        if (width > initialiseWidth) {
            width = initialiseWidth;
        }
        if (height > initialiseHeight) {
            height = initialiseHeight;
        }
        if (x + width > initialiseWidth) {
            x = initialiseWidth - width;
        }
        if (y + height > initialiseHeight) {
            y = initialiseHeight - height;
        }
        return new int[]{x, y, width, height};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // choosePhoto and takePhoto results are handled the same way. A null bitmap or one failing
        // the minimum-size check is ignored, and the current picture stays.
        if (resultCode == Activity.RESULT_OK
                && requestCode == SelectPhotoManager.choosePhoto) {
            Bitmap bitmap1 = null;
            // The manage host reads from tempFile, every other host from the default file.
            if (getActivity() instanceof ManagePhotoActivity) {
                bitmap1 = SelectPhotoManager.getBitmap(this.getActivity(), data, SelectPhotoManager.tempFile);
            } else {
                bitmap1 = SelectPhotoManager.getBitmap(this.getActivity(), data, SelectPhotoManager.getDefaultFile());
            }
            if (bitmap1 == null) {
                return;
            }
            if (!BitmapUtil.checkBitmapMinSize(bitmap1)) {
                return;
            }
            // Store the new photo and clear init so the newly registered listener sets it up on
            // the next layout pass.
            mRawBitmap = bitmap1;
            init = false;
            dataChange();
        } else if (resultCode == Activity.RESULT_OK
                && requestCode == SelectPhotoManager.takePhoto) {
            Bitmap bitmap1 = null;
            if (getActivity() instanceof ManagePhotoActivity) {
                bitmap1 = SelectPhotoManager.getBitmap(this.getActivity(), data, SelectPhotoManager.tempFile);
            } else {
                bitmap1 = SelectPhotoManager.getBitmap(this.getActivity(), data, SelectPhotoManager.getDefaultFile());
            }
            if (bitmap1 == null) {
                return;
            }
            if (!BitmapUtil.checkBitmapMinSize(bitmap1)) {
                return;
            }
            mRawBitmap = bitmap1;
            init = false;
            dataChange();
        } else {
            // Any other result, such as a cancelled pick, closes the clip in the upload or manage
            // host; other hosts are left as they are.
            if (getActivity() instanceof UploadMainPhotoActivity) {
                ((UploadMainPhotoActivity) getActivity()).dismissClip();
            } else if (getActivity() instanceof ManagePhotoActivity) {
                ((ManagePhotoActivity) getActivity()).dismissClip();

            }
        }
    }

    /**
     * Leaves the clip according to mAvatarType; a value other than 0, 1 or 2, or a host not
     * matching the type, does nothing.
     */
    public void back() {

        if (mAvatarType == 0) {
            if (getActivity() instanceof UploadMainPhotoActivity) {
                ((UploadMainPhotoActivity) getActivity()).dismissClip();

            } else if (getActivity() instanceof ManagePhotoActivity) {
                ((ManagePhotoActivity) getActivity()).dismissClip();
            }
        } else if (mAvatarType == 1) {
            if (getActivity() instanceof UploadMainPhotoActivity) {
                ((UploadMainPhotoActivity) getActivity()).dismissClip();

            } else if (getActivity() instanceof ManagePhotoActivity) {
                ((ManagePhotoActivity) getActivity()).dismissClip();
            }
        } else if (mAvatarType == 2) {
            if (getActivity() instanceof FaceBookPhotosActivity) {
                ((FaceBookPhotosActivity) getActivity()).back();

            }
        }

    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_register_clip;
    }

    /**
     * Done crops through a BaseSyncCaller registered under the key clipbitmap, with one branch per
     * host activity; back calls back().
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.next) {
                if (getActivity() instanceof UploadMainPhotoActivity) {
                    ((UploadMainPhotoActivity) getActivity()).showLoadingDialog();
                    // syncexec crops and compresses; the callback keeps the file and bitmap only
                    // when a face is found or reTake is set, and action decides from those two
                    // fields.
                    AndroidEventManager.getInstance().putbindsync(0, "clipbitmap", new BaseSyncCaller("clipbitmap", AndroidEventManager.getInstance()) {

                        // Stays null unless the compress callback accepts the result.
                        File mFile;
                        Bitmap mBitmap;

                        @Override
                        public void action() {
                            // A null field means the face check failed on a first try: reTake is
                            // set so the next Done uploads anyway, and the tip shakes with the
                            // error text.
                            if (mFile != null && mBitmap != null) {
                                FlurryAgent.logEvent("UploadPhoto_Success");
                                PhotoObjectsBean photoObjectsBean = new PhotoObjectsBean();
                                photoObjectsBean.setUrl(mFile.getAbsolutePath());
                                photoObjectsBean.setBitmap(mBitmap);
                                ((UploadMainPhotoActivity) getActivity()).submit(photoObjectsBean, mFile, mBitmap);
                            } else {
                                Animation shake_x = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_x);
                                PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "reTake", true);
                                tip.setText(R.string.clip_tip_error);
                                tip.startAnimation(shake_x);
                                ((UploadMainPhotoActivity) getActivity()).dismissLoadingDialog();
                            }
                        }

                        @Override
                        public int syncexec() {
                            float[] mValue = new float[9];
                            // Reads the matrix from the view, as last set by onTouch or
                            // dataChange, and crops the displayed bitmap to the rectangle cacluate
                            // returns.
                            srcPic.getImageMatrix().getValues(mValue);
                            int[] cacluate = cacluate(mValue);
                            SelectPhotoManager.clipBitmapCompress(new SelectPhotoManager.SelectPhotoCallBack() {
                                @Override
                                public void callBack(File file, Bitmap bitmap) {
                                    int faceNum = 0;
                                    // A failure in face detection leaves the count at zero.
                                    try {
                                        faceNum = Utils.getFaceNum(bitmap);

                                    } catch (Throwable e) {

                                    }
                                    //检测到人脸，或者已经提示过重新拍摄，则上传
                                    if (faceNum != 0 || PreferenceUtils.getPrefBoolean(MelvaFenApplication.getInstance(), "reTake", false)) {
                                        mFile = file;
                                        mBitmap = bitmap;
                                    }
                                }
                            }, SelectPhotoManager.getDefaultFile(), Bitmap.createBitmap(bitmap, cacluate[0], cacluate[1], cacluate[2], cacluate[3]));
                            return 0;
                        }
                    }, 0);
                } else if (getActivity() instanceof ManagePhotoActivity) {
                    ((ManagePhotoActivity) getActivity()).showLoadingDialog();
                    AndroidEventManager.getInstance().putbindsync(0, "clipbitmap", new BaseSyncCaller("clipbitmap", AndroidEventManager.getInstance()) {

                        File mFile;
                        Bitmap mBitmap;
                        // Face count passed on to submit, which only this host receives.
                        int faceNum;

                        @Override
                        public void action() {
                            if (mFile != null && mBitmap != null) {
                                FlurryAgent.logEvent("UploadPhoto_Success");
                                PhotoObjectsBean photoObjectsBean = new PhotoObjectsBean();
                                photoObjectsBean.setUrl(mFile.getAbsolutePath());
                                photoObjectsBean.setBitmap(mBitmap);
                                ((ManagePhotoActivity) getActivity()).submit(photoObjectsBean, mFile, mBitmap, faceNum);
                            } else {
                                Animation shake_x = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_x);
                                PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "reTake", true);
                                tip.setText(R.string.clip_tip_error);
                                tip.startAnimation(shake_x);
                                ((ManagePhotoActivity) getActivity()).dismissLoadingDialog();
                            }
                        }

                        @Override
                        public int syncexec() {
                            float[] mValue = new float[9];
                            srcPic.getImageMatrix().getValues(mValue);
                            int[] cacluate = cacluate(mValue);
                            SelectPhotoManager.clipBitmapCompress(new SelectPhotoManager.SelectPhotoCallBack() {
                                @Override
                                public void callBack(File file, Bitmap bitmap) {
                                    try {
                                        faceNum = Utils.getFaceNum(bitmap);

                                    } catch (Throwable e) {
                                        faceNum = 0;
                                    }
                                    //检测到人脸，或者已经提示过重新拍摄，则上传
                                    if (faceNum != 0 || PreferenceUtils.getPrefBoolean(MelvaFenApplication.getInstance(), "reTake", false)) {
                                        mFile = file;
                                        mBitmap = bitmap;
                                    }
                                }
                            }, SelectPhotoManager.tempFile, Bitmap.createBitmap(bitmap, cacluate[0], cacluate[1], cacluate[2], cacluate[3]));
                            return 0;
                        }
                    }, 0);

                } else if (getActivity() instanceof FaceBookPhotosActivity) {
                    ((FaceBookPhotosActivity) getActivity()).showLoadingDialog();
                    // The Facebook host gets clipClickDone, and its loading dialog is closed in
                    // both outcomes.
                    AndroidEventManager.getInstance().putbindsync(0, "clipbitmap", new BaseSyncCaller("clipbitmap", AndroidEventManager.getInstance()) {

                        File mFile;
                        Bitmap mBitmap;

                        @Override
                        public void action() {
                            if (mFile != null && mBitmap != null) {
                                FlurryAgent.logEvent("UploadPhoto_Success");
                                ((FaceBookPhotosActivity) getActivity()).clipClickDone(mFile, mBitmap);
                            } else {
                                PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "reTake", true);
                                Animation shake_x = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_x);
                                tip.setText(R.string.clip_tip_error);
                                tip.startAnimation(shake_x);
                            }
                            ((FaceBookPhotosActivity) getActivity()).dismissLoadingDialog();
                        }

                        @Override
                        public int syncexec() {
                            float[] mValue = new float[9];
                            srcPic.getImageMatrix().getValues(mValue);
                            int[] cacluate = cacluate(mValue);
                            SelectPhotoManager.clipBitmapCompress(new SelectPhotoManager.SelectPhotoCallBack() {
                                @Override
                                public void callBack(File file, Bitmap bitmap) {
                                    int faceNum = 0;
                                    try {
                                        faceNum = Utils.getFaceNum(bitmap);

                                    } catch (Throwable e) {
                                        faceNum = 0;
                                    }
                                    //检测到人脸，或者已经提示过重新拍摄，则上传
                                    if (faceNum != 0 || PreferenceUtils.getPrefBoolean(MelvaFenApplication.getInstance(), "reTake", false)) {
                                        mFile = file;
                                        mBitmap = bitmap;
                                    }
                                }
                            }, SelectPhotoManager.getDefaultFile(), Bitmap.createBitmap(bitmap, cacluate[0], cacluate[1], cacluate[2], cacluate[3]));
                            return 0;
                        }
                    }, 0);
                } else {
                    ((RegisterActivity) getActivity()).showLoadingView();
                    // Register host: shows its loading view and crops into the default file;
                    // action and the compress callback do nothing here.
                    AndroidEventManager.getInstance().putbindsync(0, "clipbitmap", new BaseSyncCaller("clipbitmap", AndroidEventManager.getInstance()) {

                        @Override
                        public void action() {

                        }

                        @Override
                        public int syncexec() {
                            float[] mValue = new float[9];
                            srcPic.getImageMatrix().getValues(mValue);
                            int[] cacluate = cacluate(mValue);
                            SelectPhotoManager.clipBitmapCompress(new SelectPhotoManager.SelectPhotoCallBack() {
                                @Override
                                public void callBack(File file, Bitmap bitmap) {

                                }
                            }, SelectPhotoManager.getDefaultFile(), Bitmap.createBitmap(bitmap, cacluate[0], cacluate[1], cacluate[2], cacluate[3]));
                            return 0;
                        }
                    }, 0);
                }
        } else if (id == R.id.back) {
                back();
        }
    }
}
