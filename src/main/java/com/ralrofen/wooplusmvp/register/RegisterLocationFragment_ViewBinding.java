/*
 * Binds RegisterLocationFragment's four view fields from the inflated layout and sends clicks on
 * the content area to onViewClicked; unbind undoes both. Every lookup is required, so a layout
 * missing any of these ids fails while binding in onCreateView, not later when a field is used.
 */
package com.ralrofen.wooplusmvp.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrofen.melvafen.R;

public class RegisterLocationFragment_ViewBinding implements Unbinder {
  private RegisterLocationFragment target;

  private View clickableContentView;

  @UiThread
  public RegisterLocationFragment_ViewBinding(final RegisterLocationFragment target, View source) {
    this.target = target;

    View view;
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.failText = Utils.findRequiredViewAsType(source, R.id.fail_text, "field 'failText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.content_view, "field 'contentView' and method 'onViewClicked'");
    target.contentView = Utils.castView(view, R.id.content_view, "field 'contentView'", LinearLayout.class);
    clickableContentView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so rapid taps on the
    // content area give one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterLocationFragment target = this.target;
    // The first unbind clears target, so a second call throws; the fragment calls unbind once per
    // onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.failText = null;
    target.progressBar = null;
    target.contentView = null;

    clickableContentView.setOnClickListener(null);
    clickableContentView = null;
  }
}
