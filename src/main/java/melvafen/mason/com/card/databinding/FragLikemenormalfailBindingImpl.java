/*
 * Fills FragLikemenormalfailBinding from an inflated frag_likemenormalfail root and records
 * pending work in the flag word mDirtyFlags. The constructor maps the views into three slots,
 * clears the root's tag, marks everything dirty and requests a rebind. setViewmodel sets its own
 * bit, and executeBindings takes and clears the flags under the lock.
 */
package melvafen.mason.com.card.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import melvafen.mason.com.card.BR;
import melvafen.mason.com.card.R;

/**
 * Maps the views of R.layout.frag_likemenormalfail; the views without an id are tagged binding_N in the
 * layout, the root is slot 0.
 */
public class FragLikemenormalfailBindingImpl extends FragLikemenormalfailBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is the root LinearLayout, slot 1 the banner and slot 2 the net-fail text;
        // mapBindings below gets a count of 3 so the highest slot fits.
        sViewsWithIds.put(R.id.banner, 1);
        sViewsWithIds.put(R.id.netfail_view, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragLikemenormalfailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragLikemenormalfailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (banner.Banner) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 means everything and 0x1 means the view model. Assigning replaces the
            // all-ones start value of mDirtyFlags, so before a pass runs, setViewmodel makes the
            // word 0x2 | 0x1 = 0x3.
            mDirtyFlags = 0x2L;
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
        else {
            // BR.listener and any other id return false, since only the view model is handled
            // here.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, because the constructor passes 0 of them, so this never marks
        // the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing in one synchronized step means a setter that runs during this
            // pass sets fresh bits and requests its own rebind.
            mDirtyFlags = 0;
        }
        // Only a full rebind attaches the click listeners.
        if ((dirtyFlags & 0x2L) != 0) {
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
