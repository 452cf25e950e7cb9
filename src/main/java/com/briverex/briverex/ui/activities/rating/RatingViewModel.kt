/*
 * Holds the state of the order rating screen. init reads the order, the ids and an optional
 * laundry from the launching Intent, and setRating records the chosen value. Each addReview
 * overload then sends a SubmitOrderQuestion through OrdersRepository. Results reach the screen
 * through two LiveData fields: hidRatingScreen when the Intent has no extras, and
 * showRatingSubmittedSuccessfully after a successful submit. init must run before addReview,
 * because both overloads force orderId and read the lateinit order.
 */
package com.briverex.briverex.ui.activities.rating

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.rating.RatingQuestion
import com.briverex.briverex.data.network.models.order.rating.SubmitOrderQuestion
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.ui.base.BaseViewModel

class RatingViewModel(private val ordersRepository: OrdersRepository) : BaseViewModel() {

    companion object {
        const val LAUNDRY_ID = "laundryId"
        const val ORDER_ID = "orderId"
    }

    lateinit var order : Order
    var hidRatingScreen: MutableLiveData<Boolean> = MutableLiveData()
    var showRatingSubmittedSuccessfully: MutableLiveData<ShowRatingParams> = MutableLiveData()
    private var orderId: Int? = null
    private var laundryId: Int? = null
    private var laundry: Laundry? = null

    /**
     * Starts at 1, so a submit made without any setRating call sends a rating of 1.
     */
    private var rating: Int? = 1

    fun init(intent: Intent) {
        dataManager.setBannerAd(true)
        // When the Intent carries no extras, nothing is read and the screen is told to hide
        // instead.
        intent.extras?.let {
            // Bundle.getInt returns 0 for a missing key, so both ids are non-null after this block
            // runs.
            laundryId = it.getInt(LAUNDRY_ID)
            orderId = it.getInt(ORDER_ID)
            it.getString("trigger")?.let { s ->
                setTrigger(s)
            }
            // The cast to a non-null Order throws if the extra is missing.
            order = it.getSerializable(Order::class.java.simpleName) as Order
            if (intent.getSerializableExtra(Laundry::class.java.simpleName) != null)
                laundry = intent.getSerializableExtra(Laundry::class.java.simpleName) as Laundry
            if (laundry!=null){
                if (intent.getSerializableExtra(Laundry::class.java.simpleName) != null)
                    laundry = intent.getSerializableExtra(Laundry::class.java.simpleName) as Laundry
            }

        } ?: hidRatingScreen.postValue(true)
    }

    /**
     * This overload sends the given answers and, on success, posts ShowRatingParams with isRateApp
     * false and orderId 0.
     */
    fun addReview(answers: MutableList<RatingQuestion.Answer>, comment: String) {
        showLoadingProgress()
        val submitOrderQuestion = SubmitOrderQuestion(
            answers,
            orderId!!,
            rating!!,
            comment
        )
        launch(
            tryBlock = { ordersRepository.submitRatingQuestion(submitOrderQuestion) },
            handleSuccess = { it ->
                hideLoadingProgress()
                if (checkStatus(it)) return@launch
                mixPanelManager.rateOrder(getTrigger(),rating.toString(),comment,order)
                showRatingSubmittedSuccessfully.postValue(ShowRatingParams(false, 0))
            }
        )
    }

    fun addReview(comment: String) {
        showLoadingProgress()

        val submitOrderQuestion = SubmitOrderQuestion(
            mutableListOf(),
            orderId!!,
            rating!!,
            comment
        )

        launch(
            tryBlock = { ordersRepository.submitRatingQuestion(submitOrderQuestion) },
            handleSuccess = { it ->
                hideLoadingProgress()
                if (checkStatus(it)) return@launch
                mixPanelManager.rateOrder(getTrigger(),rating.toString(),comment,order)
                if (getTrigger() == "Order List")
                    showRatingSubmittedSuccessfully.postValue(ShowRatingParams(true, 0))
                else
                    showRatingSubmittedSuccessfully.postValue(ShowRatingParams(true, orderId!!))
            }
        )
    }


    fun setRating(rating: Int?) {
        // The stored rating is one above the given index
        this.rating = rating!! + 1
        // The Braze event is logged only when both the order id and the laundry are known, for
        // example index 3 logs 4.
        if (orderId != null && laundry != null) {
            brazeManager.logOrderRating(this.rating!!, orderId!!, laundry!!.name["en"]!!)
        }
    }

    data class ShowRatingParams(val isRateApp: Boolean, val orderId: Int)
}
