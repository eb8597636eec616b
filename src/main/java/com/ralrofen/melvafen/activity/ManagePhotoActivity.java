/*
 * Runs a screen where the user edits their photos: one main photo shown above a draggable grid of
 * the other photos. The profile comes from the intent extra "user_profile" or, if the intent has
 * no extras, from a GET to the profile endpoint. initParams splits off the first photo as
 * headerObjectBean and hands the rest to a DragAdapter. Each picked image goes from
 * onActivityResult through managerUserPhoto to replaceOrAddPhotoObjectsBean and is uploaded at
 * once by sendHttpFile, which fills the bean with server ids. The submit button then PUTs the
 * ordered photo list, updates the stored session and image caches, and returns the profile as the
 * result. selectPosition and clickFirst are set when a slot is tapped and tell the later result
 * handlers which slot the pick fills.
 */
package com.ralrofen.melvafen.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.UserStatus;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.DragAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UploadPhotoBean;
import com.ralrofen.melvafen.bean.UploadPhotoItemBean;
import com.ralrofen.melvafen.bean.UploadPhotoSuccessBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.DragGrid;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.dialog.CustomDialog;
import com.ralrofen.melvafen.dialog.CustomSmallDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.SelectPhotoManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.clip.AvatarClipFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import gtq.androideventmanager.utils.PreferenceUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

/**
 * PermissionsDispatcher generates ManagePhotoActivityPermissionsDispatcher from the annotated
 * methods below. Those methods are reached only through its WithPermissionCheck calls, so the
 * camera permission is requested before any picker menu opens.
 */
@RuntimePermissions
public class ManagePhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DragGrid.OnDragListener {


    private DragGrid mPhotoDgraggrid;
    private RequestView mRequestView;
    private TextView mTitle;
    private ImageButton mSubmitView;
    /**
     * Created lazily by whichever path first needs it and reused after that, so every null check
     * below guards a single shared dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * Built in initParams over the same objectPhotos list instance, so changes to that list show
     * in the grid after notifyDataSetChanged. It is null until initParams has run.
     */
    private DragAdapter mPhotoDragAdapter;

    /**
     * The profile being edited. On a successful submit its photo lists are replaced and it is
     * returned in the "user_profile" result extra.
     */
    private UserProfileItemBean userprofileBean;

    /**
     * Holds only the grid photos, because initParams removes the main photo. submit puts the main
     * photo back at index 0 while its request runs, and the error handler removes it again.
     */
    private List<PhotoObjectsBean> objectPhotos;
    /**
     * The main photo. It stays null if the profile had no photos, until the user picks a main
     * photo.
     */
    private PhotoObjectsBean headerObjectBean;

    /**
     * True from the start of sendHttpFile until the callbacks of all running uploads have run.
     * While it is set, submit() and checkSubmit() send nothing.
     */
    private boolean isUploadPhoto = false;
    /**
     * Number of sendHttpFile uploads whose callback has not yet run. Example: two quick picks
     * raise it to 2; the first callback lowers it to 1 and isUploadPhoto stays true; the second
     * lowers it to 0 and isUploadPhoto becomes false.
     */
    private int uploadingCount = 0;
    /**
     * Set by the submit button. From then on each successful upload continues into submit or
     * checkSubmit instead of only hiding the dialog, so a submit pressed during an upload finishes
     * once the upload returns.
     */
    private boolean isClickUploadButton = false;
    /**
     * True while the current pick targets the main photo (set in showFirstDialog) and false for a
     * grid slot. managerUserPhoto uses it to choose the clip screen or the common handler. A
     * successful upload with it set raises mainPhotoUpdata.
     */
    boolean clickFirst = false;
    /**
     * Once a main photo has uploaded, the submit button calls submit directly and skips the
     * server-side main photo check in checkSubmit.
     */
    boolean mainPhotoUpdata = false;

    private ImageView mp_iv;
    private View error_photo;

    /**
     * Slot the next picked image fills: -1 for the main photo, an index below objectPhotos.size()
     * to replace that grid photo, and exactly the size to append a new one.
     */
    private int selectPosition = -1;

    /**
     * The latest file made by getFile. It is handed to SelectPhotoManager when the picker result
     * arrives.
     */
    private File tempFile = null;
    /**
     * Set whenever the submit button is enabled and never cleared in this class. cancel uses it to
     * ask before discarding edits.
     */
    private boolean isChange = false;
    AvatarClipFragment avatarClipFragment;
    FragmentManager mFragmentManager;

