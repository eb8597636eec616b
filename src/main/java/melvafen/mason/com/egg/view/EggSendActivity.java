/*
 * Runs a screen for recording a short voice answer to a chosen question and sending it as an egg,
 * driven by a single recordStatus state machine. onCreate builds the binding, the view model, the
 * question pager and the record button, then waits for the view model's select signal to switch
 * from paging through questions to the recording panel. The record button moves the state from
 * INIT through the 3-second and 15-second phases to COMPLETE, with stopRecord and completeRecord
 * deciding what the result shows. Back presses and the click listener go through onBackPressed and
 * animQuestionBack to return to question selection. Sending plays a closing animation, tells the
 * launching EggFragment held in a static field, then finishes.
 */
package melvafen.mason.com.egg.view;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import melvafen.mason.com.base.core.BaseLibBaseActivity;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.base.util.BtnTouchListener;
import melvafen.mason.com.base.util.EndAnimatorListener;
import melvafen.mason.com.base.view.DialogManager;
import melvafen.mason.com.base.view.SongTextView;
import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.databinding.ActEggsendBinding;
import melvafen.mason.com.egg.listener.EggSendClickListener;
import melvafen.mason.com.egg.view.adapter.EggSendQuestionAdapter;
import melvafen.mason.com.egg.viewmodel.EggSendViewModel;
import melvafen.mason.com.egg.viewmodel.EggViewModelFactory;

/**
 * PermissionsDispatcher generates EggSendActivityPermissionsDispatcher from this annotation, and
 * that class checks RECORD_AUDIO before it calls startRecord.
 */
@RuntimePermissions
public class EggSendActivity extends BaseLibBaseActivity {
    private static final String TAG = "EggSendActivity";
    /**
     * Created in setupBinding, which onCreate runs before any other setup that reads this binding.
     */
    ActEggsendBinding actEggsendBinding;
    /**
     * Obtained through ViewModelProviders in setupBinding, so it belongs to this activity's
     * ViewModelStore rather than to a single view.
     */
    EggSendViewModel eggSendViewModel;
    /**
     * Index of the pager page last reported by onPageSelected; the select observer reads it to
     * choose the question, and it starts at 0 to match the pager's first page.
     */
    int pageNum = 0;
    /**
     * Feeds question pages to the ViewPager and is also handed to ScaleTransformer.
     */
    EggSendQuestionAdapter eggSendQuestionAdapter;
    /**
     * Created lazily by getEggSendClickListener and then reused, so the binding and later callers
     * share one instance.
     */
    EggSendClickListener eggSendClickListener;
    /**
     * Static, so it outlives this activity; start() sets it when the launcher is an EggFragment,
     * and send() uses it to call that fragment back.
     */
    static EggFragment eggFragment;
    /**
     * Set on the first send() and never cleared in this class, so later taps during the close
     * animation do nothing.
     */
    boolean eggSending = false;

    /**
     * Values for recordStatus: SELECT while browsing questions, INIT once a question is shown,
     * IN_3 and IN_15 during the two timed phases of a hold, and COMPLETE once a usable recording
     * exists.
     */
    public static final int RECORD_STATUS_INIT_RECORD = 0;
    public static final int RECORD_STATUS_RECORDING_IN_3 = 1;
    public static final int RECORD_STATUS_RECORDING_IN_15 = 2;
    public static final int RECORD_STATUS_RECORDING_COMPLETE = 3;
    public static final int RECORD_STATUS_SELECT = -1;
    // 0,init 1,recoding 2,in15'' 3,recorded -1,select
    int recordStatus = RECORD_STATUS_SELECT;

