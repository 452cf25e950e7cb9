/*
 * Shows the phone numbers of the device's active SIM subscriptions and passes the one the user
 * taps to the caller's callback. bindViews first gets the subscription service and then checks
 * READ_PHONE_STATE. Without that permission, the layout is hidden and a request is made, and the
 * result callback either shows the numbers or dismisses. showNumbers trims a country prefix from
 * each number, fills one or two SIM rows and makes the layout visible. Tapping a row or "none of
 * the above" closes the dialog.
 */
package com.briverex.briverex.ui.dialogs.fetchphones

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.SubscriptionManager
import android.view.View
import androidx.core.app.ActivityCompat
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.ui.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_fetch_phones.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class FetchPhonesDialog(private val onPhoneSelected: (String) -> Unit = {}) : BaseDialog() {

    private var mSubscriptionManager: SubscriptionManager? = null
    private val viewModel by viewModel<FetchPhoneViewModel>()
    // Filled by showNumbers in subscription order; bindNumbers reads only its first and last
    // entries.
    var numbers = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun bindViews(view: View) {
        // Set before getCarriersInformation runs, because showNumbers reads it.
        mSubscriptionManager =
            requireActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager

        getCarriersInformation()
        bindClickAction()

    }

    private fun bindClickAction() {
        nonOfTheAbove.setOnClickListener {
            dismiss()
        }

        // Each row passes the number as it is displayed, after the prefix was trimmed.
        sim1Layout.setOnClickListener {
            setSelectedPhone(sim1.text.toString())
        }

        sim2Layout.setOnClickListener {
            setSelectedPhone(sim2.text.toString())
        }
    }

    private fun setSelectedPhone(phone: String) {
        onPhoneSelected.invoke(phone)
        dismiss()
    }

    private fun getCarriersInformation() {

        if (ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Hidden while the permission prompt is open; showNumbers makes it visible again after
            // a grant.
            dialogLayout.gone()
            // Requested through the fragment, so the answer comes back to this dialog's
            // onRequestPermissionsResult with REQ_CODE.
            requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), REQ_CODE)
        } else {
            showNumbers()
        }

    }

    @SuppressLint("MissingPermission")
    private fun showNumbers() {
        // A null list adds nothing and does not dismiss, so the layout is shown with its default
        // rows.
        mSubscriptionManager?.activeSubscriptionInfoList.let { list ->
            if (list != null) {
                list.forEach {
                    // The prefix is the string form of the matched country; when no country
                    // matches, it is the text "null".
                    numbers.add(it.number.removePrefix(viewModel.getPhoneCode().toString()))
                }
                // One number hides the second row. Two or more numbers fill both rows from the
                // first and last entries, so with three SIMs the middle one is not offered. No
                // numbers dismisses the dialog.
                if (numbers.size == 1)
                    bindNumbers(true)
                else if (numbers.size > 1)
                    bindNumbers(false)
                else
                    dismiss()
            }
        }

        dialogLayout.visible()
    }

    // Expects a non-empty list, since first() throws on an empty one.
    private fun bindNumbers(hideSecondCard: Boolean) {
        sim1.text = numbers.first()
        if (hideSecondCard)
            sim2Layout.gone()
        else sim2.text = numbers.last()
    }

    override fun setContentView(): Int = R.layout.dialog_fetch_phones

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grant array means the request was interrupted, so it dismisses like a denial.
        if (requestCode == REQ_CODE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            showNumbers()
        } else dismiss()
    }

    companion object {
        const val REQ_CODE = 101
    }
}
