/*
 * Tests the saved-address screens from the profile: adding through the map, editing in
 * AddressDetailsBottomSheet, paging and deleting. Each test signs in as Sara, whose account starts
 * with Home and Office, and opens AddressesActivity with trigger "Profile". Rows are driven by
 * their adapter position, and results are checked against the request bodies recorded by server
 * and against the texts on screen. The map's returned result is passed back to the list by the
 * test itself.
 */
package com.briverex.briverex.addresses

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.payments.asSara
import com.briverex.briverex.testing.AppTest
import com.briverex.briverex.testing.chooseArea
import com.briverex.briverex.testing.signIn
import com.briverex.briverex.ui.activities.addresses.AddressesActivity
import com.briverex.briverex.ui.activities.map.AddressDetailsBottomSheet
import com.briverex.briverex.ui.activities.maps.MapsActivity
import com.briverex.briverex.ui.adapters.items.address.ItemAddress
import com.briverex.host.MapFragmentStandIn
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import com.mikepenz.fastadapter.FastAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** The saved addresses, from the profile's "Addresses" entry. */
class AddressesTest : AppTest() {

    /** Signed in as Sara (Home and Office saved), the list as the profile opens it. */
    private fun openAddresses(): AddressesActivity {
        chooseArea()
        signIn()
        // Intent().putExtras(...) copies the extras of the inner intent, so the list is started
        // with just trigger = "Profile".
        return start(AddressesActivity::class.java, Intent().putExtras(Intent().putExtra("trigger", "Profile")))
    }

