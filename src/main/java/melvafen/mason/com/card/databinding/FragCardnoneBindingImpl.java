/*
 * Connects the no-cards layout's adjust-filter and invite-friends buttons to a
 * CardNoneFragListener. The constructor builds two click callbacks with source ids 1 and 2, and
 * the first executeBindings pass after invalidateAll sets bit 0x4 attaches them to the buttons. On
 * a click, _internalCallbackOnClick fetches the current listener and calls onClickFilter for id 1
 * or onClickInvite for id 2, doing nothing if no listener is set. The view model is only kept in
 * its field.
 */
package melvafen.mason.com.card.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import melvafen.mason.com.card.BR;
import melvafen.mason.com.card.R;

public class FragCardnoneBindingImpl extends FragCardnoneBinding implements melvafen.mason.com.card.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The image and tips text sit in slots 3 and 4 by id; the two buttons in slots 1 and 2 and
        // the root in slot 0 are found through layout tags.
        sViewsWithIds.put(R.id.search_imageview, 3);
        sViewsWithIds.put(R.id.tips_search_textview, 4);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public FragCardnoneBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root, two buttons, the image and the text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragCardnoneBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.adjustFilterBtn.setTag(null);
        this.inviteFriendsBtn.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new melvafen.mason.com.card.generated.callback.OnClickListener(this, 1);
        mCallback10 = new melvafen.mason.com.card.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x4, which is the bit the listener attachment in executeBindings
                // waits for.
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
            setListener((melvafen.mason.com.card.view.listener.CardNoneFragListener) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((melvafen.mason.com.card.viewmodel.CardViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setListener(@Nullable melvafen.mason.com.card.view.listener.CardNoneFragListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x1 triggers a rebind pass that attaches nothing new; the callbacks look up the
            // listener when clicked, so the change still applies.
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
            // Taking and clearing the flags under the lock lets setters running meanwhile raise
            // new bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        melvafen.mason.com.card.view.listener.CardNoneFragListener listener = mListener;

        // The constructor's invalidateAll makes this true on the first pass, so both buttons get
        // their callbacks then; later passes caused only by setListener skip this block.
        if ((dirtyFlags & 0x4L) != 0) {

            this.adjustFilterBtn.setOnClickListener(mCallback9);
            this.inviteFriendsBtn.setOnClickListener(mCallback10);
        }
    }
    // callback listeners
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean callbackArg_1 = false;
        switch(sourceId) {
            case 1:
                melvafen.mason.com.card.view.listener.CardNoneFragListener mListener = getListener();
                // null checks for subscription
                // when subscription exists
                callbackArg_1 = (mListener != null);
                // Without a listener, the click is ignored.
                if(callbackArg_1) {

                    mListener.onClickFilter();
                }
                break;
            case 2:
                // Uses the same local as case 1, which is legal because a switch shares one scope.
                mListener = getListener();
                // null checks for subscription
                // when subscription exists
                callbackArg_1 = (mListener != null);
                if(callbackArg_1) {

                    mListener.onClickInvite();
                }
                break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
