/*
 * Picks a repeat frequency for an order. The three-argument constructor fills the fields, and the
 * no-argument one lets the system rebuild the fragment, in which case onCreate closes it. The view
 * model's stream drives the progress bar and fills the adapter, then marks selectedConfigId. A tap
 * calls onFrequencySelected and dismisses, and that dismissal then reaches onDismissSheet through
 * onDismiss, so the caller hears both, in that order.
 */
package com.briverex.briverex.ui.dialogs.frequency

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.frequency.Frequency
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lists the active repeat frequencies with the current one (selectedConfigId) marked; a tap
 * hands the frequency to the callback and closes the sheet.
 */
class ScheduleOrderConfigBottomSheet() : BottomSheetDialogFragment(), ScheduleOrderConfigAdapter.OnFrequencyClicked {

    private var laundryName: String = ""
    private var selectedConfigId: Int? = null
    /**
     * Set only by the three-argument constructor; both onFrequencyClicked and onDismiss read it.
     */
    private lateinit var callback: ScheduleOrderConfigCallback

    constructor(laundryName: String, selectedConfigId: Int?, callback: ScheduleOrderConfigCallback) : this() {
        this.laundryName = laundryName
        this.selectedConfigId = selectedConfigId
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    private val viewModel: ScheduleOrderConfigViewModel by viewModel()

    /**
     * Lazy because property initializers run before the secondary constructor's body; built
     * eagerly, the adapter would get the empty laundryName instead of the one passed in.
     */
    private val adapter by lazy { ScheduleOrderConfigAdapter(laundryName, this) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottom_sheet_schedule_order_config, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener { dismiss() }
        view.findViewById<RecyclerView>(R.id.frequenciesRecycler).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ScheduleOrderConfigBottomSheet.adapter
        }
        // Error closes the sheet without a choice, and that dismissal still reaches
        // onDismissSheet.
        viewModel.getScheduleOrderConfig().observe(viewLifecycleOwner) { res ->
            when (res) {
                is Resource.Loading -> view.findViewById<ProgressBar>(R.id.progressBar).visible()
                is Resource.Finished -> view.findViewById<ProgressBar>(R.id.progressBar).gone()
                is Resource.Error -> dismiss()
                is Resource.Success -> {
                    // The list is set first and the mark applied afterwards; a null
                    // selectedConfigId skips marking.
                    adapter.setFrequencyList(res.result)
                    selectedConfigId?.let { adapter.selectItemWithId(it) }
                }
            }
        }
    }

    override fun onFrequencyClicked(frequency: Frequency) {
        callback.onFrequencySelected(frequency)
        dismiss()
    }

    /**
     * Runs on every dismiss() in this class, after a choice, after an error or from the close
     * icon.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback.onDismissSheet()
    }
}
