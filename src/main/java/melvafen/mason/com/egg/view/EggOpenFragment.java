/*
 * Runs the screen that opens an egg and shows the card inside it. The egg plays an entrance
 * animation, and tapping it reveals a card panel chosen by the view model's showStatus. That panel
 * is the user card, the voice card or a generic one. The card's buttons claim a reward, start a
 * chat, send a gift or play a voice clip. EggViewModel is scoped to the activity, so it outlives
 * this fragment, and the fragment reacts to its download, loading and dismiss signals through
 * LiveData observers. Every way off the card ends in animBack, which shrinks the cards and puts a
 * new EggFragment into the parent's frag_content container.
 */
package melvafen.mason.com.egg.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintSet;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;

import com.billy.cc.core.component.CC;

import melvafen.mason.com.base.core.DownloadStatus;
import melvafen.mason.com.base.core.LibBaseFragment;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.base.util.BtnTouchListener;
import melvafen.mason.com.base.util.EndAnimatorListener;
import melvafen.mason.com.base.util.Media.PlayEngine;
import melvafen.mason.com.base.view.DialogManager;
import melvafen.mason.com.base.view.ToastManager;
import melvafen.mason.com.base.view.dialog.LoadingDialog;
import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.databinding.FragEggopenBinding;
import melvafen.mason.com.egg.listener.EggOpenFragmentClickListener;
import melvafen.mason.com.egg.viewmodel.EggViewModel;
import melvafen.mason.com.egg.viewmodel.EggViewModelFactory;

/**
 * Keeps UI state across callbacks: the binding, the activity-scoped view model, the button
 * constraints saved before the topic layout, and flags for playback and gifting.
 */
public class EggOpenFragment extends LibBaseFragment implements View.OnClickListener {

    FragEggopenBinding eggopenBinding;
    EggOpenFragmentClickListener eggOpenFragmentClickListener;
    EggViewModel eggViewModel;
    /**
     * Snapshot of btnLl's constraints taken just before the topic layout is applied.
     * chooseTopicAnim(false) restores it and does nothing while it is still null.
     */
    ConstraintSet rawConstraintSet;
    /**
     * Set only when the user taps play before the voice has downloaded. The download observer
     * ignores every status until then, so a download that completes in the background does not
     * start playback by itself.
     */
    boolean isClickStartPlay = false;
    /**
     * True from startPlayVoice until PlayVoiceAnim.stopAnim clears it. Both the play button and
     * the replay button read it to decide between stopping and starting.
     */
    boolean isPlaying = false;
    /**
     * Set the first time the gift is sent, so voiceChat does not send it again while the gift
     * animation view is still visible.
     */
    boolean isGiftSent = false;
    /**
     * Last flag passed to PlayEngine's onPause. stopAnim compares it with
     * PlayEngine.PAUSE_COMPLETED and MediaPlayer.MEDIA_ERROR_UNKNOWN to choose what the card shows
     * after a first listen.
     */
    int voiceStopFlag;
    /**
     * Created on the first loading signal and reused for every later show or dismiss.
     */
    LoadingDialog loadingDialog;

    public static EggOpenFragment newInstance() {
        return new EggOpenFragment();
    }

    @Override
    public int getContentViewRes() {
        // No layout id is given here. onCreateView builds the view through FragEggopenBinding.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        eggopenBinding = FragEggopenBinding.inflate(inflater, container, false);
        EggViewModelFactory factory = EggViewModelFactory.getInstance(CC.getApplication());
        // Without an activity there is no scope for the view model, so the root is returned with
        // no listener or view model bound.
        if (getActivity() == null)
            return eggopenBinding.getRoot();
        eggViewModel = ViewModelProviders.of(getActivity(), factory).get(EggViewModel.class);

        // The listener is built once and cached, so the layout's bindings and the code below share
        // one object.
        eggopenBinding.setListener(getEggOpenFragmentClickListener());
        eggopenBinding.setViewmodel(eggViewModel);

        return eggopenBinding.getRoot();
    }

