package com.briverex.briverex.orders

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.tracking.TrackerViewModel
import com.briverex.briverex.ui.activities.tracking.TrackingActivity
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Job 34: an order on its way is tracked from its details: the driver's positions come from the
 * live database (its stand-in, fed here), and the driver can be called. The map itself can't be
 * built here, so the positions are read where the map's markers take them from.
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
        val controller = Robolectric.buildActivity(TrackingActivity::class.java, trackingFromDetails()).setup()
        settle()
        val tracking = controller.get()
        assertTrue(texts(tracking).toString(), texts(tracking).containsAll(listOf("#0001005", "Clean Wave")))
        assertEquals(200, server.requests("GET", "/orders/1005/tracking").single().status)

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        tracking.findViewById<View>(R.id.btnCall).performClick()
        settle()
        val call = nextStarted()!!
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+96511112222", call.dataString)

        controller.pause().stop()
        FirebaseDatabase.getInstance().getReference(path).setValue(position(true))
        settle()
        val shown = ViewModelProvider(tracking).get(TrackerViewModel::class.java).showDriverLocation.value!!
        assertEquals(LatLng(29.3400, 48.0500), shown.driver)
        assertEquals(LatLng(29.3328, 48.0286), shown.address)
    }

    @Test
    fun trackingEndsWhenTheDriverStopsSharing() {
        val tracking = start(trackingFromDetails()) as TrackingActivity
        FirebaseDatabase.getInstance().getReference(path).setValue(position(false))
        settle()
        assertTrue(tracking.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(tracking).resultCode)
    }
}
