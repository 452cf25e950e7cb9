/*
 * Shows the signed-in user's profile inside the navigation drawer. A header row and a list of
 * entries come from view-model LiveData, and a tap on an entry opens another screen chosen by the
 * item's identifier. onCreate sets up the list and registers every observer. It then checks the
 * launching intent for a dynamic link that verifies the email, and offers phone verification when
 * the stored user has no phone. Logged-out users are sent to login. onResume rebinds or
 * reinitialises the profile each time the screen returns, and onDestroy removes the feed-update
 * subscription and detaches the view model.
 */
package com.briverex.briverex.ui.activities.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appboy.Appboy
import com.appboy.events.FeedUpdatedEvent
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.infideap.drawerbehavior.AdvanceDrawerLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.ui.activities.addresses.AddressesActivity
import com.briverex.briverex.ui.activities.cards.SavedCardsActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.preferences.PreferencesActivity
import com.briverex.briverex.ui.activities.referral.ReferralActivity
import com.briverex.briverex.ui.base.BaseNavigationDrawer
import com.briverex.briverex.ui.dialogs.phoneverify.PhoneVerificationBottomSheet
import com.briverex.briverex.ui.views.widgets.SnackStyle
import com.briverex.briverex.ui.views.widgets.showSnack
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.OnClickListener
import com.vlonjatg.progressactivity.ProgressFrameLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity itself is the adapter's click listener, so every list tap arrives in onClick below.
 */
class ProfileActivity : BaseNavigationDrawer(), OnClickListener<IItem<*, *>> {
    /**
     * Kept so that repeated taps on the snack action do not open a second sheet while one is
     * showing.
     */
    private var phoneVerificationBottomSheet: PhoneVerificationBottomSheet? = null

    companion object {
        /**
         * Request code for the login screen. The Long constants below are compared with item
         * identifiers in onClick, so each must stay distinct.
         */
        const val REFRESH = 2000
        const val ADDRESS = 1L
        const val PREFERENCES = 2L
        const val SAVED_CARDS = 3L
        const val REFERRAL = 4L
        const val BASIC_INFO = 5L
        const val SOCIAL_URL = "url"
        const val IS_EDITABLE = "isEditable"
    }

    private val viewModel: ProfileViewModel by viewModel()
    /**
     * fastItemAdapter is the outer adapter. headerAdapter is attached to it at index 0, so header
     * rows come before the profile entries.
     */
    var fastItemAdapter = FastItemAdapter<IItem<*, *>>()
    var headerAdapter = ItemAdapter<IItem<*, *>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        setTitle(R.string.title_activity_profile)
        selectedMenuItem = 4

        // Defaults to 0 when the extra is absent. A value of 4 skips loadNewsFeeds further down.
        val trigger = intent.getIntExtra("trigger", 0)

        val recyclerView: RecyclerView = findViewById(R.id.listProfile)
        recyclerView.itemAnimator = DefaultItemAnimator()
        // A zero change duration makes rebinding an item replace it at once instead of
        // cross-fading.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = fastItemAdapter
            .withOnClickListener(this)
            .addAdapter(0, headerAdapter)

        fastItemAdapter.saveInstanceState(savedInstanceState)

        // Login is launched at once, but onCreate still registers all observers below, so the
        // screen is ready when the user comes back.
        if (!viewModel.dataManager.user.isLogged()) {
            showLogin()
        }

        showProgressLoading()
        showSignUp()

        showProfileItems()
        showHeader()
        showProfile()

        handleDeepLink()
        checkPhoneExisting()

