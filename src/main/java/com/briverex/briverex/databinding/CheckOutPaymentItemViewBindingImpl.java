/*
 * Fills one checkout payment row from a CheckOutPaymentItem: the title goes to txtSubtotal, the
 * value to txtAmount, isTotal picks the text style for both, isGreen picks txtAmount's color
 * string, and boundView2 is shown only for a total that has VAT. setCheckout stores the item and
 * raises a dirty bit, and executeBindings reads the item once per pass and writes every view
 * together. No observable is registered, so a change inside an item already shown reaches the
 * views only after setCheckout or invalidateAll runs again.
 */
package com.briverex.briverex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.briverex.R;

/**
 * Dirty bits: 0x1 new item, 0x2 full refresh; 0x4 to 0x80 are raised only inside executeBindings
 * to record which side of isGreen and isTotal was taken.
 */
public class CheckOutPaymentItemViewBindingImpl extends CheckOutPaymentItemViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Root ConstraintLayout from slot 0; held so its tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundView0;
    /**
     * Slot 2 view, absent from the base class; its visibility follows the VAT rule.
     */
    @NonNull
    private final android.widget.TextView boundView2;
    // runtime flag for identifying dirty expressions
    private long mDirtyFlags = -1L;

    public CheckOutPaymentItemViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, 0 to 3, all found from layout tags, since sViewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CheckOutPaymentItemViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable slots, which is why onFieldChange below never asks for a
        // rebind.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.boundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView2 = (android.widget.TextView) bindings[2];
        this.boundView2.setTag(null);
        this.txtAmount.setTag(null);
        this.txtSubtotal.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls inside the 0x3 mask, so a full refresh redoes every write.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the checkout variable; other ids return false.
        if (1 == variableId) {
            setCheckout((com.briverex.briverex.data.models.CheckOutPaymentItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is accepted: the next pass then writes null text to both views, the CaptionBlack style,
     * the "#1b2431" color string and GONE for boundView2.
     */
    @Override
    public void setCheckout(@Nullable com.briverex.briverex.data.models.CheckOutPaymentItem Checkout) {
        this.mCheckout = Checkout;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is ever registered, so no field change can need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.briverex.briverex.data.models.CheckOutPaymentItem checkout = mCheckout;
        java.lang.String checkoutTitle = null;
        java.lang.String checkoutValue = null;
        boolean checkoutIsTotal = false;
        boolean checkoutIsGreen = false;
        boolean checkoutHasVat = false;
        int checkoutIsTotalStyleSubtitleBlackStyleCaptionBlack = 0;
        int checkoutHasVatViewVISIBLEViewGONE = 0;
        java.lang.String checkoutIsGreenProgrammaticallyGetColorMyColorageenCheckoutProgra = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves every flag false and both strings null.
                if (checkout != null) {
                    // read checkout.isTotal
                    checkoutIsTotal = checkout.isTotal();
                    // read checkout.isGreen
                    checkoutIsGreen = checkout.isGreen();
                    // read checkout.title
                    checkoutTitle = checkout.getTitle();
                    // read checkout.value
                    checkoutValue = checkout.getValue();
                }
            if((dirtyFlags & 0x3L) != 0) {
                // 0x20 records that isTotal held, and only then is hasVat read at the 0x20 check
                // below.
                if(checkoutIsTotal) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(checkoutIsGreen) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


            // read checkout.isTotal ? @style/SubtitleBlack : @style/CaptionBlack
            checkoutIsTotalStyleSubtitleBlackStyleCaptionBlack = checkoutIsTotal ? R.style.SubtitleBlack : R.style.CaptionBlack;
            // read checkout.isGreen ? "#4cd964" : "#1b2431"
            checkoutIsGreenProgrammaticallyGetColorMyColorageenCheckoutProgra = checkoutIsGreen ? "#4cd964" : "#1b2431";
        }
        // Example: isTotal true and hasVat false raise 0x20, hasVat reads false and boundView2
        // becomes GONE; with isTotal false hasVat is never read and the view is GONE anyway.
        if ((dirtyFlags & 0x20L) != 0) {

                if (checkout != null) {
                    // read checkout.hasVat
                    checkoutHasVat = checkout.getHasVat();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // checkout.isTotal ? (checkout.hasVat ? View.VISIBLE : View.GONE) : View.GONE

                checkoutHasVatViewVISIBLEViewGONE = ((checkoutIsTotal) ? (((checkoutHasVat) ? (android.view.View.VISIBLE) : (android.view.View.GONE))) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.boundView2.setVisibility(checkoutHasVatViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtAmount, checkoutValue);
            // Both text views share the style chosen by isTotal, but only txtAmount gets the
            // color, which myColor receives as a string rather than a color int.
            com.briverex.briverex.applications.helpers.DataBindingHelper.myStyle(this.txtAmount, checkoutIsTotalStyleSubtitleBlackStyleCaptionBlack);
            com.briverex.briverex.applications.helpers.DataBindingHelper.myColor(this.txtAmount, checkoutIsGreenProgrammaticallyGetColorMyColorageenCheckoutProgra);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSubtotal, checkoutTitle);
            com.briverex.briverex.applications.helpers.DataBindingHelper.myStyle(this.txtSubtotal, checkoutIsTotalStyleSubtitleBlackStyleCaptionBlack);
        }
    }
}
