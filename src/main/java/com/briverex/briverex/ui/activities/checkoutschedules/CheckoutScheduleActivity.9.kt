package com.briverex.briverex.ui.activities.checkoutschedules

import android.content.res.ColorStateList
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.setMediumFont
import com.briverex.briverex.applications.helpers.ktx.setRegularFont
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.ui.base.BaseActivity

class CheckoutScheduleActivity : BaseActivity(), OnMapReadyCallback {

    private lateinit var sheetBehaviorAddress: BottomSheetBehavior<LinearLayout>
    private var isCompleteAddressFirst = false
    private var shouldOpenSheet: Boolean = false

    var addressLatLangSelected: LatLng? = null
    var addressToSave: Address? = null

    private fun showCompleteAddress(isEditAddress: Boolean) {
        // Only an existing address (non-null with a non-zero id) gets the edit header; an edit
        // call on an address with id 0 keeps the default header text.
        if (isEditAddress && addressToSave != null && addressToSave!!.id != 0) {
            txtHeaderAddressSheet.text = getString(R.string.edit_address)
        }

        // Clears the new-location flag before the form is filled, so the sheet is not treated as a
        // fresh map pick while it is open.
        getNormalCheckoutViewModel().setNewLocationPicked(false)
        hideAddressSelectionPrompt()
        // Runs once up front so the save state matches whatever the fields already hold, before
        // any watcher fires.
        checkMandatoryFields()
        shouldOpenSheet = false
        // The sheet is expanded before fillAddressForm, so the form is populated while the sheet
        // is already shown.
        sheetBehaviorAddress.state = BottomSheetBehavior.STATE_EXPANDED
        fillAddressForm()
        if (isEditAddress) {
            getNormalCheckoutViewModel().mixPanelManager.logEditAddress("Checkout")
            getNormalCheckoutViewModel().firebaseAnalyticsManager.logEditAddress("Checkout")
            showHotelFields()

        } else {
            getNormalCheckoutViewModel().mixPanelManager.logViewAddressDetails("New", "Checkout")
            getNormalCheckoutViewModel().firebaseAnalyticsManager.logViewAddressDetails("New", "Checkout")
            showDefaultSelected()
            //For any country's that we have its polylines
            if (edtStreet.text.isNullOrEmpty() && addressLatLangSelected != null && !getNormalCheckoutViewModel().dataManager.getPreferredCountry().polylines.isNullOrEmpty()) {
                fillFieldsFromGoogle()
            }
        }

        imgBack.setOnClickListener {
            clearFields()
            expandCloseAddressSheet()
            // The date area is disabled again on back only when the address step did not come
            // first in the flow.
            if (!isCompleteAddressFirst)
                viewDisableLayoutDate.visible()
            sendIntentDataToLaundry()
        }

        textHome.setOnClickListener {
            hideOrShowNickname(true)
            textHome.setTextColor(resources.getColor(R.color.colorPrimary))
            textHotel.setTextColor(resources.getColor(R.color.primary_black))
            textCustom.setTextColor(resources.getColor(R.color.primary_black))
            edtNickname.setText(getString(R.string.address_home))
            setRegularFont(textCustom, textHotel)
            setMediumFont(textHome)
            // setCompoundDrawableTintList needs API 23 (M); below that only the text colour and
            // font mark the selected type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textHome.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.colorPrimary)))
                textHotel.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.primary_black)))
                textCustom.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.primary_black)))
            }
            avenueInputLayout.hint = getString(R.string.text_address_jada)
            apartmentInputLayout.hint = getString(R.string.text_address_apartment)
            checkCountryFields()
        }

        // Hotel reuses the hotel field layout, then hides floor and, when full details are off,
        // the avenue field, so these steps must follow showHotelFields.
        textHotel.setOnClickListener {
            hideOrShowNickname(true)
            textHome.setTextColor(resources.getColor(R.color.primary_black))
            textHotel.setTextColor(resources.getColor(R.color.colorPrimary))
            textCustom.setTextColor(resources.getColor(R.color.primary_black))
            edtNickname.setText(getString(R.string.address_hotel))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textHome.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.primary_black)))
                textHotel.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.colorPrimary)))
                textCustom.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.primary_black)))
            }

            showHotelFields()

            setRegularFont(textHome, textCustom)
            setMediumFont(textHotel)

            //hide floor
            floorInputLayout.gone()

            // hide the avenue field unless full address details are shown
            if (!getNormalCheckoutViewModel().dataManager.getPreferredCountry().showFullAddressDetails)
                avenueInputLayout.gone()
        }

        // Custom hides no nickname field and clears the nickname so the user must type one;
        // checkMandatoryFields then runs through the nickname watcher.
        textCustom.setOnClickListener {
            hideOrShowNickname(false)
            textHome.setTextColor(resources.getColor(R.color.primary_black))
            textHotel.setTextColor(resources.getColor(R.color.primary_black))
            textCustom.setTextColor(resources.getColor(R.color.colorPrimary))
            // Passing null empties the field, which triggers the nickname watcher like any other
            // edit.
            edtNickname.setText(null)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textHome.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.primary_black)))
                textHotel.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.primary_black)))
                textCustom.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.colorPrimary)))
            }
            avenueInputLayout.hint = getString(R.string.text_address_jada)
            apartmentInputLayout.hint = getString(R.string.text_address_apartment)
            checkCountryFields()

            // Repeated after checkCountryFields because that call may show the avenue field again.
            if (!getNormalCheckoutViewModel().dataManager.getPreferredCountry().showFullAddressDetails)
                avenueInputLayout.gone()

            setRegularFont(textHome, textHotel)
            setMediumFont(textCustom)
        }

        // Each watcher rechecks the mandatory fields on every keystroke, so the save state follows
        // the current input without a separate validation pass.
        edtNickname.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkMandatoryFields()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        edtStreet.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkMandatoryFields()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        edtBlock.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkMandatoryFields()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        // The building watcher is added only when the building is mandatory; optional building
        // input never changes the save state.
        if (!isBuildingOptional()) {
            edtBuilding.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    checkMandatoryFields()
                }

                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
            })
        }

        // The phone watcher only resets the validity flag when the field becomes empty, so an old
        // error clears; it does not recheck the mandatory fields.
        edtPhone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (edtPhone.text.toString().isEmpty()) {
                    getNormalCheckoutViewModel().showPhoneValid.postValue(true)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })

        edtDescription.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkMandatoryFields()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        // Order matters: the address is saved before setUserAddress reads it, and the keyboard is
        // hidden in between.
        btnSaveAddress.setOnClickListener {
            saveAddress(isEditAddress)
            hideKeyboard()
            setUserAddress()
        }
        // Applied last so the avenue field stays hidden for countries without full address
        // details, whichever type was selected before.
        if (!getNormalCheckoutViewModel().dataManager.getPreferredCountry().showFullAddressDetails)
            avenueInputLayout.gone()
    }

}
