/*
 * Fills FragLikemevipBinding from an inflated frag_likemevip root and routes the two button clicks
 * to the listener. The constructor maps four slots, clears the button and root tags, builds one
 * click callback per button with source ids 2 and 3, and requests a full rebind. executeBindings
 * then attaches those callbacks, and _internalCallbackOnClick turns a click's source id into
 * onLike or onChat. Setters mark bits of mDirtyFlags, which executeBindings takes and clears under
 * the lock.
 */
package melvafen.mason.com.card.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import melvafen.mason.com.card.BR;
import melvafen.mason.com.card.R;

/**
 * Maps the views of R.layout.frag_likemevip; the views without an id are tagged binding_N in the
 * layout, the root is slot 0.
 */
public class FragLikemevipBindingImpl extends FragLikemevipBinding implements melvafen.mason.com.card.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the ViewPager has an id. The like and chat buttons land in slots 2 and 3 through
        // their binding tags, and the root in slot 0, so mapBindings is given 4 slots.
        sViewsWithIds.put(R.id.likeme_viewpager, 1);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragLikemevipBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragLikemevipBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v4.view.ViewPager) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.likeBtn.setTag(null);
        // Clearing the button tags removes the binding markers now that both views are held in
        // fields.
        this.chatBtn.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The second argument is the source id passed back to _internalCallbackOnClick, so it must
        // match the case labels there.
        mCallback2 = new melvafen.mason.com.card.generated.callback.OnClickListener(this, 2);
        mCallback3 = new melvafen.mason.com.card.generated.callback.OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 means the view model, 0x2 the listener and 0x4 everything. Before a pass
            // runs, setListener turns the word into 0x4 | 0x2 = 0x6.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.viewmodel == variableId) {
            setViewmodel((melvafen.mason.com.card.viewmodel.LikemeViewModel) variable);
        }
        else if (BR.listener == variableId) {
            setListener((melvafen.mason.com.card.view.listener.LikemeVipFragListener) variable);
        }
        else {
            // Any other id, such as BR._all, returns false.
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewmodel(@Nullable melvafen.mason.com.card.viewmodel.LikemeViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    public void setListener(@Nullable melvafen.mason.com.card.view.listener.LikemeVipFragListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // executeBindings acts only on 0x4, so a new listener does not cause the callbacks to
            // be reattached. It still takes effect because every click reads getListener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags inside the lock means a setter that races with this pass sets new
            // bits and requests its own rebind.
            mDirtyFlags = 0;
        }
        // Only a full rebind attaches the click listeners.
        if ((dirtyFlags & 0x4L) != 0) {
            this.likeBtn.setOnClickListener(mCallback2);
            this.chatBtn.setOnClickListener(mCallback3);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Source ids other than 2 and 3 fall through and do nothing.
        switch (sourceId) {
            case 2: {
                melvafen.mason.com.card.view.listener.LikemeVipFragListener listener = getListener();
                // A null listener turns the click into a no-op.
                if (listener != null) {
                    listener.onLike();
                }
                break;
            }
            case 3: {
                melvafen.mason.com.card.view.listener.LikemeVipFragListener listener = getListener();
                // A null listener turns the click into a no-op.
                if (listener != null) {
                    listener.onChat();
                }
                break;
            }
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
