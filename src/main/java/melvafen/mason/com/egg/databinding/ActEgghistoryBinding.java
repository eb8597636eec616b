/*
 * Exposes the views of the egg history screen layout as typed fields and holds its two bindable
 * variables, a view model and a click listener, for a concrete subclass to turn into view updates.
 * Callers get an instance from an inflate overload, which builds the view tree from
 * R.layout.act_egghistory, or from bind, which wraps a tree that already exists. Any overload
 * without an explicit component falls back to DataBindingUtil's default one. The setters are
 * abstract, so rebinding lives in the subclass, while the getters return the last stored value.
 */
package melvafen.mason.com.egg.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.listener.EggHistoryClickListener;
import melvafen.mason.com.egg.viewmodel.EggHistoryViewModel;

public abstract class ActEgghistoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView bottomTip;

  @NonNull
  public final LinearLayout comtainerReport;

  @NonNull
  public final LinearLayout netfailView;

  @NonNull
  public final LinearLayout nodataView;

  @NonNull
  public final SwipeRefreshLayout pullToRefreshView;

  @NonNull
  public final SwipeMenuRecyclerView recyclerView;

  /**
   * Both variables start null and change only through the abstract setters;
   * ActEgghistoryBindingImpl treats a null view model as if every observable read false.
   */
  @Bindable
  protected EggHistoryViewModel mViewmodel;

  @Bindable
  protected EggHistoryClickListener mListener;

  /**
   * _localFieldCount tells the base class how many observable slots to reserve; the view arguments
   * are stored once in final fields and never reassigned.
   */
  protected ActEgghistoryBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView bottomTip, LinearLayout comtainerReport,
      LinearLayout netfailView, LinearLayout nodataView, SwipeRefreshLayout pullToRefreshView,
      SwipeMenuRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTip = bottomTip;
    this.comtainerReport = comtainerReport;
    this.netfailView = netfailView;
    this.nodataView = nodataView;
    this.pullToRefreshView = pullToRefreshView;
    this.recyclerView = recyclerView;
  }

  public abstract void setViewmodel(@Nullable EggHistoryViewModel viewmodel);

  @Nullable
  public EggHistoryViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setListener(@Nullable EggHistoryClickListener listener);

  @Nullable
  public EggHistoryClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static ActEgghistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActEgghistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActEgghistoryBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.act_egghistory, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActEgghistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActEgghistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActEgghistoryBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.act_egghistory, null, false, bindingComponent);
  }

  /**
   * view is expected to be the root of an act_egghistory tree; the default component is used.
   */
  public static ActEgghistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActEgghistoryBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActEgghistoryBinding)bind(bindingComponent, view, R.layout.act_egghistory);
  }
}
