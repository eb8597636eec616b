/*
 * Shows a dimmed bottom panel of actions on another user: view profile, report, block or unblock,
 * and cancel. The constructors store the target id and the current block state, then initView
 * inflates the layout, slides the panel in and labels the block item from that state. Every tap
 * goes through onClick, which performs the item's action, cancels the dialog, and then hands the
 * same view to the optional external listener. Blocking and unblocking both send the session token
 * and target_id, and they report success only through blockRunnable.
 */
package com.ralrofen.melvafen.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

public class MessageMoreDialog extends Dialog implements View.OnClickListener {

    /**
     * Block state supplied by the caller. It picks the block item's label and decides whether a
     * tap unblocks at once or asks to confirm a block. Nothing here reassigns it after a request
     * succeeds.
     */
    private boolean isBlock;
    private String userID;
    /**
     * Run from the request's onSuccess after blocking or unblocking; may be null, which both call
     * sites check.
     */
    private Runnable blockRunnable;
    /**
     * Only the six-argument constructor sets this; when null, clicks are handled by the dialog
     * alone.
     */
    private View.OnClickListener onClickListener;
    private int gender;

    public MessageMoreDialog(Context context,int gender,String userID,boolean isBlock,Runnable blockRunnable) {
        super(context, R.style.WrapScreen);
        this.userID = userID;
        this.isBlock = isBlock;
        this.blockRunnable = blockRunnable;
        this.gender = gender;
        initView();
    }

    /**
     * Same as the five-argument constructor plus the forwarding listener. The fields are assigned
     * before initView because initView reads isBlock.
     */
    public MessageMoreDialog(Context context,int gender,String userID,boolean isBlock,Runnable blockRunnable, View.OnClickListener onClickListener) {
        super(context, R.style.WrapScreen);
        this.userID = userID;
        this.isBlock = isBlock;
        this.blockRunnable = blockRunnable;
        this.gender = gender;
        this.onClickListener = onClickListener;
        initView();
    }

    private void initView() {
        // Full-opacity window with the content behind dimmed to 50%; the dim takes effect once
        // FLAG_DIM_BEHIND is added.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.alpha = 1.0f;
        attrs.dimAmount = 0.5f;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_message_more);
        //启动动画
        Animation translateAnim = AnimationUtils.loadAnimation(getContext(),R.anim.translate_from_bottom);
        findViewById(R.id.more_bottom).startAnimation(translateAnim);

        if (isBlock) {
            ((TextView)findViewById(R.id.more_block)).setText(R.string.Unblock);
        } else {
            ((TextView)findViewById(R.id.more_block)).setText(R.string.Block);
        }
        // Tapping the root outside the panel dismisses the dialog, since the more_root case in
        // onClick cancels.
        findViewById(R.id.more_root).setOnClickListener(this);
        findViewById(R.id.more_view_profile).setOnClickListener(this);
        findViewById(R.id.more_report).setOnClickListener(this);
        findViewById(R.id.more_block).setOnClickListener(this);
        findViewById(R.id.more_cancel).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_root:
                cancel();
                break;
            case R.id.more_cancel:
                cancel();
                break;
            case R.id.more_block://block
                // Built once and declared final so both the unblock callback and the anonymous
                // confirm listener can capture it.
                final RequestParams params = new RequestParams();
                params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                params.addBodyParameter("target_id", userID);
                // Unblocking runs blockRunnable only after the server's reply reports success.
                if (isBlock) {//取消屏蔽
                    // Unblock goes out as a DELETE to the same block endpoint, with no
                    // confirmation step.
                    HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE,HttpConstant.block, params, new RequestAutoErrorCallBack<String>() {
                        @Override
                        public void onSuccess(String o) {
                            if (blockRunnable != null) {
                                blockRunnable.run();
                            }
                        }
                    });
                } else {
                    //做出是否屏蔽确认
                    CustomDialog customDialog = new CustomDialog(getContext(), getContext().getResources().getString(R.string.Userprofile_block_title),
                            getContext().getResources().getString(R.string.Userprofile_block_promp), getContext().getResources().getString(R.string.Userprofile_block_add),
                            getContext().getResources().getString(R.string.Cancel));
                    customDialog.show();
                    // The buttons are recolored after show(): the negative one gets the secondary
                    // text color and the positive one the error color.
                    customDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getContext().getResources().getColor(R.color.secondary_text));
                    customDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.error_dialog_n));

                    customDialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {
                        @Override
                        public void onClickOk(CustomDialog dialog) {
                            // The confirmation closes before the block request is sent; on Cancel
                            // nothing is sent.
                            dialog.cancel();
                            // As with unblocking, blockRunnable runs here only after the request
                            // succeeds.
                            HttpFactroy.HttpRequestFactroy(HttpConstant.block, params, new RequestAutoErrorCallBack<String>() {
                                @Override
                                public void onSuccess(String o) {
                                    if (blockRunnable != null) {
                                        blockRunnable.run();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onClickCancel(CustomDialog dialog) {
                            dialog.cancel();
                        }
                    });
                }
                // This dialog closes right away in both branches, so the confirmation dialog and
                // any pending request outlive it, and blockRunnable may run after the dialog is
                // gone.
                cancel();
                break;
            // Report only dismisses the dialog here; any further handling depends on the forwarded
            // onClickListener below.
            case R.id.more_report://report
                cancel();
                break;
            case R.id.more_view_profile://view profile
                Intent intent = new Intent(getContext(), V320UserprofileActivity.class);
                // The profile screen receives the target id and an origin code of 1.
                intent.putExtra("intent_user_id",userID);
                intent.putExtra("intent_open_userprofile_from",1);
                getContext().startActivity(intent);
                cancel();
                break;
        }
        // Runs for every click, including root and cancel, after the switch has already cancelled
        // the dialog.
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }
}
