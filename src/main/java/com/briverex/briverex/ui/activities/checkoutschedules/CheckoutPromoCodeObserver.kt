package com.briverex.briverex.ui.activities.checkoutschedules

import androidx.lifecycle.Observer
import com.briverex.briverex.ui.activities.checkoutschedules.sheets.BottomSheetPromoCode

internal class CheckoutPromoCodeObserver<T>(private val promoCodeSheet: BottomSheetPromoCode) : Observer<Boolean>{

    /**
     * Only a true value clears and closes the sheet; false leaves it open with its text.
     */
    override fun onChanged(t: Boolean) {
        if (t) {
            promoCodeSheet.clearText()
            promoCodeSheet.dismiss()
        }
    }
}
