package com.briverex.briverex.ui.activities.checkoutschedules

import androidx.lifecycle.Observer
import com.briverex.briverex.ui.activities.checkoutschedules.sheets.BottomSheetPromoCode

internal class CheckoutPromoCodeObserver<T>(private val promoCodeSheet: BottomSheetPromoCode) : Observer<Boolean>{

    /**
     * Only a true value clears and closes the sheet; false leaves it open with its text. A screen
     * that the system recreated gets the true again, for a sheet of its own that was never shown.
     */
    override fun onChanged(t: Boolean) {
        if (t && promoCodeSheet.isAdded) {
            promoCodeSheet.clearText()
            promoCodeSheet.dismiss()
        }
    }
}
