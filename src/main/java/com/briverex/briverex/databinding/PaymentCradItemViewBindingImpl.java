/*
 * Binds one payment method to a row. It loads the card icon from the method's "en" icon entry,
 * sets the name text from the method's name map through arEnText, and picks a checked or unchecked
 * drawable from isSelected. setMethod, or setVariable with id 3, sets dirty bit 0x1 and requests a
 * rebind; invalidateAll sets 0x2. executeBindings reads and clears the flags under the lock and,
 * when either bit is set, writes all three views.
 */
package com.briverex.briverex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briverex.briverex.R;

public class PaymentCradItemViewBindingImpl extends PaymentCradItemViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, every view is found by its binding tag. The constructor clears each of those
     * tags after capture.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PaymentCradItemViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PaymentCradItemViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are 1 for the card image, 3 for the select button and 2 for the name text.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.imgCard.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.paymentSelectBtn.setTag(null);
        this.txtPaymentName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits, including the all-ones start value, with the
                // invalidate bit. That bit lies within the 0x3 mask.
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
        // Only variable id 3 is accepted; any other id returns false.
        if (3 == variableId) {
            setMethod((com.briverex.briverex.data.network.models.order.payments.PaymentMethod) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMethod(@Nullable com.briverex.briverex.data.network.models.order.payments.PaymentMethod Method) {
        this.mMethod = Method;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 3 are notified before the rebind is queued.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared together, so a concurrent setMethod leaves its bit
            // set for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean methodIsSelected = false;
        android.graphics.drawable.Drawable paymentSelectBtnAndroidDrawableIcCheckedPaymentPaymentSelectBtnAndroidDrawableIcUncheckedOption = null;
        com.briverex.briverex.data.network.models.order.payments.PaymentMethod method = mMethod;
        java.lang.String methodIconEn = null;
        java.util.HashMap<java.lang.String,java.lang.String> methodIcon = null;
        java.util.HashMap<java.lang.String,java.lang.String> methodName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null method leaves isSelected false and both maps null. The row then gets the
                // unchecked drawable, a null image URL and a null name map.
                if (method != null) {
                    // read method.isSelected
                    methodIsSelected = method.isSelected();
                    // read method.icon
                    methodIcon = method.getIcon();
                    // read method.name
                    methodName = method.getName();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(methodIsSelected) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read method.isSelected ? @drawable/ic_checked_payment : @drawable/ic_unchecked_option
                paymentSelectBtnAndroidDrawableIcCheckedPaymentPaymentSelectBtnAndroidDrawableIcUncheckedOption = methodIsSelected ? androidx.appcompat.content.res.AppCompatResources.getDrawable(paymentSelectBtn.getContext(), R.drawable.ic_checked_payment) : androidx.appcompat.content.res.AppCompatResources.getDrawable(paymentSelectBtn.getContext(), R.drawable.ic_unchecked_option);


                // Only the "en" entry of the icon map is read. For example, a map holding {"en":
                // url, "ar": other} yields url, and a map without "en" yields null.
                if (methodIcon != null) {
                    // read method.icon.get("en")
                    methodIconEn = methodIcon.get("en");
                }
        }
        // Image loading and name text both go through the app's DataBindingHelper. The selection
        // drawable uses the library ImageView adapter.
        if ((dirtyFlags & 0x3L) != 0) {

            com.briverex.briverex.applications.helpers.DataBindingHelper.loadImage(this.imgCard, methodIconEn);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.paymentSelectBtn, paymentSelectBtnAndroidDrawableIcCheckedPaymentPaymentSelectBtnAndroidDrawableIcUncheckedOption);
            com.briverex.briverex.applications.helpers.DataBindingHelper.arEnText(this.txtPaymentName, methodName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
