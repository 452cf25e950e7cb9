/*
 * Shows the notification cards in a RecyclerView inside the navigation drawer shell. A progress
 * layout shows loading until the view model publishes either a non-empty card list, which replaces
 * the adapter contents, or the empty flag, which clears the list and shows the empty message. The
 * observers are attached before viewModel.init so that the first feed result is displayed.
 */
package com.briverex.briverex.ui.activities.newsfeed

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseNavigationDrawer
import com.briverex.briverex.ui.views.widgets.DividerVertical
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import kotlinx.android.synthetic.main.activity_news_feed.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Notifications: the news feed cards, newest as the feed orders them; the drawer's Notifications
 * entry and the /notifications link open it.
 */
class NewsFeedActivity : BaseNavigationDrawer() {

    private val viewModel: NewsFeedViewModel by viewModel()
    private val fastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_feed)
        setTitle(R.string.title_activity_news_feed)
        // Marks Notifications as the current drawer entry.
        selectedMenuItem = NOTIFICATIONS

        listNewsFeed.itemAnimator = DefaultItemAnimator()
        listNewsFeed.layoutManager = LinearLayoutManager(this)
        listNewsFeed.adapter = fastItemAdapter
        listNewsFeed.addItemDecoration(DividerVertical(this))

        // Stays loading until one of the two observers below switches it.
        progressLayout.showLoading()
        showItems()
        showEmpty()
        viewModel.init()
    }

    private fun showItems() {
        viewModel.showItems.observe(this, Observer {
            // Null or empty lists are ignored here; the empty state comes only from showEmpty.
            if (!it.isNullOrEmpty()) {
                progressLayout.showContent()
                fastItemAdapter.setNewList(it)
            }
        })
    }

    private fun showEmpty() {
        viewModel.showEmpty.observe(this, Observer {
            if (it) {
                // Cleared so that cards from an earlier update do not stay under the empty
                // message.
                fastItemAdapter.clear()
                progressLayout.showEmpty(
                    ContextCompat.getDrawable(this, R.drawable.ic_icon),
                    getString(R.string.text_no_notifications), null
                )
            }
        })
    }

    override fun onBackPressed() {
        // With the drawer open, back only closes the drawer and the activity stays.
        drawer?.let {
            if (it.isDrawerOpen(GravityCompat.START)) {
                it.closeDrawer(GravityCompat.START)
                return
            }
        }
        super.onBackPressed()
    }
}
