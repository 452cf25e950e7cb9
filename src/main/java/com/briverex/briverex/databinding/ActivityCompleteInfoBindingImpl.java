/*
 * Binds a scroll-view form to a ValidationObserver held in mObserver: a name, an email and a
 * password text input, plus a sign-up button whose enabled state follows the observer. Setting the
 * observer, or a change in any observable it hands out, sets a bit in mDirtyFlags and asks for a
 * rebind. executeBindings then reads only the flagged values and pushes them into the views. Text
 * typed by the user goes the other way, through three inverse listeners that write it back into
 * the matching observer field. The dirty bits, the local field ids 0 to 3 passed to
 * updateRegistration and the cases in onFieldChange must stay in step.
 */
package com.briverex.briverex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.briverex.BR;
import com.briverex.briverex.R;

public class ActivityCompleteInfoBindingImpl extends ActivityCompleteInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by resource id rather than by binding tag; each value is that view's slot in
        // the array built by mapBindings, 5 to 8 here, after the tagged views in slots 0 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imgBack, 5);
        sViewsWithIds.put(2131363159, 6);
        sViewsWithIds.put(R.id.chkShowPassword, 7);
        sViewsWithIds.put(2131363471, 8);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Runs on each change to the email field's text once executeBindings has installed it through
     * setTextWatcher, and copies the current text into the observer's "email" field. A null
     * observer or a null field drops the edit without error. The field is looked up again through
     * registerField on every change rather than kept as a reference, so a replaced observer is
     * picked up without reinstalling the listener.
     */
    private androidx.databinding.InverseBindingListener emailandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of observer.registerField("email", "email")
            //         is observer.registerField("email", "email").set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(email);
            // localize variables for thread safety
            // observer
            com.briverex.uikit.validation.ValidationObserver observer = mObserver;
            // observer.registerField("email", "email")
            androidx.databinding.ObservableField<java.lang.String> observerRegisterEmail = null;
            // observer != null
            boolean observerJavaLangObjectNull = false;
            // observer.registerField("email", "email") != null
            boolean observerJavaLangObjectNull1 = false;



            observerJavaLangObjectNull = (observer) != (null);
            if (observerJavaLangObjectNull) {

                observerRegisterEmail = observer.registerField("email", "email");
                observerJavaLangObjectNull1 = (observerRegisterEmail) != (null);
                if (observerJavaLangObjectNull1) {

                    // ObservableField.set notifies only when the value differs; that notice
                    // reaches onFieldChange case 1, sets bit 0x2 and schedules a rebind that
                    // writes the text back, and TextViewBindingAdapter.setText leaves the view
                    // alone when its text already matches, so the round trip ends there.
                    observerRegisterEmail.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same path as the email listener, but for the "name" field, which is fetched with the
     * single-argument registerField; its change comes back through local field id 3 and bit 0x8.
     */
    private androidx.databinding.InverseBindingListener nameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of observer.registerField("name")
            //         is observer.registerField("name").set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(name);
            // localize variables for thread safety
            // observer
            com.briverex.uikit.validation.ValidationObserver observer = mObserver;
            // observer.registerField("name")
            androidx.databinding.ObservableField<java.lang.String> observerRegisterName = null;
            // observer != null
            boolean observerJavaLangObjectNull = false;
            // observer.registerField("name") != null
            boolean observerJavaLangObjectNull1 = false;



            observerJavaLangObjectNull = (observer) != (null);
            if (observerJavaLangObjectNull) {

                observerRegisterName = observer.registerField("name");
                observerJavaLangObjectNull1 = (observerRegisterName) != (null);
                if (observerJavaLangObjectNull1) {

                    observerRegisterName.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same path as the email listener for the password field, whose change comes back through
     * local field id 0 and bit 0x1.
     */
    private androidx.databinding.InverseBindingListener passwordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of observer.registerField("password", "password")
            //         is observer.registerField("password", "password").set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(password);
            // localize variables for thread safety
            // observer
            com.briverex.uikit.validation.ValidationObserver observer = mObserver;
            // observer.registerField("password", "password")
            androidx.databinding.ObservableField<java.lang.String> observerRegisterPassword = null;
            // observer != null
            boolean observerJavaLangObjectNull = false;
            // observer.registerField("password", "password") != null
            boolean observerJavaLangObjectNull1 = false;



            observerJavaLangObjectNull = (observer) != (null);
            if (observerJavaLangObjectNull) {

                observerRegisterPassword = observer.registerField("password", "password");
                observerJavaLangObjectNull1 = (observerRegisterPassword) != (null);
                if (observerJavaLangObjectNull1) {

                    observerRegisterPassword.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public ActivityCompleteInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills an array of 9 slots, using binding tags for
        // bound views and sViewsWithIds for the rest; the private constructor then unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityCompleteInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots this binding can watch, ids 0 to 3 in
        // onFieldChange. Casts must follow the parent constructor's parameter order, so array
        // index and position differ: bindings[4] is the button, bindings[1] the name field.
        super(bindingComponent, root, 4
            , (com.briverex.uikit.atoms.JCButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tags mapBindings used to find each bound view; they are not needed once the
        // references are stored.
        this.btnSignup.setTag(null);
        this.email.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.password.setTag(null);
        // Links the root view to this binding, so a lookup from the view finds it again.
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with the full-refresh bit;
        // hasPendingBindings stays true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x20 is set, yet each value mask in executeBindings contains it (0x31,
                // 0x32, 0x34, 0x38). A full invalidation therefore refreshes every view and also
                // reinstalls the three text watchers, which run for 0x20 alone.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit is a change not yet pushed to the views; the lock matches the one used
            // by writers of mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted; any other id returns false and leaves the binding
        // unchanged, so callers can tell the variable was not known here.
        if (4 == variableId) {
            setObserver((com.briverex.uikit.validation.ValidationObserver) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x10 falls in all four value masks, so every field and the button state are re-read from
     * the new observer, including null. The text watchers are not reinstalled, since 0x20 stays
     * clear. The rebind is only requested here; the views change when executeBindings runs.
     */
    public void setObserver(@Nullable com.briverex.uikit.validation.ValidationObserver Observer) {
        this.mObserver = Observer;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 password, 1 email, 2
        // shouldEnable, 3 name. An unknown slot returns false, so no rebind is asked for.
        switch (localFieldId) {
            case 0 :
                return onChangeObserverRegisterFieldJavaLangStringPasswordJavaLangStringPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeObserverRegisterFieldJavaLangStringEmailJavaLangStringEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeObserverShouldEnable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeObserverRegisterFieldJavaLangStringName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeObserverRegisterFieldJavaLangStringPasswordJavaLangStringPassword(androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringPassword, int fieldId) {
        // Only a whole-object notice (BR._all), the id ObservableField and ObservableBoolean use
        // for their changes, marks the bit and returns true; any other fieldId is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeObserverRegisterFieldJavaLangStringEmailJavaLangStringEmail(androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeObserverShouldEnable(androidx.databinding.ObservableBoolean ObserverShouldEnable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeObserverRegisterFieldJavaLangStringName(androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock. A change that arrives while views are being
        // written sets fresh bits and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean observerShouldEnable = false;
        java.lang.String observerRegisterFieldJavaLangStringPasswordObserverRegisterFieldJavaLangStringPasswordGet = null;
        java.lang.String observerRegisterFieldJavaLangStringEmailObserverRegisterFieldJavaLangStringEmailGet = null;
        java.lang.String observerRegisterFieldJavaLangStringNameObserverRegisterFieldJavaLangStringNameGet = null;
        com.briverex.uikit.validation.ValidationObserver observer = mObserver;
        androidx.databinding.ObservableBoolean observerShouldEnableJavaLangObjectNullObserverShouldEnable = null;
        androidx.databinding.ObservableField<java.lang.String> observerRegisterFieldJavaLangStringName = null;
        androidx.databinding.ObservableField<java.lang.String> observerRegisterFieldJavaLangStringPassword = null;
        androidx.databinding.ObservableField<java.lang.String> observerRegisterFieldJavaLangStringEmail = null;

        // 0x3f covers all six bits; outside this block nothing is read from the observer.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Example: a password edit sets only 0x1, which matches 0x31; 0x32, 0x34 and 0x38
            // miss, so only the password is re-read and the other views keep their values.
            if ((dirtyFlags & 0x31L) != 0) {
                    if (observer != null) {
                        // read observer.registerField("password", "password")
                        observerRegisterFieldJavaLangStringPassword = observer.registerField("password", "password");
                    }
                    // Points slot 0 at the field now returned and drops the listener on any
                    // earlier one; with a null observer it passes null, which unregisters slot 0.
                    updateRegistration(0, observerRegisterFieldJavaLangStringPassword);


                    // With no field the local value stays null, and that null is what setText
                    // receives below.
                    if (observerRegisterFieldJavaLangStringPassword != null) {
                        // read observer.registerField("password", "password").get()
                        observerRegisterFieldJavaLangStringPasswordObserverRegisterFieldJavaLangStringPasswordGet = observerRegisterFieldJavaLangStringPassword.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                    if (observer != null) {
                        // read observer.registerField("email", "email")
                        observerRegisterFieldJavaLangStringEmail = observer.registerField("email", "email");
                    }
                    updateRegistration(1, observerRegisterFieldJavaLangStringEmail);


                    if (observerRegisterFieldJavaLangStringEmail != null) {
                        // read observer.registerField("email", "email").get()
                        observerRegisterFieldJavaLangStringEmailObserverRegisterFieldJavaLangStringEmailGet = observerRegisterFieldJavaLangStringEmail.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {



                    // Without an observer or a shouldEnable value, observerShouldEnable keeps its
                    // default of false.
                    if (observer != null) {
                        // read observer.shouldEnable
                        observerShouldEnableJavaLangObjectNullObserverShouldEnable = observer.getShouldEnable();
                    }
                    updateRegistration(2, observerShouldEnableJavaLangObjectNullObserverShouldEnable);



                    if (observerShouldEnableJavaLangObjectNullObserverShouldEnable != null) {
                        // read observer.shouldEnable.get()
                        observerShouldEnable = observerShouldEnableJavaLangObjectNullObserverShouldEnable.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    // The name field uses the single-argument registerField, while email and
                    // password pass a second string.
                    if (observer != null) {
                        // read observer.registerField("name")
                        observerRegisterFieldJavaLangStringName = observer.registerField("name");
                    }
                    updateRegistration(3, observerRegisterFieldJavaLangStringName);


                    if (observerRegisterFieldJavaLangStringName != null) {
                        // read observer.registerField("name").get()
                        observerRegisterFieldJavaLangStringNameObserverRegisterFieldJavaLangStringNameGet = observerRegisterFieldJavaLangStringName.get();
                    }
            }
        }
        // Views are written only after all reads, and each write uses the same mask as its read,
        // so no view is set from a value this pass skipped.
        if ((dirtyFlags & 0x34L) != 0) {

            // Receives false whenever the observer or its shouldEnable is null.
            com.briverex.briverex.applications.helpers.DataBindingHelper.setEnabledFromBinding(this.btnSignup, observerShouldEnable);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.email, observerRegisterFieldJavaLangStringEmailObserverRegisterFieldJavaLangStringEmailGet);
        }
        // Watchers are set up only on a full invalidation. A new observer alone leaves them in
        // place; they read mObserver at the moment of each change, so they still reach it.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.email, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.name, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.password, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, observerRegisterFieldJavaLangStringNameObserverRegisterFieldJavaLangStringNameGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.password, observerRegisterFieldJavaLangStringPasswordObserverRegisterFieldJavaLangStringPasswordGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): observer.registerField("password", "password")
        flag 1 (0x2L): observer.registerField("email", "email")
        flag 2 (0x4L): observer.shouldEnable
        flag 3 (0x8L): observer.registerField("name")
        flag 4 (0x10L): observer
        flag 5 (0x20L): null
      flag mapping end*/
}
