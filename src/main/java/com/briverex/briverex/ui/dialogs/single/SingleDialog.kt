/*
 * Shows a titled list of items in a dialog where at most one radio button is checked, and reports
 * the chosen item to a listener. newInstance fills dialogTitle, data and the listener. bindViews
 * then sets the title, attaches the radio-button click hook and gives the list to a
 * FastItemAdapter. A tap on a radio button moves the selection. If the tapped item is an
 * ItemSingle, its data goes to the listener and the dialog is dismissed.
 */
package com.briverex.briverex.ui.dialogs.single

import android.app.Dialog
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseDialog
import com.briverex.briverex.ui.dialogs.single.items.ItemSingle
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.ISelectionListener
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

class SingleDialog : BaseDialog(), ISelectionListener<IItem<*, *>> {

    /**
     * This is lateinit, so bindViews throws UninitializedPropertyAccessException if the dialog is
     * shown before newInstance sets it.
     */
    lateinit var dialogTitle: String

    lateinit var onSingleItemClicked: OnSingleItemClicked

    var fastAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()

    var data: List<IItem<*, *>> = emptyList()

    interface OnSingleItemClicked {
        /**
         * @param data : [Any]
         * @param position : [Int]
         * @param dialog : [Dialog]
         */
        fun onItemClicked(data: Any, position: Int, dialog: Dialog)
    }

    override fun setContentView(): Int {
        return R.layout.dialog_single_choice
    }

    override fun bindViews(view: View) {
        getView()!!.findViewById<TextView>(R.id.title).text = dialogTitle

        fastAdapter.withEventHooks(arrayListOf(radioButtonClickEvent))
        fastAdapter.withSelectable(true)

        val listData = getView()!!.findViewById<RecyclerView>(R.id.listData)
        // setNewList returns the adapter itself, so the list is filled and attached to the
        // RecyclerView in one step.
        listData.adapter = fastAdapter.setNewList(data)
        listData.layoutManager = LinearLayoutManager(requireContext())
    }

    //<editor-fold desc="Item click listeners">
    private val radioButtonClickEvent : ClickEventHook<IItem<*, *>> = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return viewHolder.itemView.findViewById<RadioButton>(R.id.radioSingle)
        }

        override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>, item: IItem<*, *>) {
            // Tapping an already selected row skips this block and only reaches the listener
            // below.
            if (!item.isSelected) {
                // The first entry of selections is remembered, then everything is deselected and
                // that old row is redrawn so its radio button unchecks. This leaves one checked
                // row.
                val selections = fastAdapter.selections
                if (!selections.isEmpty()) {
                    val previous = selections.iterator().next()
                    fastAdapter.deselect()
                    fastAdapter.notifyItemChanged(previous)
                }

                fastAdapter.select(position)
            }

            // Only ItemSingle rows carry data, so other item types just move the selection and
            // leave the dialog open. The listener is given -1 as the position, not the tapped
            // index.
            if (onSingleItemClicked != null && item is ItemSingle) {
                // notify interface with the selected data
                onSingleItemClicked.onItemClicked(item.data, -1, dialog!!)
                dismiss()
            }
        }
    }

    companion object {

        var TAG: String = SingleDialog::class.java.simpleName

        /**
         * This will display what items are passed onto the adapter
         *
         * @param dialogTitle the dialog header
         * @param data the items to list
         * @param onSingleItemClicked the item click listener
         * @return [SingleDialog] new instance
         */
        fun newInstance(dialogTitle: String, data: List<IItem<*, *>>, onSingleItemClicked: OnSingleItemClicked): SingleDialog {
            val dialog = SingleDialog()
            dialog.dialogTitle = dialogTitle
            dialog.data = data
            dialog.onSingleItemClicked = onSingleItemClicked

            return dialog
        }
    }

    //<editor-fold desc="Item selection">
    override fun onSelectionChanged(item: IItem<*, *>?, selected: Boolean) {}
    //</editor-fold>
}
