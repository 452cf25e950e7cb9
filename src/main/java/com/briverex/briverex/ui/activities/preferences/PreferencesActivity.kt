/*
 * Builds an editable preferences screen. The main vertical list holds toggleable options, and
 * three horizontal pickers are each driven by their own LiveData on the view model. onCreate wires
 * the main list, calls init and getList on the view model, then registers one observer per
 * LiveData. Picker taps write an id and an "ar"/"en" title pair into the view model's dataManager
 * and then call getList again. Taps on the main list flip boolean flags in dataManager, empty the
 * adapter and call init, so the list is refilled through the showPreferences observer.
 */
package com.briverex.briverex.ui.activities.preferences

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.data.local.prefs.PrefTypes
import com.briverex.briverex.data.network.models.user.preferences.UserPreferences
import com.briverex.briverex.ui.adapters.items.preferences.ItemPreference
import com.briverex.briverex.ui.adapters.items.preferences.ItemPreferences
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.OnClickListener
import com.vlonjatg.progressactivity.ProgressLinearLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PreferencesActivity : BaseActivity(),
        OnClickListener<IItem<*, *>> {


    /**
     * Lazy, so Koin resolves the view model on first use inside onCreate, once the activity
     * exists.
     */
    private val viewModel by lazy { getViewModel(PreferencesViewModel::class) }

    /**
     * onCreate, the showPreferences observer and onClick all use this one adapter. It is emptied
     * and refilled whenever the main list changes.
     */
    var fastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferences)
        setTitle(R.string.title_activity_preferences)
        showBack(true)
        findViewById<RecyclerView>(R.id.listPreferences).apply {
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(context)
            // withOnClickListener returns the adapter itself, so the listener is registered and
            // the adapter attached in one step; taps then reach onClick.
            adapter = fastItemAdapter.withOnClickListener(this@PreferencesActivity)
        }
        // init and getList run before the observers are registered. This loses nothing, because
        // LiveData hands its latest value to an observer as soon as it becomes active.
        viewModel.apply {
            init()
            getList()
        }
        showPreferences()
        showIroningType()
        showStarchLevel()
        showReturnedClothes()
        fastItemAdapter.saveInstanceState(savedInstanceState)
    }

    private fun showPreferences() {
        viewModel.showPreferences.observe(this, Observer {
            // Null or empty emissions are ignored, so the previous list and the progress layout
            // stay as they were.
            if (!it.isNullOrEmpty()) {
                findViewById<ProgressLinearLayout>(R.id.progressLayout).showContent()
                // Clearing first means setNewList starts from an empty adapter.
                fastItemAdapter.clear()
                fastItemAdapter.setNewList(it)
            }
        })
    }

    private fun showIroningType() {
        viewModel.showIroningType.observe(this, Observer {
            // A null emission leaves whatever adapter the picker already had.
            if (it != null) {
                findViewById<RecyclerView>(R.id.listIronType).apply {
                    itemAnimator = DefaultItemAnimator()
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // A new adapter is built on every emission from the emitted options, the
                    // emitted id and a bound reference to the matching click handler.
                    adapter = ItemPreference(it.userPreferences, it.id, this@PreferencesActivity::onIroningTypeClicked)
                }
            }
        })
    }

    private fun showStarchLevel() {
        viewModel.showStarchLevel.observe(this, Observer {
            if (it != null) {
                findViewById<RecyclerView>(R.id.listStarchLevel).apply {
                    itemAnimator = DefaultItemAnimator()
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    adapter = ItemPreference(it.userPreferences, it.id, this@PreferencesActivity::onStarchLevelClicked)
                }
            }
        })
    }

    private fun showReturnedClothes() {
        viewModel.showReturnedClothes.observe(this, Observer {
            if (it != null) {
                findViewById<RecyclerView>(R.id.listReturnedClothes).apply {
                    itemAnimator = DefaultItemAnimator()
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    adapter = ItemPreference(it.userPreferences, it.id, this@PreferencesActivity::onReturnedClothesClicked)
                }
            }
        })
    }

    /**
     * The non-empty check only covers the title map itself. The map must also hold both "ar" and
     * "en" entries, because a missing key makes !! throw.
     */
    internal fun onIroningTypeClicked(view: View, userPreferences: UserPreferences) {
        if (!userPreferences.title.isNullOrEmpty()) {
            viewModel.apply {
                dataManager.apply {
                    ironTypeId = userPreferences.id
                    ironType = PrefTypes().apply {
                        ar = userPreferences.title!!["ar"]!!
                        en = userPreferences.title!!["en"]!!
                    }
                }
                // dataManager is updated before getList runs again, the same call onCreate uses to
                // load the lists.
                getList()
            }
        }
    }

    /**
     * Same steps as onIroningTypeClicked, but it writes the starch level id and titles.
     */
    internal fun onStarchLevelClicked(view: View, userPreferences: UserPreferences) {
        if (!userPreferences.title.isNullOrEmpty()) {
            viewModel.apply {
                dataManager.apply {
                    starchLevelId = userPreferences.id
                    starchLevel = PrefTypes().apply {
                        ar = userPreferences.title!!["ar"]!!
                        en = userPreferences.title!!["en"]!!
                    }
                }
                getList()
            }
        }
    }

    /**
     * Same steps as onIroningTypeClicked, but it writes the returned clothes id and titles.
     */
    internal fun onReturnedClothesClicked(view: View, userPreferences: UserPreferences) {
        if (!userPreferences.title.isNullOrEmpty()) {
            viewModel.apply {
                dataManager.apply {
                    returnedClothesId = userPreferences.id
                    returnedClothes = PrefTypes().apply {
                        ar = userPreferences.title!!["ar"]!!
                        en = userPreferences.title!!["en"]!!
                    }
                }
                getList()
            }
        }
    }


    /**
     * Only ItemPreferences items are acted on. Their identifier is matched against the companion
     * constants, and an unmatched identifier changes nothing before the rebuild.
     */
    override fun onClick(v: View?, adapter: IAdapter<IItem<*, *>>, item: IItem<*, *>, position: Int): Boolean {
        if (item is ItemPreferences) {
            // The item identifier tells which detergent option gets toggled
            item.apply {
                when (identifier) {
                    DETERGENTS_BLEACH -> {
                        viewModel.dataManager.apply {
                            // The id is overwritten only when getName is non-null, while the flag
                            // flips on every tap. Two taps on the bleach item take isBleach from
                            // false to true and back to false.
                            if (getName() != null) bleachId = getName().toString()
                            isBleach = !isBleach
                        }
                    }
                    DETERGENTS_SOFTENER -> {
                        viewModel.dataManager.apply {
                            if (getName() != null) softenerId = getName().toString()
                            isSoftener = !isSoftener
                        }
                    }
                    DETERGENTS_PERFUME -> {
                        viewModel.dataManager.apply {
                            if (getName() != null) perfumeId = getName().toString()
                            isPerfume = !isPerfume
                        }
                    }
                }
            }
            fastItemAdapter.clear()
            // init is the call onCreate makes first. The emptied adapter gets its items back only
            // if init leads showPreferences to emit a non-empty list.
            viewModel.init()
            fastItemAdapter.notifyDataSetChanged()
        }
        // Returns true for every item, including ones that are not ItemPreferences.
        return true
    }


    /**
     * Identifiers 1, 2 and 3 select which flag and id onClick updates.
     */
    companion object {
        const val DETERGENTS_BLEACH = 1L
        const val DETERGENTS_SOFTENER = 2L
        const val DETERGENTS_PERFUME = 3L
    }

}