    @Override
    protected void initView() {
        eggViewModel.getDownloadVoice().observe(this, new Observer<DownloadStatus>() {
            @Override
            public void onChanged(@Nullable DownloadStatus downloadResult) {
                // A download that finishes before the user pressed play is ignored here.
                // playVoiceOrStop reads the stored value itself and plays at once if it is already
                // SUCCESS.
                if (!isClickStartPlay)
                    return;
                // On SUCCESS the spinner gives way to the play button and a first-listen playback
                // starts. Any status other than SUCCESS or FAIL changes nothing.
                if (downloadResult == DownloadStatus.SUCCESS) {
                    eggopenBinding.voiceProgress.setVisibility(View.GONE);
                    eggopenBinding.voicePlayStop.setVisibility(View.VISIBLE);
                    startPlayVoice(false);
                } else if (downloadResult == DownloadStatus.FAIL) {
                    downloadVoiceFail();
                }
            }
        });

        eggViewModel.getLoadingShow().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // A null value carries no request, so the dialog is neither created nor toggled.
                if (show == null) {
                    return;
                }
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(getActivity());
                if (show)
                    loadingDialog.show();
                else
                    loadingDialog.dismiss();
            }
        });

        eggViewModel.getDissmissCards().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean dismiss) {
                if (dismiss == null) {
                    return;
                }
                // Only true acts: after 1500 ms on the main thread, animBack shrinks the cards and
                // returns to the egg list. False does nothing.
                if (dismiss) {
                    BaseSystemUtils.executeMainThread(new Runnable() {
                        @Override
                        public void run() {
                            animBack();
                        }
                    }, 1500);
                }
            }
        });

        // Starts on the first screen of the user card, where btn1 says hi and btn2 opens the topic
        // list. onClick branches on this flag.
        eggViewModel.setShowMoreTopic(false);

        eggopenBinding.btn1.setOnClickListener(this);
        eggopenBinding.btn2.setOnClickListener(this);
        eggopenBinding.btn3.setOnClickListener(this);
        eggopenBinding.btn4.setOnClickListener(this);
        eggopenBinding.btn5.setOnClickListener(this);
        eggopenBinding.back.setOnClickListener(this);

        // Lottie looks up the bitmaps for each animation in these asset folders.
        eggopenBinding.giftLottie.setImageAssetsFolder("voice_send_gift_images/");
        eggopenBinding.eggLottieview.setImageAssetsFolder("egg_open_image/");
        // Entrance animation: the egg scales to 1, slides to its resting position and fades fully
        // in over 500 ms, overshooting slightly, from whatever scale, offset and alpha it starts
        // with.
        eggopenBinding.eggLottieview.animate().scaleX(1).scaleY(1).translationY(0).alpha(1)
                .setInterpolator(new AnticipateOvershootInterpolator()).setDuration(500).setListener(new EndAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // 300 ms after the entrance ends, the egg wobbles once through 0, -5, 0, 5 and 0
                // degrees over 500 ms.
                eggopenBinding.eggLottieview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The pivot sits at the horizontal centre and two thirds of the way down,
                        // so the egg rocks about a point near its base. For a 300 by 450 px view
                        // that is (150, 300). The height is multiplied before dividing, because 2
                        // / 3 alone is 0 in integer arithmetic.
                        int px = eggopenBinding.eggLottieview.getWidth() / 2;
                        int py = eggopenBinding.eggLottieview.getHeight() * 2 / 3;
                        eggopenBinding.eggLottieview.clearAnimation();
                        eggopenBinding.eggLottieview.setPivotX(px);
                        eggopenBinding.eggLottieview.setPivotY(py);
                        ObjectAnimator oa = ObjectAnimator.ofFloat(eggopenBinding.eggLottieview, "rotation", 0, -5, 0, 5, 0);
                        oa.setDuration(500);
                        oa.start();

                    }
                }, 300);

            }
        }).start();

        eggopenBinding.voicePlayStop.setOnTouchListener(new BtnTouchListener());
        eggopenBinding.voiceReplay.setOnTouchListener(new BtnTouchListener());
    }

    /**
     * Shrinks the card panel to zero over the half-duration resource, then swaps this fragment for
     * a new EggFragment in the parent's frag_content container with fade animations. With no
     * parent fragment the cards shrink but nothing is replaced. commitAllowingStateLoss lets the
     * swap go through even if the animation ends after the fragment state was saved.
     */
    private void animBack() {
        eggopenBinding.eggCards.animate().scaleX(0).scaleY(0).setInterpolator(new AnticipateOvershootInterpolator())
                .setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration_half)).setListener(new EndAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getParentFragment() == null)
                    return;
                getParentFragment().getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out, R.anim.fragment_alpha_in, R.anim.fragment_alpha_out)
                        .replace(R.id.frag_content, EggFragment.newInstance())
                        .commitAllowingStateLoss();
            }
        });
    }

    /**
     * Builds the listener the layout binds to and returns the same instance on later calls. Each
     * callback reads eggViewModel when it runs, so none must fire before onCreateView has set it.
     */
    public EggOpenFragmentClickListener getEggOpenFragmentClickListener() {
        if (eggOpenFragmentClickListener == null)
            eggOpenFragmentClickListener = new EggOpenFragmentClickListener() {
                @Override
                public void close() {
                    // The VIP and coin statuses ask before discarding, each with its own message.
                    // OK claims the reward and Cancel leaves the card. Every other status leaves at
                    // once.
                    if (eggViewModel.showStatus.get() == EggViewModel.SHOWTYPE_VIP) {
                        DialogManager.showDefaultCaution(getActivity(), getString(R.string.egg_discard_vip_dialog_message), getString(R.string.TakeIt), getString(R.string.Discard), new DialogManager.OnClickDialogListener() {
                            @Override
                            public void onClickOk(Dialog dialog) {
                                eggViewModel.reward();
                            }

                            @Override
                            public void onClickCancel(Dialog dialog) {
                                animBack();
                            }
                        });
                    } else if (eggViewModel.showStatus.get() == EggViewModel.SHOWTYPE_COIN) {
                        DialogManager.showDefaultCaution(getActivity(), getString(R.string.egg_discard_coin_dialog_message), getString(R.string.TakeIt), getString(R.string.Discard), new DialogManager.OnClickDialogListener() {
                            @Override
                            public void onClickOk(Dialog dialog) {
                                eggViewModel.reward();
                            }

                            @Override
                            public void onClickCancel(Dialog dialog) {
                                animBack();
                            }
                        });
                    } else {
                        animBack();
                    }
                }

                @Override
                public void report() {
                    eggViewModel.report();
                }

                @Override
                public void playVoiceOrStop() {
                    Log.d(TAG, "playVoiceOrStop: ");
                    // While anything is playing, a tap only asks PlayEngine to stop. isPlaying is
                    // cleared in PlayVoiceAnim.stopAnim, not here. Otherwise a downloaded clip
                    // plays at once. If the clip is not ready, the spinner is shown and the
                    // request is marked, so the download observer starts playback on SUCCESS.
                    if (isPlaying) {
                        PlayEngine.stopPlay();
                    } else {
                        if (DownloadStatus.SUCCESS == eggViewModel.getDownloadVoice().getValue()) {
                            startPlayVoice(false);
                        } else {
                            isClickStartPlay = true;
                            showDownloadingVoiceView();
                        }
                    }
                }

                @Override
                public void replay() {
                    // Replay shares isPlaying with the first listen, so while either one runs this
                    // button stops it instead of restarting. It does not check the download status
                    // before playing getVoicePath.
                    if (isPlaying) {
                        PlayEngine.stopPlay();
                    }
                    else
                        startPlayVoice(true);
                }

                @Override
                public void sendGift() {
                    showAnimVoiceChatView();
                }

                @Override
                public void voiceChat() {
                    // While the gift view is visible, this button sends the gift, and isGiftSent
                    // blocks a second send. Once the gift view is gone, which happens at the end
                    // of the send animation, it starts the VIP chat instead and logs the event.
                    if (eggopenBinding.giftLottie.getVisibility() == View.VISIBLE) {
                        if (!isGiftSent)
                            showAnimVoiceChatView();
                    } else {
                        eggViewModel.startChatForVip();
                        BaseFlurryAgent.logEvent("F1076");
                    }
                }

                @Override
                public void takeItOrOk() {
                    // The empty status has nothing to claim and just returns. All other statuses
                    // claim the reward.
                    if (eggViewModel.showStatus.get() == EggViewModel.SHOWTYPE_EMPTY)
                        animBack();
                    else
                        eggViewModel.reward();

                }

                @Override
                public void openEgg() {
                    eggopenBinding.eggLottieview.playAnimation();
                    // The cards appear 200 ms into the egg animation. The panel shown depends on
                    // showStatus: any value but user and voice shows the other panel with report
                    // hidden.
                    eggopenBinding.eggLottieview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            eggViewModel.showCards();
                            switch (eggViewModel.showStatus.get()) {
                                case EggViewModel.SHOWTYPE_USER:
                                    eggopenBinding.userCl.setVisibility(View.VISIBLE);
                                    break;
                                case EggViewModel.SHOWTYPE_VOICE:
                                    eggopenBinding.voiceCl.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    eggopenBinding.report.setVisibility(View.GONE);
                                    eggopenBinding.otherCl.setVisibility(View.VISIBLE);
                                    break;
                            }
                            eggopenBinding.eggCards.setVisibility(View.VISIBLE);
                            eggopenBinding.eggCards.animate().scaleX(1).scaleY(1).alpha(1)
                                    .setInterpolator(new OvershootInterpolator()).setDuration(500).setListener(new EndAnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    eggopenBinding.eggCards.clearAnimation();
                                    eggopenBinding.eggLottieview.setVisibility(View.GONE);
                                    eggopenBinding.eggTip.setVisibility(View.GONE);
                                }
                            }).start();
                        }
                    }, 200);
                }
            };
        return eggOpenFragmentClickListener;
    }


    /**
     * Handles the user card's five buttons and back. On the first screen btn2 switches to the
     * topic list. On the topic screen btn1 to btn5 each start a chat with their own topic string.
     * btn3 to btn5 don't check the flag. Every chat button calls animBack before startChat, so the
     * cards begin shrinking while the chat request goes out.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn1) {
            if (!eggViewModel.isShowMoreTopic()) {
                animBack();
                //第一个选项对应的是说hi
                eggViewModel.startChat(getString(R.string.egg_user_hi_word));
                BaseFlurryAgent.logEvent("F1064");
                return;
            }
            animBack();
            eggViewModel.startChat(getString(R.string.egg_user_topic1));
            BaseFlurryAgent.logEvent("F1066_Topic00");
            return;
        } else if (i == R.id.btn2) {
            if (!eggViewModel.isShowMoreTopic()) {
                chooseTopicAnim(true);
                BaseFlurryAgent.logEvent("F1065");
                return;
            }
            animBack();
            eggViewModel.startChat(getString(R.string.egg_user_topic2));
            BaseFlurryAgent.logEvent("F1066_Topic01");
            return;
        } else if (i == R.id.btn3) {
            animBack();
            eggViewModel.startChat(getString(R.string.egg_user_topic3));
            BaseFlurryAgent.logEvent("F1066_Topic02");
            return;
        } else if (i == R.id.btn4) {
            animBack();
            eggViewModel.startChat(getString(R.string.egg_user_topic4));
            BaseFlurryAgent.logEvent("F1066_Topic03");
            return;
        } else if (i == R.id.btn5) {
            animBack();
            eggViewModel.startChat(getString(R.string.egg_user_topic5));
            BaseFlurryAgent.logEvent("F1066_Topic04");
            return;
        } else if (i == R.id.back) {
            // Returns from the topic list to the first screen.
            chooseTopicAnim(false);
            return;
        }
    }

    /**
     * Swaps the play button for the progress spinner. The download observer's SUCCESS branch or
     * downloadVoiceFail swaps them back.
     */
    private void showDownloadingVoiceView() {
        eggopenBinding.voiceProgress.setVisibility(View.VISIBLE);
        eggopenBinding.voicePlayStop.setVisibility(View.GONE);
    }

    /**
     * Sets isPlaying before PlayEngine starts, so a quick second tap already stops instead of
     * starting twice. The clip plays from the view model's voice path with a PlayVoiceAnim bound
     * to the chosen mode. Only onPause has work: it stores the flag that stopAnim reads.
     */
    private void startPlayVoice(boolean replay) {
        isPlaying=true;
        PlayEngine.play(eggViewModel.getVoicePath(), new PlayVoiceAnim(replay), new PlayEngine.PlayListener() {
            @Override
            public void onStart(boolean isReplay) {

            }

            @Override
            public void onPause(int flag, boolean isReplay) {
                voiceStopFlag = flag;
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });
    }

    /**
     * Puts the play button back with its play icon and shows the slow-network toast.
     * isClickStartPlay stays set, so a later SUCCESS from the download still starts playback.
     */
    private void downloadVoiceFail() {
        eggopenBinding.voiceProgress.setVisibility(View.GONE);
        eggopenBinding.voicePlayStop.setVisibility(View.VISIBLE);
        eggopenBinding.voicePlayStop.setImageResource(R.drawable.eggsent_play);
        ToastManager.showNetSlow(CC.getApplication());
    }

    /**
     * Switches the user card between its first screen and the topic list. The view model flag is
     * set first, so onClick already sees the new mode.
     */
    private void chooseTopicAnim(boolean isShowTopic) {
        eggViewModel.setShowMoreTopic(isShowTopic);
        // Entering topics hides close and report and fades the avatar, info, tip, text and second
        // label out over the half duration. btn1 and btn2 get their first two topic labels.
        if (isShowTopic) {
            eggopenBinding.close.setVisibility(View.GONE);
            eggopenBinding.report.setVisibility(View.GONE);
            eggopenBinding.cardAvatar.animate().alpha(0).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration_half)).start();
            eggopenBinding.infoLl.animate().alpha(0).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration_half)).start();
            eggopenBinding.cardTip.animate().alpha(0).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration_half)).start();
            eggopenBinding.textView.animate().alpha(0).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration_half)).start();
            eggopenBinding.btn2Text.animate().alpha(0).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration_half)).start();
            eggopenBinding.btn1Text.setText(getString(R.string.egg_user_topic1));
            eggopenBinding.btn2Text.setText(getString(R.string.egg_user_topic2));
            eggopenBinding.btn1Text.animate().alpha(0).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration_half)).setListener(new EndAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    eggopenBinding.btn1Text.clearAnimation();
                    // setListener(null) clears the end listener from the view's reused
                    // ViewPropertyAnimator. Without it, the fade-in would end by calling this
                    // listener again and loop forever.
                    eggopenBinding.btn1Text.animate().alpha(1).setListener(null).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration_half)).start();
                    eggopenBinding.btn2Text.clearAnimation();
                    eggopenBinding.btn2Text.animate().alpha(1).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration_half)).start();
                    eggopenBinding.chooseTitle.animate().alpha(1).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration_half)).start();
                }
            }).start();
            // btnLl's current constraints are saved before layout_useregg_second is applied, so
            // the back branch can restore exactly this arrangement.
            rawConstraintSet = new ConstraintSet();
            rawConstraintSet.clone(eggopenBinding.btnLl);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(getActivity(), R.layout.layout_useregg_second);
            constraintSet.applyTo(eggopenBinding.btnLl);
            // Transitions need API 19 or later. Older devices snap straight to the new button
            // layout without animating.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Transition trans = new AutoTransition();
                trans.setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration));
                TransitionManager.beginDelayedTransition(eggopenBinding.userCl, trans);
            }


        } else if (null != rawConstraintSet) {
            eggopenBinding.chooseTitle.animate().alpha(0).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration_half)).start();
            eggopenBinding.cardAvatar.setAlpha(0);
            eggopenBinding.cardAvatar.animate().alpha(1).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_back_chooose_duration)).start();
            eggopenBinding.infoLl.setAlpha(0);
            eggopenBinding.infoLl.animate().alpha(1).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_back_chooose_duration)).start();
            eggopenBinding.cardTip.setAlpha(0);
            eggopenBinding.cardTip.animate().alpha(1).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_back_chooose_duration)).start();
            eggopenBinding.textView.setAlpha(0);
            eggopenBinding.textView.animate().alpha(1).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration)).start();
            eggopenBinding.btn2Text.setAlpha(0);
            eggopenBinding.btn2Text.animate().alpha(1).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration)).start();
            eggopenBinding.btn1Text.setText(getString(R.string.egg_user_hi));
            eggopenBinding.btn2Text.setText(getString(R.string.egg_user_choose));
            eggopenBinding.close.setVisibility(View.VISIBLE);
            eggopenBinding.report.setVisibility(View.VISIBLE);
            rawConstraintSet.applyTo(eggopenBinding.btnLl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Transition trans = new AutoTransition();
                trans.setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_card_show_chooose_duration));
                TransitionManager.beginDelayedTransition(eggopenBinding.userCl, trans);
            }
        }
    }

    /**
     * isGiftSent is set and the gift is sent through the view model before the animation starts.
     * When the gift animation ends, the gift slides sideways and fades out. Then it is hidden, the
     * chat button's label changes, and the sent confirmation rises into view.
     */
    private void showAnimVoiceChatView() {
        BaseFlurryAgent.logEvent("F1074");
        BaseFlurryAgent.logEvent("F1075");
        isGiftSent = true;
        eggViewModel.sendGift();
        eggopenBinding.giftLottie.addAnimatorListener(new EndAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                eggopenBinding.giftLottie.animate().translationX(CC.getApplication().getResources().getDimensionPixelOffset(R.dimen.egg_voice_gift_translationX)).alpha(0).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_vocie_anim_duration_half))
                        .setInterpolator(new AccelerateInterpolator()).setListener(new EndAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        eggopenBinding.giftLottie.setVisibility(View.GONE);
                        eggopenBinding.voiceSentSuccess1.setVisibility(View.VISIBLE);
                        eggopenBinding.voiceChat.setText(R.string.egg_voice_chat);
                        eggopenBinding.voiceSentSuccess1.animate().alpha(1).translationY(0)
                                .setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_vocie_anim_duration_half)).start();
                    }
                }).start();
            }
        });
        eggopenBinding.giftLottie.playAnimation();
    }

    /**
     * Called only from stopAnim after a first listen ends with the MEDIA_ERROR_UNKNOWN flag. It
     * shows the replay, gift and chat views while the question fades out and the play button
     * shrinks, drops and fades. Replay's entrance waits 150 ms, and the gift and chat views slide
     * in only after it ends.
     */
    private void showAnimGiftView() {
        BaseFlurryAgent.logEvent("F1073");
        eggopenBinding.voiceReplay.setVisibility(View.VISIBLE);
        eggopenBinding.giftLottie.setVisibility(View.VISIBLE);
        eggopenBinding.voiceChat.setVisibility(View.VISIBLE);
        eggopenBinding.voiceQuestion.animate().alpha(0).setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_vocie_anim_duration_micro_half))
                .setListener(new EndAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        eggopenBinding.voiceQuestion.setVisibility(View.GONE);
                    }
                }).start();
        eggopenBinding.voicePlayStop.animate().alpha(0).translationY(CC.getApplication().getResources().getDimensionPixelOffset(R.dimen.egg_voice_play_translationY)).scaleX(0.5f).scaleY(0.5f)
                .setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_vocie_anim_duration_half))
                .setListener(new EndAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the play button is gone, the voice animation dims to 60% opacity
                        // instead of disappearing.
                        eggopenBinding.voiceLottieview.animate().alpha(0.6f)
                                .setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_vocie_anim_duration_half)).start();
                        eggopenBinding.voicePlayStop.setVisibility(View.GONE);
                    }
                }).start();
        eggopenBinding.voiceReplay.animate().alpha(1).scaleY(1f).scaleX(1f).rotation(0)
                .setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_vocie_anim_duration_half))
                .setListener(new EndAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        eggopenBinding.giftLottie.animate().alpha(1).translationY(0)
                                .setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_vocie_anim_duration_half)).start();
                        eggopenBinding.voiceChat.animate().alpha(1).translationY(0)
                                .setDuration(CC.getApplication().getResources().getInteger(R.integer.egg_vocie_anim_duration_half)).start();
                    }
                }).setStartDelay(150).start();
    }


    /**
     * Animation callbacks that PlayEngine gets for one playback. mReplay picks whether the
     * first-listen play button or the replay button shows the playing state.
     */
    public class PlayVoiceAnim implements PlayEngine.AnimInterface {

        boolean mReplay;

        public PlayVoiceAnim(boolean replay) {
            mReplay = replay;
        }

        @Override
        public void stopAnim() {
            // Clears isPlaying on every stop, so the next tap on either button starts playback
            // again.
            isPlaying=false;
            // For a first listen, PAUSE_COMPLETED restores the play icon, and a flag equal to
            // MediaPlayer.MEDIA_ERROR_UNKNOWN logs the event and reveals the gift view. Any other
            // flag leaves the icon as it is. A replay always restores the replay icon.
            if (!mReplay) {
                eggopenBinding.voiceLottieview.pauseAnimation();
                if (voiceStopFlag == PlayEngine.PAUSE_COMPLETED)
                    eggopenBinding.voicePlayStop.setImageResource(R.drawable.eggsent_play);
                else if (voiceStopFlag == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    BaseFlurryAgent.logEvent("F1071");
                    showAnimGiftView();
                }
            } else {
                eggopenBinding.voiceLottieview.pauseAnimation();
                eggopenBinding.voiceReplay.setImageResource(R.drawable.eggsent_play);
            }
        }

        @Override
        public void startAnim() {

            eggopenBinding.voiceLottieview.setRepeatCount(100);
            eggopenBinding.voiceLottieview.setRepeatMode(ValueAnimator.RESTART);
            eggopenBinding.voiceLottieview.playAnimation();
            if (!mReplay) {
                BaseFlurryAgent.logEvent("F1070");
                eggopenBinding.voicePlayStop.setImageResource(R.drawable.voice_stop);
            }
            else {
                BaseFlurryAgent.logEvent("F1072");
                eggopenBinding.voiceReplay.setImageResource(R.drawable.voice_stop);
            }
        }
    }


}
