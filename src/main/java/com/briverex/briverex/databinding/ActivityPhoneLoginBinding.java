/*
 * Gives typed access to the login screen's views from R.layout.activity_phone_login and holds the
 * ValidationObserver bound to that layout. The inflate and bind factories go through
 * ViewDataBinding, which creates the concrete subclass. setObserver is left to that subclass, and
 * getObserver returns whatever is in mObserver.
 */
package com.briverex.briverex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briverex.briverex.R;
import com.briverex.uikit.atoms.JCButton;
import com.briverex.uikit.validation.ValidationObserver;

/**
 * Each public final field exposes one view of the login layout under its id name and is set once
 * in the constructor.
 */
@SuppressWarnings("unused")
public abstract class ActivityPhoneLoginBinding extends ViewDataBinding {
  @NonNull
  public final JCButton btnLogin;

  @NonNull
  public final MaterialButton btnNotMe;

  @NonNull
  public final AppCompatCheckBox chkShowPassword;

  @NonNull
  public final TextInputEditText edtEmail;

  @NonNull
  public final TextInputEditText edtPassword;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextView txtForgetPassword;

  @Bindable
  protected ValidationObserver mObserver;

  /**
   * Stores views the subclass resolved from the inflated hierarchy; _localFieldCount sizes the
   * base class's slots for observable listeners.
   */
  protected ActivityPhoneLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      JCButton btnLogin, MaterialButton btnNotMe, AppCompatCheckBox chkShowPassword,
      TextInputEditText edtEmail, TextInputEditText edtPassword, TextInputLayout emailInputLayout,
      ImageView imgBack, LinearLayout loginLayout, TextInputLayout passwordInputLayout,
      TextView txtForgetPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.btnNotMe = btnNotMe;
    this.chkShowPassword = chkShowPassword;
    this.edtEmail = edtEmail;
    this.edtPassword = edtPassword;
    this.emailInputLayout = emailInputLayout;
    this.imgBack = imgBack;
    this.loginLayout = loginLayout;
    this.passwordInputLayout = passwordInputLayout;
    this.txtForgetPassword = txtForgetPassword;
  }

  /**
   * Implemented by the concrete binding for this layout; null is accepted.
   */
  public abstract void setObserver(@Nullable ValidationObserver observer);

  /**
   * Returns the observer last stored in mObserver, or null before any has been set.
   */
  @Nullable
  public ValidationObserver getObserver() {
    return mObserver;
  }

  /**
   * Inflates with the default component; attachToRoot decides whether the view is added to root at
   * once or root only supplies layout parameters.
   */
  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPhoneLoginBinding>inflateInternal(inflater, R.layout.activity_phone_login, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller attaches the returned root view itself.
   */
  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPhoneLoginBinding>inflateInternal(inflater, R.layout.activity_phone_login, null, false, component);
  }

  /**
   * Binds to a view already inflated from R.layout.activity_phone_login rather than inflating a
   * new one.
   */
  public static ActivityPhoneLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast depends on view having come from this layout, because the base bind resolves the
   * binding class from the layout id.
   */
  @Deprecated
  public static ActivityPhoneLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPhoneLoginBinding)bind(component, view, R.layout.activity_phone_login);
  }
}
