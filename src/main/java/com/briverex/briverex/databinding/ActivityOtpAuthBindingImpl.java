/*
 * Implements the code-entry binding with the same dirty-bit scheme as the login binding, but for
 * one text field. executeBindings feeds otpObserver's shouldEnable to btnVerifyOtp and its
 * "edtOtp" field to edtOtp, and edtOtpTextAttrChanged writes typed text back. The observables are
 * registered as local fields 0 and 1, their changes set dirty bits in onFieldChange, and each
 * rebind reruns just the affected blocks. The constructor's invalidateAll triggers the first full
 * pass, which attaches the text watcher.
 */
package com.briverex.briverex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.briverex.briverex.BR;
import com.briverex.briverex.R;
import com.briverex.briverex.applications.helpers.DataBindingHelper;
import com.briverex.uikit.validation.ValidationObserver;

/**
 * Binds the code-entry screen: the code field syncs both ways with otpObserver.registerField("edtOtp"),
 * and the verify button is enabled once a code is typed.
 */
public class ActivityOtpAuthBindingImpl extends ActivityOtpAuthBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views with an id and no expression follow the tagged views in the bindings array.
        sViewsWithIds = new SparseIntArray();
        // These take indexes 3 to 8; index 0 is the root ConstraintLayout, 1 is edtOtp and 2 is
        // btnVerifyOtp.
        sViewsWithIds.put(R.id.imgBack, 3);
        sViewsWithIds.put(R.id.txtOTP, 4);
        sViewsWithIds.put(R.id.otpEditInputLayout, 5);
        sViewsWithIds.put(R.id.waitFor, 6);
        sViewsWithIds.put(R.id.actionResend, 7);
        sViewsWithIds.put(R.id.txtChangePhoneNumber, 8);
    }

    /**
     * The root layout, which the parent class has no field for, is kept here so its tag can be
     * cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    // Writes the text typed into edtOtp back into otpObserver.registerField("edtOtp").
    private InverseBindingListener edtOtpTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // If otpObserver is null when the text changes, the typed text is not stored anywhere.
            String callbackArg_0 = TextViewBindingAdapter.getTextString(edtOtp);
            ValidationObserver otpObserver = mOtpObserver;
            if (otpObserver != null) {
                // Takes the single argument "edtOtp", as the read in executeBindings does; setting
                // the field marks bit 0x2 when it is the one registered as local field 1.
                ObservableField<String> field = otpObserver.registerField("edtOtp");
                if (field != null) {
                    field.set(callbackArg_0);
                }
            }
        }
    };

    /**
     * Dirty bits: 0x1 otpObserver.shouldEnable, 0x2 the "edtOtp" field, 0x4 otpObserver replaced,
     * 0x8 full rebind.
     */
    private long mDirtyFlags = -1L;

    public ActivityOtpAuthBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array length: indexes 0 to 8 as the constructor's casts and the static block
        // assign them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ActivityOtpAuthBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields: one for shouldEnable and one for the code field.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[7]
            , (com.briverex.uikit.atoms.JCButton) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        this.btnVerifyOtp.setTag(null);
        this.edtOtp.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties this binding to the root view; invalidateAll then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-rebind bit, which every block in executeBindings tests.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Other ids return false, so a variable this layout lacks is reported as not set.
        if (BR.otpObserver == variableId) {
            setOtpObserver((ValidationObserver) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setOtpObserver(@Nullable ValidationObserver OtpObserver) {
        this.mOtpObserver = OtpObserver;
        synchronized (this) {
            // 0x4 is in both masks 0xd and 0xe, so the button and text blocks rerun for the new
            // observer; the watcher block needs 0x8 and does not.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.otpObserver);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is shouldEnable, 1 and on the text fields in the order of the dirty bits.
        if (fieldId != BR._all || localFieldId < 0 || localFieldId >= 2) {
            // Property-specific changes and slots outside 0 and 1 are not handled.
            return false;
        }
        synchronized (this) {
            // Local field 1, the code field, sets 1L << 1 = 0x2.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so bits set during this pass trigger another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ValidationObserver otpObserver = mOtpObserver;
        // 0xd is 0x1 | 0x4 | 0x8: flag changed, observer replaced, or full rebind.
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableBoolean shouldEnable = null;
            if (otpObserver != null) {
                shouldEnable = otpObserver.getShouldEnable();
            }
            updateRegistration(0, shouldEnable);
            // An absent observer or flag passes false.
            DataBindingHelper.setEnabledFromBinding(this.btnVerifyOtp, shouldEnable != null && shouldEnable.get());
        }
        // 0xe is 0x2 | 0x4 | 0x8.
        if ((dirtyFlags & 0xeL) != 0) {
            ObservableField<String> field = null;
            if (otpObserver != null) {
                field = otpObserver.registerField("edtOtp");
            }
            updateRegistration(1, field);
            // A null field gives the view null text.
            TextViewBindingAdapter.setText(this.edtOtp, field != null ? field.get() : null);
        }
        // The text watchers are set once, on the full rebind; they read mOtpObserver when they fire.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.edtOtp, (TextViewBindingAdapter.BeforeTextChanged) null,
                    (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, edtOtpTextAttrChanged);
        }
    }
}
