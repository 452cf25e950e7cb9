/*
 * Rates completed order 1002 from its details screen and inspects the single rating request the
 * server received. ratingFromDetails opens the order in the third tab, taps the rating row's
 * button and starts the intent it sends. sentRating parses the body of that request. A high score
 * leads to a comment step, and a low score to a list of answers to tick.
 */
package com.briverex.briverex.orders

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.rating.RatingActivity
import com.briverex.briverex.ui.adapters.items.reviews.ItemAnswer
import com.briverex.briverex.ui.adapters.items.reviews.ItemReviewFooter
import com.briverex.briverex.ui.views.widgets.RatingView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

/** A completed order is rated from its details; a high score asks for a comment, a low one what went wrong. */
class OrderRatingTest : OrdersBase() {

    private fun ratingFromDetails(): RatingActivity {
        signIn()
        // Tab 2 is the history tab, where completed orders are listed.
        val details = openOrder(1002, tab = 2)
        val list = details.findViewById<RecyclerView>(R.id.orderDetailsListItems)
        // The rating row is matched by its simple class name; if no row matches, indexOfFirst
        // gives -1, which tap rejects.
        list.tap(list.items().indexOfFirst { it.javaClass.simpleName == "ItemOrderRating" }, R.id.btnRating)
        return start(nextStarted()!!) as RatingActivity
    }

    /**
     * single() fails if the rating was sent more than once or not at all.
     */
    private fun sentRating() = JsonParser.parseString(server.requests("POST", "/orders/rate").single().body).asJsonObject

    @Test
    fun highScoreIsSentWithAComment() {
        val rating = ratingFromDetails()
        // Submitting without tapping a star sends a rating of 5, a high score that leads to the
        // comment field.
        rating.findViewById<View>(R.id.btn_submit).performClick()
        settle()
        rating.findViewById<EditText>(R.id.edt_comment).setText("Spotless, thanks")
        rating.findViewById<View>(R.id.btn_done).performClick()
        settle()

        val sent = sentRating()
        assertEquals(1002, sent["order_id"].asInt)
        assertEquals(5, sent["rating"].asInt)
        assertEquals("Spotless, thanks", sent["comment"].asString)
        assertEquals(200, server.requests("POST", "/orders/rate").single().status)
    }

    @Test
    fun lowScoreIsSentWithWhatWentWrong() {
        val rating = ratingFromDetails()
        // The second star (child 1) gives a score of 2, which is low enough to bring up the
        // questions about what went wrong.
        rating.findViewById<RatingView>(R.id.view_rating).getChildAt(1).performClick()
        rating.findViewById<View>(R.id.btn_submit).performClick()
        settle()
        val answers = rating.findViewById<RecyclerView>(R.id.listQuestionsAndAnswers)
        // Ticks answer 1, and the footer's done button then sends the rating with that answer's
        // id.
        answers.tap(answers.items().indexOfFirst { it is ItemAnswer && it.answer!!.id == 1 }, R.id.checkbox_answer)
        answers.tap(answers.items().indexOfFirst { it is ItemReviewFooter }, R.id.btn_done)

        val sent = sentRating()
        assertEquals(2, sent["rating"].asInt)
        assertEquals(listOf(1), sent["answers"].asJsonArray.map { it.asJsonObject["id"].asInt })
        assertEquals(true, rating.isFinishing)
    }
}
