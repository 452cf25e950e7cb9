/*
 * Lets the user choose an app language and a country, fills both lists from IntroViewModel
 * LiveData into two FastItemAdapters, and routes onward when the view model says so. onCreate
 * hands the view model the SIM country ISO, the IP address and the launch intent, then attaches
 * adapters, click hooks and observers. Next either reopens CountryActivity for a logged-in user
 * whose preferred country has onboarding, or calls viewModel.onNext, after which the
 * showAreasScreen observer opens the map onboarding or area list in a cleared task. Picking a
 * language from the bottom sheet restarts this activity in a fresh task with the new locale.
 */
package com.briverex.briverex.ui.activities.intro

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.global.languages.Language
import com.briverex.briverex.ui.activities.areas.AreaListActivity
import com.briverex.briverex.ui.activities.country.CountryActivity
import com.briverex.briverex.ui.activities.intro.items.ItemCountry
import com.briverex.briverex.ui.activities.intro.items.ItemLanguage
import com.briverex.briverex.ui.activities.onboarding.MapOnboardingActivity
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.dialogs.single.SingleDialog
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

import kotlinx.android.synthetic.main.activity_intro.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.util.Locale

/**
 * Also receives SingleDialog item clicks through OnSingleItemClicked, handled in onItemClicked.
 */
class IntroActivity : BaseActivity(), SingleDialog.OnSingleItemClicked {

    /**
     * Resolved through Koin on first access, which happens in initViewModel inside onCreate.
     */
    private val viewModel by lazy { getViewModel<IntroViewModel>() }

    /**
     * Mirrors btnNext.isEnabled; enableNextButton and disableNextButton set both together.
     */
    private var isNextEnabled = false

    /**
     * Backs the country list; its click hook keeps at most one row selected.
     */
    private var fastItemAdapter: FastItemAdapter<IItem<*, *>> =
        FastItemAdapter()

    /**
     * Backs the language list in the bottom sheet.
     */
    private var languageAdapter: FastItemAdapter<IItem<*, *>> =
        FastItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        // Must run before any other view-model call here, since it hands over the country ISO, IP
        // address and intent.
        initViewModel()

        viewModel.getSelectedCountry()

        constraintLanguage.setOnClickListener {
            // Only requests the list; the showLanguages observer fills languageAdapter when the
            // data arrives.
            viewModel.getLanguages()
            showLangSheet()
        }

        fastItemAdapter.withEventHook(selectorClickEvent)
        // Selection must be enabled for the hook's select and deselect calls to track the chosen
        // row.
        fastItemAdapter.withSelectable(true)

        listCountries.adapter = fastItemAdapter
        listCountries.layoutManager = LinearLayoutManager(listCountries.context)

        languageAdapter.withEventHook(radioButtonClickEvent)
        languageAdapter.withSelectable(true)

        listLanguages.adapter = languageAdapter
        listLanguages.layoutManager = LinearLayoutManager(listLanguages.context)

        initView()

        // The dim overlay behind the sheet closes the sheet when tapped.
        viewDisableLayout.setOnClickListener {
            showLanguagePrompt()
        }

        btnNext.setOnClickListener {
            if (viewModel.getDataManager().getUser().isLogged() && viewModel.getDataManager()
                    .getPreferredCountry().hasOnboarding
            ) {
                // This Intent only carries the extra, which is copied into the real one by
                // putExtras.
                val intent = Intent().putExtra("isChangeCountry", true)
                startActivity(
                    Intent(this, CountryActivity::class.java)
                        .putExtras(intent)
                )
            } else {
                viewModel.onNext()
            }
        }

        //Default value of disabled next button
        disableNextButton()
        // A saved country id above zero means a country is already chosen; with 0 Next stays
        // disabled until a country row is tapped.
        if (viewModel.getDataManager().getCountryId() > 0) {
            enableNextButton()
        }

        showLanguages()

        showLanguage()

        showCountries()

        showAreasScreen()

