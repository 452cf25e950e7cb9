/*
 * Keeps the phone-verification sheet's fields and buttons in two-way sync with two
 * ValidationObserver variables, one for the phone step and one for the code step. The setters
 * store an observer, raise a dirty bit and request a rebind. executeBindings then reads those
 * bits, fetches each observer's registered ObservableField and shouldEnable flag, subscribes to
 * them through updateRegistration, and writes text and enabled state into edtPhone, edtOtp,
 * btnVerify and btnVerifyOtp. A later change in one of those observables reaches onFieldChange,
 * which raises only its own bit, so the next pass refreshes just the affected views. Typed text
 * flows back through the two InverseBindingListeners.
 */
package com.briverex.briverex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.briverex.briverex.R;

/**
 * Dirty bits used throughout: 0x1 phone field, 0x2 code-step shouldEnable, 0x4 phone-step
 * shouldEnable, 0x8 code field, 0x10 observer replaced, 0x20 otpObserver replaced, 0x40 full
 * refresh from invalidateAll.
 */
public class BottomSheetPhoneVerifyBindingImpl extends BottomSheetPhoneVerifyBinding  {

    /**
     * No included layouts, so mapBindings builds no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry pairs a key with the slot of the bindings array that mapBindings fills for
        // it; for instance R.id.inputPhoneExt lands in slot 8, which the constructor casts to a
        // TextInputLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363193, 5);
        sViewsWithIds.put(2131362614, 6);
        sViewsWithIds.put(2131363194, 7);
        sViewsWithIds.put(R.id.inputPhoneExt, 8);
        sViewsWithIds.put(2131362435, 9);
        sViewsWithIds.put(2131363192, 10);
        sViewsWithIds.put(2131363044, 11);
        sViewsWithIds.put(R.id.txtSMS, 12);
        sViewsWithIds.put(2131363141, 13);
        sViewsWithIds.put(2131362607, 14);
        sViewsWithIds.put(2131363818, 15);
        sViewsWithIds.put(2131363140, 16);
        sViewsWithIds.put(R.id.resendLayout, 17);
        sViewsWithIds.put(R.id.txtResend, 18);
        sViewsWithIds.put(2131363947, 19);
        sViewsWithIds.put(2131361844, 20);
        sViewsWithIds.put(2131363738, 21);
    }
    /**
     * Runs from the text watcher on edtOtp after an edit and copies the current text into
     * otpObserver.registerField("edtOtp"); when otpObserver or that field is null, the edit stays
     * only in the view. Setting the field notifies onFieldChange, which raises 0x8 and rewrites
     * edtOtp; the adapter's setText leaves a view alone when its text already matches, so the echo
     * does not loop.
     */
    private InverseBindingListener edtOtpandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of otpObserver.registerField("edtOtp"): writes the edited text back into that field
            androidx.databinding.ObservableField<java.lang.String> otpObserverRegisterFieldJavaLangStringEdtOtp = null;
            // localize variables for thread safety
            // mOtpObserver != null
            boolean otpObserverJavaLangObjectNull = false;
            // text currently shown in edtOtp
            java.lang.String otpObserverRegisterFieldJavaLangStringEdtOtp1 = null;
            // otpObserver
            com.briverex.uikit.validation.ValidationObserver otpObserver = null;
            // otpObserver != null
            boolean otpObserverJavaLangObjectNull1 = false;
            // otpObserver.registerField("edtOtp") != null
            boolean otpObserverRegisterFieldJavaLangStringEdtOtpJavaLangObjectNull = false;



            otpObserverRegisterFieldJavaLangStringEdtOtp1 = TextViewBindingAdapter.getTextString(edtOtp);
            otpObserver = mOtpObserver;

