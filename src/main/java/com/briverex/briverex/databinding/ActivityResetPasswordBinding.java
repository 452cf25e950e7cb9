/*
 * Declares the reset-password binding's public view fields and its validator variable, and
 * supplies the static inflate and bind entry points for R.layout.activity_reset_password. The
 * concrete ActivityResetPasswordBindingImpl fills these fields and implements setValidator. The
 * inflate overloads without a component pass DataBindingUtil.getDefaultComponent() on to the
 * deprecated ones, which hand the layout id to ViewDataBinding.inflateInternal.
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
import com.briverex.uikit.atoms.JCButton;
import com.google.android.material.textfield.TextInputEditText;
import com.briverex.briverex.R;
import com.briverex.uikit.validation.ValidationObserver;

/**
 * Binding for the reset-password screen. The validator variable holds the e-mail field; the reset
 * button follows it.
 */
public abstract class ActivityResetPasswordBinding extends ViewDataBinding {

    @NonNull
    public final JCButton btnReset;

    @NonNull
    public final TextInputEditText edtEmail;

    @NonNull
    public final ImageView imgBack;

    @Bindable
    protected ValidationObserver mValidator;

    /**
     * _localFieldCount sets how many registration slots the subclass may observe; each view is
     * stored exactly as passed, so argument order alone decides which view lands in which field.
     */
    protected ActivityResetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
            JCButton btnReset, TextInputEditText edtEmail, ImageView imgBack) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnReset = btnReset;
        this.edtEmail = edtEmail;
        this.imgBack = imgBack;
    }

    public abstract void setValidator(@Nullable ValidationObserver validator);

    @Nullable
    public ValidationObserver getValidator() {
        return mValidator;
    }

    @NonNull
    public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityResetPasswordBinding>inflateInternal(inflater, R.layout.activity_reset_password, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller adds the returned root
        // itself.
        return ViewDataBinding.<ActivityResetPasswordBinding>inflateInternal(inflater, R.layout.activity_reset_password, null, false, component);
    }

    public static ActivityResetPasswordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityResetPasswordBinding bind(@NonNull View view, @Nullable Object component) {
        // The component is passed first and the view second; the cast narrows the result to this
        // binding type for activity_reset_password.
        return (ActivityResetPasswordBinding) bind(component, view, R.layout.activity_reset_password);
    }
}
