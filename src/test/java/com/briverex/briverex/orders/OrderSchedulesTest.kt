/*
 * Drives the schedule screens against the test server. Each test signs in, opens the first
 * upcoming order to reach My schedules, and then does one of three things: deletes the schedule,
 * changes its frequency (once also across a rotation) or moves its collection day. Each tap queues
 * an intent, and the test takes it with nextStarted before start can build the next screen, so
 * each helper follows tap-then-start. Results are checked twice: in the request the app sent, and
 * in what the server returns for that account's schedules afterwards.
 */
package com.briverex.briverex.orders

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.schedule.EditScheduleActivity
import com.briverex.briverex.ui.adapters.items.timeslot.ItemDay
import com.briverex.briverex.ui.activities.schedules.MySchedulesActivity
import com.briverex.briverex.ui.dialogs.frequency.ScheduleOrderConfigBottomSheet
import com.briverex.briverex.ui.dialogs.timeslot.TimeSlotsDialog
import com.google.gson.JsonParser
import com.mikepenz.fastadapter.FastAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The upcoming tab's scheduled order opens My schedules, where a schedule is changed or deleted. */
class OrderSchedulesTest : OrdersBase() {

    /**
     * Taps row 0 of the upcoming tab and starts the intent that tap queued. The cast fails if the
     * intent names any screen but My schedules.
     */
    private fun mySchedules(): MySchedulesActivity {
        signIn()
        val upcoming = shownTab(myOrders(tab = 1)).requireView().findViewById<RecyclerView>(R.id.recyclerOrders)
        upcoming.tap(0)
        return start(nextStarted()!!) as MySchedulesActivity
    }

    /**
     * Opens the edit screen for the first schedule listed, with the same tap-then-start pattern as
     * mySchedules.
     */
    private fun editFirst(schedules: MySchedulesActivity): EditScheduleActivity {
        schedules.findViewById<RecyclerView>(R.id.schedulesRecycler).tap(0)
        return start(nextStarted()!!) as EditScheduleActivity
    }

    /**
     * Reads the schedules straight from the server as the account with that email, without going
     * through the app. The asserts therefore see what was stored, not what a screen shows.
     */
    private fun serverSchedules() =
        JsonParser.parseString(server.call("GET", "/api/user-schedules", null, "sara@example.com")).asJsonObject["data"].asJsonArray

