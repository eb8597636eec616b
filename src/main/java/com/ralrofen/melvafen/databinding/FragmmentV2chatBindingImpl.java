package com.ralrofen.melvafen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.ralrofen.melvafen.R;
import com.ralrofen.wooplusmvvm.chat.ChatViewModel;
import com.ralrofen.wooplusmvvm.main.MainViewModel;

/**
 * Three unread counters from ChatViewModel go to the tab badges, and MainViewModel's navigation
 * icon goes to the toolbar. The flag bits are listed in the mapping at the end of the class.
 */
public class FragmmentV2chatBindingImpl extends FragmmentV2chatBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the view pager is found by its id, at slot 3. The other slots come from binding
        // tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewpager, 3);
    }
    // views
    @NonNull
    private final android.support.design.widget.CoordinatorLayout mboundView0;

    public FragmmentV2chatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root CoordinatorLayout, 1 the toolbar, 2 tabLayout, 3 viewpager.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmmentV2chatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots (0-3) used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 4
            , (com.flyco.tablayout.SlidingTabLayout) bindings[2]
            , (android.support.v7.widget.Toolbar) bindings[1]
            , (android.support.v4.view.ViewPager) bindings[3]
            );
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags are cleared only on tagged views. The view pager was matched by id and carries no
        // binding tag.
        this.tabLayout.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask in executeBindings, so this one bit reruns all four
                // bindings.
                mDirtyFlags = 0x40L;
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
        // 1: viewmodel, 9: mainviewmodel
        if (1 == variableId) {
            setViewmodel((ChatViewModel) variable);
        }
        else if (9 == variableId) {
            setMainviewmodel((MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable ChatViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x10 is in the admirers, chat and visitor masks, so all three counters are read
            // again from the new model.
            mDirtyFlags |= 0x10L;
        }
        // 1 matches the viewmodel id in setVariable; likewise 9 below matches mainviewmodel.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setMainviewmodel(@Nullable MainViewModel Mainviewmodel) {
        this.mMainviewmodel = Mainviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * Slot numbers must match the first argument of each updateRegistration call in
     * executeBindings. Returning true asks the base class to schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelAdmirersUnreadNum((ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeMainviewmodelToolbarNavigationIcon((ObservableField<Drawable>) object, fieldId);
            case 2 :
                return onChangeViewmodelChatUnreadNum((ObservableField<Integer>) object, fieldId);
            case 3 :
                return onChangeViewmodelVisitorUnreadNum((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means the whole observable changed
    private boolean onChangeViewmodelAdmirersUnreadNum(ObservableField<Integer> ViewmodelAdmirersUnreadNum, int fieldId) {
        // Other fieldIds are ignored, so only a change to the whole field marks it dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainviewmodelToolbarNavigationIcon(ObservableField<Drawable> MainviewmodelToolbarNavigationIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelChatUnreadNum(ObservableField<Integer> ViewmodelChatUnreadNum, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelVisitorUnreadNum(ObservableField<Integer> ViewmodelVisitorUnreadNum, int fieldId) {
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
        // Snapshot and clear under the lock; a change arriving mid-pass sets fresh bits and is
        // bound on the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralrofen.wooplusmvvm.chat.ChatViewModel viewmodel = mViewmodel;
        com.ralrofen.wooplusmvvm.main.MainViewModel mainviewmodel = mMainviewmodel;
        android.graphics.drawable.Drawable mainviewmodelToolbarNavigationIconGet = null;
        android.databinding.ObservableField<java.lang.Integer> viewmodelAdmirersUnreadNum = null;
        int viewmodelChatUnreadNumGet = 0;
        android.databinding.ObservableField<java.lang.Integer> viewmodelVisitorUnreadNum = null;
        int viewmodelAdmirersUnreadNumGet = 0;
        int viewmodelVisitorUnreadNumGet = 0;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> mainviewmodelToolbarNavigationIcon = null;
        android.databinding.ObservableField<java.lang.Integer> viewmodelChatUnreadNum = null;

        // 0x7f covers all seven bits, 0x1 through 0x40.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x51 = 0x40 full rebind | 0x10 viewmodel | 0x1 admirersUnreadNum. Likewise 0x54 adds
            // 0x4 for chat, 0x58 adds 0x8 for visitor, and 0x62 is 0x40 | 0x20 mainviewmodel | 0x2
            // icon.
            if ((dirtyFlags & 0x51L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.admirersUnreadNum
                        viewmodelAdmirersUnreadNum = viewmodel.admirersUnreadNum;
                    }
                    // Runs even when viewmodel is null. Registering null drops the listener on the
                    // previous model's field.
                    updateRegistration(0, viewmodelAdmirersUnreadNum);


                    // safeUnbox turns a null Integer into 0, so a missing model, field or value
                    // shows a count of 0.
                    if (viewmodelAdmirersUnreadNum != null) {
                        // read viewmodel.admirersUnreadNum.get()
                        viewmodelAdmirersUnreadNumGet = ViewDataBinding.safeUnbox(viewmodelAdmirersUnreadNum.get());
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (mainviewmodel != null) {
                        // read mainviewmodel.toolbarNavigationIcon
                        mainviewmodelToolbarNavigationIcon = mainviewmodel.toolbarNavigationIcon;
                    }
                    updateRegistration(1, mainviewmodelToolbarNavigationIcon);


                    if (mainviewmodelToolbarNavigationIcon != null) {
                        // read mainviewmodel.toolbarNavigationIcon.get()
                        mainviewmodelToolbarNavigationIconGet = mainviewmodelToolbarNavigationIcon.get();
                    }
            }
            if ((dirtyFlags & 0x54L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.chatUnreadNum
                        viewmodelChatUnreadNum = viewmodel.chatUnreadNum;
                    }
                    updateRegistration(2, viewmodelChatUnreadNum);


                    if (viewmodelChatUnreadNum != null) {
                        // read viewmodel.chatUnreadNum.get()
                        viewmodelChatUnreadNumGet = ViewDataBinding.safeUnbox(viewmodelChatUnreadNum.get());
                    }
            }
            if ((dirtyFlags & 0x58L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.visitorUnreadNum
                        viewmodelVisitorUnreadNum = viewmodel.visitorUnreadNum;
                    }
                    updateRegistration(3, viewmodelVisitorUnreadNum);


                    if (viewmodelVisitorUnreadNum != null) {
                        // read viewmodel.visitorUnreadNum.get()
                        viewmodelVisitorUnreadNumGet = ViewDataBinding.safeUnbox(viewmodelVisitorUnreadNum.get());
                    }
            }
        }
        // Each badge updates only when its own bit, the viewmodel bit or the full-rebind bit is
        // set. A change to one counter leaves the other badges untouched.
        if ((dirtyFlags & 0x58L) != 0) {

            com.ralrofen.wooplusmvvm.chat.ChatBindings.setVisitorMessageNum(this.tabLayout, viewmodelVisitorUnreadNumGet);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            com.ralrofen.wooplusmvvm.chat.ChatBindings.setAdmirersMessageNum(this.tabLayout, viewmodelAdmirersUnreadNumGet);
        }
        if ((dirtyFlags & 0x54L) != 0) {

            com.ralrofen.wooplusmvvm.chat.ChatBindings.setChatMessageNum(this.tabLayout, viewmodelChatUnreadNumGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // The icon is null when mainviewmodel or its icon is null, which removes the toolbar's
            // navigation icon.
            this.toolbar.setNavigationIcon(mainviewmodelToolbarNavigationIconGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.admirersUnreadNum
        flag 1 (0x2L): mainviewmodel.toolbarNavigationIcon
        flag 2 (0x4L): viewmodel.chatUnreadNum
        flag 3 (0x8L): viewmodel.visitorUnreadNum
        flag 4 (0x10L): viewmodel
        flag 5 (0x20L): mainviewmodel
        flag 6 (0x40L): null
    flag mapping end*/
}
