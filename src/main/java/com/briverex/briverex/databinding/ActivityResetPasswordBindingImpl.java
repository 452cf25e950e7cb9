/*
 * Keeps the reset-password views in step with a ValidationObserver held as the validator. The
 * reset button's enabled state follows the validator's shouldEnable. The e-mail box shows its
 * "edtEmail" field, while an inverse listener copies typed text back into that field.
 * setValidator, invalidateAll and onFieldChange only set dirty bits and request a rebind, and
 * executeBindings then redraws just the affected parts. Slots 0 and 1 of the registration table
 * hold the observed boolean and the observed field.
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
 * Binds the reset-password screen: the e-mail syncs both ways with the validator's field, and the
 * reset button is enabled while it is a valid address.
 */
public class ActivityResetPasswordBindingImpl extends ActivityResetPasswordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views with an id and no expression follow the tagged views in the bindings array.
        sViewsWithIds = new SparseIntArray();
        // Slot 3 comes after slots 0 to 2 (root, e-mail box and reset button), which is why
        // mapBindings is told the array holds 4 entries.
        sViewsWithIds.put(R.id.imgBack, 3);
    }

    /**
     * The root layout is kept here because the superclass has no field for it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    // Writes the text typed into edtEmail back into validator.registerField("edtEmail", "email").
    private InverseBindingListener edtEmailTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg_0 = TextViewBindingAdapter.getTextString(edtEmail);
            ValidationObserver validator = mValidator;
            if (validator != null) {
                // This uses the same key and type as executeBindings, so both directions are
                // expected to reach one field.
                ObservableField<String> field = validator.registerField("edtEmail", "email");
                if (field != null) {
                    field.set(callbackArg_0);
                }
            }
        }
    };

    /**
     * Dirty bits: 0x1 validator.shouldEnable, 0x2 the "edtEmail" field, 0x4 validator replaced,
     * 0x8 full rebind.
     */
    private long mDirtyFlags = -1L;

    public ActivityResetPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityResetPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 sets the size of the registration table for slots 0 and 1; imgBack comes from slot
        // 3 of the id map.
        super(bindingComponent, root, 2
            , (com.briverex.uikit.atoms.JCButton) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.btnReset.setTag(null);
        this.edtEmail.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // A full rebind is requested as the last step of construction, after every view field is
        // set, so the first pass runs all three blocks of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.validator == variableId) {
            setValidator((ValidationObserver) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setValidator(@Nullable ValidationObserver Validator) {
        this.mValidator = Validator;
        synchronized (this) {
            // 0x4 is in both the 0xd and 0xe masks, so a new validator re-reads both values and
            // re-registers both slots.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.validator);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is shouldEnable, 1 and on the text fields in the order of the dirty bits.
        if (fieldId != BR._all || localFieldId < 0 || localFieldId >= 2) {
            return false;
        }
        synchronized (this) {
            // Example: a change in slot 1 sets 1L << 1 = 0x2, which passes only the 0xe mask; slot
            // 0 sets 0x1, which passes only the 0xd mask.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets a change that arrives during this run queue a fresh
            // pass.
            mDirtyFlags = 0;
        }
        ValidationObserver validator = mValidator;
        // 0xd is 0x1 | 0x4 | 0x8: shouldEnable changed, a new validator was set, or a full rebind
        // was requested.
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableBoolean shouldEnable = null;
            if (validator != null) {
                shouldEnable = validator.getShouldEnable();
            }
            // Re-registering slot 0 drops the listener on any earlier ObservableBoolean; a null
            // validator leaves the slot empty and the button disabled.
            updateRegistration(0, shouldEnable);
            DataBindingHelper.setEnabledFromBinding(this.btnReset, shouldEnable != null && shouldEnable.get());
        }
        // 0xe is 0x2 | 0x4 | 0x8: the field changed, a new validator was set, or a full rebind was
        // requested.
        if ((dirtyFlags & 0xeL) != 0) {
            ObservableField<String> field = null;
            if (validator != null) {
                field = validator.registerField("edtEmail", "email");
            }
            updateRegistration(1, field);
            // setText skips text equal to what the box already shows, so text copied back by
            // edtEmailTextAttrChanged does not loop or move the cursor.
            TextViewBindingAdapter.setText(this.edtEmail, field != null ? field.get() : null);
        }
        // The text watchers are set once, on the full rebind; they read mValidator when they fire.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.edtEmail, (TextViewBindingAdapter.BeforeTextChanged) null,
                    (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, edtEmailTextAttrChanged);
        }
    }
}
