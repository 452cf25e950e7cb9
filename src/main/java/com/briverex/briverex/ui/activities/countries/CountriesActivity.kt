/*
 * Shows the phone-country list from CountriesViewModel and returns the tapped entry. Typing into
 * the search field filters the list again through the view model, and each showCountries value
 * replaces the adapter contents in full. A click sets the result and finishes.
 */
package com.briverex.briverex.ui.activities.countries

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.briverex.briverex.R
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import kotlinx.android.synthetic.main.activity_countries.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Phone-country picker, started for a result. A tapped country is returned with RESULT_OK as a
 * Serializable extra keyed by PhoneLibCountry's simple class name; back returns nothing.
 */
class CountriesActivity : BaseActivity() {

    private val viewModel by viewModel<CountriesViewModel>()
    private val fastItemAdapter = FastItemAdapter<ItemPhoneCountry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_countries)

        imgBack.setOnClickListener { finish() }

        listCountries.layoutManager = LinearLayoutManager(this)
        listCountries.adapter = fastItemAdapter
        // The caller must read the country under PhoneLibCountry's simple class name; returning
        // true marks the click as handled.
        fastItemAdapter.withOnClickListener { _, _, item, _ ->
            setResult(
                Activity.RESULT_OK,
                Intent().putExtra(PhoneLibCountry::class.java.simpleName, item.country)
            )
            finish()
            true
        }

        // Every text change filters again, and an emptied field restores the full list.
        edtSearch.doAfterTextChanged { viewModel.search(it.toString()) }

        // setNewList swaps the whole list on each search result, rather than merging it into the
        // old one.
        viewModel.showCountries.observe(this, Observer { fastItemAdapter.setNewList(it) })
    }
}
