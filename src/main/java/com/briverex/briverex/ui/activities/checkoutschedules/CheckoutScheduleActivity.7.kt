package com.briverex.briverex.ui.activities.checkoutschedules

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Build
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputEditText
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.removeLastChar
import com.briverex.briverex.applications.helpers.ktx.removeUndefined
import com.briverex.briverex.applications.helpers.ktx.setMediumFont
import com.briverex.briverex.applications.helpers.ktx.setRegularFont
import com.briverex.briverex.applications.helpers.ktx.showIfNotEmpty
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.ui.base.BaseActivity

class CheckoutScheduleActivity : BaseActivity(), OnMapReadyCallback {

    @SuppressLint("SetTextI18n")
    private fun showUpdateAddress(address: Address) {

        // Mandatory-field checks run before the fields are filled, so they reflect the field setup
        // and not the values loaded below.
        checkMandatoryFields()

        findViewById<TextInputEditText>(R.id.edtNickname).setText(removeUndefined(address.name))
        findViewById<TextInputEditText>(R.id.edtBlock).setText(removeUndefined(address.block))
        findViewById<TextInputEditText>(R.id.edtStreet).setText(removeUndefined(address.street))

        // The house number goes to only one of the two building fields, depending on whether the
        // building is optional, so the hidden field stays empty.
        if (isBuildingOptional()) {
            findViewById<TextInputEditText>(R.id.edtOptionalBuilding).setText(removeUndefined(address.houseNo))
        } else {
            findViewById<TextInputEditText>(R.id.edtBuilding).setText(removeUndefined(address.houseNo))
        }
        findViewById<TextInputEditText>(R.id.edtApartment).setText(removeUndefined(address.apartmentNo))
        findViewById<TextInputEditText>(R.id.edtFloor).setText(removeUndefined(address.floor))
        findViewById<TextInputEditText>(R.id.edtAvenue).setText(removeUndefined(address.avenue))
        findViewById<TextInputEditText>(R.id.edtPhone).setText(removeUndefined(address.phone))
        findViewById<AppCompatEditText>(R.id.edtPhoneExt).setText(removeUndefined(address.phoneExt))
        findViewById<TextInputEditText>(R.id.edtAdditional).setText(removeUndefined(address.directions))
        // Directions fill both the additional and description fields, so whichever one the current
        // layout shows holds the same text.
        findViewById<TextInputEditText>(R.id.edtDescription).setText(removeUndefined(address.directions))

        // The summary line is built from the raw address, not from the edit fields just filled, so
        // it ignores later edits.
        findViewById<TextView>(R.id.text_location_details).text = setAddress(address)

        showSelected(address)
    }

