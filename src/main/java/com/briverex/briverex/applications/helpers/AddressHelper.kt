/*
 * Builds a one-line, localized address string from an Address and its Country, and watches the
 * on-screen keyboard to show or hide a view on an address form. formatAddress joins labelled
 * segments into one string resource template. hideSaveAddressButton installs a layout listener
 * that compares the visible window frame with the root height, and asks getEndOfScroll for the
 * scroll position. Keyboard state lives in the object-wide isKeyboardShowing flag, so every
 * installed listener reads and writes the same value.
 */
package com.briverex.briverex.applications.helpers

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.removeLastChar
import com.briverex.briverex.applications.helpers.ktx.removeUndefined
import com.briverex.briverex.applications.helpers.ktx.showIfNotEmpty
import com.briverex.briverex.data.network.models.global.countries.Country
import com.briverex.briverex.data.network.models.user.address.Address

object AddressHelper {
    /**
     * Shared by every listener installed through hideSaveAddressButton. Visibility changes only
     * when a listener sees this flag flip, so repeated layouts with the keyboard in the same state
     * do nothing.
     */
    var isKeyboardShowing = false

    //build the one-line address text, skipping empty parts
    fun formatAddress(context: Context, address: Address, country: Country): String {
        // The template gets one argument: the concatenated segments below, each ending in ", " and
        // passed with its raw value to showIfNotEmpty.
        val addressText = context.getString(R.string.text_address_list_all_sub_title)
        // When the cleaned name is "Hotel" or the escaped literal, the avenue label becomes
        // address_hotel, the floor segment is dropped and the apartment label becomes
        // address_suite. Street and directions lose their labels when showFullAddressDetails is
        // false, so street "5" gives " 5, ".
        val temp = String.format(
                addressText, "" +
                showIfNotEmpty(
                        context.getString(R.string.text_address_block) + " " + address.block.removeUndefined() + ", "
                        , address.block.removeUndefined()) +
                showIfNotEmpty(
                        (if (country.showFullAddressDetails) context.getString(R.string.text_address_street)
                        else "") + " " + address.street.removeUndefined() + ", ", address.street.removeUndefined()) +
                showIfNotEmpty(
                        context.getString(if (address.name.removeUndefined() != "Hotel" && address.name.removeUndefined() != "\u0627\u0644\u0641\u0646\u062f\u0642")
                            R.string.text_address_jada
                        else R.string.address_hotel) + " " + address.avenue.removeUndefined() + ", ", address.avenue.removeUndefined()) +
                showIfNotEmpty(
                        context.getString(R.string.text_address_building) + " " + address.houseNo.removeUndefined() + ", ", address.houseNo.removeUndefined()) +
                        (if (address.name.removeUndefined() != "Hotel" && address.name.removeUndefined() != "\u0627\u0644\u0641\u0646\u062f\u0642")
                    showIfNotEmpty(context.getString(R.string.text_address_floor) + " " + address.floor.removeUndefined() + ", ", address.floor.removeUndefined())
                else "") +
                showIfNotEmpty(
                        (if (address.name.removeUndefined() != "Hotel" && address.name.removeUndefined() != "\u0627\u0644\u0641\u0646\u062f\u0642")
                            context.getString(R.string.text_address_apartment)
                        else context.getString(R.string.address_suite)) + " " + address.apartmentNo.removeUndefined() + ", ", address.apartmentNo.removeUndefined()) +
                showIfNotEmpty(
                        context.getString(R.string.edt_hint_mobile) + " " + address.phone.removeUndefined() + ", ", address.phone.removeUndefined()) +
                showIfNotEmpty((if (country.showFullAddressDetails) context.getString(R.string.text_additional) else "") + " " + address.directions.removeUndefined() + ", ", address.directions.removeUndefined())
        )
        // trim removes the final space, then removeLastChar drops the last character. That is the
        // trailing comma when the filled template ends with the last segment, so "Block 3,
        // Building 7," becomes "Block 3, Building 7".
        return (temp.trim()).removeLastChar()
    }


    /**
     * Each call adds another global layout listener, and this code never removes it; it updates
     * hideView whenever the keyboard opens or closes.
     */
    fun hideSaveAddressButton(rootView: View,hideView: View, scrollView: ScrollView) {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()

                rootView.getWindowVisibleDisplayFrame(r)
                val screenHeight = rootView.rootView.height

                // keypadHeight is the part of the root height below the visible frame. For
                // example, a root of 2000 px with r.bottom at 1200 gives 800, which is above the
                // 300 px threshold, so the keyboard counts as open.
                val keypadHeight = screenHeight - r.bottom
                Log.d("TAG", "keypadHeight = $keypadHeight")

                when {
                    keypadHeight > screenHeight * 0.15 -> { // 0.15 ratio is perhaps enough to determine keypad height.
                        // keyboard is opened
                        if (!isKeyboardShowing) {
                            isKeyboardShowing = true
                            // While the keyboard is open, hideView stays visible only if the form
                            // is scrolled to the bottom, checked once at the moment the keyboard
                            // opens.
                            hideView.visibility =  if (getEndOfScroll(scrollView)) View.VISIBLE else View.GONE
                        }
                    }
                    else -> // keyboard is closed
                        if (isKeyboardShowing) {
                            isKeyboardShowing = false
                            // Closing the keyboard always restores hideView, whatever the scroll
                            // position.
                            hideView.visibility =   View.VISIBLE
                        }
                }
            }
        })
    }

    /**
     * Returns isEnd from the scroll position at the time of the call; each call also adds another
     * listener.
     */
    private fun getEndOfScroll(scrollView: ScrollView): Boolean {
        var isEnd = false
        scrollView.viewTreeObserver.addOnScrollChangedListener(
            ViewTreeObserver.OnScrollChangedListener {
                if (!scrollView.canScrollVertically(+1)) {
                    isEnd = true
                }
                if (!scrollView.canScrollVertically(-1)) {
                    isEnd = false
                }
            })
        // True only when the view cannot scroll further down but can scroll up, so content too
        // short to scroll at all reports false.
        isEnd = !scrollView.canScrollVertically(+1) && scrollView.canScrollVertically(-1)
        return isEnd
    }


}
