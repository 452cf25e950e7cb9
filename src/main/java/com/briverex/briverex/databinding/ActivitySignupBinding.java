/*
 * Holds the sign-up screen's views as public final fields together with the observer variable, and
 * offers the static inflate and bind entry points for R.layout.activity_signup. A subclass builds
 * the views and passes them into the constructor. setObserver is left to that subclass, while
 * getObserver returns the stored mObserver. The overloads without a component fall back to
 * DataBindingUtil.getDefaultComponent(), then reach ViewDataBinding.inflateInternal or bind with
 * the layout id.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.briverex.uikit.atoms.JCButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briverex.briverex.R;
import com.briverex.uikit.validation.ValidationObserver;

/**
 * Binding for the sign-up screen. The view arguments come in the order ActivitySignupBindingImpl
 * passes them; the observer is the only variable.
 */
public abstract class ActivitySignupBinding extends ViewDataBinding {

    @NonNull
    public final JCButton btnCreateAccount;

    @NonNull
    public final AppCompatCheckBox chkTermsAndCondition;

    @NonNull
    public final TextInputEditText edtEmail;

    @NonNull
    public final TextInputEditText edtMobileNo;

    @NonNull
    public final TextInputEditText edtName;

    @NonNull
    public final TextInputEditText edtPassword;

    @NonNull
    public final TextInputLayout fullNameInputLayout;

    @NonNull
    public final ImageView imgArrowDown;

    @NonNull
    public final ImageView txtWelcomeId;

    @NonNull
    public final ImageView imgFlag;

    @NonNull
    public final ImageView imgBriverex;

    @NonNull
    public final ConstraintLayout layoutSelectCountry;

    @NonNull
    public final TextInputLayout mobileNoInputLayout;

    @NonNull
    public final TextInputLayout emailInputLayout;

    @NonNull
    public final TextInputLayout passwordInputLayout;

    @NonNull
    public final TextView txtDialingCode;

    @NonNull
    public final TextView txtTermsAndCondition;

    @NonNull
    public final TextView txtNoAccountYet;

    @NonNull
    public final TextView txtPasswordNote;

    @NonNull
    public final TextView txtSignUpDescription;

    @NonNull
    public final TextView txtSignUpTitle;

    @Bindable
    protected ValidationObserver mObserver;

    /**
     * Each view is stored exactly as passed, so position alone decides its field; the four
     * TextInputEditText, four TextInputLayout, four ImageView and six TextView parameters are told
     * apart only by their order.
     */
    protected ActivitySignupBinding(Object _bindingComponent, View _root, int _localFieldCount,
            JCButton btnCreateAccount, AppCompatCheckBox chkTermsAndCondition,
            TextInputEditText edtEmail, TextInputEditText edtMobileNo, TextInputEditText edtName,
            TextInputEditText edtPassword, TextInputLayout fullNameInputLayout,
            ImageView imgArrowDown, ImageView txtWelcomeId, ImageView imgFlag,
            ImageView imgBriverex, ConstraintLayout layoutSelectCountry,
            TextInputLayout mobileNoInputLayout, TextInputLayout emailInputLayout,
            TextInputLayout passwordInputLayout, TextView txtDialingCode,
            TextView txtTermsAndCondition, TextView txtNoAccountYet, TextView txtPasswordNote,
            TextView txtSignUpDescription, TextView txtSignUpTitle) {
        // super stores the component and root and sizes the table of observed objects from
        // _localFieldCount before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCreateAccount = btnCreateAccount;
        this.chkTermsAndCondition = chkTermsAndCondition;
        this.edtEmail = edtEmail;
        this.edtMobileNo = edtMobileNo;
        this.edtName = edtName;
        this.edtPassword = edtPassword;
        this.fullNameInputLayout = fullNameInputLayout;
        this.imgArrowDown = imgArrowDown;
        this.txtWelcomeId = txtWelcomeId;
        this.imgFlag = imgFlag;
        this.imgBriverex = imgBriverex;
        this.layoutSelectCountry = layoutSelectCountry;
        this.mobileNoInputLayout = mobileNoInputLayout;
        this.emailInputLayout = emailInputLayout;
        this.passwordInputLayout = passwordInputLayout;
        this.txtDialingCode = txtDialingCode;
        this.txtTermsAndCondition = txtTermsAndCondition;
        this.txtNoAccountYet = txtNoAccountYet;
        this.txtPasswordNote = txtPasswordNote;
        this.txtSignUpDescription = txtSignUpDescription;
        this.txtSignUpTitle = txtSignUpTitle;
    }

    /**
     * getObserver returns mObserver, so an implementation is expected to store its argument there.
     */
    public abstract void setObserver(@Nullable ValidationObserver observer);

    @Nullable
    public ValidationObserver getObserver() {
        return mObserver;
    }

    @NonNull
    public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters; the default component is
        // passed on to the four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivitySignupBinding>inflateInternal(inflater, R.layout.activity_signup, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The root returned here has no parent, so the caller must add it to a container or set it
        // as content.
        return ViewDataBinding.<ActivitySignupBinding>inflateInternal(inflater, R.layout.activity_signup, null, false, component);
    }

    /**
     * Binds an already inflated view using the default component.
     */
    public static ActivitySignupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySignupBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind resolves the binding for the layout id, and the cast narrows it to
        // this type.
        return (ActivitySignupBinding) bind(component, view, R.layout.activity_signup);
    }
}
