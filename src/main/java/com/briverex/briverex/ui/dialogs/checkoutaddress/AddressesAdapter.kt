/*
 * Binds checkout address rows and keeps a single selection within the list. Each bind shows the
 * check mark and bold name for the selected row. It shows an edit action only when that row allows
 * editing. It shows either a formatted saved address or the row's own name and info text. A row
 * tap marks that row as the only selected item in the shared list, rebinds every row and reports
 * the item through selectAddress, while edit taps go to editAddress.
 */
package com.briverex.briverex.ui.dialogs.checkoutaddress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.AddressHelper
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible

class AddressesAdapter(
    private var items: MutableList<AddressItem>,
    private val editAddress: (AddressItem) -> Unit,
    private val selectAddress: (AddressItem) -> Unit
) :
    RecyclerView.Adapter<AddressesAdapter.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_checkout_address_sheet, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * Keeps the passed list itself rather than a copy, so later selection changes set isSelected
     * on the caller's AddressItem objects.
     */
    fun updateData(items: MutableList<AddressItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        handleEditVisibility(item, holder.editAddress)
        holder.editAddress.setOnClickListener {
            editAddress.invoke(item)
        }
        holder.checkImage.isVisible = item.isSelected
        holder.addressName.typeface = ResourcesCompat.getFont(
            context,
            if (item.isSelected) R.font.roboto_bold else R.font.roboto_regular
        )
        // For rows without a saved address, the new-address row shows a fixed label and other rows
        // show addressName; the details line is hidden when addressInfo is null or blank.
        if (item.address == null) {
            holder.addressName.text =
                if (item.isNewAddress) context.getString(R.string.new_address) else item.addressName
            if (item.addressInfo.isNullOrBlank()) {
                holder.addressDetails.gone()
            } else {
                holder.addressDetails.visible()
                holder.addressDetails.text = item.addressInfo
            }
        } else {
            holder.addressDetails.visible()
            holder.addressDetails.text =
                AddressHelper.formatAddress(context, item.address!!, item.country)
            // The title is addressName joined through the comma_separated string with the area
            // name chosen for the app's current language.
            holder.addressName.text =
                context.getString(
                    R.string.comma_separated,
                    item.addressName,
                    item.address!!.area.name!![LanguageSetting.getLanguage()]
                )
        }
        // Single selection: clear all, then mark the tapped row
        holder.itemView.setOnClickListener {
            items.forEach {
                it.isSelected = false
            }
            items[position].isSelected = true
            // A full refresh is needed because the previously selected row, wherever it is, must
            // lose its check mark and bold font.
            notifyDataSetChanged()
            selectAddress.invoke(item)
        }
        animateView(holder.itemView)
    }

    private fun handleEditVisibility(item: AddressItem, edit: View) {
        // Edit is visible only when all four conditions hold: the row is selected, it is editable,
        // it has a saved address, and that address has addressModification set.
        return if (item.isSelected && item.isEditable && item.address != null && item.address!!.addressModification) edit.visible() else edit.gone()
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val addressName: TextView = view.findViewById(R.id.addressName)
        val addressDetails: TextView = view.findViewById(R.id.addressDetails)
        val editAddress: TextView = view.findViewById(R.id.editAddress)
        val checkImage: ImageView = view.findViewById(R.id.checkImage)
    }

    fun animateView(view: View) {
        val animation = AlphaAnimation(0f, 1f)
        // Each bind starts a one-second fade-in, so the full refresh after a tap fades every
        // visible row in again.
        animation.duration = 1000
        view.startAnimation(animation)
    }
}
