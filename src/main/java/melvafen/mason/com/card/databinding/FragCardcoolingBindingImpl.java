/*
 * Concrete binding for frag_cardcooling that wires six clickable views to the listener variable.
 * The constructor maps twenty views, creates one click callback for each source id from 1 to 6
 * with this binding as receiver, and requests a first bind. executeBindings attaches those
 * callbacks only when the full-invalidate flag 0x4 is set. Each click comes back through
 * _internalCallbackOnClick, which reads mListener at click time and calls the matching listener
 * method, so swapping the listener needs no view update. The view model is stored but bound to
 * nothing.
 */
package melvafen.mason.com.card.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import melvafen.mason.com.card.BR;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.view.listener.CardCoolingFragListener;
import melvafen.mason.com.card.viewmodel.CardViewModel;

public class FragCardcoolingBindingImpl extends FragCardcoolingBinding implements melvafen.mason.com.card.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps view ids to slots 7 to 19 of the bindings array; slot 0 is the root and slots 1 to 6
    // hold the six click targets.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.likedme_image_new, 7);
    sViewsWithIds.put(R.id.likedme_image_new_next, 8);
    sViewsWithIds.put(R.id.likeme_num_new, 9);
    sViewsWithIds.put(R.id.likes_num_new, 10);
    sViewsWithIds.put(R.id.bottom_view, 11);
    sViewsWithIds.put(R.id.vip_next, 12);
    sViewsWithIds.put(R.id.action_bar, 13);
    sViewsWithIds.put(R.id.desc, 14);
    sViewsWithIds.put(R.id.play_nex_retry, 15);
    sViewsWithIds.put(R.id.play_next_progressBar, 16);
    sViewsWithIds.put(R.id.play_next_content, 17);
    sViewsWithIds.put(R.id.search_next, 18);
    sViewsWithIds.put(R.id.normal_next, 19);
  }
  // views
  @NonNull
  private final android.support.constraint.ConstraintLayout mboundView0;
  /**
   * Each callback carries one source id: mCallback3 has id 1 and each next one adds 1, up to
   * mCallback8 with id 6.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback8;
  @Nullable
  private final android.view.View.OnClickListener mCallback7;
  @Nullable
  private final android.view.View.OnClickListener mCallback6;
  @Nullable
  private final android.view.View.OnClickListener mCallback5;
  @Nullable
  private final android.view.View.OnClickListener mCallback4;
  @Nullable
  private final android.view.View.OnClickListener mCallback3;

  public FragCardcoolingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 20 is the size of the slot array: the root plus the nineteen views of the base class.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }
  private FragCardcoolingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observable slots, because this layout watches no observable fields.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.RelativeLayout) bindings[11]
        , (android.widget.TextView) bindings[14]
        , (android.widget.LinearLayout) bindings[1]
        , (com.facebook.drawee.view.SimpleDraweeView) bindings[7]
        , (com.facebook.drawee.view.SimpleDraweeView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[10]
        , (android.widget.LinearLayout) bindings[19]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[15]
        , (android.view.View) bindings[3]
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.LinearLayout) bindings[16]
        , (android.widget.LinearLayout) bindings[18]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[4]
        );
    this.likedMeLlNew.setTag(null);
    this.likesLlNew.setTag(null);
    this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.normalNextLl.setTag(null);
    this.playNextBottomDescBtn.setTag(null);
    this.searchNextLl.setTag(null);
    this.vipNextLl.setTag(null);
    setRootTag(root);
    // listeners
    mCallback8 = new melvafen.mason.com.card.generated.callback.OnClickListener(this, 6);
    mCallback7 = new melvafen.mason.com.card.generated.callback.OnClickListener(this, 5);
    mCallback6 = new melvafen.mason.com.card.generated.callback.OnClickListener(this, 4);
    mCallback5 = new melvafen.mason.com.card.generated.callback.OnClickListener(this, 3);
    mCallback4 = new melvafen.mason.com.card.generated.callback.OnClickListener(this, 2);
    mCallback3 = new melvafen.mason.com.card.generated.callback.OnClickListener(this, 1);
    // Sets 0x4 so the first executeBindings attaches the click listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // The listener id is checked first, then the view model id; any other id returns false.
    if (BR.listener == variableId) {
      setListener((CardCoolingFragListener) variable);
    }
    else if (BR.viewmodel == variableId) {
      setViewmodel((CardViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setListener(@Nullable CardCoolingFragListener Listener) {
    this.mListener = Listener;
    synchronized(this) {
      // Flag 0x1 is raised, but executeBindings tests only 0x4, so the rebind this requests
      // changes no view; the new listener takes effect on the next click.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.listener);
    super.requestRebind();
  }

  @Override
  public void setViewmodel(@Nullable CardViewModel Viewmodel) {
    // Stores the value only: it sets no dirty flag, sends no notification and requests no rebind.
    this.mViewmodel = Viewmodel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable field is ever registered here, so every change is reported as unhandled.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the flags under the lock lets a setter that runs during the bind queue
      // its bits for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    melvafen.mason.com.card.view.listener.CardCoolingFragListener listener = mListener;

    // Runs only after invalidateAll, so the same six callbacks are attached on the first bind and
    // again on any later full invalidate.
    if ((dirtyFlags & 0x4L) != 0) {

        this.likedMeLlNew.setOnClickListener(mCallback3);
        this.likesLlNew.setOnClickListener(mCallback4);
        this.normalNextLl.setOnClickListener(mCallback8);
        this.playNextBottomDescBtn.setOnClickListener(mCallback5);
        this.searchNextLl.setOnClickListener(mCallback7);
        this.vipNextLl.setOnClickListener(mCallback6);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // sourceId is the id the callback was built with in the constructor; a value outside 1 to 6
    // matches no case and does nothing.
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        melvafen.mason.com.card.view.listener.CardCoolingFragListener listener = mListener;


        // The null check and the call use one read of mListener, so a setListener that runs
        // between them cannot slip a null into the call.
        listenerJavaLangObjectNull = (listener) != (null);
        // With no listener set, the click is dropped.
        if (listenerJavaLangObjectNull) {


            listener.onClickLikeMe();
        }
        break;
      }
      // Likes row, slot 2: goes to onClickMyLikes.
      case 2: {
        // localize variables for thread safety
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        melvafen.mason.com.card.view.listener.CardCoolingFragListener listener = mListener;


        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.onClickMyLikes();
        }
        break;
      }
      // Description button, slot 3: goes to onClickDescBtn.
      case 3: {
        // localize variables for thread safety
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        melvafen.mason.com.card.view.listener.CardCoolingFragListener listener = mListener;


        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.onClickDescBtn();
        }
        break;
      }
      // VIP row, slot 4: goes to onClickVip.
      case 4: {
        // localize variables for thread safety
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        melvafen.mason.com.card.view.listener.CardCoolingFragListener listener = mListener;


        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.onClickVip();
        }
        break;
      }
      // Search row, slot 5: goes to onClickSearch.
      case 5: {
        // localize variables for thread safety
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        melvafen.mason.com.card.view.listener.CardCoolingFragListener listener = mListener;


        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.onClickSearch();
        }
        break;
      }
      // Normal-next row, slot 6: goes to onClickPlaynext.
      case 6: {
        // localize variables for thread safety
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        melvafen.mason.com.card.view.listener.CardCoolingFragListener listener = mListener;


        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.onClickPlaynext();
        }
        break;
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): listener
      flag 1 (0x2L): viewmodel
      flag 2 (0x4L): null
    flag mapping end*/
}
