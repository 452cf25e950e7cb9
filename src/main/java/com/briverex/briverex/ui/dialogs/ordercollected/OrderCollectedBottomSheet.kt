package com.briverex.briverex.ui.dialogs.ordercollected

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.ui.base.BaseBottomSheet
import org.koin.androidx.viewmodel.ext.android.viewModel
import zendesk.chat.ChatEngine
import zendesk.messaging.MessagingActivity

/**
 * Asks whether the user's order, whose collection (or delivery) slot has passed, was collected
 * (or delivered). Home shows it once per run: responseSelected turns true with the first answer.
 * One that the system recreates closes; a Home started afresh asks again.
 */
class OrderCollectedBottomSheet() : BaseBottomSheet() {

    private lateinit var order: Order

    constructor(order: Order) : this() {
        this.order = order
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    private val viewModel: OrderCollectedViewModel by viewModel()

    companion object {
        var responseSelected = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.bottom_sheet_order_collected, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val storeName = order.laundry.name[LanguageSetting.getLanguage()] ?: ""
        view.findViewById<TextView>(R.id.txtOrderCollectedTitle).text = getString(
            if (order.isDelivery) R.string.text_order_delivered_question
            else R.string.text_order_collected_question,
            storeName
        )
        view.findViewById<MaterialButton>(R.id.btnOrderCollectedYes).setOnClickListener { answer(true) }
        view.findViewById<MaterialButton>(R.id.btnOrderCollectedNo).setOnClickListener { answer(false) }

        viewModel.showLiveChat.observe(viewLifecycleOwner, Observer {
            MessagingActivity.builder()
                .withEngines(ChatEngine.engine())
                .show(requireActivity(), it)
            dismiss()
        })
    }

    private fun answer(isDone: Boolean) {
        responseSelected = true
        viewModel.answer(order, isDone)
        if (isDone) dismiss()
    }
}
