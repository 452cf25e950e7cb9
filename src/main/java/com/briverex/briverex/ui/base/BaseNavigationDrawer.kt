/*
 * Builds the side navigation drawer shared by activities that extend this class. In onPostCreate
 * it finds the drawer layout, sets its layout direction from the chosen language and ties an
 * ActionBarDrawerToggle to the toolbar. It then fills the header and menu rows and installs a
 * listener that closes the drawer and opens the matching activity. Each menu row is a custom
 * action view whose title, icon, badge and divider are styled by hand, and showSelected bolds one
 * row after clearMenuSelection resets every row held in navigationMenu. The notification count in
 * the view model's data manager drives both the burger icon and the news feed badge, and
 * loadNewsFeeds refreshes that count from Appboy feed updates.
 */
package com.briverex.briverex.ui.base

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.akexorcist.localizationactivity.LanguageSetting
import com.appboy.Appboy
import com.appboy.events.FeedUpdatedEvent
import com.appboy.events.IEventSubscriber
import com.google.android.material.navigation.NavigationView
import com.infideap.drawerbehavior.AdvanceDrawerLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.ui.activities.credit.CreditActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.home.HomeViewModel
import com.briverex.briverex.ui.activities.login.LoginActivity
import com.briverex.briverex.ui.activities.more.MoreActivity
import com.briverex.briverex.ui.activities.newsfeed.NewsFeedActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.activities.profile.ProfileActivity
import com.briverex.briverex.ui.activities.referral.ReferralActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

