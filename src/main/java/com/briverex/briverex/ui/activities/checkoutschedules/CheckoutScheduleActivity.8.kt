package com.briverex.briverex.ui.activities.checkoutschedules

import android.content.Intent
import androidx.lifecycle.Observer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.ui.activities.maps.MapsActivity
import com.briverex.briverex.ui.adapters.items.checkout.ItemSheetChooseAddress
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.dialogs.checkoutaddress.AddressItem
import com.briverex.briverex.ui.dialogs.checkoutaddress.CheckoutAddressBottomSheet
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

class CheckoutScheduleActivity : BaseActivity(),
    OnMapReadyCallback {

    private var items = ArrayList<IItem<*, *>>()

    private var addressesAreaFastItemAdapter = FastItemAdapter<IItem<*, *>>()
    private var addressesItemAdapter = ItemAdapter<IItem<*, *>>()
    private var addressesSheet: CheckoutAddressBottomSheet? = null

    private var addressToSave: Address? = null
    private var isCompleteAddressFirst: Boolean = false
    private var isAbandoned: Boolean = false

    private fun showAddresses() {
        normalCheckoutViewModel?.showAddresses?.observe(this, Observer {
            // A null or empty list is ignored, so the sheet is never opened with nothing to
            // choose.
            if (!it.isNullOrEmpty()) {
                when {
                    normalCheckoutViewModel.dataManager.preferredAddress.isEmpty -> {
                    }
                    else -> {
                        // When a preferred address exists, the first list entry's address is kept
                        // as the one to save. The list is expected to hold only
                        // ItemSheetChooseAddress items.
                        addressToSave = (it[0] as ItemSheetChooseAddress).address
                    }
                }

                // Both adapters are cleared before the new list is added, so a repeated emission
                // replaces the rows instead of appending them.
                addressesAreaFastItemAdapter.clear()
                addressesItemAdapter.clear()
                addressesItemAdapter.add(it)
                it.forEach { item ->
                    if ((item as ItemSheetChooseAddress).address != null) {
                        val id = item.address!!.id
                        val id1 = normalCheckoutViewModel.dataManager.preferredAddress.id
                    } else {
                        item.isNewAddress
                    }
                }
                // The sheet works with AddressItem, so each adapter item is copied field by field.
                val items: List<AddressItem> = it.map { item ->
                    AddressItem(
                        (item as ItemSheetChooseAddress).shouldSelect,
                        item.isEditable,
                        item.addressName,
                        item.addressInfo,
                        item.isNewAddress,
                        item.areaName,
                        item.preferredAddress,
                        item.address,
                        item.country
                    )
                }
                openAddressesSheet(items)
            }
        })
    }

    private fun openAddressesSheet(items: List<AddressItem>) {
        items.forEach {
            // An entry is marked selected only when its address id equals the preferred address
            // id.
            it.isSelected = viewModel.dataManager.preferredAddress.id == it.address?.id
        }
        addressesSheet?.apply {
            // A sheet without a dialog is recreated; a live one only gets the new items
            if (dialog?.isShowing == null) {
                isAbandoned = false
                addressesSheet =
                    CheckoutAddressBottomSheet(
                        items,
                        { this@CheckoutScheduleActivity.addNewAddress() },
                        { this@CheckoutScheduleActivity.editAddress(it) },
                        { this@CheckoutScheduleActivity.selectAddress(it) }
                    )
                addressesSheet?.show(supportFragmentManager, "tag")
            } else {
                updateAddress(items)
            }
        } ?: kotlin.run {
            isAbandoned = false
            addressesSheet =
                CheckoutAddressBottomSheet(
                    items,
                    { addNewAddress() },
                    { editAddress(it) },
                    { selectAddress(it) }
                )
            addressesSheet?.show(supportFragmentManager, null)
        }
    }

    private fun addNewAddress() {
        normalCheckoutViewModel.mixPanelManager.logSetNewLocationOnMap("Checkout")
        normalCheckoutViewModel.firebaseAnalyticsManager?.logSetNewLocationOnMap("Checkout")
        // This is reset here, and the navigation observer sets it back to true when the map is
        // opened.
        isCompleteAddressFirst = false
        normalCheckoutViewModel.navigateToMapsActivity.postValue(true)
    }

    private fun editAddress(item: AddressItem) {
        // If the item has an address, it is shown in the update form. The complete-address form
        // opens either way.
        addressToSave = item.address
        addressToSave?.let {
            showUpdateAddress(it)
        }
        showCompleteAddress(true)
        isCompleteAddressFirst = false
        // The sheet closes after the edit form is shown.
        addressesSheet?.dismiss()
    }

    private lateinit var editAddress: EditAddressListener

    private fun selectAddress(item: AddressItem) {
        addressToSave = item.address
        normalCheckoutViewModel.run {
            mixPanelManager.logSelectAddress("Existing", "Checkout")
            firebaseAnalyticsManager?.logSelectAddress("Existing", "Checkout")
            addressClicked = false
        }
        // An item without an address, such as the "new address" row, goes to the map when no
        // address line is known yet, and otherwise to the complete-address form.
        addressToSave?.let {
            // The chosen address becomes the preferred one, and its area becomes the preferred
            // area, so both stay in step.
            normalCheckoutViewModel.dataManager.apply {
                preferredAddress = it
                preferredArea = it.area
            }
            normalCheckoutViewModel.run {
                // This flag is set before updateItem() so the view model can tell the change came
                // from picking a saved address.
                cancelAddressCall = true
                updateItem()
            }

        } ?: kotlin.run {
            if (normalCheckoutViewModel.addressLine.isNullOrEmpty()) {
                normalCheckoutViewModel.navigateToMapsActivity.postValue(true)
            } else {
                showCompleteAddress(false)
            }
        }
        setUserAddress()
        addressesSheet?.dismiss()
    }

    private fun navigateToMapsActivity() {
        normalCheckoutViewModel?.navigateToMapsActivity?.observe(this, Observer {
            if (it) {
                // The address sheet is closed before leaving for the map, so it is not left open
                // behind it.
                addressesSheet?.dialog?.dismiss()
                isCompleteAddressFirst = true
                normalCheckoutViewModel.run {
                    mixPanelManager.logViewMap("before checkout to add address")
                    firebaseAnalyticsManager?.logViewMap("before checkout to add address")
                }
                // The trigger extra is passed on, with an empty string when the launching intent
                // has none.
                Intent(this, MapsActivity::class.java)
                    .putExtra("trigger", intent.extras?.getString("trigger", "") ?: "")
                    .putExtra("isOrderCycle", true)
                    .putExtra("isChangeAddress", true)
                    .putExtra("isAddAddressFromMap", true)
                    .putExtra("isSetNewLocation", true)
                    .also {
                        // The map's result comes back under request code 3000.
                        startActivityForResult(it, 3000)
                    }
                // The transition is overridden right after the start call so the map slides up
                // over this screen.
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
                normalCheckoutViewModel?.addressClicked = true
            }
        })
    }

    private fun showAddressDetails() {
        normalCheckoutViewModel?.showAddressDetails?.observe(this, Observer {
            if (it) {
                isCompleteAddressFirst = true
                showCompleteAddress(false)
                // The address-selection sheet is hidden once the complete-address form is showing.
                bottomSheetSelectAddressCheckOutBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        })
    }
}
