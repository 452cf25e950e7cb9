/*
 * Shows one laundry's reviews as a paged list, with a header for the laundry and one bar per star
 * rating. onCreate sets up the RecyclerView, passes the launching intent to the view model, then
 * subscribes to each LiveData the view model exposes, and each observer fills one part of the
 * screen. Further pages load from the scroll listener, which puts a progress row in the footer
 * adapter; the next batch clears that row and is appended.
 */
package com.briverex.briverex.ui.activities.reviews

import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.hedgehog.ratingbar.RatingBar
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter_extensions.items.ProgressItem
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener
import com.mikepenz.itemanimators.SlideInOutBottomAnimator
import com.vlonjatg.progressactivity.ProgressFrameLayout

import org.koin.androidx.viewmodel.ext.android.viewModel

class ReviewsActivity : BaseActivity() {

    /**
     * Holds the review rows, while footerAdapter only ever holds the paging progress row.
     */
    var fastItemAdapter = FastItemAdapter<IItem<*, *>>()
    var footerAdapter = ItemAdapter<IItem<*, *>>()

    private val viewModel: ReviewsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reviews)

        // Show the back arrow.
        showBack(true)

        initList()

        initViewModel()
        showRatingCount()

        showLaundryDetails()
        showItems()
        showAddItems()
        showReturnedMessage()

        showProgressLoading()
    }

    private fun initViewModel() {
        viewModel.initViewModel(intent)
    }

    private fun initList() {

        findViewById<RecyclerView>(R.id.listReviews)!!.itemAnimator =
            SlideInOutBottomAnimator(findViewById(R.id.listReviews))

        findViewById<RecyclerView>(R.id.listReviews)!!.layoutManager = LinearLayoutManager(this)
        // addAdapter with order 1 joins footerAdapter to the main adapter, so the footer's row is
        // drawn after all reviews.
        findViewById<RecyclerView>(R.id.listReviews)!!.adapter = fastItemAdapter.addAdapter(1, footerAdapter)
        findViewById<RecyclerView>(R.id.listReviews)!!.addOnScrollListener(onScrollListener)
    }

    private fun showProgressLoading() {
        viewModel.getShowProgress().observe(this, Observer {

            if (it)
                findViewById<ProgressFrameLayout>(R.id.progressLayout).showLoading()
            else
                findViewById<ProgressFrameLayout>(R.id.progressLayout).showContent()

        })
    }

    private fun showReturnedMessage() {
        viewModel.handleError.observe(this, Observer {
            // A null or empty message is ignored, so the current content is only replaced by the
            // empty state when there is text to show.
            if (!it.isNullOrEmpty())
                findViewById<ProgressFrameLayout>(R.id.progressLayout).showEmpty(null, it, null)
        })
    }

    private fun showRatingCount() {
        viewModel.showRatingCount.observe(this, Observer {

            if (it != null) {
                // A missing count becomes 0, so that bar is drawn empty rather than keeping an
                // earlier value.
                findViewById<ProgressBar>(R.id.progressOne)!!.progress = it.one ?: 0
                findViewById<ProgressBar>(R.id.progressTwo)!!.progress = it.two ?: 0
                findViewById<ProgressBar>(R.id.progressThree)!!.progress = it.three ?: 0
                findViewById<ProgressBar>(R.id.progressFour)!!.progress = it.four ?: 0
                findViewById<ProgressBar>(R.id.progressFive)!!.progress = it.five ?: 0
            }

        })
    }

    private fun showLaundryDetails() {
        viewModel.showLaundryDetails.observe(this, Observer {

            if (it != null) {

                findViewById<ProgressFrameLayout>(R.id.progressLayout)!!.showContent()

                findViewById<TextView>(R.id.textTitle)!!.text = it.laundryName
                // For a count of 12 this reads as the label followed by "(12)".
                findViewById<TextView>(R.id.textReviewCount)!!.text =
                    "${getString(R.string.text_number_reviews)} (${it.laundryReviewCount})"

                findViewById<RatingBar>(R.id.rating)!!.setStar(it.laundryReviewRating!!.toFloat())

                Glide.with(this)
                    .load(it.logo)
                    .apply(RequestOptions())
                    .into(findViewById<ImageView>(R.id.image)!!)

            }

        })
    }

    private fun showItems() {
        viewModel.showItems.observe(this, Observer {
            if (!it.isNullOrEmpty())
                // setNewList replaces every row, but a null or empty result is skipped and the
                // previous rows stay.
                fastItemAdapter.setNewList(it)
        })
    }

    private fun showAddItems() {
        viewModel.showAddItems.observe(this, Observer {
            if (!it.isNullOrEmpty()) {

                // Removes the progress row before appending, so the spinner disappears as the new
                // page shows below the existing reviews.
                footerAdapter.clear()

                fastItemAdapter.add(it)
            }
        })
    }

    private val onScrollListener = object : EndlessRecyclerOnScrollListener() {
        override fun onLoadMore(currentPage: Int) {
            // When the view model reports no further pages, reaching the end of the list adds no
            // footer and requests nothing.
            if (viewModel.canLoadMore!!) {
                footerAdapter.clear()
                // The footer is cleared first so at most one progress row exists; it is disabled
                // and not selectable, so taps on it do nothing.
                footerAdapter.add(ProgressItem().withIdentifier(111).withEnabled(false).withSelectable(false))
                viewModel.getRatings()
            }
        }
    }

    override fun onDestroy() {
        // The view model is detached before the activity's own teardown runs.
        viewModel.onDetach()
        super.onDestroy()
    }
}
