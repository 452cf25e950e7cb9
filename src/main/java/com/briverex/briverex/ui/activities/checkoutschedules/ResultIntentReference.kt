/*
 * Binds the activity's resultIntent as a mutable property reference, with get and set going
 * straight to the bound activity.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.content.Intent
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class ResultIntentReference(activity: CheckoutScheduleActivity) :
    MutablePropertyReference0Impl(
        activity,
        CheckoutScheduleActivity::class.java,
        "resultIntent",
        "getResultIntent()Landroid/content/Intent;",
        0
    ) {
    override fun get(): Any {
        return (receiver as CheckoutScheduleActivity).resultIntent
    }

    /**
     * Null or non-Intent values throw on this cast.
     */
    override fun set(value: Any?) {
        (receiver as CheckoutScheduleActivity).resultIntent = value as Intent
    }
}
