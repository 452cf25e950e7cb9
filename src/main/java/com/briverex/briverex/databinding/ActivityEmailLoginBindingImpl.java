/*
 * Binds the email-login screen's password input and login button to a ValidationObserver held in
 * mObserver. Setting the observer, or a change to its shouldEnable value or to its password field,
 * sets a bit in mDirtyFlags and asks for a rebind. executeBindings then reads the flagged values
 * and writes them into the views. An inverse listener sends typed password text back into the
 * observer field. The dirty bits, local field ids 0 and 1 and the onFieldChange cases must agree.
 */
package com.briverex.briverex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.briverex.BR;
import com.briverex.briverex.R;

public class ActivityEmailLoginBindingImpl extends ActivityEmailLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views mapped by resource id take slots 3 to 6 of the bindings array; the tagged views
        // take slots 0 to 2.
        sViewsWithIds.put(R.id.imgBack, 3);
        sViewsWithIds.put(R.id.passwordInputLayout, 4);
        sViewsWithIds.put(R.id.chkShowPassword, 5);
        sViewsWithIds.put(R.id.txtForgetPassword, 6);
    }
    /**
     * Once installed by executeBindings, runs on each change to the password text and copies it
     * into the observer field registered under "edtPassword" and "password". A null observer or
     * field drops the edit. The resulting field change arrives as onFieldChange case 1 and sets
     * bit 0x2.
     */
    private androidx.databinding.InverseBindingListener edtPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of observer.registerField("edtPassword", "password")
            //         is observer.registerField("edtPassword", "password").set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtPassword);
            // localize variables for thread safety
            // observer
            com.briverex.uikit.validation.ValidationObserver observer = mObserver;
            // observer.registerField("edtPassword", "password")
            androidx.databinding.ObservableField<java.lang.String> observerRegisterEdtPassword = null;
            // observer != null
            boolean observerJavaLangObjectNull = false;
            // observer.registerField("edtPassword", "password") != null
            boolean observerJavaLangObjectNull1 = false;



            observerJavaLangObjectNull = (observer) != (null);
            if (observerJavaLangObjectNull) {

                observerRegisterEdtPassword = observer.registerField("edtPassword", "password");
                observerJavaLangObjectNull1 = (observerRegisterEdtPassword) != (null);
                if (observerJavaLangObjectNull1) {

                    observerRegisterEdtPassword.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public ActivityEmailLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: three tagged views and four found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityEmailLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots, ids 0 and 1. The root view itself is loginLayout, taken from
        // bindings[0]; the password input is slot 1 and the button slot 2.
        super(bindingComponent, root, 2
            , (com.briverex.uikit.atoms.JCButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags mapBindings used to find the bound views, including the root's.
        this.btnLogin.setTag(null);
        this.edtPassword.setTag(null);
        this.loginLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with the full-refresh bit and schedules the first
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 lies in both value masks, 0xd and 0xe, so a full invalidation re-reads
                // both values and also installs the text watcher, which runs for 0x8 alone.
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
        // Only variable id 4 is accepted; other ids return false and change nothing.
        if (4 == variableId) {
            setObserver((com.briverex.uikit.validation.ValidationObserver) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x4 falls in 0xd and 0xe, so both the button state and the password are re-read from the
     * new observer, null included, while the watcher stays as it is. The rebind is only requested
     * here.
     */
    public void setObserver(@Nullable com.briverex.uikit.validation.ValidationObserver Observer) {
        this.mObserver = Observer;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids come from updateRegistration in executeBindings: 0 is shouldEnable and 1 the
        // password field. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeObserverShouldEnable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeObserverShouldEnable(androidx.databinding.ObservableBoolean ObserverShouldEnable, int fieldId) {
        // Only a whole-object notice (BR._all) marks the bit; other property ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword(androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringEdtPassword, int fieldId) {
        if (fieldId == BR._all) {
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
        // Snapshot and clear under the lock, so a change arriving mid-pass sets new bits and
        // brings another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean observerShouldEnable = false;
        java.lang.String observerRegisterFieldJavaLangStringEdtPasswordObserverRegisterFieldJavaLangStringEdtPasswordGet = null;
        com.briverex.uikit.validation.ValidationObserver observer = mObserver;
        androidx.databinding.ObservableBoolean observerShouldEnableJavaLangObjectNullObserverShouldEnable = null;
        androidx.databinding.ObservableField<java.lang.String> observerRegisterFieldJavaLangStringEdtPassword = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // Example: a shouldEnable change sets 0x1, which matches 0xd = 0x8|0x4|0x1 and
            // re-reads the button state; a password edit sets 0x2, which misses 0xd.
            if ((dirtyFlags & 0xdL) != 0) {



                    if (observer != null) {
                        // read observer.shouldEnable
                        observerShouldEnableJavaLangObjectNullObserverShouldEnable = observer.getShouldEnable();
                    }
                    // Passing null when there is no observer unregisters slot 0, dropping the
                    // listener on an earlier ObservableBoolean.
                    updateRegistration(0, observerShouldEnableJavaLangObjectNullObserverShouldEnable);



                    if (observerShouldEnableJavaLangObjectNullObserverShouldEnable != null) {
                        // read observer.shouldEnable.get()
                        observerShouldEnable = observerShouldEnableJavaLangObjectNullObserverShouldEnable.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (observer != null) {
                        // read observer.registerField("edtPassword", "password")
                        observerRegisterFieldJavaLangStringEdtPassword = observer.registerField("edtPassword", "password");
                    }
                    // Same for slot 1: the earlier password field stops being watched when the
                    // observer changes or is cleared.
                    updateRegistration(1, observerRegisterFieldJavaLangStringEdtPassword);


                    if (observerRegisterFieldJavaLangStringEdtPassword != null) {
                        // read observer.registerField("edtPassword", "password").get()
                        observerRegisterFieldJavaLangStringEdtPasswordObserverRegisterFieldJavaLangStringEdtPasswordGet = observerRegisterFieldJavaLangStringEdtPassword.get();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Receives false whenever the observer or its shouldEnable is null.
            com.briverex.briverex.applications.helpers.DataBindingHelper.setEnabledFromBinding(this.btnLogin, observerShouldEnable);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtPassword, observerRegisterFieldJavaLangStringEdtPasswordObserverRegisterFieldJavaLangStringEdtPasswordGet);
        }
        // The watcher is installed only on a full invalidation; it reads mObserver at the moment
        // of each change, so a new observer needs no reinstall.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtPasswordandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): observer.shouldEnable
        flag 1 (0x2L): observer.registerField("edtPassword", "password")
        flag 2 (0x4L): observer
        flag 3 (0x8L): null
      flag mapping end*/
}
