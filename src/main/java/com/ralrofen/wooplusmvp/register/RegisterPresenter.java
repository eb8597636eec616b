/*
 * Collects the sign-up form into a RegisterBean, tracks whether each form step has enough input,
 * and submits the account to the server using one of four register types. The usual path is
 * checkSignUpPermission, then register. register first makes sure the bean holds an uploaded image
 * id, uploading the picked photo for the email types or the cached or downloaded Facebook profile
 * picture for the Facebook types. It then posts the signup or account-binding request. Every image
 * upload first runs asynchronous face counting, so the count is sent with the image and again with
 * the account request. On success the session and card filter are stored, the chosen look-for
 * gender is uploaded as the filter, and the view is told registration is complete; each failure
 * dismisses loading, shows a message and logs analytics events.
 */
package com.ralrofen.wooplusmvp.register;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.FacebookBean;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.RegisterBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.SignInTypeBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpCustomRequest;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.FilterManager;
import com.ralrofen.melvafen.manager.LogManager;
import com.ralrofen.melvafen.manager.ScammerManager;
import com.ralrofen.melvafen.manager.SelectPhotoManager;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;
import com.ralrofen.melvafen.sharedpreferences.RegionPreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.sharedpreferences.SignInTypePreferences;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;

import java.io.File;
import java.util.HashMap;

import net.simonvt.datepicker.DatePickerDialog;

/**
 * Presenter side of RegisterContract: all entered data lives in registerBean. setRegisterType must
 * be called before register or checkSignUpPermission, because the branches, endpoints and
 * analytics events all key off mRegisterType. With a value outside 1 to 4, register shows the
 * loading view and matches none of its branches.
 */
public class RegisterPresenter implements RegisterContract.Presenter{
    private static final String TAG = "RegisterPresenter";
    private Context mContext;
    private RegisterContract.View mView;
    // 1 = Facebook, 2 = Facebook bind, 3 = email, 4 = email bind
    private int mRegisterType;
    /**
     * The last file and bitmap accepted by updateRegisterBeanImage.
     * updateRegisterBeanImageForFacebook re-uploads this pair instead of downloading the profile
     * picture again once the file is non-empty.
     */
    private File file = null;
    private Bitmap bitmap = null;
    private RegisterBean registerBean;
    /**
     * Step flags recomputed by the setters: genderClickable needs both gender and look-for to
     * differ from "0", nameClickable needs non-empty name and age, and emailClickable needs
     * non-empty email and password.
     */
    private boolean genderClickable=false;
    private boolean nameClickable=false;
    private boolean emailClickable=false;
    int avatarType = 0;
    /**
     * Set only through setVpnOn and never cleared. Once set, device[vpn_on] is sent as "1" even
     * when no VPN is detected at request time.
     */
    boolean isVpnOn = false;
    /**
     * Latest face count from Utils.asyncGetFaceNum. It is copied into registerBean before each
     * image upload, so the account request sends the same count as the image upload.
     */
    int faceNum = 0;

    /**
     * Each presenter starts with its own new RegisterBean, so every value the setters store lives
     * only as long as this presenter.
     */
    public RegisterPresenter(Context mContext, RegisterContract.View mView) {
        this.mContext = mContext;
        this.mView = mView;
        registerBean=new RegisterBean();
    }

    @Override
    public void start() { }


    @Override
    public void register() {
        // Loading is shown before branching. The failure handlers on each async path dismiss it,
        // and the success handlers of the account requests dismiss it as well.
        mView.showLoadingView();
        // Email types (3 and 4) upload the picked photo only while no image id is stored. A retry
        // after a failed signup therefore reuses the image already on the server and skips
        // straight to registerForEmail.
        if(mRegisterType==4
                ||mRegisterType==3){
            if(registerBean.getImageID()==null){
                uploadPhoto(new Runnable() {
                    @Override
                    public void run() {
                        registerForEmail();
                    }
                });
            }else{
                registerForEmail();
            }
        }else if(mRegisterType==2
                ||mRegisterType==1){
            // Facebook types (1 and 2) follow the same rule, but the picture comes from
            // updateRegisterBeanImageForFacebook. A failure there ends the attempt with the
            // listener's message instead of continuing to registerForFacebook.
            if(registerBean.getImageID()==null){
                updateRegisterBeanImageForFacebook(new RegisterActivity.UploadFacebookListener() {
                    @Override
                    public void uploadFacebookSuccess() {
                        registerForFacebook();
                    }

                    @Override
                    public void uploadFacebookFailed(String msg) {
                        mView.dismissLoadingView();
                        mView.showErrorMsg(msg);
                    }
                });
            }else{
                registerForFacebook();
            }
        }

    }