open class BaseNavigationDrawer : BasePayments(),
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Stays null until initDrawer finds a drawer layout, so setNotificationCount checks it before
     * touching the icon.
     */
    private var toggle: ActionBarDrawerToggle? = null
    var drawer: AdvanceDrawerLayout? = null
    private var navigationView: NavigationView? = null
    private var navigationMenu: Menu? = null
    /**
     * Holds one of the companion codes HOME to MORE (0 to 6). setNavigationItems reads it to
     * decide which row starts highlighted, and loadNewsFeeds reads it to decide whether to signal
     * the main screen. It defaults to 0, which is HOME.
     */
    var selectedMenuItem: Int = 0
    /**
     * Kept in a field so loadNewsFeeds can remove the previous subscriber before registering a new
     * one.
     */
    var mFeedUpdatedSubscriber: IEventSubscriber<FeedUpdatedEvent>? = null
    /**
     * Records the code of the last tapped drawer entry, and onItemSelected sends it to the next
     * activity under the TRIGGER extra key.
     */
    private var trigger = 0

    /**
     * Koin supplies this view model, and its dataManager provides the login state, the user's
     * first name and the notification count used throughout the drawer.
     */
    private val navigationViewModel: HomeViewModel by viewModel()

    /**
     * The numeric codes here are the values compared against selectedMenuItem and sent as the
     * trigger extra, and TRIGGER is the intent extra key.
     */
    companion object {
        const val TRIGGER = "trigger"
        const val HOME = 0
        const val ORDERS = 1
        const val JC_PAY = 2
        const val NOTIFICATIONS = 3
        const val PROFILE = 4
        const val REFERRAL = 5
        const val MORE = 6
    }

    /**
     * Runs after onCreate, so the subclass's content view, including drawer_layout, toolbar and
     * nav_view, is already inflated when initDrawer looks them up.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        initDrawer()
        if (toggle != null) toggle?.syncState()
    }

    private fun initDrawer() {
        drawer = findViewById(R.id.drawer_layout)
        if (drawer != null) {
            // Only English gets left-to-right. Every other language code puts the drawer in
            // right-to-left layout.
            if (LanguageSetting.getLanguage() == Constants.LanguageSelected.ENGLISH.code) {
                ViewCompat.setLayoutDirection(drawer!!, ViewCompat.LAYOUT_DIRECTION_LTR)
            } else {
                ViewCompat.setLayoutDirection(drawer!!, ViewCompat.LAYOUT_DIRECTION_RTL)
            }
            toggle = ActionBarDrawerToggle(
                this, drawer,
                findViewById<Toolbar>(R.id.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close
            )
            drawer!!.addDrawerListener(toggle!!)
            toggle!!.syncState()
            // With the indicator disabled, the toolbar shows the home-as-up drawable chosen below,
            // and taps go to the toolbar navigation click listener rather than the toggle's
            // default open and close.
            toggle!!.isDrawerIndicatorEnabled = false
            toggle!!.setToolbarNavigationClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The keyboard is hidden and search focus cleared before opening, so the
                    // drawer does not open over an active text field.
                    hideKeyboard()
                    findViewById<SearchView>(R.id.searchView)?.clearFocus()
                    drawer!!.openDrawer(Gravity.START)
                }

            })
            // The badged burger icon appears only when the count is above zero and the user is
            // logged in. A guest with a stored count still sees the plain icon.
            if (navigationViewModel.dataManager.notificationCount > 0 && navigationViewModel.dataManager.user.isLogged())
                toggle!!.setHomeAsUpIndicator(R.drawable.ic_burger_menu_notifications)
            else
                toggle!!.setHomeAsUpIndicator(R.drawable.ic_burger_menu)
            navigationView = findViewById<View>(R.id.nav_view) as NavigationView
            if (navigationView != null) {
                navigationView!!.setNavigationItemSelectedListener(this)
                navigationView!!.itemIconTintList = null
                drawer!!.setViewScale(Gravity.START, 0.9f);//set main view scale
                drawer!!.setRadius(Gravity.START, 10f);//set main view corner radius
                drawer!!.setViewElevation(Gravity.START, 40f);//set main view elevation when drawer open
                // Header index 0 is passed to setNavigationHeader, which dereferences it with !!
                // and therefore needs the layout to have a header.
                val headerView = navigationView!!.getHeaderView(0)
                setNavigationHeader(headerView)
                // Stored so that clearMenuSelection can reach every row when another row is
                // highlighted.
                navigationMenu = navigationView!!.getMenu()
                setNavigationItems(navigationView!!.getMenu())
                val footer = findViewById<TextView>(R.id.footer_item)
                footer.text = getString(R.string.version, Constants.APP_VERSION)
                // Each branch stores its trigger code before calling onItemSelected, so the intent
                // carries it. For example, tapping nav_orders sets trigger to 1 and starts
                // OrderListActivity with trigger=1.
                navigationView!!.setNavigationItemSelectedListener(object :
                    NavigationView.OnNavigationItemSelectedListener {
                    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                        drawer!!.closeDrawer(Gravity.START)
                        when (menuItem.itemId) {
                            R.id.nav_home -> {
                                trigger = HOME
                                onItemSelected(R.id.nav_home)
                                showSelected(menuItem)
                                return true
                            }
                            R.id.nav_orders -> {
                                trigger = ORDERS
                                onItemSelected(R.id.nav_orders)
                                showSelected(menuItem)
                                return true
                            }
                            R.id.nav_jc_pay -> {
                                trigger = JC_PAY
                                onItemSelected(R.id.nav_jc_pay)
                                showSelected(menuItem)
                                return true
                            }
                            R.id.nav_notifications -> {
                                trigger = NOTIFICATIONS
                                onItemSelected(R.id.nav_notifications)
                                showSelected(menuItem)
                                return true
                            }
                            R.id.nav_profile -> {
                                trigger = PROFILE
                                onItemSelected(R.id.nav_profile)
                                showSelected(menuItem)
                                return true
                            }
                            R.id.nav_refer_a_friend -> {
                                trigger = REFERRAL
                                onItemSelected(R.id.nav_refer_a_friend)
                                showSelected(menuItem)
                                return true
                            }
                            R.id.nav_more -> {
                                trigger = MORE
                                onItemSelected(R.id.nav_more)
                                showSelected(menuItem)
                                return true
                            }
                            else -> {
                                trigger = HOME
                                onItemSelected(R.id.nav_home)
                                showSelected(menuItem)
                                return false
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Maps a menu id to an activity class. Profile, referral and notifications send a logged-out
     * user to login instead.
     */
    private fun onItemSelected(itemId: Int) {
        var c: Class<*>? = null
        when (itemId) {
            R.id.nav_home -> c = HomeActivity::class.java
            R.id.nav_orders -> c = OrderListActivity::class.java
            R.id.nav_jc_pay -> c = CreditActivity::class.java
            R.id.nav_profile -> {
                c = if (navigationViewModel.dataManager.user.isLogged()) {
                    ProfileActivity::class.java
                } else {
                    LoginActivity::class.java
                }
            }
            R.id.nav_refer_a_friend -> {
                c = if (navigationViewModel.dataManager.user.isLogged()) {
                    ReferralActivity::class.java
                } else {
                    LoginActivity::class.java
                }
            }
            R.id.nav_notifications -> {
                c = if (navigationViewModel.dataManager.user.isLogged()) {
                    // The count is cleared only when a logged-in user opens the news feed. The
                    // icon and badge keep their old look until setNotificationCount runs again.
                    navigationViewModel.dataManager.notificationCount = 0
                    NewsFeedActivity::class.java
                } else {
                    LoginActivity::class.java
                }
            }
            R.id.nav_more -> c = MoreActivity::class.java
        }
        // c stays null for any id not matched above, and then nothing is started.
        if (c != null) {
            // Compares the class objects by identity. The login screen is opened through
            // NavigationRoute instead of a direct startActivity.
            if (c === LoginActivity::class.java) {
                val intent = NavigationRoute.openLogin().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(TRIGGER, trigger)
                NavigationRoute.go(intent)
                overridePendingTransition(0, 0)
            } else {
                val intent = Intent(this, c)
                // With CLEAR_TOP, if the target activity is already in the task, the activities
                // above it are finished and it is brought forward instead of being stacked again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra(TRIGGER, trigger)
                startActivity(intent)
                // Passing 0, 0 suppresses the transition animation, so the switch between drawer
                // screens appears instant.
                overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * Refreshes the burger icon and the menu badge from the current count. It does nothing until
     * initDrawer has set both toggle and navigationView.
     */
    private fun setNotificationCount() {
        if (toggle != null && navigationView != null) {
            if (navigationViewModel.dataManager.notificationCount > 0 && navigationViewModel.dataManager.user.isLogged()) {
                toggle!!.setHomeAsUpIndicator(R.drawable.ic_burger_menu_notifications)
            } else {
                toggle!!.setHomeAsUpIndicator(R.drawable.ic_burger_menu)
            }
            setNavigationItems(navigationView!!.getMenu())
        }
    }

    /**
     * This listener only closes the drawer and highlights the row, and it starts no activity.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        drawer!!.closeDrawer(Gravity.START)
        showSelected(item)
        return true
    }

    /**
     * Rows without an action view are left untouched. clearMenuSelection runs first so that at
     * most one row is bold purple with its divider showing.
     */
    private fun showSelected(item: MenuItem) {
        val actionView = item.actionView
        if (actionView != null) {
            clearMenuSelection()
            val title = actionView.findViewById<TextView>(R.id.tvTitle)
            title.setTextColor(ContextCompat.getColor(this, R.color.purple_primary))
            title.setTypeface(null, Typeface.BOLD)
            val divider = actionView.findViewById<View>(R.id.viewDivider)
            divider.visible()
        }
    }

    /**
     * A logged-in user sees the hello text and the first name, and the sign link is hidden. A
     * guest sees the welcome text with the name hidden, and the sign link opens the home and login
     * routes.
     */
    private fun setNavigationHeader(header: View?) {
        val message = header!!.findViewById<TextView>(R.id.tvMessage)
        val name = header.findViewById<TextView>(R.id.tvName)
        val sign = header.findViewById<TextView>(R.id.tvSign)
        if (message != null && name != null) {
            if (navigationViewModel.dataManager.user.isLogged()) {
                message.text = getString(R.string.hello)
                name.text = navigationViewModel.dataManager.user.firstName
                name.visible()
                sign.gone()
            } else {
                message.text = getString(R.string.text_welcome)
                name.text = navigationViewModel.dataManager.user.firstName
                name.gone()
                sign.visible()
                sign.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        showSignupOrLogin()
                    }

                })
            }
        }
    }

    /**
     * Rows are recognised by position: index i is compared with the Constants.NavigationMenu ids,
     * so the menu's item order must match those ids. runOnUiThread runs the block at once when the
     * caller is already on the main thread.
     */
    private fun setNavigationItems(menu: Menu?) {
        runOnUiThread {
            for (i in 0 until menu!!.size()) {
                val item = menu.getItem(i)
                val actionView = item?.actionView
                if (item != null && actionView != null) {
                    val title = actionView.findViewById<TextView>(R.id.tvTitle)
                    val icon =
                        actionView.findViewById<AppCompatImageView>(R.id.ivIcon)
                    val notification = actionView.findViewById<TextView>(R.id.tvNotification)
                    if (title != null) {
                        // The row index and selectedMenuItem are separate scales. A row is
                        // highlighted only when its index matches its menu id and selectedMenuItem
                        // holds the matching companion code.
                        if (i == Constants.NavigationMenu.HOME.id) {
                            title.text = getString(R.string.action_home)
                            icon.setImageResource(R.drawable.ic_menu_home)
                            if (selectedMenuItem == HOME) {
                                showSelected(item)
                            }
                        } else if (i == Constants.NavigationMenu.ORDERS.id) {
                            title.text = getString(R.string.my_orders)
                            icon.setImageResource(R.drawable.ic_menu_orders)
                            if (selectedMenuItem == ORDERS) {
                                showSelected(item)
                            }
                        } else if (i == Constants.NavigationMenu.JC_PAY.id) {
                            title.text = getString(R.string.action_jc_pay)
                            icon.setImageResource(R.drawable.ic_menu_jc_pay)
                            if (selectedMenuItem == JC_PAY) {
                                showSelected(item)
                            }
                        } else if (i == Constants.NavigationMenu.NOTIFICATIONS.id) {
                            title.text = getString(R.string.item_news_feed)
                            icon.setImageResource(R.drawable.ic_menu_notifications)
                            // The badge shows the raw count, for example 3 becomes "3". It is
                            // hidden for guests or when the count is zero.
                            if (navigationViewModel.dataManager.notificationCount > 0 && navigationViewModel.dataManager.user.isLogged()) {
                                notification.text =
                                    navigationViewModel.dataManager.notificationCount.toString()
                                notification.visible()
                            } else {
                                notification.gone()
                            }
                            if (selectedMenuItem == NOTIFICATIONS) {
                                showSelected(item)
                            }
                        } else if (i == Constants.NavigationMenu.PROFILE.id) {
                            title.text = getString(R.string.action_profile)
                            icon.setImageResource(R.drawable.ic_menu_profile)
                            if (selectedMenuItem == PROFILE) {
                                showSelected(item)
                            }
                        } else if (i == Constants.NavigationMenu.REFERRAL.id) {
                            title.text = getString(R.string.item_referral)
                            icon.setImageResource(R.drawable.ic_menu_refer)
                            if (selectedMenuItem == REFERRAL) {
                                showSelected(item)
                            }
                        } else if (i == Constants.NavigationMenu.MORE.id) {
                            title.text = getString(R.string.action_more)
                            icon.setImageResource(R.drawable.ic_menu_more)
                            if (selectedMenuItem == MORE) {
                                showSelected(item)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns every row with an action view to the unselected look: body_dark colour, normal
     * weight and a hidden divider.
     */
    private fun clearMenuSelection() {
        val menu = navigationMenu
        if (menu != null) {
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                val view = item?.actionView
                if (item != null && view != null) {
                    val title = view.findViewById<TextView>(R.id.tvTitle)
                    val divider = view.findViewById<View>(R.id.viewDivider)
                    title
                        .setTextColor(ContextCompat.getColor(this, R.color.body_dark))
                    title.setTypeface(null, Typeface.NORMAL)
                    divider.gone()
                }
            }
        }
    }

    /**
     * Starts the home route with new-page flags and then the login route, in that order.
     */
    private fun showSignupOrLogin() {
        NavigationRoute.go(NavigationRoute.addNewPageFlags(NavigationRoute.openHome()))
        NavigationRoute.go(NavigationRoute.openLogin())
    }

    // Re-subscribes to feed updates and stores the number of unviewed cards as the notification count.
    fun loadNewsFeeds() {
        // Removing the old subscriber first means repeated calls do not stack up several callbacks
        // for the same event.
        Appboy.getInstance(this)
            .removeSingleSubscription(mFeedUpdatedSubscriber, FeedUpdatedEvent::class.java)
        mFeedUpdatedSubscriber = IEventSubscriber<FeedUpdatedEvent> { feedUpdatedEvent ->
            if (feedUpdatedEvent.feedCards.isNotEmpty()) {
                // Counts the unviewed cards. For example, 5 cards with 2 viewed give a count of 3,
                // and all viewed gives 0.
                val list = feedUpdatedEvent.feedCards.filter {
                    !it.viewed
                }
                var count = 0
                if (list.isNotEmpty()) count = list.size
                navigationViewModel.dataManager.notificationCount = count
                // The icon and badge update is posted to the UI thread, because it changes views.
                runOnUiThread { setNotificationCount() }
            }
        }
        // The main-screen signal is posted only when HOME is the selected item, and postValue
        // allows it from any thread.
        if (selectedMenuItem == HOME) {
            navigationViewModel.showMainScreen.postValue(true)
        }
        // The new subscriber is registered before the refresh request, so the refreshed feed
        // reaches it.
        Appboy.getInstance(this).subscribeToFeedUpdates(mFeedUpdatedSubscriber)
        Appboy.getInstance(this).requestFeedRefresh()
    }

}
