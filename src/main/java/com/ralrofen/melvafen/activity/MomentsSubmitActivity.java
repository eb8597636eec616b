/*
 * Composes and posts a moment made of one photo and a text caption. The photo path arrives in the
 * launching intent and is uploaded as soon as the screen opens, while tapping the photo picks a
 * replacement through SelectPhotoManager and onActivityResult starts a fresh upload for it.
 * Submitting shows a loading dialog and, once an uploaded image id exists, posts the caption with
 * that id; if the upload is still running, the isClickUploadButton flag makes the upload's success
 * handler post the moment itself. Uploads are numbered by uploadSeq so only the newest response is
 * acted on, and a successful post hands the created moment back to the caller with result code
 * 1000.
 */
package com.ralrofen.melvafen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MomentBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UploadPhotoSuccessBean;
import com.ralrofen.melvafen.dialog.CustomDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.SelectPhotoManager;
import com.ralrofen.melvafen.sharedpreferences.MomentsSendLimitPreferences;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.AndroidEventManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class MomentsSubmitActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mPhotoImageView;
    private ImageButton mSubmitImg;
    private EditText mEditText;
    private TextView mCountView;
    /**
     * Caption length limit; the counter shows how many characters remain, and going past it only
     * turns the submit icon grey in this class.
     */
    private final int maxCount = 1000;
    /**
     * Destination for the next camera capture or gallery pick; a new file is assigned on every tap
     * of the photo.
     */
    private File file;
    private Bitmap bitmap;
    private Intent intent;
    /**
     * True once the current photo has an uploaded image id in photoSuccesBeans; submitMoment only
     * posts when this is set.
     */
    private boolean isUploadPhoto = false;
    /**
     * Guards uploadPhoto so a second upload is not started while one is in flight;
     * onActivityResult clears it to force a new upload.
     */
    private boolean isUploadPhotoing = false;
    /**
     * Records that the user tapped submit, so a later upload success continues straight into
     * posting.
     */
    private boolean isClickUploadButton = false;
    /**
     * Together with bitmap, remembers the last upload attempt so submitMoment can retry it after a
     * failure.
     */
    private File uploadFile;
    /**
     * Each upload captures ++uploadSeq; a response whose captured value differs is dropped.
     * Example: upload 1 starts, the user picks a new photo and upload 2 starts, then upload 1
     * answers with seq 1 != 2 and returns early.
     */
    private int uploadSeq = 0;
    /**
     * Holds at most one bean, since the success handler clears it before adding.
     */
    private List<UploadPhotoSuccessBean> photoSuccesBeans = new ArrayList<UploadPhotoSuccessBean>();
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_submit);
        initViews();
        // Runs after initViews because it writes the decoded photo into mPhotoImageView.
        initParams();
    }

    /**
     * Reads the "file" extra; if that file is not on disk, nothing is shown and no upload starts.
     */
    private void initParams() {
        intent = getIntent();
        String mFilePath = intent.getStringExtra("file");
        file = new File(mFilePath);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(mFilePath);
            mPhotoImageView.setImageBitmap(bitmap);
            uploadPhoto(file, bitmap);
        }
    }

    private void setFile(File file) {
        this.file = file;
    }

    /**
     * Each call yields a distinct name from the current time in milliseconds, inside a melvafen
     * folder under the app's external cache path.
     */
    private File getNewFile() {
        return new File(SystemUtils.getExternalCachePath(MelvaFenApplication.getInstance()) + "/melvafen", System.currentTimeMillis() + ".jpg");
    }

    /**
     * Sends the session token and the file as an image/jpeg multipart body to the image endpoint;
     * calls made while isUploadPhotoing is true are ignored.
     */
    private void uploadPhoto(File file, final Bitmap fimeBitmap) {
        if (!isUploadPhotoing) {
            isUploadPhotoing = true;
            final int seq = ++uploadSeq;
            bitmap = fimeBitmap;
            uploadFile = file;
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
            params.addBodyParameter("image", file, "image/jpeg");
            HttpFactroy.HttpRequestFactroy(HttpConstant.image, params, new RequestCustomCallBack<String>(this) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (seq != uploadSeq) {
                        return;
                    }
                    UploadPhotoSuccessBean bean = JSON.parseObject(result, UploadPhotoSuccessBean.class);
                    // Caches the local bitmap under the URL the server returned for the image.
                    BitmapUtil.addToCache(bean.getImage().getUrl(), bitmap);
                    photoSuccesBeans.clear();
                    photoSuccesBeans.add(bean);
                    isUploadPhoto = true;
                    // If submit was already tapped, post now; isUploadPhotoing is reset only
                    // afterwards.
                    if (isClickUploadButton) {
                        submitMoment();
                    }
                    isUploadPhotoing = false;
                }

                @Override
                public void onError(@NonNull ErrorBean errorBean) {
                    super.onError(errorBean);
                    if (seq != uploadSeq) {
                        return;
                    }
                    // Resetting both flags and closing the dialog lets a later submit retry the
                    // upload through submitMoment's last branch.
                    isUploadPhotoing = false;
                    isUploadPhoto = false;
                    if (null != loadingDialog) {
                        loadingDialog.cancel();
                    }
                }

                @Override
                public boolean autoShowError() {
                    return true;
                }
            });
        }
    }

    private void initViews() {
        mPhotoImageView = (ImageView) this.findViewById(R.id.moments_post_photo_imageview);
        mSubmitImg = (ImageButton) this.findViewById(R.id.submit_btn);
        mEditText = (EditText) this.findViewById(R.id.edit);
        mEditText.setHint(R.string.moments_post_hint);
        mCountView = (TextView) this.findViewById(R.id.count);
        mCountView.setText(maxCount + "");
        mCountView.setMaxEms(maxCount);
        mSubmitImg.setImageResource(R.drawable.ic_check_black_24dp);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Grey icon while the caption is over the limit, black otherwise.
                if (s.length() > maxCount) {
                    mSubmitImg.setImageResource(R.drawable.ic_check_gary_24dp);
                } else {
                    mSubmitImg.setImageResource(R.drawable.ic_check_black_24dp);
                }
                String text = s.toString();
                text = Utils.cut4Space(text);
                // Every tab, carriage return or newline becomes a newline, and then pairs are
                // collapsed. Example: "a\r\nb" becomes "a\n\nb" and then "a\nb".
                text = text.replaceAll("[\\t\\n\\r]", "\n");
                text = text.replaceAll("\n\n", "\n");
                // Only rewrites on a change, because setText fires this watcher again; the
                // re-fired pass keeps collapsing, so "\n\n\n" goes to "\n\n" and then to "\n".
                if (!s.toString().equals(text)) {
                    int index = mEditText.getSelectionEnd();
                    mEditText.setText(text);
                    // The cleaned text can be shorter than before, so the old cursor position is
                    // clamped to its end.
                    if (index > text.length()) {
                        mEditText.setSelection(text.length());
                    } else {
                        mEditText.setSelection(index);
                    }
                }
                // Remaining count is computed from the cleaned text, not the raw input.
                mCountView.setText((maxCount - text.length()) + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPhotoImageView.setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                cancel();
                break;
            case R.id.submit_btn:
                // Set before submitMoment so that an upload still in flight posts the moment when
                // it finishes.
                isClickUploadButton = true;
                submitMoment();
                break;
            case R.id.moments_post_photo_imageview:
                // State 10 launches the camera writing to the new file, state 11 opens the gallery
                // picker, and any other state does nothing; the state doubles as the request code
                // handed back to SelectPhotoManager.
                setFile(getNewFile());
                if (SelectPhotoManager.getState() == 10) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, SelectPhotoManager.getFileUri(file, intent));
                    startActivityForResult(intent, SelectPhotoManager.getState());
                } else if (SelectPhotoManager.getState() == 11) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, SelectPhotoManager.getFileUri(file, intent));
                    startActivityForResult(intent, SelectPhotoManager.getState());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Backs the isDestroyed override, set in onDestroy, so submitMoment does not show the loading
     * dialog on a destroyed activity.
     */
    boolean mDestroyed = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * Shows the loading dialog, created on first use and reused after, then posts if the photo is
     * uploaded; otherwise it restarts the last upload, whose success handler calls back here.
     */
    private void submitMoment() {
        if (null != loadingDialog) {
            if (!loadingDialog.isShowing() && !isDestroyed()) {
                loadingDialog.show();
            }
        } else {
            loadingDialog = new LoadingDialog(this);
            if (!isDestroyed()) {
                loadingDialog.show();
            }
        }
        if (isUploadPhoto) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
            params.addBodyParameter("content", Utils.cut4Space(Utils.cutAboutMeEnter(mEditText.getText().toString())));
            for (UploadPhotoSuccessBean bean : photoSuccesBeans) {
                // Adds one images[] field per uploaded image id.
                params.addBodyParameter("images[]", bean.getImage().getImage_id());
            }
            HttpFactroy.HttpRequestFactroy(HttpConstant.moment, params, new RequestCustomCallBack<String>(this) {
                @Override
                public void onSuccess(String result) {
                    MomentBean bean = JSONObject.parseObject(result, MomentBean.class);
                    Intent intent = new Intent(MomentsSubmitActivity.this, V2MainActivity.class);
                    intent.putExtra("post_moment", bean);
                    // Returns the parsed MomentBean under "post_moment", records the send time in
                    // MomentsSendLimitPreferences and pushes an event before closing.
                    MomentsSubmitActivity.this.setResult(1000, intent);
                    loadingDialog.cancel();
                    MomentsSendLimitPreferences.storeTime();
                    AndroidEventManager.getInstance().pushEventRetry(EventCode.getFestivalSignIn, 5000L, false, "2");
                    MomentsSubmitActivity.this.finish();
                }

                @Override
                public void onError(@NonNull ErrorBean errorBean) {
                    super.onError(errorBean);
                    // Clearing the flag stops a later upload success from posting automatically.
                    isClickUploadButton = false;
                    loadingDialog.cancel();
                }

                @Override
                public boolean autoShowError() {
                    return true;
                }
            });
        } else if (null != uploadFile && null != bitmap) {
            uploadPhoto(uploadFile, bitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; the request code is the SelectPhotoManager state used to
        // launch the picker.
        switch (resultCode) {
            case RESULT_OK:
                SelectPhotoManager.tempFile = file;
                SelectPhotoManager.managerActivityResultWithoutClip(this, requestCode, resultCode, data, new SelectPhotoManager.SelectPhotoCallBack() {
                    @Override
                    public void callBack(File file, Bitmap bitmap) {
                        // A bitmap failing checkBitmapMinSize is ignored, leaving the previous
                        // photo and upload in place.
                        if (BitmapUtil.checkBitmapMinSize(bitmap)) {
                            MomentsSubmitActivity.this.mPhotoImageView.setImageBitmap(bitmap);
                            // Both flags are cleared so uploadPhoto does not skip; its seq bump
                            // makes any older in-flight response be ignored.
                            isUploadPhoto = false;
                            isUploadPhotoing = false;
                            uploadPhoto(file, bitmap);
                        }
                    }
                }, file);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the discard confirmation instead of closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks before leaving: the positive button finishes without setting a result, the other just
     * dismisses the dialog.
     */
    private void cancel() {
        CustomDialog dialog = new CustomDialog(this, getResources().getString(R.string.moments_log_out_promp), getResources().getString(R.string.Userprofile_about_me_discard), getResources().getString(R.string.Cancel));
        dialog.show();
        dialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {

            @Override
            public void onClickOk(CustomDialog dialog) {
                dialog.cancel();
                MomentsSubmitActivity.this.finish();
            }

            @Override
            public void onClickCancel(CustomDialog dialog) {
                dialog.cancel();
            }
        });
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.secondary_text));
    }

}