    private fun AddressesActivity.tapOnRow(position: Int, button: Int) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, and the !! then
        // fails the test at that point.
        findViewById<RecyclerView>(R.id.listAddress).findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<View>(button).performClick()
        settle()
    }

    /**
     * Sets the text only; callers call settle() after the click that follows.
     */
    private fun View.type(field: Int, text: String) = findViewById<EditText>(field).setText(text)

    @Test
    fun addsAnAddressPinnedOnTheMap() {
        val addresses = openAddresses()
        assertTrue(texts(addresses).containsAll(listOf("Home", "Office")))

        addresses.findViewById<View>(R.id.addAddress).performClick()
        val map = start(nextStarted()!!) as MapsActivity
        val renderer = MapFragmentStandIn.of(map.supportFragmentManager.findFragmentById(R.id.map))
        // Waits up to 100 × 20 ms = 2 s for the coverage polygons to load, because pins are judged
        // against them.
        repeat(100) { if (map.polygons == null) { Thread.sleep(20); settle() } }

        // A pin outside the coverage is logged and refused; one inside an area opens the form.
        renderer.drag(LatLng(29.5, 48.3))
        settle()
        // Each confirm posts the pin to /api/users/locations whether or not it is covered.
        map.findViewById<View>(R.id.confirmLocation).performClick()
        settle()
        val form = map.findViewById<View>(R.id.layoutAddressForm)
        // The refused pin keeps the form hidden.
        assertFalse(form.isShown)
        renderer.drag(LatLng(29.335, 48.06))
        settle()
        map.findViewById<View>(R.id.confirmLocation).performClick()
        settle()
        // The two posts are in the order of the pins: the first is not covered, the second is.
        assertEquals(listOf(false, true), server.requests("POST", "/api/users/locations").map { it.body.contains("\"is_covered\":true") })
        assertTrue(texts(map).contains("Salmiya"))

        form.type(R.id.edtNickname, "Gym")
        form.type(R.id.edtBlock, "7")
        form.type(R.id.edtStreet, "Gulf Road")
        form.type(R.id.edtBuilding, "21")
        map.findViewById<View>(R.id.btnSaveAddress).performClick()
        settle()

        val created = server.requests("POST", "/api/users/addresses").single().body
        // The created body must carry the nickname typed, the area id and the latitude of the pin.
        assertTrue(created, created.contains("\"name\":\"Gym\"") && created.contains("\"area_id\":101") && created.contains("29.335"))
        assertTrue(map.isFinishing)
        // Hands the map's result intent to the list by hand, as its onActivityResult would receive
        // it, so the new row appears.
        shadowOf(addresses).receiveResult(Intent(addresses, MapsActivity::class.java), Activity.RESULT_OK, shadowOf(map).resultIntent)
        settle()
        assertTrue(texts(addresses).contains("Gym"))
    }

    @Test
    fun anAddressMissingAFieldOrWithABadPhoneIsNotSaved() {
        val addresses = openAddresses()
        addresses.tapOnRow(0, R.id.btnEdit)
        val sheet = addresses.supportFragmentManager.fragments.filterIsInstance<AddressDetailsBottomSheet>().single().requireView()
        val save = sheet.findViewById<View>(R.id.btnSaveAddress)
        assertEquals("Salem Al Mubarak", sheet.findViewById<EditText>(R.id.edtStreet).text.toString())

        sheet.type(R.id.edtStreet, "")
        // An empty required field disables save before any click.
        assertFalse(save.isEnabled)

        sheet.type(R.id.edtStreet, "Gulf Road")
        sheet.type(R.id.edtPhone, "123")
        // "123" keeps save enabled, but the click shows the Kuwait number error and sends no
        // PATCH.
        save.performClick()
        settle()
        assertEquals(addresses.getString(R.string.text_phone_number_not_valid_kuwait),
            sheet.findViewById<TextInputLayout>(R.id.mobileInputLayout).error)
        assertTrue(server.requests("PATCH", "/api/users/addresses/1").isEmpty())

        sheet.type(R.id.edtPhone, "55598765")
        save.performClick()
        settle()
        val sent = server.requests("PATCH", "/api/users/addresses/1").single().body
        assertTrue(sent, sent.contains("Gulf Road") && sent.contains("55598765"))
        assertTrue(texts(addresses).toString(), texts(addresses).any { it.contains("Gulf Road") })
    }

    @Test
    fun aSavedNumberOfAnotherCountryIsCheckedAgainstItsOwnCodeAndTheSheetClosesWhenTheScreenTurns() {
        chooseArea()
        signIn()
        val created = asSara("POST", "/api/users/addresses", """{"name":"Manama","area_id":101,"block":"1","street":"Gulf Road","house_no":"3","phone":"36001234","phone_ext":"+973"}""")
        // The new address's id is read from data.id of the server's reply and used in the PATCH
        // path below.
        val id = JsonParser.parseString(created).asJsonObject["data"].asJsonObject["id"].asInt
        val shown = start(AddressesActivity::class.java, Intent().putExtras(Intent().putExtra("trigger", "Profile")))
        // Position 2 is the new address, after Home and Office.
        shown.tapOnRow(2, R.id.btnEdit)
        val addresses = recreate(shown)
        assertTrue(addresses.supportFragmentManager.fragments.none { it is AddressDetailsBottomSheet })

        addresses.tapOnRow(2, R.id.btnEdit)
        // Advances the main looper by 100 ms before the sheet is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val sheet = addresses.supportFragmentManager.fragments.filterIsInstance<AddressDetailsBottomSheet>().single().requireView()
        assertEquals("+973", sheet.findViewById<EditText>(R.id.edtPhoneExt).text.toString())
        // Saved unchanged, the PATCH must keep the stored extension instead of replacing it with
        // another one.
        sheet.findViewById<View>(R.id.btnSaveAddress).performClick()
        settle()
        val sent = server.requests("PATCH", "/api/users/addresses/$id").single().body
        assertTrue(sent, sent.contains("36001234") && sent.contains("+973"))
    }

    @Test
    fun addressesBeyondTheFirstPageAreListedToo() {
        chooseArea()
        signIn()
        (1..4).forEach { asSara("POST", "/api/users/addresses", """{"name":"Flat $it","area_id":101,"block":"1","street":"Gulf Road"}""") }
        val addresses = start(AddressesActivity::class.java, Intent().putExtras(Intent().putExtra("trigger", "Profile")))
        val rows = (addresses.findViewById<RecyclerView>(R.id.listAddress).adapter as FastAdapter<*>).let { adapter ->
            (0 until adapter.itemCount).map { adapter.getItem(it) }.filterIsInstance<ItemAddress>()
        }
        assertEquals(6, rows.size)
    }

    @Test
    fun deletingAsksFirst() {
        val addresses = openAddresses()
        addresses.tapOnRow(1, R.id.btnDelete)
        // The confirmation dialog's title is built from the row's name.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Delete Office?", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()

        // Office is at position 1 and has id 2; after the delete, Home is still listed.
        assertEquals(1, server.requests("DELETE", "/api/users/addresses/2").size)
        assertTrue(texts(addresses).contains("Home"))
        assertFalse(texts(addresses).contains("Office"))
    }
}
