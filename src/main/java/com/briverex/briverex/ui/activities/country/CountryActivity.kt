/*
 * Lets the user pick the app's country and go on to choose an area. CountryViewModel loads the
 * countries and tracks the selection. This activity only draws the rows, passes row clicks on
 * through a click hook on each row's constraintCountry view, and enables Next when the model says
 * so. After changeCountry stores the country, showAreasScreen chooses between map onboarding and
 * the area list, started as a new task.
 */
package com.briverex.briverex.ui.activities.country

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.ui.activities.areas.AreaListActivity
import com.briverex.briverex.ui.activities.intro.items.ItemCountry
import com.briverex.briverex.ui.activities.onboarding.MapOnboardingActivity
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import kotlinx.android.synthetic.main.activity_country.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Change country (from Intro when logged in, and from More): pick a country, then pick an area in
 * it, on the map or from the list depending on the country.
 */
class CountryActivity : BaseActivity() {

    private val viewModel: CountryViewModel by viewModel()
    /**
     * Typed as IItem<*, *> so it holds whatever rows the model builds; the click hook acts only on
     * ItemCountry.
     */
    private val fastItemAdapter = FastItemAdapter<IItem<*, *>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country)
        showBack(true)
        setTitle(R.string.title_activity_country)

        fastItemAdapter.withEventHook(countryClickEvent)
        listCountries.layoutManager = LinearLayoutManager(this)
        listCountries.adapter = fastItemAdapter

        // Next starts disabled and stays so until the model posts enableNext.
        setNextEnabled(false)
        btnNext.setOnClickListener { viewModel.changeCountry() }

        // Only the loader's visibility follows showProgress; the list stays visible under it.
        viewModel.showProgress.observe(this, Observer {
            if (it) countryLoader.visible() else countryLoader.gone()
        })
        viewModel.showCountries.observe(this, Observer { fastItemAdapter.setNewList(it) })
        viewModel.enableNext.observe(this, Observer { setNextEnabled(it) })
        viewModel.showAreasScreen.observe(this, Observer { hasOnboarding ->
            val next = if (hasOnboarding) MapOnboardingActivity::class.java else AreaListActivity::class.java
            // NEW_TASK with CLEAR_TASK removes this screen and everything beneath it from the
            // stack, and the extra isOnBoarding is passed as true to either screen.
            startActivity(
                Intent(this, next)
                    .putExtra("isOnBoarding", true)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        })

        // Must be set before getCountries, because the loaded result reads it to preselect the
        // stored country.
        viewModel.isChangeCountry = intent.getBooleanExtra("isChangeCountry", false)
        viewModel.getCountries()
    }

    private fun setNextEnabled(isEnabled: Boolean) {
        btnNext.isEnabled = isEnabled
        // The tint is switched together with isEnabled, so the button colour always follows its
        // enabled state.
        btnNext.backgroundTintList = ContextCompat.getColorStateList(
            this,
            if (isEnabled) R.color.colorPrimary else R.color.colorNextUnselected
        )
    }

    private val countryClickEvent = object : ClickEventHook<IItem<*, *>>() {
        // Only taps on a row's constraintCountry view reach onClick.
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? =
            viewHolder.itemView.findViewById(R.id.constraintCountry)

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            // Other item types are ignored.
            if (item is ItemCountry) viewModel.selectCountry(item.country)
        }
    }
}
