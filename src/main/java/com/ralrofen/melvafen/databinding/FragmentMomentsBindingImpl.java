package com.ralrofen.melvafen.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.ralrofen.melvafen.R;

public class FragmentMomentsBindingImpl extends FragmentMomentsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_root, 3);
        sViewsWithIds.put(R.id.blank, 4);
        sViewsWithIds.put(R.id.connecting_tips, 5);
        sViewsWithIds.put(R.id.pull_to_refresh_view, 6);
        sViewsWithIds.put(R.id.listview, 7);
        sViewsWithIds.put(R.id.title_cards, 8);
        sViewsWithIds.put(R.id.iv_moment_title_gender, 9);
        sViewsWithIds.put(R.id.go_top_view, 10);
        sViewsWithIds.put(R.id.send_viewgroup, 11);
        sViewsWithIds.put(R.id.send_text_edittext, 12);
        sViewsWithIds.put(R.id.send_comment_button, 13);
        sViewsWithIds.put(R.id.no_moments_viewgroup, 14);
        sViewsWithIds.put(R.id.request, 15);
        sViewsWithIds.put(R.id.fam, 16);
        sViewsWithIds.put(R.id.take_photo, 17);
        sViewsWithIds.put(R.id.album, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public FragmentMomentsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentMomentsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (com.github.clans.fab.FloatingActionButton) bindings[18]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.github.clans.fab.FloatingActionMenu) bindings[16]
            , (com.github.clans.fab.FloatingActionButton) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (com.ralrofen.melvafen.customview.ClickListView) bindings[7]
            , (android.widget.LinearLayout) bindings[14]
            , (com.ralrofen.wooplusmvvm.view.SwipeRefreshView) bindings[6]
            , (com.ralrofen.melvafen.customview.RequestView) bindings[15]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.Button) bindings[13]
            , (android.widget.EditText) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (com.github.clans.fab.FloatingActionButton) bindings[17]
            , (android.support.v7.widget.CardView) bindings[8]
            , (android.view.View) bindings[3]
            , (android.support.v7.widget.Toolbar) bindings[2]
            );
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.rl.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        if (1 == variableId) {
            setViewmodel((com.ralrofen.wooplusmvvm.main.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.ralrofen.wooplusmvvm.main.MainViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelToolbarMenuUnread((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodelToolbarNavigationIcon((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelToolbarMenuUnread(android.databinding.ObservableField<java.lang.Boolean> ViewmodelToolbarMenuUnread, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelToolbarNavigationIcon(android.databinding.ObservableField<android.graphics.drawable.Drawable> ViewmodelToolbarNavigationIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralrofen.wooplusmvvm.main.MainViewModel viewmodel = mViewmodel;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelToolbarMenuUnread = null;
        boolean viewmodelToolbarMenuUnreadGet = false;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewmodelToolbarNavigationIcon = null;
        android.graphics.drawable.Drawable viewmodelToolbarNavigationIconGet = null;

        if ((dirtyFlags & 0xfL) != 0) {


            if((dirtyFlags & 0xdL) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.toolbarMenuUnread
                    viewmodelToolbarMenuUnread = viewmodel.toolbarMenuUnread;
                }
                updateRegistration(0, viewmodelToolbarMenuUnread);


                if (viewmodelToolbarMenuUnread != null) {
                    // read viewmodel.toolbarMenuUnread.get()
                    viewmodelToolbarMenuUnreadGet = ViewDataBinding.safeUnbox(viewmodelToolbarMenuUnread.get());
                }
            }
            if((dirtyFlags & 0xeL) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.toolbarNavigationIcon
                    viewmodelToolbarNavigationIcon = viewmodel.toolbarNavigationIcon;
                }
                updateRegistration(1, viewmodelToolbarNavigationIcon);


                if (viewmodelToolbarNavigationIcon != null) {
                    // read viewmodel.toolbarNavigationIcon.get()
                    viewmodelToolbarNavigationIconGet = viewmodelToolbarNavigationIcon.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            this.toolbar.setNavigationIcon(viewmodelToolbarNavigationIconGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            com.ralrofen.wooplusmvvm.main.MainBinding.setImageUrl(this.toolbar, viewmodelToolbarMenuUnreadGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.toolbarMenuUnread
        flag 1 (0x2L): viewmodel.toolbarNavigationIcon
        flag 2 (0x4L): viewmodel
        flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
