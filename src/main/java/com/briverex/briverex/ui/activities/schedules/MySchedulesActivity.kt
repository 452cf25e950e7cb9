/*
 * Shows the user's schedules in a pull-to-refresh list. Every resume or swipe asks
 * MySchedulesViewModel for the list and observes the result with one shared observer. That
 * observer turns the spinner on for Loading and off for Finished, and shows a toast for Error. On
 * Success it shows either the empty-state layout or a MySchedulesAdapter over the returned list.
 * The back arrow closes the screen, and the new-order button restarts the app at HomeActivity in a
 * fresh task.
 */
package com.briverex.briverex.ui.activities.schedules

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.briverex.briverex.R
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.schedules.Schedule
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.base.BaseActivity
import org.koin.android.ext.android.inject

class MySchedulesActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private val viewModel: MySchedulesViewModel by inject()

    /**
     * One instance is reused by every onRefresh call. It reacts only to Success, Loading, Finished
     * and Error; any other Resource type is ignored.
     */
    private val mySchedulesObserver = object : Observer<Resource<ArrayList<Schedule>>> {
        override fun onChanged(resource: Resource<ArrayList<Schedule>>) {
            if (resource is Resource.Success) {
                resource.result.run {
                    // An empty list (size 0) shows the empty-state layout and hides the recycler;
                    // a list of three schedules hides the empty-state layout and shows the
                    // recycler instead.
                    findViewById<ConstraintLayout>(R.id.noSchedulesLayout).visibility = if (size > 0) View.GONE else View.VISIBLE
                    findViewById<RecyclerView>(R.id.schedulesRecycler).visibility = if (size > 0) View.VISIBLE else View.GONE

                    // Inside run, this is the result list, not the activity, so the adapter
                    // receives the schedules directly.
                    findViewById<RecyclerView>(R.id.schedulesRecycler).adapter = MySchedulesAdapter(this)
                }
            }

            else if (resource is Resource.Loading) {
                findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
            }

            else if (resource is Resource.Finished) {
                findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            }

            else if (resource is Resource.Error) {
                showToast(resource.message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_schedules)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        initSwipe()

        findViewById<MaterialButton>(R.id.scheduleNewOrder).setOnClickListener {
            // NEW_TASK combined with CLEAR_TASK clears the existing task before HomeActivity
            // starts, and finish then ends this instance as well.
            startActivity(Intent(this@MySchedulesActivity, HomeActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))

            finish()
        }
    }

    private fun initSwipe() {
        findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeColors(
            ContextCompat.getColor(this, R.color.purple_primary)
        )

        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(this)
    }

    override fun onRefresh() {
        viewModel.getMySchedules().observe(this, mySchedulesObserver)
    }

    override fun onResume() {
        super.onResume()

        // Refreshing on every resume reloads the list when the user comes back from another
        // screen, including the first time the screen appears.
        onRefresh()
    }
}
