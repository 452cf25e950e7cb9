/*
 * Keeps the phone-login views in step with a ValidationObserver. setObserver, invalidateAll and
 * onFieldChange only set dirty bits and request a rebind, and executeBindings later reads those
 * bits and redraws just the affected parts. The login button's enabled state follows the
 * observer's shouldEnable. The password box shows the observer's "edtPassword" field, while an
 * inverse listener writes typed text back into that field. Registration slots 0 and 2 hold the
 * observed objects, so their change notifications come back through onFieldChange.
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
 * Binds the phone login screen: the password syncs both ways with the observer's field, and the
 * login button is enabled while it is valid. The known e-mail is shown by the activity, unbound.
 */
public class ActivityPhoneLoginBindingImpl extends ActivityPhoneLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views with an id and no expression follow the tagged views in the bindings array.
        sViewsWithIds = new SparseIntArray();
        // Slots 4 to 9 come after slots 0 to 3, which hold the root and the three tagged views, so
        // mapBindings is told the array holds 10 entries.
        sViewsWithIds.put(R.id.imgBack, 4);
        sViewsWithIds.put(R.id.emailInputLayout, 5);
        sViewsWithIds.put(R.id.passwordInputLayout, 6);
        sViewsWithIds.put(R.id.chkShowPassword, 7);
        sViewsWithIds.put(R.id.txtForgetPassword, 8);
        sViewsWithIds.put(R.id.btnNotMe, 9);
    }

    // Writes the text typed into edtPassword back into observer.registerField("edtPassword", "password").
    private InverseBindingListener edtPasswordTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The text is read before the observer lookup, so the value written back is what the
            // view shows at the moment of the change.
            String callbackArg_0 = TextViewBindingAdapter.getTextString(edtPassword);
            ValidationObserver observer = mObserver;
            if (observer != null) {
                // registerField gets the same two strings as in executeBindings, so both
                // directions are expected to reach one field.
                ObservableField<String> field = observer.registerField("edtPassword", "password");
                if (field != null) {
                    field.set(callbackArg_0);
                }
            }
        }
    };

    /**
     * Dirty bits: 0x1 observer.shouldEnable, 0x2 unused, 0x4 the "edtPassword" field, 0x8 observer replaced,
     * 0x10 full rebind.
     */
    private long mDirtyFlags = -1L;

    public ActivityPhoneLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ActivityPhoneLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 sets the size of the registration table that updateRegistration fills: slot 0 for
        // shouldEnable and slot 2 for the password field.
        super(bindingComponent, root, 3
            , (com.briverex.uikit.atoms.JCButton) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            );
        // Clearing the tags left by the layout marks these views as bound, and setRootTag then
        // links the root back to this binding.
        this.btnLogin.setTag(null);
        this.edtEmail.setTag(null);
        this.edtPassword.setTag(null);
        this.loginLayout.setTag(null);
        setRootTag(root);
        // Starting from the full-rebind bit makes the first executeBindings run every block,
        // including the one-time text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough here, because 0x10 on its own passes every
            // mask in executeBindings.
            mDirtyFlags = 0x10L;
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
        if (BR.observer == variableId) {
            setObserver((ValidationObserver) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setObserver(@Nullable ValidationObserver Observer) {
        this.mObserver = Observer;
        synchronized (this) {
            // Bit 0x8 is in both masks of executeBindings, so a new observer re-reads shouldEnable
            // and the password field and moves both registrations to the new objects.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.observer);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is shouldEnable, 1 and on the text fields in the order of the dirty bits.
        if (fieldId != BR._all || localFieldId < 0 || localFieldId >= 3) {
            return false;
        }
        // Example: a change reported for slot 2 sets 1L << 2 = 0x4, which passes only the 0x1c
        // mask and re-runs the password block; slot 0 sets 0x1 and re-runs only the button block.
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are taken and cleared under the lock, so changes that arrive during this
            // run set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ValidationObserver observer = mObserver;
        // 0x19 is 0x1 | 0x8 | 0x10: shouldEnable changed, a new observer was set, or a full rebind
        // was requested.
        if ((dirtyFlags & 0x19L) != 0) {
            ObservableBoolean shouldEnable = null;
            if (observer != null) {
                shouldEnable = observer.getShouldEnable();
            }
            // Moves slot 0 to the current ObservableBoolean, or empties the slot when it is null,
            // so later toggles reach onFieldChange with id 0.
            updateRegistration(0, shouldEnable);
            // With no observer, or no shouldEnable, the button is set disabled.
            DataBindingHelper.setEnabledFromBinding(this.btnLogin, shouldEnable != null && shouldEnable.get());
        }
        // 0x1c is 0x4 | 0x8 | 0x10: the field changed, a new observer was set, or a full rebind
        // was requested.
        if ((dirtyFlags & 0x1cL) != 0) {
            ObservableField<String> field = null;
            if (observer != null) {
                field = observer.registerField("edtPassword", "password");
            }
            updateRegistration(2, field);
            // TextViewBindingAdapter.setText skips text equal to what the view already shows, so a
            // value written back by the inverse listener does not loop or reset the cursor.
            TextViewBindingAdapter.setText(this.edtPassword, field != null ? field.get() : null);
        }
        // The text watcher is set once, on the full rebind; it reads mObserver when it fires.
        if ((dirtyFlags & 0x10L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.edtPassword, (TextViewBindingAdapter.BeforeTextChanged) null,
                    (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, edtPasswordTextAttrChanged);
        }
    }
}
