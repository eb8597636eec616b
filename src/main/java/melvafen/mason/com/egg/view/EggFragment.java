/*
 * Runs the shake-to-open egg screen: a hard shake or the shake button plays an animation and a
 * vibration, asks the activity-scoped EggViewModel to load an egg, and on success replaces this
 * fragment with EggOpenFragment in the parent's container. onShow and onHide, driven by onResume,
 * onPause and onHiddenChanged, start and stop the accelerometer listener and a repeating
 * hand-wobble timer. A counter in preferences, kept per user and per day, is read in onShow and
 * raised each time an egg opens, so only ComponentEgg.EGGROUND opens are allowed per day. The view
 * model's loadComple status is the state shared by the animation-end handler and the hand timer.
 */
package melvafen.mason.com.egg.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.arch.lifecycle.ViewModelProviders;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.billy.cc.core.component.CC;

import java.util.Timer;
import java.util.TimerTask;

import melvafen.mason.com.base.core.LibBaseFragment;
import melvafen.mason.com.base.core.LoadStatus;
import melvafen.mason.com.base.util.BaseDateUtil;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.base.util.BasePreferenceUtils;
import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.base.util.EndAnimatorListener;
import melvafen.mason.com.base.util.Utils;
import melvafen.mason.com.egg.ComponentEgg;
import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.databinding.FragEggBinding;
import melvafen.mason.com.egg.dialog.EggTipDialog;
import melvafen.mason.com.egg.listener.EggFragmentClickListener;
import melvafen.mason.com.egg.viewmodel.EggViewModel;
import melvafen.mason.com.egg.viewmodel.EggViewModelFactory;

public class EggFragment extends LibBaseFragment implements SensorEventListener {
    private FragEggBinding fragEggBinding;
    private EggFragmentClickListener eggFragmentClickListener;
    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;
    private Vibrator mVibrator;
    /**
     * Static, so it survives this instance; onResume plays the send animation once when it is true
     * and then clears it.
     */
    public static boolean sentEgg = false;
    EggViewModel eggViewModel;
    /**
     * Set false by onShow when today's count is used up or the voice tip is showing; onShake does
     * nothing while it is false.
     */
    boolean canShakeEgg=true;
    /**
     * onHide cancels the timer and nulls the timer and its task, because a cancelled
     * java.util.Timer cannot schedule again and a TimerTask cannot be scheduled twice.
     */
    Timer handTimer;
    TimerTask handTimerTask;
    /**
     * Set by onShow and onHide, unlike hiddenByHost; the hand timer's main-thread runnable reads
     * it to skip ticks that arrive after onHide.
     */
    boolean hidden=true;
    /**
     * The last state onHiddenChanged reported, also when the host forwards its own hiding.
     */
    boolean hiddenByHost;
    public static EggFragment newInstance(){
        // Utils is set up with the application before any instance exists.
        Utils.init(CC.getApplication());
        return new EggFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragEggBinding = FragEggBinding.inflate(inflater, container, false);
        EggViewModelFactory instance = EggViewModelFactory.getInstance(CC.getApplication());
        if (getActivity() == null) {
            // Without an activity the bare root is returned, and eggViewModel, the listener and
            // the binding variables stay unset.
            return fragEggBinding.getRoot();
        }
        // Scoped to the activity, so every fragment that asks the same activity gets this same
        // view model instance.
        eggViewModel = ViewModelProviders.of(getActivity(), instance).get(EggViewModel.class);
         fragEggBinding.setListener(getEggFragmentClickListener());
         fragEggBinding.setViewmodel(eggViewModel);
        return fragEggBinding.getRoot();
    }

