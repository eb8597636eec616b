/*
 * Shows the wish text in a dialog-style fragment and lets the user copy it, or copy it and share
 * the saved picture to Instagram through ShareSDK. newInstance packs the image path and wish text
 * into arguments, which onCreate reads back, and initView wires both clickable views to onClick.
 * Tapping btn copies the text, sets the shareing flag and calls showIGShare. Its listener clears
 * the flag on every outcome, and only a completed share posts the PostWish event and closes the
 * host activity.
 */
package com.ralrofen.wooplusmvp.campaign.newyear.postwish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.instagram.InstagramClientNotExistException;

import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.ToastManager;
import com.ralrofen.wooplusmvp.campaign.newyear.WishBrowseFragment;

import gtq.androideventmanager.AndroidEventManager;

import java.util.HashMap;

import melvafen.mason.com.base.core.BaseFragment;

public class CopyFragment extends BaseFragment implements View.OnClickListener {

    public static final String PATH = "path";
    public static final String CONTENT = "content";

    String path;
    String content;

    TextView msg;
    View btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; both fields stay null when the fragment was
        // created without newInstance.
        Bundle data = getArguments();
        if (data!=null) {
            path = data.getString(PATH);
            content = data.getString(CONTENT);
        }
        super.onCreate(savedInstanceState);
    }

    public static CopyFragment newInstance(String path,String content){
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT,content);
        bundle.putString(PATH,path);
        CopyFragment copyFragment = new CopyFragment();
        copyFragment.setArguments(bundle);
        return copyFragment;
    }

    @Override
    protected void findView(View view) {
        btn = $(R.id.btn);
        msg = (TextView) $(R.id.msg);
    }

    @Override
    protected void initView() {
        FlurryAgent.logEvent("CopyWords_Display");
        msg.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_postwishcopy;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // shareing blocks repeat taps until the share listener reports complete, error or
                // cancel, so one tap starts at most one share thread.
                if (!shareing) {
                    shareing = true;
                    SystemUtils.copyToClipBoard(getActivity(), msg.getText().toString());
                    showIGShare();
                }
                break;
            case R.id.msg:
                // Tapping the text itself only copies it and confirms with a toast; no share
                // starts.
                SystemUtils.copyToClipBoard(getActivity(), msg.getText().toString());
                ToastManager.getInstance(getActivity()).show(R.string.copy_toast);
                break;
        }
    }

    boolean shareing = false;

    private void showIGShare(){
        FlurryAgent.logEvent("CopyAndShareAction_ToPicture");

        final Platform instagram = ShareSDK.getPlatform(Instagram.NAME);
        // The listener is set on the Platform object before the share thread starts, so it is in
        // place for any callback.
        instagram.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.d("showShare", "onComplete: " );

                // The wish text from the arguments, not msg's current text, is what goes out with
                // the PostWish event.
                AndroidEventManager.getInstance().pushEventRetry(EventCode.PostWish,1000,false,content);

                FlurryAgent.logEvent("CopyAndShare_Success");
                // Static flag for WishBrowseFragment, set before the activity is finished.
                WishBrowseFragment.ThankSponsors = true;
                shareing = false;
                // The fragment may already be detached when the callback arrives, in which case
                // there is no activity to finish.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.d("showShare", "onError: "+throwable.getMessage());
                // Only a missing client triggers the toast and store redirect; other errors just
                // clear the flag. The UI work is posted through the application handler instead of
                // run inline, since this callback follows a share started on a background thread.
                if (throwable instanceof InstagramClientNotExistException){
                    MelvaFenApplication.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.no_ins_toast);
                            goToInsGooglePlay();
                        }
                    });
                }

                shareing = false;

            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.d("showShare", "onCancel: " );
                shareing = false;
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the image path is set; the wish text reaches the user through the clipboard
                // copy made before this call.
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setImagePath(path);
                instagram.share(sp);
            }
        }).start();

    }

    /**
     * go to google ins details
     */
    public void goToInsGooglePlay() {
        // The market scheme is tried first; if nothing handles it, the web store page is tried,
        // and if that also has no handler nothing opens.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.instagram.android"));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) { // 防止打开失败时崩溃
            startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android"));
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) { // 防止打开失败时崩溃
                startActivity(intent);
            }
        }
    }

}
