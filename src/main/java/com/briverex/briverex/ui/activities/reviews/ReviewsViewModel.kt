/*
 * Loads a laundry's reviews screen from the Laundry carried in an Intent and publishes the results
 * through LiveData. initViewModel reads the Laundry and, if present, starts two requests:
 * getReviews fills the header and the per-star percentages, and getRatings loads review items one
 * page at a time. The fields page and canLoadMore hold the paging state between getRatings calls.
 * Both requests use laundry with !!, so initViewModel must set it first.
 */
package com.briverex.briverex.ui.activities.reviews

import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.repositories.LaundryRepository
import com.briverex.briverex.ui.adapters.items.laundry.ItemReview
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

class ReviewsViewModel(private val laundryRepository: LaundryRepository) : BaseViewModel() {

    var laundry: Laundry? = null

    var showLaundryDetails = MutableLiveData<ShowLaundriesParams>()

    var showRatingCount = MutableLiveData<ShowRatingCountParams>()

    var showItems = MutableLiveData<ArrayList<IItem<*, *>>>()

    var showAddItems = MutableLiveData<ArrayList<IItem<*, *>>>()

    var canLoadMore: Boolean? = false

    /**
     * The next page to request; 1 is the first page and 0 stops further requests.
     */
    internal var page: Int? = 1

    fun initViewModel(intent: Intent) {
        laundry = intent.getSerializableExtra(Laundry::class.java.simpleName) as Laundry?

        if (laundry != null) {
            getReviews()
            getRatings()
        }

        // These two calls run even when the Intent has no Laundry.
        dataManager.setBannerAd(false)

        mixPanelManager.readReviewList()
    }

    override fun onCleared() {
        super.onCleared()
        // Paired with readReviewList in initViewModel and called when the view model is cleared.
        mixPanelManager.readReviewListTimeEnded()
    }

    private fun getReviews() {
        showLoadingProgress()
        launch({
            laundryRepository.getLaundryReviewsDetails(laundry!!.id.toString(), "approved")
        }, {
            // The progress indicator is hidden before the status check, so it also goes away when
            // checkStatus stops the update.
            hideLoadingProgress()

            if (checkStatus(it)) return@launch

            showLaundryDetails.value = ShowLaundriesParams(
                it.data.laundry.name?.get(LanguageSetting.getLanguage()),
                it.data.rating.ratingCount,
                if (it.data.rating.ratingValue!! >= 1 && it.data.rating.ratingValue!! <= 5) it.data.rating.ratingValue else 0.0f,
                it.data.laundry.imageLogo?.get(LanguageSetting.getLanguage()),
                it.data.laundry.imageBackdrop?.get(LanguageSetting.getLanguage())
            )

            // Each star count is turned into a truncated percentage of the total, so 3 one-star
            // ratings out of 7 give 300/7 = 42.86, shown as 42.
            showRatingCount.value = ShowRatingCountParams(
                ((it.data.ratingCount.oneStar!! * 100f) / it.data.rating.ratingCount!!).toInt(),
                ((it.data.ratingCount.twoStars!! * 100f) / it.data.rating.ratingCount!!).toInt(),
                ((it.data.ratingCount.threeStars!! * 100f) / it.data.rating.ratingCount!!).toInt(),
                ((it.data.ratingCount.fourStars!! * 100f) / it.data.rating.ratingCount!!).toInt(),
                ((it.data.ratingCount.fiveStars!! * 100f) / it.data.rating.ratingCount!!).toInt()
            )

        })
    }

    fun getRatings() {
        // page 0 means there are no further pages to load
        if (page == 0) return

        launch({
            laundryRepository.getLaundryCommentsAndRatings(
                laundry!!.id.toString(),
                "approved",
                page.toString()
            )
        }, {
            if (checkStatus(it)) return@launch

            // A response whose currentPage differs from the requested page is dropped and leaves
            // the paging state unchanged.
            if (page == it.pageInfo.currentPage) {

                val items = ArrayList<IItem<*, *>>()

                it.data.forEach { review -> items.add(ItemReview().withReview(review)) }

                // Page 1 replaces the whole list and later pages are appended.
                if (page == 1) {
                    showItems.value = items
                } else {
                    showAddItems.value = items
                }

                canLoadMore = it.pageInfo.nextPage != null

                // With no nextPage, page becomes 0 and getRatings returns at once.
                page = if (it.pageInfo.nextPage != null) it.pageInfo.nextPage else 0

            }
        })
    }


    data class ShowLaundriesParams(
        val laundryName: String?,
        val laundryReviewCount: Int?,
        val laundryReviewRating: Float?,
        val logo: String?,
        val backdrop: String?
    )

    data class ShowRatingCountParams(
        val one: Int?,
        val two: Int?,
        val three: Int?,
        val four: Int?,
        val five: Int?
    )

}
