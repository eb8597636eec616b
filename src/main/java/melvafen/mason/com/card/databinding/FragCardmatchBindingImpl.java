/*
 * Wires the card match layout's pass and like buttons to a CardMatchFragListener. The constructor
 * builds two click callbacks tagged with source ids 1 and 2. The first executeBindings pass,
 * driven by the full-invalidation bit, attaches them to the buttons. On a click,
 * _internalCallbackOnClick maps the source id to passBtnClick or likeBtnClick on whichever
 * listener is current at that moment, so a listener set later is still used without reattaching.
 * The view model is only stored; nothing in the layout reads it.
 */
package melvafen.mason.com.card.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import melvafen.mason.com.card.BR;
import melvafen.mason.com.card.R;

public class FragCardmatchBindingImpl extends FragCardmatchBinding implements melvafen.mason.com.card.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 3 and 4 hold views found by id; the buttons in slots 1 and 2 and the root in slot
        // 0 are found by their layout tags.
        sViewsWithIds.put(R.id.swipCardsView, 3);
        sViewsWithIds.put(R.id.line, 4);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;

    public FragCardmatchBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragCardmatchBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields, so onFieldChange never has anything to report.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.view.View) bindings[4]
            , (android.widget.Button) bindings[1]
            , (melvafen.mason.com.card.view.customview.SwipeCardsView) bindings[3]
            );
        this.likeBtn.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.passBtn.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new melvafen.mason.com.card.generated.callback.OnClickListener(this, 1);
        mCallback12 = new melvafen.mason.com.card.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the one executeBindings tests before attaching the click listeners.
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
            setListener((melvafen.mason.com.card.view.listener.CardMatchFragListener) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((melvafen.mason.com.card.viewmodel.CardViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setListener(@Nullable melvafen.mason.com.card.view.listener.CardMatchFragListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x1 does not reattach the callbacks; they call getListener() on each click, so
            // the new listener takes effect anyway.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    public void setViewmodel(@Nullable melvafen.mason.com.card.viewmodel.CardViewModel Viewmodel) {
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
        melvafen.mason.com.card.view.listener.CardMatchFragListener listener = mListener;

        // Only a full invalidation, such as the one from the constructor, attaches the listeners,
        // so this runs once per binding unless invalidateAll is called again.
        if ((dirtyFlags & 0x4L) != 0) {

            this.likeBtn.setOnClickListener(mCallback12);
            this.passBtn.setOnClickListener(mCallback11);
        }
    }
    // callback listeners
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean callbackArg_1 = false;
        switch(sourceId) {
            case 1:
                // A null listener makes the click do nothing instead of throwing.
                melvafen.mason.com.card.view.listener.CardMatchFragListener mListener = getListener();
                // null checks for subscription
                // when subscription exists
                callbackArg_1 = (mListener != null);
                if(callbackArg_1) {

                    mListener.passBtnClick();
                }
                break;
            case 2:
                // Reuses the local declared in case 1, since a switch shares one scope across its
                // cases.
                mListener = getListener();
                // null checks for subscription
                // when subscription exists
                callbackArg_1 = (mListener != null);
                if(callbackArg_1) {

                    mListener.likeBtnClick();
                }
                break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
