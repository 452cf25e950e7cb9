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
import com.briverex.briverex.data.network.models.order.payments.UserCards;

/**
 * Binding for R.layout.user_crad_item_view. It shows one saved UserCards entry with a selection
 * indicator.
 */
public abstract class UserCradItemViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgCard;

  @NonNull
  public final ImageView paymentSelectBtn;

  @NonNull
  public final TextView txtPaymentName;

  /**
   * Holds the card last passed to setUserCard, and may be null.
   */
  @Bindable
  protected UserCards mUserCard;

  protected UserCradItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgCard, ImageView paymentSelectBtn, TextView txtPaymentName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCard = imgCard;
    this.paymentSelectBtn = paymentSelectBtn;
    this.txtPaymentName = txtPaymentName;
  }

  /**
   * Implementations store the card, mark it dirty and schedule a rebind. The views update on the
   * next pass.
   */
  public abstract void setUserCard(@Nullable UserCards userCard);

  @Nullable
  public UserCards getUserCard() {
    return mUserCard;
  }

  @NonNull
  public static UserCradItemViewBinding inflate(@NonNull LayoutInflater inflater,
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
  public static UserCradItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root. When false, root only supplies
    // layout params.
    return ViewDataBinding.<UserCradItemViewBinding>inflateInternal(inflater, R.layout.user_crad_item_view, root, attachToRoot, component);
  }

  @NonNull
  public static UserCradItemViewBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static UserCradItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so layout params on the root element are not resolved against a
    // container.
    return ViewDataBinding.<UserCradItemViewBinding>inflateInternal(inflater, R.layout.user_crad_item_view, null, false, component);
  }

  public static UserCradItemViewBinding bind(@NonNull View view) {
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
  public static UserCradItemViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a user_crad_item_view, since the result is cast to this type.
    return (UserCradItemViewBinding)bind(component, view, R.layout.user_crad_item_view);
  }
}
