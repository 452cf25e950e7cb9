/*
 * Each time the authenticated user changes, decides whether placing an order must wait for phone
 * verification or can start straight from the place-order button.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import androidx.lifecycle.Observer
import android.widget.Button
import com.apptimize.Apptimize
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser

internal class AuthenticatedUserObserver<T>(val activity: CheckoutScheduleActivity) : Observer<T>{

    override fun onChanged(t: T) {
        val authenticatedUser = t as AuthenticatedUser
        // Both conditions must hold, so with the flag off an unapproved phone still gets the
        // direct click handler.
        if (!authenticatedUser.isPhoneApproved && Apptimize.isFeatureFlagOn("verifyPhone") )
        {
            activity.shouldShowPhoneVerification = true
        } else {
            activity.findViewById<Button>(R.id.btnPlaceOrder).setOnClickListener { activity.placeOrder() }
        }
    }

}
