/*
 * Registration step that offers the user's Facebook profile picture as their avatar, or lets them
 * replace it with a photo they pick or take. initView shows a gender placeholder, then downloads
 * the 720x720 Facebook picture in the background and shows it when it arrives. A real photo, not a
 * silhouette, is also saved to SelectPhotoManager's default file. The "new one" button goes
 * through RegisterFbAvatarFragmentPermissionsDispatcher, which runs onClickPhoto only once CAMERA
 * is granted. onActivityResult hands a big-enough photo to the presenter and asks RegisterActivity
 * to show the clip screen; each step logs a Flurry event chosen by whether the presenter is in
 * FB-register or FB-bind mode.
 */
package com.ralrofen.wooplusmvp.register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.bean.FacebookBean;
import com.ralrofen.melvafen.manager.SelectPhotoManager;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;

import io.rong.imkit.utilities.PermissionCheckUtil;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

@SuppressLint("ValidFragment")
@RuntimePermissions
public class RegisterFbAvatarFragment extends RegisterViewPagerFragment {
    ImageView avatar;
    TextView  new_one;
    View      next;

    /**
     * An instance built this way has a null presenter, so onFragmentVisibleChange, initView and
     * onActivityResult all return early and no click listeners are ever attached.
     */
    public RegisterFbAvatarFragment() {
        super(null);
    }

    public RegisterFbAvatarFragment(RegisterContract.Presenter presenter) {
        super(presenter);
    }

    @Override
    protected void findView(View view) {
        avatar = (ImageView) $(R.id.avatar);
        new_one = (TextView) $(R.id.new_one);
        next = (View) $(R.id.next);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);

        if (mPresenter == null) {
            return;
        }

        // Logged only on becoming visible; a presenter in neither FB mode logs nothing.
        if (isVisible) {
            if (mPresenter.isRegisterForFB()) {
                FlurryAgent.logEvent("NewRegister_Step_FBPhoto");
            } else if (mPresenter.isRegisterForFBBind()) {
                FlurryAgent.logEvent("NewBinding_Step_FBPhoto");
            }
        }


    }

    /**
     * Call this only through the dispatcher's onClickPhotoWithPermissionCheck; calling it directly
     * skips the CAMERA check.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    protected void onClickPhoto() {
        SelectPhotoManager.showFBDialog(this);
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher choose between onClickPhoto and onNeverAskAgain for its own request
        // code.
        RegisterFbAvatarFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onNeverAskAgain() {
        // Asks again with request code 100, which the dispatcher's switch does not handle, so the
        // result of this request never opens the photo dialog by itself.
        PermissionCheckUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
    }

    @Override
    protected void initView() {
        if (mPresenter == null) {
            return;
        }

        new_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter.isRegisterForFB()) {
                    FlurryAgent.logEvent("NewRegister_Step_FBPhotoExchange");
                } else if (mPresenter.isRegisterForFBBind()) {
                    FlurryAgent.logEvent("NewBinding_Step_FBPhotoExchange");
                }
                // Goes through the permission check: onClickPhoto runs at once if CAMERA is held,
                // otherwise only after the request result arrives.
                RegisterFbAvatarFragmentPermissionsDispatcher.onClickPhotoWithPermissionCheck(RegisterFbAvatarFragment.this);
            }
        });

        // "Next" keeps whatever picture is showing and hands control back to RegisterActivity to
        // advance the flow.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter.isRegisterForFB()) {
                    FlurryAgent.logEvent("NewRegister_Step_FBPhotoDefault");
                } else if (mPresenter.isRegisterForFBBind()) {
                    FlurryAgent.logEvent("NewBinding_Step_FBPhotoDefault");
                }
                ((RegisterActivity) getActivity()).clickNext();
            }
        });
        // default avatar by gender until the Facebook picture arrives
        if (mPresenter.getGender().equals(2)) {
            // Gender value 2 gets the woman placeholder; any other value gets the man one.
            avatar.setImageResource(R.drawable.head_woman);
        } else {
            avatar.setImageResource(R.drawable.head_man);
        }
        try {
            // The picture URI comes from the Facebook id in the FacebookBean singleton. Any
            // exception while building or starting the request is only printed, and the
            // placeholder stays.
            ImageRequest request = new ImageRequest.Builder(
                    getActivity(),
                    ImageRequest.getProfilePictureUri(FacebookBean.getFacebookBean().getFacebook_id(), 720, 720))
                    .setCallback(
                            new ImageRequest.Callback() {
                                @Override
                                public void onCompleted(ImageResponse response) {
                                    // The callback can arrive after the fragment has left its
                                    // activity, so getActivity is checked before the cast and
                                    // before touching the UI.
                                    if (response.getError() != null) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        ((RegisterActivity) getActivity()).showErrorMsg(response.getError().getMessage());
                                    } else {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        // A response with no error but no bitmap leaves the
                                        // placeholder in place.
                                        if (response.getBitmap() == null) {
                                            return;
                                        }
                                        // A missing is_silhouette flag counts as a silhouette.
                                        // Neither branch sets the presenter's avatar type or
                                        // bitmap; only a real photo is written to the default
                                        // file.
                                        if (FacebookBean.getFacebookBean().getIs_silhouette() == null || "true".equals(FacebookBean.getFacebookBean().getIs_silhouette())) {
                                            //如果是剪影
                                            avatar.setImageBitmap(response.getBitmap());
                                        } else {
                                            avatar.setImageBitmap(response.getBitmap());
                                            //保存图片
                                            BitmapUtil.saveBitmap2file(response.getBitmap(), SelectPhotoManager.getDefaultFile());
                                        }
                                    }
                                }
                            })
                    .build();
            ImageDownloader.downloadAsync(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter == null) {
            return;
        }
        // Gallery result: the picked image is resolved from the intent data, with the default file
        // passed in as well.
        if (resultCode == Activity.RESULT_OK && requestCode == SelectPhotoManager.choosePhoto) {
            Bitmap bitmap = SelectPhotoManager.getBitmap(getActivity(), data, SelectPhotoManager.getDefaultFile());
            if (bitmap == null) {
                return;
            }
            // Photos below the minimum size are dropped with no message, and the user stays on
            // this page.
            if (BitmapUtil.checkBitmapMinSize(bitmap)) {
                // Avatar type 0 marks a picked photo, and 1 below marks a camera photo.
                mPresenter.setAvatarType(0);
                mPresenter.setBitmap(bitmap);
                if (mPresenter.isRegisterForFB()) {
                    FlurryAgent.logEvent("NewRegister_Step_FBPhotoCropped");
                } else if (mPresenter.isRegisterForFBBind()) {
                    FlurryAgent.logEvent("NewBinding_Step_FBPhotoCropped");
                }
                ((RegisterActivity) getActivity()).showClip();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == SelectPhotoManager.takePhoto) {
            // The camera wrote into the default file, so the image is read and compressed from
            // that path; the intent data is not used.
            Bitmap bitmap = BitmapUtil.compressImage(SelectPhotoManager.getDefaultFile().getAbsolutePath());
            if (bitmap == null) {
                return;
            }
            if (BitmapUtil.checkBitmapMinSize(bitmap)) {
                mPresenter.setAvatarType(1);
                mPresenter.setBitmap(bitmap);
                if (mPresenter.isRegisterForFB()) {
                    FlurryAgent.logEvent("NewRegister_Step_FBPhotoCropped");
                } else if (mPresenter.isRegisterForFBBind()) {
                    FlurryAgent.logEvent("NewBinding_Step_FBPhotoCropped");
                }
                ((RegisterActivity) getActivity()).showClip();
            }
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_fb_avatar;
    }
}
