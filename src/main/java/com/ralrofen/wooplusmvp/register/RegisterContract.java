/*
 * Defines the registration contract between a screen and its presenter. View lists what the
 * presenter can ask the screen to show, and Presenter holds the registration data, the photo state
 * and the flow checks that screens read and write.
 */
package com.ralrofen.wooplusmvp.register;

import android.graphics.Bitmap;

import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.http.HttpCustomRequest;
import com.ralrofen.wooplusmvp.mvpbase.BasePresenter;
import com.ralrofen.wooplusmvp.mvpbase.BaseView;

import java.io.File;

public interface RegisterContract {
    interface View extends BaseView<Presenter> {
        void showWarningDialog();

        void doNext();

        void showErrorMsg(String msg);

        void showLoadingView(HttpCustomRequest request);

        void showErrorMsg(ErrorBean errorBean);

        void dismissLoadingView();

        void registerComplete();

        void uploadPhotoFail();

        void showLoadingView();
    }

    interface Presenter extends BasePresenter {
        void register();

        void checkSignUpPermission();

        boolean getNameClickable();

        boolean getGenderClickable();

        void setNameClickable(boolean nameClickable);

        void setVpnOn();

        void setGenderClickable(boolean genderClickable);

        boolean setName(String name);

        boolean setGender(String gender);

        boolean setAge(String age);

        boolean setEmail(String email);

        boolean setLookingFor(String lookingFor);

        String getName();

        String getGender();

        String getAge();

        void setAvatarFile(File file);

        Bitmap getBitmap();

        /**
         * The clip fragment crops from this bitmap and stores each new photo through both
         * setBitmap and setRawBitmap.
         */
        Bitmap getRawBitmap();


        boolean setPass(String password);

        boolean isRegisterForFB();

        /**
         * Either runnable may be null; the clip fragment passes null for both on the email path.
         */
        void updateRegisterBeanImage(File file, Bitmap bitmap, Runnable successRun, Runnable failRun);

        boolean isRegisterForBind();

        boolean isRegisterForEmail();

        boolean isRegisterForFBBind();

        /**
         * In the clip fragment, 0 marks a chosen photo and 1 a taken one, and back reopens the
         * matching picker.
         */
        int getAvatarType();

        void setAvatarType(int type);

        void setBitmap(Bitmap bitmap);

        boolean getEmailClickable();

        void setEmailClickable(boolean emailClickable);

        void setRegisterType(int type);

        void setRawBitmap(Bitmap bitmap);


        /**
         * When this is true and GPS is off, the clip fragment moves to the next step instead of
         * registering.
         */
        boolean mustGps();

        void initDefaultGender(android.view.View v);

        void updateRegisterBeanImageForFacebook(RegisterActivity.UploadFacebookListener uploadFacebookListener);
    }
}
