/*
 * Holds the view references and two ValidationObserver variables for the bottom_sheet_phone_verify
 * layout, and offers static factories that either inflate that layout or bind an existing view to
 * it. The observer setters are abstract, so a subclass decides how setting either variable updates
 * the views, while the getters only return the stored fields. Every factory ends in
 * ViewDataBinding.inflateInternal or the base bind call with the same layout id. When the caller
 * supplies no binding component, the factories use DataBindingUtil's default one.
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
import androidx.appcompat.widget.AppCompatEditText;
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

public abstract class BottomSheetPhoneVerifyBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionResend;

  @NonNull
  public final JCButton btnVerify;

  @NonNull
  public final JCButton btnVerifyOtp;

  @NonNull
  public final TextInputEditText edtOtp;

  @NonNull
  public final TextInputEditText edtPhone;

  @NonNull
  public final AppCompatEditText edtPhoneExt;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextInputLayout inputPhoneExt;

  @NonNull
  public final TextInputLayout mobileInputLayout;

  @NonNull
  public final TextInputLayout otpEditInputLayout;

  @NonNull
  public final ConstraintLayout otpInputLayout;

  @NonNull
  public final CoordinatorLayout parentContainer;

  @NonNull
  public final View phoneCodeOverlay;

  @NonNull
  public final ConstraintLayout phoneInputLayout;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final LinearLayout resendLayout;

  @NonNull
  public final TextView txtChangePhoneNumber;

  @NonNull
  public final TextView txtOTP;

  @NonNull
  public final TextView txtResend;

  @NonNull
  public final TextView txtSMS;

  @NonNull
  public final TextView waitFor;

  /**
   * Set through setObserver in a subclass. getObserver returns it as is, so the result is null
   * before any call.
   */
  @Bindable
  protected ValidationObserver mObserver;

  /**
   * A second observer, stored apart from mObserver, so either one can be null while the other is
   * set.
   */
  @Bindable
  protected ValidationObserver mOtpObserver;

  protected BottomSheetPhoneVerifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionResend, JCButton btnVerify, JCButton btnVerifyOtp, TextInputEditText edtOtp,
      TextInputEditText edtPhone, AppCompatEditText edtPhoneExt, ImageView imgBack,
      ImageView imgClose, TextInputLayout inputPhoneExt, TextInputLayout mobileInputLayout,
      TextInputLayout otpEditInputLayout, ConstraintLayout otpInputLayout,
      CoordinatorLayout parentContainer, View phoneCodeOverlay, ConstraintLayout phoneInputLayout,
      LinearLayout phoneLayout, LinearLayout resendLayout, TextView txtChangePhoneNumber,
      TextView txtOTP, TextView txtResend, TextView txtSMS, TextView waitFor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionResend = actionResend;
    this.btnVerify = btnVerify;
    this.btnVerifyOtp = btnVerifyOtp;
    this.edtOtp = edtOtp;
    this.edtPhone = edtPhone;
    this.edtPhoneExt = edtPhoneExt;
    this.imgBack = imgBack;
    this.imgClose = imgClose;
    this.inputPhoneExt = inputPhoneExt;
    this.mobileInputLayout = mobileInputLayout;
    this.otpEditInputLayout = otpEditInputLayout;
    this.otpInputLayout = otpInputLayout;
    this.parentContainer = parentContainer;
    this.phoneCodeOverlay = phoneCodeOverlay;
    this.phoneInputLayout = phoneInputLayout;
    this.phoneLayout = phoneLayout;
    this.resendLayout = resendLayout;
    this.txtChangePhoneNumber = txtChangePhoneNumber;
    this.txtOTP = txtOTP;
    this.txtResend = txtResend;
    this.txtSMS = txtSMS;
    this.waitFor = waitFor;
  }

  public abstract void setObserver(@Nullable ValidationObserver Observer);

  @Nullable
  public ValidationObserver getObserver() {
    return mObserver;
  }

  public abstract void setOtpObserver(@Nullable ValidationObserver OtpObserver);

  @Nullable
  public ValidationObserver getOtpObserver() {
    return mOtpObserver;
  }

  /**
   * Uses the default component and passes root and attachToRoot through to inflation unchanged.
   */
  @NonNull
  public static BottomSheetPhoneVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * An overload that takes an explicit component. The generic call to inflateInternal returns the
   * binding already typed as this class.
   */
  @NonNull
  @Deprecated
  public static BottomSheetPhoneVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetPhoneVerifyBinding>inflateInternal(inflater, R.layout.bottom_sheet_phone_verify, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the layout's root gets no layout params from
   * a parent.
   */
  @NonNull
  public static BottomSheetPhoneVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetPhoneVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BottomSheetPhoneVerifyBinding>inflateInternal(inflater, R.layout.bottom_sheet_phone_verify, null, false, component);
  }

  /**
   * Binds a view that already holds this layout, using the default component.
   */
  public static BottomSheetPhoneVerifyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetPhoneVerifyBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base bind result to this type.
    return (BottomSheetPhoneVerifyBinding)bind(component, view, R.layout.bottom_sheet_phone_verify);
  }
}
