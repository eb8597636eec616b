/*
 * Binds a visitor and its VisitorBean wrapper to a visitor row: the visitor's name goes to tvName
 * and the bean's wording goes to tvContent. Each setter ors its own bit into mDirtyFlags and
 * requests a rebind. executeBindings takes and clears the bits under the instance lock and sets
 * only the labels whose source bit, or the full-refresh bit, is present. Neither value is
 * observed, so later changes inside a visitor or bean show only after its setter is called again.
 */
package com.ralrofen.melvafen.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralrofen.melvafen.R;
import com.ralrofen.wooplusmvvm.chat.vistor.VistorJSON;

public class ItChatVistorBindingImpl extends ItChatVistorBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views without bound values are found by id into slots 3 to 6, while slots 0 to 2 come
        // from layout tags.
        sViewsWithIds.put(R.id.iv_avatar, 3);
        sViewsWithIds.put(R.id.v_red, 4);
        sViewsWithIds.put(R.id.linearLayout, 5);
        sViewsWithIds.put(R.id.tv_time, 6);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public ItChatVistorBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItChatVistorBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields are declared, which is why onFieldChange never has anything
        // to handle.
        super(bindingComponent, root, 0
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[4]
            );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the root and the two bound labels carry tags to clear.
        this.tvContent.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone matches both masks in executeBindings, so both labels are
                // rewritten.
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
        // 8: visitor, 7: visitorBean
        if (8 == variableId) {
            // Ids 8 and 7 match the ids the two setters announce through notifyPropertyChanged.
            setVisitor((VistorJSON.VisitorBean.Visitor) variable);
        }
        else if (7 == variableId) {
            setVisitorBean((VistorJSON.VisitorBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVisitor(@Nullable VistorJSON.VisitorBean.Visitor Visitor) {
        this.mVisitor = Visitor;
        synchronized(this) {
            // Bit 0x1 marks a new visitor, and only tvName (mask 0x5) depends on it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setVisitorBean(@Nullable VistorJSON.VisitorBean VisitorBean) {
        this.mVisitorBean = VisitorBean;
        synchronized(this) {
            // Bit 0x2 marks a new bean, and only tvContent (mask 0x6) depends on it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is ever registered, so no field change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one locked step keeps any setter call made during this pass
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralrofen.wooplusmvvm.chat.vistor.VistorJSON.VisitorBean.Visitor visitor = mVisitor;
        java.lang.String visitorName = null;
        com.ralrofen.wooplusmvvm.chat.vistor.VistorJSON.VisitorBean visitorBean = mVisitorBean;
        java.lang.String visitorBeanWording = null;

        // For example, after only setVisitor the flags are 0x1: 0x1 & 0x5 is nonzero, so the name
        // is read, while 0x1 & 0x6 is 0 and tvContent is left untouched.
        if ((dirtyFlags & 0x5L) != 0) {



                    // read visitor != null ? visitor.name : null
                    visitorName = ((visitor) != null) ? visitor.getName() : null;
        }
        if ((dirtyFlags & 0x6L) != 0) {



                    // read visitorBean != null ? visitorBean.wording : null
                    visitorBeanWording = ((visitorBean) != null) ? visitorBean.getWording() : null;
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            // A null bean yields null wording, which is passed to setText as is.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, visitorBeanWording);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // A null visitor yields a null name, which is passed straight to setText.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, visitorName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): visitor
        flag 1 (0x2L): visitorBean
        flag 2 (0x4L): null
    flag mapping end*/
}
