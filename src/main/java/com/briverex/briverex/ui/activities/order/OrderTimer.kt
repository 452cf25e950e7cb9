/*
 * A one-minute CountDownTimer that writes the remaining time into OrderDetailsActivity's resendOtp
 * view each second and puts the resend label there when done; it does nothing until start() is
 * called.
 */
package com.briverex.briverex.ui.activities.order

import android.os.CountDownTimer
import android.widget.TextView
import com.briverex.briverex.R
import java.text.SimpleDateFormat

// Counts down until the OTP can be resent
class OrderTimer(private val activity: OrderDetailsActivity) : CountDownTimer(60000, 1000) {

    /**
     * Formats the remaining milliseconds as minutes and seconds, e.g. 45000 ms shows as "00:45".
     */
    private val timeFormat = SimpleDateFormat("mm:ss")

    override fun onTick(millisUntilFinished: Long) {
        activity.findViewById<TextView>(R.id.resendOtp).text = timeFormat.format(millisUntilFinished)
    }

    override fun onFinish() {
        activity.findViewById<TextView>(R.id.resendOtp).text = activity.getString(R.string.text_resend_otp)
    }
}
