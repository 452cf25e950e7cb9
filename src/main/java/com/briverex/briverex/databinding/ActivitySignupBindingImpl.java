/*
 * Connects the signup layout's four text inputs and its create-account button to a
 * ValidationObserver, with values flowing both ways. When one of the observer's observable fields
 * changes, onFieldChange sets a bit in mDirtyFlags. A later executeBindings pass then copies only
 * the dirty values into the views. In the other direction, a text listener on each input writes
 * the typed text back into the matching observer field. Setting a new observer or calling
 * invalidateAll marks broad bits so every field is re-read and re-registered. The constructor
 * calls invalidateAll, so the first pass also attaches the text listeners.
 */
package com.briverex.briverex.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.briverex.R;

public class ActivitySignupBindingImpl extends ActivitySignupBinding  {

    /**
     * No other binding layouts are included here, so mapBindings receives no include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 6 through 21 of the bindings array; slots 0 to 5 belong to views
        // the layout tags directly, so these 16 entries plus those 6 give the 22 slots passed to
        // mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imgBriverex, 6);
        sViewsWithIds.put(R.id.txtWelcomeId, 7);
        sViewsWithIds.put(R.id.txtSignUpTitle, 8);
        sViewsWithIds.put(R.id.txtSignUpDescription, 9);
        sViewsWithIds.put(R.id.fullNameInputLayout, 10);
        // Slots 11 to 14 are keyed by numeric ids rather than R.id names; the constructor casts
        // them to TextInputLayout, ConstraintLayout, ImageView and TextView in that order, so the
        // views at those ids must have those types or the cast throws.
        sViewsWithIds.put(2131363083, 11);
        sViewsWithIds.put(2131362914, 12);
        sViewsWithIds.put(2131362625, 13);
        sViewsWithIds.put(2131363770, 14);
        sViewsWithIds.put(R.id.imgArrowDown, 15);
        sViewsWithIds.put(R.id.mobileNoInputLayout, 16);
        sViewsWithIds.put(R.id.passwordInputLayout, 17);
        sViewsWithIds.put(R.id.chkTermsAndCondition, 18);
        sViewsWithIds.put(R.id.txtPasswordNote, 19);
        sViewsWithIds.put(R.id.txtNoAccountYet, 20);
        sViewsWithIds.put(R.id.txtTermsAndCondition, 21);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Runs when the email input's text changes: reads the current text and stores it in the field
     * that registerField("edtEmail", "email") returns, the same call executeBindings uses to bind
     * this input. With no observer, or a null field, the typed text is dropped.
     */
    private androidx.databinding.InverseBindingListener edtEmailandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of observer.edtEmail.getValue()
            //         is observer.edtEmail.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtEmail);
            // var -> observer
            com.briverex.uikit.validation.ValidationObserver observer = mObserver;
            // var -> observer.edtEmail
            androidx.databinding.ObservableField<java.lang.String> observerEdtEmail = null;
            // observer != null
            boolean observerJavaLangObjectNull = false;



