package melvafen.mason.com.egg.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import melvafen.mason.com.egg.BR;
import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.data.bean.EggHistoryJSONBean;

public class ItEggHistoryBindingImpl extends ItEggHistoryBinding {

    /**
     * No included layouts exist in it_egg_history, so this stays null and mapBindings has no
     * includes to resolve.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array: slot 0 is the root, and slots 1 to
        // 5 are the avatar, content container, name, content and time views, which together fill
        // the 6 slots requested in mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.content_ll, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.tv_content, 4);
        sViewsWithIds.put(R.id.time, 5);
    }
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public ItEggHistoryBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns an array of 6 entries whose indices
        // follow sViewsWithIds, which the private constructor then casts to each field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItEggHistoryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields and picks views by slot, for example slot 2 becomes contentLl
        // and slot 5 becomes time; a mismatch with sViewsWithIds would raise a ClassCastException
        // or bind the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the root's tag, which mapBindings used to locate the root, so that setRootTag can
        // then attach this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty right after construction; the field initializer's all-ones value
        // is replaced by 0x2 here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag bit 0x2 is set, so any nonzero value means pending work and
                // hasPendingBindings reports true until executeBindings clears it.
                mDirtyFlags = 0x2L;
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
        // Returns true only for BR.listBean: for example, setVariable(BR.listBean, entry) stores
        // the entry and returns true, while any other id returns false and leaves mListBean
        // unchanged; a non-null value of the wrong type under BR.listBean fails at the cast, but
        // null is accepted.
        boolean variableSet = true;
        if (BR.listBean == variableId) {
            setListBean((EggHistoryJSONBean.DataBeanX.ListBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListBean(@Nullable EggHistoryJSONBean.DataBeanX.ListBean ListBean) {
        // Only stores the entry; it sets no dirty flag and requests no rebind.
        this.mListBean = ListBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, no field change requires a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and resets the flags inside the lock so that flags set during a later
            // invalidateAll are kept for the next pass; no view here is written from mListBean.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
