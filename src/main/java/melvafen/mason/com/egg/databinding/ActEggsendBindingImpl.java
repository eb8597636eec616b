/*
 * Binds the egg-send screen's views to an EggSendViewModel and an EggSendClickListener, and tracks
 * what needs refreshing as a set of dirty-flag bits. Setters and observable-field callbacks set
 * bits and request a rebind. executeBindings later takes and clears the bits, re-reads only the
 * affected viewmodel fields, moves its observers onto them, and pushes values into the ViewPager,
 * the question text and the voice-length text. Four click callbacks are attached on the first pass
 * and route clicks through _internalCallbackOnClick to whatever listener is set at click time.
 * Every read and write of mDirtyFlags happens under this object's lock.
 */
package melvafen.mason.com.egg.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import melvafen.mason.com.egg.BR;
import melvafen.mason.com.egg.R;

public class ActEggsendBindingImpl extends ActEggsendBinding implements melvafen.mason.com.egg.generated.callback.OnClickListener.Listener {

    /**
     * No included sub-layouts are bound, so mapBindings receives null for them.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Places views that have no binding expressions into fixed slots 8 to 19 of the bindings
     * array; slots 0 to 7 hold the views that mapBindings finds through their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.head_bar, 8);
        sViewsWithIds.put(R.id.pager_bg, 9);
        sViewsWithIds.put(R.id.circlePageIndicator, 10);
        sViewsWithIds.put(R.id.tip, 11);
        sViewsWithIds.put(R.id.question_cl, 12);
        sViewsWithIds.put(R.id.voice_gary, 13);
        sViewsWithIds.put(R.id.voice_lottieview, 14);
        sViewsWithIds.put(R.id.voice_3_second, 15);
        sViewsWithIds.put(R.id.voice_15_second, 16);
        sViewsWithIds.put(R.id.record, 17);
        sViewsWithIds.put(R.id.egg_close_lottieview, 18);
        sViewsWithIds.put(R.id.egg_iv, 19);
    }
    /**
     * One bit per tracked input, as listed in the flag mapping at the end. It starts with every
     * bit set, and invalidateAll in the constructor replaces that with 0x100. It is only touched
     * inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    /**
     * Each click wrapper carries the source id that _internalCallbackOnClick switches on:
     * mCallback13 is 1, mCallback14 is 2, mCallback15 is 3 and mCallback16 is 4.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;

    /**
     * mapBindings collects the root's 20 views into an array, and the private constructor casts
     * each slot to its view type.
     */
    public ActEggsendBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActEggsendBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable fields this binding can watch, matching local ids 0 to
        // 5 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 6
            , (com.viewpagerindicator.CirclePageIndicator) bindings[10]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (com.airbnb.lottie.LottieAnimationView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.view.View) bindings[8]
            , (android.support.v7.widget.CardView) bindings[9]
            , (android.widget.ImageButton) bindings[7]
            , (android.support.constraint.ConstraintLayout) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.support.v4.view.ViewPager) bindings[1]
            , (melvafen.mason.com.base.view.SongTextView) bindings[16]
            , (melvafen.mason.com.base.view.SongTextView) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (com.airbnb.lottie.LottieAnimationView) bindings[14]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags that mapBindings used to find these views, then tags the root so the
        // binding can later be looked up from it.
        this.comtainerReport.setTag(null);
        this.play.setTag(null);
        this.qusetion.setTag(null);
        this.qusetionBack.setTag(null);
        this.rerecord.setTag(null);
        this.sent.setTag(null);
        this.viewpager.setTag(null);
        this.voiceTime.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 3);
        mCallback16 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 4);
        mCallback13 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 1);
        mCallback14 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 2);
        // Leaves only bit 0x100 set, so the first executeBindings pass attaches the click
        // callbacks and, because every mask there includes 0x100, reads and applies every
        // viewmodel field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites rather than ORs the flags, because 0x100 on its own already satisfies every
        // mask in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x100L;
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
        if (BR.listener == variableId) {
            setListener((melvafen.mason.com.egg.listener.EggSendClickListener) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((melvafen.mason.com.egg.viewmodel.EggSendViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x40, which no mask in executeBindings tests, so the rebind changes no view. Clicks
     * still use the new listener because _internalCallbackOnClick reads mListener each time.
     */
    public void setListener(@Nullable melvafen.mason.com.egg.listener.EggSendClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    /**
     * Bit 0x80 is in every viewmodel mask, so the next pass re-reads all six observable fields,
     * moves the registrations to the new viewmodel's fields and refreshes every bound view. A null
     * viewmodel leaves every value null, with gender read as 0.
     */
    public void setViewmodel(@Nullable melvafen.mason.com.egg.viewmodel.EggSendViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelEggQuestion((android.databinding.ObservableField<melvafen.mason.com.egg.data.bean.EggQuestionBean>) object, fieldId);
            case 1 :
                return onChangeViewmodelVoiceLength((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodelSelectMaleQuestion((android.databinding.ObservableField<melvafen.mason.com.egg.data.bean.EggQuestionBean.MaleBean>) object, fieldId);
            case 3 :
                return onChangeViewmodelGender((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewmodelSelectFemaleQuestion((android.databinding.ObservableField<melvafen.mason.com.egg.data.bean.EggQuestionBean.FemaleBean>) object, fieldId);
            case 5 :
                return onChangeViewmodelClickListener((android.databinding.ObservableField<melvafen.mason.com.egg.listener.EggSendQusetionOnClickListener>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-field change (BR._all, which ObservableField.set reports) marks bit 0x1 and
     * returns true so that a rebind is scheduled; other property ids are ignored. The next five
     * methods do the same for bits 0x2 to 0x20.
     */
    private boolean onChangeViewmodelEggQuestion(android.databinding.ObservableField<melvafen.mason.com.egg.data.bean.EggQuestionBean> ViewmodelEggQuestion, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelVoiceLength(android.databinding.ObservableField<java.lang.String> ViewmodelVoiceLength, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelSelectMaleQuestion(android.databinding.ObservableField<melvafen.mason.com.egg.data.bean.EggQuestionBean.MaleBean> ViewmodelSelectMaleQuestion, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelGender(android.databinding.ObservableField<java.lang.Integer> ViewmodelGender, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelSelectFemaleQuestion(android.databinding.ObservableField<melvafen.mason.com.egg.data.bean.EggQuestionBean.FemaleBean> ViewmodelSelectFemaleQuestion, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelClickListener(android.databinding.ObservableField<melvafen.mason.com.egg.listener.EggSendQusetionOnClickListener> ViewmodelClickListener, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes the flags under the lock, so a change that arrives during this pass sets
     * fresh bits for the next pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // listener
        melvafen.mason.com.egg.listener.EggSendClickListener Listener = mListener;
        // viewmodel.eggQuestion.get()
        melvafen.mason.com.egg.data.bean.EggQuestionBean viewmodelEggQuestionGet = null;
        // viewmodel.voiceLength.get()
        java.lang.String viewmodelVoiceLengthGet = null;
        // viewmodel.gender
        android.databinding.ObservableField<java.lang.Integer> viewmodelGender = null;
        // viewmodel.selectFemaleQuestion.get()
        melvafen.mason.com.egg.data.bean.EggQuestionBean.FemaleBean viewmodelSelectFemaleQuestionGet = null;
        // viewmodel.selectMaleQuestion.get()
        melvafen.mason.com.egg.data.bean.EggQuestionBean.MaleBean viewmodelSelectMaleQuestionGet = null;
        // viewmodel.selectFemaleQuestion
        android.databinding.ObservableField<melvafen.mason.com.egg.data.bean.EggQuestionBean.FemaleBean> viewmodelSelectFemaleQuestion = null;
        // viewmodel.gender.get() != null ? viewmodel.gender.get() : 0
        int viewmodelGenderGetViewmodelGenderGetInt0 = 0;
        // viewmodel.eggQuestion
        android.databinding.ObservableField<melvafen.mason.com.egg.data.bean.EggQuestionBean> viewmodelEggQuestion = null;
        // viewmodel.clickListener
        android.databinding.ObservableField<melvafen.mason.com.egg.listener.EggSendQusetionOnClickListener> viewmodelClickListener = null;
        // viewmodel
        melvafen.mason.com.egg.viewmodel.EggSendViewModel viewmodel = mViewmodel;
        // viewmodel.clickListener.get()
        melvafen.mason.com.egg.listener.EggSendQusetionOnClickListener viewmodelClickListenerGet = null;
        // viewmodel.voiceLength
        android.databinding.ObservableField<java.lang.String> viewmodelVoiceLength = null;
        // viewmodel.selectMaleQuestion
        android.databinding.ObservableField<melvafen.mason.com.egg.data.bean.EggQuestionBean.MaleBean> viewmodelSelectMaleQuestion = null;

        // 0x1bf is every bit except the listener's 0x40, so if only the listener changed, no
        // viewmodel field is read.
        if ((dirtyFlags & 0x1bfL) != 0) {


            // Mask 0x1a9 covers eggQuestion, gender, clickListener, the viewmodel and full
            // invalidation. All three fields feed one setCardsQuestion call, so a change in any of
            // them re-reads all three, and a null gender is unboxed to 0.
            if ((dirtyFlags & 0x1a9L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.eggQuestion
                    viewmodelEggQuestion = viewmodel.eggQuestion;
                    // read viewmodel.gender
                    viewmodelGender = viewmodel.gender;
                    // read viewmodel.clickListener
                    viewmodelClickListener = viewmodel.clickListener;
                }
                // Moves the observer in each slot onto the current field, or drops it when the
                // field is null, so fields of a replaced viewmodel no longer trigger rebinds.
                updateRegistration(0, viewmodelEggQuestion);
                updateRegistration(3, viewmodelGender);
                updateRegistration(5, viewmodelClickListener);


                        // read viewmodel.eggQuestion.get()
                        viewmodelEggQuestionGet = (viewmodelEggQuestion != null) ? viewmodelEggQuestion.get() : null;
                        // read viewmodel.gender.get(), 0 when missing
                        viewmodelGenderGetViewmodelGenderGetInt0 = android.databinding.ViewDataBinding.safeUnbox((viewmodelGender != null) ? viewmodelGender.get() : null);
                        // read viewmodel.clickListener.get()
                        viewmodelClickListenerGet = (viewmodelClickListener != null) ? viewmodelClickListener.get() : null;
            }
            // Example: voiceLength.set marks 0x2. Both 0x2 & 0x1bf and 0x2 & 0x182 are nonzero,
            // while the other masks miss, so only this read and the voiceTime update run.
            if ((dirtyFlags & 0x182L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.voiceLength
                    viewmodelVoiceLength = viewmodel.voiceLength;
                }
                updateRegistration(1, viewmodelVoiceLength);


                        // read viewmodel.voiceLength.get()
                        viewmodelVoiceLengthGet = (viewmodelVoiceLength != null) ? viewmodelVoiceLength.get() : null;
            }
            // Same pattern for selectMaleQuestion, using bit 0x4 and slot 2.
            if ((dirtyFlags & 0x184L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.selectMaleQuestion
                    viewmodelSelectMaleQuestion = viewmodel.selectMaleQuestion;
                }
                updateRegistration(2, viewmodelSelectMaleQuestion);


                        // read viewmodel.selectMaleQuestion.get()
                        viewmodelSelectMaleQuestionGet = (viewmodelSelectMaleQuestion != null) ? viewmodelSelectMaleQuestion.get() : null;
            }
            // Same pattern for selectFemaleQuestion, using bit 0x10 and slot 4.
            if ((dirtyFlags & 0x190L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.selectFemaleQuestion
                    viewmodelSelectFemaleQuestion = viewmodel.selectFemaleQuestion;
                }
                updateRegistration(4, viewmodelSelectFemaleQuestion);


                        // read viewmodel.selectFemaleQuestion.get()
                        viewmodelSelectFemaleQuestionGet = (viewmodelSelectFemaleQuestion != null) ? viewmodelSelectFemaleQuestion.get() : null;
            }
        }
        // Only full invalidation attaches the click callbacks, so they are set once, and replacing
        // the listener later needs no re-attachment.
        if ((dirtyFlags & 0x100L) != 0) {

            this.play.setOnClickListener(mCallback16);
            this.qusetionBack.setOnClickListener(mCallback13);
            this.rerecord.setOnClickListener(mCallback15);
            this.sent.setOnClickListener(mCallback14);
        }
        // The female and male questions both go to the same qusetion view. When both masks match,
        // as on the first pass or after a new viewmodel, the male call runs second.
        if ((dirtyFlags & 0x190L) != 0) {

            melvafen.mason.com.egg.viewmodel.EggBinding.setQusetionText(this.qusetion, viewmodelSelectFemaleQuestionGet);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            melvafen.mason.com.egg.viewmodel.EggBinding.setQusetionText(this.qusetion, viewmodelSelectMaleQuestionGet);
        }
        if ((dirtyFlags & 0x1a9L) != 0) {

            // Gender arrives as a plain int, already unboxed to 0 when the field or its value is
            // null.
            melvafen.mason.com.egg.viewmodel.EggBinding.setCardsQuestion(this.viewpager, viewmodelEggQuestionGet, viewmodelGenderGetViewmodelGenderGetInt0, viewmodelClickListenerGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.voiceTime, viewmodelVoiceLengthGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        melvafen.mason.com.egg.listener.EggSendClickListener Listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;


        // The listener is read at click time, and with none set the click does nothing. The
        // sourceId is the id given to each wrapper in the constructor: 1 qusetionBack, 2 send, 3
        // rerecord and 4 play, matching the buttons wired in the 0x100 pass.
        listenerJavaLangObjectNull = (Listener) != (null);
        if (listenerJavaLangObjectNull) {


            switch(sourceId) {
                case 3: {
                    // listener.reRecord()
                    Listener.reRecord();
                    break;
                }
                case 4: {
                    // listener.play()
                    Listener.play();
                    break;
                }
                case 1: {
                    // listener.qusetionBack()
                    Listener.qusetionBack();
                    break;
                }
                case 2: {
                    // listener.send()
                    Listener.send();
                    break;
                }
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewmodel.eggQuestion
        flag 1 (0x2L): viewmodel.voiceLength
        flag 2 (0x4L): viewmodel.selectMaleQuestion
        flag 3 (0x8L): viewmodel.gender
        flag 4 (0x10L): viewmodel.selectFemaleQuestion
        flag 5 (0x20L): viewmodel.clickListener
        flag 6 (0x40L): listener
        flag 7 (0x80L): viewmodel
        flag 8 (0x100L): null
    flag mapping end*/
}
