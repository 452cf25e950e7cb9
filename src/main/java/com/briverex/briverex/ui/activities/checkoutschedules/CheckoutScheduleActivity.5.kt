package com.briverex.briverex.ui.activities.checkoutschedules

import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.textfield.TextInputLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.validate
import com.briverex.briverex.applications.helpers.phone.AppPhoneHelper
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.ui.base.BaseActivity
import com.orhanobut.logger.Logger

class CheckoutScheduleActivity : BaseActivity(), OnMapReadyCallback {

    var addressToSave: Address? = null

    /**
     * Validates the address form and, only when every required field passes, saves it through
     * createOrUpdate; editAddress picks the "Existing" or "New" analytics label and is passed on
     * as isEditAddress.
     */
    private fun saveAddress(editAddress: Boolean) {
        if (editAddress) {
            normalCheckoutViewModel.mixPanelManager.logSaveAddress("Existing", "Checkout")
            normalCheckoutViewModel.firebaseAnalyticsManager.logSaveAddress(
                "Existing",
                "Checkout"
            )
        } else {
            normalCheckoutViewModel.mixPanelManager.logSaveAddress("New", "Checkout")
            normalCheckoutViewModel.firebaseAnalyticsManager.logSaveAddress("New", "Checkout")
        }

        // Reset before validation, so it runs even when the form turns out to be invalid and
        // nothing is saved.
        normalCheckoutViewModel.setAddressClicked(false)
        try {
            // Every check runs even after one fails, so all empty or invalid fields show their
            // error at once instead of one per tap.
            var isValid = true
            if (!edtNickname.validate(getString(R.string.prompt_empty))) {
                isValid = false
            }

            //Validate block if kuwait or bahrain
            run {
                // Block is required only for these two countries; the country code is upper-cased
                // first so a lower-case code still matches.
                if (normalCheckoutViewModel.dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.KUWAIT.code ||
                    normalCheckoutViewModel.dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.BAHRAIN.code
                ) {
                    if (!edtBlock.validate(getString(R.string.prompt_empty))) {
                        isValid = false
                    }
                    // A block of only spaces still gets the error here, since this check trims the
                    // text before testing it.
                    if ("${edtBlock.text}".trim().isEmpty()) {
                        (edtBlock.parent.parent as TextInputLayout).error =
                            getString(R.string.prompt_empty)
                        isValid = false
                    }
                }
            }

            if (!edtStreet.validate(getString(R.string.prompt_empty))) {
                isValid = false
            }

            // Validate phone number against the selected country
            if ("${edtPhone.text}".isNotEmpty() && "${edtPhoneExt.text}".isNotEmpty()) {
                // The number is checked against phoneLipCountry, while the error text is chosen by
                // the extension field, so the two can differ.
                if (!AppPhoneHelper().isValidNumber(
                        "${edtPhone.text}",
                        normalCheckoutViewModel.phoneLipCountry.code
                    )
                ) {
                    if ("${edtPhoneExt.text}" == Constants.CountryCode.KUWAIT.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_kuwait)
                    } else if ("${edtPhoneExt.text}" == Constants.CountryCode.UAE.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_uae)
                    } else if ("${edtPhoneExt.text}" == Constants.CountryCode.BAHRAIN.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_bahrain)
                    } else if ("${edtPhoneExt.text}" == Constants.CountryCode.KSA.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_ksa)
                    } else if ("${edtPhoneExt.text}" == Constants.CountryCode.QATAR.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_qatar)
                    } else {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid)
                    }
                    // Phone is validated only when both number and extension are filled in; a
                    // number without an extension is saved unchecked.
                    isValid = false
                } else {
                    normalCheckoutViewModel.showPhoneValid.postValue(true)
                }
            }

            // An empty phone is accepted, since the phone is treated as optional here.
            if ("${edtPhone.text}".isEmpty()) {
                normalCheckoutViewModel.showPhoneValid.postValue(true)
            }

            if ("${edtNickname.text}".trim().isEmpty()) {
                (edtNickname.parent.parent as TextInputLayout).error =
                    getString(R.string.prompt_empty)
                isValid = false
            }

            if ("${edtStreet.text}".trim().isEmpty()) {
                (edtStreet.parent.parent as TextInputLayout).error =
                    getString(R.string.prompt_empty)
                isValid = false
            }

            // Building is required only when the country shows full address details and the
            // building is not optional for it.
            if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails && !isBuildingOptional()) {
                if (!edtBuilding.validate(getString(R.string.prompt_empty))) {
                    isValid = false
                }
                if ("${edtBuilding.text}".trim().isEmpty()) {
                    (edtBuilding.parent.parent as TextInputLayout).error =
                        getString(R.string.prompt_empty)
                    isValid = false
                }
            }


            // Nothing is saved and the save button stays enabled while any check failed.
            if (!isValid) {
                return
            }

            // Disabled before saving so a second tap cannot send a duplicate create or update.
            disableSaveAddress()

            // If building is optional, the building number comes from the optional building field
            val building = if (isBuildingOptional()) {
                "${edtOptionalBuilding.text}"
            } else {
                "${edtBuilding.text}"
            }

            checkIfLastSelectedLocationWithData()
            // rows is always sent empty; instruction comes from edtAdditional when full address
            // details are shown, otherwise from edtDescription.
            normalCheckoutViewModel.createOrUpdate(
                addressToSave,
                nickname = "${edtNickname.text}",
                block = "${edtBlock.text}",
                street = "${edtStreet.text}",
                building = building,
                apartment = "${edtApartment.text}",
                floor = "${edtFloor.text}",
                avenue = "${edtAvenue.text}",
                phoneExt = "${edtPhoneExt.text}",
                phone = "${edtPhone.text}",
                instruction = if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails) "${edtAdditional.text}" else "${edtDescription.text}",
                rows = "",
                isEditAddress = editAddress
            )

        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException anywhere in validation or saving is only logged, so the
            // user sees no error and the save may just stop.
            Logger.d(e)
        }
    }

}
