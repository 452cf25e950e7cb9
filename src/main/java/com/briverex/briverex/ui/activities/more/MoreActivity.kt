/*
 * Runs the "more" screen inside the navigation drawer: a list of menu rows, a bottom sheet for
 * choosing the language, and icons that open social pages. onCreate sets up both lists and then
 * registers observers on the view model's LiveData. The activity reacts to each value by filling
 * an adapter, showing or hiding the sheet and its overlay, or rebuilding the task. A language tap
 * goes from the radio hook to viewModel.setLanguage and comes back through changeLanguage. That
 * observer applies the locale and sets showProfile, which restarts the screen as HomeActivity with
 * a new MoreActivity on top.
 */
package com.briverex.briverex.ui.activities.more

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.showWebPage
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.ui.activities.about.AboutActivity
import com.briverex.briverex.ui.activities.contact.ContactUsActivity
import com.briverex.briverex.ui.activities.country.CountryActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.intro.items.ItemLanguage
import com.briverex.briverex.ui.activities.social.SocialMediaActivity
import com.briverex.briverex.ui.base.BaseNavigationDrawer
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.fastadapter.listeners.OnClickListener
import com.vlonjatg.progressactivity.ProgressFrameLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Suppress("DEPRECATION")
class MoreActivity : BaseNavigationDrawer(), OnClickListener<IItem<*, *>> {

