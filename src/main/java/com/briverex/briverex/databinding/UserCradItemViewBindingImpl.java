/*
 * Binds a saved user card to a row. A checked or unchecked drawable follows the card's isSelected
 * flag, and the whole card object goes to DataBindingHelper.userCards, which fills the name text.
 * setUserCard, or setVariable with id 8, sets dirty bit 0x1 and requests a rebind; invalidateAll
 * sets 0x2. executeBindings reads and clears the flags under the lock and updates both bound
 * views. The card image is held as a field but receives no value here.
 */
package com.briverex.briverex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briverex.briverex.R;

public class UserCradItemViewBindingImpl extends UserCradItemViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The card image is found by id in slot 3. Since no value is bound to it, its tag is not
        // cleared in the constructor.
        sViewsWithIds.put(R.id.imgCard, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public UserCradItemViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private UserCradItemViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are 3 for the card image, 2 for the select button and 1 for the name text.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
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
                // Assigns the invalidate bit, replacing the all-ones start value. It falls within
                // the 0x3 mask that executeBindings tests.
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
        // Only variable id 8 is accepted, and other ids return false. A value that is not a
        // UserCards makes the cast throw.
        if (8 == variableId) {
            setUserCard((com.briverex.briverex.data.network.models.order.payments.UserCards) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserCard(@Nullable com.briverex.briverex.data.network.models.order.payments.UserCards UserCard) {
        this.mUserCard = UserCard;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 8 are notified before the rebind is requested.
        notifyPropertyChanged(8);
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
            dirtyFlags = mDirtyFlags;
            // Reading and clearing under one lock keeps a concurrent setUserCard's bit for the
            // next pass.
            mDirtyFlags = 0;
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxUserCardIsSelected = false;
        android.graphics.drawable.Drawable paymentSelectBtnAndroidDrawableIcCheckedPaymentPaymentSelectBtnAndroidDrawableIcUncheckedOption = null;
        com.briverex.briverex.data.network.models.order.payments.UserCards userCard = mUserCard;
        boolean userCardIsSelected = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null card leaves isSelected false, so the unchecked drawable is shown and null
                // is passed to the userCards helper.
                if (userCard != null) {
                    // read userCard.isSelected
                    userCardIsSelected = userCard.isSelected();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(userCardIsSelected) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(userCard.isSelected)
                androidxDatabindingViewDataBindingSafeUnboxUserCardIsSelected = androidx.databinding.ViewDataBinding.safeUnbox(userCardIsSelected);
                // read androidx.databinding.ViewDataBinding.safeUnbox(userCard.isSelected) ? @drawable/ic_checked_payment : @drawable/ic_unchecked_option
                paymentSelectBtnAndroidDrawableIcCheckedPaymentPaymentSelectBtnAndroidDrawableIcUncheckedOption = androidxDatabindingViewDataBindingSafeUnboxUserCardIsSelected ? androidx.appcompat.content.res.AppCompatResources.getDrawable(paymentSelectBtn.getContext(), R.drawable.ic_checked_payment) : androidx.appcompat.content.res.AppCompatResources.getDrawable(paymentSelectBtn.getContext(), R.drawable.ic_unchecked_option);
        }
        // Runs when either the card bit or the invalidate bit was set. For example, a selected
        // card gets ic_checked_payment, and an unselected one gets ic_unchecked_option.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.paymentSelectBtn, paymentSelectBtnAndroidDrawableIcCheckedPaymentPaymentSelectBtnAndroidDrawableIcUncheckedOption);
            // The text is derived inside the helper from the whole card object, not from a single
            // field read here.
            com.briverex.briverex.applications.helpers.DataBindingHelper.userCards(this.txtPaymentName, userCard);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
