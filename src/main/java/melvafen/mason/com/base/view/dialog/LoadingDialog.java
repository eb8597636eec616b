/*
 * Loading dialog that plays a Lottie animation from its layout and cannot be cancelled by touches
 * outside it. Every constructor calls initView, which sets the layout and finds the animation view
 * that show later starts.
 */
package melvafen.mason.com.base.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;

import melvafen.mason.com.base.R;

public class LoadingDialog extends Dialog {

    LottieAnimationView lottie_view;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogDialog);
        initView();
    }

    public LoadingDialog(Context context, String theme) {
        super(context, R.style.loadingDialogDialog);
        initView();
    }

    public LoadingDialog(Context context, int themeId) {
        super(context, themeId);
        initView();
    }

    private void playHeartbeatAnimation() {

    }

    @Override
    public void show() {
        try {
            super.show();
            playHeartbeatAnimation();
            // 10000 repeats keeps the animation looping through any normal wait; exceptions from
            // showing or animating are caught and dropped.
            lottie_view.setRepeatCount(10000);
            lottie_view.playAnimation();
        } catch (Exception e) {
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        lottie_view = findViewById(R.id.lottie_view);
        // Images used by the animation are read from this folder in the app assets.
        lottie_view.setImageAssetsFolder("loading_img/");
    }
}