            observerJavaLangObjectNull = (observer) != (null);
            if (observerJavaLangObjectNull) {


                observerEdtEmail = observer.registerField("edtEmail", "email");




                boolean observerEdtEmailJavaLangObjectNull = false;
                observerEdtEmailJavaLangObjectNull = (observerEdtEmail) != (null);
                if (observerEdtEmailJavaLangObjectNull) {




                    // When the value differs, setting the field notifies its listeners, so
                    // onFieldChange marks bit 0x2 and a later pass writes the value back into the
                    // input.
                    observerEdtEmail.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same flow as the email listener for the mobile input, keyed by registerField("edtMobileNo",
     * "phone"); a stored change comes back as local field 3 and bit 0x8.
     */
    private androidx.databinding.InverseBindingListener edtMobileNoandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of observer.edtMobileNo.getValue()
            //         is observer.edtMobileNo.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtMobileNo);
            // var -> observer
            com.briverex.uikit.validation.ValidationObserver observer = mObserver;
            // var -> observer.edtMobileNo
            androidx.databinding.ObservableField<java.lang.String> observerEdtMobileNo = null;
            // observer != null
            boolean observerJavaLangObjectNull = false;



            observerJavaLangObjectNull = (observer) != (null);
            if (observerJavaLangObjectNull) {


                observerEdtMobileNo = observer.registerField("edtMobileNo", "phone");




                boolean observerEdtMobileNoJavaLangObjectNull = false;
                observerEdtMobileNoJavaLangObjectNull = (observerEdtMobileNo) != (null);
                if (observerEdtMobileNoJavaLangObjectNull) {




                    observerEdtMobileNo.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Uses the one-argument registerField("edtName"), matching the call executeBindings makes for
     * this input; a stored change comes back as local field 0 and bit 0x1.
     */
    private androidx.databinding.InverseBindingListener edtNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of observer.edtName.getValue()
            //         is observer.edtName.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtName);
            // var -> observer
            com.briverex.uikit.validation.ValidationObserver observer = mObserver;
            // var -> observer.edtName
            androidx.databinding.ObservableField<java.lang.String> observerEdtName = null;
            // observer != null
            boolean observerJavaLangObjectNull = false;



            observerJavaLangObjectNull = (observer) != (null);
            if (observerJavaLangObjectNull) {


                observerEdtName = observer.registerField("edtName");




                boolean observerEdtNameJavaLangObjectNull = false;
                observerEdtNameJavaLangObjectNull = (observerEdtName) != (null);
                if (observerEdtNameJavaLangObjectNull) {




                    observerEdtName.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Password counterpart, keyed by registerField("edtPassword", "password"); a stored change
     * comes back as local field 4 and bit 0x10.
     */
    private androidx.databinding.InverseBindingListener edtPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of observer.edtPassword.getValue()
            //         is observer.edtPassword.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtPassword);
            // var -> observer
            com.briverex.uikit.validation.ValidationObserver observer = mObserver;
            // var -> observer.edtPassword
            androidx.databinding.ObservableField<java.lang.String> observerEdtPassword = null;
            // observer != null
            boolean observerJavaLangObjectNull = false;



            observerJavaLangObjectNull = (observer) != (null);
            if (observerJavaLangObjectNull) {


                observerEdtPassword = observer.registerField("edtPassword", "password");




                boolean observerEdtPasswordJavaLangObjectNull = false;
                observerEdtPasswordJavaLangObjectNull = (observerEdtPassword) != (null);
                if (observerEdtPasswordJavaLangObjectNull) {




                    observerEdtPassword.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Resolves the root's child views into a 22-slot array, using layout tags and sViewsWithIds,
     * then hands the array to the private constructor.
     */
    public ActivitySignupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivitySignupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares 5 local observables, matching ids 0 to 4 used by updateRegistration and
        // onFieldChange; each slot is cast to the view type the base constructor expects at that
        // position.
        super(bindingComponent, root, 5
            , (com.briverex.uikit.atoms.JCButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[18]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[16]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        // The tags that let mapBindings find these views are no longer needed once the references
        // are stored, so each one is cleared.
        this.btnCreateAccount.setTag(null);
        this.edtEmail.setTag(null);
        this.edtMobileNo.setTag(null);
        this.edtName.setTag(null);
        this.edtPassword.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so a later lookup of the binding for that view
        // finds this instance.
        setRootTag(root);
        // Sets the full-rebind bit 0x40 and schedules a pass; that pass attaches the four text
        // listeners, which later passes do only when 0x40 is set again.
        invalidateAll();
    }

    /**
     * Replaces the dirty bits with 0x40 rather than ORing them in; every mask in executeBindings
     * includes 0x40, so the next pass rewrites all views and re-attaches the text listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending work; the bits are read under the same lock the setters and
     * change handlers use.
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
     * Only variable id 4 is handled, as the observer; any other id changes nothing and returns
     * false, so callers can tell the variable does not belong to this layout. A value of another
     * type fails the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setObserver((com.briverex.uikit.validation.ValidationObserver) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x20, which every per-field mask (0x61, 0x62, 0x64, 0x68, 0x70) contains, so the
     * next pass re-registers all five observables on the new observer, or unregisters them when it
     * is null. Example: with dirty 0x20, 0x20 & 0x62 is non-zero, so the email text is re-read
     * from the new observer.
     */
    public void setObserver(@Nullable com.briverex.uikit.validation.ValidationObserver Observer) {
        this.mObserver = Observer;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Tells property listeners on this binding that variable 4 changed, before the rebind is
        // requested.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Routes a change from a registered observable, by the local id it was given in
     * updateRegistration, to the handler that sets its dirty bit; returning true makes the
     * framework schedule a rebind. Unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeObserverRegisterFieldJavaLangStringEdtName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeObserverShouldEnable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeObserverRegisterFieldJavaLangStringEdtMobileNoJavaLangStringPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a change reported with field id 0, meaning the whole value, marks bit 0x1; other field
     * ids return false and leave the bindings untouched.
     */
    private boolean onChangeObserverRegisterFieldJavaLangStringEdtName(androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringEdtName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Email counterpart: field id 0 sets bit 0x2.
     */
    private boolean onChangeObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail(androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x4 on a change of the enable flag, so only the button's enabled state is
     * rewritten.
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
     * Mobile counterpart: field id 0 sets bit 0x8.
     */
    private boolean onChangeObserverRegisterFieldJavaLangStringEdtMobileNoJavaLangStringPhone(androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringEdtMobileNoJavaLangStringPhone, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Password counterpart: field id 0 sets bit 0x10.
     */
    private boolean onChangeObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword(androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes and clears the dirty bits under the lock, so a change arriving mid-pass sets fresh
     * bits for the next pass. Each observable is re-fetched and re-registered only when its own
     * bit, the observer bit 0x20 or the full bit 0x40 is set, and views are written under the same
     * masks. Example: typing a name leaves 0x1; 0x1 & 0x61 is non-zero, but 0x1 & 0x62, 0x64, 0x68
     * and 0x70 are all zero, so only edtName is touched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String observerEdtName = null;
        java.lang.String observerEdtEmailGet = null;
        androidx.databinding.ObservableField<java.lang.String> observerRegisterFieldJavaLangStringEdtName = null;
        boolean observerShouldEnableGet = false;
        androidx.databinding.ObservableField<java.lang.String> observerRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail = null;
        com.briverex.uikit.validation.ValidationObserver observer = mObserver;
        java.lang.String observerEdtMobileNoGet = null;
        androidx.databinding.ObservableField<java.lang.String> observerRegisterFieldJavaLangStringEdtMobileNoJavaLangStringPhone = null;
        java.lang.String observerEdtPasswordGet = null;
        androidx.databinding.ObservableBoolean observerShouldEnable = null;
        androidx.databinding.ObservableField<java.lang.String> observerRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword = null;

        // 0x7f covers all seven flags, so any dirty state enters this block.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    // read observer != null
                    boolean observerJavaLangObjectNull = false;


                    // read observer
                    observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {


                        // read observer.registerField("edtName")
                        observerRegisterFieldJavaLangStringEdtName = observer.registerField("edtName");
                }
                // Registering under local id 0 subscribes to this field's changes and drops any
                // earlier subscription for that id; with no observer the value is null, which only
                // unsubscribes.
                updateRegistration(0, observerRegisterFieldJavaLangStringEdtName);
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    // read observer != null
                    boolean observerJavaLangObjectNull = false;


                    // read observer
                    observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {


                        // read observer.registerField("edtEmail", "email")
                        observerRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail = observer.registerField("edtEmail", "email");
                }
                updateRegistration(1, observerRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail);
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    // read observer != null
                    boolean observerJavaLangObjectNull = false;


                    // read observer
                    observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {


                        // read observer.getShouldEnable()
                        observerShouldEnable = observer.getShouldEnable();
                }
                // The enable flag is an ObservableBoolean tracked under local id 2, the same way
                // as the text fields.
                updateRegistration(2, observerShouldEnable);
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    // read observer != null
                    boolean observerJavaLangObjectNull = false;


                    // read observer
                    observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {


                        // read observer.registerField("edtMobileNo", "phone")
                        observerRegisterFieldJavaLangStringEdtMobileNoJavaLangStringPhone = observer.registerField("edtMobileNo", "phone");
                }
                updateRegistration(3, observerRegisterFieldJavaLangStringEdtMobileNoJavaLangStringPhone);
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    // read observer != null
                    boolean observerJavaLangObjectNull = false;


                    // read observer
                    observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {


                        // read observer.registerField("edtPassword", "password")
                        observerRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword = observer.registerField("edtPassword", "password");
                }
                updateRegistration(4, observerRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword);
            }


                // These reads run for every field, but a field whose block was skipped is still
                // null, so its value stays null or false; the setters below use the same masks, so
                // those defaults are never written to a view.
                if (observerRegisterFieldJavaLangStringEdtName != null) {
                    // read observer.registerField("edtName").get()
                    observerEdtName = observerRegisterFieldJavaLangStringEdtName.get();
                }
                if (observerRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail != null) {
                    // read observer.registerField("edtEmail", "email").get()
                    observerEdtEmailGet = observerRegisterFieldJavaLangStringEdtEmailJavaLangStringEmail.get();
                }
                if (observerShouldEnable != null) {
                    // read observer.getShouldEnable().get()
                    observerShouldEnableGet = observerShouldEnable.get();
                }
                if (observerRegisterFieldJavaLangStringEdtMobileNoJavaLangStringPhone != null) {
                    // read observer.registerField("edtMobileNo", "phone").get()
                    observerEdtMobileNoGet = observerRegisterFieldJavaLangStringEdtMobileNoJavaLangStringPhone.get();
                }
                if (observerRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword != null) {
                    // read observer.registerField("edtPassword", "password").get()
                    observerEdtPasswordGet = observerRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword.get();
                }
            }
        if ((dirtyFlags & 0x64L) != 0) {

            // With no observer or no enable flag, observerShouldEnableGet keeps its default and
            // the helper receives false.
            com.briverex.briverex.applications.helpers.DataBindingHelper.setEnabledFromBinding(this.btnCreateAccount, observerShouldEnableGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // Passes null when the observer or its email field is missing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtEmail, observerEdtEmailGet);
        }
        // Listeners are attached only under the full-rebind bit, so ordinary value changes do not
        // re-attach them.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtEmailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtMobileNo, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtMobileNoandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtMobileNo, observerEdtMobileNoGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtName, observerEdtName);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // The password text is written from the observer like the other inputs, under bit
            // 0x10, the observer bit or the full bit.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtPassword, observerEdtPasswordGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): observer.edtName
        flag 1 (0x2L): observer.edtEmail
        flag 2 (0x4L): observer.shouldEnable
        flag 3 (0x8L): observer.edtMobileNo
        flag 4 (0x10L): observer.edtPassword
        flag 5 (0x20L): observer
        flag 6 (0x40L): null
    flag mapping end*/
}