    /**
     * Resolved on first use, which happens inside onCreate, so the lookup runs only once the
     * activity exists.
     */
    private val viewModel by lazy { getViewModel<MoreViewModel>() }
    /**
     * Holds the menu rows; onClick compares each row's identifier with the companion constants.
     */
    var fastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    var headerAdapter: ItemAdapter<IItem<*, *>> = ItemAdapter()
    /**
     * Backs the language list in the bottom sheet; it is made selectable so one row can carry the
     * selected state.
     */
    private var languageAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more)
        setTitle(R.string.title_activity_more)
        selectedMenuItem = 6

        //profile item adapter
        val rvProfile = findViewById<RecyclerView>(R.id.listMore)
        rvProfile.itemAnimator = DefaultItemAnimator()
        // A zero change duration makes row updates, such as a selection change, redraw at once
        // without the default cross-fade.
        rvProfile.itemAnimator?.changeDuration = 0
        rvProfile.layoutManager = LinearLayoutManager(this)
        rvProfile.adapter = fastItemAdapter.withOnClickListener(this)
        fastItemAdapter.saveInstanceState(savedInstanceState)

        /*
         * language Items
         */
        languageAdapter.withEventHook(radioButtonClickEvent)
        // Selection state is kept by hand in radioButtonClickEvent, so that only one language row
        // stays selected.
        languageAdapter.withSelectable(true)
        val rvLanguages = findViewById<RecyclerView>(R.id.listLanguages)
        rvLanguages.adapter = languageAdapter

        val linearLayoutManager = LinearLayoutManager(rvLanguages.context)
        rvLanguages.layoutManager = linearLayoutManager

        initView()
        viewModel.initViewModel()
        // Tapping the dimmed overlay closes the language sheet the same way collapsing the sheet
        // does.
        findViewById<View>(R.id.viewDisableLayout).setOnClickListener { showLanguagePrompt() }
        // Each social icon opens SocialMediaActivity with the address in the SOCIAL_URL extra. The
        // Qatar set of addresses is used only when the preferred country id equals Qatar's id;
        // every other country gets the general set.
        findViewById<ImageView>(R.id.ivFacebook).setOnClickListener {
            startActivity(
                Intent(this, SocialMediaActivity::class.java).putExtras(
                    Intent().putExtra(
                        SOCIAL_URL, if (viewModel.dataManager.preferredCountry.id != Constants.CountryId.QATAR.id)
                            Constants.SocialMedia.FACEBOOK.url
                        else
                            Constants.SocialMediaQatar.FACEBOOK.url
                    )
                )
            )
        }
        findViewById<ImageView>(R.id.ivInstagram).setOnClickListener {
            startActivity(
                Intent(this, SocialMediaActivity::class.java).putExtras(
                    Intent().putExtra(
                        SOCIAL_URL, if (viewModel.dataManager.preferredCountry.id != Constants.CountryId.QATAR.id)
                            Constants.SocialMedia.INSTAGRAM.url
                        else
                            Constants.SocialMediaQatar.INSTAGRAM.url
                    )
                )
            )
        }
        findViewById<ImageView>(R.id.ivTwitter).setOnClickListener {
            startActivity(
                Intent(this, SocialMediaActivity::class.java).putExtras(
                    Intent().putExtra(
                        SOCIAL_URL, if (viewModel.dataManager.preferredCountry.id != Constants.CountryId.QATAR.id)
                            Constants.SocialMedia.TWITTER.url
                        else
                            Constants.SocialMediaQatar.TWITTER.url
                    )
                )
            )
        }
        // This icon ignores the country and always passes the general address.
        findViewById<ImageView>(R.id.ivLinkedIn).setOnClickListener {
            startActivity(
                Intent(this, SocialMediaActivity::class.java).putExtras(
                    Intent().putExtra(SOCIAL_URL, Constants.SocialMedia.LINKEDIN.url)
                )
            )
        }
        // Each observer is bound to this activity's lifecycle. It receives the latest value once
        // the screen is active and stops receiving values after it is destroyed.
        showProgressLoading()
        showProfileItems()
        showProfile()
        showLanguages()
        changeLanguage()
        showLoader()
    }

    /**
     * Bound to each language row's root layout, so a tap anywhere on the row counts. Single
     * selection is kept by hand. For example, with row 0 selected, a tap on row 2 reads index 0,
     * clears every selection, redraws row 0 and then selects row 2.
     */
    private val radioButtonClickEvent: ClickEventHook<IItem<*, *>> =
        object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return viewHolder.itemView.findViewById<ConstraintLayout>(R.id.item_language)
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {
                // Tapping a row that is already selected skips the reselection but still applies
                // its language below.
                if (!item.isSelected) {
                    val iterator = fastAdapter.selections.iterator()
                    if (iterator.hasNext()) {
                        val index = iterator.next()
                        // deselect() clears all selections, yet only the first index is redrawn,
                        // which is enough while at most one row is selected.
                        fastAdapter.deselect()
                        fastAdapter.notifyItemChanged(index)
                    }
                    fastAdapter.select(position)
                }
                // Only ItemLanguage rows carry a language; other item types only change selection.
                if (item is ItemLanguage) {
                    viewModel.setLanguage(item.language)
                }
            }
        }

    private fun showProgressLoading() {
        viewModel.showProgress.observe(this, Observer {
            // findViewById returns null when the layout lacks this view, and the check skips the
            // toggle in that case.
            if (findViewById<ProgressFrameLayout?>(R.id.progressLayout) != null) {
                if (it) {
                    findViewById<ProgressFrameLayout>(R.id.progressLayout)?.showLoading()
                } else {
                    findViewById<ProgressFrameLayout>(R.id.progressLayout)?.showContent()
                }
            }
        })
    }

    private fun showProfileItems() {
        viewModel.showProfileItems.observe(this, Observer {
            // A null or empty list leaves the loading state in place; a non-empty list ends it and
            // replaces all rows.
            if (it != null && it.size > 0) {
                findViewById<ProgressFrameLayout>(R.id.progressLayout).showContent()
                fastItemAdapter.setNewList(it)
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        //add the values which need to be saved from the adapter to the bundle
        val savedInstanceState = fastItemAdapter.saveInstanceState(outState)
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onClick(
        v: View?,
        adapter: IAdapter<IItem<*, *>>?,
        item: IItem<*, *>?,
        position: Int
    ): Boolean {
        // Rows are dispatched by identifier; an identifier that matches no constant does nothing,
        // and a null item throws. For LANGUAGE, the list is requested again before the sheet
        // opens. Every click returns true, marking it as handled.
        when (item!!.identifier) {
            COUNTRY -> startActivity(Intent(this, CountryActivity::class.java))
            LANGUAGE -> {
                viewModel.getLanguages()
                showLangSheet()
            }
            CONTACT_US -> {
                startActivity(Intent(this, ContactUsActivity::class.java))
                viewModel.contactUs()
            }
            JUST_GOOD -> showWebPage(this, "http://laundry-service.example/good-deeds")
            ABOUT_US -> startActivity(Intent(this, AboutActivity::class.java))
        }
        return true
    }

    private fun showLanguages() {
        viewModel.showLanguages.observe(this, Observer {
            if (it != null) {
                languageAdapter.setNewList(it)
            }
        })
    }

    private fun initView() {
        findViewById<View>(R.id.viewDisableLayout).gone()
        // This callback treats collapsed and half-expanded as closing the sheet. Expanded,
        // dragging, settling and hidden states are ignored.
        val sheetBehavior = BottomSheetBehavior.from<FrameLayout>(findViewById(R.id.fl_language))
        sheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> showLanguagePrompt()
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> showLanguagePrompt()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * Returns the screen to rest by hiding the loader, the sheet and the overlay and showing the
     * social icons again. It is the counterpart of showLangSheet.
     */
    private fun showLanguagePrompt() {
        findViewById<ProgressBar>(R.id.languageLoader).gone()
        findViewById<FrameLayout>(R.id.fl_language).gone()
        findViewById<View>(R.id.viewDisableLayout).gone()
        findViewById<ConstraintLayout>(R.id.clSocialMedia).visible()
    }

    private fun changeLanguage() {
        // setValue delivers to active observers right away. So setting showLoader runs the
        // showLoader observer first, and setting showProfile starts the new activities and
        // finishes this one before overridePendingTransition runs. The slide animation therefore
        // applies to that switch.
        viewModel.changeLanguage.observe(this, Observer {
            if (it != null) {
                viewModel.showLoader.value = false
                // The locale is applied before the restart, so the rebuilt screens load with the
                // chosen language.
                LanguageSetting.setLanguage(this, it.isoCode)
                viewModel.firebaseAnalyticsManager.logChangeLanguageProfile()
                viewModel.showProfile.value = true
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
            }
        })
    }

    private fun showLoader() {
        viewModel.showLoader.observe(this, Observer {
            // The check looks for progressLayout, even though the branches change the loader, the
            // sheet and the overlay.
            if (findViewById<ProgressFrameLayout?>(R.id.progressLayout) != null) {
                if (it) {
                    // While true, the spinner and overlay stay visible over the sheet and take
                    // taps meant for the content below.
                    findViewById<ProgressBar>(R.id.languageLoader).visible()
                    findViewById<View>(R.id.viewDisableLayout).visible()
                } else {
                    findViewById<ProgressBar>(R.id.languageLoader).gone()
                    findViewById<FrameLayout>(R.id.fl_language).gone()
                    findViewById<View>(R.id.viewDisableLayout).gone()
                    findViewById<ConstraintLayout>(R.id.clSocialMedia).visible()
                    // The list is cleared and requested again, so the next time the sheet opens it
                    // shows fresh rows and a fresh selection.
                    languageAdapter.clear()
                    viewModel.getLanguages()
                    languageAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    private fun showProfile() {
        viewModel.showProfile.observe(this, Observer {
            if (it) {
                // Starts two activities as one stack. HomeActivity clears the task and becomes its
                // root, and a new MoreActivity sits on top, so Back from the restarted screen
                // leads to Home. A false value is ignored.
                startActivities(
                    arrayOf(
                        Intent(this, HomeActivity::class.java).setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        ), Intent(
                            this,
                            MoreActivity::class.java
                        )
                    )
                )
                // Ends this instance so that it does not remain behind the rebuilt stack.
                finish()
            }
        })
    }

    private fun showLangSheet() {
        // Shows the sheet and overlay and hides the social icons; showLanguagePrompt reverses all
        // three.
        findViewById<FrameLayout>(R.id.fl_language).visible()
        findViewById<View>(R.id.viewDisableLayout).visible()
        findViewById<ConstraintLayout>(R.id.clSocialMedia).gone()
    }

    override fun onDestroy() {
        // The view model is detached before the superclass tears down the activity.
        viewModel.onDetach()
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (drawer != null) {
            // An open drawer is closed, and the same Back press does not leave the screen.
            if (drawer!!.isDrawerOpen(Gravity.START)) {
                drawer!!.closeDrawer(Gravity.START)
                return
            }
        }
        super.onBackPressed()
    }

    companion object {
        /**
         * These identifiers are compared with row identifiers in onClick, so menu rows must carry
         * the same values.
         */
        const val COUNTRY = 1L
        const val LANGUAGE = 2L
        const val CONTACT_US = 3L
        const val JUST_GOOD = 4L
        const val ABOUT_US = 5L
        /**
         * The extra key under which every social icon passes its address.
         */
        const val SOCIAL_URL = "url"
    }
}
