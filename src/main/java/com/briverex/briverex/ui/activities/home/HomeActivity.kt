/*
 * Runs the home screen. It reads launch extras and any Firebase dynamic link, then subscribes to
 * HomeViewModel LiveData streams that fill a header/footer list adapter, a pager with one
 * store-list page per group, an address picker sheet and several bottom sheets. User actions such
 * as tapping the area button, choosing a saved address or opening the map write the choice into
 * the view model's dataManager, then ask the view model to refresh or restart the screen. Results
 * from the area list, map and time-slot screens come back through onActivityResult, which resets
 * view model data before reloading only the part that changed.
 */
package com.briverex.briverex.ui.activities.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.akexorcist.localizationactivity.LanguageSetting
import com.appboy.Appboy
import com.appboy.events.FeedUpdatedEvent
import com.apptimize.Apptimize
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.CheckOutHelperObject
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.getScreenWidth
import com.briverex.briverex.applications.helpers.ktx.isNotNullOrEmpty
import com.briverex.briverex.applications.helpers.ktx.measureTextWidth
import com.briverex.briverex.applications.helpers.ktx.toggleSlideViewFromTopToBottom
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.groups.Group
import com.briverex.briverex.ui.activities.areas.AreaListActivity
import com.briverex.briverex.ui.activities.banners.BannerActivity
import com.briverex.briverex.ui.activities.home.fragments.StoresListFragment
import com.briverex.briverex.ui.activities.intro.IntroActivity
import com.briverex.briverex.ui.activities.maps.MapsActivity
import com.briverex.briverex.ui.activities.payments.PaymentsActivity
import com.briverex.briverex.ui.activities.profile.ProfileActivity
import com.briverex.briverex.ui.adapters.PagerAdapter
import com.briverex.briverex.ui.adapters.items.datetime.ItemHeaderSelectedDateTime
import com.briverex.briverex.ui.adapters.items.laundry.ItemSheetAddress
import com.briverex.briverex.ui.base.BaseNavigationDrawer
import com.briverex.briverex.ui.dialogs.ordercollected.OrderCollectedBottomSheet
import com.briverex.briverex.ui.dialogs.outstanding.OutstandingAmountBottomSheet
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.thekhaeng.pushdownanim.PushDownAnim
import kotlinx.android.synthetic.main.activity_home.*
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeActivity : BaseNavigationDrawer() {

    /**
     * Set once in onCreate from the IS_ON_BOARDING extra. When true, the marker hint and tooltip
     * start visible; any area tap or activity result hides them.
     */
    private var isOnboarding = false

    /**
     * A composite adapter. headerAdapter is inserted at index 0 and footerAdapter at index 2 of
     * its adapter list, around the items that setNewList and add fill.
     */
    private var fastItemAdapter = FastItemAdapter<IItem<*, *>>()
    private var headerAdapter = ItemAdapter<IItem<*, *>>()
    private var footerAdapter = ItemAdapter<IItem<*, *>>()
    /**
     * Backs the address picker list. addressesItemAdapter is inserted at index 0, and the
     * addressSelection hook handles row clicks.
     */
    private var addressesAreaFastItemAdapter = FastItemAdapter<IItem<*, *>>()
    private var addressesItemAdapter = ItemAdapter<IItem<*, *>>()
    private val viewModel: HomeViewModel by viewModel()

    private val homePagerAdapter by lazy {
        PagerAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        checkForLateOrder()
        selectedMenuItem = 0
        isOnboarding = intent.getBooleanExtra(IS_ON_BOARDING, false)
        // The news feed loads only when the launch came from a notification, the user is logged in
        // and the "trigger" extra is not 0. A missing extra reads as the default, which passes
        // that last test.
        val trigger = intent.getIntExtra("trigger", 4)
        if (intent.getBooleanExtra(IS_NOTIFICATION, false) && viewModel.dataManager.user.isLogged && trigger != 0)
            loadNewsFeeds()
        hideKeyboard()

        fastItemAdapter.addAdapter(0, headerAdapter)
        fastItemAdapter.addAdapter(2, footerAdapter)
        viewModel.initViewModel(intent)
        viewModel.getArea()
        // The banner screen opens only when splash skipping is on and a splash ad is stored.
        if (viewModel.dataManager.isSkipSplash && !viewModel.dataManager.splashAd.isEmpty())
            showSplashAd()
        PushDownAnim.setOnTouchPushDownAnim(btnArea)
        PushDownAnim.setOnTouchPushDownAnim(btnAreaSheet)
        // Referral links are stored in dataManager first. A logged-in user sends the link through
        // setReferral. A guest with no preferred area gets areaNotSelected set to true, which the
        // observer below turns into a switch to IntroActivity. A guest with an area is sent to
        // registration. A null result or a link without "referral" does nothing.
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this
            ) { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri?
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                    if (deepLink.toString().contains("referral")) {
                        viewModel.dataManager.referralLink = deepLink.toString()
                        if (viewModel.dataManager.user.isLogged)
                            viewModel.setReferral(viewModel.dataManager.referralLink)
                        else {
                            if (viewModel.dataManager.preferredArea.isEmpty())
                                viewModel.areaNotSelected.value = true
                            else showSignupOrLogin()


                        }
                    }
                }
            }

        addressesAreaFastItemAdapter.addAdapter(0, addressesItemAdapter)
        // addressSelection is a property initializer, so it is already built when onCreate runs,
        // even though it is declared further down.
        addressesAreaFastItemAdapter.withEventHooks(arrayListOf(addressSelection))
        addressesAreaFastItemAdapter.withSelectable(true)
        addressesList.layoutManager = LinearLayoutManager(this)
        addressesList.adapter = addressesAreaFastItemAdapter
        // Logs the map view and the new-location choice to both analytics managers. It then opens
        // the map for ADDRESS_REQUEST, whose result triggers getAddressInfo.
        txtChooseNewLocation.setOnClickListener {
            viewModel.mixPanelManager.logViewMap(SOURCE)
            viewModel.firebaseAnalyticsManager.logViewMap(SOURCE)
            viewModel.mixPanelManager.logSetNewLocationOnMap(SOURCE_LAUNDRY_LIST)
            viewModel.firebaseAnalyticsManager.logSetNewLocationOnMap(SOURCE_LAUNDRY_LIST)
            navigateToMapsActivity()
        }
        if (isOnboarding) {
            txtMarkerHint.visible()
            txtToolTop.visible()
        } else {
            txtMarkerHint.gone()
            txtToolTop.gone()
        }

        // Only a false value changes the layout, switching it to content. A true value leaves the
        // layout in whatever state it is in.
        viewModel.showProgress.observe(this, Observer {
            if (!it)
                progressLayout.showContent()
        })
        showMainScreen()
        showArea()
        showLaundries()
        showAddLaundries()
        areaNotSelected()
        showPickupAndDeliveryTime()
        showBoGoOffer()
        hideBoGoOffer()
        showAddresses()
        showBlackListUserBottomSheet()
        viewModel.getAddresses()

        viewModel.getGroups()
        // An empty group list falls back to the view model's hardcoded group, so the pager is
        // still built.
        viewModel.groups.observe(this, Observer { groups ->
            if (groups.isNotEmpty())
                initPager(groups)
            else initPager(viewModel.getHardcodedGroup())
        })

        // Caps the area buttons at five sixths of the screen width. For example, 1080 px gives a
        // 900 px cap.
        btnArea.maxWidth = (getScreenWidth(this) * 5) / 6
        btnAreaSheet.maxWidth = (getScreenWidth(this) * 5) / 6
    }

    /**
     * Runs only while the survey feature flag is on and no survey answer has been recorded. The
     * whole setup sits inside a try, so an exception while checking the flag or registering the
     * observer skips the check.
     */
    private fun checkForLateOrder() {
        try {
            if (Apptimize.isFeatureFlagOn(ORDER_DELIVERY_SURVEY) && !OrderCollectedBottomSheet.responseSelected) {
                viewModel.orders.observe(this, {
                    when (it) {
                        is Resource.Success -> {
                            // findLast takes the last order in the list whose statusesUserId is
                            // one of the listed values.
                            val lastOnGoingOrder =
                                it.result.findLast { order ->
                                    order.statusesUserId in arrayOf(
                                        2,
                                        3,
                                        5,
                                        7
                                    )
                                }
                            // Delivery orders are judged by the end of the delivery window and
                            // other orders by the end of the pickup window. The window must be in
                            // the past and viewModel.ticketNotSent must be true before the sheet
                            // shows.
                            if (lastOnGoingOrder != null && ((lastOnGoingOrder.isDelivery && isTimePassed(
                                    lastOnGoingOrder.deliveryTime.end
                                ) && viewModel.ticketNotSent(
                                    lastOnGoingOrder
                                )) || (!lastOnGoingOrder.isDelivery && isTimePassed(
                                    lastOnGoingOrder.pickupTime.end
                                ) && viewModel.ticketNotSent(lastOnGoingOrder)))
                            ) {
                                // isCancelable is false, so the user cannot dismiss the sheet by
                                // tapping outside it or pressing back.
                                OrderCollectedBottomSheet(lastOnGoingOrder).apply {
                                    isCancelable = false
                                    show(supportFragmentManager, null)
                                }
                            }
                        }
                        else -> {}
                    }
                })
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * The time must have milliseconds and a literal trailing Z, and it is read as UTC. A string in
     * any other shape makes DateTime.parse throw. The result is true when that instant is earlier
     * than the current time.
     */
    private fun isTimePassed(time: String): Boolean {
        val parser =
            DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .withZoneUTC()
        val dateTime = DateTime.parse(
            time, parser
        )
        return dateTime.isBeforeNow
    }

    private fun initPager(groups: List<Group>) {
        // Keeps two pages on each side of the current page alive instead of recreating them on
        // swipe.
        pager!!.offscreenPageLimit = 2
        // One StoresListFragment per group, in list order. Tab titles are built from the same
        // list, so tab position n names page n.
        homePagerAdapter.setFragments(ArrayList(groups.map {
            StoresListFragment.newInstance(it)
        }))

        pager!!.adapter = homePagerAdapter

        // Each title is looked up in the group's name map under the current app language. A
        // missing language gives an empty tab title.
        withTabs(
            pager,
            ArrayList(groups.map { laundry ->
                laundry.name[LanguageSetting.getLanguage()] ?: ""
            })
        )
        // This runs after withTabs has made the tabs visible, so a single group still ends with
        // the tab strip hidden.
        if (groups.size > 1)
            tabs!!.visible()
        else
            tabs!!.gone()
    }

    /**
     * In countries with onboarding, the tap toggles between showing the address sheet and hiding
     * it. Elsewhere it opens the area list with request code 101, whose OK result re-runs getArea.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onAreaClicked(view: View) {
        txtMarkerHint.gone()
        txtToolTop.gone()
        if (viewModel.dataManager.preferredCountry.hasOnboarding) {
            if (isAddressListNotVisible())
                showAddressView()
            else showSearchView()
        } else {
            showSearchView()
            startActivityForResult(
                Intent(
                    this,
                    AreaListActivity::class.java
                ), 101
            )
            overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }
    }

    private fun isAddressListNotVisible(): Boolean {
        // Only VISIBLE counts as shown. INVISIBLE and GONE both return true.
        return !(clAddressList.visibility == View.VISIBLE)
    }

    /**
     * Logs the area selection to both analytics managers, then passes true to the slide toggle.
     * This is the call made when the list is not visible.
     */
    private fun showAddressView() {
        viewModel.mixPanelManager.selectAreaLaundryList()
        viewModel.firebaseAnalyticsManager.logSelectAreaLaundryList()
        slideDown()
    }

    /**
     * Drops the app bar elevation to 0 and passes false to the slide toggle. It then makes sure
     * the app bar is visible.
     */
    private fun showSearchView() {
        app_bar_home.elevation = 0f
        slideUp()
        app_bar_home!!.visible()

    }

    /**
     * On a true value, logs the list update and restarts HomeActivity with IS_REFRESH. NEW_TASK
     * with CLEAR_TASK clears the existing task, including this instance, and a fade hides the
     * swap.
     */
    private fun showMainScreen() {
        viewModel.showMainScreen.observe(this, {
            if (it) {
                viewModel.mixPanelManager.laundryListUpdated(viewModel.getAddressType())
                val intent = Intent(
                    this@HomeActivity,
                    HomeActivity::class.java
                )
                    .putExtra(IS_REFRESH, true)
                    .setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                startActivity(intent)
                overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            }
        })
    }

    /**
     * A stored preferred address name wins over the emitted area name. A null or empty emission
     * leaves the buttons unchanged.
     */
    private fun showArea() {
        viewModel.showArea.observe(this, {
            if (it.isNotNullOrEmpty()) {
                val address = viewModel.dataManager.preferredAddress
                if (address.isEmpty())
                    setMaxWidthForAddress(it)
                else setMaxWidthForAddress(address.name)
            }
        })
    }

    /**
     * The mediator sets each tab's text from titles by position, so titles needs an entry for
     * every pager page. A car wash selection, from the view model or the global flag, jumps to the
     * second page. The global flag is cleared first, so it applies only once.
     */
    private fun withTabs(pager: ViewPager2?, titles: ArrayList<String>) {
        tabs!!.visibility = View.VISIBLE
        tabs!!.tabMode = TabLayout.MODE_FIXED
        tabs!!.tabGravity = TabLayout.GRAVITY_FILL
        TabLayoutMediator(tabs, pager!!) { tab, position ->
            tab.text = titles[position]
        }.attach()
        if (viewModel.isCarWashSelected || Constants.CAR_WASH_FILTER_SELECTED) {
            Constants.CAR_WASH_FILTER_SELECTED = false
            pager.currentItem = 1
        }
    }

    private fun slideDown() {
        clAddressList.toggleSlideViewFromTopToBottom(true, root)
    }

    private fun slideUp() {
        clAddressList.toggleSlideViewFromTopToBottom(false, root)
    }

    /**
     * Text at least a quarter of the screen wide is cut to its first half plus " ...". On a 1080
     * px screen the threshold is 270 px, so a 30-character name that measures 300 px shows its
     * first 15 characters and " ...". Both area buttons always get the same text.
     */
    private fun setMaxWidthForAddress(address: String) {
        if (address.measureTextWidth() >= getScreenWidth(this) / 4) {
            btnArea.text = address.take(address.length / 2) + " ..."
            btnAreaSheet.text = address.take(address.length / 2) + " ..."
        } else {
            btnArea.text = address
            btnAreaSheet.text = address
        }
    }

    /**
     * Replaces the whole item list on each non-null emission.
     */
    private fun showLaundries() {
        viewModel.showLaundries.observe(this, {
            it?.let {
                fastItemAdapter.setNewList(it)
            }
        })
    }

    /**
     * A non-empty batch clears the footer and appends its items to the list. A null or empty batch
     * leaves both the footer and the list unchanged.
     */
    private fun showAddLaundries() {
        viewModel.showAddLaundries.observe(this, {
            it?.let {
                if (it.isNotEmpty()) {
                    footerAdapter.clear()
                    fastItemAdapter.add(it)
                }
            }
        })
    }

    /**
     * Any emitted value, true or false, opens IntroActivity with that value as IS_DEEP_LINK and
     * finishes this screen.
     */
    private fun areaNotSelected() {
        viewModel.areaNotSelected.observe(this, {
            startActivity(
                Intent(this, IntroActivity::class.java).putExtra(
                    Constants.IS_DEEP_LINK,
                    it
                )
            )
            finish()

        })
    }

    /**
     * Clears the header before adding, so at most one date/time header is ever shown.
     */
    private fun showPickupAndDeliveryTime() {
        viewModel.showPickupAndDeliveryTime.observe(this, {
            it?.let {
                headerAdapter.clear()
                headerAdapter.add(
                    ItemHeaderSelectedDateTime()
                        .withDeliveryTime(it.deliveryTime)
                        .withDeliveryDate(it.deliveryDate)
                        .withPickupTime(it.pickupTime)
                        .withPickupDate(it.pickupDate)
                )
            }
        })
    }

    private fun showBoGoOffer() {
        viewModel.showBoGoOffer.observe(this, Observer { })
    }

    private fun hideBoGoOffer() {
        viewModel.hideBoGoOffer.observe(this, Observer { })
    }

    /**
     * A null or empty list leaves the old entries and the progress state unchanged. A new list
     * replaces all entries and switches the layout to content.
     */
    private fun showAddresses() {
        viewModel.showAddresses.observe(this, Observer {
            it?.let {
                if (it.isNotEmpty()) {
                    addressesAreaFastItemAdapter.clear()
                    addressesItemAdapter.setNewList(it)
                    progressLayout!!.showContent()
                }
            }
        })
    }

    /**
     * Bound to each row's chooseAddressLayout. The item is cast to ItemSheetAddress, so the sheet
     * must hold only that item type.
     */
    private val addressSelection: ClickEventHook<IItem<*, *>> =
        object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return viewHolder.itemView.findViewById(R.id.chooseAddressLayout)
            }

            // With a non-null address, saves it and its area as preferred, logs the choice,
            // updates the area label and refreshes the view model. The sheet's adapters are
            // cleared either way.
            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {
                showSearchView()
                val address = item as ItemSheetAddress
                address.address?.let {
                    viewModel.dataManager.preferredAddress = it
                    viewModel.dataManager.preferredArea = it.area
                    viewModel.mixPanelManager.logSelectAddress(
                        ADDRESS_EXISTING,
                        SOURCE_LAUNDRY_LIST
                    )
                    viewModel.firebaseAnalyticsManager.logSelectAddress(
                        ADDRESS_EXISTING,
                        SOURCE_LAUNDRY_LIST
                    )
                    setMaxWidthForAddress(it.name)
                    viewModel.onRefresh()
                }

                addressesAreaFastItemAdapter.clear()
                addressesItemAdapter.clear()
                addressesAreaFastItemAdapter.notifyAdapterDataSetChanged()
            }
        }

    /**
     * Runs each time the screen returns to the foreground. It re-enables bannerAd, which the exit
     * dialog sets to false, and clears the shared checkout objects.
     */
    override fun onResume() {
        super.onResume()
        viewModel.dataManager.bannerAd = true
        CheckOutHelperObject.clearObjects()
    }

    /**
     * Removes the feed subscription from Appboy and detaches the view model before the base class
     * tears down.
     */
    override fun onDestroy() {
        Appboy.getInstance(this)
            .removeSingleSubscription(
                mFeedUpdatedSubscriber,
                FeedUpdatedEvent::class.java
            )
        viewModel.onDetach()
        super.onDestroy()
    }

    /**
     * Besides the base handling, switches the progress layout to its empty state, showing the app
     * icon and the message.
     */
    override fun showMessage(message: String) {
        super.showMessage(message)
        progressLayout.showEmpty(ContextCompat.getDrawable(this, R.drawable.ic_icon), message, null)
    }

    /**
     * An open drawer is closed first. Otherwise back asks for confirmation, and only OK turns
     * bannerAd off and finishes the screen.
     */
    override fun onBackPressed() {
        val drawer = drawer
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            val alertBuilder = AlertDialog.Builder(this)
            alertBuilder.setTitle(R.string.alert_message_title_close_app)
                .setMessage(R.string.alert_message_close_app)
                .setPositiveButton(
                    android.R.string.ok
                ) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    viewModel.dataManager.bannerAd = false
                    finish()
                }
                .setNegativeButton(android.R.string.cancel) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
            alertBuilder.show()
        }
    }

    /**
     * The hints are hidden for every result, even a cancelled one. A result other than OK returns
     * before resetData, so view model data stays as it was. After an OK result, the request code
     * picks what reloads: TIME_SLOT shows the selected times, ADDRESS_REQUEST loads address info
     * only when data is present, and 101 reloads the area.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        txtMarkerHint.gone()
        txtToolTop.gone()
        if (resultCode != Activity.RESULT_OK)
            return

        viewModel.resetData()
        when (requestCode) {
            TIME_SLOT -> {
                viewModel.showSelectedDateTimes()
                viewModel.mixPanelManager.selectPickupAndDelivery()
            }
            ADDRESS_REQUEST -> if (data != null) {
                viewModel.getAddressInfo()
            }
            101 -> viewModel.getArea()
        }
    }

    /**
     * Opens ProfileActivity in registration mode, flagged as coming from a deep link. This
     * activity stays open under it.
     */
    private fun showSignupOrLogin() {
        startActivity(
            Intent(
                this,
                ProfileActivity::class.java
            ).putExtra("isRegister", true).putExtra(Constants.IS_DEEP_LINK, true)
        )
    }

    /**
     * Each non-null emission shows a new outstanding-amount sheet. Its pay callback opens
     * PaymentsActivity of type "outstanding" with the amount and order ids it receives. Its other
     * callback does nothing.
     */
    private fun showBlackListUserBottomSheet() {
        viewModel.showBlackListUserBottomSheet.observe(this, {
            it?.let {
                OutstandingAmountBottomSheet(it, { amount, orderIds ->
                    startActivity(
                        Intent(this, PaymentsActivity::class.java)
                            .putExtra("type", "outstanding")
                            .putExtra("order_ids", orderIds)
                            .putExtra("amount", amount)
                    )
                }, { })
                    .show(supportFragmentManager, null)
            }
        })
    }

    /**
     * Forwards this activity's "trigger" extra, read as a String, or an empty string when none is
     * found. The map opens in add-address and country mode with ADDRESS_REQUEST as the request
     * code.
     */
    private fun navigateToMapsActivity() {
        startActivityForResult(
            Intent(
                this,
                MapsActivity::class.java
            )
                .putExtra(
                    "trigger",
                    intent?.extras?.getString("trigger", "") ?: ""
                )
                .putExtra(IS_ADD_ADDRESS_FROM_MAP, true)
                .putExtra(IS_COUNTRY_MAP, true),
            ADDRESS_REQUEST
        )
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
    }

    /**
     * Opens the banner screen in continue and first-run mode. FLAG_ACTIVITY_NEW_TASK is set
     * without CLEAR_TASK, so HomeActivity is not cleared.
     */
    private fun showSplashAd() =
        startActivity(
            Intent(
                this,
                BannerActivity::class.java
            ).putExtra("isContinue", true)
                .putExtra("isFirstRun", true)
                .setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
        )

    /**
     * Intent extra keys, request codes and analytics labels. TIME_SLOT is private, so only this
     * class can match that result code.
     */
    companion object {
        const val IS_CHANGE_AREA = "isChangeArea"
        const val IS_CHANGE_ADDRESS = "isChangeAddress"
        const val ORDER_DELIVERY_SURVEY = "OrderDeliverySurvey"
        const val ADDRESS_REQUEST = 3000
        const val IS_REFRESH = "isRefresh"
        private const val TIME_SLOT = 2048
        const val IS_ON_BOARDING = "isOnboarding"
        const val IS_ADD_ADDRESS_FROM_MAP = "isAddAddressFromMap"
        const val IS_COUNTRY_MAP = "isCountryMap"
        const val SOURCE = "set new location"
        const val ADDRESS_NEW = "New"
        const val ADDRESS_EXISTING = "Existing"
        const val SOURCE_LAUNDRY_LIST = "Laundry List"
        const val IS_NOTIFICATION = "isNotification"
        const val IS_ORDER_CYCLE = "isOrderCycle"
    }

}
