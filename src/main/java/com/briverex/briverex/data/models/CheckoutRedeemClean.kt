/*
 * Holds mutable checkout state: promo code parameters, a standalone clean flag and amount, and two
 * display flags.
 */
package com.briverex.briverex.data.models

import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleViewModel.PromoCodeParams

data class CheckoutRedeemClean(
    var promoCodeParams: PromoCodeParams = PromoCodeParams(false,null),
    var cleanAloneService :Boolean = false,
    var cleanAloneAmount :Float = 0f,
    var showBar:Boolean = true,
    var addItem:Boolean = false
) {
    /**
     * Restores every field to its constructor default except addItem, which keeps its current
     * value.
     */
    fun reset(){
        cleanAloneService = false
        showBar = true
        cleanAloneAmount = 0F
        promoCodeParams = PromoCodeParams(false,null)

    }
}