        // On the first launch, if no language was ever picked, a language is chosen and applied
        // without opening the sheet.
        if (intent.getBooleanExtra("IS_FIRST_TIME", false) && !viewModel.getDataManager()
                .getIsSelectedLangauge()
        ) {
            viewModel.getLanguageForFirstSelection()
            // Reads shouldSelectLanguage right after the request and does nothing if its language
            // is still null at that point.
            showSelectedLanguage()
        }
        // A true emission clears the country list and requests it again; showCountries refills it.
        viewModel.shouldSelectCountry.observe(this) {
            if (it == true) {
                fastItemAdapter.clear()
                viewModel.getCountries()
                fastItemAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun initViewModel() {
        viewModel.apply {
            // simCountryIso is whatever the SIM reports to TelephonyManager.
            val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            countryIso = manager.simCountryIso
            userIpAddress.value = ipAddress
            initViewModel(intent)
        }
    }

    private fun showLanguages() {
        // Null emissions are skipped; a non-null list replaces the adapter contents.
        viewModel.showLanguages.observe(this) { languages ->
            languages?.let {
                languageAdapter.setNewList(it)
            }
        }
    }

    private fun showCountries() {
        viewModel.showCountries.observe(this) { countries ->
            countries?.let {
                fastItemAdapter.setNewList(it)
            }
        }
    }

    /**
     * Next is hidden while the sheet and overlay are shown.
     */
    private fun showLangSheet() {
        fl_language.visible()
        viewDisableLayout.visible()
        btnNext.gone()
    }

    private fun changeLanguage() {
        //Change language
        val (appLanguage, isDeepLink) = viewModel.changeLanguage
        // The language's isoCode becomes the stored app language before the restart below.
        LanguageSetting.setLanguage(this, appLanguage?.isoCode)
        // NEW_TASK plus CLEAR_TASK drops this instance and starts a fresh intro so every view
        // picks up the new locale; only the deep-link flag is carried over, so the first-launch
        // language block in onCreate does not run again.
        val intent = Intent(this, IntroActivity::class.java)
            .putExtra("isDeepLink", isDeepLink)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        overridePendingTransition(
            R.anim.slide_in_up,
            R.anim.stay
        )
    }

    private fun showSelectedLanguage() {
        if (viewModel.shouldSelectLanguage.language != null) {
            textLanguageName.text = viewModel.shouldSelectLanguage.language?.name
            // The null check two lines up makes the !! hold, unless shouldSelectLanguage is
            // replaced in between.
            viewModel.setSelectedLanguage(viewModel.shouldSelectLanguage.language!!)
            // Sets the app language to the device default locale's language, not to the isoCode of
            // the language just stored.
            LanguageSetting.setLanguage(this, Locale.getDefault().language)
            fl_language.gone()
            viewDisableLayout.gone()
            btnNext.visible()
        }
    }

    private fun showLanguage() {
        viewModel.showLanguage.observe(this) {
            it?.let {
                textLanguageName.text = it.name
            }
        }
    }

    private fun initView() {
        viewDisableLayout.gone()
        btnNext.visible()
        // BottomSheetBehavior.from throws if fl_language has no bottom sheet behavior in its
        // CoordinatorLayout.
        val sheetBehavior = BottomSheetBehavior.from(fl_language)
        sheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(
                bottomSheet: View,
                newState: Int
            ) {
                when (newState) {
                    // Collapsing or half-expanding the sheet closes it the same way as tapping the
                    // overlay.
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        showLanguagePrompt()
                    }
                    else -> {
                    }
                }
            }

            override fun onSlide(
                bottomSheet: View,
                slideOffset: Float
            ) {
            }
        })
    }

    /**
     * Also hides paymentLoader along with the sheet and overlay.
     */
    private fun showLanguagePrompt() {
        paymentLoader.gone()
        fl_language.gone()
        viewDisableLayout.gone()
        btnNext.visible()
    }

    override fun onItemClicked(data: Any, position: Int, dialog: Dialog) {
        // Only a Language changes the shown name and view-model choice; the dialog is dismissed
        // for any data.
        if (data is Language) {
            textLanguageName.text = data.name
            viewModel.setLanguage(data)
        }
        dialog.dismiss()
    }

    private fun showAreasScreen() {
        // Each emission replaces the task with the map onboarding when the preferred country has
        // onboarding, otherwise with the area list, passing the emitted deep-link flag.
        viewModel.showAreasScreen.observe(this) { isDeepLink ->
            if (viewModel.getDataManager().getPreferredCountry().hasOnboarding == true) {
                startActivity(
                    Intent(this, MapOnboardingActivity::class.java)
                        .putExtra(
                            "isOnBoarding",
                            true
                        )
                        .putExtra("isDeepLink", isDeepLink)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
            } else {
                startActivity(
                    Intent(this, AreaListActivity::class.java)
                        .putExtra(
                            "isOnBoarding",
                            true
                        )
                        .putExtra("isDeepLink", isDeepLink)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
            }
        }
    }

    /**
     * onBind returns the constraintCountry view, so only taps on that view reach onClick.
     */
    private val selectorClickEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return viewHolder.itemView.findViewById(R.id.constraintCountry)
        }

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            // Single selection: with row 2 selected, tapping row 5 deselects everything, redraws
            // row 2 from its stored position, then selects row 5; tapping the selected row skips
            // this.
            if (!item.isSelected) {
                val selections = fastAdapter.selections
                if (selections.isNotEmpty()) {
                    val selectedPosition = selections.iterator().next()
                    fastAdapter.deselect()
                    fastAdapter.notifyItemChanged(selectedPosition)
                }
                fastAdapter.select(position)
            }
            // Storing the country and its id is what makes Next usable.
            if (item is ItemCountry) {
                viewModel.setCountry(item.country)
                viewModel.setCountryId(item.country.id)
                enableNextButton()
            }
            // The list is cleared and requested again after every tap, so its rows are whatever
            // the showCountries observer next delivers.
            fastItemAdapter.clear()
            viewModel.getCountries()
            fastItemAdapter.notifyDataSetChanged()
        }
    }

    /**
     * enableNextButton and disableNextButton change the tint and the enabled state together.
     */
    private fun enableNextButton() {
        isNextEnabled = true
        btnNext.apply {
            backgroundTintList = ContextCompat.getColorStateList(
                this@IntroActivity,
                R.color.colorPrimary
            )

            isEnabled = true
        }
    }

    private fun disableNextButton() {
        isNextEnabled = false
        btnNext.apply {
            backgroundTintList = ContextCompat.getColorStateList(
                this@IntroActivity,
                R.color.colorNextUnselected
            )
            isEnabled = false
        }
    }

    /**
     * Language-row hook with the same single-selection steps as the country hook.
     */
    private val radioButtonClickEvent = object : ClickEventHook<IItem<*, *>>() {

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return viewHolder.itemView.findViewById(R.id.item_language)
        }

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            if (!item.isSelected) {
                val selections = fastAdapter.selections
                if (selections.isNotEmpty()) {
                    val selectedPosition = selections.iterator().next()
                    fastAdapter.deselect()
                    fastAdapter.notifyItemChanged(selectedPosition)
                }
                fastAdapter.select(position)
            }
            if (item is ItemLanguage) {
                textLanguageName.text = item.language.name
                viewModel.setLanguage(item.language)
                // Starts the restart; the lines after it still run on this instance and persist
                // that a language was chosen, so later first launches skip auto-selection.
                changeLanguage()
                fl_language.gone()
                viewDisableLayout.gone()
                btnNext.visible()
                languageAdapter.clear()
                viewModel.getLanguages()
                languageAdapter.notifyDataSetChanged()
                viewModel.getDataManager().setIsSelectedLangauge(true)
            }
        }
    }

    override fun onBackPressed() {
        // Back asks for confirmation; OK clears the banner-ad flag and finishes, Cancel only
        // closes the dialog.
        val builder = AlertDialog.Builder(this)
        builder
            .setTitle(R.string.alert_message_title_close_app)
            .setMessage(R.string.alert_message_close_app)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                viewModel.getDataManager().setBannerAd(false)
                finish()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
        builder.show()
    }

    override fun onDestroy() {
        // The view model is detached before the activity's own teardown.
        viewModel.onDetach()
        super.onDestroy()
    }
}
