/*
 * Binds one conversation bean to a card that shows a gift image, gift text, sender avatar, name
 * and a response button. Setting the bean sets a flag and requests a rebind. During each rebind,
 * four observable fields inside the bean are registered as watched slots, and a later change in
 * any of them sets that slot's own flag through onFieldChange. executeBindings takes and clears
 * the collected flags under the lock, re-reads only the values whose masks match, and pushes them
 * into the views through the ChatBindings and CommonBinding adapters.
 */
package com.ralrofen.melvafen.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.wooplusmvvm.CommonBinding;
import com.ralrofen.wooplusmvvm.chat.ChatBindings;
import com.ralrofen.wooplusmvvm.chat.ChatViewModel;

public class FragChatAdmirerOpengiftBindingImpl extends FragChatAdmirerOpengiftBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression are found by id and placed in slots 6 to
        // 8 of the bindings array, while slots 0 to 5 are found through view tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_rl, 6);
        sViewsWithIds.put(R.id.animation_view, 7);
        sViewsWithIds.put(R.id.cl_senderdata, 8);
    }

    /**
     * Maps the nine views under root into an array, which the private constructor then reads by
     * slot index.
     */
    public FragChatAdmirerOpengiftBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragChatAdmirerOpengiftBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four is the number of watched observable slots, matching cases 0 to 3 in onFieldChange,
        // and each array slot is cast to the view type of the base class field it fills.
        super(bindingComponent, root, 4
            , (com.airbnb.lottie.LottieAnimationView) bindings[7]
            , (android.widget.Button) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // The tags were only needed to locate these views while mapping, so they are reset to
        // null.
        this.btn.setTag(null);
        this.cardLl.setTag(null);
        this.ivAvatar.setTag(null);
        this.ivGift.setTag(null);
        this.tvContent.setTag(null);
        this.tvName.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with just the invalidate-all bit, so
        // the first executeBindings pass reads and applies every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is contained in every mask tested in executeBindings, so a full
                // invalidation refreshes every bound view.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero bit counts as pending, including one set by a field change that has not
            // been applied yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 6 is the conversation bean and id 1 the view model, and an unknown id returns false
        // and leaves nothing set.
        if (6 == variableId) {
            setConversationBean((RConversationBean) variable);
        }
        else if (1 == variableId) {
            setViewmodel((ChatViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setConversationBean(@Nullable RConversationBean ConversationBean) {
        this.mConversationBean = ConversationBean;
        synchronized(this) {
            // 0x10 is in every mask, so a new bean, or null, causes all values to be re-read and
            // all four slots to be re-registered against the new bean's fields.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable ChatViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration in executeBindings, and an
        // unknown slot returns false so that no rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeConversationBeanObGiftUrl((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeConversationBeanObGender((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeConversationBeanObIsGift((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeConversationBeanObGiftContent((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeConversationBeanObGiftUrl(android.databinding.ObservableField<java.lang.String> ConversationBeanObGiftUrl, int fieldId) {
        // Field id 0 is the whole-value notification an ObservableField sends from set, and
        // returning true makes the base class request a rebind, which then sees flag 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConversationBeanObGender(android.databinding.ObservableField<java.lang.Integer> ConversationBeanObGender, int fieldId) {
        // Same rule as the gift URL handler, with 0x2 marking the gender used for the button text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConversationBeanObIsGift(android.databinding.ObservableField<java.lang.Integer> ConversationBeanObIsGift, int fieldId) {
        // Flag 0x4 for the gift type matches the masks of both the gift image and the gift text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConversationBeanObGiftContent(android.databinding.ObservableField<java.lang.String> ConversationBeanObGiftContent, int fieldId) {
        // Flag 0x8 feeds only the gift text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags in one locked step means a field change that arrives
        // while the views are being updated sets a fresh flag for the next pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String conversationBeanObGiftUrlGet = null;
        android.databinding.ObservableField<java.lang.Integer> conversationBeanObGender = null;
        java.lang.String conversationBeanObGiftContentGet = null;
        android.databinding.ObservableField<java.lang.Integer> conversationBeanObIsGift = null;
        int conversationBeanObIsGiftGetInt = 0;
        java.lang.Integer conversationBeanObGenderGet = null;
        java.lang.Integer conversationBeanObIsGiftGet = null;
        int conversationBeanObGenderGetInt = 0;
        android.databinding.ObservableField<java.lang.String> conversationBeanObGiftContent = null;
        android.databinding.ObservableField<java.lang.String> conversationBeanObGiftUrl = null;
        com.ralrofen.melvafen.rongyun.bean.RConversationBean conversationBean = mConversationBean;
        java.lang.String conversationBeanDisplayName = null;
        java.lang.String conversationBeanUserId = null;

        // 0x5f is the union of every mask below, so when none of its bits is set nothing is read.
        if ((dirtyFlags & 0x5fL) != 0) {
            // 0x55 covers the gift URL, gift type, bean and full invalidation, which are the
            // inputs of the gift image. Example: a change to only ob_is_gift gives flags 0x4,
            // which matches 0x55, 0x5d and 0x5c, so the gift image and gift text are redrawn while
            // the avatar, name and button keep their state.
            if((dirtyFlags & 0x55L) != 0) {
                    if (conversationBean != null) {
                        // read conversationBean.ob_gift_url
                        conversationBeanObGiftUrl = conversationBean.ob_gift_url;
                    }
                    // With a null bean this registers null, which drops the listener on any
                    // earlier bean's field, and the URL then stays null.
                    updateRegistration(0, conversationBeanObGiftUrl);


                    if (conversationBeanObGiftUrl != null) {
                        // read conversationBean.ob_gift_url.get()
                        conversationBeanObGiftUrlGet = conversationBeanObGiftUrl.get();
                    }
            }
            if((dirtyFlags & 0x52L) != 0) {
                    if (conversationBean != null) {
                        // read conversationBean.ob_gender
                        conversationBeanObGender = conversationBean.ob_gender;
                    }
                    updateRegistration(1, conversationBeanObGender);


                    if (conversationBeanObGender != null) {
                        // read conversationBean.ob_gender.get()
                        conversationBeanObGenderGet = conversationBeanObGender.get();
                    }


                    // safeUnbox turns a null gender into 0 before it reaches the button adapter.
                    conversationBeanObGenderGetInt = ViewDataBinding.safeUnbox(conversationBeanObGenderGet);
            }
            // user_id and display_name are read through plain getters, not observables, so they
            // are read again only when the bean is replaced or everything is invalidated.
            if((dirtyFlags & 0x50L) != 0) {
                    if (conversationBean != null) {
                        // read conversationBean.user_id
                        conversationBeanUserId = conversationBean.getUser_id();
                        // read conversationBean.display_name
                        conversationBeanDisplayName = conversationBean.getDisplay_name();
                    }
            }
            // The gift type uses the wider mask 0x5d because both the image and the text need it,
            // so a change to only the URL (0x1) or only the content (0x8) still re-reads it.
            if((dirtyFlags & 0x5dL) != 0) {
                    if (conversationBean != null) {
                        // read conversationBean.ob_is_gift
                        conversationBeanObIsGift = conversationBean.ob_is_gift;
                    }
                    updateRegistration(2, conversationBeanObIsGift);


                    if (conversationBeanObIsGift != null) {
                        // read conversationBean.ob_is_gift.get()
                        conversationBeanObIsGiftGet = conversationBeanObIsGift.get();
                    }


                    // A null gift type becomes 0.
                    conversationBeanObIsGiftGetInt = ViewDataBinding.safeUnbox(conversationBeanObIsGiftGet);
            }
            if((dirtyFlags & 0x5cL) != 0) {
                    if (conversationBean != null) {
                        // read conversationBean.ob_gift_content
                        conversationBeanObGiftContent = conversationBean.ob_gift_content;
                    }
                    updateRegistration(3, conversationBeanObGiftContent);


                    if (conversationBeanObGiftContent != null) {
                        // read conversationBean.ob_gift_content.get()
                        conversationBeanObGiftContentGet = conversationBeanObGiftContent.get();
                    }
            }
        }

        if ((dirtyFlags & 0x52L) != 0) {

            // The button text depends only on the gender value.
            ChatBindings.setRespondText(this.btn, conversationBeanObGenderGetInt);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            // The avatar adapter receives the user id as its URL argument.
            CommonBinding.setImageUrl(this.ivAvatar, conversationBeanUserId);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, conversationBeanDisplayName);
        }
        if ((dirtyFlags & 0x55L) != 0) {

            // The gift image and gift text adapters both receive the gift type as their second
            // argument.
            ChatBindings.setGiftImageUrl(this.ivGift, conversationBeanObGiftUrlGet, conversationBeanObIsGiftGetInt);
        }
        if ((dirtyFlags & 0x5cL) != 0) {

            ChatBindings.setGiftText(this.tvContent, conversationBeanObGiftContentGet, conversationBeanObIsGiftGetInt);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: conversationBean.ob_gift_url
        0x2L: conversationBean.ob_gender
        0x4L: conversationBean.ob_is_gift
        0x8L: conversationBean.ob_gift_content
        0x10L: conversationBean
        0x40L: invalidate all
    */
}
