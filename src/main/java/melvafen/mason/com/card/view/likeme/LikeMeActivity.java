/*
 * Hosts the like-me screen and shares one LikemeViewModel with the fragments it holds. It turns
 * that view model's LiveData into UI actions, with one observer each for pay-VIP requests, toasts,
 * profile opens and deleted-like notices. The VIP and profile cases go to the "common" component
 * through CC calls instead of being handled here. A tip bar is slid in and out with translation
 * animations, and activity results are forwarded to the same component.
 */
package melvafen.mason.com.card.view.likeme;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;

import melvafen.mason.com.base.core.BaseFragment;
import melvafen.mason.com.base.core.BaseLibBaseActivity;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;
import melvafen.mason.com.card.viewmodel.LikemeViewModel;

public class LikeMeActivity extends BaseLibBaseActivity {

    /**
     * Opens this screen from any activity with a plain explicit intent that carries no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LikeMeActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_likeme);
        ((TextView) findViewById(R.id.title)).setText(R.string.likeme_title);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Scoped to this activity, so fragments calling ViewModelProviders.of(getActivity(), ...)
        // with the same factory get this same instance, and the view state, VIP drawable and VIP
        // source are shared through it.
        final LikemeViewModel mLikemeViewModel = ViewModelProviders.of(LikeMeActivity.this, CardViewModelFactory.getInstance(CC.getApplication()))
                       .get(LikemeViewModel.class);
        mLikemeViewModel.getShowPayVipFragmetn().observe(LikeMeActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                if (show) {
                    // Synchronous CC call. The drawable and form values set on the shared view
                    // model by the fragment that asked for the VIP view are passed along. The
                    // result must hold a BaseFragment under the key payVipFragment, which is then
                    // shown as a dialog.
                    CCResult ccRresult = CC.obtainBuilder("common")
                                           .setActionName("getVipFragment")
                                           .addParam("drawable", mLikemeViewModel.getVipDrawable())
                                           .addParam("form", mLikemeViewModel.getVipFrom())
                                           .build()
                                           .call();
                    BaseFragment payVipFragment = (BaseFragment) ccRresult.getDataItem("payVipFragment");
                    showDialogFragment(payVipFragment);
                }
            }
        });
        mLikemeViewModel.getToastMessage().observe(LikeMeActivity.this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // The Integer is unboxed to int, so this picks the makeText overload that takes a
                // string resource id rather than text.
                Toast.makeText(LikeMeActivity.this, integer, Toast.LENGTH_SHORT).show();
            }
        });
        mLikemeViewModel.getProfileUid().observe(LikeMeActivity.this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String userId) {
                // Hands the observed id to the common component's userprofile action; the call's
                // result is not used.
                CC.obtainBuilder("common")
                        .setActionName("userprofile")
                        .addParam("userId", userId)
                        .build()
                        .call();
            }
        });

        mLikemeViewModel.getLikemeHasDeleteTip().observe(LikeMeActivity.this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Only 1 and 2 are handled, and other values do nothing. Case 1 keeps whatever tip
                // text the view already has. Case 2 fills in the deleted user's name, or a generic
                // wording when the name is null or empty.
                switch (integer) {
                    case 1:
                        BaseFlurryAgent.logEvent("F1128_Notification_VIP_PLMPage_MissLikes");
                        showDeleteTip();
                        break;
                    case 2:
                        BaseFlurryAgent.logEvent("F1127_Notification_Normal_PLMPage_MissLikes");
                        String likemeDeleteUserName = mLikemeViewModel.getLikemeDeleteUserName();
                        if (TextUtils.isEmpty(likemeDeleteUserName)) {
                            ((TextView) findViewById(R.id.delete_tip_tv)).setText(R.string.likemedelete_tip_normal_someone);
                        }else {
                            ((TextView) findViewById(R.id.delete_tip_tv)).setText(getString(R.string.likemedelete_tip_normal_name, likemeDeleteUserName));
                        }

                        showDeleteTip();

                        break;
                }
            }
        });
        // Closing slides the tip to -60 dp over 500 ms, the same end position the delayed hide in
        // showDeleteTip uses.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.delete_tip).animate()
                        .translationY(BaseSystemUtils.dipToPixel(CC.getApplication(),-60))
                        .setDuration(500)
                        .start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Slides the tip bar to translationY 0 over 500 ms. A runnable queued through
     * executeMainThread with a delay of 4000 then slides it back to -60 dp. Nothing here cancels
     * that runnable, so it still runs after the close button has hidden the tip.
     */
    public void showDeleteTip() {
        findViewById(R.id.delete_tip).animate().translationY(0).setDuration(500).start();
        BaseSystemUtils.executeMainThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.delete_tip).clearAnimation();
                findViewById(R.id.delete_tip).animate()
                        .translationY(BaseSystemUtils.dipToPixel(CC.getApplication(),-60))
                        .setDuration(500)
                        .start();
            }
        }, 4000);

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed to the common component's
        // ActPayResult action together with the raw codes and intent.
        CC.obtainBuilder("common").setActionName("ActPayResult").addParam("requestCode", requestCode).addParam("resultCode", resultCode).addParam("data", data).build().call();
    }
}
