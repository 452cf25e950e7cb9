/*
 * Shows a list of order items in a bottom sheet that fills the screen height, cannot be dragged
 * and cannot be cancelled. The list uses an adapter passed in through the constructor. The caller
 * fills that adapter and calls notifyAdapter after each change. onResume also calls notifyAdapter,
 * which switches between the list and an empty-state layout and relabels the confirm button. Close
 * and confirm both just dismiss the sheet, while the add-items row hands control back through
 * addItem.
 */
package com.briverex.briverex.ui.dialogs.orderitems

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.uikit.atoms.JCButton
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

class OrderItemsBottomSheet(
    val adapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter(),
    val addItem: () -> Unit = {}
) :
    BottomSheetDialogFragment() {

    // Read only once, in onViewCreated, so it must be set before the view exists; later changes do
    // not reach the header.
    var laundryName: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sizing waits for the show listener because setupFullHeight force-unwraps the sheet
        // container, which it looks up inside the shown dialog.
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            setupFullHeight(bottomSheetDialog)
        }
        // Back presses and outside taps do not close the sheet, which leaves the close icon and
        // the confirm button as the ways out.
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.bottom_sheet_order_items, container)

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }
        // Confirming only dismisses, because the chosen items already live in the caller's adapter
        // and nothing needs to be passed back.
        requireView().findViewById<JCButton>(R.id.confirmItems).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(R.id.addItems).setOnClickListener {
            addItem.invoke()
        }
        // Inside apply, the name adapter means the RecyclerView's own property, so the sheet's
        // field has to be reached through this@OrderItemsBottomSheet.
        requireView().findViewById<RecyclerView>(R.id.itemsRecycler).apply {
            this.adapter = this@OrderItemsBottomSheet.adapter
        }
        requireView().findViewById<TextView>(R.id.txtLaundryName).text = laundryName
    }

    override fun onResume() {
        super.onResume()
        notifyAdapter()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun notifyAdapter() {
        // Skips the update when the dialog is not showing, for example when the caller notifies
        // before the sheet opens or after it is dismissed.
        if (dialog?.isShowing != true) return
        // The list appears only from two adapter items upward, so a count of 0 or 1 takes the else
        // branch and shows the empty layout.
        if (adapter.adapterItemCount > 1) {
            requireView().findViewById<LinearLayout>(R.id.noItemsLayout).gone()
            requireView().findViewById<RecyclerView>(R.id.itemsRecycler).visible()
            requireView().findViewById<JCButton>(R.id.confirmItems).text =
                getString(R.string.confirm_items)
        } else {
            requireView().findViewById<RecyclerView>(R.id.itemsRecycler).gone()
            requireView().findViewById<LinearLayout>(R.id.noItemsLayout).visible()
            requireView().findViewById<JCButton>(R.id.confirmItems).text =
                getString(R.string.continue_without_items)
        }
    }

    // Makes the sheet container as tall as the screen and opens it expanded with dragging turned
    // off, so it cannot be swiped to a collapsed or hidden state.
    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(
            com.google.android.material.R.id.design_bottom_sheet
        )!!
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.isDraggable = false
        val layoutParams = bottomSheet.layoutParams
        // The height comes from the system resources, not from this dialog's window.
        val windowHeight = Resources.getSystem().displayMetrics.heightPixels
        // When the container has no layout params its height stays unchanged, but the sheet is
        // still set to expanded below.
        if (layoutParams != null) {
            layoutParams.height = windowHeight
        }
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
