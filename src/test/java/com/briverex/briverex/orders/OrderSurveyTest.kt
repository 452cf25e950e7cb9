/*
 * Checks the delivery question that Home shows for a late order behind the ORDER_DELIVERY_SURVEY
 * flag, which is toggled through Apptimize. Order statuses are set on the server before each test.
 * After each test the flag and the sheet's static responseSelected are reset, since both outlive a
 * test and would carry into the next one. Each test finds the sheet among Home's fragments, then
 * follows one answer or a rotation.
 */
package com.briverex.briverex.orders

import android.view.View
import android.widget.TextView
import com.apptimize.Apptimize
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.dialogs.ordercollected.OrderCollectedBottomSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * With the survey flag on, Home asks whether an order whose slot has passed was delivered.
 * Sara's order 1003 goes back out for delivery (its slot was yesterday) and 1001 is cancelled, so
 * 1003 is her oldest order on its way.
 */
class OrderSurveyTest : OrdersBase() {

    @Before
    fun lateOrder() {
        // The statuses are set before any screen starts, so Home's first load already sees them.
        server.setOrderStatus(1001, 10)
        server.setOrderStatus(1003, 7)
    }

    @After
    fun flagOff() {
        Apptimize.setFeatureFlagOn(HomeActivity.ORDER_DELIVERY_SURVEY, false)
        // responseSelected is static on the sheet, so without this reset an answer given here
        // would carry into the next test.
        OrderCollectedBottomSheet.responseSelected = false
    }

    /**
     * singleOrNull gives null both when there is no sheet and when there are two, so a doubled
     * sheet also fails the non-null checks.
     */
    private fun sheetOf(home: HomeActivity) =
        home.supportFragmentManager.fragments.filterIsInstance<OrderCollectedBottomSheet>().singleOrNull()

    @Test
    fun homeAsksAboutALateOrderWhenTheFlagIsOn() {
        signIn()
        // While the flag is still off, a started Home shows no question.
        assertEquals(null, sheetOf(start(HomeActivity::class.java)))

        Apptimize.setFeatureFlagOn(HomeActivity.ORDER_DELIVERY_SURVEY, true)
        val home = start(HomeActivity::class.java)
        val sheet = sheetOf(home)!!.requireView()
        assertEquals("Has your order from Clean Wave been delivered?", sheet.findViewById<TextView>(R.id.txtOrderCollectedTitle).text.toString())
        sheet.findViewById<View>(R.id.btnOrderCollectedYes).performClick()
        settle()
        // Answering yes stores order 1003 as the last delivered order ticket, and the sheet leaves
        // Home's fragments.
        assertEquals(1003, dataManager.getLastDeliveredOrderTicket())
        assertEquals(null, sheetOf(home))
    }

    @Test
    fun aTurnedHomeClosesTheQuestionAndAsksOnItsNextStart() {
        signIn()
        Apptimize.setFeatureFlagOn(HomeActivity.ORDER_DELIVERY_SURVEY, true)
        // The question is not restored after a rotation, but a fresh start of Home asks it again.
        assertEquals(null, sheetOf(recreate(start(HomeActivity::class.java))))
        assertTrue(sheetOf(start(HomeActivity::class.java)) != null)
    }

    @Test
    fun notDeliveredOpensTheChat() {
        signIn()
        Apptimize.setFeatureFlagOn(HomeActivity.ORDER_DELIVERY_SURVEY, true)
        val home = start(HomeActivity::class.java)
        sheetOf(home)!!.requireView().findViewById<View>(R.id.btnOrderCollectedNo).performClick()
        settle()
        assertEquals(1003, dataManager.getLastDeliveredOrderTicket())
        // nextStarted removes each intent it returns. any stops at the first messaging screen
        // found; otherwise the sequence ends when no intents are left.
        assertTrue(generateSequence { nextStarted() }.any { it.component?.className == "zendesk.messaging.MessagingActivity" })
    }
}