    // Builds the one-line address summary; without a building number only the street is shown
    private fun setAddress(address: Address): String {
        // The summary is built only when a building number exists; an address with no house number
        // falls back to the street alone, even if block, floor or apartment are filled.
        return if (removeUndefined(address.houseNo).isNullOrEmpty()) {
            removeUndefined(address.street)
        } else {
            val addressList = String.format(
                getString(R.string.text_address_list_all_sub_title),
                "${
                    showIfNotEmpty(
                        (getString(R.string.text_address_block) + " "
                                + removeUndefined(address.block) + ", "),
                        removeUndefined(address.block)
                    )
                }${
                    showIfNotEmpty(
                        (if (normalCheckoutViewModel.preferredCountry.showFullAddressDetails)
                            getString(R.string.text_address_street) else "") + " "
                                + removeUndefined(address.street) + ", ",
                        removeUndefined(address.street)
                    )
                }${
                    showIfNotEmpty(
                        ((if (removeUndefined(address.name)
                                != "Hotel" && removeUndefined(address.name)
                                != "الفندق"
                        )
                            getString(R.string.text_address_jada)
                        else getString(R.string.address_hotel))
                            + " " + removeUndefined(address.avenue) + ", "),
                        removeUndefined(address.avenue)
                    )
                }${
                    showIfNotEmpty(
                        (getString(R.string.text_address_building) + " "
                                + removeUndefined(address.houseNo) + ", "),
                        removeUndefined(address.houseNo)
                    )
                }${
                    showIfNotEmpty(
                        (getString(R.string.text_address_floor) + " "
                                + removeUndefined(address.floor) + ", "),
                        removeUndefined(address.floor)
                    )
                }${
                    showIfNotEmpty(
                        ((if (removeUndefined(address.name)
                                != "Hotel" && removeUndefined(address.name)
                                != "الفندق"
                        )
                            getString(R.string.text_address_apartment)
                        else getString(R.string.address_suite))
                            + " " + removeUndefined(address.apartmentNo) + ", "),
                        removeUndefined(address.apartmentNo)
                    )
                }"
            )
            // Each non-empty part ends in ", ", so after trimming the trailing space the last char
            // is the dangling comma; e.g. "Block 3, Street 5," becomes "Block 3, Street 5".
            removeLastChar(addressList.trim())
        }
    }

    private fun showSavedAddressDetails() {
        // Fields are cleared first so values from a previously selected address don't survive;
        // only block, street and additional info are refilled from the picked map location, with
        // null parts shown as empty text.
        clearFields()
        findViewById<TextInputEditText>(R.id.edtBlock).setText(normalCheckoutViewModel.dataManager.getPickedLocationData().subThoroughfare ?: "")
        findViewById<TextInputEditText>(R.id.edtStreet).setText(normalCheckoutViewModel.dataManager.getPickedLocationData().thoroughfare ?: "")
        findViewById<TextInputEditText>(R.id.edtAdditional).setText(normalCheckoutViewModel.dataManager.getPickedLocationData().featureName ?: "")
    }

    @SuppressLint("NewApi")
    private fun showSelected(address: Address) {
        // postValue delivers on the main thread later, so the map moves after this method returns;
        // the false flag is passed with the coordinates to the location observer.
        normalCheckoutViewModel.showLocation.postValue(
            CheckOutViewModel.ShowLocationParams(
                LatLng(
                    address.latitude,
                    address.longitude
                ), false
            )
        )

        // Hotel fields are set up before the tab is styled, so the tab colours and nickname
        // visibility below are applied on top of that state.
        showHotelFields()

        // The address name doubles as its type: the English and Arabic labels for hotel and home
        // pick a tab, and any other name is treated as a custom address with an editable nickname.
        when (removeUndefined(address.name)) {
            "الفندق", "Hotel" -> {
                findViewById<TextView>(R.id.textHome).setTextColor(resources.getColor(R.color.primary_black))
                findViewById<TextView>(R.id.textHotel).setTextColor(resources.getColor(R.color.colorPrimary))
                findViewById<TextView>(R.id.textCustom).setTextColor(resources.getColor(R.color.primary_black))

                setMediumFont(this, findViewById<TextView>(R.id.textHotel))
                setRegularFont(this, findViewById<TextView>(R.id.textHome), findViewById<TextView>(R.id.textCustom))

                // The nickname field is hidden for the fixed hotel and home types and shown only
                // for custom names.
                hideOrShowNickname(true)
            }
            "المنزل", "Home" -> {
                findViewById<TextView>(R.id.textHome).setTextColor(resources.getColor(R.color.colorPrimary))
                findViewById<TextView>(R.id.textHotel).setTextColor(resources.getColor(R.color.primary_black))
                findViewById<TextView>(R.id.textCustom).setTextColor(resources.getColor(R.color.primary_black))

                setMediumFont(this, findViewById<TextView>(R.id.textHome))
                setRegularFont(this, findViewById<TextView>(R.id.textCustom), findViewById<TextView>(R.id.textHotel))

                hideOrShowNickname(true)
            }
            else -> {
                findViewById<TextView>(R.id.textHome).setTextColor(resources.getColor(R.color.primary_black))
                findViewById<TextView>(R.id.textHotel).setTextColor(resources.getColor(R.color.primary_black))
                findViewById<TextView>(R.id.textCustom).setTextColor(resources.getColor(R.color.colorPrimary))

                setMediumFont(this, findViewById<TextView>(R.id.textCustom))
                setRegularFont(this, findViewById<TextView>(R.id.textHome), findViewById<TextView>(R.id.textHotel))

                hideOrShowNickname(false)
            }
        }

        // compoundDrawableTintList needs API 23, so on older devices only the text colour and font
        // change and the tab icons keep their default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            when (removeUndefined(address.name)) {
                "الفندق", "Hotel" -> {
                    findViewById<TextView>(R.id.textHome).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.primary_black))
                    findViewById<TextView>(R.id.textHotel).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
                    findViewById<TextView>(R.id.textCustom).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.primary_black))
                }
                "المنزل", "Home" -> {
                    findViewById<TextView>(R.id.textHome).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
                    findViewById<TextView>(R.id.textHotel).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.primary_black))
                    findViewById<TextView>(R.id.textCustom).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.primary_black))
                }
                else -> {
                    findViewById<TextView>(R.id.textHome).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.primary_black))
                    findViewById<TextView>(R.id.textHotel).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.primary_black))
                    findViewById<TextView>(R.id.textCustom).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private fun showDefaultSelected() {
        showHotelFields()
        findViewById<TextView>(R.id.textHome).setTextColor(resources.getColor(R.color.primary_black))
        findViewById<TextView>(R.id.textHotel).setTextColor(resources.getColor(R.color.primary_black))
        findViewById<TextView>(R.id.textCustom).setTextColor(resources.getColor(R.color.colorPrimary))
        hideOrShowNickname(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.textHome).compoundDrawableTintList =
                ColorStateList.valueOf(resources.getColor(R.color.primary_black))
            findViewById<TextView>(R.id.textHotel).compoundDrawableTintList =
                ColorStateList.valueOf(resources.getColor(R.color.primary_black))
            findViewById<TextView>(R.id.textCustom).compoundDrawableTintList =
                ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
        }
    }

}
