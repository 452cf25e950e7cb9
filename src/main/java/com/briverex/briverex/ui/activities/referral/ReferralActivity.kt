/*
 * Shows the referral screen, with a list of items, a refer button and a share sheet, all driven by
 * LiveData from ReferralViewModel. onCreate wires the RecyclerView to fastItemAdapter, hooks the
 * button to share, then registers one observer per view-model flag. Those observers switch the
 * progress layout between loading, content and empty states, toggle the button, or leave for
 * HomeActivity. Sharing reads referral, sharableLink and friendCredit from the view model, which
 * hold fetched values only after a successful load.
 */
package com.briverex.briverex.ui.activities.referral

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.appboy.Appboy
import com.appboy.events.FeedUpdatedEvent
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.referral.Referral
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.base.BaseNavigationDrawer
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.OnClickListener
import com.vlonjatg.progressactivity.ProgressConstraintLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ReferralActivity : BaseNavigationDrawer(), OnClickListener<IItem<*, *>> {

    /**
     * Holds the header and referral rows posted by the view model; onSaveInstanceState writes its
     * state into the outgoing bundle.
     */
    var fastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()

    /**
     * Resolved through Koin on first access in onCreate; as a ViewModel it outlives configuration
     * changes, so its init fetch is not repeated on rotation.
     */
    private val viewModel: ReferralViewModel by lazy {
        getViewModel<ReferralViewModel>(ReferralViewModel::class)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referral)
        setTitle(R.string.title_activity_referral)
        selectedMenuItem = 5

        // An extra of 5 skips the news-feed load below; a missing extra reads as 0.
        val trigger = intent.getIntExtra("trigger", 0)

        val recyclerView = findViewById<RecyclerView>(R.id.listReferral)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = fastItemAdapter

        // Only signed-in users reach the feed load; signed-out users are sent to HomeActivity by
        // the showMainScreen observer instead.
        if (viewModel.dataManager.user.isLogged && trigger != 5) loadNewsFeeds()
        fastItemAdapter.saveInstanceState(savedInstanceState)

        // Reads the view model's values at click time rather than at setup, so the latest fetched
        // link and credit are shared.
        findViewById<Button>(R.id.btnRefer).setOnClickListener {
            share(viewModel.referral, viewModel.sharableLink, viewModel.friendCredit)
        }

        enableButton()
        // This is registered after enableButton, but each LiveData delivers its own latest value,
        // so the button state depends on which flag is set to true; the view model keeps at most
        // one of them true. Both observers ignore false.
        disableButton()
        showItems()
        showMessageInfo()
        showMainScreen()
        showProgressLoading()

    }

    private fun showItems() {
        viewModel.showItems.observe(this, Observer { list ->
            if (list != null && list.isNotEmpty()) {
                findViewById<ProgressConstraintLayout>(R.id.progressLayout).showContent()
                fastItemAdapter.setNewList(list)
            }
        })
    }

    override fun onClick(
        v: View?,
        adapter: IAdapter<IItem<*, *>>,
        item: IItem<*, *>,
        position: Int
    ): Boolean {
        // Consumes every item click without acting on it.
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The adapter adds its state to outState and returns that bundle, which is then handed to
        // the base class to save as well.
        val bundle = fastItemAdapter.saveInstanceState(outState)
        super.onSaveInstanceState(bundle)
    }

    private fun showProgressLoading() {
        viewModel.showProgress.observe(this, Observer {
            // True shows the loading view; false switches back to content even if no list has
            // arrived yet.
            if (it) {
                findViewById<ProgressConstraintLayout>(R.id.progressLayout).showLoading()
            } else {
                findViewById<ProgressConstraintLayout>(R.id.progressLayout).showContent()
            }
        })
    }

    private fun showMessageInfo() {
        viewModel.showMessageInfo.observe(this, Observer {
            if (it) {
                // Raised after a failed fetch; false is ignored, so the empty state stays until
                // another observer changes the layout.
                findViewById<ProgressConstraintLayout>(R.id.progressLayout).showEmpty(
                    ContextCompat.getDrawable(this, R.drawable.ic_icon),
                    getString(R.string.text_not_available), null
                )
            }
        })
    }

    private fun enableButton() {
        viewModel.enableButton.observe(this, Observer {
            if (it) {
                findViewById<Button>(R.id.btnRefer).isEnabled = true
                findViewById<Button>(R.id.btnRefer).backgroundTintList =
                    ContextCompat.getColorStateList(this, R.color.colorPrimaryDark)
            }
        })
    }

    private fun disableButton() {
        viewModel.disableButton.observe(this, Observer {
            if (it) {
                findViewById<Button>(R.id.btnRefer).isEnabled = false
                // The tint changes together with the enabled state, so a disabled button also
                // looks unselected.
                findViewById<Button>(R.id.btnRefer).backgroundTintList =
                    ContextCompat.getColorStateList(this, R.color.colorNextUnselected)
            }
        })
    }

    private fun share(referral: Referral?, link: String, friendCredit: String) {

        viewModel.firebaseAnalyticsManager.logReferFriendClicked(
            viewModel.userCredit,
            "Referral screen"
        )

        // Prefers the server's message in the current language. If that language has no entry, the
        // bundled message is used.
        val message: String?
        val localizedMessage = referral?.referralLinkMessage?.get(LanguageSetting.getLanguage())

        // For example, a server message "Join me" and link L give "Join me", a blank line, then L;
        // the fallback puts the formatted friend credit into the bundled text before the same
        // blank line and link.
        if (localizedMessage != null) {
            message = localizedMessage + "\n\n" + link
        } else {
            message =
                String.format(getString(R.string.text_share_app), friendCredit) + "\n\n" + link
        }

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"

        // The subject always uses the bundled template with the friend credit, whichever message
        // was chosen.
        val subject = String.format(getString(R.string.text_share_subject), friendCredit)

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        shareIntent.putExtra(Intent.EXTRA_TEXT, message)

        // The chooser's title is the whole message text, link included.
        val chooser = Intent.createChooser(shareIntent, message)
        startActivity(chooser)
    }

    private fun showMainScreen() {
        viewModel.showMainScreen.observe(this, Observer {
            if (it) {
                startActivity(
                    Intent(this, HomeActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                finish()
            }
        })
    }

    override fun onBackPressed() {
        // Check if navigation drawer is open, if open, close the drawer
        drawer?.let {
            if (it.isDrawerOpen(GravityCompat.START)) {
                it.closeDrawer(GravityCompat.START)
                return
            }
        }
        // Back runs the default back action only when the drawer is not open.
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Drops the feed-update subscription held in mFeedUpdatedSubscriber before the base
        // teardown runs.
        Appboy.getInstance(this)
            .removeSingleSubscription(mFeedUpdatedSubscriber, FeedUpdatedEvent::class.java)
        super.onDestroy()
    }
}
