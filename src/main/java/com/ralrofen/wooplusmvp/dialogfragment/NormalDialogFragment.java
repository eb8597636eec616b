/*
 * A simple in-page dialog that is shown by swapping it into the activity's blurred content
 * container. Each showNormalDialog overload builds the fragment and commits a replace into
 * R.id.content_blur. It then calls BaseActivity.dialogViewChange(activity, true, 300, false) to
 * reveal that layer. Once the view exists, initView fills in the texts and the optional image from
 * the arguments. The main button either calls the caller's listener or closes the layer through
 * dialogViewChange(false, 500), and the delete button shows only when a delete Runnable was given.
 */
package com.ralrofen.wooplusmvp.dialogfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;

import melvafen.mason.com.base.core.BaseFragment;

/**
 * The constructors keep the texts and the image in the arguments Bundle too, so a fragment the
 * system recreates shows them again. The callbacks stay in plain fields and exist only on the
 * instance the caller builds.
 */
@SuppressLint("ValidFragment")
public class NormalDialogFragment extends BaseFragment {
    TextView title, msg, btn;
    TextView delete;
    ImageView iv;

    /**
     * Used when the fragment manager recreates the fragment. The texts then come only from the
     * arguments Bundle, and both callbacks stay null.
     */
    public NormalDialogFragment() {
    }

    public NormalDialogFragment(String title, String msg, String btn) {
        titleStr = title;
        msgStr = msg;
        btnStr = btn;
        // imageId has not been assigned yet, so "image" is stored as 0, which initView treats as
        // having no image.
        setArguments(texts(titleStr, msgStr, btnStr, imageId));
    }

    /**
     * The only constructor that takes a delete Runnable, which is what makes the delete button
     * visible in initView.
     */
    public NormalDialogFragment(String title, String msg, String btn, View.OnClickListener listener, Runnable deleteRunnable) {
        titleStr = title;
        msgStr = msg;
        btnStr = btn;
        onClickListener = listener;
        this.deleteRunnable = deleteRunnable;
        setArguments(texts(titleStr, msgStr, btnStr, imageId));
    }

    public NormalDialogFragment(String title, String msg, String btn, View.OnClickListener listener) {
        titleStr = title;
        msgStr = msg;
        btnStr = btn;
        onClickListener = listener;
        setArguments(texts(titleStr, msgStr, btnStr, imageId));
    }

    /**
     * A non-zero drawable id here makes initView show and fill the ImageView. With 0, the view
     * keeps its layout visibility.
     */
    public NormalDialogFragment(String title, String msg, String btn, int image) {
        titleStr = title;
        msgStr = msg;
        btnStr = btn;
        imageId = image;
        setArguments(texts(titleStr, msgStr, btnStr, imageId));
    }

    String titleStr;
    String msgStr;
    String btnStr;
    /**
     * 0 means no image. Only the int constructor can set a non-zero value.
     */
    int imageId;
    View.OnClickListener onClickListener;
    Runnable deleteRunnable;

    /**
     * The keys written here are read back with the same names in initView. They must stay in step
     * with it.
     */
    private static Bundle texts(String title, String msg, String btn, int image) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putString("btn", btn);
        args.putInt("image", image);
        return args;
    }

    @Override
    protected void findView(View view) {
        btn = (TextView) $(R.id.btn);
        msg = (TextView) $(R.id.msg);
        // The title view id comes from the gtq.com.im R class, not from the app's own R class.
        title = (TextView) $(gtq.com.im.R.id.title);
        iv = (ImageView) $(R.id.iv);
        delete = (TextView) $(R.id.delete);
    }

    @Override
    protected void initView() {
        // The arguments overwrite the fields. On a recreated fragment they are the only source.
        // getInt returns 0 when "image" is absent, which leaves the image hidden.
        if (getArguments() != null) {
            titleStr = getArguments().getString("title");
            msgStr = getArguments().getString("msg");
            btnStr = getArguments().getString("btn");
            imageId = getArguments().getInt("image");
        }
        if (imageId != 0) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(imageId);
        }
        btn.setText(btnStr);
        msg.setText(msgStr);
        title.setText(titleStr);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A caller's listener fully replaces the default close, so that listener has to
                // dismiss the dialog itself if it should go away.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                } else {
                    // The fallback close only happens when the host is a BaseActivity. On any
                    // other host the tap does nothing.
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).dialogViewChange(getActivity(), false, 500);
                    }
                }
            }
        });
        // deleteRunnable does not survive recreation, so a restored fragment always hides the
        // delete button.
        if (deleteRunnable != null) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's action runs first. The layer is then closed with a 300 delay
                    // instead of the 500 used by the main button.
                    deleteRunnable.run();
                    ((BaseActivity) getActivity()).dialogViewChange(getActivity(), false, 300);
                }
            });
        } else {
            delete.setVisibility(View.GONE);
        }

    }


    @Override
    public int getContentViewRes() {
        return R.layout.fragment_normaldialog;
    }

    public static void showNormalDialog(BaseActivity activity, String title, String msg, String btn) {
        NormalDialogFragment normalDialogFragment = new NormalDialogFragment(title, msg, btn);
        // replace removes whatever fragment is already in content_blur, so only one of these
        // dialogs occupies the container at a time.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, normalDialogFragment).commit();
        activity.dialogViewChange(activity, true, 300, false);
    }


    public static void showNormalDialog(BaseActivity activity, String title, String msg, String btn, View.OnClickListener onClickListener) {
        NormalDialogFragment normalDialogFragment = new NormalDialogFragment(title, msg, btn, onClickListener);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, normalDialogFragment).commit();
        activity.dialogViewChange(activity, true, 300, false);
    }

    public static void showNormalDialog(BaseActivity activity, String title, String msg, String btn, View.OnClickListener onClickListener, Runnable runnable) {
        NormalDialogFragment normalDialogFragment = new NormalDialogFragment(title, msg, btn, onClickListener, runnable);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, normalDialogFragment).commit();
        activity.dialogViewChange(activity, true, 300, false);
    }

}
