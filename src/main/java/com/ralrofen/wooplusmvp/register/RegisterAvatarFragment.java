/*
 * Shows a placeholder avatar chosen by gender and routes taps on it or on the upload button
 * through the CAMERA permission dispatcher to the photo dialog. The activity result decodes the
 * gallery or camera picture, and a big enough bitmap goes to the presenter with its source type
 * before RegisterActivity opens the clip step. Every path needs a non-null presenter, and the
 * no-argument constructor leaves it null, so such a page ignores taps and results.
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

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.manager.SelectPhotoManager;
import com.ralrofen.melvafen.utils.BitmapUtil;

import io.rong.imkit.utilities.PermissionCheckUtil;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

/**
 * Registration pager page for the avatar of an email or bind sign-up: a tap on the avatar or the
 * upload button asks for CAMERA, then offers camera or gallery; a picture of the minimum size goes
 * to the clip step.
 */
@SuppressLint("ValidFragment")
@RuntimePermissions
public class RegisterAvatarFragment extends RegisterViewPagerFragment {
    ImageView avatar;
    View upload;

    /**
     * Needed for the framework to recreate the fragment; with no presenter, initView and
     * onActivityResult return early.
     */
    public RegisterAvatarFragment() {
        super(null);
    }

    public RegisterAvatarFragment(RegisterContract.Presenter presenter) {
        super(presenter);
    }

    @Override
    protected void findView(View view) {
        avatar = (ImageView) $(R.id.avatar);
        upload = (View) $(R.id.upload);
    }

    /**
     * Reached only through the dispatcher, once CAMERA is already held or has just been granted.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    protected void onClickPhoto() {
        SelectPhotoManager.showDialog(this);
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which runs onClickPhoto on a grant or
        // onNeverAskAgain on a permanent denial.
        RegisterAvatarFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onNeverAskAgain() {
        // Asks again through the chat library's helper under request code 100, a code distinct
        // from the dispatcher's own.
        PermissionCheckUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
    }

    @Override
    protected void initView() {
        if (mPresenter == null) {
            return;
        }
        // A gender of "2" picks the woman placeholder, and any other non-null value picks the man
        // placeholder.
        if (mPresenter.getGender().equals("2")) {
            avatar.setImageResource(R.drawable.head_woman);
        } else {
            avatar.setImageResource(R.drawable.head_man);
        }
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterAvatarFragmentPermissionsDispatcher.onClickPhotoWithPermissionCheck(RegisterAvatarFragment.this);
            }
        };
        avatar.setOnClickListener(choose);
        upload.setOnClickListener(choose);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap bitmap;
        int type;
        // Gallery results are decoded from the returned intent with the default file passed along
        // (type 0); camera results compress the image saved at the default file's path (type 1).
        if (requestCode == SelectPhotoManager.choosePhoto) {
            bitmap = SelectPhotoManager.getBitmap(getActivity(), data, SelectPhotoManager.getDefaultFile());
            type = 0;
        } else if (requestCode == SelectPhotoManager.takePhoto) {
            bitmap = BitmapUtil.compressImage(SelectPhotoManager.getDefaultFile().getAbsolutePath());
            type = 1;
        } else {
            // Unknown request codes are ignored, which leaves the presenter's state unchanged.
            return;
        }
        // A failed decode or a bitmap under the minimum size is dropped without notice; otherwise
        // the type and bitmap are both set before the clip step opens.
        if (bitmap != null && BitmapUtil.checkBitmapMinSize(bitmap)) {
            mPresenter.setAvatarType(type);
            mPresenter.setBitmap(bitmap);
            ((RegisterActivity) getActivity()).showClip();
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_register_avatar;
    }
}
