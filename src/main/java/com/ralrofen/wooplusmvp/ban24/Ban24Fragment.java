/*
 * Shows the time as an arc (a fraction of 24) and as text, along with the user's avatar and a tip
 * bubble toggled by a button. For a session user whose isVIP() is false, a button opens
 * PayVipFragment and subscribes to VIP changes. becomeVIP shows a blocking dialog and pushes a
 * User_Approve event, and a successful User_Approve ending clears the stored flags and runs
 * approveAn. The host activity also calls setTime and approveAn after its login calls. Listeners
 * are added in initView and the button handler and removed in onDestroyView.
 */
package com.ralrofen.wooplusmvp.ban24;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.DispatcherActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.CircleImageView;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.view.ColorArcProgressBar;
import com.ralrofen.wooplusmvp.view.bl.BubbleLayout;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class Ban24Fragment extends BaseFragment implements EventManager.OnEventListener, VIPManager.UserVIPChangeInterface{
    TextView time_hour;
    ColorArcProgressBar progressBar;
    /**
     * Fraction of 24 driving the arc, scaled by 100 when passed to the bar; approveAn shrinks it
     * towards 0.
     */
    float progress;
    TextView btn;
    ImageView tip_btn;
    BubbleLayout bubble;
    CircleImageView iv_avatar;

    @Override
    protected void findView(View contentView) {
        time_hour = (TextView) $(R.id.time_hour);
        progressBar = (ColorArcProgressBar) $(R.id.progressBar);
        bubble = (BubbleLayout) $(R.id.bubble);
        tip_btn = (ImageView) $(R.id.tip_btn);
        btn = (TextView) $(R.id.btn);
        iv_avatar = (CircleImageView) $(R.id.iv_avatar);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_ban24;
    }

    @Override
    public void onDestroyView() {
        AndroidEventManager.getInstance().removeEventListener(EventCode.User_Approve, this);
        VIPManager.removeListener(this);
        super.onDestroyView();
    }

    /**
     * Set by the int constructor or setTime; the no-arg constructor leaves it at 0, so a fragment
     * built that way shows 0.
     */
    int mTime;

    public Ban24Fragment() {

    }

    public Ban24Fragment(int time) {
        mTime = time;
    }

    /**
     * Stays true once the bubble arrow is placed, so listeners added by later updateView calls do
     * nothing.
     */
    boolean init = false;

    @Override
    protected void initView() {
        AndroidEventManager.getInstance().addEventListener(EventCode.User_Approve, this);


        btn.setVisibility(View.GONE);
        // The buy button shows only when the session, its inner session and its user are all
        // non-null and the user is not VIP; in every other case it stays GONE.
        if (SessionBean.getSessionBean() !=null && SessionBean.getSessionBean().getSession() != null && SessionBean.getSessionBean().getSession().getUser() != null && !SessionBean.getSessionBean().getSession().getUser().isVIP()) {
            FlurryAgent.logEvent("Duration_Ban24h_Page_NotVIP");
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing before adding keeps repeated taps from registering this fragment
                    // more than once.
                    VIPManager.removeListener(Ban24Fragment.this);
                    VIPManager.addListener(Ban24Fragment.this);
                    FlurryAgent.logEvent("Duration_Ban24h_Page_Action");
                    ((BaseActivity) getActivity()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_ban24, 10));
                }
            });
        }

        UserInfoManager.displayMasterHead(iv_avatar, true, true);
        updateView();
        tip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bubble.getVisibility() == View.VISIBLE) {
                    // INVISIBLE rather than GONE keeps the bubble's space in the layout while
                    // hidden.
                    bubble.setVisibility(View.INVISIBLE);
                    tip_btn.setImageResource(R.drawable.ban24_tip);
                }else {
                    bubble.setVisibility(View.VISIBLE);
                    tip_btn.setImageResource(R.drawable.ban24_tip_close);
                }

            }
        });
    }

    private void updateView (){
        // For example, mTime 6 gives 0.25, so the bar gets 25; values above 24 give more than 100.
        progress = mTime / 24f;
        progressBar.setCurrentValues(progress * 100);

        // The singular string is used only when the count is exactly 1.
        if (mTime == 1){
            time_hour.setText(getString(R.string.ban24_time_msg_hr,mTime+""));
        }else {
            time_hour.setText(getString(R.string.ban24_time_msg_hrs,mTime+""));
        }


        // Arrow placement waits for a layout pass so tip_btn.getX() holds a real position; the
        // arrow goes 15dp to the right of the button's left edge.
        tip_btn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!init) {
                    init = true;
                    float x = tip_btn.getX() + SystemUtils.dipToPixel(getContext(), 15);
                    bubble.setArrowPosition(x);
                }
            }
        });

    }

    public void setTime(int time){
        mTime = time;
        updateView();
    }

    public void approveAn() {
        // A background thread posts 11 steps (i from 10 down to 0) to the main handler about 200
        // ms apart, so the whole run takes roughly two seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = 10; i >= 0; i--) {
                    final int finali = i;
                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The last step sets progress to 0, opens DispatcherActivity with
                            // CLEAR_TOP and finishes the host; an exception, such as having no
                            // activity, is logged.
                            if (finali == 0) {
                                progress = 0;
                                try {
                                    Intent intent = new Intent(getActivity(), DispatcherActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    getActivity().finish();
                                } catch (Exception e) {
                                    FlurryAgent.logException(e);
                                }
                            } else {
                                // Each step multiplies the current progress by i/10, so a start of
                                // 1 goes 1, 0.9, 0.72, 0.504 and so on.
                                progress = (progress / 10) * finali;
                            }
                            if(progressBar != null) {
                                progressBar.setCurrentValues(progress * 100);
                            }

                        }
                    }, 0);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }


        }).start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {


                }
            }, 2000);


        }
    }

    ProgressDialog progressDialog;

    @Override
    public void onEventRunEnd(Event event) {
        // The dialog from becomeVIP is dismissed when any event ends, whether it succeeded or not.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // On a successful User_Approve, clears "is_ban24" and "ban24_hour", sets
        // "showban24_restore" true, then runs the closing animation.
        if (event.getEventCode() == EventCode.User_Approve && event.isSuccess()) {
            PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "is_ban24", false);
            PreferenceUtils.setPrefInt(MelvaFenApplication.getInstance(), "ban24_hour", 0);
            PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "showban24_restore", true);
            approveAn();
        }
    }


    @Override
    public void becomeVIP() {
        // A spinner the user cannot cancel stays up until onEventRunEnd dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.enabling_account));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The pushed event's completion arrives in onEventRunEnd through the listener added in
        // initView.
        AndroidEventManager.getInstance().pushEventRetry(EventCode.User_Approve, 1000, true);
    }

    @Override
    public void loseVIP() {

    }
}
