/*
 * Runs the settings screen, where one click handler, keyed on the id of the clicked view, serves
 * the block list, about, log-out, restore-purchases and back controls. Log-out asks for
 * confirmation first. It then clears the stored sign-in and session data, closes the chat
 * connection and the database, sends request 38 with the token and device id, and opens the login
 * screen. Restoring a purchase is a chain of three asynchronous steps: fetch the VIP description,
 * set up Google Play billing with its commodities, then send the newest owned subscription receipt
 * to the server as request 88. The shared loadingDialog stays up across that chain, and the
 * failure branches cancel it. After a successful restore the VIP state is saved and initParams
 * runs again to hide the restore row.
 */
package com.ralrofen.melvafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.login.LoginManager;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.PurchaseBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
import com.ralrofen.melvafen.customview.CustomTextIconView;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.dialog.CustomSmallDialog;
import com.ralrofen.melvafen.google.pay.GooglePlayHelper;
import com.ralrofen.melvafen.google.pay.Inventory;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.sharedpreferences.SignInTypePreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.ToastManager;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.melvafen.xmpp.XMPPManager;
import com.ralrofen.wooplusmvp.ad.AdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;
import melvafen.mason.com.base.view.dialog.LoadingDialog;

/**
 * The activity is itself the click listener for the five views wired in initParams, so any new row
 * needs both a setOnClickListener call there and a matching case in onClick.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private CustomTextIconView mBlockListView;
    private CustomTextIconView mAboutView;
    private CustomTextIconView mLogOutView;
    private View mBackView;
    private CustomTextIconView mRestorePurchases;
    /**
     * Created on the first restore tap and reused on later taps, so every restore callback below
     * refers to this one field when it cancels the dialog.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
        initParams();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passing true starts a timed event that onStop ends under the same name, so the logged
        // duration covers the time the screen is started.
        FlurryAgent.logEvent("Duration_Feature_Settings", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Duration_Feature_Settings");
    }

    /**
     * Sets row labels, hides the unused parts of each row and attaches the click listeners. It
     * also runs again after a successful restore, so its one state-dependent step, the visibility
     * of the restore row, is refreshed from the current VIP flag.
     */
    private void initParams() {
        mBlockListView.setLeftText(getResources().getString(
                R.string.Settings_block_list));
        mBlockListView.hideRightText();

        mAboutView
                .setLeftText(getResources().getString(R.string.Settings_about));
        mLogOutView.hideDownLine();
        mAboutView.hideRightText();

        mLogOutView.setLeftText(getResources().getString(
                R.string.Settings_log_out));
        mLogOutView.hideRightText();
        mLogOutView.hideArrow();

        mRestorePurchases.setLeftText(getResources().getString(
                R.string.restore_purchases));
        mRestorePurchases.hideRightText();
        mRestorePurchases.hideArrow();
        // A VIP user has nothing to restore, so the row is removed; on the second call after a
        // successful restore this branch is what hides it.
        if (SessionBean.userIsVip()) {
            mRestorePurchases.setVisibility(View.GONE);
        } else {
            mRestorePurchases.setVisibility(View.VISIBLE);
        }

        mBlockListView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
        mLogOutView.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mRestorePurchases.setOnClickListener(this);
    }

    /**
     * Looks up the row views, the back button and the title. The ad switch is hidden, and
     * storeShow(false) runs on every creation before the switch is checked from the saved show_ad
     * preference.
     */
    private void initView() {
        mBlockListView = (CustomTextIconView) this
                .findViewById(R.id.block_list_view);
        mAboutView = (CustomTextIconView) this.findViewById(R.id.about_view);
        mLogOutView = (CustomTextIconView) this.findViewById(R.id.logout_view);
        mRestorePurchases = (CustomTextIconView) this
                .findViewById(R.id.restore_purchases);

        Switch s = this.findViewById(R.id.switch1);
        s.setVisibility(View.GONE);
        AdManager.getInstance().storeShow(false);
        s.setChecked(PreferenceUtils.getAppPrefBoolean(MelvaFenApplication.getInstance(), "show_ad", false));
        // The listener is attached after setChecked, so loading the saved value does not trigger a
        // second storeShow call; only a later toggle by the user does.
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AdManager.getInstance().storeShow(isChecked);
            }
        });
        mBackView = this.findViewById(R.id.back_btn);

        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.SETTINGS));
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the views given this listener in initParams; an id that matches
        // no case does nothing.
        switch (v.getId()) {
            case R.id.block_list_view:
                Intent intent = new Intent(this, BlockListActivity.class);
                startActivity(intent);
                break;

            case R.id.about_view:
                Intent intent2 = new Intent(this, AboutActivity.class);
                startActivity(intent2);
                break;

            case R.id.logout_view:
                final CustomSmallDialog buildialog = new CustomSmallDialog(
                        SettingsActivity.this, getResources().getString(
                        R.string.Settings_log_out_promp),
                        getResources().getString(R.string.Settings_log_out));
                // The dialog is shown before its buttons are fetched and colored: the negative
                // button gets the secondary text color and the positive one the error color.
                buildialog.show();
                Button ok = buildialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                ok.setTextColor(getResources().getColor(R.color.secondary_text));

                Button cancle = buildialog
                        .getButton(DialogInterface.BUTTON_POSITIVE);
                cancle.setTextColor(getResources()
                        .getColor(R.color.error_dialog_n));
                buildialog
                        .setOnClickCustomListener(
                                new CustomSmallDialog.onClickCustomListener() {

                                    @Override
                                    public void onClickOk(
                                            CustomSmallDialog dialog) {
                                        // Local state is torn down first: the sign-in type, the
                                        // stored session, the Facebook login, the chat connection
                                        // and the database. Request 38 is then sent without a
                                        // callback, so its result is ignored and navigation does
                                        // not wait for it.
                                        FlurryAgent.logEvent("Logout_Self");
                                        SignInTypePreferences.clear();
                                        SessionPreferences.logOut();
                                        LoginManager.getInstance().logOut();
                                        XMPPManager.closeXMPP();
                                        DBDao.close();
                                        RequestParams params = new RequestParams();
                                        // The token is read from the in-memory SessionBean, which
                                        // still holds the session while this call is built.
                                        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                                        params.addBodyParameter("device_id", Utils.getDeviceID());
                                        HttpFactroy.HttpRequestFactroy(38, params);

                                        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // The open activities are finished before the login screen
                                        // is started from this one, with CLEAR_TOP added to the
                                        // intent.
                                        MelvaFenApplication.getInstance().finishAllActivity();
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onClickCancel(
                                            CustomSmallDialog dialog) {
                                        // Cancel only dismisses the dialog; no session or
                                        // preference state has been touched on this path.
                                        dialog.dismiss();
                                    }
                                });
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.restore_purchases:
                // The dialog is built once, with the purchases text, and then only shown again on
                // later taps.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(SettingsActivity.this,
                            getString(R.string.purchases_text));
                }
                loadingDialog.show();
                FlurryAgent.logEvent("RestorePurchase_Action");
                // First step of the restore chain. The VIP description supplies the commodity list
                // passed as the last argument to startSetup. Both error callbacks of this listener
                // cancel the dialog and choose a no-network or slow-network toast based on current
                // connectivity.
                VIPManager.getVIPDesc(new VIPManager.VIPListener() {
                    @Override
                    public void result(VIPJSONBean vipJSONBean) {
                        GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {
                            @Override
                            public void success(Inventory inventory) {
                                try {
                                    // Queries owned subscriptions of type "subs". The bundle key
                                    // INAPP_PURCHASE_DATA_LIST holds one JSON string per purchase,
                                    // and each string is parsed into a PurchaseBean below.
                                    Bundle ownedItems = GooglePlayHelper.getInstance().getPurchases(
                                            3, getPackageName(), "subs", "");
                                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                    // A null or empty list means nothing can be restored: the
                                    // dialog is cancelled and the failure toast is shown without
                                    // contacting the server.
                                    if (ownedSkus == null || ownedSkus.size() == 0) {
                                        loadingDialog.cancel();
                                        Toast.makeText(SettingsActivity.this, R.string.purchases_fail, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    final List<PurchaseBean> purchaseBeanArrayList = new ArrayList<>();
                                    for (String sku : ownedSkus) {
                                        purchaseBeanArrayList.add(JSON.parseObject(sku, PurchaseBean.class));
                                    }
                                    // Orders newest first by purchase time. For example, times
                                    // 100, 300 and 200 sort to 300, 200, 100, so index 0 holds the
                                    // latest purchase.
                                    Collections.sort(purchaseBeanArrayList, new Comparator<PurchaseBean>() {
                                        @Override
                                        public int compare(PurchaseBean o1, PurchaseBean o2) {
                                            return o1.getPurchaseTime() > o2.getPurchaseTime() ? -1 : 1;
                                        }
                                    });
                                    if (purchaseBeanArrayList.size() > 0) {
                                        // Only the newest purchase is sent. It is serialized back
                                        // to JSON from the parsed bean as receipt_data, together
                                        // with the current user's id.
                                        PurchaseBean purchaseBeanLatest = purchaseBeanArrayList.get(0);
                                        RequestParams params = new RequestParams();
                                        params.addBodyParameter("user_id", SessionBean.getSessionBean().getSession().getUser().getUser_id());
                                        params.addBodyParameter("receipt_data", JSON.toJSONString(purchaseBeanLatest));
                                        HttpFactroy.HttpRequestFactroy(88, params, new RequestCustomCallBack<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                // Only code 200 is read further; any other code gets
                                                // the failure toast. In every path through this
                                                // method, loadingDialog.cancel runs once at the end.
                                                BaseStatusJsonBean bsjb = BaseStatusJsonBean.safeCreatForJSON(result);
                                                if (bsjb.getCode() == 200) {
                                                    try {
                                                        JSONObject data = new JSONObject(bsjb.getData());
                                                        // The division is integer division, so an expiry of
                                                        // 5999 is stored as 5.
                                                        long vipTime = data.getLong("vip_expired_at") / 1000;
                                                        int isVip = data.getInt("is_vip");
                                                        // Only is_vip equal to 1 counts as restored. In that
                                                        // case the local time is recorded as payvip_time,
                                                        // the user bean is updated and persisted through the
                                                        // session, VIP listeners are notified and the rows
                                                        // are refreshed.
                                                        if (1 == isVip) {
                                                            PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), "payvip_time", System.currentTimeMillis());
                                                            UserBean.getUserBean().setIs_vip(isVip);
                                                            UserBean.getUserBean().setVip_expire(vipTime);
                                                            SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
                                                            VIPManager.notifyListenerAndShowTips();
                                                            initParams();
                                                            FlurryAgent.logEvent("RestorePurchase_Success");
                                                        } else {
                                                            Toast.makeText(SettingsActivity.this, R.string.purchases_fail, Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (Exception e) {
                                                        Toast.makeText(SettingsActivity.this, R.string.purchases_fail, Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(SettingsActivity.this, R.string.purchases_fail, Toast.LENGTH_SHORT).show();
                                                }
                                                loadingDialog.cancel();
                                            }

                                            @Override
                                            public void onError(@NonNull ErrorBean errorBean) {
                                                // On a transport error the failure toast is shown
                                                // before the dialog is closed.
                                                Toast.makeText(SettingsActivity.this, R.string.purchases_fail, Toast.LENGTH_SHORT).show();
                                                loadingDialog.cancel();
                                            }

                                            @Override
                                            public boolean autoShowError() {
                                                return false;
                                            }
                                        });
                                    } else {
                                        loadingDialog.cancel();
                                        Toast.makeText(SettingsActivity.this, R.string.purchases_fail, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failed(ErrorBean errorBean) {
                                loadingDialog.cancel();
                                if (!SystemUtils.isNetworkAvailable(SettingsActivity.this)) {
                                    ToastManager.getInstance(SettingsActivity.this).show(R.string.no_network);
                                } else {
                                    ToastManager.getInstance(SettingsActivity.this).show(R.string.network_slow);
                                }
                            }
                        }, vipJSONBean.getCommodities());
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        loadingDialog.cancel();
                        if (!SystemUtils.isNetworkAvailable(SettingsActivity.this)) {
                            ToastManager.getInstance(SettingsActivity.this).show(R.string.no_network);
                        } else {
                            ToastManager.getInstance(SettingsActivity.this).show(R.string.network_slow);
                        }
                    }

                    @Override
                    public void onError() {
                        loadingDialog.cancel();
                        if (!SystemUtils.isNetworkAvailable(SettingsActivity.this)) {
                            ToastManager.getInstance(SettingsActivity.this).show(R.string.no_network);
                        } else {
                            ToastManager.getInstance(SettingsActivity.this).show(R.string.network_slow);
                        }
                    }
                });
                break;
        }
    }
}
