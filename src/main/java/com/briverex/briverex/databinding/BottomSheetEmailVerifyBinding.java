/*
 * Declares typed references to the email-verify bottom sheet's views and a bindable
 * ValidationObserver, leaving setObserver to a concrete subclass. Each static inflate and bind
 * method passes R.layout.bottom_sheet_email_verify to inflateInternal or the framework's bind,
 * then casts the result to this type. The overloads without a component argument supply the
 * default binding component.
 */
package com.briverex.briverex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briverex.briverex.R;
import com.briverex.uikit.atoms.JCButton;
import com.briverex.uikit.validation.ValidationObserver;

public abstract class BottomSheetEmailVerifyBinding extends ViewDataBinding {
  @NonNull
  public final JCButton btnRequestEmailChange;

  @NonNull
  public final AppCompatCheckBox chkShowPassword;

  @NonNull
  public final TextInputEditText edtEmail;

  @NonNull
  public final TextInputEditText edtPassword;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final ConstraintLayout emailLayout;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final CoordinatorLayout parentContainer;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextView txtVerifyEmailNote;

  @Bindable
  protected ValidationObserver mObserver;

  /**
   * Passes the local observable count to the framework and stores view references that arrive
   * already resolved, so this class does no view lookup of its own.
   */
  protected BottomSheetEmailVerifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      JCButton btnRequestEmailChange, AppCompatCheckBox chkShowPassword, TextInputEditText edtEmail,
      TextInputEditText edtPassword, TextInputLayout emailInputLayout,
      ConstraintLayout emailLayout, ImageView imgClose, CoordinatorLayout parentContainer,
      TextInputLayout passwordInputLayout, TextView txtVerifyEmailNote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRequestEmailChange = btnRequestEmailChange;
    this.chkShowPassword = chkShowPassword;
    this.edtEmail = edtEmail;
    this.edtPassword = edtPassword;
    this.emailInputLayout = emailInputLayout;
    this.emailLayout = emailLayout;
    this.imgClose = imgClose;
    this.parentContainer = parentContainer;
    this.passwordInputLayout = passwordInputLayout;
    this.txtVerifyEmailNote = txtVerifyEmailNote;
  }

  /**
   * getObserver returns mObserver, so an implementation must store the observer in that field for
   * it to be visible there.
   */
  public abstract void setObserver(@Nullable ValidationObserver observer);

  @Nullable
  public ValidationObserver getObserver() {
    return mObserver;
  }

  /**
   * Inflates with no parent; equivalent to the component-taking overload with the default
   * component.
   */
  @NonNull
  public static BottomSheetEmailVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root may be null; attachToRoot decides whether the inflated view is added to root.
   */
  @NonNull
  public static BottomSheetEmailVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetEmailVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (BottomSheetEmailVerifyBinding)inflateInternal(inflater, R.layout.bottom_sheet_email_verify, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static BottomSheetEmailVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (BottomSheetEmailVerifyBinding)inflateInternal(inflater, R.layout.bottom_sheet_email_verify, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from bottom_sheet_email_verify, using the default component.
   */
  @NonNull
  public static BottomSheetEmailVerifyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetEmailVerifyBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (BottomSheetEmailVerifyBinding)bind(bindingComponent, view, R.layout.bottom_sheet_email_verify);
  }
}
