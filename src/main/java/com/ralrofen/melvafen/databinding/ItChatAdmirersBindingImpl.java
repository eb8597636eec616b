/*
 * Binds an RConversationBean to a chat row with a name label, a gift-text label and a gift image.
 * Setting the bean, or any of its three observable gift fields, ors a bit into mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the instance lock. It
 * reads only the values the set bits affect and pushes them into the views through ChatBindings
 * and TextViewBindingAdapter. Each pass re-registers listeners on the current bean's observable
 * fields, so replacing the bean moves the subscriptions to the new one.
 */
package com.ralrofen.melvafen.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;

public class ItChatAdmirersBindingImpl extends ItChatAdmirersBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The avatar takes no bound value, so it is found by its id and placed in slot 4 of the
        // bindings array; slots 0 to 3 are located through layout tags.
        sViewsWithIds.put(R.id.iv_avatar, 4);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public ItChatAdmirersBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0, tvName at 1, tvContent at 2, the gift image at 3 and the
        // avatar at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItChatAdmirersBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observable local fields, matching the ids 0 to 2 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that mapBindings used to locate the bound views.
        this.ivChatGift.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvContent.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        // Schedules the first full pass, so the views show the initial bean, which is null until a
        // setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ors, because bit 0x10 alone satisfies every mask in
                // executeBindings and so recomputes every view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change bit is still waiting for executeBindings to consume it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6: conversationBean
        if (6 == variableId) {
            setConversationBean((RConversationBean) variable);
        }
        else {
            // An unknown id leaves the binding untouched and reports false to the caller.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setConversationBean(@Nullable RConversationBean ConversationBean) {
        this.mConversationBean = ConversationBean;
        synchronized(this) {
            // Bit 0x8 marks a new bean, and all three view updates test for it because every value
            // is read from the bean.
            mDirtyFlags |= 0x8L;
        }
        // Announces the same id 6 that setVariable accepts.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local id is the first argument that was given to updateRegistration for that
        // observable.
        switch (localFieldId) {
            case 0 :
                return onChangeConversationBeanObGiftUrl((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeConversationBeanObIsGift((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeConversationBeanObGiftContent((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeConversationBeanObGiftUrl(android.databinding.ObservableField<java.lang.String> ConversationBeanObGiftUrl, int fieldId) {
        // Id 0 is the whole-object change an ObservableField reports when it is set; other ids
        // return false, so no rebind is marked.
        if (fieldId == 0) {
            synchronized(this) {
                    // The gift URL changed, and only the gift image depends on it.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConversationBeanObIsGift(android.databinding.ObservableField<java.lang.Integer> ConversationBeanObIsGift, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // The gift flag changed, and both the gift image and the gift text read it.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConversationBeanObGiftContent(android.databinding.ObservableField<java.lang.String> ConversationBeanObGiftContent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // The gift text changed, and only tvContent depends on it.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags in one locked step means a change arriving during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String conversationBeanDisplay_name = null;
        com.ralrofen.melvafen.rongyun.bean.RConversationBean conversationBean = mConversationBean;
        int conversationBeanObIsGiftGet = 0;
        android.databinding.ObservableField<java.lang.String> conversationBeanObGiftUrl = null;
        java.lang.String conversationBeanObGiftUrlGet = null;
        android.databinding.ObservableField<java.lang.Integer> conversationBeanObIsGift = null;
        java.lang.Integer conversationBeanObIsGiftBoxed = null;
        java.lang.String conversationBeanObGiftContentGet = null;
        android.databinding.ObservableField<java.lang.String> conversationBeanObGiftContent = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Mask 0x1b covers the URL, the gift flag, the bean and a full refresh. For example,
            // flags of 0x4 (content only) skip this block, so the URL is neither re-read nor
            // re-registered.
            if ((dirtyFlags & 0x1bL) != 0) {

                    if (conversationBean != null) {
                        // read conversation.obGiftUrl
                        conversationBeanObGiftUrl = conversationBean.ob_gift_url;
                    }
                    // Registers a listener on the current field, or on null when there is no bean,
                    // replacing whatever was registered under id 0.
                    updateRegistration(0, conversationBeanObGiftUrl);


                    if (conversationBeanObGiftUrl != null) {
                        // read conversation.obGiftUrl.get()
                        conversationBeanObGiftUrlGet = conversationBeanObGiftUrl.get();
                    }
            }
            // The gift flag is read on every pass that has any bit set, because both gift views
            // consume it.
            if (conversationBean != null) {
                // read conversation.obIsGift
                conversationBeanObIsGift = conversationBean.ob_is_gift;
            }
            updateRegistration(1, conversationBeanObIsGift);


            // A null bean or a null stored value leaves the boxed Integer null, which safeUnbox
            // turns into 0.
            if (conversationBeanObIsGift != null) {
                // read conversation.obIsGift.get()
                conversationBeanObIsGiftBoxed = conversationBeanObIsGift.get();
            }


            // read android.databinding.ViewDataBinding.safeUnbox(conversation.obIsGift.get())
            conversationBeanObIsGiftGet = android.databinding.ViewDataBinding.safeUnbox(conversationBeanObIsGiftBoxed);


            if ((dirtyFlags & 0x18L) != 0) {

                    if (conversationBean != null) {
                        // read conversation.display_name
                        conversationBeanDisplay_name = conversationBean.getDisplay_name();
                    }
            }
            // Mask 0x1e covers the content, the gift flag, the bean and a full refresh.
            if ((dirtyFlags & 0x1eL) != 0) {

                    if (conversationBean != null) {
                        // read conversation.obGiftContent
                        conversationBeanObGiftContent = conversationBean.ob_gift_content;
                    }
                    updateRegistration(2, conversationBeanObGiftContent);


                    if (conversationBeanObGiftContent != null) {
                        // read conversation.obGiftContent.get()
                        conversationBeanObGiftContentGet = conversationBeanObGiftContent.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1bL) != 0) {

            // With flags of 0x4 only, this call is skipped because 0x4 & 0x1b is 0, while
            // setGiftText below still runs.
            com.ralrofen.wooplusmvvm.chat.ChatBindings.setGiftImageUrl(this.ivChatGift, conversationBeanObGiftUrlGet, conversationBeanObIsGiftGet);
        }
        if ((dirtyFlags & 0x1eL) != 0) {

            com.ralrofen.wooplusmvvm.chat.ChatBindings.setGiftText(this.tvContent, conversationBeanObGiftContentGet, conversationBeanObIsGiftGet);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Only a new bean or a full refresh (mask 0x18) rewrites the name, since display_name
            // is read from the bean directly and has no observable wrapper.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, conversationBeanDisplay_name);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): conversation.obGiftUrl
        flag 1 (0x2L): conversation.obIsGift
        flag 2 (0x4L): conversation.obGiftContent
        flag 3 (0x8L): conversation
        flag 4 (0x10L): null
    flag mapping end*/
}
