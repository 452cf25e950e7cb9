/*
 * Implements the change-password binding by recording which inputs changed in a bit mask and
 * applying only the affected ones to the views. Values from the bound ValidationObserver flow into
 * the two password fields and the button's enabled state during executeBindings, while two inverse
 * listeners push typed text back into the observer's registered fields. setObserver, invalidateAll
 * and onFieldChange only set bits in mDirtyFlags and request a rebind; executeBindings later
 * consumes those bits under the same lock. Every view lookup relies on the slot indices fixed in
 * the static block and the constructor.
 */
package com.briverex.briverex.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briverex.briverex.BR;
import com.briverex.briverex.R;
import com.briverex.briverex.applications.helpers.DataBindingHelper;
import com.briverex.uikit.atoms.JCButton;
import com.briverex.uikit.validation.ValidationObserver;

public class ActivityChangePasswordBindingImpl extends ActivityChangePasswordBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps view ids to slots in the bindings array the constructor receives; slots 0 to 3 are not
   * listed here and are exactly the views whose tags the constructor clears.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appBar, 4);
    sViewsWithIds.put(R.id.toolbar, 5);
    sViewsWithIds.put(R.id.titleTextView, 6);
    sViewsWithIds.put(R.id.password_input_layout, 7);
    sViewsWithIds.put(R.id.confirm_password_input_layout, 8);
    sViewsWithIds.put(R.id.chkShowPassword, 9);
  }

  /**
   * Root layout from slot 0, kept only so its tag can be cleared.
   */
  @NonNull
  private final ConstraintLayout mboundView0;
  // Writes the confirm field's text back into the observer's "edtPassword" field
  private InverseBindingListener confirmPasswordChangedListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      String callbackArg_0 = TextViewBindingAdapter.getTextString(edtConfirmPassword);
      // localize variables for thread safety
      com.briverex.uikit.validation.ValidationObserver observer = mObserver;
      // observer != null
      boolean observerJavaLangObjectNull = false;
      ObservableField<String> observerRegisterFieldEdtPasswordPassword = null;
      // Runs on every text change of the confirm field; if mObserver is null or registerField
      // returns null, the typed text is dropped and nothing is stored.
      observerJavaLangObjectNull = (observer) != (null);
      if (observerJavaLangObjectNull) {
        observerRegisterFieldEdtPasswordPassword = observer.registerField("edtPassword", "password");
        if (observerRegisterFieldEdtPasswordPassword != null) {
          observerRegisterFieldEdtPasswordPassword.set(callbackArg_0);
        }
      }
    }
  };
  // Writes the password field's text back into the observer's "edtEmail" field
  private InverseBindingListener passwordChangedListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      String callbackArg_0 = TextViewBindingAdapter.getTextString(edtPassword);
      // localize variables for thread safety
      com.briverex.uikit.validation.ValidationObserver observer = mObserver;
      // observer != null
      boolean observerJavaLangObjectNull = false;
      ObservableField<String> observerRegisterFieldEdtEmailPassword = null;
      // Same null handling as the confirm listener: with no observer or no field, the edit is not
      // stored.
      observerJavaLangObjectNull = (observer) != (null);
      if (observerJavaLangObjectNull) {
        observerRegisterFieldEdtEmailPassword = observer.registerField("edtEmail", "password");
        if (observerRegisterFieldEdtEmailPassword != null) {
          observerRegisterFieldEdtEmailPassword.set(callbackArg_0);
        }
      }
    }
  };
  /**
   * Pending-work mask: 0x1 shouldEnable changed, 0x2 the edtEmail field changed, 0x4 the
   * edtPassword field changed, 0x8 a new observer was set, 0x10 full refresh. It starts at -1 so
   * the binding counts as pending until the constructor's invalidateAll narrows it to 0x10.
   */
  private long mDirtyFlags = -1L;

  public ActivityChangePasswordBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 10 is the size of the bindings array, one slot for each index 0 to 9 used in the constructor
    // and sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ActivityChangePasswordBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The count 3 matches the three observable slots used by updateRegistration and onFieldChange:
    // 0 shouldEnable, 1 the edtEmail field, 2 the edtPassword field.
    super(bindingComponent, root, 3
        , (AppBarLayout) bindings[4]
        , (JCButton) bindings[3]
        , (AppCompatCheckBox) bindings[9]
        , (TextInputLayout) bindings[8]
        , (TextInputEditText) bindings[2]
        , (TextInputEditText) bindings[1]
        , (TextInputLayout) bindings[7]
        , (TextView) bindings[6]
        , (Toolbar) bindings[5]
        );
    this.btnChangePassword.setTag(null);
    this.edtConfirmPassword.setTag(null);
    this.edtPassword.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first executeBindings also attaches the text watchers, which
    // only the 0x10 bit triggers.
    invalidateAll();
  }

  /**
   * Replaces the mask instead of OR-ing into it: every mask tested in executeBindings includes
   * 0x10, so 0x10 alone runs every block and other bits would add nothing.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  /**
   * True from the moment any change is recorded until executeBindings clears the mask.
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 4 is handled, the same id setObserver notifies; any other id returns false
    // to tell the caller nothing was set.
    if (4 == variableId) {
      setObserver((com.briverex.uikit.validation.ValidationObserver) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Bit 0x8 is part of masks 0x19, 0x1a and 0x1c, so the next executeBindings re-fetches all three
   * observables from the new observer and re-registers them.
   */
  @Override
  public void setObserver(@Nullable ValidationObserver Observer) {
    this.mObserver = Observer;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  /**
   * localFieldId is the slot given to updateRegistration; a true result makes ViewDataBinding
   * schedule a rebind, false leaves the views as they are.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeObserverShouldEnable((androidx.databinding.ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeObserverShouldEnable(androidx.databinding.ObservableBoolean ObserverShouldEnable, int fieldId) {
    // Only a whole-object change (BR._all, the id an ObservableBoolean or ObservableField sends
    // when set) is acted on; any other id returns false and sets no bit.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringPassword(androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringEdtEmailJavaLangStringPassword, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword(androidx.databinding.ObservableField<java.lang.String> ObserverRegisterFieldJavaLangStringEdtPasswordJavaLangStringPassword, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  /**
   * Example: if only shouldEnable changed, dirtyFlags is 0x1, so only the 0x19 blocks run and the
   * button's enabled state is updated while both text fields are left untouched.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear under the lock, so a change recorded while the views are being updated
    // sets a fresh bit for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ValidationObserver observer = mObserver;
    boolean observerShouldEnableGet = false;
    String observerRegisterFieldEdtEmailPasswordValue = null;
    String observerRegisterFieldEdtPasswordPasswordValue = null;

    if ((dirtyFlags & 0x1fL) != 0) {
      if ((dirtyFlags & 0x19L) != 0) {
        ObservableBoolean observerShouldEnable = null;
        if (observer != null) {
          observerShouldEnable = observer.getShouldEnable();
        }
        // Re-registers slot 0 on whichever observable is current; with no observer this passes
        // null, which drops the old registration, and the button later receives false.
        updateRegistration(0, observerShouldEnable);
        if (observerShouldEnable != null) {
          observerShouldEnableGet = observerShouldEnable.get();
        }
      }
      if ((dirtyFlags & 0x1aL) != 0) {
        ObservableField<String> observerRegisterFieldEdtEmailPassword = null;
        if (observer != null) {
          observerRegisterFieldEdtEmailPassword = observer.registerField("edtEmail", "password");
        }
        // Slot 1 is re-registered so that later sets on this field reach onFieldChange with
        // localFieldId 1 and set bit 0x2.
        updateRegistration(1, observerRegisterFieldEdtEmailPassword);
        if (observerRegisterFieldEdtEmailPassword != null) {
          observerRegisterFieldEdtEmailPasswordValue = observerRegisterFieldEdtEmailPassword.get();
        }
      }
      if ((dirtyFlags & 0x1cL) != 0) {
        ObservableField<String> observerRegisterFieldEdtPasswordPassword = null;
        if (observer != null) {
          observerRegisterFieldEdtPasswordPassword = observer.registerField("edtPassword", "password");
        }
        updateRegistration(2, observerRegisterFieldEdtPasswordPassword);
        if (observerRegisterFieldEdtPasswordPassword != null) {
          observerRegisterFieldEdtPasswordPasswordValue = observerRegisterFieldEdtPasswordPassword.get();
        }
      }
    }
    // Runs for a new observer, a full refresh or a shouldEnable change; observerShouldEnableGet
    // stays false when there is no observer or no observable.
    if ((dirtyFlags & 0x19L) != 0) {
      DataBindingHelper.setEnabledFromBinding(this.btnChangePassword, observerShouldEnableGet);
    }
    // The confirm field shows the value of the observer's "edtPassword" field, the same field
    // confirmPasswordChangedListener writes to.
    if ((dirtyFlags & 0x1cL) != 0) {
      TextViewBindingAdapter.setText(this.edtConfirmPassword, observerRegisterFieldEdtPasswordPasswordValue);
    }
    // Watchers are attached only on a full refresh, which the constructor guarantees for the first
    // pass; a new observer (0x8) does not re-attach them, because the listeners read mObserver on
    // every change.
    if ((dirtyFlags & 0x10L) != 0) {
      TextViewBindingAdapter.setTextWatcher(this.edtConfirmPassword, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, confirmPasswordChangedListener);
      TextViewBindingAdapter.setTextWatcher(this.edtPassword, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, passwordChangedListener);
    }
    // The password field shows the "edtEmail" field value, the same field passwordChangedListener
    // writes to.
    if ((dirtyFlags & 0x1aL) != 0) {
      TextViewBindingAdapter.setText(this.edtPassword, observerRegisterFieldEdtEmailPasswordValue);
    }
  }
}
