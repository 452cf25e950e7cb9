/*
 * Runs the order-rating flow. SmilesFragment takes a score first. A comment or improvement
 * fragment is then pushed onto the back stack, and its callback hands the answers to the view
 * model's addReview. The activity observes the view model's progress, submission and hide
 * LiveData. After a successful submission it either shows an app-rating prompt and then routes to
 * the order screens, or thanks the user and closes with RESULT_OK.
 */
package com.briverex.briverex.ui.activities.rating

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import androidx.lifecycle.Observer
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.rating.RatingQuestion
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.order.OrderDetailsActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.activities.rating.fragments.CommentFragment
import com.briverex.briverex.ui.activities.rating.fragments.SmilesFragment
import com.briverex.briverex.ui.activities.rating.fragments.improvement.ImprovementFragment
import com.briverex.briverex.ui.base.BaseActivity
import com.vlonjatg.progressactivity.ProgressFrameLayout
import com.vorlonsoft.android.rate.AppRate
import com.vorlonsoft.android.rate.OnClickButtonListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class RatingActivity : BaseActivity(), SmilesFragment.OnSubmitListener, CommentFragment.AddCommentListener,
    ImprovementFragment.ImprovementListener {

    companion object {
        /**
         * Key under which the picked score is passed in the next fragment's arguments.
         */
        private const val POS = "pos"
    }

    private val viewModel: RatingViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating)

        setTitle(R.string.btn_rate_order)

        // A recreated activity keeps its restored fragment, with the rating picked in it.
        if (savedInstanceState == null) inflateFragment(R.id.rating_container, SmilesFragment())
        viewModel.init(intent)
        showProgressLoading()
        showRatingSubmittedSuccessfully()
        hidRatingScreen()

    }

    /**
     * A score of 3 or more (for example 4) opens CommentFragment, and anything lower (for example
     * 2) opens ImprovementFragment. Both are added to the back stack under their simple class
     * name, so Back returns to the score picker.
     */
    override fun onClick(position: Int?) {
        viewModel.setRating(position)

        val bundle = Bundle().apply {
            putInt(POS, position!!)
        }

        if (position!! >= 3)
            inflateFragmentWithAddToBack(R.id.rating_container, CommentFragment().apply {
                arguments = bundle
            }, CommentFragment::class.java.simpleName)
        else
            inflateFragmentWithAddToBack(R.id.rating_container, ImprovementFragment().apply {
                arguments = bundle
            }, ImprovementFragment::class.java.simpleName)
    }

    private fun showProgressLoading() {
        // A null value matches neither branch and leaves the layout as it is.
        viewModel.showProgress.observe(this, Observer {
            when (it) {
                true -> findViewById<ProgressFrameLayout>(R.id.progressLayout).showLoading()
                false -> findViewById<ProgressFrameLayout>(R.id.progressLayout).showContent()
            }
        })
    }

    private fun showRatingSubmittedSuccessfully() {
        // Null emissions are ignored. Content is shown before branching, so the loader is cleared
        // both before the rating prompt and before closing.
        viewModel.showRatingSubmittedSuccessfully.observe(this, Observer {
            it?.let {
                findViewById<ProgressFrameLayout>(R.id.progressLayout).showContent()
                when (it.isRateApp) {
                    true -> rateApp(it.orderId)
                    false -> {
                        closeScreen()
                    }
                }
            }
        })
    }

    /**
     * Every message shown through the base class here is also toasted and ends the activity.
     */
    override fun showMessage(message: String) {
        super.showMessage(message)
        showToast(message)
        finish()
    }

    private fun hidRatingScreen() {
        // Only true closes the screen, while false and null are ignored.
        viewModel.hidRatingScreen.observe(this, Observer {
            when (it) {
                true -> finish()
                else -> Unit
            }
        })
    }

    /**
     * A null comment is sent as an empty string.
     */
    override fun onCommentSubmitted(comment: String?) {
        viewModel.addReview(comment ?: "")
    }

    /**
     * The button listener sends the neutral and negative buttons to the order screens and the
     * positive button to closeScreen. The order id is captured so the routing can pick between the
     * list and the details screen.
     */
    private fun rateApp(orderId: Int) {
        AppRate.with(this@RatingActivity)
            .setTitle(R.string.text_rate_the_app)
            .setMessage(R.string.text_message_rating)
            .setTextLater(R.string.text_rate_remind_later)
            .setTextNever(R.string.text_rate_no)
            .setTextRateNow(R.string.text_rate_now)
            .setStoreType(5)
            .setInstallDays(0.toByte())
            .setTimeToWait(DateUtils.DAY_IN_MILLIS, 0.toShort())
            .setLaunchTimes(1.toByte())
            .setRemindTimeToWait(DateUtils.DAY_IN_MILLIS, 1.toShort())
            .setRemindInterval(1.toByte())
            .setRemindLaunchesNumber(
                0.toByte()
            )
            .setSelectedAppLaunches(1.toByte())
            .setShowLaterButton(true)
            .setVersionCodeCheck(true)
            .setVersionNameCheck(true)
            .setDebug(false)
            .setOnClickButtonListener(object : OnClickButtonListener {
                override fun onClickButton(which: Byte) {
                    // The dialog reports the button as a Byte, so it is widened to Int to compare
                    // with the DialogInterface constants.
                    when (which.toInt()) {
                        DialogInterface.BUTTON_NEUTRAL -> showOrderOrOrders(orderId)
                        DialogInterface.BUTTON_NEGATIVE -> showOrderOrOrders(orderId)
                        DialogInterface.BUTTON_POSITIVE -> closeScreen()
                    }
                }
            })
            .monitor()
        // The Play store dialog is skipped when Play Services are missing
        var shown = false
        // The store type read back here is the one set in the builder chain above, so this branch
        // is the one taken and the Play Services check applies.
        if (AppRate.with(this@RatingActivity).storeType == 5) {
            if (GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(this@RatingActivity) != ConnectionResult.SERVICE_MISSING
            ) {
                // Holds whether the library actually displayed the dialog, and stays false when
                // its launch and day conditions are not met.
                shown = AppRate.showRateDialogIfMeetsConditions(this@RatingActivity)
            }
        } else {
            shown = AppRate.showRateDialogIfMeetsConditions(this@RatingActivity)
        }
        // When no dialog is shown, the user is sent to the orders or order screen instead.
        if (!shown) {
            showOrderOrOrders(orderId)
        }
    }


    /**
     * RESULT_OK tells the caller the rating was completed.
     */
    private fun closeScreen() {
        showToast(R.string.text_thank_you)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun showOrderOrOrders(orderId: Int) {
        // An id of 0 means no particular order, so the list opens; any other id, for example 57,
        // opens that order's details.
        when (orderId) {
            0 -> showOrders()
            else -> showOrder(orderId)
        }
    }

    private fun showOrders() {
        // CLEAR_TASK with NEW_TASK on the first intent empties the current task, so the new back
        // stack is Home under OrderList.
        startActivities(
            arrayOf(
                Intent(this@RatingActivity, HomeActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK),
                Intent(this@RatingActivity, OrderListActivity::class.java)
            )
        )
        finish()
    }


    /**
     * Builds a three-level back stack of Home, OrderList and OrderDetails, with the order id
     * passed under "orderId" so Back walks up through the list.
     */
    private fun showOrder(orderId: Int) {
        startActivities(
            arrayOf(
                Intent(this@RatingActivity, HomeActivity::class.java).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                ),
                Intent(this@RatingActivity, OrderListActivity::class.java),
                Intent(this@RatingActivity, OrderDetailsActivity::class.java).putExtra(
                    "orderId", orderId
                )
            )
        )
        finish()
    }


    /**
     * The answers and comment are asserted non-null, and the answers are copied into a mutable
     * list for addReview.
     */
    override fun onReview(answers: List<RatingQuestion.Answer>?, comment: String?) {
        viewModel.addReview(answers!!.toMutableList(), comment!!)
    }

}