    @Test
    fun upcomingOrderLeadsToTheScheduleWhichIsDeleted() {
        val schedules = mySchedules()
        val list = schedules.findViewById<RecyclerView>(R.id.schedulesRecycler)
        // This tap queues the edit screen. The list's texts are read before that screen is
        // started, so they still come from My schedules.
        list.tap(0)
        val shown = texts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("Weekly", "Fulfilled by Clean Wave")))

        val edit = start(nextStarted()!!) as EditScheduleActivity
        edit.findViewById<View>(R.id.txtDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Without settle, the delete request and its answer could still be in flight when the
        // asserts run.
        settle()
        // single() also fails if the app sent the delete more than once.
        assertEquals(200, server.requests("DELETE", "/user-schedules/1").single().status)
        // After the delete, the server itself must list no schedules for the account.
        assertEquals(0, serverSchedules().size())
        // The edit screen closes itself once the delete has gone through.
        assertTrue(edit.isFinishing)
    }

    @Test
    fun aNewFrequencyFromTheSheetIsSaved() {
        val edit = editFirst(mySchedules())
        edit.findViewById<View>(R.id.txtChange).performClick()
        settle()
        // The sheet is found by its fragment tag. requireView fails if the sheet has not been
        // created yet, which is why settle runs first.
        val sheet = edit.dialog<ScheduleOrderConfigBottomSheet>("Frequency Sheet").requireView()
        // Picking row 1 must lead to config id 2 being sent and stored, as the asserts below
        // check.
        sheet.findViewById<RecyclerView>(R.id.frequenciesRecycler).tap(1)
        // The edit screen shows the new frequency before anything is saved.
        assertTrue(texts(edit).contains("Every two weeks"))
        edit.findViewById<View>(R.id.btnSaveChanges).performClick()
        settle()

        // The PATCH body carries the chosen config id, and single() also rejects a doubled save.
        assertEquals(2, JsonParser.parseString(server.requests("PATCH", "/user-schedules/1").single().body).asJsonObject["scheduledOrderConfigId"].asInt)
        assertEquals(2, serverSchedules()[0].asJsonObject["scheduledOrderConfigId"].asInt)
    }

    @Test
    fun sheetsOpenWhenTheScreenTurnsCloseAndAFrequencyIsStillSaved() {
        // Both the frequency sheet and the collection-time dialog are opened before the rotation.
        val shown = editFirst(mySchedules())
        shown.findViewById<View>(R.id.txtChange).performClick()
        shown.findViewById<View>(R.id.layoutCollectionTime).performClick()
        settle()
        val edit = recreate(shown)
        // No dialog fragment survives recreate, so the sheets opened before it are gone rather
        // than restored.
        assertTrue(edit.supportFragmentManager.fragments.none { it is DialogFragment })
        // The recreated screen must still open the sheet and save through its own listeners.
        edit.findViewById<View>(R.id.txtChange).performClick()
        settle()
        edit.dialog<ScheduleOrderConfigBottomSheet>("Frequency Sheet").requireView().findViewById<RecyclerView>(R.id.frequenciesRecycler).tap(1)
        edit.findViewById<View>(R.id.btnSaveChanges).performClick()
        settle()
        assertEquals(2, serverSchedules()[0].asJsonObject["scheduledOrderConfigId"].asInt)
    }

    @Test
    fun anotherCollectionDayIsSavedWithTheFirstDeliveryAfterIt() {
        val edit = editFirst(mySchedules())
        edit.findViewById<View>(R.id.layoutCollectionTime).performClick()
        settle()
        val dialog = edit.dialog<TimeSlotsDialog>("TimeSlotsDialog").requireView()
        // The last day offered is six days from now, never the schedule's collection day (two days from now).
        val days = dialog.findViewById<RecyclerView>(R.id.recyclerDates)
        // The index of the last day offered. Its date is read from the adapter item before the
        // tap, so the asserts have it later.
        val last = days.adapter!!.itemCount - 1
        // LocalDate.parse with no formatter takes an ISO date string. The !! fails if the item has
        // no day.
        val day = LocalDate.parse(((days.adapter as FastAdapter<*>).getItem(last) as ItemDay).day!!.date)
        // The tap goes to the day's inner layoutTimeSlotDay view rather than to the row itself.
        days.tap(last, R.id.layoutTimeSlotDay)
        dialog.findViewById<View>(R.id.btnDone).performClick()
        settle()
        edit.findViewById<View>(R.id.btnSaveChanges).performClick()
        settle()

        val sent = JsonParser.parseString(server.requests("PATCH", "/user-schedules/1").single().body).asJsonObject
        val saved = serverSchedules()[0].asJsonObject
        // The stored pickup and delivery slot ids must equal the ones the app sent.
        assertEquals(sent["pickupTimeSlotId"].asInt, saved["pickupTimeSlotId"].asInt)
        assertEquals(sent["deliveryTimeSlotId"].asInt, saved["deliveryTimeSlotId"].asInt)
        // The stored pickup start is an instant. Converted in the device's zone, its date must be
        // the day that was tapped.
        assertEquals(day, Instant.parse(saved["pickup"].asJsonObject["start"].asString).atZone(ZoneId.systemDefault()).toLocalDate())
        assertTrue(edit.isFinishing)
        // A new My schedules screen loads the schedule again, so these texts reflect the saved
        // data.
        val shown = texts(start(MySchedulesActivity::class.java))
        val weekday = day.format(DateTimeFormatter.ofPattern("E", Locale.ENGLISH))
        // The pattern "dd MMM" gives a zero-padded day and a three-letter English month, whatever
        // the device locale.
        assertTrue(shown.toString(), "Starting " + day.format(DateTimeFormatter.ofPattern("dd MMM", Locale.ENGLISH)) in shown)
        // The pattern "E" gives the short English weekday name. Some row must begin with "weekly,
        // ", then that name, then a space.
        assertTrue(shown.toString(), shown.any { it.startsWith("weekly, $weekday ") })
    }
}
