/*
 * Binds one coupon to a row view. The coupon's code is shown in a text view whose style depends on
 * whether the coupon is selected, and an indicator image shows a checked or unchecked drawable for
 * the same flag. Setting the coupon, directly or through setVariable with id 2, sets bit 0x1 in
 * mDirtyFlags and asks for a rebind; invalidateAll sets bit 0x2 instead. executeBindings later
 * reads and clears the flags under the object lock, then pushes the derived values into the views.
 */
package com.briverex.briverex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briverex.briverex.R;

public class CouponItemLayoutBindingImpl extends CouponItemLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The message view is found by its id and stored in slot 3 of the bindings array. The
        // other views are found by binding tags, which is why the constructor clears the tags on
        // those views and not on this one.
        sViewsWithIds.put(R.id.message, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CouponItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills an array of 4 slots: 0 is the root
        // layout, 1 the indicator image, 2 the code text and 3 the message text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CouponItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the superclass parameter order (indicator, code, message); a
        // mismatch between slot and type would throw ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the lookup tags on views found by tag, once they have been captured in fields.
        this.checkIndicator.setTag(null);
        this.code.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues the first pass, so the views show the null-coupon state (unchecked drawable,
        // Body2Black, null text) until setCoupon is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is a plain assignment, not an OR, so it replaces the all-ones start value.
                // Bit 0x2 still falls inside the 0x3 mask that executeBindings checks.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, so a new instance reports true until its first
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted, and any other id returns false. A value that is not a
        // Coupon makes the cast throw.
        if (2 == variableId) {
            setCoupon((com.briverex.briverex.data.network.models.order.Coupon) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCoupon(@Nullable com.briverex.briverex.data.network.models.order.Coupon Coupon) {
        this.mCoupon = Coupon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of the coupon property are notified before the rebind is requested.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed field exists and field changes never cause a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing inside one lock means that a setCoupon running during this pass
            // sets fresh bits for the next pass, and those bits are not wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxCouponIsSelected = false;
        java.lang.String couponCode = null;
        com.briverex.briverex.data.network.models.order.Coupon coupon = mCoupon;
        android.graphics.drawable.Drawable checkIndicatorAndroidDrawableIcCheckedOptionCheckIndicatorAndroidDrawableIcUncheckedOption = null;
        int codeAndroidStyleBody2BlackCodeAndroidStyleSubtitlePurple = 0;
        boolean couponIsSelected = false;

        // Either the coupon bit (0x1) or the invalidate bit (0x2) triggers a full recompute of
        // every derived value.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null coupon the code stays null and the selected flag stays false.
                if (coupon != null) {
                    // read coupon.code
                    couponCode = coupon.getCode();
                    // read coupon.isSelected
                    couponIsSelected = coupon.isSelected();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(couponIsSelected) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(coupon.isSelected)
                androidxDatabindingViewDataBindingSafeUnboxCouponIsSelected = androidx.databinding.ViewDataBinding.safeUnbox(couponIsSelected);
            if((dirtyFlags & 0x3L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxCouponIsSelected) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(coupon.isSelected) ? @drawable/ic_checked_option : @drawable/ic_unchecked_option
                checkIndicatorAndroidDrawableIcCheckedOptionCheckIndicatorAndroidDrawableIcUncheckedOption = androidxDatabindingViewDataBindingSafeUnboxCouponIsSelected ? androidx.appcompat.content.res.AppCompatResources.getDrawable(checkIndicator.getContext(), R.drawable.ic_checked_option) : androidx.appcompat.content.res.AppCompatResources.getDrawable(checkIndicator.getContext(), R.drawable.ic_unchecked_option);
                // read androidx.databinding.ViewDataBinding.safeUnbox(coupon.isSelected) ? @style/SubtitlePurple : @style/Body2Black
                codeAndroidStyleBody2BlackCodeAndroidStyleSubtitlePurple = androidxDatabindingViewDataBindingSafeUnboxCouponIsSelected ? R.style.SubtitlePurple : R.style.Body2Black;
        }
        // Example: a selected coupon with code "SAVE10" gets ic_checked_option, style
        // SubtitlePurple applied through myStyle, and then the text "SAVE10". An unselected coupon
        // gets ic_unchecked_option and Body2Black.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.checkIndicator, checkIndicatorAndroidDrawableIcCheckedOptionCheckIndicatorAndroidDrawableIcUncheckedOption);
            com.briverex.briverex.applications.helpers.DataBindingHelper.myStyle(this.code, codeAndroidStyleBody2BlackCodeAndroidStyleSubtitlePurple);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.code, couponCode);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
