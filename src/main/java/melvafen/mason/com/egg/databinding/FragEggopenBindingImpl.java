/*
 * Binds the views of the egg-open fragment layout to an EggViewModel and a click listener, using a
 * 64-bit dirty mask to record which inputs changed since the last pass. Setters and
 * observable-field change handlers only set bits and schedule a rebind. executeBindings then takes
 * a snapshot of the mask and re-reads only the view-model fields that need it. It re-registers
 * observers on those fields and pushes the values into the views. Eight click callbacks, each
 * tagged with a numeric source id, all go through one dispatcher that calls the matching listener
 * method. The constructor ends by invalidating everything, so the first pass fills every bound
 * view and attaches the click handlers.
 */
package melvafen.mason.com.egg.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.coorchice.library.SuperTextView;

import melvafen.mason.com.egg.BR;
import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.data.bean.EggJSONBean;
import melvafen.mason.com.egg.viewmodel.EggViewModel;

/**
 * Implements the callback Listener interface so that every OnClickListener created in the
 * constructor can hand its source id back to _internalCallbackOnClick on this instance.
 */
public class FragEggopenBindingImpl extends FragEggopenBinding implements melvafen.mason.com.egg.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the resource ids of views that carry no binding expression to slots 27 to 41 of the
     * bindings array, so mapBindings can find them by id instead of by tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.egg_tip, 27);
        sViewsWithIds.put(R.id.egg_cards, 28);
        sViewsWithIds.put(R.id.voice_cl, 29);
        sViewsWithIds.put(R.id.voice_info_ll, 30);
        sViewsWithIds.put(R.id.voice_lottieview, 31);
        sViewsWithIds.put(R.id.voice_sent_success1, 32);
        sViewsWithIds.put(R.id.voice_progress, 33);
        sViewsWithIds.put(R.id.user_cl, 34);
        sViewsWithIds.put(R.id.info_ll, 35);
        sViewsWithIds.put(R.id.btn_ll, 36);
        sViewsWithIds.put(R.id.btn1, 37);
        sViewsWithIds.put(R.id.btn2, 38);
        sViewsWithIds.put(R.id.back, 39);
        sViewsWithIds.put(R.id.choose_title, 40);
        sViewsWithIds.put(R.id.other_cl, 41);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The only SuperTextView kept privately; it shows the same userDistanceOrAddress text as
     * voiceSt2.
     */
    @NonNull
    private final SuperTextView mboundView16;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Each callback field wraps this binding with a fixed source id from 1 to 8. The fields are
     * final and are created once in the constructor, so the same instance stays on its view for
     * the binding's lifetime.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    /**
     * mapBindings walks the inflated root and fills a 42-slot array, one slot per index 0 to 41.
     * Tagged views land at their tag index and the id-mapped views land at 27 to 41.
     */
    public FragEggopenBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each array slot to its view type in the order the superclass constructor expects; a
     * slot holding a different view type would fail here with ClassCastException.
     */
    private FragEggopenBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 16 is the number of local observable slots, matching case ids 0 to 15 in onFieldChange
        // and the first sixteen dirty bits.
        super(bindingComponent, root, 16
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.TextView) bindings[19]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[22]
            , (android.support.constraint.ConstraintLayout) bindings[36]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[40]
            , (android.widget.ImageButton) bindings[2]
            , (android.support.v7.widget.CardView) bindings[28]
            , (com.airbnb.lottie.LottieAnimationView) bindings[1]
            , (android.widget.TextView) bindings[27]
            , (com.airbnb.lottie.LottieAnimationView) bindings[11]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.Button) bindings[26]
            , (android.support.constraint.ConstraintLayout) bindings[41]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageButton) bindings[3]
            , (SuperTextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.support.constraint.ConstraintLayout) bindings[34]
            , (android.widget.Button) bindings[10]
            , (android.support.constraint.ConstraintLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[30]
            , (com.airbnb.lottie.LottieAnimationView) bindings[31]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.ProgressBar) bindings[33]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.TextView) bindings[32]
            , (SuperTextView) bindings[5]
            , (SuperTextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the layout-time tags that mapBindings used to locate these views, so the tag
        // property is free again for other code on these views.
        this.btn1Text.setTag(null);
        this.btn2Text.setTag(null);
        this.btn3.setTag(null);
        this.btn4.setTag(null);
        this.btn5.setTag(null);
        this.cardAvatar.setTag(null);
        this.cardTip.setTag(null);
        this.close.setTag(null);
        this.eggLottieview.setTag(null);
        this.giftLottie.setTag(null);
        // Slot 0 is the layout root; it is kept only so its tag can be cleared.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView16 = (SuperTextView) bindings[16];
        this.mboundView16.setTag(null);
        this.otherBtn.setTag(null);
        this.otherImage.setTag(null);
        this.otherMsg.setTag(null);
        this.otherTitle.setTag(null);
        this.report.setTag(null);
        this.superTextView.setTag(null);
        this.textView.setTag(null);
        this.voiceChat.setTag(null);
        this.voiceName.setTag(null);
        this.voicePlayStop.setTag(null);
        this.voiceQuestion.setTag(null);
        this.voiceReplay.setTag(null);
        this.voiceSt1.setTag(null);
        this.voiceSt2.setTag(null);
        this.voiceTime.setTag(null);
        // Stores this binding on the root view so it can later be looked up from the root.
        setRootTag(root);
        // listeners
        mCallback2 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 2);
        // Source ids: 1 egg animation opens the egg, 2 close, 3 report, 4 replay, 5 voice chat, 6
        // gift animation, 7 play or stop, 8 other button. This pairing is fixed by the
        // setOnClickListener calls in executeBindings.
        mCallback1 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 1);
        mCallback8 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 8);
        mCallback7 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 7);
        mCallback6 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 6);
        mCallback5 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 5);
        mCallback4 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 4);
        mCallback3 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 3);
        // Until this call the field initializer leaves every dirty bit set; this narrows the mask
        // to the full-invalidation bit. It must come after the callbacks are assigned so that the
        // pass it schedules attaches non-null handlers.
        invalidateAll();
    }

    /**
     * Bits 0x1 to 0x8000 belong to the sixteen observable fields, 0x10000 to the listener, 0x20000
     * to the view model and 0x80000 to full invalidation.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough because every apply mask in
                // executeBindings includes 0x80000, so this single bit refreshes every bound view
                // and re-attaches the click handlers.
                mDirtyFlags = 0x80000L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still set, meaning executeBindings has not yet consumed
     * the latest changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter and returns false for any id this layout does not
     * declare. A value of the wrong type for a known id throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.listener == variableId) {
            setListener((melvafen.mason.com.egg.listener.EggOpenFragmentClickListener) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((melvafen.mason.com.egg.viewmodel.EggViewModel) variable);
        }
        else if (BR.EggBean == variableId) {
            setEggBean((melvafen.mason.com.egg.data.bean.EggJSONBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x10000, but no apply mask in executeBindings tests that bit. A new listener takes
     * effect because _internalCallbackOnClick reads mListener on each click, not because any view
     * is rebound.
     */
    @Override
    public void setListener(@Nullable melvafen.mason.com.egg.listener.EggOpenFragmentClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    /**
     * Bit 0x20000 appears in every field-read mask, so swapping the view model re-reads,
     * re-registers and re-applies all sixteen fields. The click handlers are not touched. With a
     * null view model each field reads as null, so the integer fields become 0 and the
     * registrations are dropped.
     */
    @Override
    public void setViewmodel(@Nullable EggViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }
    /**
     * Only assigns the field; no dirty bit is set and no rebind is requested.
     */
    @Override
    public void setEggBean(@Nullable EggJSONBean EggBean) {
        this.mEggBean = EggBean;
    }

    /**
     * Called when a registered observable reports a change. localFieldId is the slot passed to
     * updateRegistration, so ids 0 to 15 here must stay in step with the updateRegistration calls
     * in executeBindings. A true result tells the base class to schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelVoiceQuestion((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelUserGender((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewmodelQ4((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewmodelUserName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewmodelOtherTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewmodelUserId((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewmodelOtherBtn((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewmodelQ3((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewmodelOtherMsg((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewmodelShowStatus((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeViewmodelVoiceLength((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewmodelQ2((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeViewmodelQ5((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeViewmodelQ1((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeViewmodelUserAge((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeViewmodelUserDistanceOrAddress((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // An id outside 0 to 15 marks nothing dirty and triggers no rebind.
        return false;
    }
    /**
     * Each handler below follows one pattern: only a whole-object change (BR._all, the id an
     * ObservableField reports when set) marks its own single bit. Any other property id is
     * ignored.
     */
    private boolean onChangeViewmodelVoiceQuestion(android.databinding.ObservableField<java.lang.String> ViewmodelVoiceQuestion, int fieldId) {
        // Example: setting viewmodel.voiceQuestion reports BR._all, so bit 0x1 is set and the next
        // pass reruns only the voiceQuestion read and its setText.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 drives both the gender drawables and, together with userName, the cardTip text.
     */
    private boolean onChangeViewmodelUserGender(android.databinding.ObservableField<java.lang.Integer> ViewmodelUserGender, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelQ4(android.databinding.ObservableField<java.lang.String> ViewmodelQ4, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 drives the name texts and also reruns the combined gender and name read used for
     * cardTip.
     */
    private boolean onChangeViewmodelUserName(android.databinding.ObservableField<java.lang.String> ViewmodelUserName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelOtherTitle(android.databinding.ObservableField<java.lang.String> ViewmodelOtherTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelUserId(android.databinding.ObservableField<java.lang.String> ViewmodelUserId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelOtherBtn(android.databinding.ObservableField<java.lang.String> ViewmodelOtherBtn, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelQ3(android.databinding.ObservableField<java.lang.String> ViewmodelQ3, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelOtherMsg(android.databinding.ObservableField<java.lang.String> ViewmodelOtherMsg, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 feeds the otherImage background choice; the Integer is unboxed during the read
     * step.
     */
    private boolean onChangeViewmodelShowStatus(android.databinding.ObservableField<java.lang.Integer> ViewmodelShowStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelVoiceLength(android.databinding.ObservableField<java.lang.String> ViewmodelVoiceLength, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelQ2(android.databinding.ObservableField<java.lang.String> ViewmodelQ2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelQ5(android.databinding.ObservableField<java.lang.String> ViewmodelQ5, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelQ1(android.databinding.ObservableField<java.lang.String> ViewmodelQ1, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelUserAge(android.databinding.ObservableField<java.lang.String> ViewmodelUserAge, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 is the last field bit; 0x10000 and above belong to the setters and invalidateAll.
     */
    private boolean onChangeViewmodelUserDistanceOrAddress(android.databinding.ObservableField<java.lang.String> ViewmodelUserDistanceOrAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases: first read each needed view-model field and refresh its observer
     * registration, then apply the values to views. Each phase is gated by a mask made of the
     * field's own bit plus 0x20000 and 0x80000.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the mask and clears it under the lock, so a change that arrives while views are
        // being updated sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        melvafen.mason.com.egg.listener.EggOpenFragmentClickListener listener = mListener;
        int showStatusGetValue = 0;
        int userGenderGetValue = 0;
        java.lang.String userIdGet = null;
        java.lang.Integer showStatusGet = null;
        java.lang.Integer userGenderGet = null;
        java.lang.String viewmodelVoiceQuestionGet = null;
        java.lang.String userNameGetUserName = null;
        android.databinding.ObservableField<java.lang.Integer> viewmodelShowStatus = null;
        melvafen.mason.com.egg.viewmodel.EggViewModel viewmodel = mViewmodel;
        java.lang.String userAgeGet = null;
        android.databinding.ObservableField<java.lang.String> viewmodelQ2 = null;
        java.lang.String userDistanceOrAddressGet = null;
        java.lang.String otherMsgGet = null;
        java.lang.String q3Get = null;
        java.lang.String q5Get = null;
        java.lang.String otherTitleGet = null;
        java.lang.String q4Get = null;
        android.databinding.ObservableField<java.lang.String> viewmodelOtherMsg = null;
        android.databinding.ObservableField<java.lang.String> viewmodelOtherTitle = null;
        android.databinding.ObservableField<java.lang.String> viewmodelVoiceLength = null;
        android.databinding.ObservableField<java.lang.String> viewmodelOtherBtn = null;
        android.databinding.ObservableField<java.lang.Integer> userGender = null;
        android.databinding.ObservableField<java.lang.String> viewmodelUserId = null;
        java.lang.String voiceLengthGet = null;
        android.databinding.ObservableField<java.lang.String> viewmodelUserDistanceOrAddress = null;
        android.databinding.ObservableField<java.lang.String> viewmodelQ1 = null;
        java.lang.String q1Get = null;
        java.lang.String otherBtnGet = null;
        android.databinding.ObservableField<java.lang.String> viewmodelVoiceQuestion = null;
        android.databinding.ObservableField<java.lang.String> viewmodelQ5 = null;
        android.databinding.ObservableField<java.lang.String> viewmodelUserAge = null;
        android.databinding.ObservableField<java.lang.String> viewmodelQ4 = null;
        android.databinding.ObservableField<java.lang.String> viewmodelQ3 = null;
        android.databinding.ObservableField<java.lang.String> viewmodelUserName = null;
        java.lang.String viewmodelQ2get = null;

        // 0xaffff covers all sixteen field bits plus the view-model and invalidate bits. When only
        // the listener bit is set, no field is read at all.
        if ((dirtyFlags & 0xaffffL) != 0) {


            // Example: only bit 0x1 set gives a nonzero result here (0x1 & 0xa0001), while for
            // instance 0x1 & 0xa0004 is 0, so only voiceQuestion is read.
            if ((dirtyFlags & 0xa0001L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.voiceQuestion
                        viewmodelVoiceQuestion = viewmodel.voiceQuestion;
                    }
                    // Re-registers slot 0 on whichever ObservableField the view model now holds;
                    // passing null drops the old registration, so a replaced or absent field stops
                    // triggering rebinds.
                    updateRegistration(0, viewmodelVoiceQuestion);


                    if (viewmodelVoiceQuestion != null) {
                        // read viewmodel.voiceQuestion.get()
                        viewmodelVoiceQuestionGet = viewmodelVoiceQuestion.get();
                    }
            }
            // Gender and name are read together because setCardTip needs both. Example: only
            // userName changed (0x8), yet 0x8 & 0xa000a is nonzero, so the gender is read as well.
            if ((dirtyFlags & 0xa000aL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.userGender
                        userGender = viewmodel.userGender;
                        // read viewmodel.userName
                        viewmodelUserName = viewmodel.userName;
                    }
                    updateRegistration(1, userGender);
                    updateRegistration(3, viewmodelUserName);


                    // When the field or its value is null, safeUnbox turns the Integer into 0, so
                    // the gender binding adapters always receive a plain int.
                    if (userGender != null) {
                        // read viewmodel.userGender.get()
                        userGenderGet = userGender.get();
                    }
                    // unbox viewmodel.userGender.get()
                    userGenderGetValue = android.databinding.ViewDataBinding.safeUnbox(userGenderGet);
                    if (viewmodelUserName != null) {
                        // read viewmodel.userName.get()
                        userNameGetUserName = viewmodelUserName.get();
                    }
            }
            if ((dirtyFlags & 0xa0004L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.Q4
                        viewmodelQ4 = viewmodel.Q4;
                    }
                    updateRegistration(2, viewmodelQ4);


                    if (viewmodelQ4 != null) {
                        // read viewmodel.Q4.get()
                        q4Get = viewmodelQ4.get();
                    }
            }
            if ((dirtyFlags & 0xa0010L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.otherTitle
                        viewmodelOtherTitle = viewmodel.otherTitle;
                    }
                    updateRegistration(4, viewmodelOtherTitle);


                    if (viewmodelOtherTitle != null) {
                        // read viewmodel.otherTitle.get()
                        otherTitleGet = viewmodelOtherTitle.get();
                    }
            }
            if ((dirtyFlags & 0xa0020L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.userId
                        viewmodelUserId = viewmodel.userId;
                    }
                    updateRegistration(5, viewmodelUserId);


                    if (viewmodelUserId != null) {
                        // read viewmodel.userId.get()
                        userIdGet = viewmodelUserId.get();
                    }
            }
            if ((dirtyFlags & 0xa0040L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.otherBtn
                        viewmodelOtherBtn = viewmodel.otherBtn;
                    }
                    updateRegistration(6, viewmodelOtherBtn);


                    if (viewmodelOtherBtn != null) {
                        // read viewmodel.otherBtn.get()
                        otherBtnGet = viewmodelOtherBtn.get();
                    }
            }
            if ((dirtyFlags & 0xa0080L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.Q3
                        viewmodelQ3 = viewmodel.Q3;
                    }
                    updateRegistration(7, viewmodelQ3);


                    if (viewmodelQ3 != null) {
                        // read viewmodel.Q3.get()
                        q3Get = viewmodelQ3.get();
                    }
            }
            if ((dirtyFlags & 0xa0100L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.otherMsg
                        viewmodelOtherMsg = viewmodel.otherMsg;
                    }
                    updateRegistration(8, viewmodelOtherMsg);


                    if (viewmodelOtherMsg != null) {
                        // read viewmodel.otherMsg.get()
                        otherMsgGet = viewmodelOtherMsg.get();
                    }
            }
            // showStatus is unboxed the same way, so a null status reaches setEggOtherBgDrawable
            // as 0.
            if ((dirtyFlags & 0xa0200L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.showStatus
                        viewmodelShowStatus = viewmodel.showStatus;
                    }
                    updateRegistration(9, viewmodelShowStatus);


                    if (viewmodelShowStatus != null) {
                        // read viewmodel.showStatus.get()
                        showStatusGet = viewmodelShowStatus.get();
                    }
                    // unbox viewmodel.showStatus.get()
                    showStatusGetValue = android.databinding.ViewDataBinding.safeUnbox(showStatusGet);
            }
            if ((dirtyFlags & 0xa0400L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.voiceLength
                        viewmodelVoiceLength = viewmodel.voiceLength;
                    }
                    updateRegistration(10, viewmodelVoiceLength);


                    if (viewmodelVoiceLength != null) {
                        // read viewmodel.voiceLength.get()
                        voiceLengthGet = viewmodelVoiceLength.get();
                    }
            }
            if ((dirtyFlags & 0xa0800L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.Q2
                        viewmodelQ2 = viewmodel.Q2;
                    }
                    updateRegistration(11, viewmodelQ2);


                    // The Q2 value uses its own local name but is applied to btn2Text just like
                    // the other question texts.
                    if (viewmodelQ2 != null) {
                        // read viewmodel.Q2.get()
                        viewmodelQ2get = viewmodelQ2.get();
                    }
            }
            if ((dirtyFlags & 0xa1000L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.Q5
                        viewmodelQ5 = viewmodel.Q5;
                    }
                    updateRegistration(12, viewmodelQ5);


                    if (viewmodelQ5 != null) {
                        // read viewmodel.Q5.get()
                        q5Get = viewmodelQ5.get();
                    }
            }
            if ((dirtyFlags & 0xa2000L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.Q1
                        viewmodelQ1 = viewmodel.Q1;
                    }
                    updateRegistration(13, viewmodelQ1);


                    if (viewmodelQ1 != null) {
                        // read viewmodel.Q1.get()
                        q1Get = viewmodelQ1.get();
                    }
            }
            if ((dirtyFlags & 0xa4000L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.userAge
                        viewmodelUserAge = viewmodel.userAge;
                    }
                    updateRegistration(14, viewmodelUserAge);


                    if (viewmodelUserAge != null) {
                        // read viewmodel.userAge.get()
                        userAgeGet = viewmodelUserAge.get();
                    }
            }
            if ((dirtyFlags & 0xa8000L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.userDistanceOrAddress
                        viewmodelUserDistanceOrAddress = viewmodel.userDistanceOrAddress;
                    }
                    updateRegistration(15, viewmodelUserDistanceOrAddress);


                    if (viewmodelUserDistanceOrAddress != null) {
                        // read viewmodel.userDistanceOrAddress.get()
                        userDistanceOrAddressGet = viewmodelUserDistanceOrAddress.get();
                    }
            }
        }
        // Apply phase: each mask matches its read block, so a view is only written when its value
        // was actually read in this pass. Example: mask 0xa2000 for Q1 pairs with the read gated
        // by the same mask.
        if ((dirtyFlags & 0xa2000L) != 0) {

            // Q1 to Q5 fill btn1Text, btn2Text, btn3, btn4 and btn5 in that order; a null string
            // is passed straight to the adapter.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.btn1Text, q1Get);
        }
        if ((dirtyFlags & 0xa0800L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.btn2Text, viewmodelQ2get);
        }
        if ((dirtyFlags & 0xa0080L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.btn3, q3Get);
        }
        if ((dirtyFlags & 0xa0004L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.btn4, q4Get);
        }
        if ((dirtyFlags & 0xa1000L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.btn5, q5Get);
        }
        if ((dirtyFlags & 0xa0020L) != 0) {

            // Passes the userId string to CommonBinding.setImageUrl for the avatar view.
            melvafen.mason.com.base.core.CommonBinding.setImageUrl(this.cardAvatar, userIdGet);
        }
        if ((dirtyFlags & 0xa000aL) != 0) {

            // Reruns when either the gender or the name bit is set, combining the name with the
            // unboxed gender value.
            melvafen.mason.com.egg.viewmodel.EggBinding.setCardTip(this.cardTip, userNameGetUserName, userGenderGetValue);
        }
        // Only full invalidation attaches the click handlers. Setting the view model or listener
        // does not, because the callback objects never change and read the listener at click time.
        if ((dirtyFlags & 0x80000L) != 0) {

            this.close.setOnClickListener(mCallback2);
            this.eggLottieview.setOnClickListener(mCallback1);
            this.giftLottie.setOnClickListener(mCallback6);
            this.otherBtn.setOnClickListener(mCallback8);
            this.report.setOnClickListener(mCallback3);
            this.voiceChat.setOnClickListener(mCallback5);
            this.voicePlayStop.setOnClickListener(mCallback7);
            this.voiceReplay.setOnClickListener(mCallback4);
        }
        // One distance-or-address value feeds two views, mboundView16 and voiceSt2, so both always
        // show the same text.
        if ((dirtyFlags & 0xa8000L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView16, userDistanceOrAddressGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.voiceSt2, userDistanceOrAddressGet);
        }
        if ((dirtyFlags & 0xa0040L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.otherBtn, otherBtnGet);
        }
        if ((dirtyFlags & 0xa0200L) != 0) {

            // The otherImage background is chosen from the unboxed showStatus by an EggBinding
            // adapter.
            melvafen.mason.com.egg.viewmodel.EggBinding.setEggOtherBgDrawable(this.otherImage, showStatusGetValue);
        }
        if ((dirtyFlags & 0xa0100L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.otherMsg, otherMsgGet);
        }
        if ((dirtyFlags & 0xa0010L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.otherTitle, otherTitleGet);
        }
        // superTextView and voiceSt1 get their drawable from gender here and their text from age
        // below. These masks are independent, so a change in one does not rewrite the other.
        if ((dirtyFlags & 0xa0002L) != 0) {

            melvafen.mason.com.egg.viewmodel.EggBinding.setCardTipGenderDrawable(this.superTextView, userGenderGetValue);
            melvafen.mason.com.egg.viewmodel.EggBinding.setCardTipGenderDrawable(this.voiceSt1, userGenderGetValue);
        }
        if ((dirtyFlags & 0xa4000L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.superTextView, userAgeGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.voiceSt1, userAgeGet);
        }
        // This uses mask 0xa0008 rather than the combined 0xa000a, so a gender-only change leaves
        // these name texts alone even though the name was re-read.
        if ((dirtyFlags & 0xa0008L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, userNameGetUserName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.voiceName, userNameGetUserName);
        }
        if ((dirtyFlags & 0xa0001L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.voiceQuestion, viewmodelVoiceQuestionGet);
        }
        // voiceTime is the last applied view; its text comes straight from voiceLength with no
        // formatting.
        if ((dirtyFlags & 0xa0400L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.voiceTime, voiceLengthGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Listener
        melvafen.mason.com.egg.listener.EggOpenFragmentClickListener listener = mListener;
        // Listener != null
        boolean listenerJavaLangObjectNull = false;
        // Listener != null
        boolean listenerJavaLangObjectNull1 = false;
        // Listener != null
        boolean listenerJavaLangObjectNull2 = false;
        // Listener != null
        boolean listenerJavaLangObjectNull3 = false;
        // Listener != null
        boolean listenerJavaLangObjectNull4 = false;
        // Listener != null
        boolean listenerJavaLangObjectNull5 = false;
        // Listener != null
        boolean listenerJavaLangObjectNull6 = false;
        // Listener != null
        boolean listenerJavaLangObjectNull7 = false;



        // The listener was copied into a local before this switch, so a concurrent
        // setListener(null) cannot null it between the check and the call. Each case ignores the
        // click when no listener is set.
        switch(sourceId) {
            case 1: {
                // Listener != null
                listenerJavaLangObjectNull1 = (listener) != (null);
                if (listenerJavaLangObjectNull1) {



                    // Source 1 comes from eggLottieview.
                    listener.openEgg();
                }
                break;
            }
            case 2: {
                // Listener != null
                listenerJavaLangObjectNull2 = (listener) != (null);
                if (listenerJavaLangObjectNull2) {



                    // Source 2 comes from the close button.
                    listener.close();
                }
                break;
            }
            case 3: {
                // Listener != null
                listenerJavaLangObjectNull3 = (listener) != (null);
                if (listenerJavaLangObjectNull3) {



                    listener.report();
                }
                break;
            }
            case 4: {
                // Listener != null
                listenerJavaLangObjectNull4 = (listener) != (null);
                if (listenerJavaLangObjectNull4) {



                    // Source 4 comes from voiceReplay; source 3 above comes from report.
                    listener.replay();
                }
                break;
            }
            case 5: {
                // Listener != null
                listenerJavaLangObjectNull5 = (listener) != (null);
                if (listenerJavaLangObjectNull5) {



                    listener.voiceChat();
                }
                break;
            }
            case 6: {
                // Listener != null
                listenerJavaLangObjectNull6 = (listener) != (null);
                if (listenerJavaLangObjectNull6) {



                    // Source 6 comes from giftLottie, while source 5 above comes from voiceChat.
                    listener.sendGift();
                }
                break;
            }
            case 7: {
                // Listener != null
                listenerJavaLangObjectNull7 = (listener) != (null);
                if (listenerJavaLangObjectNull7) {



                    // Source 7 comes from voicePlayStop.
                    listener.playVoiceOrStop();
                }
                break;
            }
            case 8: {
                // Listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {



                    // Source 8 comes from otherBtn, whose text is bound from viewmodel.otherBtn.
                    // An unknown source id matches no case and is ignored.
                    listener.takeItOrOk();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