    /**
     * Undoes what the send animation and startAdd leave on eggIv (scale, position, zero alpha,
     * invisibility), so the egg can be shown again.
     */
    public void showSendEgg(){
            fragEggBinding.eggIv.setScaleY(1f);
            fragEggBinding.eggIv.setScaleX(1f);
            fragEggBinding.eggIv.setTranslationY(0);
            fragEggBinding.eggIv.setAlpha(1f);
            fragEggBinding.eggIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }
        // The flag defaults to false, so the tip dialog appears on the first resume only and the
        // flag is then set to true.
        boolean isFirstOpenElfin = BasePreferenceUtils.getPrefBoolean(CC.getApplication(), "showEggTip", false);
        if (!isFirstOpenElfin) {
            EggTipDialog dialog = new EggTipDialog(getActivity());
            dialog.show();
            BasePreferenceUtils.setPrefBoolean(CC.getApplication(), "showEggTip", true);
        }
        Log.d(TAG, "onResume: ");
        if(sentEgg){
            fragEggBinding.eggIv.clearAnimation();
            // Two stages: after 200 ms the egg shrinks to half size and moves to egg_send_ty1 over
            // 500 ms; then, after another 200 ms, it shrinks to 0.2, fades to 0 and moves to
            // egg_send_ty2 over 300 ms before being made invisible.
            fragEggBinding.eggIv.animate().scaleX(0.5f).scaleY(0.5f).translationY(getResources().getDimensionPixelOffset(R.dimen.egg_send_ty1)).setStartDelay(200).setDuration(500).setListener(new EndAnimatorListener(){

                @Override
                public void onAnimationEnd(Animator animation) {

                    fragEggBinding.eggIv.clearAnimation();
                    fragEggBinding.eggIv.animate().scaleY(0.2f).scaleX(0.2f).alpha(0f).setStartDelay(200)
                            .setListener(new EndAnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    fragEggBinding.eggIv.setVisibility(View.INVISIBLE);
                                }
                            }).translationY(getResources().getDimensionPixelOffset(R.dimen.egg_send_ty2)).setDuration(300).start();
                }
            }).start();
            // Cleared right away, so later resumes skip the animation until the flag is set again.
            sentEgg=false;
        }else{
            fragEggBinding.eggIv.setVisibility(View.INVISIBLE);
        }
        // onShow runs from both onResume (unless the host has hidden this screen) and
        // onHiddenChanged(false), so it can run twice without an onHide in between.
        if(!hiddenByHost){
            onShow();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // onPause always hides, while onResume shows only when the host has not hidden this
        // fragment, which keeps the sensor and timer off behind other screens.
        onHide();
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged: "+hidden);
        // Recorded before acting, so the next onResume knows whether to call onShow.
        hiddenByHost=hidden;
        if(hidden){
            onHide();
        }else{
            onShow();
        }
    }

    @Override
    protected void initView() {
        if (getActivity() == null) {
            return;
        }
         // mVibrator is set only here and only with an activity attached; onShake uses it on every
         // shake.
         mVibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
        fragEggBinding.eggLottieview.setImageAssetsFolder("shake_images/");
    }

    @Override
    public int getContentViewRes() {
        return R.layout.frag_egg;
    }

    /**
     * Schedules a wobble of the hand icon 1000 ms after the call and every 2000 ms after that;
     * each tick hops to the main thread, because views must not be touched from the Timer thread.
     */
    private void handAnim(){
        if(handTimer==null){
            handTimer=new Timer();
        }
        if(handTimerTask==null){
            handTimerTask=new TimerTask() {
                @Override
                public void run() {
                    BaseSystemUtils.executeMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if(eggViewModel==null||hidden){
                                return;
                            }
                            // The hand wobbles only while the view model is idle (INIT), so it
                            // stays still while an egg is loading or being opened.
                            if(eggViewModel.loadComple.getValue()!=LoadStatus.INIT){
                                return;
                            }
                            fragEggBinding.ivHand.clearAnimation();
                            // The pivot comes from the current size, so the rotation runs about
                            // the icon's centre; the ObjectAnimator swings it 0, -15, 0, 15, 0
                            // degrees over 500 ms.
                            int pivotX = fragEggBinding.ivHand.getWidth() / 2;
                            int pivotY = fragEggBinding.ivHand.getHeight() / 2;
                            fragEggBinding.ivHand.clearAnimation();
                            fragEggBinding.ivHand.setPivotX(pivotX);
                            fragEggBinding.ivHand.setPivotY(pivotY);
                            ObjectAnimator xAnimation = ObjectAnimator.ofFloat(fragEggBinding.ivHand, "rotation", 0F, -15F, 0F, 15F, 0F);
                            xAnimation.setDuration(500);
                            xAnimation.start();

                        }
                    },0);
                }
            };
        }
        // Because onShow can run twice without onHide, this can schedule a task that is already
        // scheduled; the catch absorbs the IllegalStateException that Timer.schedule throws in
        // that case.
        try{
            handTimer.schedule(handTimerTask,1000,2000);
        }catch (Exception e){}
    }
    public void onShow() {
        // eggaddtip defaults to true, so the add badge shows until startAdd writes false.
        boolean isFirstOpenElfin = BasePreferenceUtils.getAppPrefBoolean(CC.getApplication(), "eggaddtip", true);
        if (isFirstOpenElfin) {
            fragEggBinding.addUnread.setVisibility(View.VISIBLE);
        } else {
            fragEggBinding.addUnread.setVisibility(View.GONE);
        }
        // With the daily count used up, the hand and hint are hidden, shaking is blocked, and a
        // button that starts the common component's StartCards action is shown instead.
        if(!checkDayTime()){
            canShakeEgg=false;
            BaseFlurryAgent.logEvent("F1100_Eggs_ChancesRunOut");
            fragEggBinding.ivHand.setVisibility(View.GONE);
            fragEggBinding.textView2.setVisibility(View.GONE);
            fragEggBinding.noTimeTip.setVisibility(View.VISIBLE);
            fragEggBinding.tocradBtn.setVisibility(View.VISIBLE);
            fragEggBinding.tocradBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseFlurryAgent.logEvent("F1101_Eggs_PlayCards");
                    CC.obtainBuilder("common").setActionName("StartCards").build().call();
                }
            });
        }else{
            fragEggBinding.noTimeTip.setVisibility(View.GONE);
            fragEggBinding.tocradBtn.setVisibility(View.GONE);
            // The key is built per user; a stored status of 1 replaces the shake hint with the
            // voice-egg tip and blocks shaking, and any other value, 0 by default, restores the
            // normal shake view.
            boolean isFisrtPlay = BasePreferenceUtils.getPrefInt(CC.getApplication(), ComponentEgg.USERID + "_voice_tip_status", 0) == 1;
            if (isFisrtPlay){
                fragEggBinding.ivHand.setVisibility(View.GONE);
                fragEggBinding.eggLottieview.setVisibility(View.GONE);
                fragEggBinding.textView2.setVisibility(View.GONE);
                canShakeEgg=false;
                fragEggBinding.voiceEggTipArrow.setVisibility(View.VISIBLE);
                fragEggBinding.voiceEggTipBg.setVisibility(View.VISIBLE);
                fragEggBinding.voiceEggTipText.setVisibility(View.VISIBLE);
            }else{
                canShakeEgg=true;
                fragEggBinding.voiceEggTipArrow.setVisibility(View.GONE);
                fragEggBinding.voiceEggTipBg.setVisibility(View.GONE);
                fragEggBinding.voiceEggTipText.setVisibility(View.GONE);
                fragEggBinding.eggLottieview.setClickable(true);
                fragEggBinding.eggLottieview.setVisibility(View.VISIBLE);
                fragEggBinding.ivHand.setVisibility(View.VISIBLE);
                fragEggBinding.textView2.setVisibility(View.VISIBLE);
            }
        }

        Log.d(TAG, "onShow: " );
        // Cleared before handAnim, so the first tick is not skipped as hidden.
        hidden=false;
        handAnim();
        BaseFlurryAgent.logEvent("F1060");
        if (getActivity() == null) {
            return;
        }
         // If no activity is attached, the early return skips sensor registration, though the hand
         // timer has already started.
         mSensorManager = (SensorManager) getActivity().getSystemService(Service.SENSOR_SERVICE);
        if (mSensorManager != null) {
             mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mAccelerometerSensor != null) {
                mSensorManager.registerListener(this, mAccelerometerSensor,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }
    }
    /**
     * Nulls the timer and task after cancelling them, so the next handAnim builds fresh ones;
     * onShow registers the sensor listener again.
     */
    public void onHide(){
        hidden=true;
        if(handTimer!=null){
            try{
            handTimer.cancel();
            }catch (Exception e){}
            handTimer=null;
            handTimerTask=null;
        }

        Log.d(TAG, "onHide: " );
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * Guarded twice: by canShakeEgg and by the view model's shake flag, which stays set until
     * stopShake, so a shake during a running animation is ignored.
     */
    private void    onShake(){
        if(!canShakeEgg){
            return;
        }
        if (eggViewModel.isShake()) {
            return;
        }
        eggViewModel.startShake();
        // Listeners are cleared first, so repeated shakes never stack several end handlers on the
        // animation view.
        fragEggBinding.eggLottieview.removeAllAnimatorListeners();
        fragEggBinding.eggLottieview.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Every run of the shake animation ends here and branches on the load status; for
                // example a first shake ends with INIT, starts loadEgg and replays after 500 ms;
                // further runs repeat while LOADING, and the first run to end with LOAD_SUCCESS
                // opens the egg.
                LoadStatus value = eggViewModel.loadComple.getValue();
                if (value == null) {
                    return;
                }
                switch (value) {
                    case LOADING://加载中 动画循环播放
                        fragEggBinding.eggLottieview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragEggBinding.eggLottieview.setFrame(0);
                                fragEggBinding.eggLottieview.playAnimation();
                            }
                        }, 500);
                        break;
                    case LOAD_FAIL:// 加载失败  停止动画
                        eggViewModel.stopShake();
                        // Status goes back to INIT after a failure or success, so the next shake
                        // starts a new load and the hand timer resumes its wobble.
                        eggViewModel.loadComple.setValue(LoadStatus.INIT);
                        break;
                    case LOAD_SUCCESS://加载成功打开
                        startOpen();
                        eggViewModel.loadComple.setValue(LoadStatus.INIT);
                        break;
                    case INIT:
                        eggViewModel.loadEgg();//请求数据，并且同时在加载中设置动画
                        fragEggBinding.eggLottieview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragEggBinding.eggLottieview.setFrame(0);
                                fragEggBinding.eggLottieview.playAnimation();
                            }
                        }, 500);
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fragEggBinding.eggLottieview.playAnimation();
        // Vibrates for 300 ms as the shake animation starts.
        mVibrator.vibrate(300);

    }
    /**
     * The view model's shake flag is cleared before the swap, so shaking is possible again when
     * this screen comes back.
     */
    private void startOpen(){
        eggViewModel.stopShake();
        if(getParentFragment()!=null){
            getParentFragment().getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out, R.anim.fragment_alpha_in, R.anim.fragment_alpha_out)
                    .replace(R.id.frag_content, EggOpenFragment.newInstance()).commitAllowingStateLoss();
            // The day's count is raised only when there is a parent to swap into, so an open that
            // is not shown does not use up a chance.
            addDayTime();
        }
    }

    private void addDayTime(){
        // The time comes from the common component's Servicetime action, with the device clock as
        // the default when no time item is returned.
        Long time = (Long) CC.obtainBuilder("common").setActionName("Servicetime")
                .build().call().getDataItem("time", System.currentTimeMillis());
     // When the reported hour is below 4, four hours are subtracted before taking the date, so the
     // day runs from 04:00; for example 02:30 on one day counts toward the day before.
     String times_key=   BaseDateUtil.getYMD(Integer.parseInt(BaseDateUtil.getOnlyHour(time))<4?time-4*3600*1000:time);
        int egg_count = BasePreferenceUtils.getPrefInt(CC.getApplication(),times_key+ ComponentEgg.USERID, 0);
        BasePreferenceUtils.setPrefInt(CC.getApplication(),times_key + ComponentEgg.USERID,egg_count+1);
    }
    /**
     * Must build the same date-plus-USERID key as addDayTime, or the limit would read a different
     * counter; with EGGROUND at 3, counts 0, 1 and 2 allow a shake and 3 blocks it.
     */
    private boolean checkDayTime(){
        Long time = (Long) CC.obtainBuilder("common").setActionName("Servicetime")
                .build().call().getDataItem("time", System.currentTimeMillis());
        String times_key=   BaseDateUtil.getYMD(Integer.parseInt(BaseDateUtil.getOnlyHour(time))<4?time-4*3600*1000:time);
        int egg_count = BasePreferenceUtils.getPrefInt(CC.getApplication(),times_key+ ComponentEgg.USERID, 0);
        return egg_count<ComponentEgg.EGGROUND;
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];
            // A shake is any reading above 17 in either direction on any single axis; readings
            // arrive at SENSOR_DELAY_UI, so one hard shake can fire several times, which onShake's
            // guards absorb.
            if (Math.abs(x) > 17 || Math.abs(y) > 17 || Math.abs(z) > 17) {
                if (!eggViewModel.isShake()) {
                    onShake();
                    }
                }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Created once and cached, so the binding and later callers get the same instance.
     */
    public EggFragmentClickListener getEggFragmentClickListener() {
        if(eggFragmentClickListener==null){
            eggFragmentClickListener=new EggFragmentClickListener() {
                @Override
                public void doShake() {
                    onShake();
                }

                @Override
                public void startHistory() {
                    BaseFlurryAgent.logEvent("F1061");
                    EggHistoryActivity.start(EggFragment.this);
                }

                @Override
                public void startAdd() {
                    // Clears the flag that onShow reads, so the add badge is hidden from the next
                    // onShow on.
                    BasePreferenceUtils.setAppPrefBoolean(CC.getApplication(), "eggaddtip", false);
                    BaseFlurryAgent.logEvent("F1062");

                    // The egg image is left invisible and transparent around starting
                    // EggSendActivity; showSendEgg is what restores it.
                    fragEggBinding.eggIv.setVisibility(View.INVISIBLE);
                    fragEggBinding.eggIv.setAlpha(0f);
                    EggSendActivity.start(EggFragment.this, fragEggBinding.eggIv);
                    fragEggBinding.eggIv.setAlpha(0f);
                }

                @Override
                public void startCards() {
                }

            };
        }
        return eggFragmentClickListener;
    }

}
