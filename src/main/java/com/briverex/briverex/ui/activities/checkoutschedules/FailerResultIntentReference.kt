/*
 * Exposes the activity's resultIntent as a mutable property reference bound to one activity
 * instance. Both get and set read and write it directly through that receiver.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.content.Intent
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class FailerResultIntentReference(activity: CheckoutScheduleActivity) :
    MutablePropertyReference0Impl(
        activity,
        CheckoutScheduleActivity::class.java,
        "resultIntent",
        "getResultIntent()Landroid/content/Intent;",
        0
    ) {
    override fun get(): Any = (receiver as CheckoutScheduleActivity).resultIntent
    /**
     * Setting null or a non-Intent value throws on this cast.
     */
    override fun set(value: Any?) {
        (receiver as CheckoutScheduleActivity).resultIntent = value as Intent
    }
}