    /**
     * initView must run before loadData, because initParams and loadingUserProfile use the views
     * it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_photo);
        initView();
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Goes through the generated dispatcher so onItemClickPermission runs only after the
        // camera permission is granted.
        ManagePhotoActivityPermissionsDispatcher.onItemClickPermissionWithPermissionCheck(this, parent, view, position, id);

    }

    @NeedsPermission(Manifest.permission.CAMERA)
    protected void onMainPhotoClick() {
        // -1 makes replaceOrAddPhotoObjectsBean treat the picked image as the new main photo
        // instead of a grid slot.
        selectPosition = -1;
        // Reads the per-user counter key uid + "mp_delete_updatetime", which the submit success
        // handler increments.
        if (PreferenceUtils.getPrefInt(this, SessionBean
                .getSessionBean().getSession().getUser().getUser_id() + "mp_delete_updatetime", 0) < 1) {
            showFirstDialog(false);
        } else {
            showFirstDialog(true);
        }
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onNeverAskAgain() {
        // Runs when the camera permission was denied with never-ask-again. It asks again through
        // the IM kit's PermissionCheckUtil with request code 100.
        PermissionCheckUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    protected void onItemClickPermission(AdapterView<?> parent, View view, final int position, long id) {
        // Clearing clickFirst sends the picker result through the common grid handler in
        // managerUserPhoto rather than the clip screen.
        clickFirst = false;
        // Stored so the result handler knows, after the picker returns, which slot to fill.
        // Positions above objectPhotos.size() match neither branch below and open no menu.
        selectPosition = position;
        if (position < objectPhotos.size()) {
            // An existing photo gets the second_photo menu, which adds Delete as item 3. The add
            // cell further down gets third_photo without it.
            final String[] select_photo_items = getResources().getStringArray(R.array.second_photo);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
            builder.setItems(select_photo_items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 0://Take Photo
                            // getFile makes a new file and stores it in tempFile before the camera
                            // starts, so onActivityResult can find the image afterwards.
                            SelectPhotoManager.takeFrontPhoto(ManagePhotoActivity.this, getFile());
                            break;
                        case 1://Choose from Library
                            SelectPhotoManager.choosePhoto(ManagePhotoActivity.this, getFile());
                            break;
                        case 2://Facebook
                            Intent intent0 = new Intent(ManagePhotoActivity.this, FaceBookAlbumsActivity.class);
                            startActivityForResult(intent0, SelectPhotoManager.facebook);
                            break;
                        case 3://Delete Photo

                            // Deletion needs confirmation. Only OK removes the photo at the
                            // position captured when the menu opened; Cancel just closes the
                            // dialog.
                            final CustomSmallDialog csDialog = new CustomSmallDialog(ManagePhotoActivity.this,
                                    MelvaFenApplication.getInstance().getResources().getString(R.string.Userprofile_delete_photo_dialog));
                            csDialog.setOnClickCustomListener(new CustomSmallDialog.onClickCustomListener() {
                                @Override
                                public void onClickOk(CustomSmallDialog dialog) {
                                    deletePhoto(position);
                                }

                                @Override
                                public void onClickCancel(CustomSmallDialog dialog) {
                                    csDialog.cancel();
                                }

                            });
                            csDialog.show();
                            csDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                                    getResources().getColor(R.color.secondary_text));
                            csDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                                    getResources().getColor(R.color.error_dialog_n));
                            break;
                    }
                }
            });
            builder.create();
            builder.show();
        } else if (position == objectPhotos.size()) {//Add Photo
            final String[] select_photo_items = getResources().getStringArray(R.array.third_photo);
            AlertDialog.Builder builder = new AlertDialog.Builder(ManagePhotoActivity.this, R.style.AlertDialog);
            builder.setItems(select_photo_items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 0://Take Photo
                            SelectPhotoManager.takeFrontPhoto(ManagePhotoActivity.this, getFile());
                            break;
                        case 1://Choose from Library
                            SelectPhotoManager.choosePhoto(ManagePhotoActivity.this, getFile());
                            break;
                        case 2://Facebook
                            Intent intent0 = new Intent(ManagePhotoActivity.this, FaceBookAlbumsActivity.class);
                            startActivityForResult(intent0, SelectPhotoManager.facebook);
                            break;
                    }
                }
            });
            builder.create();
            builder.show();
        }
    }


    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the generated dispatcher run the pending NeedsPermission method when the grant
        // arrives, or onNeverAskAgain when it is refused permanently.
        ManagePhotoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void loadData() {
        // If extras exist but lack "user_profile", userprofileBean is null and initParams closes
        // the screen.
        if (getIntent().getExtras() != null) {
            userprofileBean = (UserProfileItemBean) getIntent().getExtras().get("user_profile");
            initParams();
        } else {
            loadingUserProfile();
        }
    }

    /**
     * Shows the loading view in place of the grid while the profile is fetched. On error the
     * refresh view's retry calls this method again, so a retry starts a fresh request.
     */
    private void loadingUserProfile() {
        mRequestView.setVisibility(View.VISIBLE);
        mPhotoDgraggrid.setVisibility(View.GONE);
        mRequestView.startLoading();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("token", SessionBean.getSessionBean()
                .getSession().getToken());
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.profile, requestParams,
                new RequestAutoErrorCallBack<String>() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        // A successful response swaps the loading view back to the grid before
                        // initParams fills it.
                        userprofileBean = JSONObject.parseObject(jsonStr,
                                UserProfileItemBean.class);
                        mRequestView.setVisibility(View.GONE);
                        mPhotoDgraggrid.setVisibility(View.VISIBLE);
                        initParams();
                    }

