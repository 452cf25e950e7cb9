/*
 * Shows a fully expanded, non-draggable sheet about the user's outstanding balance, using a
 * blacklist response for its title, message, amount and pay button text. It also lists the related
 * orders, which it loads through the view model. Data comes in through the secondary constructor,
 * and the no-arg constructor serves system recreation, after which the sheet dismisses itself.
 * onViewCreated binds the fixed fields first, then observes the orders and keeps successful
 * results so the pay button can send their ids. Each pause invokes closed.
 */
package com.briverex.briverex.ui.dialogs.outstanding

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrencyWallet
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.user.profile.UserBlackListResponse

import org.koin.androidx.viewmodel.ext.android.viewModel

class OutstandingAmountBottomSheet() : BottomSheetDialogFragment() {
    /**
     * Only the secondary constructor sets this, so reading it on an instance built with the no-arg
     * constructor throws UninitializedPropertyAccessException.
     */
    private lateinit var blackList: UserBlackListResponse
    /**
     * The no-op defaults let an instance built without callbacks invoke them without failing.
     */
    private var payClicked: (amount: Float, ordersIds: IntArray) -> Unit = { _, _ -> }
    private var closed: () -> Unit = {}

    constructor(blackList: UserBlackListResponse, payClicked: (amount: Float, ordersIds: IntArray) -> Unit, closed: () -> Unit) : this() {
        this.blackList = blackList
        this.payClicked = payClicked
        this.closed = closed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    private val viewModel: OutstandingAmountViewModel by viewModel()

    /**
     * Stays empty until a Success result arrives, so pressing pay before the load finishes sends
     * an empty id array together with the full balance.
     */
    private var orders = ArrayList<Order>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Once the dialog is shown, skipCollapsed together with STATE_EXPANDED keeps the sheet
        // fully open with no peek height, and dragging is disabled.
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener {
                behavior.skipCollapsed = true
                behavior.isDraggable = false
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_outstanding_amount, container)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews()
        viewModel.orders.observe(this, { res ->
            when (res) {
                is Resource.Loading -> requireView().findViewById<ProgressBar>(R.id.progressBar).visible()
                is Resource.Error -> {
                    // A failed load closes the sheet instead of showing an error inside it.
                    dismiss()
                }
                is Resource.Finished -> requireView().findViewById<ProgressBar>(R.id.progressBar).gone()
                is Resource.Success -> {
                    // The orders are kept so that the pay button can send their ids.
                    orders = res.result
                    requireView().findViewById<RecyclerView>(R.id.ordersRecycler).adapter =
                        OutstandingOrdersAdapter(res.result)
                }
            }
        })
    }

    override fun onPause() {
        // This runs on every pause, not only on dismissal, so sending the app to the background
        // also invokes closed.
        closed.invoke()
        super.onPause()
    }

    @SuppressLint("SetTextI18n", "UseRequireInsteadOfGet")
    private fun bindViews() {
        // The title, message and button text are each looked up by the language LanguageSetting
        // currently reports.
        requireView().findViewById<TextView>(R.id.title).text =
            blackList.userBlacklistConfigurations.title[LanguageSetting.getLanguage()]
        requireView().findViewById<TextView>(R.id.message).text =
            blackList.userBlacklistConfigurations.description[LanguageSetting.getLanguage()]
        // The amount shows the balance formatted for viewModel.local, then two spaces, then the
        // currency for that same setting.
        requireView().findViewById<TextView>(R.id.amount).text =
            formatPriceWithoutCurrencyWallet(blackList.outstandingBalance, viewModel.local).plus("  ")
                .plus(getCurrency(viewModel.local))
        requireView().findViewById<TextView>(R.id.name).text =
            getString(R.string.greetings, viewModel.dataManager.user.fullName)
        requireView().findViewById<MaterialButton>(R.id.payButton).also {
            it.text = blackList.userBlacklistConfigurations.pendingPaymentOrdersButtonTitle[LanguageSetting.getLanguage()]
            it.setOnClickListener {
                // Dismisses first, then passes the blacklist's outstanding balance, not a sum of
                // the listed orders, along with the ids of whatever orders have loaded.
                dismiss()
                payClicked.invoke(blackList.outstandingBalance, orders.map { it.id }.toIntArray())
            }
        }
    }
}
