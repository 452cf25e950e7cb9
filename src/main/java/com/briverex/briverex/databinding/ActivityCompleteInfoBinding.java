/*
 * Declares the typed handle for the complete-info layout, whose name, email and password inputs,
 * show-password checkbox, back image and sign-up button are exposed as public final fields.
 * mObserver holds the bound ValidationObserver, and setObserver is abstract so the concrete class
 * can record it and schedule a rebind. The static inflate and bind methods all pass
 * R.layout.activity_complete_info to ViewDataBinding, which creates that concrete class, so
 * callers obtain an instance first and then supply the observer.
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

import com.google.android.material.textfield.TextInputEditText;
import com.briverex.briverex.R;
import com.briverex.uikit.atoms.JCButton;
import com.briverex.uikit.validation.ValidationObserver;

public abstract class ActivityCompleteInfoBinding extends ViewDataBinding {
  @NonNull
  public final JCButton btnSignup;

  @NonNull
  public final AppCompatCheckBox chkShowPassword;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final LinearLayout passwordLayout;

  @NonNull
  public final TextView termsConfirmationText;

  /**
   * Bound variable read by the concrete class when it rebinds; it stays null until setObserver is
   * called.
   */
  @Bindable
  protected ValidationObserver mObserver;

  /**
   * Only subclasses call this, passing views already found in the inflated hierarchy and the
   * number of observable slots they will track.
   */
  protected ActivityCompleteInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      JCButton btnSignup, AppCompatCheckBox chkShowPassword, TextInputEditText email,
      ImageView imgBack, TextInputEditText name, TextInputEditText password,
      LinearLayout passwordLayout, TextView termsConfirmationText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSignup = btnSignup;
    this.chkShowPassword = chkShowPassword;
    this.email = email;
    this.imgBack = imgBack;
    this.name = name;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.termsConfirmationText = termsConfirmationText;
  }

  /**
   * The concrete class stores the observer in mObserver and requests a rebind, so the views
   * reflect its values.
   */
  public abstract void setObserver(@Nullable ValidationObserver observer);

  @Nullable
  public ValidationObserver getObserver() {
    return mObserver;
  }

  /**
   * Uses the default binding component; attachToRoot decides whether the inflated layout is added
   * to root or root only supplies layout parameters.
   */
  @NonNull
  public static ActivityCompleteInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCompleteInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCompleteInfoBinding>inflateInternal(inflater, R.layout.activity_complete_info, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root view is not attached anywhere.
   */
  @NonNull
  public static ActivityCompleteInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCompleteInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCompleteInfoBinding>inflateInternal(inflater, R.layout.activity_complete_info, null, false, component);
  }

  /**
   * Wraps an already inflated activity_complete_info view; the cast assumes the binding created
   * for that layout id is this type.
   */
  public static ActivityCompleteInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCompleteInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCompleteInfoBinding)bind(component, view, R.layout.activity_complete_info);
  }
}
