/*
 * Fragment that inflates the conversation help layout and closes itself through its button, which
 * asks the host activity to run dialogViewChange with false and 500L.
 */
package com.ralrofen.wooplusmvp.RecentMessage.help;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class HelpFragment extends BaseFragment {

  ImageButton close_btn;

  @Override
  protected void findView(View view) {
    close_btn = (ImageButton) $(R.id.close_btn);

  }

  @Override
  protected void initView() {
    // The click handler casts getActivity() to BaseActivity, so this fragment must be attached to
    // a BaseActivity or the click throws ClassCastException.
    close_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((BaseActivity) getActivity()).dialogViewChange(getActivity(), false, 500L);
      }
    });

  }

  @Override
  public int getContentViewRes() {
    return R.layout.fragment_convasation_help;
  }
}