    /**
     * The order matters here: the binding must exist before the pager and record view are set up,
     * and the view model must exist before loadQuestion and the observers.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseFlurryAgent.logEvent("F1083");
        setupBinding();
        setUpViewPager();
        setupRecordView();
        eggSendViewModel.loadQuestion();
        // Any emission triggers this, whatever its Boolean value, and picks the question on the
        // page the pager last reported.
        eggSendViewModel.getClickSelect().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                eggSendViewModel.selectQusetion(pageNum);
                ((TextView) findViewById(R.id.title)).setText(R.string.Record_Voice);
                startQusetionView();
            }
        });
        // Keeps the waveform animation and the play/stop icon in step with the view model's
        // playback flag.
        eggSendViewModel.getIsPlay().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean play) {
                // A null value leaves the current UI as it is.
                if (play == null) return;
                if (play) {
                    // A repeat count of 1000 makes the one-shot animation loop for the length of
                    // playback; pausing it in the else branch stops it early.
                    actEggsendBinding.voiceLottieview.setRepeatCount(1000);
                    actEggsendBinding.voiceLottieview.playAnimation();
                    actEggsendBinding.play.setImageResource(R.drawable.voice_stop);
                } else {
                    actEggsendBinding.voiceLottieview.pauseAnimation();
                    actEggsendBinding.play.setImageResource(R.drawable.eggsent_play);
                }
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.make_an_egg);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The closing animation loads its images from this assets folder, so that folder has to
        // exist for send() to play it.
        actEggsendBinding.eggCloseLottieview.setImageAssetsFolder("lottie_egg_close/");
        // This shared-element name lets finishAfterTransition in send() animate eggIv back to a
        // matching view in the launching screen.
        ViewCompat.setTransitionName(actEggsendBinding.eggIv, "image");
    }

    /**
     * Switches from the question pager to the recording panel and reveals it in a chain: the
     * question fades in for 200 ms, then its back control for 100 ms, then the voice views and
     * record button slide up with start delays of 0, 50 and 100 ms.
     */
    private void startQusetionView() {
        // Moving to INIT here is what makes onBackPressed return to the pager instead of closing
        // the activity.
        recordStatus = RECORD_STATUS_INIT_RECORD;
        actEggsendBinding.circlePageIndicator.setVisibility(View.GONE);
        actEggsendBinding.tip.setVisibility(View.GONE);
        actEggsendBinding.viewpager.setVisibility(View.GONE);
        actEggsendBinding.questionCl.setVisibility(View.VISIBLE);

        actEggsendBinding.qusetion.setVisibility(View.VISIBLE);
        actEggsendBinding.qusetionBack.setVisibility(View.VISIBLE);
        actEggsendBinding.record.setVisibility(View.VISIBLE);

        actEggsendBinding.voiceLottieview.setVisibility(View.INVISIBLE);
        actEggsendBinding.voiceGary.setVisibility(View.VISIBLE);

        // voice15Second becomes visible but is not animated; it keeps the alpha and x offset from
        // its last reset until the 3-second phase completes in startRecord.
        actEggsendBinding.voice15Second.setVisibility(View.VISIBLE);
        actEggsendBinding.voice3Second.setVisibility(View.VISIBLE);

        // The listener set on this ViewPropertyAnimator stays attached to later qusetion
        // animations, which is why send() clears it with setListener(null).
        actEggsendBinding.qusetion.animate().alpha(1).setDuration(200).setListener(new EndAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                actEggsendBinding.qusetion.clearAnimation();
                actEggsendBinding.qusetionBack.animate().alpha(1).setDuration(100).setListener(new EndAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        actEggsendBinding.qusetionBack.clearAnimation();
                        // These target values undo the alpha 0 and egg_send_voice_ty offsets
                        // applied in animQuestionBack.
                        actEggsendBinding.voiceLottieview.animate().alpha(1).translationY(0).setDuration(100).setStartDelay(0).start();
                        actEggsendBinding.voiceGary.animate().alpha(1).translationY(0).setDuration(100).setStartDelay(0).start();
                        actEggsendBinding.voice3Second.animate().alpha(1).translationY(0).setDuration(200).setStartDelay(50).start();
                        actEggsendBinding.record.animate().alpha(1).translationY(0).setDuration(300).setStartDelay(100).start();
                    }
                }).start();
            }
        }).start();

    }

    /**
     * Inflates without a parent, binds the listener and view model into the layout, and only then
     * makes the root the content view.
     */
    private void setupBinding() {
        actEggsendBinding = ActEggsendBinding.bind(
                LayoutInflater.from(this).inflate(R.layout.act_eggsend, null, false));
        actEggsendBinding.setListener(getEggSendClickListener());
        // Goes through EggViewModelFactory so the view model gets the application instance.
        eggSendViewModel = obtainChatViewModel(this);
        actEggsendBinding.setViewmodel(eggSendViewModel);
        setContentView(actEggsendBinding.getRoot());
    }

    private void setUpViewPager() {
        // Builds the adapter from the support fragment manager and a constant 4f argument.
        eggSendQuestionAdapter = new EggSendQuestionAdapter(
                getSupportFragmentManager(), 4f);
        actEggsendBinding.viewpager.setAdapter(eggSendQuestionAdapter);
        ScaleTransformer scaleTransformer = new ScaleTransformer(actEggsendBinding.viewpager, eggSendQuestionAdapter);
        // Passing false for reverseDrawingOrder keeps pages drawn in normal order while
        // ScaleTransformer runs.
        actEggsendBinding.viewpager.setPageTransformer(false, scaleTransformer);
        actEggsendBinding.circlePageIndicator.setViewPager(actEggsendBinding.viewpager);
        actEggsendBinding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the settled page is recorded; scroll offsets and state changes are ignored.
                pageNum = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Recording lasts as long as the record button is held: a press asks for permission and
     * starts, and a lift or cancel stops.
     */
    private void setupRecordView() {
        actEggsendBinding.record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Goes through the generated dispatcher, so startRecord runs only once
                        // RECORD_AUDIO is granted.
                        EggSendActivityPermissionsDispatcher.startRecordWithPermissionCheck(EggSendActivity.this);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // This runs even if startRecord never ran, for example when permission was
                        // refused; in INIT or SELECT, stopRecord only stops the view model and
                        // pauses the animation.
                        stopRecord();
                }
                // Returning false does not consume the event, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * The lint suppression covers this direct call, because the permission check happens in the
     * generated dispatcher.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    @SuppressLint("CallNeedsPermission")
    public void startRecord() {
        eggSendViewModel.startRecord();
        actEggsendBinding.voiceGary.setVisibility(View.GONE);
        actEggsendBinding.voiceLottieview.setVisibility(View.VISIBLE);
        actEggsendBinding.voiceLottieview.setRepeatCount(1000);
        actEggsendBinding.voiceLottieview.playAnimation();

        // The 3-second bar fills in app_green over tip_text; stopRecord swaps the first color for
        // error_dialog_n when a hold ends too early.
        actEggsendBinding.voice3Second.setFirstColor(getResources().getColor(R.color.tip_text));
        actEggsendBinding.voice3Second.setSecondColor(getResources().getColor(R.color.app_green));
        recordStatus = RECORD_STATUS_RECORDING_IN_3;
        actEggsendBinding.record.setImageResource(R.drawable.record);
        // The 3-second bar is the minimum length: only if it completes while still IN_3 does
        // recording move on to the 15-second bar.
        actEggsendBinding.voice3Second.start(new SongTextView.ProgressCallBack() {
            @Override
            public void onProgress(float percent) {

            }

            @Override
            public void onComplete() {
                // If the finger was lifted first, stopRecord has already set INIT, and this guard
                // stops a late completion from starting the 15-second phase.
                if (recordStatus != RECORD_STATUS_RECORDING_IN_3) return;
                recordStatus = RECORD_STATUS_RECORDING_IN_15;
                actEggsendBinding.voice15Second.start(new SongTextView.ProgressCallBack() {
                    @Override
                    public void onProgress(float percent) {
                    }

                    @Override
                    public void onComplete() {
                        // When the 15-second bar runs out, recording ends even if the button is
                        // still held, and the state is IN_15, so stopRecord moves to COMPLETE.
                        stopRecord();
                    }
                });
                // A crossfade: the 3-second bar slides left by egg_send_voicetime_tx and fades,
                // while the 15-second bar slides from its right offset to 0 and fades in 100 ms
                // later.
                actEggsendBinding.voice3Second.animate().translationX(-getResources().getDimensionPixelOffset(R.dimen.egg_send_voicetime_tx)).alpha(0).setDuration(200).start();
                actEggsendBinding.voice15Second.animate().translationX(0).alpha(1).setDuration(200).setStartDelay(100).start();
            }
        });
    }

    /**
     * Always stops the view model recorder and the waveform, then uses recordStatus to decide
     * whether the take is thrown away or kept.
     */
    private void stopRecord() {
        actEggsendBinding.record.setImageResource(R.drawable.record_n);
        eggSendViewModel.stopRecord();
        actEggsendBinding.voiceLottieview.pauseAnimation();
        // A release before the 3-second bar finished counts as too short: the state returns to
        // INIT, the bar turns to the error color and pulses to 1.3x and back, 300 ms each way.
        if (recordStatus == RECORD_STATUS_RECORDING_IN_3) {
            BaseFlurryAgent.logEvent("F1088");
            recordStatus = RECORD_STATUS_INIT_RECORD;
            actEggsendBinding.voice3Second.setFirstColor(getResources().getColor(R.color.error_dialog_n));
            actEggsendBinding.voice3Second.stop();
            actEggsendBinding.voice3Second.animate().scaleX(1.3f).scaleY(1.3f).setStartDelay(100).setDuration(300).setListener(new EndAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    actEggsendBinding.voice3Second.clearAnimation();
                    actEggsendBinding.voice3Second.animate().scaleX(1f).scaleY(1f).setDuration(300).setListener(new EndAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            actEggsendBinding.voice3Second.clearAnimation();
                        }
                    }).start();
                }
            }).start();

        } else if (recordStatus == RECORD_STATUS_RECORDING_IN_15 || recordStatus == RECORD_STATUS_RECORDING_COMPLETE) {
            recordStatus = RECORD_STATUS_RECORDING_COMPLETE;
            actEggsendBinding.voice3Second.stop();
            actEggsendBinding.voice15Second.stop();
            completeRecord();
        }
    }

    /**
     * Hides both timer bars and resets the 15-second bar to its right offset, then shows voiceTime
     * and the play, rerecord and sent controls.
     */
    private void completeRecord() {
        BaseFlurryAgent.logEvent("F1089");
        actEggsendBinding.voice15Second.setTranslationX(getResources().getDimensionPixelOffset(R.dimen.egg_send_voicetime_tx));
        actEggsendBinding.voice3Second.setAlpha(0);
        actEggsendBinding.voice15Second.setAlpha(0);
        actEggsendBinding.voice3Second.setVisibility(View.GONE);
        actEggsendBinding.voice15Second.setVisibility(View.GONE);
        actEggsendBinding.voiceTime.setVisibility(View.VISIBLE);
        actEggsendBinding.play.setVisibility(View.VISIBLE);
        actEggsendBinding.rerecord.setVisibility(View.VISIBLE);
        actEggsendBinding.sent.setVisibility(View.VISIBLE);
        actEggsendBinding.rerecord.setOnTouchListener(new BtnTouchListener());
        actEggsendBinding.sent.setOnTouchListener(new BtnTouchListener());

        actEggsendBinding.play.animate().alpha(1).setInterpolator(new OvershootInterpolator()).setDuration(200).start();
        // rerecord and sent spin from -180 to 0 and spread to mirrored offsets, -tx and +tx of
        // egg_send_bottom_btn_tx, with an overshoot.
        actEggsendBinding.rerecord.animate().alpha(1).rotation(0).translationX(-getResources().getDimensionPixelOffset(R.dimen.egg_send_bottom_btn_tx)).setInterpolator(new OvershootInterpolator()).setDuration(400).start();
        actEggsendBinding.sent.animate().alpha(1).rotation(0).translationX(getResources().getDimensionPixelOffset(R.dimen.egg_send_bottom_btn_tx)).setInterpolator(new OvershootInterpolator()).setDuration(400).start();
    }

    /**
     * Returns the same EggSendViewModel for repeated calls with the same activity, created through
     * EggViewModelFactory.
     */
    public EggSendViewModel obtainChatViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity,
                EggViewModelFactory.getInstance(activity.getApplication())).get(EggSendViewModel.class);
    }

    /**
     * What Back does depends on recordStatus: with a finished take it asks before discarding, in
     * INIT it returns to the question pager, and in SELECT or while recording it closes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (recordStatus == RECORD_STATUS_RECORDING_COMPLETE) {
            BaseFlurryAgent.logEvent("F1087");
            // Cancelling the dialog keeps the take and stays on the recording panel.
            DialogManager.showCaution(
                    this,
                    getString(R.string.egg_send_discardquestion),
                    getString(R.string.egg_send_discardquestion_btn1),
                    getString(R.string.NOT_NOW),
                    new DialogManager.OnClickDialogListener() {
                        @Override
                        public void onClickOk(Dialog dialog) {
                            animQuestionBack();
                        }

                        @Override
                        public void onClickCancel(Dialog dialog) {

                        }
                    }
            );
        } else if (recordStatus == RECORD_STATUS_INIT_RECORD) {
            // No recording exists yet, so the panel returns to the pager without asking.
            animQuestionBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stops playback and sets SELECT, then puts every recording-panel view back to the hidden,
     * offset state that startQusetionView's entrance animations start from.
     */
    private void animQuestionBack() {
        eggSendViewModel.play(false);
        recordStatus = RECORD_STATUS_SELECT;
        // pagerBg starts at double scale and shrinks to 1 over 400 ms; when it ends the title is
        // restored and the background is hidden again.
        actEggsendBinding.pagerBg.setScaleX(2);
        actEggsendBinding.pagerBg.setScaleY(2);
        actEggsendBinding.pagerBg.setVisibility(View.VISIBLE);
        actEggsendBinding.circlePageIndicator.setVisibility(View.VISIBLE);
        actEggsendBinding.tip.setVisibility(View.VISIBLE);
        actEggsendBinding.viewpager.setVisibility(View.VISIBLE);
        actEggsendBinding.questionCl.setVisibility(View.GONE);

        // The alpha 0 and egg_send_voice_ty offsets here are the start values that
        // startQusetionView animates to alpha 1 and translationY 0.
        actEggsendBinding.qusetion.setAlpha(0);
        actEggsendBinding.voiceGary.setAlpha(0);
        actEggsendBinding.voiceGary.setVisibility(View.GONE);
        actEggsendBinding.voiceGary.setTranslationY(getResources().getDimensionPixelOffset(R.dimen.egg_send_voice_ty));
        actEggsendBinding.voiceLottieview.setAlpha(0);
        actEggsendBinding.voiceLottieview.setVisibility(View.GONE);
        actEggsendBinding.voiceLottieview.setTranslationY(getResources().getDimensionPixelOffset(R.dimen.egg_send_voice_ty));

        actEggsendBinding.voice3Second.setAlpha(0);
        actEggsendBinding.voice3Second.setVisibility(View.GONE);
        actEggsendBinding.voice3Second.setTranslationX(0);
        actEggsendBinding.voice3Second.setTranslationY(getResources().getDimensionPixelOffset(R.dimen.egg_send_voice_ty));
        actEggsendBinding.voice15Second.setAlpha(0);
        actEggsendBinding.voice15Second.setVisibility(View.GONE);
        actEggsendBinding.voice15Second.setTranslationX(getResources().getDimensionPixelOffset(R.dimen.egg_send_voicetime_tx));
        actEggsendBinding.voice3Second.setFirstColor(getResources().getColor(R.color.tip_text));
        // postInvalidate asks for a redraw so the bar picks up the reset tip_text color.
        actEggsendBinding.voice3Second.postInvalidate();
        actEggsendBinding.voice15Second.setFirstColor(getResources().getColor(R.color.tip_text));
        actEggsendBinding.voice15Second.postInvalidate();

        actEggsendBinding.voiceTime.setVisibility(View.GONE);
        actEggsendBinding.qusetionBack.setVisibility(View.GONE);
        actEggsendBinding.qusetionBack.setAlpha(0);
        // The -180 rotation and zero x offset are the start values completeRecord animates from
        // when it spins these buttons out.
        actEggsendBinding.sent.setRotation(-180);
        actEggsendBinding.sent.setAlpha(0);
        actEggsendBinding.sent.setTranslationX(0);
        actEggsendBinding.sent.setVisibility(View.GONE);
        actEggsendBinding.rerecord.setRotation(-180);
        actEggsendBinding.rerecord.setAlpha(0);
        actEggsendBinding.rerecord.setTranslationX(0);
        actEggsendBinding.rerecord.setVisibility(View.GONE);

        actEggsendBinding.record.setAlpha(0);
        actEggsendBinding.record.setVisibility(View.GONE);
        actEggsendBinding.record.setTranslationY(getResources().getDimensionPixelOffset(R.dimen.egg_send_voice_ty));

        actEggsendBinding.play.setAlpha(0);
        actEggsendBinding.play.setVisibility(View.GONE);


        actEggsendBinding.pagerBg.animate().scaleY(1).scaleX(1).setDuration(400).setListener(new EndAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((TextView) findViewById(R.id.title)).setText(R.string.make_an_egg);
                actEggsendBinding.pagerBg.clearAnimation();
                actEggsendBinding.pagerBg.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * The first call creates the listener, and later calls return the same instance.
     */
    public EggSendClickListener getEggSendClickListener() {
        if (eggSendClickListener == null)
            eggSendClickListener = new EggSendClickListener() {

                @Override
                public void qusetionBack() {
                    BaseFlurryAgent.logEvent("F1086");
                    // With a finished take, changing question needs confirmation; onClickOk first
                    // sets INIT so the following onBackPressed goes straight to animQuestionBack
                    // and does not show its own discard dialog.
                    if (recordStatus == RECORD_STATUS_RECORDING_COMPLETE) {
                        DialogManager.showCaution(
                                EggSendActivity.this,
                                getString(R.string.egg_send_changequestion),
                                getString(R.string.egg_send_changequestion_btn1),
                                getString(R.string.NOT_NOW),
                                new DialogManager.OnClickDialogListener() {
                                    @Override
                                    public void onClickOk(Dialog dialog) {
                                        recordStatus = RECORD_STATUS_INIT_RECORD;
                                        onBackPressed();
                                    }

                                    @Override
                                    public void onClickCancel(Dialog dialog) {

                                    }
                                }
                        );
                    } else {
                        // In any other state this behaves like Back, including closing the
                        // activity from SELECT or while recording.
                        onBackPressed();
                    }
                }

                @Override
                public void reRecord() {
                    BaseFlurryAgent.logEvent("F1091");
                    DialogManager.showCaution(
                            EggSendActivity.this,
                            getString(R.string.egg_send_rerecord),
                            getString(R.string.egg_send_rerecord_btn1),
                            getString(R.string.NOT_NOW),
                            new DialogManager.OnClickDialogListener() {
                                @Override
                                public void onClickOk(Dialog dialog) {
                                    eggSendViewModel.play(false);
                                    recordStatus = RECORD_STATUS_INIT_RECORD;
                                    actEggsendBinding.voiceGary.setVisibility(View.VISIBLE);
                                    actEggsendBinding.voiceLottieview.setVisibility(View.INVISIBLE);

                                    actEggsendBinding.voice3Second.setAlpha(1);
                                    actEggsendBinding.voice3Second.setVisibility(View.VISIBLE);
                                    actEggsendBinding.voice3Second.setTranslationX(0);
                                    actEggsendBinding.voice15Second.setAlpha(0);
                                    actEggsendBinding.voice15Second.setVisibility(View.VISIBLE);
                                    actEggsendBinding.voice15Second.setTranslationX(getResources().getDimensionPixelOffset(R.dimen.egg_send_voicetime_tx));
                                    actEggsendBinding.voice3Second.setFirstColor(getResources().getColor(R.color.tip_text));
                                    actEggsendBinding.voice3Second.postInvalidate();
                                    actEggsendBinding.voice15Second.setFirstColor(getResources().getColor(R.color.tip_text));
                                    actEggsendBinding.voice15Second.postInvalidate();

                                    actEggsendBinding.voiceTime.setVisibility(View.GONE);
                                    // The buttons spin back to -180 and fade, the reverse of
                                    // completeRecord's entrance.
                                    actEggsendBinding.sent.animate().rotation(-180).alpha(0).translationX(0).setDuration(400).start();
                                    actEggsendBinding.rerecord.animate().rotation(-180).alpha(0).translationX(0).setDuration(400).start();
                                    actEggsendBinding.play.setVisibility(View.GONE);
                                    actEggsendBinding.record.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onClickCancel(Dialog dialog) {

                                }
                            }
                    );
                }

                @Override
                public void play() {
                    BaseFlurryAgent.logEvent("F1090");
                    eggSendViewModel.play(true);
                }

                @Override
                public void send() {
                    // Repeated taps stay out because of the eggSending flag; the first tap starts
                    // the send in the view model and the closing animation straight away.
                    if (eggSending) return;
                    eggSending = true;
                    BaseFlurryAgent.logEvent("F1092");
                    eggSendViewModel.sendVoiceEgg();
                    actEggsendBinding.eggCloseLottieview.setVisibility(View.VISIBLE);
                    actEggsendBinding.eggCloseLottieview.playAnimation();
                    // The listener is added after playAnimation is called, but it still gets the
                    // end of this run because the end callback arrives later.
                    actEggsendBinding.eggCloseLottieview.addAnimatorListener(new EndAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            actEggsendBinding.eggIv.setVisibility(View.VISIBLE);
                            actEggsendBinding.eggIv.setAlpha(1);
                            actEggsendBinding.eggCloseLottieview.setVisibility(View.INVISIBLE);
                            // After a 100 ms delay the egg image is shown, the static sentEgg flag
                            // is set, the launching fragment is notified if it is still attached,
                            // and the activity finishes.
                            actEggsendBinding.eggIv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EggFragment.sentEgg = true;
                                    if (eggFragment != null && eggFragment.isAdded())
                                        eggFragment.showSendEgg();

                                    // On API 21 and up, finishAfterTransition runs the
                                    // shared-element return for eggIv; older versions simply
                                    // finish.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        finishAfterTransition();
                                    else finish();
                                }
                            }, 100);

                        }
                    });
                    // setListener(null) removes the EndAnimatorListener left on qusetion's
                    // animator by startQusetionView, which would otherwise restart the
                    // qusetionBack and record animations when this fade ends.
                    actEggsendBinding.qusetion.animate().alpha(0).setDuration(300).setListener(null).start();
                    actEggsendBinding.voiceLottieview.animate().alpha(0).setDuration(300).start();
                    actEggsendBinding.qusetionBack.setVisibility(View.GONE);
                    actEggsendBinding.sent.animate().alpha(0).setDuration(300).start();
                    actEggsendBinding.play.animate().alpha(0).setDuration(300).start();
                    actEggsendBinding.record.setVisibility(View.GONE);
                    actEggsendBinding.rerecord.animate().alpha(0).setDuration(300).start();
                }

            };
        return eggSendClickListener;
    }

    /**
     * Keeps the fragment in the static field only if it is an EggFragment, so send() can call it
     * back later.
     */
    public static void start(Fragment fragment, ImageView iv) {
        if (fragment instanceof EggFragment)
            eggFragment = (EggFragment) fragment;
        // The activity is started only while the fragment is attached to an activity; otherwise
        // nothing happens.
        if (fragment.getActivity() != null)
            fragment.startActivity(new Intent(fragment.getActivity(), EggSendActivity.class));
    }
}