                    @Override
                    public void onError(@NonNull ErrorBean errorBean) {
                        mRequestView.showRefreshView(new Runnable() {
                            @Override
                            public void run() {
                                loadingUserProfile();
                            }
                        }, errorBean);
                    }
                });
    }

    private void initParams() {
        // Without a profile there is nothing to edit, so the screen closes.
        if (userprofileBean == null) {
            finish();
        } else {
            objectPhotos = userprofileBean.getPhoto_objects();
            if (objectPhotos != null && objectPhotos.size() > 0) {
                // The first photo becomes the main photo and is removed from the list, so the grid
                // shows only the rest. Example: a profile with 4 photos gives 1 main photo, 3 grid
                // photos, and the add cell at position 3.
                headerObjectBean = objectPhotos.get(0);
                // Remote URLs are shown through their small-size variant; local paths are
                // displayed as they are.
                if (headerObjectBean.getUrl() != null && headerObjectBean.getUrl().startsWith("http")) {
                    UserInfoManager.displayPhoto(mp_iv, Utils.getALiYunSmallPhotoUrl(headerObjectBean.getUrl()));
                } else {
                    UserInfoManager.displayPhoto(mp_iv, headerObjectBean.getUrl());
                }
                // A main photo with status 5 shows the error_photo view laid over it, which is
                // clickable like the photo itself.
                if (headerObjectBean.getStatus() == 5) {
                    error_photo.setVisibility(View.VISIBLE);
                } else {
                    error_photo.setVisibility(View.GONE);
                }
                objectPhotos.remove(headerObjectBean);
            }
            // A profile with no photo list still gets an empty list, so the adapter and later adds
            // have a list to work on.
            if (objectPhotos == null) {
                objectPhotos = new ArrayList<>();
            }
            mPhotoDgraggrid.setStablePosition(objectPhotos.size());
            mPhotoDragAdapter = new DragAdapter(ManagePhotoActivity.this, objectPhotos);
            mPhotoDgraggrid.setAdapter(mPhotoDragAdapter);
        }
    }

    private void initView() {
        mp_iv = (ImageView) findViewById(R.id.mp_iv);
        error_photo = findViewById(R.id.error_photo);
        // The main photo and its overlay are squares of 2/5 of the screen width, for example 432
        // px on a 1080 px screen. Both use this one params object, so the overlay matches the
        // photo exactly.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth() * 2 / 5, ScreenUtils.getScreenWidth() * 2 / 5);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int topPadding = SystemUtils.dipToPixel(this, 14);
        relativeParams.topMargin = topPadding;
        relativeParams.bottomMargin = topPadding;
        mp_iv.setLayoutParams(relativeParams);
        error_photo.setLayoutParams(relativeParams);
        error_photo.setOnClickListener(this);
        mp_iv.setOnClickListener(this);
        mRequestView = (RequestView) findViewById(R.id.request);
        mTitle = (TextView) findViewById(R.id.title);
        mSubmitView = (ImageButton) findViewById(R.id.submit_btn);
        mPhotoDgraggrid = (DragGrid) findViewById(R.id.photo_draggrid);
        mTitle.setText(R.string.MANAGE_PHOTOS);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        mPhotoDgraggrid.setOnItemClickListener(this);
        mPhotoDgraggrid.setmOnDragListener(this);
        mSubmitView.setOnClickListener(this);
        // Submit starts disabled and is enabled by the first edit: a pick, delete, reorder or main
        // photo swap.
        setSubmitViewEnable(false);
    }

    private void setSubmitViewEnable(boolean isEnable) {
        // Enabling also sets isChange, which cancel reads. Disabling does not clear it.
        if (isEnable) {
            isChange = true;
            mSubmitView.setEnabled(true);
            mSubmitView.setImageResource(R.drawable.ic_check_black_24dp);
        } else {
            mSubmitView.setEnabled(false);
            mSubmitView.setImageResource(R.drawable.ic_check_gary_24dp);
        }
    }


    private void showFirstDialog(boolean isToDialog) {
        // Setting clickFirst routes the upcoming picker result to the clip screen. The first_photo
        // menu offers camera, library and Facebook, with no delete entry.
        clickFirst = true;
        {
            final String[] select_photo_items = getResources().getStringArray(R.array.first_photo);
            AlertDialog.Builder builder = new AlertDialog.Builder(ManagePhotoActivity.this, R.style.AlertDialog);
            builder.setItems(select_photo_items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 0://Take Photo
                            SelectPhotoManager.takeFrontPhoto(ManagePhotoActivity.this, getFile());
                            break;
                        case 1://Choose from Library
                            SelectPhotoManager.choosePhoto(ManagePhotoActivity.this, getFile());
                            break;
                        case 2://Facebook
                            Intent intent0 = new Intent(ManagePhotoActivity.this, FaceBookAlbumsActivity.class);
                            startActivityForResult(intent0, SelectPhotoManager.facebook);
                            break;
                    }
                }
            });
            builder.create();
            builder.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                cancel();
                break;
            case R.id.error_photo:
            case R.id.mp_iv:
                // Both the main photo and its error overlay lead to the permission-checked main
                // photo menu.
                ManagePhotoActivityPermissionsDispatcher.onMainPhotoClickWithPermissionCheck(this);
                break;
            case R.id.submit_btn:
                // The dialog is shown only while the activity is not finishing, so it is not shown
                // on a window that is closing.
                if (loadingDialog != null) {
                    if (!loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.show();
                    }
                } else {
                    loadingDialog = new LoadingDialog(ManagePhotoActivity.this);
                    if (!isFinishing()) {
                        loadingDialog.show();
                    }
                }
                isClickUploadButton = true;
                // If uploads are still running, both submit and checkSubmit do nothing. The
                // successful upload callback resumes from here because isClickUploadButton is now
                // set.
                if (mainPhotoUpdata) {
                    submit();
                } else checkSubmit();
                break;
        }
    }

    /**
     * Before saving, it fetches the profile again to see the server's current main photo. If that
     * photo has status 5, the stored session is marked MainphotoDelete and UploadMainPhotoActivity
     * opens with request code 1. Any other status goes on to submit. If the server has no photos,
     * only the dialog closes.
     */
    private void checkSubmit() {
        if (!isUploadPhoto) {
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.show();
                }
            } else {
                loadingDialog = new LoadingDialog(ManagePhotoActivity.this);
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            }
            RequestParams requestParams = new RequestParams();
            requestParams.addQueryStringParameter("token", SessionBean.getSessionBean()
                    .getSession().getToken());
            requestParams.addQueryStringParameter("user_id", SessionBean.getSessionBean()
                    .getSession().getUser().getUser_id());
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.profile, requestParams,
                    new RequestCustomCallBack<String>() {
                        @Override
                        public void onSuccess(String jsonStr) {
                            // Works on the server's photo list, not the local objectPhotos, so the
                            // status check sees the server's state.
                            UserProfileItemBean userProfileItemBean = JSONObject.parseObject(jsonStr,
                                    UserProfileItemBean.class);
                            List<PhotoObjectsBean> mphotoObjectsBeans = userProfileItemBean.getPhoto_objects();
                            if (mphotoObjectsBeans != null && mphotoObjectsBeans.size() > 0) {
                                if (mphotoObjectsBeans.get(0).getStatus() == 5) {
                                    SessionBean.getSessionBean().getSession().getUser().setStatus(UserStatus.MainphotoDelete);
                                    SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
                                    UserInfoManager.notifyHeaderView(true);
                                    Intent intent = new Intent(ManagePhotoActivity.this, UploadMainPhotoActivity.class);
                                    startActivityForResult(intent, 1);
                                    loadingDialog.cancel();
                                } else {
                                    submit();
                                }
                            } else {
                                loadingDialog.cancel();
                            }
                        }

                        @Override
                        public void onError(@NonNull ErrorBean errorBean) {
                            super.onError(errorBean);
                            loadingDialog.cancel();
                        }

                        @Override
                        public boolean autoShowError() {
                            return true;
                        }
                    });
        }

    }

    /**
     * With no upload running, it PUTs the full ordered list, main photo first, identified by pid
     * or image id. While an upload runs it only keeps the loading dialog up, and the upload
     * callback calls back in later.
     */
    private void submit() {
        if (!isUploadPhoto) {
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.show();
                }
            } else {
                loadingDialog = new LoadingDialog(ManagePhotoActivity.this);
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            }
            RequestParams requestParams = new RequestParams();
            UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
            List<UploadPhotoItemBean> uploadPhotoItemBeans = new ArrayList<>();
            final List<PhotoObjectsBean> objectsBeanList = new ArrayList<>();
            // Rebuilds objectPhotos as main photo first, then the grid photos in their current
            // order. On success the list keeps this layout, and the success handler reads the new
            // main photo from index 0. On error the grid order is restored.
            objectsBeanList.addAll(objectPhotos);
            objectPhotos.clear();
            objectPhotos.add(headerObjectBean);
            objectPhotos.addAll(objectsBeanList);
            for (int i = 0; i < objectPhotos.size(); i++) {
                UploadPhotoItemBean uploadPhotoItemBean = new UploadPhotoItemBean();
                // pid takes precedence over image_id. A photo with neither gets an item with
                // neither set, and the duplicate check below never matches such items.
                if (objectPhotos.get(i).getPid() != null) {
                    uploadPhotoItemBean.setPid(objectPhotos.get(i).getPid());
                } else if (objectPhotos.get(i).getImage_id() != null) {
                    uploadPhotoItemBean.setImage_id(objectPhotos.get(i).getImage_id());
                }
                // skip photos already listed by image id or pid
                boolean isAdd = true;
                Iterator<UploadPhotoItemBean> iterator = uploadPhotoItemBeans.iterator();
                while (iterator.hasNext()) {
                    UploadPhotoItemBean item = iterator.next();
                    if ((uploadPhotoItemBean.getImage_id() != null && uploadPhotoItemBean.getImage_id().equals(item.getImage_id())) || (uploadPhotoItemBean.getPid() != null && uploadPhotoItemBean.getPid().equals(item.getPid()))) {
                        isAdd = false;
                        break;
                    }
                }
                if (isAdd) {
                    uploadPhotoItemBeans.add(uploadPhotoItemBean);
                }
            }
            uploadPhotoBean.setPhotos(uploadPhotoItemBeans);
            requestParams.addBodyParameter("token", SessionBean.getSessionBean()
                    .getSession().getToken());
            // The list goes as a JSON "data" body field, with the token, in a PUT to user_photo.
            requestParams.addBodyParameter("data", JSON.toJSONString(uploadPhotoBean));
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.user_photo, requestParams,
                    new RequestAutoErrorCallBack<String>() {
                        @Override
                        public void onSuccess(String jsonStr) {
                            super.onSuccess(jsonStr);
                            String uid = SessionBean.getSessionBean().getSession().getUser().getUser_id();
                            // If the per-user flag uid + "mp_is_delete" is set, it is cleared and
                            // the counter read by onMainPhotoClick goes up by one, for example 0
                            // to 1.
                            if (PreferenceUtils.getPrefBoolean(ManagePhotoActivity.this, uid + "mp_is_delete", false)) {
                                PreferenceUtils.setPrefBoolean(ManagePhotoActivity.this, uid + "mp_is_delete", false);
                                int time = PreferenceUtils.getPrefInt(ManagePhotoActivity.this, uid + "mp_delete_updatetime", 0);
                                time++;
                                PreferenceUtils.setPrefInt(ManagePhotoActivity.this, uid + "mp_delete_updatetime", time);
                            }
                            // The profile gets the combined list, main photo first, and a matching
                            // plain URL list built by getPhotos.
                            userprofileBean.setPhoto_objects(objectPhotos);
                            userprofileBean.setPhotos(getPhotos(objectPhotos));
                            // The old URL is read before it is overwritten so its master cache
                            // entry can be deleted afterwards.
                            String oldPhotoUrl = SessionBean.getSessionBean().getSession().getUser().getPhoto_url();
                            SessionBean.getSessionBean().getSession().getUser().setStatus(UserStatus.Normal);
                            if (objectPhotos.size() > 0)
                                SessionBean.getSessionBean().getSession().getUser().setPhoto_url(objectPhotos.get(0).getUrl());
                            SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(UserBean.getUserBean().getUser_id(), UserBean.getUserBean().getDisplay_name(), Uri.parse(objectPhotos.get(0).getUrl())));
                            BitmapUtil.deleteMasterCache(oldPhotoUrl);
                            // The header bitmap is looked for in this order: the bean's own bitmap
                            // (set on a fresh pick), then the memory cache under the full, small
                            // and thumbnail URLs. The first one found becomes the master cache
                            // entry and the header view is told to refresh; if none is found the
                            // header is not notified.
                            if (objectPhotos.get(0).getBitmap() != null) {
                                BitmapUtil.addMasterToCache(objectPhotos.get(0).getUrl(), objectPhotos.get(0).getBitmap());
                                UserInfoManager.notifyHeaderView(false);
                            } else {
                                Bitmap bitmap = BitmapUtils.getInstance(ManagePhotoActivity.this).getBitmapFromMemCache(objectPhotos.get(0).getUrl(), null);
                                if (bitmap == null) {
                                    bitmap = BitmapUtils.getInstance(ManagePhotoActivity.this).getBitmapFromMemCache(Utils.getALiYunSmallPhotoUrl(objectPhotos.get(0).getUrl()), null);
                                }
                                if (bitmap != null) {
                                    BitmapUtil.addMasterToCache(objectPhotos.get(0).getUrl(), bitmap);
                                    UserInfoManager.notifyHeaderView(false);
                                } else {
                                    bitmap = BitmapUtils.getInstance(ManagePhotoActivity.this).getBitmapFromMemCache(Utils.getALiYunThumbnailPhotoUrl(objectPhotos.get(0).getUrl()), null);
                                    if (bitmap != null) {
                                        BitmapUtil.addMasterToCache(objectPhotos.get(0).getUrl(), bitmap);
                                        UserInfoManager.notifyHeaderView(false);
                                    }
                                }
                            }
                            // Returns the updated profile under "user_profile", the same key
                            // loadData reads, then closes the screen.
                            Intent intent = new Intent(ManagePhotoActivity.this, V320UserprofileActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user_profile", userprofileBean);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            loadingDialog.cancel();
                            finish();
                        }

                        @Override
                        public void onError(@NonNull ErrorBean errorBean) {
                            super.onError(errorBean);
                            // Restores the grid-only snapshot, which takes the main photo back out
                            // of the list the adapter shows.
                            objectPhotos.clear();
                            objectPhotos.addAll(objectsBeanList);
                            mPhotoDragAdapter.notifyDataSetChanged();
                            loadingDialog.cancel();
                        }
                    });
        } else {
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } else {
                loadingDialog = new LoadingDialog(ManagePhotoActivity.this);
                loadingDialog.show();
            }
        }
    }

    /**
     * Hides the clip container. It is called after every successful upload, whether or not the
     * clip screen was open.
     */
    public void dismissClip() {
        if (findViewById(R.id.content_view).getVisibility() == View.VISIBLE)
            findViewById(R.id.content_view).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While the clip container is visible, back goes to the clip fragment; otherwise it
        // behaves like the cancel button.
        if (findViewById(R.id.content_view).getVisibility() == View.VISIBLE) {
            if (avatarClipFragment != null) {
                avatarClipFragment.back();
            }
        } else {
            cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the UploadMainPhotoActivity started by checkSubmit. On OK the main
        // image shows the session photo URL and the header bean takes its fields from the result
        // extras, with 0 as the default for the two int fields.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                UserInfoManager.displayPhoto(mp_iv, SessionBean
                        .getSessionBean().getSession().getUser().getPhoto_url());
                if (headerObjectBean != null) {
                    headerObjectBean.setUrl(data.getStringExtra("avatar_url"));
                    headerObjectBean.setPid(data.getStringExtra("avatar_pid"));
                    headerObjectBean.setImage_id(data.getStringExtra("avatar_imageid"));
                    headerObjectBean.setIs_mainphoto(data.getIntExtra("avatar_mainphoto", 0));
                    headerObjectBean.setStatus(data.getIntExtra("avatar_status", 0));
                }
            }
        } else {
            // A cancelled picker or album screen leaves everything as it was.
            if (resultCode != RESULT_OK) {
                return;
            }
            managerUserPhoto(ManagePhotoActivity.this, requestCode, resultCode, data);
        }
    }

    /**
     * The facebook request code is the Facebook album result. Any other code goes to the clip
     * screen for the main photo, or to SelectPhotoManager's shared handler for grid photos.
     */
    public void managerUserPhoto(final Activity activity, final int requestCode, int resultCode, Intent data) {
        if (SelectPhotoManager.facebook == requestCode && resultCode == RESULT_OK) {
            //FB
            final String file = data.getStringExtra("file");
            BitmapUtils bitmapUtils = BitmapUtils.getInstance(ManagePhotoActivity.this);
            bitmapUtils.display(new View(ManagePhotoActivity.this), file, new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                    setSubmitViewEnable(true);
                    File backFile = new File(file);
                    PhotoObjectsBean photoObjectsBean = replaceOrAddPhotoObjectsBean(backFile.getAbsolutePath());
                    photoObjectsBean.setBitmap(bitmap);
                    // The face count is computed here from the decoded bitmap and passed in. A
                    // nonzero count is sent as given; zero makes sendHttpFile count again.
                    sendHttpFile(photoObjectsBean, backFile, bitmap, Utils.getFaceNum(bitmap));
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                }
            });
        } else {
            // The shared helper reads SelectPhotoManager.tempFile, so it is pointed at this
            // activity's latest file before the helper is used.
            SelectPhotoManager.tempFile = tempFile;
            if (clickFirst) {
                // choosePhoto decodes from the returned intent and takePhoto from tempFile. Other
                // codes are ignored.
                if (requestCode == SelectPhotoManager.choosePhoto) {
                    showClip(SelectPhotoManager.getBitmap(activity, data, tempFile), 0);
                } else if (requestCode == SelectPhotoManager.takePhoto) {
                    showClip(BitmapUtil.compressImage(tempFile.getAbsolutePath()), 1);
                }
            } else {
                SelectPhotoManager.managerActivityResultForCommon(activity, requestCode, resultCode, data, new SelectPhotoManager.SelectPhotoCallBack() {
                    @Override
                    public void callBack(File backFile, Bitmap resultBitmpa) {
                        // Images that fail checkBitmapMinSize are dropped silently, leaving the
                        // submit button and the list unchanged.
                        if (BitmapUtil.checkBitmapMinSize(resultBitmpa)) {
                            setSubmitViewEnable(true);
                            PhotoObjectsBean photoObjectsBean = replaceOrAddPhotoObjectsBean(backFile.getAbsolutePath());
                            photoObjectsBean.setBitmap(resultBitmpa);
                            sendHttpFile(photoObjectsBean, backFile, resultBitmpa, 0);
                        }
                    }
                }, tempFile);
            }
        }
    }


    /**
     * Shows the clip container and adds a new AvatarClipFragment with the user's display name, the
     * bitmap and the type (0 from the library, 1 from the camera in managerUserPhoto).
     * commitAllowingStateLoss lets the transaction commit even when it runs after the activity
     * state was saved, as can happen from onActivityResult.
     */
    public void showClip(Bitmap bitmap, int type) {
        findViewById(R.id.content_view).setVisibility(View.VISIBLE);
        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        avatarClipFragment = new AvatarClipFragment(SessionBean
                .getSessionBean().getSession().getUser().getDisplay_name(), bitmap, type);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.add(R.id.content_view, avatarClipFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Runs the same replace-and-upload steps as a grid pick, but with a given face count. It fills
     * the slot chosen by selectPosition, so with -1 it replaces the main photo.
     */
    public void submit(PhotoObjectsBean photoObjectsBean, File backFile, Bitmap resultBitmpa, int facenumber) {
        setSubmitViewEnable(true);
        PhotoObjectsBean PhotoObjectsBean = replaceOrAddPhotoObjectsBean(backFile.getAbsolutePath());
        PhotoObjectsBean.setBitmap(resultBitmpa);
        sendHttpFile(PhotoObjectsBean, backFile, resultBitmpa, facenumber);
    }

    public void showLoadingDialog() {
        // Unlike the submit paths, this shows the dialog without checking isFinishing.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(ManagePhotoActivity.this);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    private PhotoObjectsBean replaceOrAddPhotoObjectsBean(String url) {
        PhotoObjectsBean photoObjectsBean = new PhotoObjectsBean();
        photoObjectsBean.setUrl(url);
        // Example with 3 grid photos: selectPosition 3 appends, giving size 4 and the add cell at
        // 4; selectPosition 1 replaces index 1 in place. The new bean holds only the local path
        // until the upload fills in the server fields.
        if (selectPosition >= objectPhotos.size()) {
            objectPhotos.add(photoObjectsBean);
            mPhotoDgraggrid.setStablePosition(objectPhotos.size());
        }
        else if (selectPosition < 0) {
            // A main photo pick is shown at once and leaves the grid list alone, so it returns
            // before the adapter refresh.
            headerObjectBean = photoObjectsBean;
            if (headerObjectBean.getUrl() != null && headerObjectBean.getUrl().startsWith("http")) {
                UserInfoManager.displayPhoto(mp_iv, Utils.getALiYunSmallPhotoUrl(headerObjectBean.getUrl()));
            } else {
                UserInfoManager.displayPhoto(mp_iv, headerObjectBean.getUrl());
            }
            return photoObjectsBean;
        }
        else {
            objectPhotos.set(selectPosition, photoObjectsBean);
        }
        mPhotoDragAdapter.notifyDataSetChanged();
        return photoObjectsBean;
    }

    private void sendHttpFile(final PhotoObjectsBean positionPhotoObjectsBean, final File backFile, final Bitmap resultBitmpa, int face_number) {
        // Uploads one image as JPEG and fills the bean with the server's image id, pid, status and
        // URL. isUploadPhoto stays true until the callbacks of all running uploads have run.
        uploadingCount++;
        isUploadPhoto = true;
        final RequestParams requestParams1 = new RequestParams();
        requestParams1.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        requestParams1.addBodyParameter("image", backFile, "image/jpeg");
        // A face count of 0 means none was given, so faces are counted from the bitmap here.
        if (face_number == 0)
            requestParams1.addBodyParameter("face_number", Utils.getFaceNum(resultBitmpa) + "");
        else requestParams1.addBodyParameter("face_number", face_number + "");
        HttpFactroy.HttpRequestFactroy(HttpConstant.image, requestParams1,
                new RequestAutoErrorCallBack<String>() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        super.onSuccess(jsonStr);
                        UploadPhotoSuccessBean uploadPhotoSuccessBean = JSON.parseObject(jsonStr, UploadPhotoSuccessBean.class);
                        positionPhotoObjectsBean.setImage_id(uploadPhotoSuccessBean.getImage().getImage_id());
                        positionPhotoObjectsBean.setPid(uploadPhotoSuccessBean.getImage().getPid());
                        positionPhotoObjectsBean.setStatus(uploadPhotoSuccessBean.getImage().getStatus());
                        positionPhotoObjectsBean.setUrl(uploadPhotoSuccessBean.getImage().getUrl());
                        // The local bitmap is cached under the full, small and thumbnail forms of
                        // the new server URL. Later displays and submit's header lookup can then
                        // find it without a download.
                        BitmapUtils.getInstance(ManagePhotoActivity.this).addBitmapToCache(ManagePhotoActivity.this, positionPhotoObjectsBean.getUrl(), resultBitmpa);
                        BitmapUtils.getInstance(ManagePhotoActivity.this).addBitmapToCache(ManagePhotoActivity.this, Utils.getALiYunSmallPhotoUrl(positionPhotoObjectsBean.getUrl()), resultBitmpa);
                        BitmapUtils.getInstance(ManagePhotoActivity.this).addBitmapToCache(ManagePhotoActivity.this, Utils.getALiYunThumbnailPhotoUrl(positionPhotoObjectsBean.getUrl()), resultBitmpa);
                        // Decrementing first and then comparing keeps isUploadPhoto true while
                        // other uploads are still pending.
                        isUploadPhoto = --uploadingCount > 0;
                        dismissClip();
                        // A main photo upload clears the app preference "reTake" and marks
                        // mainPhotoUpdata, so the next submit skips checkSubmit.
                        if (clickFirst) {
                            com.ralrofen.melvafen.utils.PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "reTake", false);
                            mainPhotoUpdata = true;
                        }
                        // If submit was pressed during the upload, saving continues now; otherwise
                        // the dialog opened for the upload is closed.
                        if (isClickUploadButton) {
                            if (mainPhotoUpdata) {
                                submit();
                            } else checkSubmit();
                        } else {
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(@NonNull ErrorBean errorBean) {
                        // On failure the bean keeps its local path and no server ids. Saving does
                        // not resume from here, so the user must press submit again.
                        super.onError(errorBean);
                        dismissLoadingDialog();
                        isUploadPhoto = --uploadingCount > 0;
                    }
                });
    }

    /**
     * Removes the photo from the list only. Nothing goes to the server until submit, whose PUT
     * lists just the remaining photos.
     */
    private void deletePhoto(final int position) {
        objectPhotos.remove(position);
        mPhotoDgraggrid.setStablePosition(objectPhotos.size());
        mPhotoDragAdapter.notifyDataSetChanged();
        setSubmitViewEnable(true);
    }

    private void setMainPhoto(int position) {
        // If the first grid photo has status 5, the photo at position moves to the end and the
        // first photo is dropped. Example: [X(5), A, B] with position 2 gives [A, B]. Otherwise
        // index 0 and position are swapped.
        if (objectPhotos.get(0).getStatus() == 5) {
            PhotoObjectsBean tempPhotoObjectsBean = objectPhotos.remove(position);
            objectPhotos.remove(0);
            objectPhotos.add(tempPhotoObjectsBean);
        } else Collections.swap(objectPhotos, 0, position);
        mPhotoDragAdapter.notifyDataSetChanged();
        setSubmitViewEnable(true);
    }

    @Override
    public void onDrop(int dragPostion, int dropPostion) {
        mPhotoDragAdapter.setChildViewVisibility();
        // If the drop target has status 5, the two photos are swapped and the status-5 photo, now
        // at the dragged index, is removed. Example: [A, X(5), B], drag 0 onto 1, gives [X, A, B]
        // and then [A, B].
        if (objectPhotos.get(dropPostion).getStatus() == 5) {
            Collections.swap(objectPhotos, dragPostion, dropPostion);
            objectPhotos.remove(dragPostion);
            mPhotoDgraggrid.setStablePosition(objectPhotos.size());
            mPhotoDragAdapter.notifyDataSetChanged();
        }
        // A drop onto the slot it started from does not count as a change.
        if (dragPostion != dropPostion) {
            setSubmitViewEnable(true);
        }
    }

    /**
     * Each pick gets a new timestamp-named JPEG in the external cache folder "melvafen". It is also
     * kept in tempFile so the result handler can find it.
     */
    private File getFile() {
        File resultFile = new File(SystemUtils.getExternalCachePath(MelvaFenApplication.getInstance()) + "/melvafen", System.currentTimeMillis() + ".jpg");
        // Both the returned file and tempFile point to the same new file, so the picker and the
        // result handler use one path.
        SelectPhotoManager.createFile(resultFile);
        tempFile = resultFile;
        return resultFile;
    }

    /**
     * Returns the URLs in list order. From submit that means the main photo first.
     */
    private List<String> getPhotos(List<PhotoObjectsBean> photoObjectsBeans) {
        List<String> photos = new ArrayList<>();
        for (PhotoObjectsBean photoObjectsBean : photoObjectsBeans) {
            photos.add(photoObjectsBean.getUrl());
        }
        return photos;
    }

    /**
     * With unsaved changes, a confirm dialog appears: OK closes the screen without calling
     * setResult, so the caller gets RESULT_CANCELED; Cancel only closes the dialog. With no
     * changes, the screen closes at once.
     */
    private void cancel() {
        if (isChange) {
            final CustomDialog dialog = new CustomDialog(ManagePhotoActivity.this,
                    getResources().getString(R.string.Userprofile_about_me_title),
                    getResources().getString(R.string.Userprofile_about_me_promp),
                    getResources().getString(R.string.Userprofile_about_me_discard),
                    getResources().getString(R.string.Cancel));
            dialog.show();
            dialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {
                @Override
                public void onClickOk(CustomDialog customDialog) {
                    customDialog.cancel();
                    finish();
                }

                @Override
                public void onClickCancel(CustomDialog customDialog) {
                    customDialog.cancel();
                }
            });
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(getResources().getColor(R.color.secondary_text));
        } else finish();
    }

}
