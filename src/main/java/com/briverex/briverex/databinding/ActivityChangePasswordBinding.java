/*
 * Declares the typed handle for the change-password layout: public final fields expose its views,
 * and mObserver holds the bound ValidationObserver. The static inflate and bind factories all pass
 * R.layout.activity_change_password to ViewDataBinding, which creates the concrete subclass.
 * setObserver is left abstract so that subclass can record the observer and schedule a rebind.
 * Callers obtain an instance through a factory first, then hand over an observer, and can read it
 * back through getObserver.
 */
package com.briverex.briverex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briverex.briverex.R;
import com.briverex.uikit.atoms.JCButton;
import com.briverex.uikit.validation.ValidationObserver;

public abstract class ActivityChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final JCButton btnChangePassword;

  @NonNull
  public final AppCompatCheckBox chkShowPassword;

  @NonNull
  public final TextInputLayout confirmPasswordInputLayout;

  @NonNull
  public final TextInputEditText edtConfirmPassword;

  @NonNull
  public final TextInputEditText edtPassword;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Bound variable shared with the subclass; it stays null until setObserver runs, and getObserver
   * returns whatever is stored.
   */
  @Bindable
  protected ValidationObserver mObserver;

  /**
   * Only subclasses call this, with views already located in the inflated hierarchy;
   * _localFieldCount is the number of observable slots the subclass will track.
   */
  protected ActivityChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, JCButton btnChangePassword, AppCompatCheckBox chkShowPassword,
      TextInputLayout confirmPasswordInputLayout, TextInputEditText edtConfirmPassword,
      TextInputEditText edtPassword, TextInputLayout passwordInputLayout, TextView titleTextView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.btnChangePassword = btnChangePassword;
    this.chkShowPassword = chkShowPassword;
    this.confirmPasswordInputLayout = confirmPasswordInputLayout;
    this.edtConfirmPassword = edtConfirmPassword;
    this.edtPassword = edtPassword;
    this.passwordInputLayout = passwordInputLayout;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  /**
   * The subclass stores the value in mObserver and marks the binding dirty, so the views are
   * refreshed from the new observer on the next rebind.
   */
  public abstract void setObserver(@Nullable ValidationObserver observer);

  @Nullable
  public ValidationObserver getObserver() {
    return mObserver;
  }

  /**
   * Uses the process-wide default binding component; with attachToRoot true the inflated layout is
   * added to root, while with false root only supplies layout parameters.
   */
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The non-deprecated overloads reach this method with the default component; component is passed
   * through unchanged to inflateInternal.
   */
  @NonNull
  @Deprecated
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the returned root view is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_change_password instead of inflating a new one;
   * the cast assumes the binding created for that layout id is this type.
   */
  public static ActivityChangePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChangePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityChangePasswordBinding)bind(component, view, R.layout.activity_change_password);
  }
}
