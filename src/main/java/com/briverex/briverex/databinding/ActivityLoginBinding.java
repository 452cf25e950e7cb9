/*
 * Declares typed references to the thirteen views of the activity_login layout and a
 * ValidationObserver variable, and offers static inflate and bind helpers that build an instance
 * from a LayoutInflater or from a view already inflated from that layout. A concrete subclass
 * supplies the views through the protected constructor and implements setObserver. Callers reach
 * the views through the public final fields, and reach the observer through getObserver.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briverex.briverex.R;
import com.briverex.uikit.atoms.JCButton;
import com.briverex.uikit.validation.ValidationObserver;

public abstract class ActivityLoginBinding extends ViewDataBinding {

    public final JCButton btnLogin;

    public final AppCompatCheckBox chkShowPassword;

    public final TextInputEditText edtEmail;

    public final TextInputEditText edtPassword;

    public final TextInputLayout emailInputLayout;

    public final ImageView imgBack;

    public final ImageView imgBriverex;

    public final ConstraintLayout loginLayout;

    public final TextInputLayout passwordInputLayout;

    public final TextView txtCreateAccount;

    public final TextView txtForgetPassword;

    public final TextView txtNoAccountYet;

    public final TextView txtWelcome;

    @Bindable
    protected ValidationObserver mObserver;

    /**
     * _localFieldCount tells ViewDataBinding how many observables the subclass may watch; the
     * thirteen views are stored exactly as passed, so the argument order must follow the parameter
     * order.
     */
    protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , JCButton btnLogin, AppCompatCheckBox chkShowPassword, TextInputEditText edtEmail
        , TextInputEditText edtPassword, TextInputLayout emailInputLayout, ImageView imgBack
        , ImageView imgBriverex, ConstraintLayout loginLayout
        , TextInputLayout passwordInputLayout, TextView txtCreateAccount
        , TextView txtForgetPassword, TextView txtNoAccountYet, TextView txtWelcome) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogin = btnLogin;
        this.chkShowPassword = chkShowPassword;
        this.edtEmail = edtEmail;
        this.edtPassword = edtPassword;
        this.emailInputLayout = emailInputLayout;
        this.imgBack = imgBack;
        this.imgBriverex = imgBriverex;
        this.loginLayout = loginLayout;
        this.passwordInputLayout = passwordInputLayout;
        this.txtCreateAccount = txtCreateAccount;
        this.txtForgetPassword = txtForgetPassword;
        this.txtNoAccountYet = txtNoAccountYet;
        this.txtWelcome = txtWelcome;
    }
    /**
     * getObserver only reads mObserver, so an implementation has to write that field for the
     * getter to return the new observer.
     */
    public abstract void setObserver(@Nullable ValidationObserver Observer);
    @Nullable
    public ValidationObserver getObserver() {
        return mObserver;
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Delegates with the default DataBindingComponent from DataBindingUtil, which may be null.
        return inflate(inflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToParent, @Nullable Object component) {
        // When attachToParent is false the viewGroup only supplies layout parameters and the
        // inflated view is not added to it.
        return (ActivityLoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_login, viewGroup, attachToParent, component);
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates activity_login with no parent and without attaching it anywhere.
        return (ActivityLoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_login, null, false, component);
    }
    public static ActivityLoginBinding bind(@NonNull View view) {
        // Attaches a binding to a view already inflated from activity_login, using the default
        // component, instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
    }
}
