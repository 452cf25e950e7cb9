/*
 * Keeps the payment screen's views in step with a PaymentsViewModel. Each observable the model
 * exposes is registered under a local field id, and its change sets one bit of mDirtyFlags;
 * replacing the model sets 0x80 and invalidateAll sets 0x100. requestRebind later runs
 * executeBindings, which takes and clears the flags under the lock and re-reads only the values
 * whose bits are set. It then pushes them to the pay button, total, currency label, saved cards
 * list and other-payment text, and finally runs the included credit binding.
 */
package com.briverex.briverex.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.briverex.BR;
import com.briverex.briverex.R;

/**
 * Local field ids are 0 userOrdersTotal, 1 payBtnFormat, 2 hideJcPay, 3 currentCurrency, 4
 * jcCredit, 5 hideCards and 6 isPayEnable, and each maps to dirty bit 1 shifted left by its id,
 * e.g. id 5 gives 0x20.
 */
@SuppressWarnings("unused")
public class ActivityPaymentLayoutBindingImpl extends ActivityPaymentLayoutBinding {

  /**
   * Describes included layouts for a 29-slot bindings array: the view in slot 1 contains the
   * jc_credit_layout include, whose binding is stored in slot 11.
   */
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps each listed view id to the slot of the bindings array where mapBindings stores that view,
   * covering slots 9, 10 and 12 to 28.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(29);
    sIncludes.setIncludes(1, 
            new String[] {"jc_credit_layout"},
            new int[] {11},
            new int[] {R.layout.jc_credit_layout});
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(2131363376, 9);
    sViewsWithIds.put(2131363387, 10);
    sViewsWithIds.put(R.id.imgClosePayment, 12);
    sViewsWithIds.put(R.id.txtPaymentTitle, 13);
    sViewsWithIds.put(R.id.paymentLine, 14);
    sViewsWithIds.put(R.id.paymentScroll, 15);
    sViewsWithIds.put(R.id.txtTotalAmountTitle, 16);
    sViewsWithIds.put(R.id.shimmerTotalAmountValue, 17);
    sViewsWithIds.put(R.id.shimmerTxtTotalAmountValue, 18);
    sViewsWithIds.put(R.id.jcLine, 19);
    sViewsWithIds.put(R.id.txtSavedCards, 20);
    sViewsWithIds.put(R.id.imgCredit, 21);
    sViewsWithIds.put(R.id.txtAddCard, 22);
    sViewsWithIds.put(R.id.imgArrow, 23);
    sViewsWithIds.put(R.id.creditLine, 24);
    sViewsWithIds.put(2131363185, 25);
    sViewsWithIds.put(R.id.paymentLinePay, 26);
    sViewsWithIds.put(2131363181, 27);
    sViewsWithIds.put(2131363171, 28);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

