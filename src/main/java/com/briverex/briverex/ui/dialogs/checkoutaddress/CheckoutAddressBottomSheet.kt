/*
 * Shows the checkout addresses in a bottom sheet that opens fully expanded, with a shimmer
 * placeholder until a list arrives. The caller passes the list and three callbacks. The list can
 * come at construction or later through updateAddress, which hides the placeholder and hands the
 * list to the adapter. Tapping a row only records it as selectedItem. The select callback fires
 * with that item when the confirm button is pressed, while the edit and add-new callbacks fire at
 * once.
 */
package com.briverex.briverex.ui.dialogs.checkoutaddress

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone

class CheckoutAddressBottomSheet(
    var addresses: MutableList<AddressItem> = mutableListOf(),
    private val addNew: () -> Unit = {},
    private val editAddress: (AddressItem) -> Unit = {},
    private val selectAddress: (AddressItem) -> Unit = {}
) : BottomSheetDialogFragment() {

    // Row taps only store the item here; the caller's selectAddress callback waits for the confirm
    // button.
    private val addressesAdapter = AddressesAdapter(addresses, { item ->
        editAddress.invoke(item)
    }, { item ->
        selectedItem = item
    })
    // This stays null until a row is tapped, so pressing confirm before then does nothing.
    var selectedItem: AddressItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    // This needs the view to exist; before onViewCreated or after the view is gone, requireView
    // throws and the catch closes the sheet.
    fun updateAddress(addresses: MutableList<AddressItem>) {
        this.addresses = addresses
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.addressShimmer).hideShimmer()
            requireView().findViewById<View>(R.id.addressShimmerItem)
                .setBackgroundColor(Color.TRANSPARENT)
            requireView().findViewById<View>(R.id.addressShimmerItem).gone()
            addressesAdapter.updateData(addresses)
        } catch (e: Exception) {
            // Views are not available; close the sheet
            dismiss()
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener {
            // With skipCollapsed, the sheet opens fully expanded and is dismissed straight from
            // there instead of stopping at a collapsed height.
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            dialog.behavior.skipCollapsed = true
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_checkout_address, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.addressesRecycler).apply {
            adapter = addressesAdapter
        }
        requireView().findViewById<RelativeLayout>(R.id.addAddress).setOnClickListener {
            addNew.invoke()
            // When there are no addresses yet, adding one also closes the sheet instead of leaving
            // it on the placeholder.
            if (addresses.isEmpty())
                dismiss()
        }
        // An empty list leaves the shimmer placeholder showing until updateAddress supplies data.
        if (addresses.isNotEmpty())
            updateAddress(addresses)
        requireView().findViewById<MaterialButton>(R.id.btnSelectAddress).setOnClickListener {
            selectedItem?.let { it1 -> selectAddress.invoke(it1) }
        }
    }
}
