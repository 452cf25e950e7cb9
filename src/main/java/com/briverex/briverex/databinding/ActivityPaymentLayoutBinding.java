/*
 * Gives typed access to the payment screen's views and holds the PaymentsViewModel they display.
 * The static inflate and bind methods build an instance from R.layout.activity_payment_layout
 * through ViewDataBinding, which creates the concrete subclass. The constructor only stores the
 * views it is handed. Callers attach a view model through setPaymentVm, and the subclass decides
 * from that call when the views refresh. getPaymentVm reads the stored model back, and the
 * subclass supplies the change tracking.
 */
package com.briverex.briverex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.checkout.android_sdk.PaymentForm;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.briverex.briverex.R;
import com.briverex.briverex.ui.activities.payments.PaymentsViewModel;

/**
 * Each public final field exposes one view of the layout under its id name and is set once in the
 * constructor, so a field never points at a different view during the binding's life.
 */
@SuppressWarnings("unused")
public abstract class ActivityPaymentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button btnPayAmount;

  @NonNull
  public final View creditLine;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final ImageView imgClosePayment;

  @NonNull
  public final ImageView imgCredit;

  /**
   * The included credit layout is held as its own binding rather than as a plain view, so its root
   * view is reached through getRoot().
   */
  @NonNull
  public final JcCreditLayoutBinding jcCredit;

  @NonNull
  public final View jcLine;

  /**
   * Card entry form from the com.checkout.android_sdk package; it is held like any other view, and
   * nothing in this class configures it.
   */
  @NonNull
  public final PaymentForm paymentCheckoutCardForm;

  @NonNull
  public final FrameLayout paymentLayout;

  @NonNull
  public final View paymentLine;

  @NonNull
  public final View paymentLinePay;

  @NonNull
  public final ProgressBar paymentLoader;

  @NonNull
  public final ScrollView paymentScroll;

  @NonNull
  public final RecyclerView paymentsRcv;

  @NonNull
  public final RecyclerView savedCardsRcv;

  @NonNull
  public final View shimmerAddCredit;

  @NonNull
  public final View shimmerOtherPayment;

  @NonNull
  public final ShimmerFrameLayout shimmerTotalAmountValue;

  @NonNull
  public final TextView shimmerTxtTotalAmountValue;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView txtAddCard;

  @NonNull
  public final TextView txtConcurncy;

  @NonNull
  public final TextView txtOtherPayment;

  @NonNull
  public final TextView txtPaymentTitle;

  @NonNull
  public final TextView txtSavedCards;

  @NonNull
  public final TextView txtTotalAmountTitle;

  @NonNull
  public final TextView txtTotalAmountValue;

  @NonNull
  public final ConstraintLayout userCards;

  @Bindable
  protected PaymentsViewModel mPaymentVm;

  /**
   * Receives views already resolved from the inflated hierarchy; _localFieldCount tells the base
   * class how many observable slots to keep change listeners for.
   */
  protected ActivityPaymentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnPayAmount, View creditLine, ImageView imgArrow, ImageView imgClosePayment,
      ImageView imgCredit, JcCreditLayoutBinding jcCredit, View jcLine,
      PaymentForm paymentCheckoutCardForm, FrameLayout paymentLayout, View paymentLine,
      View paymentLinePay, ProgressBar paymentLoader, ScrollView paymentScroll,
      RecyclerView paymentsRcv, RecyclerView savedCardsRcv, View shimmerAddCredit,
      View shimmerOtherPayment, ShimmerFrameLayout shimmerTotalAmountValue,
      TextView shimmerTxtTotalAmountValue, TextView textView5, TextView txtAddCard,
      TextView txtConcurncy, TextView txtOtherPayment, TextView txtPaymentTitle,
      TextView txtSavedCards, TextView txtTotalAmountTitle, TextView txtTotalAmountValue,
      ConstraintLayout userCards) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPayAmount = btnPayAmount;
    this.creditLine = creditLine;
    this.imgArrow = imgArrow;
    this.imgClosePayment = imgClosePayment;
    this.imgCredit = imgCredit;
    this.jcCredit = jcCredit;
    this.jcLine = jcLine;
    this.paymentCheckoutCardForm = paymentCheckoutCardForm;
    this.paymentLayout = paymentLayout;
    this.paymentLine = paymentLine;
    this.paymentLinePay = paymentLinePay;
    this.paymentLoader = paymentLoader;
    this.paymentScroll = paymentScroll;
    this.paymentsRcv = paymentsRcv;
    this.savedCardsRcv = savedCardsRcv;
    this.shimmerAddCredit = shimmerAddCredit;
    this.shimmerOtherPayment = shimmerOtherPayment;
    this.shimmerTotalAmountValue = shimmerTotalAmountValue;
    this.shimmerTxtTotalAmountValue = shimmerTxtTotalAmountValue;
    this.textView5 = textView5;
    this.txtAddCard = txtAddCard;
    this.txtConcurncy = txtConcurncy;
    this.txtOtherPayment = txtOtherPayment;
    this.txtPaymentTitle = txtPaymentTitle;
    this.txtSavedCards = txtSavedCards;
    this.txtTotalAmountTitle = txtTotalAmountTitle;
    this.txtTotalAmountValue = txtTotalAmountValue;
    this.userCards = userCards;
  }

  /**
   * Implemented by the concrete binding, which stores the model and schedules a rebind; null is
   * accepted.
   */
  public abstract void setPaymentVm(@Nullable PaymentsViewModel paymentVm);

  /**
   * Returns the model last stored in mPaymentVm, or null before any has been set.
   */
  @Nullable
  public PaymentsViewModel getPaymentVm() {
    return mPaymentVm;
  }

  /**
   * Uses the default DataBindingComponent; with attachToRoot true the inflated view is added to
   * root at once, otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ActivityPaymentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Both inflate paths that take a component end in inflateInternal with
   * R.layout.activity_payment_layout, which picks the concrete binding class for that layout.
   */
  @NonNull
  @Deprecated
  public static ActivityPaymentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPaymentLayoutBinding>inflateInternal(inflater, R.layout.activity_payment_layout, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller attaches the returned root view itself.
   */
  @NonNull
  public static ActivityPaymentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPaymentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPaymentLayoutBinding>inflateInternal(inflater, R.layout.activity_payment_layout, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static ActivityPaymentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast relies on view having come from R.layout.activity_payment_layout, because the base
   * bind resolves the binding class from that layout id.
   */
  @Deprecated
  public static ActivityPaymentLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPaymentLayoutBinding)bind(component, view, R.layout.activity_payment_layout);
  }
}