    /**
     * Uploads registerBean's photo file and calls runnable only after the server returns an image
     * object, whose image_id and url are stored first. This is why registerForEmail can rely on
     * the image id being set.
     */
    public void uploadPhoto(final Runnable runnable){
        // Without a photo file nothing is sent. The failure event is chosen by type: "Photofailed"
        // for the email types 3 and 4, "FBPhotofailed" for the Facebook types 1 and 2. A
        // network-failure log with "file null" is added before the view is told the upload failed.
        if(registerBean.getPhoto_file()==null){
            if(isRegisterForEmail()||isRegisterForBind()){
                FlurryAgent.logEvent("NewRegister_Photofailed");
            }else if(isRegisterForFBBind()||isRegisterForFB()){
                FlurryAgent.logEvent("NewRegister_FBPhotofailed");
            }
            mView.uploadPhotoFail();
            HashMap<String,String> map=new HashMap<>();
            map.put("url", "/image");
            map.put("code","");
            map.put("error","file null");
            LogManager.addLog("NewRegister_NetworkFailed",map);
            return;
        }
        // The decode only feeds face detection. An unreadable or non-image file gives null and
        // fails before any network request is made.
        final Bitmap bitmap = BitmapFactory.decodeFile(registerBean.getPhoto_file().getPath());
        if (bitmap == null) {
            mView.uploadPhotoFail();
            return;
        }
        // Face detection is asynchronous, so the upload request is built inside its callback,
        // where face_number is known.
        Utils.asyncGetFaceNum(bitmap, new Utils.OnDetectBitmapCallBack() {
            @Override
            public void detectFaceNum(int faceNum) {
                RegisterPresenter.this.faceNum = faceNum;
                registerBean.setFaceNum(RegisterPresenter.this.faceNum);
                RequestParams params = new RequestParams();
                params.addBodyParameter("image", registerBean.getPhoto_file(), "image/jpeg");
                params.addBodyParameter("face_number", "" + registerBean.getFaceNum());
                HttpFactroy.HttpRequestFactroy(HttpConstant.image, params, new RequestCustomCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // A response without an "image" object is shown as a slow-network error
                        // and stops here, so runnable never runs and no image id is stored.
                        JSONObject setting = JSONObject.parseObject(s);
                        JSONObject image=setting.getJSONObject("image");
                        if(image==null) {
                            mView.dismissLoadingView();
                            mView.showErrorMsg(MelvaFenApplication.getInstance().getString(R.string.network_slow));
                            return;
                        }

                        registerBean.setImageID(image.getString("image_id"));
                        registerBean.setImageUri(image.getString("url"));
                        // runnable runs inside the HTTP success callback, so the signup request
                        // starts from there.
                        runnable.run();
                    }

                    @Override
                    public boolean autoShowError() {
                        // Returning false keeps the request layer from showing its own error;
                        // onError below picks the message and the logs.
                        return false;
                    }

                    @Override
                    public void onError(@NonNull ErrorBean error) {
                        // The analytics event is chosen by type exactly as in the missing-file
                        // case, and the log records the server's code and error text for the
                        // /image call.
                        if(isRegisterForEmail()||isRegisterForBind()){
                            FlurryAgent.logEvent("NewRegister_Photofailed");
                        }else if(isRegisterForFBBind()||isRegisterForFB()){
                            FlurryAgent.logEvent("NewRegister_FBPhotofailed");
                        }
                        mView.dismissLoadingView();
                        mView.showErrorMsg(error.getMessage());
                        HashMap<String,String> map=new HashMap<>();
                        map.put("url", "/image");
                        map.put("code",error.getCode());
                        map.put("error",error.getErrorMsg());
                        LogManager.addLog("NewRegister_NetworkFailed",map);
                    }
                });
            }
        });
    }



    /**
     * Sends the email signup or binding request. It needs the image id and face count stored by
     * uploadPhoto or updateRegisterBeanImage, plus the profile fields collected by the setters.
     */
    public void registerForEmail() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", registerBean.getEmail());
        // The server receives the password after Utils.string2MD5ForPassword. The raw password is
        // what SignInTypeBean stores on success.
        params.addBodyParameter("password", Utils.string2MD5ForPassword(registerBean.getPassword()));
        params.addBodyParameter("photo_object[image_id]", registerBean.getImageID());
        params.addBodyParameter("photo_object[face_number]", "" + registerBean.getFaceNum());
        params.addBodyParameter("user[display_name]", registerBean.getName());
        params.addBodyParameter("user[birthday]", registerBean.getAge());
        params.addBodyParameter("user[gender]", registerBean.getGender());
        params.addBodyParameter("user[body_type]", registerBean.getBodyType());
        params.addBodyParameter("user[body_size]", registerBean.getBodyShape());
        // vpn_on reflects only the connection at this moment, while device[vpn_on] is also "1"
        // when setVpnOn was called. Example: no VPN now but setVpnOn called earlier gives vpn_on
        // "0" and device[vpn_on] "1".
        if (SystemUtils.isVpnConnected()) {
            params.addBodyParameter("vpn_on", "1");
        } else {
            params.addBodyParameter("vpn_on", "0");
        }
        if (SystemUtils.isVpnConnected()) {
            params.addBodyParameter("device[vpn_on]", "1");
        } else if(isVpnOn) {
            params.addBodyParameter("device[vpn_on]", "1");
        } else {
            params.addBodyParameter("device[vpn_on]", "0");
        }
        int signUtype;
        // Type 4 binds to an existing account through account_110, and every other email type
        // signs up through signup_110. The same choice picks the url recorded in the error log.
        if(mRegisterType==4){
            signUtype=HttpConstant.account_110;
            FlurryAgent.logEvent("NewAccountBinding_Request_Email");
        }else{
            signUtype=HttpConstant.signup_110;
            FlurryAgent.logEvent("NewRegister_Request_Email");
        }
        // The returned request is handed to showLoadingView below, so the loading state is tied to
        // this request.
        HttpCustomRequest request = HttpFactroy.HttpRequestFactroy(signUtype,
                params, new RequestCustomCallBack<String>(MelvaFenApplication.getInstance()) {
                    @Override
                    public void onSuccess(String string) {
                        if(mRegisterType==4){
                            FlurryAgent.logEvent("NewAccountBinding_Success_Email");
                        }else{
                            FlurryAgent.logEvent("New_Register_Email_Success");
                        }
                        // Steps on success: record the registration time, clear region
                        // preferences, store sign-in type, session and the session's card filter,
                        // then call uploadFilter. That call must follow
                        // CardsFilterPreferences.store, because uploadFilter reads the stored
                        // filter back before changing it.
                        PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), "register_time", System.currentTimeMillis());
                        RegionPreferences.clear();
                        mView.dismissLoadingView();
                        // Sign-in type 1 keeps the email and raw password; the Facebook path
                        // stores type 2 with no credentials.
                        SignInTypeBean bean = new SignInTypeBean(1,registerBean.getEmail(),registerBean.getPassword());
                        SignInTypePreferences.storeSignType(bean);
                        FlurryAgent.logEvent("Register_Success_Email");
                        FlurryAgent.logEvent("Register_Success");
                        SessionBean sessionBean= JSON.parseObject(string, SessionBean.class);
                        SessionPreferences.storeSession(MelvaFenApplication.getInstance(),sessionBean);
                        CardsFilterPreferences.store(MelvaFenApplication.getInstance(), sessionBean.getSession().getFilter());
                        addUserHeaderToCache();
                        uploadFilter();
                        // The per-user flag key is the user id followed by "is_reigster". For
                        // example, user id 42 gives the key "42is_reigster".
                        PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(),sessionBean.getSession().getUser().getUser_id()+ "is_reigster", true);
                        PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(),"need_relogin_for_devicetoken",false);
                    }

                    @Override
                    public boolean autoShowError() {
                        return false;
                    }

                    @Override
                    public void onError(@NonNull ErrorBean error) {
                        // Errors go to the base callback first; then the code and message are
                        // logged with the url that matches the endpoint chosen above.
                        super.onError(error);
                        HashMap<String,String> map=new HashMap<>();
                        if(mRegisterType==4){
                            map.put("url", "/v110/account");
                        }else{
                            map.put("url", "/v110/signup");
                        }
                        map.put("code",error.getCode());
                        map.put("error",error.getErrorMsg());
                        LogManager.addLog("NewRegister_NetworkFailed",map);
                        mView.dismissLoadingView();
                        // Code "405" passes the whole ErrorBean to the view, and every other code
                        // passes only its message.
                        if ("405".equals(error.getCode())) {
                            mView.showErrorMsg(error);
                        } else {
                            mView.showErrorMsg(error.getMessage());
                        }
                        // Code "602" also logs a network-failure event: a binding one for type 4
                        // and a register one otherwise.
                        if ("602".equals(error.getCode())) {
                            if(mRegisterType==4){
                                FlurryAgent.logEvent("NewAccountBinding_NetworkFailed");
                            }else{
                                FlurryAgent.logEvent("NewRegister_NetworkFailed");
                            }
                        }
                    }
                }, false);

        mView.showLoadingView(request);

    }

    /**
     * Sends the Facebook signup or binding request. It authenticates with the SDK's current access
     * token instead of an email and password, and it needs the image id set by
     * updateRegisterBeanImageForFacebook.
     */
    public void registerForFacebook() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("access_token", AccessToken.getCurrentAccessToken().getToken());
        params.addBodyParameter("photo_object[image_id]", registerBean.getImageID());
        params.addBodyParameter("photo_object[face_number]", "" + registerBean.getFaceNum());
        params.addBodyParameter("user[display_name]", registerBean.getName());
        params.addBodyParameter("user[birthday]", registerBean.getAge());
        // The email field is sent only when the Facebook profile supplied a non-empty email.
        if (!Utils.isEmpty(FacebookBean.getFacebookBean().getEmail()))
            params.addBodyParameter("user[email]", FacebookBean.getFacebookBean().getEmail());
        if(SystemUtils.isVpnConnected()){
            params.addBodyParameter("vpn_on","1");
        }else {
            params.addBodyParameter("vpn_on","0");
        }
        params.addBodyParameter("user[gender]", registerBean.getGender());
        params.addBodyParameter("user[body_type]", registerBean.getBodyType());
        params.addBodyParameter("user[body_size]", registerBean.getBodyShape());
        if (SystemUtils.isVpnConnected()) {
            params.addBodyParameter("device[vpn_on]", "1");
        } else if(isVpnOn){
            params.addBodyParameter("device[vpn_on]", "1");
        } else {
            params.addBodyParameter("device[vpn_on]", "0");
        }
        int signUpType;
        // Type 2 binds through fbaccount_110, and type 1 signs up through fbsignup_110; the error
        // log records the matching url.
        if(mRegisterType==2){
            signUpType=HttpConstant.fbaccount_110;
            FlurryAgent.logEvent("NewAccountBinding_Request_Facebook");
        }else{
            signUpType=HttpConstant.fbsignup_110;
            FlurryAgent.logEvent("NewRegister_Request_Facebook");
        }
        HttpCustomRequest request = HttpFactroy.HttpRequestFactroy(signUpType,
                params, new RequestCustomCallBack<String>(MelvaFenApplication.getInstance()) {
                    @Override
                    public void onSuccess(String string) {
                        if(mRegisterType==2){
                            FlurryAgent.logEvent("NewAccountBinding_Success_Facebook");
                        }else{
                            FlurryAgent.logEvent("New_Register_FB_Success");
                        }
                        PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), "register_time", System.currentTimeMillis());
                        // Facebook sign-in is stored as type 2 with null email and password,
                        // because later sign-in uses the Facebook token.
                        SignInTypeBean bean = new SignInTypeBean(2, null, null);
                        SignInTypePreferences.storeSignType(bean);
                        mView.dismissLoadingView();
                        FlurryAgent.logEvent("Register_Success_Facebook");
                        FlurryAgent.logEvent("Register_Success");
                        // As on the email path, the session filter must be stored before
                        // uploadFilter reads it. Unlike that path, region preferences are not
                        // cleared here.
                        SessionBean sessionBean= JSON.parseObject(string, SessionBean.class);
                        SessionPreferences.storeSession(MelvaFenApplication.getInstance(),sessionBean);
                        SessionPreferences.storeSession(MelvaFenApplication.getInstance(),sessionBean);
                        CardsFilterPreferences.store(MelvaFenApplication.getInstance(), sessionBean.getSession().getFilter());
                        addUserHeaderToCache();
                        uploadFilter();
                        PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(),sessionBean.getSession().getUser().getUser_id()+ "is_reigster", true);
                        PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(),"need_relogin_for_devicetoken",false);

                    }

                    @Override
                    public boolean autoShowError() {
                        return false;
                    }

                    @Override
                    public void onError(@NonNull ErrorBean error) {
                        // Unlike the email path, every error code, "405" included, shows only the
                        // message.
                        super.onError(error);
                        HashMap<String,String> map=new HashMap<>();
                        if(mRegisterType==2){
                            map.put("url", "v110/fbaccount");
                        }else{
                            map.put("url", "/v110/fbsignup");
                        }
                        map.put("code",error.getCode());
                        map.put("error",error.getErrorMsg());
                        LogManager.addLog("NewRegister_NetworkFailed",map);
                        mView.dismissLoadingView();
                        mView.showErrorMsg(error.getMessage());
                        if ("602".equals(error.getCode())) {
                            if(mRegisterType==2){
                                FlurryAgent.logEvent("NewAccountBinding_NetworkFailed");
                            }else{
                                FlurryAgent.logEvent("NewRegister_NetworkFailed");
                            }
                        }
                    }
                }, false);
        mView.showLoadingView(request);

    }


    /**
     * Has no body. Both success handlers call it between storing the session and uploading the
     * filter.
     */
    private void addUserHeaderToCache() {
    }

    @Override
    public boolean setGender(String gender) {
        registerBean.setGender(gender);
        if(!registerBean.getLookFor().equals("0")&&!gender.equals("0")){
            setGenderClickable(true);
        }else{
            setGenderClickable(false);
        }
        return true;
    }

    @Override
    public void setBitmap(Bitmap bitmap){ registerBean.setBitmap(bitmap); registerBean.setRawBitmap(bitmap); }

    @Override
    public Bitmap getBitmap(){ return registerBean.getBitmap(); }

    @Override
    public String getName(){ return registerBean.getName(); }

    @Override
    public String getAge() {
        String[] birthday=registerBean.getAge().split("-");
        int birthdayYear=Integer.valueOf(birthday[0]);
        int birthdayMonth=Integer.valueOf(birthday[1]);
        int birthdayDay=Integer.valueOf(birthday[2]);
        //当前月份是从0开始算起的，所以要减去一个月
        return DatePickerDialog.calculateAge(birthdayYear,birthdayMonth-1,birthdayDay)==0?
                "18": String.valueOf(DatePickerDialog.calculateAge(birthdayYear,birthdayMonth-1,birthdayDay));
    }

    @Override
    public boolean setEmail(String email) {
        registerBean.setEmail(email);
        if(!TextUtils.isEmpty(registerBean.getPassword())&&!TextUtils.isEmpty(email)){
            setEmailClickable(true);
        }else{
            setEmailClickable(false);
        }
        return true;
    }

    @Override
    public void setAvatarFile(File file) {
        registerBean.setPhoto_file(file);
    }

    @Override
    public void initDefaultGender(View view) {
    }

    @Override
    public boolean setPass(String password) {
        registerBean.setPassword(password);
        if(!TextUtils.isEmpty(registerBean.getEmail())&&!TextUtils.isEmpty(password)){
            setEmailClickable(true);
        }else{
            setEmailClickable(false);
        }
        return true;
    }

    @Override
    public boolean setLookingFor(String lookingFor) {
        registerBean.setLookFor(lookingFor);
        if(!registerBean.getGender().equals("0")&&!lookingFor.equals("0")){
            setGenderClickable(true);
        }else{
            setGenderClickable(false);
        }
        return true;
    }

    @Override
    public boolean setName(String name) {
        registerBean.setName(name);
        if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(registerBean.getAge())){
            setNameClickable(true);
        }else{
            setNameClickable(false);
        }
        return true;
    }

    @Override
    public boolean setAge(String age) {
        registerBean.setAge(age);
        if(!TextUtils.isEmpty(age)&&!TextUtils.isEmpty(registerBean.getName())){
            setNameClickable(true);
        }else{
            setNameClickable(false);
        }
        return true;
    }

    @Override
    public boolean mustGps() {
        if (SystemUtils.isVpnConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void checkSignUpPermission() {
        mView.showLoadingView();
        ScammerManager.checkSignUpPermission(new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String string) {
                register();
            }

            @Override
            public boolean autoShowError() {
                return false;
            }

            @Override
            public void onError(@NonNull ErrorBean error) {
                super.onError(error);
                // Codes 414 and 415 show the warning dialog and log a forbidden event: the binding
                // event for types 4 and 2, the register event for types 3 and 1. Any other code
                // shows its message, and every error ends by dismissing loading.
                if ("414".equals(error.getCode())
                        || "415".equals(error.getCode())) {
                    mView.showWarningDialog();
                    if( mRegisterType==4){
                        FlurryAgent.logEvent("NewAccountBinding_Forbidden");
                    }else if(mRegisterType==3){
                        FlurryAgent.logEvent("NewRegister_Forbidden");
                    }else if(mRegisterType==2){
                        FlurryAgent.logEvent("NewAccountBinding_Forbidden");
                    }else if(mRegisterType==1){
                        FlurryAgent.logEvent("NewRegister_Forbidden");
                    }
                } else {
                    mView.showErrorMsg(error.getMessage());
                }
                mView.dismissLoadingView();
            }
        });
    }

    @Override
    public void setRegisterType(int registerType) {
        mRegisterType=registerType;

    }

    @Override
    public boolean isRegisterForEmail() {
        if(mRegisterType==3){
            return true;
        }
        return false;
    }

    @Override
    public boolean isRegisterForFB() {
        if(mRegisterType==1){
            return true;
        }
        return false;
    }

    @Override
    public boolean isRegisterForBind() {
        if(mRegisterType==4){
            return true;
        }
        return false;
    }

    @Override
    public boolean isRegisterForFBBind() {
        if(mRegisterType==2){
            return true;
        }
        return false;
    }

    @Override
    public void setAvatarType(int type) {
        avatarType = type;
    }

    @Override
    public int getAvatarType() {
        return avatarType;
    }

    @Override
    public Bitmap getRawBitmap() {
        return registerBean.getRawBitmap();
    }

    @Override
    public void setRawBitmap(Bitmap rawBitmap) {
        registerBean.setRawBitmap(rawBitmap);
    }

    @Override
    public String getGender() {
        return registerBean.getGender();
    }

    @Override
    public void setVpnOn() {
        isVpnOn=true;
    }

    @Override
    public void updateRegisterBeanImageForFacebook(final RegisterActivity.UploadFacebookListener uploadFacebookListener) {
        if(file==null||file.length()<=0){
            try {
                ImageDownloader.downloadAsync(new ImageRequest.Builder(MelvaFenApplication.getInstance(), ImageRequest.getProfilePictureUri(FacebookBean.getFacebookBean()
                        .getFacebook_id(), 720, 720)).setCallback(new ImageRequest.Callback() {
                    @Override
                    public void onCompleted(ImageResponse response) {
                        // The branches are checked in order. A download error fails. An existing
                        // photo file, or a null bean, leaves the listener uncalled because the
                        // user's own photo wins. Otherwise the picture is used only when it has a
                        // bitmap and the profile's is_silhouette value is present and not "true".
                        if (response.getError() != null) {
                            FlurryAgent.logEvent("Facebook_Photo_NoResponse");
                            if (uploadFacebookListener != null) {
                                uploadFacebookListener.uploadFacebookFailed(MelvaFenApplication.getInstance().getString(R.string.Facebook_img_download_failed));
                            }
                        } else if (registerBean==null||registerBean.getPhoto_file() != null) {
                            // photo_file!=null则说明用户已经上传了照片，忽略掉facebook的图片
                        } else if (response.getBitmap() != null && FacebookBean.getFacebookBean().getIs_silhouette() != null && !"true".equals(FacebookBean.getFacebookBean().getIs_silhouette())) {
                            if(response.getBitmap()==null){
                                FlurryAgent.logEvent("Facebook_Photo_NoBitmap");
                                if (uploadFacebookListener != null) {
                                    uploadFacebookListener.uploadFacebookFailed(MelvaFenApplication.getInstance().getString(R.string.Facebook_img_download_failed));
                                }
                            }else if(response.getBitmap().getWidth() < 360 || response.getBitmap().getHeight() < 360){
                                FlurryAgent.logEvent("Facebook_Photo_PhotoSmall");
                                if (uploadFacebookListener != null) {
                                    uploadFacebookListener.uploadFacebookFailed(MelvaFenApplication.getInstance().getString(R.string.Image_too_small));
                                }
                            }else if(!BitmapUtil.saveBitmap2file(response.getBitmap(), SelectPhotoManager.getDefaultFile())) {
                                FlurryAgent.logEvent("Facebook_Photo_NoFile");
                                if (uploadFacebookListener != null) {
                                    uploadFacebookListener.uploadFacebookFailed(MelvaFenApplication.getInstance().getString(R.string.Facebook_img_download_failed));
                                }
                            }else{
                                // The success runnable reports uploadFacebookSuccess, which lets
                                // register continue to registerForFacebook. An upload failure logs
                                // its own event and reports the download-failed message.
                                updateRegisterBeanImage(SelectPhotoManager.getDefaultFile(), response.getBitmap(),
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                if (uploadFacebookListener != null) {
                                                    uploadFacebookListener.uploadFacebookSuccess();
                                                }
                                            }
                                        },new Runnable() {
                                            @Override
                                            public void run() {
                                                FlurryAgent.logEvent("Facebook_Photo_UploadError");
                                                if (uploadFacebookListener != null) {
                                                    uploadFacebookListener.uploadFacebookFailed(MelvaFenApplication.getInstance().getString(R.string.Facebook_img_download_failed));
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }).build());
            }catch (Exception e){
                // Any exception while building or starting the download is reported as a slow
                // network.
                e.printStackTrace();
                if (uploadFacebookListener != null) {
                    uploadFacebookListener.uploadFacebookFailed(MelvaFenApplication.getInstance().getString(R.string.network_slow));
                }
            }
        }else {
            // Reuses the file and bitmap cached by an earlier updateRegisterBeanImage call, for
            // example after a failed signup, instead of downloading again.
            updateRegisterBeanImage(file,bitmap,new Runnable() {
                @Override
                public void run() {
                    if (uploadFacebookListener != null) {
                        uploadFacebookListener.uploadFacebookSuccess();
                    }
                }
            },new Runnable() {
                @Override
                public void run() {
                    if (uploadFacebookListener != null) {
                        uploadFacebookListener.uploadFacebookFailed(MelvaFenApplication.getInstance().getString(R.string.network_slow));
                    }
                }
            });
        }
    }

    @Override
    public void updateRegisterBeanImage(final File file, final Bitmap bitmap, final Runnable success, final Runnable fail) {
        // File.length returns 0 for a missing file, so a missing file also takes this early
        // failure.
        if (file == null || file.length() <= 0 || bitmap == null || registerBean == null) {
            if (fail != null) {
                fail.run();
            }
            return;
        }
        this.file=file;
        this.bitmap=bitmap;
        Utils.asyncGetFaceNum(bitmap, new Utils.OnDetectBitmapCallBack() {
            @Override
            public void detectFaceNum(int faceNum) {
                RegisterPresenter.this.faceNum=faceNum;
                registerBean.setFaceNum(RegisterPresenter.this.faceNum);
                // The image id is cleared before the upload starts. If the upload fails, no old id
                // remains, and the next register call uploads again.
                registerBean.setImageID(null);
                registerBean.setPhoto_file(file);
                registerBean.setBitmap(bitmap);
                RequestParams params = new RequestParams();
                params.addBodyParameter("image", file, "image/jpeg");
                params.addBodyParameter("face_number",
                        "" + faceNum);
                HttpFactroy.HttpRequestFactroy(
                        HttpConstant.image, params,
                        new RequestCustomCallBack<String>() {
                            @Override
                            public boolean autoShowError() {
                                return false;
                            }

                            @Override
                            public void onError(@NonNull ErrorBean error) {
                                super.onError(error);
                                if (fail != null) {
                                    fail.run();
                                }
                            }

                            @Override
                            public void onSuccess(String string) {
                                // With a null bean, neither success nor fail runs.
                                if (registerBean==null) {
                                    return;
                                }
                                // An empty body, or a body that parses to null, counts as failure,
                                // the same as a response without an "image" object below.
                                if (TextUtils.isEmpty(string) || JSONObject.parseObject(string) == null) {
                                    if (fail != null) {
                                        fail.run();
                                    }
                                    return;
                                }
                                JSONObject object = JSONObject
                                        .parseObject(string).getJSONObject(
                                                "image");
                                if (object == null) {
                                    if (fail != null) {
                                        fail.run();
                                    }
                                    return;
                                }
                                // The id and url are stored before success runs, so the follow-up
                                // registerForFacebook sends the new image id.
                                registerBean.setImageID(object
                                        .getString("image_id"));
                                registerBean.setImageUri(object
                                        .getString("url"));
                                if (success != null) {
                                    success.run();
                                }
                            }

                        });

            }

        });
    }

    /**
     * Starts from the stored card filter, or FilterManager's filter when none is stored. It sets
     * match_gender from the look-for value, which must be a numeric string for Integer.valueOf.
     * Then it stores the filter and uploads it.
     */
    private void uploadFilter() {
        FilterBean bean = CardsFilterPreferences.fetch(mContext);
        if (bean == null) {
            bean = FilterManager.getFilterBean();
        }
        bean.setMatch_gender(Integer.valueOf(registerBean.getLookFor()));
        CardsFilterPreferences.store(mContext, bean);
        FilterManager.uploadFilterBean(new Runnable() {
            @Override
            public void run() {
                // registerComplete is reached only after the signup request and this filter upload
                // have both succeeded. A failed filter upload shows a slow-network message and
                // does not report completion.
                mView.registerComplete();
            }
        }, new Runnable() {
            @Override
            public void run() {
                mView.dismissLoadingView();
                mView.showErrorMsg(MelvaFenApplication
                        .getInstance().getString(
                                R.string.network_slow));
            }
        });
    }

    @Override
    public void setGenderClickable(boolean clickable){ genderClickable=clickable; }

    @Override
    public void setNameClickable(boolean clickable){ nameClickable=clickable; }

    @Override
    public void setEmailClickable(boolean clickable){ emailClickable=clickable; }

    @Override
    public boolean getGenderClickable(){ return genderClickable; }

    @Override
    public boolean getNameClickable(){ return nameClickable; }

    @Override
    public boolean getEmailClickable(){ return emailClickable; }

}
