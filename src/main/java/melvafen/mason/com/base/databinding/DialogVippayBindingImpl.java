/*
 * Concrete binding for dialog_vippay. mapBindings gathers the root and nine views into slots,
 * which the constructor hands to DialogVippayBinding in field order. The layout declares no
 * variables or observed fields, so nothing here sets view properties. mDirtyFlags is the only
 * state: invalidateAll sets it, executeBindings clears it, and hasPendingBindings tests it, each
 * inside a lock on this object.
 */
package melvafen.mason.com.base.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import melvafen.mason.com.base.R;

public class DialogVippayBindingImpl extends DialogVippayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_ll, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.error_title, 4);
        sViewsWithIds.put(R.id.content, 5);
        sViewsWithIds.put(R.id.lyt_action, 6);
        sViewsWithIds.put(R.id.bt_close, 7);
        sViewsWithIds.put(R.id.loading_view, 8);
        sViewsWithIds.put(R.id.lottie_view, 9);
    }
    /**
     * Root FrameLayout of the layout, from slot 0.
     */
    @NonNull
    private final FrameLayout mboundView0;

    public DialogVippayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root plus the nine ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DialogVippayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the field order btClose, content, errorTitle, icon, loadingView,
        // lottieView, lytAction, title, topLl. So the slots read 7, 5, 4, 2, 8, 9, 6, 3, 1; for
        // example, R.id.bt_close maps to 7. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (ImageView) bindings[2]
            , (FrameLayout) bindings[8]
            , (LottieAnimationView) bindings[9]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the tag the inflated root carries; setRootTag then stores this binding on root
        // for later lookups by view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has set all bits of mDirtyFlags by now; this narrows it to 0x1 and
        // requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, so only bit 0x1 stays set.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero, e.g. 0x1 after invalidateAll, means executeBindings is still due.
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
        // No observed fields exist, since the local field count is 0, so no change ever asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The read and the reset share one lock, so a concurrent invalidateAll cannot fall
            // between them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Every bit set at construction, so the binding is pending until its flags are cleared.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