        // News feeds load only for a logged-in user who did not arrive with trigger 4.
        if(viewModel.dataManager.user.isLogged() && trigger != 4){
            loadNewsFeeds()
        }
    }

    private fun checkPhoneExisting() {
        val user = viewModel.dataManager.user
        // isNullOrBlank treats null, empty and whitespace-only phone numbers alike as missing.
        if(user.isLogged() && user.phone.isNullOrBlank()){
            findViewById<ProgressFrameLayout>(R.id.progressLayout).showSnack(getString(R.string.add_phone_number),
                getString(R.string.add_phone_number_description),
                SnackStyle.PURPLE,
            action = getString(R.string.add_phone_number_action),
                clickAction = { snackBar ->

                if(phoneVerificationBottomSheet?.isVisible == true) return@showSnack

                phoneVerificationBottomSheet = PhoneVerificationBottomSheet(){ _, _ ->
                    showToast(getString(
                    R.string.phone_verified
                ))
                    // The snack stays until the sheet reports a verified phone, so the prompt
                    // remains available if the user closes the sheet.
                    snackBar.dismiss()
                }
                phoneVerificationBottomSheet?.show(supportFragmentManager,"Verify Phone")
            })
        }

    }

    private fun handleDeepLink() {
        // Reads any dynamic link from the launching intent. Passing the activity to
        // addOnSuccessListener ties the listener to this activity's lifecycle.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData: PendingDynamicLinkData? ->
                if (pendingDynamicLinkData != null) {
                    val deepLink = pendingDynamicLinkData.link
                    // A plain substring test on the whole link, so any link whose text contains
                    // "profile" anywhere starts email verification.
                    if ("$deepLink".contains("profile"))
                        verifyEmail("$deepLink")
                }
            }
    }

    private fun verifyEmail(deepLink: String) {
        // Success fetches the profile again and Error shows a toast. Any other resource state is
        // ignored.
        viewModel.verifyEmail(deepLink).observe(this, Observer { resource ->
            if (resource is Resource.Success) {
                getProfile()
            } else if (resource is Resource.Error) {
                showToast(R.string.email_verification_failed)
            }
        })
    }

    private fun getProfile() {
        viewModel.getProfile().observe(this, Observer { resource ->
            if (resource is Resource.Success) {
                // The fresh user is stored first, so bindUserData reads the new name and email,
                // and the same result goes to mixPanelManager before navigating.
                viewModel.dataManager.setUser(resource.result, false)
                bindUserData()
                viewModel.mixPanelManager.setUser(resource.result)
                NavigationRoute.go(NavigationRoute.openUserProfile())
            }
        })
    }

    private fun showSignUp() {
        viewModel.showSignUp.observe(this, Observer { isClicked ->
            isClicked?.let {
                // Login reopens only when the view model signals true and this screen was launched
                // with isRegister set.
                if (it && intent.getBooleanExtra("isRegister", false))
                    showLogin()
            }
        })
    }

    private fun showLogin() {
        val user = viewModel.dataManager.user
        if (!user.isLogged()) {
            // Started for a result with request code REFRESH. The "trigger" extra marks this
            // screen as the origin.
            startActivityForResult(
                NavigationRoute.openLogin()
                    .putExtra("trigger", "Profile")
                    .putExtra("isForCheckout", false),
                REFRESH
            )
        }
    }

    private fun showProfileItems() {
        viewModel.showProfileItems.observe(this, Observer { items ->
            items?.let {
                // An empty list is ignored, so the previous entries and the current progress state
                // stay as they are.
                if (it.size > 0) {
                    findViewById<ProgressFrameLayout>(R.id.progressLayout).showContent()
                    fastItemAdapter.setNewList(items)
                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The adapter writes its state into outState before super saves the bundle.
        super.onSaveInstanceState(fastItemAdapter.saveInstanceState(outState))
    }

    override fun onClick(v: View?, adapter: IAdapter<IItem<*, *>>?, item: IItem<*, *>?, position: Int): Boolean {
        // item is force-unwrapped, so a null item throws. Identifiers other than the five
        // constants do nothing.
        when (item!!.identifier) {
            ADDRESS -> {
                startActivity(
                    Intent(this, AddressesActivity::class.java)
                        .putExtras(Intent().putExtra("trigger", "Profile"))
                )
            }
            SAVED_CARDS -> {
                startActivity(
                    Intent(this, SavedCardsActivity::class.java)
                )
            }
            PREFERENCES -> {
                startActivity(
                    Intent(this, PreferencesActivity::class.java)
                )
            }
            REFERRAL -> {
                startActivity(
                    Intent(this, ReferralActivity::class.java)
                )
            }
            BASIC_INFO -> {
                // Basic info opens the user profile only when logged in; otherwise it goes through
                // the same login path as onCreate.
                if(viewModel.dataManager.user.isLogged()) NavigationRoute.go(NavigationRoute.openUserProfile())
                else showLogin()
            }
        }
        // Returning true marks every click as handled, including unmatched ones.
        return true
    }

    private fun showHeader() {
        viewModel.showHeader.observe(this, Observer { header ->
            header?.let {
                // Clearing before adding keeps the header adapter at exactly one row per emission.
                headerAdapter.clear()
                headerAdapter.add(it)
            }
        })
    }

    private fun showProfile() {
        viewModel.showProfile.observe(this, Observer { show ->
            show?.let {
                if (it) {
                    // Restarts the stack as a cleared task with Home at the bottom and a new
                    // Profile on top, so Back from the new Profile reaches Home. finish then
                    // closes this instance.
                    startActivities(
                        arrayOf(
                            Intent(this, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                            Intent(this, ProfileActivity::class.java)
                        )
                    )
                    finish()
                }
            }
        })
    }

    private fun showProgressLoading() {
        viewModel.showProgress.observe(this, Observer { show ->
            if ((findViewById<ProgressFrameLayout>(R.id.progressLayout) != null)) show?.let {
                if (it) findViewById<ProgressFrameLayout>(R.id.progressLayout).showLoading()
                else findViewById<ProgressFrameLayout>(R.id.progressLayout).showContent()
            }
        })
    }

    /**
     * Runs on every resume. A logged-in user gets a card-count request and name and email bound
     * from the stored user; otherwise the view model is initialised instead.
     */
    private fun loadProfile() {
        if (viewModel.dataManager.user.isLogged()) {
            viewModel.getUserCardsCount()
            bindUserData()
        } else {
            viewModel.initViewModel()
        }
    }

    private fun bindUserData() {
        // Both fields come straight from the stored user, so they show whatever the last setUser
        // call saved.
        findViewById<TextView>(R.id.tvName).text = viewModel.dataManager.user.fullName
        findViewById<TextView>(R.id.tvName).visible()
        findViewById<TextView>(R.id.tvEmail).text = viewModel.dataManager.user.email
        findViewById<TextView>(R.id.tvEmail).visible()
    }

    override fun onDestroy() {
        // The subscription is removed before the view model is detached and before super.onDestroy
        // runs.
        val appboy = Appboy.getInstance(this)
        appboy.removeSingleSubscription(
            mFeedUpdatedSubscriber,
            FeedUpdatedEvent::class.java
        )
        viewModel.onDetach()
        super.onDestroy()
    }

    override fun onBackPressed() {
        val drawer: AdvanceDrawerLayout? = drawer
        drawer?.apply {
            if (this.isDrawerOpen(GravityCompat.START)) {
                closeDrawer(GravityCompat.START)
                return
            }
        }
        // Back is passed to super only when the drawer is not open, so one press on an open drawer
        // only closes it.
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here, not only in onCreate, lets changes made on the screens opened from
        // onClick appear on return.
        loadProfile()
    }
}
