/*
 * Turns each non-null error string from an observed LiveData into a modal alert on the laundry
 * profile activity, and closes the activity once the alert is acknowledged.
 */
package com.briverex.briverex.ui.activities.laundry

import android.app.AlertDialog
import androidx.lifecycle.Observer
import com.briverex.briverex.R

class LaundryProfileErrorObserver(private val activity: LaundryProfileActivity) : Observer<String> {

    override fun onChanged(errorMessage: String?) {
        errorMessage?.apply {
            activity.run {
                AlertDialog.Builder(this).apply {
                    setTitle(R.string.btn_update)
                    setMessage(errorMessage)
                    // Back presses and outside taps cannot close it, so the user must press OK,
                    // which also finishes the activity.
                    setCancelable(false)
                    setPositiveButton(android.R.string.ok) { di, _ ->
                        di.dismiss()
                        activity.finish()
                    }
                    show()
                }
            }
        }
    }
}
