package com.briverex.briverex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briverex.briverex.R;
import com.briverex.briverex.data.network.models.order.Coupon;

/**
 * Binding for R.layout.coupon_item_layout. It exposes the check indicator, code and message views,
 * plus one bindable Coupon variable.
 */
public abstract class CouponItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView checkIndicator;

  @NonNull
  public final TextView code;

  @NonNull
  public final TextView message;

  /**
   * Holds the coupon last passed to setCoupon, and may be null. With null, the code text is
   * cleared and the unchecked icon is shown.
   */
  @Bindable
  protected Coupon mCoupon;

  protected CouponItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView checkIndicator, TextView code, TextView message) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkIndicator = checkIndicator;
    this.code = code;
    this.message = message;
  }

  /**
   * Implementations store the coupon, mark it dirty and schedule a rebind. The views change on the
   * next binding pass, not inside this call.
   */
  public abstract void setCoupon(@Nullable Coupon coupon);

  @Nullable
  public Coupon getCoupon() {
    return mCoupon;
  }

  @NonNull
  public static CouponItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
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
  public static CouponItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root. When false, root only supplies
    // layout params.
    return ViewDataBinding.<CouponItemLayoutBinding>inflateInternal(inflater, R.layout.coupon_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CouponItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static CouponItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so layout params on the root element are not resolved against a
    // container.
    return ViewDataBinding.<CouponItemLayoutBinding>inflateInternal(inflater, R.layout.coupon_item_layout, null, false, component);
  }

  public static CouponItemLayoutBinding bind(@NonNull View view) {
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
  public static CouponItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a coupon_item_layout, since the result is cast to this type.
    return (CouponItemLayoutBinding)bind(component, view, R.layout.coupon_item_layout);
  }
}
