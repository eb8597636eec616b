/*
 * Fragment showing a message with a confirm and a cancel view, both wired to one click listener
 * supplied by the caller.
 */
package melvafen.mason.com.base.view.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import melvafen.mason.com.base.R;
import melvafen.mason.com.base.core.BaseFragment;

public class DeleteDialogFragment extends BaseFragment {
    TextView message, cancel;
    View btn;
    String mMessage;
    View.OnClickListener mOnClickListener;

    /**
     * The message and listener stored here are read by findView and initView; the no-argument
     * constructor leaves both null.
     */
    @SuppressLint("ValidFragment")
    public DeleteDialogFragment(String message, View.OnClickListener onClickListener) {
        mMessage = message;
        mOnClickListener = onClickListener;
    }

    public DeleteDialogFragment() {
    }

    @Override
    public int getContentViewRes() {
        return R.layout.frag_deletedialog;
    }

    @Override
    protected void findView(View view) {
        message = $(R.id.message);
        btn = $(R.id.btn);
        cancel = $(R.id.cancel);
        message.setText(mMessage);
    }

    @Override
    protected void initView() {
        // Both views share mOnClickListener, so the listener must tell confirm from cancel by the
        // view it receives.
        btn.setOnClickListener(mOnClickListener);
        cancel.setOnClickListener(mOnClickListener);
    }
}
