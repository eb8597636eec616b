/*
 * Binds one row of the it_egg_history layout: an avatar image, a content container and three text
 * views for the name, the content and the time, together with a single bindable history list
 * entry. Rows come from the static inflate or bind factories, which pass the layout id to
 * DataBindingUtil. Storing the entry is left to the abstract setListBean, while getListBean reads
 * the protected field back.
 */
package melvafen.mason.com.egg.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.data.bean.EggHistoryJSONBean;

public abstract class ItEggHistoryBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLl;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  /**
   * Entry for this row, read back by getListBean; null until setListBean stores one.
   */
  @Bindable
  protected EggHistoryJSONBean.DataBeanX.ListBean mListBean;

  /**
   * The five views arrive already resolved and are stored in the order given; _localFieldCount is
   * passed on as the number of observable fields the base binding tracks.
   */
  protected ItEggHistoryBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout contentLl, ImageView ivAvatar, TextView time,
      TextView tvContent, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLl = contentLl;
    this.ivAvatar = ivAvatar;
    this.time = time;
    this.tvContent = tvContent;
    this.tvName = tvName;
  }

  /**
   * Abstract so that the concrete binding decides how the stored entry affects the views.
   */
  public abstract void setListBean(@Nullable EggHistoryJSONBean.DataBeanX.ListBean listBean);

  @Nullable
  public EggHistoryJSONBean.DataBeanX.ListBean getListBean() {
    return mListBean;
  }

  @NonNull
  public static ItEggHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItEggHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates it_egg_history into root; when a list adapter builds a row it typically passes the
    // parent with attachToRoot false so the row gets the parent's layout parameters without being
    // added yet.
    return (ItEggHistoryBinding)DataBindingUtil.<ItEggHistoryBinding>inflate(inflater, R.layout.it_egg_history, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItEggHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItEggHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent, so the row root has no layout parameters from a container.
    return (ItEggHistoryBinding)DataBindingUtil.<ItEggHistoryBinding>inflate(inflater, R.layout.it_egg_history, null, false, bindingComponent);
  }

  public static ItEggHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItEggHistoryBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds an existing view inflated from it_egg_history, using the given component, without
    // inflating again.
    return (ItEggHistoryBinding)bind(bindingComponent, view, R.layout.it_egg_history);
  }
}
