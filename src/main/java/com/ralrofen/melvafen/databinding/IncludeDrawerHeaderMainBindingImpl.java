/*
 * Binds the drawer header views to a MainViewModel and sends their clicks to a
 * MainNavigationListener. Setting the viewmodel or the listener, or a change in one of eight
 * observable viewmodel fields, ORs a bit into mDirtyFlags and asks for a rebind. executeBindings
 * then takes and clears those bits and updates only the views whose bits are set. Clicks go
 * through eleven numbered callbacks into _internalCallbackOnClick, which reads the current
 * listener at click time. mDirtyFlags is shared by the setters, the field-change handlers and
 * executeBindings, so each read and update of it happens inside synchronized(this).
 */
package com.ralrofen.melvafen.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralrofen.melvafen.R;

/**
 * Implements the callback class's Listener type so that each of the eleven click callbacks can be
 * constructed with this binding as its target.
 */
public class IncludeDrawerHeaderMainBindingImpl extends IncludeDrawerHeaderMainBinding implements com.ralrofen.melvafen.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // This layout has no included sub-layouts for mapBindings to map.
        sIncludes = null;
        // Views found by resource id get slots 14 to 29 of the bindings array, while slots 0 to 13
        // hold the views mapBindings fills without an entry here. The two ranges must not overlap,
        // and the array size of 30 passed in the public constructor must cover slot 29.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.name_ll, 14);
        sViewsWithIds.put(R.id.line, 15);
        sViewsWithIds.put(R.id.image_vip, 16);
        sViewsWithIds.put(R.id.title_vip, 17);
        sViewsWithIds.put(R.id.vip_icon, 18);
        sViewsWithIds.put(R.id.image_coin, 19);
        sViewsWithIds.put(R.id.title_coin, 20);
        sViewsWithIds.put(R.id.image_feedback, 21);
        sViewsWithIds.put(R.id.title_feedback, 22);
        sViewsWithIds.put(R.id.image_settings, 23);
        sViewsWithIds.put(R.id.title_settings, 24);
        sViewsWithIds.put(R.id.banner, 25);
        sViewsWithIds.put(R.id.logincoin_bg, 26);
        sViewsWithIds.put(R.id.logincoin_iv, 27);
        sViewsWithIds.put(R.id.sale_bg, 28);
        sViewsWithIds.put(R.id.sale_iv, 29);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView3 to mboundView6 have no id entry in sViewsWithIds and are reached only through
     * these fields. mboundView3 shows or hides on isAvatarDelete, mboundView5 shows userName and
     * mboundView6 shows vipTagIcon.
     */
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView6;
    /**
     * Each click callback is built with the number in its name, and that number is the case it is
     * matched against in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * Looks up all 30 view slots of the root in one pass and hands the array to the private
     * constructor, which picks views out of it by index.
     */
    public IncludeDrawerHeaderMainBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private IncludeDrawerHeaderMainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observables this binding can watch, matching local field ids 0 to
        // 7 in updateRegistration and onFieldChange. The views after it are taken from their fixed
        // slots in the bindings array.
        super(bindingComponent, root, 8
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (banner.Banner) bindings[25]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[16]
            , (android.view.View) bindings[15]
            , (android.widget.FrameLayout) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[18]
            );
        // Each bound view's tag is cleared once the view has been looked up, and setRootTag below
        // marks the root instead.
        this.avatar.setTag(null);
        this.contentCoin.setTag(null);
        this.editIv.setTag(null);
        this.logincoinRl.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.rightMenuCoin.setTag(null);
        this.rightMenuFeedback.setTag(null);
        this.rightMenuSettings.setTag(null);
        this.rightMenuVip.setTag(null);
        this.saleRl.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 2);
        mCallback9 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 9);
        mCallback1 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 1);
        mCallback8 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 8);
        mCallback7 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 7);
        mCallback11 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 11);
        mCallback6 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 6);
        mCallback5 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 5);
        mCallback4 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 4);
        mCallback10 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 10);
        mCallback3 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 3);
        // invalidateAll comes after the views and callbacks are assigned because it sets bit
        // 0x400. The rebind that follows reads those fields to fill every view and attach every
        // click listener.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x400 alone instead of ORing it in. That one bit is part of every
     * mask checked in executeBindings, so the next pass re-reads all eight viewmodel fields,
     * reattaches every click listener and rewrites every bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, that is, from a setter, a field change or invalidateAll until
        // executeBindings takes and clears the flags.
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
        if (2 == variableId) {
            setListener((com.ralrofen.wooplusmvvm.main.MainNavigationListener) variable);
        }
        else if (1 == variableId) {
            setViewmodel((com.ralrofen.wooplusmvvm.main.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x100, which no mask in executeBindings tests, so the rebind it requests updates no
     * view. A new listener still takes effect because _internalCallbackOnClick reads mListener on
     * every click.
     */
    public void setListener(@Nullable com.ralrofen.wooplusmvvm.main.MainNavigationListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Tells property observers of this binding that the listener changed, using the same id
        // that setVariable maps to it.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Sets bit 0x200, which is in every per-field mask, so the next pass reads all eight
     * observables from the new viewmodel and moves each registration over to them. The click
     * listeners are not reattached, since 0x400 stays clear. With null, the pass drops all eight
     * registrations, sets the texts and the drawable to null, hides saleRl, logincoinRl and
     * mboundView3, and shows rightMenuVip.
     */
    public void setViewmodel(@Nullable com.ralrofen.wooplusmvvm.main.MainViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelSaleAdShow((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewmodelUserName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodelVipTagShow((android.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewmodelImageUrl((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewmodelVipTagIcon((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 5 :
                return onChangeViewmodelIsAvatarDelete((android.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewmodelLoginCoinAdShow((android.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewmodelUserCoin((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below acts only on fieldId 0 and ORs in its own field's bit, 0x1 through 0x80
     * in local id order. Any other fieldId returns false and marks nothing, so no rebind follows.
     */
    private boolean onChangeViewmodelSaleAdShow(android.databinding.ObservableBoolean ViewmodelSaleAdShow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelUserName(android.databinding.ObservableField<java.lang.String> ViewmodelUserName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelVipTagShow(android.databinding.ObservableBoolean ViewmodelVipTagShow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelImageUrl(android.databinding.ObservableField<java.lang.String> ViewmodelImageUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelVipTagIcon(android.databinding.ObservableField<android.graphics.drawable.Drawable> ViewmodelVipTagIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsAvatarDelete(android.databinding.ObservableBoolean ViewmodelIsAvatarDelete, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelLoginCoinAdShow(android.databinding.ObservableBoolean ViewmodelLoginCoinAdShow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * userCoin holds the highest field bit, 0x80, which the 0x680 mask picks up to refresh
     * contentCoin.
     */
    private boolean onChangeViewmodelUserCoin(android.databinding.ObservableField<java.lang.String> ViewmodelUserCoin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Dirty bits: 0x1 to 0x80 are the eight observable fields in local id order, 0x100 is the
     * listener, 0x200 the viewmodel and 0x400 a full invalidate. Each field's mask is 0x600 plus
     * its own bit, so the field is refreshed when it fires, when the viewmodel is replaced or when
     * everything is invalidated. For example, saleAdShow firing alone gives flags 0x1, which
     * passes 0x6ff and 0x601 and no other mask, so the pass only sets saleRl's visibility.
     */
    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change arriving during this pass
        // sets fresh bits and requests another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewmodelSaleAdShowViewVISIBLEViewGONE = 0;
        java.lang.String viewmodelUserNameGet = null;
        int viewmodelVipTagShowViewVISIBLEViewGONE = 0;
        int viewmodelIsAvatarDeleteMboundView3AndroidVISIBLEMboundView3AndroidGONE = 0;
        java.lang.String viewmodelImageUrlGet = null;
        android.graphics.drawable.Drawable viewmodelVipTagIconGet = null;
        int viewmodelLoginCoinAdShowLogincoinRlAndroidVISIBLELogincoinRlAndroidGONE = 0;
        java.lang.String viewmodelUserCoinGet = null;
        // Both variables are read once into locals, so the whole pass uses the same viewmodel even
        // if a setter runs meanwhile.
        com.ralrofen.wooplusmvvm.main.MainNavigationListener listener = mListener;
        com.ralrofen.wooplusmvvm.main.MainViewModel viewmodel = mViewmodel;
        android.databinding.ObservableBoolean viewmodelSaleAdShow = null;
        boolean viewmodelSaleAdShowViewVISIBLEViewGONEViewmodelSaleAdShowGet = false;
        android.databinding.ObservableField<java.lang.String> viewmodelUserName = null;
        android.databinding.ObservableBoolean viewmodelVipTagShow = null;
        boolean viewmodelVipTagShowViewVISIBLEViewGONEViewmodelVipTagShowGet = false;
        android.databinding.ObservableField<java.lang.String> viewmodelImageUrl = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewmodelVipTagIcon = null;
        android.databinding.ObservableBoolean viewmodelIsAvatarDelete = null;
        boolean viewmodelIsAvatarDeleteMboundView3AndroidVISIBLEMboundView3AndroidGONEViewmodelIsAvatarDeleteGet = false;
        android.databinding.ObservableBoolean viewmodelLoginCoinAdShow = null;
        boolean viewmodelLoginCoinAdShowLogincoinRlAndroidVISIBLELogincoinRlAndroidGONEViewmodelLoginCoinAdShowGet = false;
        android.databinding.ObservableField<java.lang.String> viewmodelUserCoin = null;

        // 0x6ff is every bit except the listener's 0x100. When none of them is set, no viewmodel
        // field is read and no view below is written.
        if ((dirtyFlags & 0x6ffL) != 0) {


                if ((dirtyFlags & 0x601L) != 0) {
                        // read viewmodel.saleAdShow
                        viewmodelSaleAdShow = null;
                        if (viewmodel != null) {
                            // read viewmodel.saleAdShow
                            viewmodelSaleAdShow = viewmodel.saleAdShow;
                        }
                        // Registering under id 0 moves observation to the current saleAdShow
                        // object, or drops it when the viewmodel is null, so later changes to it
                        // come back through onFieldChange case 0. The same pattern repeats for ids
                        // 1 to 7 below.
                        updateRegistration(0, viewmodelSaleAdShow);


                        // A null viewmodel or field leaves the flag false, which becomes GONE for
                        // saleRl.
                        if (viewmodelSaleAdShow != null) {
                            // read viewmodel.saleAdShow.get()
                            viewmodelSaleAdShowViewVISIBLEViewGONEViewmodelSaleAdShowGet = viewmodelSaleAdShow.get();
                        }
                    // These higher bits only record, in the local copy, which branch of the
                    // boolean was taken. They are never written back to mDirtyFlags.
                    if((dirtyFlags & 0x601L) != 0) {
                        if(viewmodelSaleAdShowViewVISIBLEViewGONEViewmodelSaleAdShowGet) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                    }


                        // read viewmodel.saleAdShow.get()?View.VISIBLE:View.GONE
                        viewmodelSaleAdShowViewVISIBLEViewGONE = (viewmodelSaleAdShowViewVISIBLEViewGONEViewmodelSaleAdShowGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                }
                if ((dirtyFlags & 0x602L) != 0) {
                        // read viewmodel.userName
                        viewmodelUserName = null;
                        if (viewmodel != null) {
                            // read viewmodel.userName
                            viewmodelUserName = viewmodel.userName;
                        }
                        updateRegistration(1, viewmodelUserName);


                        // The string, or null when there is no source, becomes mboundView5's text
                        // at the end of the pass.
                        if (viewmodelUserName != null) {
                            // read viewmodel.userName.get()
                            viewmodelUserNameGet = viewmodelUserName.get();
                        }
                }
                if ((dirtyFlags & 0x604L) != 0) {
                        // read viewmodel.vipTagShow
                        viewmodelVipTagShow = null;
                        if (viewmodel != null) {
                            // read viewmodel.vipTagShow
                            viewmodelVipTagShow = viewmodel.vipTagShow;
                        }
                        updateRegistration(2, viewmodelVipTagShow);


                        // Unlike the other three boolean flags, this one is inverted below: true
                        // hides rightMenuVip with GONE, and false, including a null viewmodel,
                        // shows it.
                        if (viewmodelVipTagShow != null) {
                            // read viewmodel.vipTagShow.get()
                            viewmodelVipTagShowViewVISIBLEViewGONEViewmodelVipTagShowGet = viewmodelVipTagShow.get();
                        }
                    if((dirtyFlags & 0x604L) != 0) {
                        if(viewmodelVipTagShowViewVISIBLEViewGONEViewmodelVipTagShowGet) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }


                        // read viewmodel.vipTagShow.get()?View.GONE:View.VISIBLE
                        viewmodelVipTagShowViewVISIBLEViewGONE = (viewmodelVipTagShowViewVISIBLEViewGONEViewmodelVipTagShowGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                }
                // The URL string, possibly null, is handed to MainViewModel.loadImage together
                // with the avatar view at the end of the pass.
                if ((dirtyFlags & 0x608L) != 0) {
                        // read viewmodel.imageUrl
                        viewmodelImageUrl = null;
                        if (viewmodel != null) {
                            // read viewmodel.imageUrl
                            viewmodelImageUrl = viewmodel.imageUrl;
                        }
                        updateRegistration(3, viewmodelImageUrl);


                        if (viewmodelImageUrl != null) {
                            // read viewmodel.imageUrl.get()
                            viewmodelImageUrlGet = viewmodelImageUrl.get();
                        }
                }
                if ((dirtyFlags & 0x610L) != 0) {
                        // read viewmodel.vipTagIcon
                        viewmodelVipTagIcon = null;
                        if (viewmodel != null) {
                            // read viewmodel.vipTagIcon
                            viewmodelVipTagIcon = viewmodel.vipTagIcon;
                        }
                        updateRegistration(4, viewmodelVipTagIcon);


                        // A null drawable here clears mboundView6's image when it is written
                        // below.
                        if (viewmodelVipTagIcon != null) {
                            // read viewmodel.vipTagIcon.get()
                            viewmodelVipTagIconGet = viewmodelVipTagIcon.get();
                        }
                }
                if ((dirtyFlags & 0x620L) != 0) {
                        // read viewmodel.isAvatarDelete
                        viewmodelIsAvatarDelete = null;
                        if (viewmodel != null) {
                            // read viewmodel.isAvatarDelete
                            viewmodelIsAvatarDelete = viewmodel.isAvatarDelete;
                        }
                        updateRegistration(5, viewmodelIsAvatarDelete);


                        // true makes mboundView3 VISIBLE, while false or a missing source makes it
                        // GONE.
                        if (viewmodelIsAvatarDelete != null) {
                            // read viewmodel.isAvatarDelete.get()
                            viewmodelIsAvatarDeleteMboundView3AndroidVISIBLEMboundView3AndroidGONEViewmodelIsAvatarDeleteGet = viewmodelIsAvatarDelete.get();
                        }
                    if((dirtyFlags & 0x620L) != 0) {
                        if(viewmodelIsAvatarDeleteMboundView3AndroidVISIBLEMboundView3AndroidGONEViewmodelIsAvatarDeleteGet) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }


                        // read viewmodel.isAvatarDelete.get()?View.VISIBLE:View.GONE
                        viewmodelIsAvatarDeleteMboundView3AndroidVISIBLEMboundView3AndroidGONE = (viewmodelIsAvatarDeleteMboundView3AndroidVISIBLEMboundView3AndroidGONEViewmodelIsAvatarDeleteGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                }
                if ((dirtyFlags & 0x640L) != 0) {
                        // read viewmodel.loginCoinAdShow
                        viewmodelLoginCoinAdShow = null;
                        if (viewmodel != null) {
                            // read viewmodel.loginCoinAdShow
                            viewmodelLoginCoinAdShow = viewmodel.loginCoinAdShow;
                        }
                        updateRegistration(6, viewmodelLoginCoinAdShow);


                        // true shows logincoinRl; false or a missing source hides it with GONE.
                        if (viewmodelLoginCoinAdShow != null) {
                            // read viewmodel.loginCoinAdShow.get()
                            viewmodelLoginCoinAdShowLogincoinRlAndroidVISIBLELogincoinRlAndroidGONEViewmodelLoginCoinAdShowGet = viewmodelLoginCoinAdShow.get();
                        }
                    if((dirtyFlags & 0x640L) != 0) {
                        if(viewmodelLoginCoinAdShowLogincoinRlAndroidVISIBLELogincoinRlAndroidGONEViewmodelLoginCoinAdShowGet) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }


                        // read viewmodel.loginCoinAdShow.get()?View.VISIBLE:View.GONE
                        viewmodelLoginCoinAdShowLogincoinRlAndroidVISIBLELogincoinRlAndroidGONE = (viewmodelLoginCoinAdShowLogincoinRlAndroidVISIBLELogincoinRlAndroidGONEViewmodelLoginCoinAdShowGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                }
                if ((dirtyFlags & 0x680L) != 0) {
                        // read viewmodel.userCoin
                        viewmodelUserCoin = null;
                        if (viewmodel != null) {
                            // read viewmodel.userCoin
                            viewmodelUserCoin = viewmodel.userCoin;
                        }
                        updateRegistration(7, viewmodelUserCoin);


                        // The coin string becomes contentCoin's text below; null when the
                        // viewmodel or field is absent.
                        if (viewmodelUserCoin != null) {
                            // read viewmodel.userCoin.get()
                            viewmodelUserCoinGet = viewmodelUserCoin.get();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x400L) != 0) {

            // Click listeners are attached only on a full invalidate, which the constructor
            // triggers once. The ids pair as follows: avatar 1, editIv 2, mboundView4 3,
            // mboundView5 4, mboundView6 5, rightMenuVip 6, rightMenuCoin 7, rightMenuFeedback 8,
            // rightMenuSettings 9, logincoinRl 10 and saleRl 11.
            this.avatar.setOnClickListener(mCallback1);
            this.editIv.setOnClickListener(mCallback2);
            this.logincoinRl.setOnClickListener(mCallback10);
            this.mboundView4.setOnClickListener(mCallback3);
            this.mboundView5.setOnClickListener(mCallback4);
            this.mboundView6.setOnClickListener(mCallback5);
            this.rightMenuCoin.setOnClickListener(mCallback7);
            this.rightMenuFeedback.setOnClickListener(mCallback8);
            this.rightMenuSettings.setOnClickListener(mCallback9);
            this.rightMenuVip.setOnClickListener(mCallback6);
            this.saleRl.setOnClickListener(mCallback11);
        }
        // All view writes come after all reads, each under the same mask that produced its value,
        // so a view is written only when its source field, the viewmodel or a full invalidate is
        // dirty.
        if ((dirtyFlags & 0x608L) != 0) {

            com.ralrofen.wooplusmvvm.main.MainViewModel.loadImage(this.avatar, viewmodelImageUrlGet);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentCoin, viewmodelUserCoinGet);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            this.logincoinRl.setVisibility(viewmodelLoginCoinAdShowLogincoinRlAndroidVISIBLELogincoinRlAndroidGONE);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            this.mboundView3.setVisibility(viewmodelIsAvatarDeleteMboundView3AndroidVISIBLEMboundView3AndroidGONE);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewmodelUserNameGet);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView6, viewmodelVipTagIconGet);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            this.rightMenuVip.setVisibility(viewmodelVipTagShowViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            this.saleRl.setVisibility(viewmodelSaleAdShowViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // listener
        com.ralrofen.wooplusmvvm.main.MainNavigationListener listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // mListener is read once per click, so a listener set after binding is used without
        // waiting for a rebind, and a null listener turns every click into a no-op. Some ids share
        // an action: 1 and 2 call onUserProfile, and 4, 5 and 6 call onGetVip. Each other id has
        // its own method, and an id outside 1 to 11 does nothing.
        switch(sourceId) {
            case 2: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                // listener != null
                if (listenerJavaLangObjectNull) {




                    listener.onUserProfile();
                }
                break;
            }
            case 9: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                // listener != null
                if (listenerJavaLangObjectNull) {




                    listener.onSetting();
                }
                break;
            }
            case 1: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                // listener != null
                if (listenerJavaLangObjectNull) {




                    listener.onUserProfile();
                }
                break;
            }
            case 8: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                // listener != null
                if (listenerJavaLangObjectNull) {




                    listener.onFeedBack();
                }
                break;
            }
            case 7: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                // listener != null
                if (listenerJavaLangObjectNull) {




                    listener.onGetCoin();
                }
                break;
            }
            case 11: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                // listener != null
                if (listenerJavaLangObjectNull) {




                    listener.onSaleAd();
                }
                break;
            }
            case 6: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                // listener != null
                if (listenerJavaLangObjectNull) {




                    listener.onGetVip();
                }
                break;
            }
            case 5: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                // listener != null
                if (listenerJavaLangObjectNull) {




                    listener.onGetVip();
                }
                break;
            }
            case 4: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                // listener != null
                if (listenerJavaLangObjectNull) {




                    listener.onGetVip();
                }
                break;
            }
            case 10: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                // listener != null
                if (listenerJavaLangObjectNull) {




                    listener.onLoginCoinAd();
                }
                break;
            }
            // Id 3, the click on mboundView4, is the only one routed to onPreference.
            case 3: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                // listener != null
                if (listenerJavaLangObjectNull) {




                    listener.onPreference();
                }
                break;
            }
        }
    }
}
