/*
 * Declares typed references to the views of the activity_email_login layout and a
 * ValidationObserver variable, and offers static inflate and bind helpers that build an instance
 * from a LayoutInflater or from a view that already exists. A concrete subclass fills the fields
 * through the protected constructor and implements setObserver to store the observer and bring the
 * views up to date.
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
import com.google.android.material.textfield.TextInputLayout;
import com.briverex.briverex.R;
import com.briverex.uikit.atoms.JCButton;
import com.briverex.uikit.validation.ValidationObserver;

public abstract class ActivityEmailLoginBinding extends ViewDataBinding {

    public final JCButton btnLogin;

    public final AppCompatCheckBox chkShowPassword;

    public final TextInputEditText edtPassword;

    public final ImageView imgBack;

    public final LinearLayout loginLayout;

    public final TextInputLayout passwordInputLayout;

    public final TextView txtForgetPassword;

    @Bindable
    protected ValidationObserver mObserver;

    /**
     * _localFieldCount goes to ViewDataBinding to size the table of observables the subclass may
     * watch; the views are stored exactly as passed, in parameter order.
     */
    protected ActivityEmailLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , JCButton btnLogin, AppCompatCheckBox chkShowPassword, TextInputEditText edtPassword
        , ImageView imgBack, LinearLayout loginLayout, TextInputLayout passwordInputLayout
        , TextView txtForgetPassword) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogin = btnLogin;
        this.chkShowPassword = chkShowPassword;
        this.edtPassword = edtPassword;
        this.imgBack = imgBack;
        this.loginLayout = loginLayout;
        this.passwordInputLayout = passwordInputLayout;
        this.txtForgetPassword = txtForgetPassword;
    }
    /**
     * Implementations store the observer in mObserver, so getObserver returns it.
     */
    public abstract void setObserver(@Nullable ValidationObserver Observer);
    @Nullable
    public ValidationObserver getObserver() {
        return mObserver;
    }
    @NonNull
    public static ActivityEmailLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Uses the default DataBindingComponent held by DataBindingUtil, which may be null.
        return inflate(inflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityEmailLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToParent, @Nullable Object component) {
        // When attachToParent is false the viewGroup only supplies layout parameters and the new
        // view is not added to it.
        return (ActivityEmailLoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_email_login, viewGroup, attachToParent, component);
    }
    @NonNull
    public static ActivityEmailLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityEmailLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching.
        return (ActivityEmailLoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_email_login, null, false, component);
    }
    public static ActivityEmailLoginBinding bind(@NonNull View view) {
        // Attaches a binding to a view already inflated from activity_email_login instead of
        // inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityEmailLoginBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityEmailLoginBinding)bind(component, view, R.layout.activity_email_login);
    }
}
