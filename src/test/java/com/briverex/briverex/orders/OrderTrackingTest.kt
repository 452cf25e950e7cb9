/*
 * Opens tracking for order 1005 from its details screen and drives it by writing driver positions
 * to the Firebase path the tracking screen listens on. position builds that record with a
 * trackingEnabled switch. The @Before step clears the path so each test starts with no position.
 * One test checks the header texts, the tracking request, the call intent and the camera following
 * the driver. The other checks that a record with tracking disabled closes the screen with
 * RESULT_OK.
 */
package com.briverex.briverex.orders

import android.Manifest
import android.content.Intent
import android.view.View
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.tracking.TrackingActivity
import com.briverex.host.MapFragmentStandIn
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * An order on its way is tracked from its details: the driver's positions come from the
 * live database (its stand-in, fed here), and the map follows them; the driver can be called.
 */
class OrderTrackingTest : OrdersBase() {

    private val path = "tracking/driver/111/1/1005"

    private fun position(trackingEnabled: Boolean) = mapOf(
        "bearing" to 90.0, "laundryId" to "11", "trackingEnabled" to trackingEnabled,
        "driverLocation" to mapOf("latitude" to 29.3400, "longitude" to 48.0500),
        "addressLocation" to mapOf("latitude" to 29.3328, "longitude" to 48.0286)
    )

    @Before
    fun noPositionYet() = FirebaseDatabase.getInstance().getReference(path).setValue(null)

    private fun trackingFromDetails(): Intent {
        signIn()
        openOrder(1005).findViewById<View>(R.id.imgTracking).performClick()
        return nextStarted()!!
    }

    @Test
    fun driverIsShownOnItsWayAndCanBeCalled() {
        val tracking = start(trackingFromDetails()) as TrackingActivity
        assertTrue(texts(tracking).toString(), texts(tracking).containsAll(listOf("#0001005", "Clean Wave")))
        assertEquals(200, server.requests("GET", "/orders/1005/tracking").single().status)

        // The call button needs CALL_PHONE; once it is granted, the app starts an ACTION_CALL
        // intent to the driver's number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        tracking.findViewById<View>(R.id.btnCall).performClick()
        settle()
        val call = nextStarted()!!
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+96511112222", call.dataString)

        FirebaseDatabase.getInstance().getReference(path).setValue(position(true))
        settle()
        // The camera is read after settle(), so the database listener has run and moved the map to
        // the driver's location at zoom 15.
        val map = MapFragmentStandIn.of(tracking.supportFragmentManager.findFragmentById(R.id.map))
        assertEquals(LatLng(29.3400, 48.0500), map.camera.target)
        assertEquals(15f, map.camera.zoom)
    }

    @Test
    fun trackingEndsWhenTheDriverStopsSharing() {
        val tracking = start(trackingFromDetails()) as TrackingActivity
        // A record with trackingEnabled false makes the screen finish with RESULT_OK instead of
        // drawing the position.
        FirebaseDatabase.getInstance().getReference(path).setValue(position(false))
        settle()
        assertTrue(tracking.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(tracking).resultCode)
    }
}
