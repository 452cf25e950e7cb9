/*
 * Loads the rating follow-up question and its answer choices from OrdersRepository and turns them
 * into list items that the screen observes through LiveData. The header shows the image and text
 * of the rating chosen by the `pos` argument, and the question and answers use the text for the
 * current language. `init` must run before the fetch returns, because the result handler reads
 * `pos!!`. When the user submits, `sendReview` collects the selected answers and a comment into
 * one object for an observer to act on.
 */
package com.briverex.briverex.ui.activities.rating.fragments.improvement

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.data.network.models.order.rating.RatingQuestion
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.ui.adapters.items.reviews.ItemAnswer
import com.briverex.briverex.ui.adapters.items.reviews.ItemQuestionHeader
import com.briverex.briverex.ui.base.BaseViewModel
import com.briverex.briverex.ui.views.widgets.RatingView
import com.mikepenz.fastadapter.IItem

class ImprovementViewModel(private val ordersRepository: OrdersRepository) : BaseViewModel() {

    companion object {
        private const val POS = "pos"
    }

    var showQuestion = MutableLiveData<ItemQuestionHeader>()
    var showAnswers = MutableLiveData<List<ItemAnswer>>()

    /**
     * Carries the user's chosen answers and comment to whatever observer sends the review.
     */
    var sendReview = MutableLiveData<SendReviewParams>()

    /**
     * Rating position taken from the arguments. It stays null if `init` never received a Bundle.
     */
    private var pos: Int? = null

    fun getQuestionAndAnswers() {
        showLoadingProgress()
        launch({ ordersRepository.fetchRatingQuestions() }, { response ->
            hideLoadingProgress()
            // When `checkStatus` returns true, neither LiveData is posted.
            if (response.checkStatus()) return@launch

            showQuestion.postValue(
                ItemQuestionHeader()
                    .withImage(RatingView.Rating.getRating(pos!!).image)
                    .withOrderRate(RatingView.Rating.getRating(pos!!).text)
                    .withQuestion(response.data.question[LanguageSetting.getLanguage()])
            )

            val listOfAnswers = ArrayList<ItemAnswer>()

            // Each answer becomes a selectable row in the server's order, labelled with its text
            // for the current language.
            response.data.answers.forEach { answer ->
                listOfAnswers.add(
                    ItemAnswer()
                        .withAnswer(answer)
                        .withSelectable(true)
                        .withText(answer.answer[LanguageSetting.getLanguage()])
                )
            }
            showAnswers.postValue(listOfAnswers)
        })
    }

    fun sendReview(selectedItems: Set<IItem<*, *>>, comment: String) {
        // `filterIsInstance` drops selected items that are not answers, such as a header. An
        // `ItemAnswer` with a null `answer` throws here.
        val selectedAnswer = selectedItems.filterIsInstance<ItemAnswer>().map { it.answer!! }
        sendReview.postValue(SendReviewParams(selectedAnswer, comment))
    }

    data class SendReviewParams(val answers: List<RatingQuestion.Answer>, val comment: String)

    fun init(arguments: Bundle?) {
        /**
         * `Bundle.getInt` returns 0 when the "pos" key is missing, so a Bundle without it still
         * sets `pos` to 0.
         */
        arguments?.let { pos = it.getInt(POS) }
    }
}
