/*
 * Declares the binding type of the code-entry screen: public final references to its views, the
 * bindable otpObserver variable, and static inflate and bind factories tied to
 * R.layout.activity_otp_auth. ActivityOtpAuthBindingImpl fills the view fields through the
 * protected constructor and implements setOtpObserver. Callers obtain instances through the
 * factories, which return them typed as this abstract class.
 */
package com.briverex.briverex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.TextView;
import com.briverex.uikit.atoms.JCButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briverex.briverex.R;
import com.briverex.uikit.validation.ValidationObserver;

/**
 * Binding for the code-entry screen. The otpObserver variable holds the code field; the verify
 * button follows it.
 */
public abstract class ActivityOtpAuthBinding extends ViewDataBinding {

    @NonNull
    public final TextView actionResend;

    @NonNull
    public final JCButton btnVerifyOtp;

    @NonNull
    public final TextInputEditText edtOtp;

    @NonNull
    public final ImageView imgBack;

    @NonNull
    public final TextInputLayout otpEditInputLayout;

    @NonNull
    public final TextView txtChangePhoneNumber;

    @NonNull
    public final TextView txtOTP;

    @NonNull
    public final TextView waitFor;

    /**
     * Assigned by setOtpObserver in the subclass and read by its bindings and its text listener;
     * getOtpObserver returns it unchanged, or null when none was set.
     */
    @Bindable
    protected ValidationObserver mOtpObserver;

    /**
     * _localFieldCount tells the base class how many observables the subclass may register; the
     * Impl passes 2.
     */
    protected ActivityOtpAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView actionResend, JCButton btnVerifyOtp, TextInputEditText edtOtp,
            ImageView imgBack, TextInputLayout otpEditInputLayout, TextView txtChangePhoneNumber,
            TextView txtOTP, TextView waitFor) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionResend = actionResend;
        this.btnVerifyOtp = btnVerifyOtp;
        this.edtOtp = edtOtp;
        this.imgBack = imgBack;
        this.otpEditInputLayout = otpEditInputLayout;
        this.txtChangePhoneNumber = txtChangePhoneNumber;
        this.txtOTP = txtOTP;
        this.waitFor = waitFor;
    }

    /**
     * The subclass stores the observer, marks its dependent bindings dirty and requests a rebind.
     */
    public abstract void setOtpObserver(@Nullable ValidationObserver otpObserver);

    @Nullable
    public ValidationObserver getOtpObserver() {
        return mOtpObserver;
    }

    /**
     * Uses the default component from DataBindingUtil; when attachToRoot is false, root supplies
     * layout parameters but the view is not added to it.
     */
    @NonNull
    public static ActivityOtpAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityOtpAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.activity_otp_auth and creates its binding, which is returned as this
        // abstract type.
        return ViewDataBinding.<ActivityOtpAuthBinding>inflateInternal(inflater, R.layout.activity_otp_auth, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityOtpAuthBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, equal to root null and attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityOtpAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityOtpAuthBinding>inflateInternal(inflater, R.layout.activity_otp_auth, null, false, component);
    }

    /**
     * Binds a view of this layout that is already inflated, using the default component.
     */
    public static ActivityOtpAuthBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityOtpAuthBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind call returns a ViewDataBinding, which is cast here to this type.
        return (ActivityOtpAuthBinding) bind(component, view, R.layout.activity_otp_auth);
    }
}
