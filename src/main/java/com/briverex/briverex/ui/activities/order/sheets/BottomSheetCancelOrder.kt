/*
 * A bottom sheet lists order cancellation reasons from the view model, lets the user pick exactly
 * one, and sends the choice through sendOrderCancelReason. onCreateDialog inflates the layout,
 * opens the sheet expanded, attaches the reason list with its click hook, and subscribes to
 * showOrderReasons to fill it. Each tap on a row keeps a single selection, shows or hides the note
 * field, enables the cancel button and rebinds that button to the tapped reason. The view model
 * must be passed through the secondary constructor before the dialog is built.
 */
package com.briverex.briverex.ui.activities.order.sheets

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.ui.activities.order.OrderDetailsViewModel
import com.briverex.briverex.ui.activities.order.items.ItemSelectReason
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

class BottomSheetCancelOrder() : BottomSheetDialogFragment() {
    /**
     * Only the secondary constructor sets this, so with the no-argument constructor, reading it in
     * onCreateDialog throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: OrderDetailsViewModel

    constructor(viewModel: OrderDetailsViewModel) : this() {
        this.viewModel = viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    private var orderCancelReasonsAdapter = FastItemAdapter<IItem<*, *>>()

    private val reasonSelectionEvent: ClickEventHook<IItem<*, *>> =
        object : ClickEventHook<IItem<*, *>>() {
            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>, item: IItem<*, *>) {
                // Selection stays single: if the tapped row is not yet selected, the first
                // selected position is found, every selection is cleared and that row is redrawn,
                // then the tapped position is selected.
                if (!item.isSelected) {
                    val selectedLangItemPosition = fastAdapter.selections.let {
                        if (it.isNotEmpty())
                            it.iterator().next()
                        else null
                    }
                    if (selectedLangItemPosition != null) {
                        fastAdapter.deselect()
                        fastAdapter.notifyItemChanged(selectedLangItemPosition)
                    }
                    fastAdapter.select(position, true, true)
                }
                // Every row is assumed to be an ItemSelectReason, so any other item type throws
                // here; the cast also lets the later item.reason, reasonText and hasNote calls
                // compile.
                if ((item as ItemSelectReason).hasNote){
                    dialog?.findViewById<TextInputLayout>(R.id.inputOrderCancelReason)?.visible()
                }else{
                    dialog?.findViewById<TextInputLayout>(R.id.inputOrderCancelReason)?.gone()
                }
                val btnCancelOrder=dialog?.findViewById<Button>(R.id.btnCancelOrder)
                btnCancelOrder?.isEnabled=true
                // The listener is replaced on each tap, so the button always acts on the most
                // recently tapped reason.
                btnCancelOrder?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                          // A reason without a value enables the button, but pressing it then
                          // sends nothing.
                          if (item.reason != null){
                              var note=item.reasonText
                              val reason=item.reason
                              // A reason that needs a note blocks sending while the field is empty
                              // and shows an error; otherwise the typed text replaces reasonText,
                              // so typing "late" sends "late" as the note.
                              if (item.hasNote){
                                  val text=dialog!!.findViewById<TextInputEditText>(R.id.edtCancelOrder).text.toString()
                                  if (text.isEmpty()){
                                      dialog?.findViewById<TextInputLayout>(R.id.inputOrderCancelReason)?.error = getString(R.string.prompt_invalid)
                                      return
                                  }else{
                                    note=dialog?.findViewById<TextInputEditText>(R.id.edtCancelOrder)?.text.toString()
                                  }
                              }
                              viewModel.sendOrderCancelReason(note,reason!!)
                          }
                    }
                })
            }

            // Only taps on this view inside a row trigger onClick.
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return viewHolder.itemView.findViewById(R.id.layoutOrderReason)
            }
        }
    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val contentView = View.inflate(context, R.layout.bottom_sheet_cancle_order, null)
        // The sheet opens fully expanded with a peek height of 1000 pixels.
        bottomSheetBehavior =
            BottomSheetBehavior.from(contentView.findViewById<ConstraintLayout>(R.id.bottomSheetCancelOrder))
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.peekHeight = 1000

        val rvOrderReason = contentView.findViewById<RecyclerView>(R.id.listOrderReasons)
        // withSelectable(true) is required for select() and selections in the click hook to take
        // effect.
        rvOrderReason.adapter =
            orderCancelReasonsAdapter.withEventHooks(arrayListOf(reasonSelectionEvent)).withSelectable(true)
        rvOrderReason.layoutManager = LinearLayoutManager(activity)

        // The observer is attached before the content view is set, so a list that is already
        // loaded fills the adapter right away.
        getOrderCancelReasons()
        dialog.setContentView(contentView)
        return dialog
    }

    private fun getOrderCancelReasons(){
        // The fragment is the lifecycle owner; each non-empty list replaces the adapter's items,
        // while null or empty lists leave the current rows in place.
        viewModel.showOrderReasons.observe(this, Observer {
            reasonsList ->
            if (reasonsList != null && reasonsList.isNotEmpty()){
                orderCancelReasonsAdapter.setNewList(reasonsList)
            }
        })
    }
}
