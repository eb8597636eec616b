/*
 * Implements the frag_egg binding. It maps the layout's views into 13 slots, then on its first
 * binding pass attaches four click callbacks to eggHistory, eggAdd, eggLottieview and ivHand. A
 * click goes through _internalCallbackOnClick, which reads the current EggFragmentClickListener
 * and calls the method for that source id. No observable fields are watched and no view shows
 * viewmodel data, so the dirty flags only gate the one-time listener wiring.
 */
package melvafen.mason.com.egg.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import melvafen.mason.com.egg.BR;
import melvafen.mason.com.egg.R;

public class FragEggBindingImpl extends FragEggBinding implements melvafen.mason.com.egg.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views without expressions take slots 5 to 12; slots 0 to 4 are the root and the four
     * clickable views found by their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.voice_egg_tip_arrow, 5);
        sViewsWithIds.put(R.id.voice_egg_tip_text, 6);
        sViewsWithIds.put(R.id.voice_egg_tip_bg, 7);
        sViewsWithIds.put(R.id.add_unread, 8);
        sViewsWithIds.put(R.id.noTimeTip, 9);
        sViewsWithIds.put(R.id.tocradBtn, 10);
        sViewsWithIds.put(R.id.textView2, 11);
        sViewsWithIds.put(R.id.egg_iv, 12);
    }
    /**
     * Bits follow the flag mapping below. It starts with every bit set, and invalidateAll in the
     * constructor replaces that with 0x4.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public FragEggBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragEggBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields, so nothing is ever registered and onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageView) bindings[12]
            , (com.airbnb.lottie.LottieAnimationView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        this.eggAdd.setTag(null);
        this.eggHistory.setTag(null);
        this.eggLottieview.setTag(null);
        this.ivHand.setTag(null);
        // The root LinearLayout in slot 0 has no field in the base class, so it is held here to
        // clear its tag.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 1);
        mCallback11 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 3);
        mCallback12 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 4);
        mCallback10 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit that executeBindings tests, so this is what triggers the
                // listener wiring.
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
        if (BR.listener == variableId) {
            setListener((melvafen.mason.com.egg.listener.EggFragmentClickListener) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((melvafen.mason.com.egg.viewmodel.EggViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks 0x1, which executeBindings does not test. The new listener takes effect because clicks
     * read mListener when they happen.
     */
    public void setListener(@Nullable melvafen.mason.com.egg.listener.EggFragmentClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    /**
     * Only stores the reference: it sets no flag, requests no rebind, and no binding here reads
     * it.
     */
    public void setViewmodel(@Nullable melvafen.mason.com.egg.viewmodel.EggViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // listener
        melvafen.mason.com.egg.listener.EggFragmentClickListener Listener = mListener;

        // Runs only on full invalidation, so each callback is attached once.
        if ((dirtyFlags & 0x4L) != 0) {

            this.eggAdd.setOnClickListener(mCallback10);
            this.eggHistory.setOnClickListener(mCallback9);
            this.eggLottieview.setOnClickListener(mCallback11);
            this.ivHand.setOnClickListener(mCallback12);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        melvafen.mason.com.egg.listener.EggFragmentClickListener Listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;


        // With no listener set, clicks are ignored. Ids 3 and 4 (the Lottie view and the hand
        // image) both lead to doShake.
        listenerJavaLangObjectNull = (Listener) != (null);
        if (listenerJavaLangObjectNull) {


            switch(sourceId) {
                case 1: {
                    // listener.startHistory()
                    Listener.startHistory();
                    break;
                }
                case 3: {
                    // listener.doShake()
                    Listener.doShake();
                    break;
                }
                case 4: {
                    // listener.doShake()
                    Listener.doShake();
                    break;
                }
                case 2: {
                    // listener.startAdd()
                    Listener.startAdd();
                    break;
                }
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): viewmodel
        flag 2 (0x4L): null
    flag mapping end*/
}