  /**
   * mapBindings walks root once and returns a 29-element array of views and included bindings,
   * indexed as sIncludes and sViewsWithIds describe.
   */
  public ActivityPaymentLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
  }
  /**
   * Unpacks that array into the superclass fields by slot; 7 is the number of observable local
   * fields tracked, matching ids 0 to 6 in onFieldChange.
   */
  private ActivityPaymentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 7
        , (android.widget.Button) bindings[8]
        , (android.view.View) bindings[24]
        , (android.widget.ImageView) bindings[23]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.ImageView) bindings[21]
        , (com.briverex.briverex.databinding.JcCreditLayoutBinding) bindings[11]
        , (android.view.View) bindings[19]
        , (com.checkout.android_sdk.PaymentForm) bindings[27]
        , (android.widget.FrameLayout) bindings[0]
        , (android.view.View) bindings[14]
        , (android.view.View) bindings[26]
        , (android.widget.ProgressBar) bindings[28]
        , (android.widget.ScrollView) bindings[15]
        , (androidx.recyclerview.widget.RecyclerView) bindings[25]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (android.view.View) bindings[9]
        , (android.view.View) bindings[10]
        , (com.facebook.shimmer.ShimmerFrameLayout) bindings[17]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        );
    // Slots 0 to 8 have no entry in sViewsWithIds, so mapBindings found those views by their tags;
    // those tags are cleared here once lookup is done.
    this.btnPayAmount.setTag(null);
    // Registers the included binding as a child of this one so that its changes and pending work
    // are linked to this binding.
    setContainedBinding(this.jcCredit);
    this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.paymentLayout.setTag(null);
    this.savedCardsRcv.setTag(null);
    this.textView5.setTag(null);
    this.txtConcurncy.setTag(null);
    this.txtOtherPayment.setTag(null);
    this.txtTotalAmountValue.setTag(null);
    this.userCards.setTag(null);
    // Links root back to this binding, so a later lookup on the same view returns this instance
    // instead of building a new one.
    setRootTag(root);
    // Sets the full-refresh bit and schedules the first executeBindings pass, and does the same
    // for the included binding.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x100 alone forces a full refresh because every mask tested in executeBindings
        // contains it, e.g. 0x181 for the total and 0x1c0 for the enabled state.
        mDirtyFlags = 0x100L;
    }
    // The included binding keeps its own flags, so it has to be invalidated separately.
    jcCredit.invalidateAll();
    requestRebind();
  }

  /**
   * Pending work exists when this binding has any dirty bit set or the included binding reports
   * pending work of its own.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (jcCredit.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  /**
   * Only variable id 6, the id setPaymentVm announces, is accepted; any other id returns false,
   * which tells the caller the variable does not belong to this layout. An object for id 6 that is
   * not a PaymentsViewModel fails the cast.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (6 == variableId) {
      setPaymentVm((com.briverex.briverex.ui.activities.payments.PaymentsViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPaymentVm(@Nullable com.briverex.briverex.ui.activities.payments.PaymentsViewModel PaymentVm) {
    // The model is stored before the flag is set, so the rebind requested below reads the new
    // instance from mPaymentVm.
    this.mPaymentVm = PaymentVm;
    synchronized(this) {
      // Bit 0x80 appears in every section mask, so replacing the model re-reads all six
      // observables and moves each listener to the new instance's fields through
      // updateRegistration.
      mDirtyFlags |= 0x80L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  /**
   * Passes the lifecycle owner on, so the included binding follows the same lifecycle as this one.
   */
  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    this.jcCredit.setLifecycleOwner(lifecycleOwner);
  }

  /**
   * Called when a registered observable reports a change; localFieldId is the slot given to
   * updateRegistration, and returning true means a rebind is needed.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangePaymentVmUserOrdersTotal((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onChangePaymentVmPayBtnFormat((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 2 :
        return onChangePaymentVmHideJcPay((androidx.databinding.ObservableBoolean) object, fieldId);
      case 3 :
        return onChangePaymentVmCurrentCurrency((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 4 :
        return onChangeJcCredit((com.briverex.briverex.databinding.JcCreditLayoutBinding) object, fieldId);
      case 5 :
        return onChangePaymentVmHideCards((androidx.databinding.ObservableBoolean) object, fieldId);
      case 6 :
        return onChangePaymentVmIsPayEnable((androidx.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangePaymentVmUserOrdersTotal(androidx.databinding.ObservableField<java.lang.String> PaymentVmUserOrdersTotal, int fieldId) {
    // Only whole-object notifications with fieldId BR._all mark the value dirty, and
    // ObservableField.set reports changes that way; any other field id is ignored and returns
    // false.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePaymentVmPayBtnFormat(androidx.databinding.ObservableField<java.lang.String> PaymentVmPayBtnFormat, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePaymentVmHideJcPay(androidx.databinding.ObservableBoolean PaymentVmHideJcPay, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePaymentVmCurrentCurrency(androidx.databinding.ObservableField<java.lang.String> PaymentVmCurrentCurrency, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeJcCredit(com.briverex.briverex.databinding.JcCreditLayoutBinding JcCredit, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePaymentVmHideCards(androidx.databinding.ObservableBoolean PaymentVmHideCards, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePaymentVmIsPayEnable(androidx.databinding.ObservableBoolean PaymentVmIsPayEnable, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  /**
   * Copies and clears the flags under the lock before reading anything, so a change arriving
   * during the pass sets fresh bits and requests another rebind instead of being lost. Each
   * section runs only when its mask matches: a change to userOrdersTotal alone gives flags 0x1,
   * which matches 0x1ef and 0x181 and no other mask, so only txtTotalAmountValue is rewritten.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String paymentVmPayBtnFormatBtnPayAmountResourcesGetStringPayAmount = null;
    androidx.databinding.ObservableBoolean paymentVmHideJcPay = null;
    java.lang.String paymentVmUserOrdersTotalGet = null;
    java.lang.String paymentVmPayBtnFormatGet = null;
    androidx.databinding.ObservableField<java.lang.String> paymentVmCurrentCurrency = null;
    androidx.databinding.ObservableBoolean paymentVmHideCards = null;
    boolean paymentVmIsPayEnableGet = false;
    // Read once into a local, so the whole pass works with one model even if setPaymentVm runs
    // meanwhile.
    com.briverex.briverex.ui.activities.payments.PaymentsViewModel paymentVm = mPaymentVm;
    java.lang.String paymentVmCurrentCurrencyGet = null;
    androidx.databinding.ObservableField<java.lang.String> paymentVmPayBtnFormat = null;
    int paymentVmHideJcPayViewGONEViewVISIBLE = 0;
    java.lang.String paymentVmHideCardsTxtOtherPaymentAndroidStringTxtOtherPaymentOptionsPayWithMessageMPaymentVmHideCardsTxtOtherPaymentAndroidStringTxtOtherPaymentOptionsPayWithMessageTxtOtherPaymentAndroidStringTxtOtherPaymentOptions = null;
    androidx.databinding.ObservableField<java.lang.String> paymentVmUserOrdersTotal = null;
    int paymentVmHideCardsSavedCardsRcvViewGONEViewVISIBLE = 0;
    boolean booleanPaymentVmHideJcPayGet = false;
    boolean booleanPaymentVmHideCardsGet = false;
    androidx.databinding.ObservableBoolean paymentVmIsPayEnable = null;

    // 0x1ef is the union of the six section masks below and leaves out 0x10, so a change reported
    // by the included binding alone reads nothing here.
    if ((dirtyFlags & 0x1efL) != 0) {


        if ((dirtyFlags & 0x181L) != 0) {

                if (paymentVm != null) {
                    // read paymentVm.userOrdersTotal
                    paymentVmUserOrdersTotal = paymentVm.getUserOrdersTotal();
                }
                // updateRegistration runs even when the model is null; null drops the listener on
                // the previous observable, and a non-null field is listened to under local id 0.
                updateRegistration(0, paymentVmUserOrdersTotal);


                // With no model or no field the total stays null, and null is what
                // txtTotalAmountValue then receives.
                if (paymentVmUserOrdersTotal != null) {
                    // read paymentVm.userOrdersTotal.get()
                    paymentVmUserOrdersTotalGet = paymentVmUserOrdersTotal.get();
                }
        }
        // The button text is rebuilt from the pay_amount string resource and the current
        // payBtnFormat value whenever either that field or the model changes.
        if ((dirtyFlags & 0x182L) != 0) {

                if (paymentVm != null) {
                    // read paymentVm.payBtnFormat
                    paymentVmPayBtnFormat = paymentVm.getPayBtnFormat();
                }
                updateRegistration(1, paymentVmPayBtnFormat);


                if (paymentVmPayBtnFormat != null) {
                    // read paymentVm.payBtnFormat.get()
                    paymentVmPayBtnFormatGet = paymentVmPayBtnFormat.get();
                }


                // read String.format(btnPayAmount.getResources().getString(R.string.pay_amount), paymentVm.payBtnFormat.get())
                paymentVmPayBtnFormatBtnPayAmountResourcesGetStringPayAmount = java.lang.String.format(btnPayAmount.getResources().getString(R.string.pay_amount), paymentVmPayBtnFormatGet);
        }
        // hideJcPay true gives View.GONE for both the included credit layout and textView5; false,
        // or a null model or field, gives View.VISIBLE.
        if ((dirtyFlags & 0x184L) != 0) {

                if (paymentVm != null) {
                    // read paymentVm.hideJcPay
                    paymentVmHideJcPay = paymentVm.getHideJcPay();
                }
                updateRegistration(2, paymentVmHideJcPay);


                if (paymentVmHideJcPay != null) {
                    // read paymentVm.hideJcPay.get()
                    booleanPaymentVmHideJcPayGet = paymentVmHideJcPay.get();
                }
            if((dirtyFlags & 0x184L) != 0) {
                if(booleanPaymentVmHideJcPayGet) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }


                // read (paymentVm.hideJcPay.get()) ? View.GONE : View.VISIBLE
                paymentVmHideJcPayViewGONEViewVISIBLE = ((booleanPaymentVmHideJcPayGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x188L) != 0) {

                if (paymentVm != null) {
                    // read paymentVm.currentCurrency
                    paymentVmCurrentCurrency = paymentVm.getCurrentCurrency();
                }
                updateRegistration(3, paymentVmCurrentCurrency);


                if (paymentVmCurrentCurrency != null) {
                    // read paymentVm.currentCurrency.get()
                    paymentVmCurrentCurrencyGet = paymentVmCurrentCurrency.get();
                }
        }
        // hideCards drives two outputs: true hides savedCardsRcv and switches txtOtherPayment to
        // pay_with_message, while false or a missing value shows the list with
        // txt_other_payment_options.
        if ((dirtyFlags & 0x1a0L) != 0) {

                if (paymentVm != null) {
                    // read paymentVm.hideCards
                    paymentVmHideCards = paymentVm.getHideCards();
                }
                updateRegistration(5, paymentVmHideCards);


                if (paymentVmHideCards != null) {
                    // read paymentVm.hideCards.get()
                    booleanPaymentVmHideCardsGet = paymentVmHideCards.get();
                }
            if((dirtyFlags & 0x1a0L) != 0) {
                if(booleanPaymentVmHideCardsGet) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                }
            }


                // read (paymentVm.hideCards.get()) ? View.GONE : View.VISIBLE
                paymentVmHideCardsSavedCardsRcvViewGONEViewVISIBLE = ((booleanPaymentVmHideCardsGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

                // read (paymentVm.hideCards.get()) ? (@string/pay_with_message) : (@string/txt_other_payment_options)
                paymentVmHideCardsTxtOtherPaymentAndroidStringTxtOtherPaymentOptionsPayWithMessageMPaymentVmHideCardsTxtOtherPaymentAndroidStringTxtOtherPaymentOptionsPayWithMessageTxtOtherPaymentAndroidStringTxtOtherPaymentOptions = ((booleanPaymentVmHideCardsGet) ? (txtOtherPayment.getResources().getString(R.string.pay_with_message)) : (txtOtherPayment.getResources().getString(R.string.txt_other_payment_options)));
        }
        // isPayEnable falls back to false when the model or field is null, so the pay button is
        // disabled until the model reports true.
        if ((dirtyFlags & 0x1c0L) != 0) {

                if (paymentVm != null) {
                    // read paymentVm.isPayEnable
                    paymentVmIsPayEnable = paymentVm.isPayEnable();
                }
                updateRegistration(6, paymentVmIsPayEnable);


                if (paymentVmIsPayEnable != null) {
                    // read paymentVm.isPayEnable.get()
                    paymentVmIsPayEnableGet = paymentVmIsPayEnable.get();
                }
        }
    }
    // All view writes come after all reads, and each has its own mask, so a partial update touches
    // only the views whose values changed.
    if ((dirtyFlags & 0x1c0L) != 0) {

        this.btnPayAmount.setEnabled(paymentVmIsPayEnableGet);
    }
    if ((dirtyFlags & 0x182L) != 0) {

        // TextViewBindingAdapter.setText skips the write when the new text equals the current one.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnPayAmount, paymentVmPayBtnFormatBtnPayAmountResourcesGetStringPayAmount);
    }
    if ((dirtyFlags & 0x184L) != 0) {

        // The included layout is shown or hidden through its root view.
        this.jcCredit.getRoot().setVisibility(paymentVmHideJcPayViewGONEViewVISIBLE);
        this.textView5.setVisibility(paymentVmHideJcPayViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x1a0L) != 0) {

        this.savedCardsRcv.setVisibility(paymentVmHideCardsSavedCardsRcvViewGONEViewVISIBLE);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtOtherPayment, paymentVmHideCardsTxtOtherPaymentAndroidStringTxtOtherPaymentOptionsPayWithMessageMPaymentVmHideCardsTxtOtherPaymentAndroidStringTxtOtherPaymentOptionsPayWithMessageTxtOtherPaymentAndroidStringTxtOtherPaymentOptions);
    }
    if ((dirtyFlags & 0x188L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtConcurncy, paymentVmCurrentCurrencyGet);
    }
    if ((dirtyFlags & 0x181L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTotalAmountValue, paymentVmUserOrdersTotalGet);
    }
    // Runs the included binding's own pending work last, after this layout's views have been set.
    executeBindingsOn(jcCredit);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
