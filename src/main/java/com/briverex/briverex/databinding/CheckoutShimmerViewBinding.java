/*
 * Declares the binding for the checkout_shimmer_view layout, exposing its two text views and a
 * title string variable. Static factories inflate the layout or attach to a view already inflated
 * from it, and each returns the concrete binding.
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

public abstract class CheckoutShimmerViewBinding extends ViewDataBinding {
    /**
     * Filled from slot 1 of the subclass's bindings array.
     */
    @NonNull
    public final TextView shimmerItemCode;
    /**
     * Filled from slot 2 of the subclass's bindings array.
     */
    @NonNull
    public final TextView shimmerItemDetail;
    /**
     * Stored by setTitle and returned by getTitle; no view of this layout is written from it.
     */
    @Bindable
    protected String mTitle;

    protected CheckoutShimmerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView shimmerItemCode, TextView shimmerItemDetail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shimmerItemCode = shimmerItemCode;
        this.shimmerItemDetail = shimmerItemDetail;
    }

    /**
     * Accepts null.
     */
    public abstract void setTitle(@Nullable String title);

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    /**
     * Uses the default component; with attachToRoot true the inflated view is added to root.
     */
    @NonNull
    public static CheckoutShimmerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * component supplies custom binding adapters to the binding built for
     * R.layout.checkout_shimmer_view.
     */
    @NonNull
    @Deprecated
    public static CheckoutShimmerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CheckoutShimmerViewBinding>inflateInternal(inflater, R.layout.checkout_shimmer_view, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the caller attaches the returned root itself.
     */
    @NonNull
    public static CheckoutShimmerViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CheckoutShimmerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<CheckoutShimmerViewBinding>inflateInternal(inflater, R.layout.checkout_shimmer_view, null, false, component);
    }

    /**
     * Wraps a view already inflated from checkout_shimmer_view, using the default component.
     */
    @NonNull
    public static CheckoutShimmerViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CheckoutShimmerViewBinding bind(@NonNull View view, @Nullable Object component) {
        return (CheckoutShimmerViewBinding)bind(component, view, R.layout.checkout_shimmer_view);
    }
}