            otpObserverJavaLangObjectNull = (mOtpObserver) != (null);
            if (otpObserverJavaLangObjectNull) {




                otpObserverJavaLangObjectNull1 = (otpObserver) != (null);
                if (otpObserverJavaLangObjectNull1) {


                    otpObserverRegisterFieldJavaLangStringEdtOtp = otpObserver.registerField("edtOtp");

                    otpObserverRegisterFieldJavaLangStringEdtOtpJavaLangObjectNull = (otpObserverRegisterFieldJavaLangStringEdtOtp) != (null);
                    if (otpObserverRegisterFieldJavaLangStringEdtOtpJavaLangObjectNull) {




                        otpObserverRegisterFieldJavaLangStringEdtOtp.set(((java.lang.String) (otpObserverRegisterFieldJavaLangStringEdtOtp1)));
                    }
                }
            }
        }
    };
    /**
     * Same path for edtPhone: the text goes into observer.registerField("edtPhone", "phone"),
     * which raises 0x1 through onFieldChange; with no observer or field the typed number is kept
     * nowhere but the view.
     */
    private InverseBindingListener edtPhoneandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of observer.registerField("edtPhone", "phone"): writes the edited text back into that field
            androidx.databinding.ObservableField<java.lang.String> observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone = null;
            // localize variables for thread safety
            // mObserver != null
            boolean observerJavaLangObjectNull = false;
            // observer
            com.briverex.uikit.validation.ValidationObserver observer = null;
            // observer.registerField("edtPhone", "phone") != null
            boolean observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhoneJavaLangObjectNull = false;
            // observer != null
            boolean observerJavaLangObjectNull1 = false;
            // text currently shown in edtPhone
            java.lang.String observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone1 = null;



            observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone1 = TextViewBindingAdapter.getTextString(edtPhone);
            observer = mObserver;

            observerJavaLangObjectNull = (mObserver) != (null);
            if (observerJavaLangObjectNull) {




                observerJavaLangObjectNull1 = (observer) != (null);
                if (observerJavaLangObjectNull1) {


                    observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone = observer.registerField("edtPhone", "phone");

                    observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhoneJavaLangObjectNull = (observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone) != (null);
                    if (observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhoneJavaLangObjectNull) {




                        observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone.set(((java.lang.String) (observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone1)));
                    }
                }
            }
        }
    };
    // runtime flag for identifying dirty expressions
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree into 22 slots, indexes 0 to 21, using sViewsWithIds for
     * the views it finds by id.
     */
    public BottomSheetPhoneVerifyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private BottomSheetPhoneVerifyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the count of observable slots this binding may register, matching cases 0 to 3
        // in onFieldChange; bindings slot 0 is the CoordinatorLayout root, and slots 1 to 4 hold
        // the two edit texts and two buttons.
        super(bindingComponent, root, 4
                , (android.widget.TextView) bindings[20]
                , (com.briverex.uikit.atoms.JCButton) bindings[2]
                , (com.briverex.uikit.atoms.JCButton) bindings[4]
                , (com.google.android.material.textfield.TextInputEditText) bindings[3]
                , (com.google.android.material.textfield.TextInputEditText) bindings[1]
                , (androidx.appcompat.widget.AppCompatEditText) bindings[9]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.ImageView) bindings[6]
                , (com.google.android.material.textfield.TextInputLayout) bindings[8]
                , (com.google.android.material.textfield.TextInputLayout) bindings[11]
                , (com.google.android.material.textfield.TextInputLayout) bindings[16]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (android.view.View) bindings[10]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[17]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[19]
                );
        // These views were located through tags set in the layout; clearing the tags frees each
        // view's tag for the app.
        this.btnVerify.setTag(null);
        this.btnVerifyOtp.setTag(null);
        this.edtOtp.setTag(null);
        this.edtPhone.setTag(null);
        this.parentContainer.setTag(null);
        // Ties this binding to the root view so the binding can later be looked up from that view.
        setRootTag(root);
        // Schedules the first full pass; until it runs, no text or enabled state is applied and no
        // text watcher is attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x40 alone matches every mask in executeBindings, so
                // any other pending bit would add nothing.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, including the gap between a setter and the scheduled pass.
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
     * Ids 4 and 5 select the phone-step and code-step observers; any other id returns false, so
     * the caller knows this layout has no such variable. A value of another type throws
     * ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setObserver((com.briverex.uikit.validation.ValidationObserver) variable);
        }
        else if (5 == variableId) {
            setOtpObserver((com.briverex.uikit.validation.ValidationObserver) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Raises 0x10, which re-reads the phone text and btnVerify's flag from the new observer.
     * Passing null unregisters both observables, writes null text to edtPhone and passes false to
     * setEnabledFromBinding for btnVerify.
     */
    @Override
    public void setObserver(@Nullable com.briverex.uikit.validation.ValidationObserver Observer) {
        this.mObserver = Observer;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Mirrors setObserver for the code step: 0x20 re-reads edtOtp's text and btnVerifyOtp's flag,
     * and notifyPropertyChanged(5) tells listeners of the variable.
     */
    @Override
    public void setOtpObserver(@Nullable com.briverex.uikit.validation.ValidationObserver OtpObserver) {
        this.mOtpObserver = OtpObserver;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot that executeBindings passed to updateRegistration: 0 phone field, 1
     * code-step shouldEnable, 2 phone-step shouldEnable, 3 code field. Returning true asks for a
     * rebind; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeObserverRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeOtpObserverShouldEnable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeObserverShouldEnable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeOtpObserverRegisterFieldJavaLangStringEdtOtp((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the whole-object notice that ObservableField.set sends; other property ids are
     * ignored. Example: a typed phone number sets the field, this raises 0x1, and on the next pass
     * only the 0x51 branch and the edtPhone text write run.
     */
    private boolean onChangeObserverRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone(androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldEdtPhonePhone, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Raises 0x2, so only btnVerifyOtp's enabled state is recomputed.
     */
    private boolean onChangeOtpObserverShouldEnable(androidx.databinding.ObservableBoolean OtpObserverShouldEnable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Raises 0x4, so only btnVerify's enabled state is recomputed.
     */
    private boolean onChangeObserverShouldEnable(androidx.databinding.ObservableBoolean ObserverShouldEnable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Raises 0x8, so only edtOtp's text is rewritten.
     */
    private boolean onChangeOtpObserverRegisterFieldJavaLangStringEdtOtp(androidx.databinding.ObservableField<java.lang.String> OtpObserverRegisterFieldEdtOtp, int fieldId) {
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
        // The bits are taken and cleared under the lock, so a change arriving mid-pass sets fresh
        // bits and brings another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhoneEdtPhone = null;
        java.lang.String otpObserverRegisterFieldJavaLangStringEdtOtpGet = null;
        androidx.databinding.ObservableField<java.lang.String> observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone = null;
        com.briverex.uikit.validation.ValidationObserver otpObserver = mOtpObserver;
        boolean observerShouldEnableGet = false;
        com.briverex.uikit.validation.ValidationObserver observer = mObserver;
        androidx.databinding.ObservableBoolean observerShouldEnable = null;
        boolean otpObserverShouldEnableGet = false;
        androidx.databinding.ObservableField<java.lang.String> otpObserverRegisterFieldJavaLangStringEdtOtp = null;
        androidx.databinding.ObservableBoolean otpObserverShouldEnable = null;

        // 0x55 is 0x40|0x10|0x4|0x1, every bit that concerns the phone-step observer.
        if ((dirtyFlags & 0x55L) != 0) {
            if ((dirtyFlags & 0x51L) != 0) {
                if (observer != null) {
                    // read observer.registerField("edtPhone", "phone")
                    observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone = observer.registerField("edtPhone", "phone");
                }
                // Moves the slot-0 listener to the current field object, or drops it when the
                // observer or field is null, so a replaced observer's field no longer reaches this
                // binding.
                updateRegistration(0, observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone);
                if (observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone != null) {
                    observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhoneEdtPhone = observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhone.get();
                }
            }
            // 0x54 covers a full refresh, a new observer or a shouldEnable change; a null observer
            // or flag leaves the value false.
            if ((dirtyFlags & 0x54L) != 0) {
                if (observer != null) {
                    // read observer.shouldEnable
                    observerShouldEnable = observer.getShouldEnable();
                }
                updateRegistration(2, observerShouldEnable);
                if (observerShouldEnable != null) {
                    observerShouldEnableGet = observerShouldEnable.get();
                }
            }
        }
        // 0x6a is 0x40|0x20|0x8|0x2 for the code step. Example: a shouldEnable change raises only
        // 0x2, so 0x62 matches but 0x68 does not, and edtOtp keeps its text as typed.
        if ((dirtyFlags & 0x6aL) != 0) {
            if ((dirtyFlags & 0x62L) != 0) {
                if (otpObserver != null) {
                    // read otpObserver.shouldEnable
                    otpObserverShouldEnable = otpObserver.getShouldEnable();
                }
                updateRegistration(1, otpObserverShouldEnable);
                if (otpObserverShouldEnable != null) {
                    otpObserverShouldEnableGet = otpObserverShouldEnable.get();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                if (otpObserver != null) {
                    // read otpObserver.registerField("edtOtp")
                    otpObserverRegisterFieldJavaLangStringEdtOtp = otpObserver.registerField("edtOtp");
                }
                updateRegistration(3, otpObserverRegisterFieldJavaLangStringEdtOtp);
                if (otpObserverRegisterFieldJavaLangStringEdtOtp != null) {
                    otpObserverRegisterFieldJavaLangStringEdtOtpGet = otpObserverRegisterFieldJavaLangStringEdtOtp.get();
                }
            }
        }
        // btnVerify gets the phone-step flag, which is false when the observer or its flag is
        // null.
        if ((dirtyFlags & 0x54L) != 0) {
            com.briverex.briverex.applications.helpers.DataBindingHelper.setEnabledFromBinding(this.btnVerify, observerShouldEnableGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            com.briverex.briverex.applications.helpers.DataBindingHelper.setEnabledFromBinding(this.btnVerifyOtp, otpObserverShouldEnableGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtOtp, otpObserverRegisterFieldJavaLangStringEdtOtpGet);
        }
        // Only invalidateAll raises 0x40, so these watchers are attached on the first pass and
        // after any later full refresh, not on each change.
        if ((dirtyFlags & 0x40L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtOtp, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtOtpandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtPhone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtPhoneandroidTextAttrChanged);
        }
        // 0x51 matches a full refresh, a new observer or a phone-field change; the text is null
        // when there is no observer or field.
        if ((dirtyFlags & 0x51L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtPhone, observerRegisterFieldJavaLangStringEdtPhoneJavaLangStringPhoneEdtPhone);
        }
    }
}
