/*
 * Binds an email-and-password bottom sheet to a ValidationObserver in both directions.
 * executeBindings copies the observer's email and password fields into the two edit texts and its
 * shouldEnable flag into the request button, and two text watchers push user edits back into the
 * same fields. Each change arrives through setObserver or through one of three observable fields
 * registered in slots 0 to 2, and it sets a bit in mDirtyFlags. When requestRebind later runs
 * executeBindings, that method clears the bits and refreshes only the views whose masks they hit.
 * mDirtyFlags is read and written only under the instance lock.
 */
package com.briverex.briverex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.briverex.BR;
import com.briverex.briverex.R;

public class BottomSheetEmailVerifyBindingImpl extends BottomSheetEmailVerifyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array returned by mapBindings, which fills slots 4
        // to 9. Slots 0 to 3 hold the coordinator, both edit texts and the button, the four views
        // whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.emailLayout, 4);
        sViewsWithIds.put(R.id.image_login_logo, 5);
        sViewsWithIds.put(R.id.txtVerifyEmailNote, 6);
        sViewsWithIds.put(R.id.inputLayoutEmail, 7);
        sViewsWithIds.put(R.id.inputLayoutPassword, 8);
        sViewsWithIds.put(R.id.checkBoxNotification, 9);
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener edtEmailandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited email text back into observer.registerField("edtEmail", "email")
            java.lang.String edtEmailText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtEmail);
            com.briverex.uikit.validation.ValidationObserver observer = mObserver;
            if (observer != null) {
                androidx.databinding.ObservableField<java.lang.String> emailField = observer.registerField("edtEmail", "email");
                if (emailField != null) {
                    emailField.set(edtEmailText);
                }
            }
        }
    };
    /**
     * Same path as the email listener, but for the password box and the "edtPassword"/"password"
     * field.
     */
    private androidx.databinding.InverseBindingListener edtPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited password text back into observer.registerField("edtPassword", "password")
            java.lang.String edtPasswordText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtPassword);
            com.briverex.uikit.validation.ValidationObserver observer = mObserver;
            if (observer != null) {
                androidx.databinding.ObservableField<java.lang.String> passwordField = observer.registerField("edtPassword", "password");
                if (passwordField != null) {
                    passwordField.set(edtPasswordText);
                }
            }
        }
    };

    /**
     * Sizes the binding array at 10, one slot for each index 0 to 9 that the private constructor
     * casts.
     */
    public BottomSheetEmailVerifyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private BottomSheetEmailVerifyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 3 as the local field count, which matches the three slots used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (com.briverex.uikit.atoms.JCButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (android.widget.TextView) bindings[6]
            );
        this.btnRequestEmailChange.setTag(null);
        this.edtEmail.setTag(null);
        this.edtPassword.setTag(null);
        this.parentContainer.setTag(null);
        setRootTag(root);
        // Schedules the first full pass, so every view is filled before the binding is first
        // drawn.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces every pending bit, including the all-ones starting value, with 0x10
                // alone. Because 0x10 is part of every mask tested in executeBindings, the next
                // pass rebinds all views. It also attaches the two text watchers, which only this
                // bit does.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true whenever any bit is set, for example the 0x8 that setObserver leaves
            // until its rebind runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 4, the same id that setObserver reports through
        // notifyPropertyChanged. Any other id returns false and leaves the binding unchanged,
        // while a non-ValidationObserver value under id 4 fails the cast.
        if (4 == variableId) {
            setObserver((com.briverex.uikit.validation.ValidationObserver) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setObserver(@Nullable com.briverex.uikit.validation.ValidationObserver Observer) {
        this.mObserver = Observer;
        synchronized(this) {
            // Bit 0x8 lies in the 0x19, 0x1a and 0x1c masks, so a new observer causes all three
            // values to be read again. For example, setObserver(null) binds null text to both
            // boxes and passes false to the button helper. The watchers are not attached again
            // because 0x10 stays clear.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0, 1 and 2 are the slots given to updateRegistration for the email field,
        // shouldEnable and the password field. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeObserverShouldEnable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail(androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0x1. A change reported under any other
        // property id returns false and is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeObserverShouldEnable(androidx.databinding.ObservableBoolean ObserverShouldEnable, int fieldId) {
        // Same rule as the email field, applied to shouldEnable, which sets bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword(androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword, int fieldId) {
        // Same rule again for the password field, which sets bit 0x4.
        if (fieldId == BR._all) {
            synchronized(this) {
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
            // Copies and clears under the lock, so a change reported while the views are being
            // updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String observerRegisterFieldEdtEmailGet = null;
        androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail = null;
        boolean observerShouldEnableGet = false;
        com.briverex.uikit.validation.ValidationObserver observer = mObserver;
        java.lang.String observerRegisterFieldEdtPasswordGet = null;
        androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword = null;
        androidx.databinding.ObservableBoolean observerShouldEnable = null;

        // 0x1f covers all five bits, so any pending bit means at least one observable value must
        // be read.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 = 0x10 | 0x8 | 0x1, so the email field is read again on the first pass, after a
            // new observer is set, or when the field itself changed.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (observer != null) {
                        // read observer.registerField("edtEmail", "email")
                        ObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail = observer.registerField("edtEmail", "email");
                    }
                    // Registers the field in slot 0 so that its changes reach onFieldChange. This
                    // runs even when observer is null, in which case null goes to slot 0.
                    updateRegistration(0, ObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail);


                    if (ObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail != null) {
                        // read observer.registerField("edtEmail", "email").get()
                        observerRegisterFieldEdtEmailGet = ObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail.get();
                    }
            }
            // 0x1a combines bit 0x2 (shouldEnable) with the observer and first-pass bits. With no
            // observer or no flag object, observerShouldEnableGet stays false.
            if ((dirtyFlags & 0x1aL) != 0) {


                    if (observer != null) {
                        // read observer.shouldEnable
                        observerShouldEnable = observer.getShouldEnable();
                    }
                    updateRegistration(1, observerShouldEnable);


                    if (observerShouldEnable != null) {
                        // read observer.shouldEnable.get()
                        observerShouldEnableGet = observerShouldEnable.get();
                    }
            }
            // 0x1c does the same for the password field, which is registered in slot 2.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (observer != null) {
                        // read observer.registerField("edtPassword", "password")
                        ObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword = observer.registerField("edtPassword", "password");
                    }
                    updateRegistration(2, ObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword);


                    if (ObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword != null) {
                        // read observer.registerField("edtPassword", "password").get()
                        observerRegisterFieldEdtPasswordGet = ObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword.get();
                    }
            }
        }
        // Uses the same mask as the shouldEnable read above, so the button is written only when
        // its value was actually read again.
        if ((dirtyFlags & 0x1aL) != 0) {

            com.briverex.briverex.applications.helpers.DataBindingHelper.setEnabledFromBinding(this.btnRequestEmailChange, observerShouldEnableGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtEmail, observerRegisterFieldEdtEmailGet);
        }
        // Only the first-pass bit 0x10 attaches the watchers, so they are installed once per
        // invalidateAll rather than on every field change.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtEmailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtPassword, observerRegisterFieldEdtPasswordGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): observer.registerField("edtEmail", "email")
        flag 1 (0x2L): observer.shouldEnable
        flag 2 (0x4L): observer.registerField("edtPassword", "password")
        flag 3 (0x8L): observer
        flag 4 (0x10L): null
    flag mapping end*/
}
