package com.briverex.briverex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briverex.briverex.R;

/**
 * Binding for R.layout.jc_credit_layout. It holds the credit image, the credit text and the
 * try-it-now text, and has no bindable variables.
 */
public abstract class JcCreditLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgJcCredit;

  @NonNull
  public final TextView textJcCredit;

  @NonNull
  public final TextView txtTryItNow;

  protected JcCreditLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgJcCredit, TextView textJcCredit, TextView txtTryItNow) {
    // _localFieldCount is the number of observable fields watched; the implementation passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgJcCredit = imgJcCredit;
    this.textJcCredit = textJcCredit;
    this.txtTryItNow = txtTryItNow;
  }

  @NonNull
  public static JcCreditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default DataBindingComponent, which may be null. With null, the plain binding
    // adapters apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if this
   * Binding is used in another modules that doesn't depend on data-binding library
   * because DataBindingComponent is defined in data-binding library.
   *
   * Use the other variants of inflate methods in this class.
   */
  @Deprecated
  @NonNull
  public static JcCreditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root. When false, root only supplies
    // layout params.
    return ViewDataBinding.<JcCreditLayoutBinding>inflateInternal(inflater, R.layout.jc_credit_layout, root, attachToRoot, component);
  }

  @NonNull
  public static JcCreditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if this
   * Binding is used in another modules that doesn't depend on data-binding library
   * because DataBindingComponent is defined in data-binding library.
   *
   * Use the other variants of inflate methods in this class.
   */
  @Deprecated
  @NonNull
  public static JcCreditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so layout params on the root element are not resolved against a
    // container.
    return ViewDataBinding.<JcCreditLayoutBinding>inflateInternal(inflater, R.layout.jc_credit_layout, null, false, component);
  }

  public static JcCreditLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if this
   * Binding is used in another modules that doesn't depend on data-binding library
   * because DataBindingComponent is defined in data-binding library.
   *
   * Use the other variants of bind methods in this class.
   */
  @Deprecated
  public static JcCreditLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a jc_credit_layout, since the result is cast to this type.
    return (JcCreditLayoutBinding)bind(component, view, R.layout.jc_credit_layout);
  }
}
