package com.briverex.briverex.ui.activities.transaction

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.itemanimators.SlideUpAlphaAnimator
import com.vlonjatg.progressactivity.ProgressFrameLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TransactionHistoryActivity : BaseActivity() {
    /**
     * The adapter is a field so the history observer can swap in a new list after the RecyclerView
     * is set up.
     */
    var fastItemAdapter = FastItemAdapter<IItem<*, *>>()

    /***
     * Lazily resolved transaction history view model
     * */

    private val viewModel by lazy {
        getViewModel<TransactionHistoryViewModel>()
    }

    /***
     * Sets up the screen, the list and the view model observers
     *
     * */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_history)
        setTitle(R.string.title_activity_transaction_history)
        showBack(true)
        //set list recycle view
        val listTransactionHistory = findViewById<RecyclerView>(R.id.listTransactionHistory)
        listTransactionHistory.itemAnimator = SlideUpAlphaAnimator()
        listTransactionHistory.layoutManager = LinearLayoutManager(this)
        listTransactionHistory.adapter = fastItemAdapter
        // The view model starts loading before the observers below are attached. LiveData passes
        // its latest value to each new observer, so no early result is lost.
        viewModel.initViewModel()
        //observe view model event
        showProgressLoading()
        showTransactionHistory()
        showMessage()
    }

    /***
     * Shows the loading state while the view model reports progress
     * */

    private fun showProgressLoading() {
        viewModel.showProgress.observe(this, Observer(fun(isShow: Boolean) {
            // This observer only ever switches to loading. The content and empty states set by the
            // other observers are what end the loading view.
            if (isShow && findViewById<ProgressFrameLayout>(R.id.progressLayout) != null) {
                findViewById<ProgressFrameLayout>(R.id.progressLayout).showLoading()
            }
        }))
    }

    /***
     * Shows the error message, if there is one,
     * as an empty state with an image
     *
     * */

    private fun showMessage() {
        viewModel.handleError.observe(this, Observer(fun(msg: String?) {
            // An empty or null message is ignored, so a cleared error leaves the current layout
            // state as it is.
            if (!msg.isNullOrEmpty() && findViewById<ProgressFrameLayout>(R.id.progressLayout) != null) {
                findViewById<ProgressFrameLayout>(R.id.progressLayout)!!.showEmpty(
                    ContextCompat.getDrawable(this, R.drawable.ic_empty_transaction),
                    msg,
                    null
                )
            }
        }))
    }

    /***
     * Collects the items from TransactionHistoryViewModel
     * and sets them to the fast item adapter, or shows the empty state
     *
     * */

    private fun showTransactionHistory() {
        // A null or empty list shows the empty-history state. That is the path taken when the
        // server returns no transactions.
        viewModel.showTransactionHistory.observe(this, Observer { list: ArrayList<IItem<*, *>>? ->
            if (list != null && list.size > 0) {
                findViewById<ProgressFrameLayout>(R.id.progressLayout).showContent()
                fastItemAdapter.setNewList(list)
            } else {
                findViewById<ProgressFrameLayout>(R.id.progressLayout)!!.showEmpty(
                    ContextCompat.getDrawable(this, R.drawable.ic_empty_transaction),
                    getString(R.string.text_no_transaction_history_title),
                    getString(R.string.text_no_transaction_history)
                )
            }
        })
    }

    /***
     *  Closes the screen with the close animation
     * */

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super.onBackPressed() so the close animation applies to the transition
        // that finishes this screen.
        overridePendingTransition(R.anim.anim_close_enter, R.anim.anim_close_exit)
    }

    /***
     *  Reports the end of the transaction history screen to Mixpanel
     * */

    override fun onDestroy() {
        // This is reported before super.onDestroy() while the view model is still reachable from
        // the activity.
        viewModel.mixPanelManager.transactionHistroyEnded()
        super.onDestroy()
    }

}
