/*
 * Declares the binding for the check_out_payment_item_view layout: it holds the amount and
 * subtotal text views and the CheckOutPaymentItem on show. Static factories either inflate the
 * layout or attach to a view already inflated from it, and each returns the layout's concrete
 * binding.
 */
package com.briverex.briverex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briverex.briverex.R;
import com.briverex.briverex.data.models.CheckOutPaymentItem;

public abstract class CheckOutPaymentItemViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView txtAmount;
    @NonNull
    public final TextView txtSubtotal;
    /**
     * Written by setCheckout in the subclass, which also schedules the refresh of the views; read
     * back by getCheckout.
     */
    @Bindable
    protected CheckOutPaymentItem mCheckout;

    /**
     * _localFieldCount is the number of observable slots the subclass may register; the two text
     * views come from the subclass's bindings array.
     */
    protected CheckOutPaymentItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView txtAmount, TextView txtSubtotal) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtAmount = txtAmount;
        this.txtSubtotal = txtSubtotal;
    }

    /**
     * Implementations store the item and schedule a rebind; null is allowed.
     */
    public abstract void setCheckout(@Nullable CheckOutPaymentItem checkout);

    @Nullable
    public CheckOutPaymentItem getCheckout() {
        return mCheckout;
    }

    /**
     * Uses the default DataBindingComponent; with attachToRoot true the inflated view is added to
     * root.
     */
    @NonNull
    public static CheckOutPaymentItemViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * component supplies custom binding adapters to the binding built for
     * R.layout.check_out_payment_item_view.
     */
    @NonNull
    @Deprecated
    public static CheckOutPaymentItemViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CheckOutPaymentItemViewBinding>inflateInternal(inflater, R.layout.check_out_payment_item_view, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the caller must attach the returned root and no parent layout
     * parameters are applied.
     */
    @NonNull
    public static CheckOutPaymentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CheckOutPaymentItemViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<CheckOutPaymentItemViewBinding>inflateInternal(inflater, R.layout.check_out_payment_item_view, null, false, component);
    }

    /**
     * Wraps a view already inflated from check_out_payment_item_view, using the default component.
     */
    @NonNull
    public static CheckOutPaymentItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CheckOutPaymentItemViewBinding bind(@NonNull View view, @Nullable Object component) {
        return (CheckOutPaymentItemViewBinding)bind(component, view, R.layout.check_out_payment_item_view);
    }
}
