package com.briverex.briverex.ui.activities.checkoutschedules

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.akexorcist.localizationactivity.LanguageSetting
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.AddressHelper
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.ui.KeyboardHelper
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.ui.activities.maps.MapsActivity
import com.briverex.briverex.ui.base.BaseActivity
import java.io.Serializable

class CheckoutScheduleActivity : BaseActivity(), OnMapReadyCallback {
    var googleMap: GoogleMap? = null
    var addressToSave: Address? = null

    //Address Sheet
    private lateinit var sheetBehaviorAddress: BottomSheetBehavior<LinearLayout>
    private var shouldOpenSheet = false
    private var isScheduleOrder = false

    private var isIntentCalled = false

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // The checkout data from the intent is loaded only once, on the first map callback
        if (!isIntentCalled) {
            getNormalCheckoutViewModel().init(intent)
            isIntentCalled = true
        }
    }

    private fun setSheetStates(sheetBehavior: BottomSheetBehavior<LinearLayout>) {
        sheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState != BottomSheetBehavior.STATE_HIDDEN && newState != BottomSheetBehavior.STATE_COLLAPSED) {
                    findViewById<View>(R.id.viewDisableLayoutDate).visible()
                    // The address-list analytics events fire only for the select-address sheet,
                    // and on every state change that is neither hidden nor collapsed, so dragging
                    // or settling can log more than once per opening.
                    if (sheetBehavior == bottomSheetSelectAddressCheckOutBehavior) {
                        viewModel.mixPanelManager.logViewMyAddresses("Checkout")
                        viewModel.firebaseAnalyticsManager.logViewMyAddresses("Checkout")
                    }
                } else {
                    findViewById<View>(R.id.viewDisableLayoutDate).gone()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The dimming overlay's alpha follows the slide offset, so it fades in as the
                // sheet rises; once the sheet is hidden or collapsed, onStateChanged hides the
                // overlay again.
                findViewById<View>(R.id.viewDisableLayoutDate).visible()
                findViewById<View>(R.id.viewDisableLayoutDate).alpha = slideOffset
            }
        })
        // The map is requested here, and the checkout data loads only after onMapReady, so the
        // intent is not read until this setup method has run.
        val mapBeforeAddress =
            supportFragmentManager.findFragmentById(R.id.google_map) as SupportMapFragment
        mapBeforeAddress.getMapAsync(this)
        hideAddressPrompt()
    }

    fun placeOrder() {
        Log.d("ededed","edeeded")
        // Marks this as a single immediate order rather than a scheduled one before the blacklist
        // check runs.
        isScheduleOrder = false
        getNormalCheckoutViewModel().getBlackListUser("OneOrder")
        // Disables the button right after the request starts, so repeated taps cannot send the
        // same order twice.
        findViewById<Button>(R.id.btnPlaceOrder).isEnabled = false
    }

    // Expands the address sheet, or collapses it and hides the keyboard when it is already expanded
    private fun expandCloseAddressSheet() {

        if (sheetBehaviorAddress.state != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehaviorAddress.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            // Records that the sheet was open before being collapsed.
            shouldOpenSheet = true
            sheetBehaviorAddress.state = BottomSheetBehavior.STATE_COLLAPSED
            KeyboardHelper.hideSoftKeyboard(
                this,
                findViewById<LinearLayout>(R.id.bottomSheetSelectAddressCheckOut)
            )
        }
    }

    private fun hideAddressSelectionPrompt() {
        val bottomSheetBehavior =
            BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottomSheetSelectAddressCheckOut))
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun showPlaceOrderAlert() {
        getNormalCheckoutViewModel().showPlaceOrderAlert.observe(
            this,
            ShowPlaceOrderAlertObserver(this)
        )
    }

    private fun setUserAddress() {
        // An id above zero is treated as a saved preferred address; otherwise the add-address
        // prompt is shown instead of the shimmer views.
        if (viewModel.dataManager.preferredAddress.id > 0) {
            // Throws if the preferred area has no name map, even when the preferred address id is
            // valid.
            val preferredArea = viewModel.dataManager.preferredArea.name!!
            val city =
                preferredArea[LanguageSetting.getLanguage()] ?: ""
            val name =
                if (!viewModel.dataManager.preferredAddress.isEmpty()) viewModel.dataManager.preferredAddress.name else ""
            val address =
                viewModel.dataManager.preferredAddress
            findViewById<TextView>(R.id.txtArea).text =
                if (viewModel.dataManager.preferredAddress.isEmpty()) "$city" else name + ", " + city
            // The description keeps its previous text when the address is empty, because nothing
            // overwrites it.
            if (address != null && !viewModel.dataManager.preferredAddress.isEmpty()) {
                findViewById<TextView>(R.id.txtAreaDescription).text =
                    AddressHelper.setAddressFormat(
                        this,
                        address,
                        viewModel.dataManager.preferredCountry
                    )
            }
            findViewById<ShimmerFrameLayout>(R.id.shimmerAddressName).visible()
            findViewById<ShimmerFrameLayout>(R.id.shimmerAddressDetails).visible()

            findViewById<TextView>(R.id.addYourAddress).gone()

        } else {
            findViewById<ShimmerFrameLayout>(R.id.shimmerAddressName).gone()
            findViewById<ShimmerFrameLayout>(R.id.shimmerAddressDetails).gone()

            findViewById<TextView>(R.id.addYourAddress).visible()
        }

        findViewById<ConstraintLayout>(R.id.layoutAddress).setOnClickListener {

            viewModel.firebaseAnalyticsManager.logAddressClickedCheckout()
            // The flag is set before addressClicked() runs, so that call sees it as true.
            getNormalCheckoutViewModel().addressClicked = true
            getNormalCheckoutViewModel().addressClicked()
            // postValue delivers on the main thread later, so the sheet opens after this click
            // handler returns.
            getNormalCheckoutViewModel().showSelectAddress.postValue(true)
        }
    }

    private fun setOptionalBuilding() {
        if (isBuildingOptional()) {
            findViewById<TextInputLayout>(R.id.optionalBuildingInputLayout).visible()
            findViewById<TextInputLayout>(R.id.buildingInputLayout).gone()
        } else {
            findViewById<TextInputLayout>(R.id.optionalBuildingInputLayout).gone()
            findViewById<TextInputLayout>(R.id.buildingInputLayout).visible()
        }
    }

    /**
     * Clears the detail fields but keeps nickname, description, phone and street, unlike
     * clearFields.
     */
    private fun clearKSAFields() {
        findViewById<TextInputEditText>(R.id.edtAdditional).setText(null)
        findViewById<TextInputEditText>(R.id.edtApartment).setText(null)
        findViewById<TextInputEditText>(R.id.edtAvenue).setText(null)
        findViewById<TextInputEditText>(R.id.edtBlock).setText(null)
        // Only the building field currently shown by setOptionalBuilding is cleared, so the hidden
        // one keeps its text.
        if (isBuildingOptional()) {
            findViewById<TextInputEditText>(R.id.edtOptionalBuilding).setText(null)
        } else {
            findViewById<TextInputEditText>(R.id.edtBuilding).setText(null)
        }
        findViewById<TextInputEditText>(R.id.edtFloor).setText(null)
    }

    private fun clearFields() {
        findViewById<TextInputEditText>(R.id.edtNickname).setText(null)
        findViewById<TextInputEditText>(R.id.edtAdditional).setText(null)
        findViewById<TextInputEditText>(R.id.edtDescription).setText(null)
        findViewById<TextInputEditText>(R.id.edtApartment).setText(null)
        findViewById<TextInputEditText>(R.id.edtAvenue).setText(null)
        findViewById<TextInputEditText>(R.id.edtBlock).setText(null)
        if (isBuildingOptional()) {
            findViewById<TextInputEditText>(R.id.edtOptionalBuilding).setText(null)
        } else {
            findViewById<TextInputEditText>(R.id.edtBuilding).setText(null)
        }
        findViewById<TextInputEditText>(R.id.edtFloor).setText(null)
        // The country code is requested again just before the phone field is emptied.
        getNormalCheckoutViewModel().getCountryCode()
        findViewById<TextInputEditText>(R.id.edtPhone).setText(null)
        findViewById<TextInputEditText>(R.id.edtStreet).setText(null)
    }

    /**
     * Returns the current items and free items to the calling screen, keyed by class simple name;
     * the caller must read them with the same keys.
     */
    private fun sendIntentDataToLaundry() {
        val intent = Intent()
        intent.putExtra(
            ItemsList::class.java.simpleName,
            getNormalCheckoutViewModel().getItemsList() as Serializable?
        )
        intent.putExtra(
            FreeItemsList::class.java.simpleName,
            getNormalCheckoutViewModel().getFreeItemsList() as Serializable?
        )
        // Only sets the result; the activity is not finished here.
        setResult(Activity.RESULT_OK, intent)
        viewModel.dataManager.removeActivitySelected()
    }

    private fun showLocation() {
        getNormalCheckoutViewModel().showLocation.observe(
            this,
            ShowLocationObserver(this)
        )
    }

    internal fun showMap(addressLatLang: LatLng?, isAreaLocation: Boolean) {
        viewModel.mixPanelManager.logViewMap("before checkout to add address")
        viewModel.firebaseAnalyticsManager.logViewMap("before checkout to add address")
        // Passes the original trigger through, using an empty string when the launching intent has
        // none.
        val intent = Intent(this, MapsActivity::class.java)
            .putExtra("trigger", this.intent.extras?.getString("trigger", "") ?: "")
            .putExtra("isOrderCycle", true)
            .putExtra("isChangeAddress", true)
            .putExtra(LatLng::class.java.simpleName, addressLatLang)
            .putExtra("isAreaLocation", isAreaLocation)
            .putExtra(Address::class.java.simpleName, addressToSave as Serializable?)
        // The result comes back to onActivityResult with request code 3000, which must match the
        // handler.
        startActivityForResult(intent, 3000)
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
    }


}
