/*
 * Opens the JC Credit screen on any view click, setting the JCFROMCHECKOUT extra to true on the
 * intent; the clicked view itself is ignored.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.view.View
import com.briverex.briverex.applications.helpers.NavigationRoute

/**
 * [View.OnClickListener] object to go to JC Credit.
 */
internal object JcCreditClickListener : View.OnClickListener {

    override fun onClick(view: View?) {
        NavigationRoute.go(
            NavigationRoute.openJcCreditActivity().putExtra("JCFROMCHECKOUT", true)
        )
    }
}
