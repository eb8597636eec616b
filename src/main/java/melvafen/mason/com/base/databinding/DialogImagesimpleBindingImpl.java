/*
 * Concrete binding for dialog_imagesimple: mapBindings collects the layout's views into array
 * slots, and the constructor passes those slots to the DialogImagesimpleBinding constructor. The
 * layout has no variables or observed fields, so no method here sets a view property. The only
 * mutable state is mDirtyFlags: invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings reads it, each under the object's lock.
 */
package melvafen.mason.com.base.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import melvafen.mason.com.base.R;

public class DialogImagesimpleBindingImpl extends DialogImagesimpleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background_layout, 1);
        sViewsWithIds.put(R.id.top_image, 2);
        sViewsWithIds.put(R.id.text, 3);
        sViewsWithIds.put(R.id.btn, 4);
    }
    /**
     * The root FrameLayout, taken from slot 0.
     */
    @NonNull
    private final FrameLayout mboundView0;

    public DialogImagesimpleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and returns 5 slots: one for the root and one for
        // each id in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogImagesimpleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the field order, not slot order. For example, R.id.btn maps to slot 4,
        // so bindings[4] is passed as btn and bindings[3] as text. The 0 means no observable
        // fields are tracked.
        super(bindingComponent, root, 0
            , (CardView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (ImageView) bindings[2]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the tag the inflated root carries; setRootTag then stores this binding on root,
        // so later lookups by that view return it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set every bit of mDirtyFlags; it narrows the value
        // to 0x1 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing leaves 0x1 as the only bit set.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, such as the 0x1 left by invalidateAll, means executeBindings has
            // not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false reports that no field change needs a rebind; with a local field count of
        // 0, nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and resetting inside one lock keeps an invalidateAll from slipping in
            // between the read and the clear.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * All 64 bits set, so the binding counts as pending from the moment it is built.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
