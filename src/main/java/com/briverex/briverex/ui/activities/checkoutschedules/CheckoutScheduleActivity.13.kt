package com.briverex.briverex.ui.activities.checkoutschedules

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.briverex.briverex.R
import com.briverex.briverex.applications.App
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.viewModelFactory
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.models.CheckoutRedeemClean
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.frequency.Frequency
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import com.briverex.briverex.ui.activities.order.OrderDetailsActivity
import com.briverex.briverex.ui.adapters.CheckoutPaymentAdapter
import com.briverex.briverex.ui.adapters.items.frequency.ItemFrequency
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.views.behaviors.EventBus
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import java.io.Serializable

class CheckoutScheduleActivity : BaseActivity(), OnMapReadyCallback {

    companion object

    val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory {
            CheckoutScheduleViewModel(
                App.component.getSessionManager(),
                App.component.getCache()
            )
        })[CheckoutScheduleViewModel::class.java]
    }

    val normalCheckoutViewModel by lazy {
        ViewModelProvider(this, viewModelFactory {
            CheckOutViewModel(
                App.component.getSessionManager(),
                App.component.getCache()
            )
        })[CheckOutViewModel::class.java]
    }

    var items = arrayListOf<IItem<*, *>>()
    private var selectedFrequencyPosition = 0
    private val checkoutAdapter: CheckoutPaymentAdapter by lazy { CheckoutPaymentAdapter() }
    val checkoutRedeemClean: CheckoutRedeemClean by lazy { CheckoutRedeemClean() }
    val eventBus: EventBus by lazy { EventBus() }

    private fun handleConfigSchedule() {
        viewModel.scheduleOrderConfig.observe(this@CheckoutScheduleActivity, { ir: Resource<List<Frequency>> ->

            if (ir is Resource.Success) {

                // Both the list and the adapter are rebuilt on every successful emission, so a
                // repeated config update replaces the frequencies rather than appending
                // duplicates.
                items = arrayListOf()
                itemAdapter.clear()

                ir.result.map {
                    items.add(
                        ItemFrequency()
                            .withFrequency(it)
                            .withFrequencyName(it.name!![LanguageSetting.getLanguage()] ?: "")
                            .withFrequencyStyle(R.style.BodyImportantBlack)
                            .withFrequencyBackground(R.drawable.rounded_white_frequency)
                    )
                }

                itemAdapter.add(items)

                // A frequency chosen earlier may be passed in by the caller
                selectedFrequencyPosition = intent.getIntExtra(
                    "schedule",
                    -1
                )

                if (selectedFrequencyPosition != -1) {

                    // The listener is cleared before checking the switch so that setting it
                    // programmatically does not fire the user toggle handler; the selection is
                    // applied directly below instead.
                    findViewById<Switch>(R.id.swRepeatedOrder).setOnCheckedChangeListener(null)
                    findViewById<Switch>(R.id.swRepeatedOrder).setChecked(true)

                    val position =
                        if (selectedFrequencyPosition > -1) selectedFrequencyPosition else 0

                    highlightFrequencyItem(
                        fastItemAdapter,
                        position,
                        items[position] as IItem<*, *>
                    )

                    findViewById<ConstraintLayout>(R.id.layoutFrequencySelected).visible()

                    handleRepeatedOrder()
                }
            }
        })

    }

    private fun handleConfigChangeClick(
        fastAdapter: FastAdapter<IItem<*, *>>,
        position: Int,
        item: IItem<*, *>
    ) {

        // This reads the item at the previous selection before it is overwritten, so the old
        // highlight can be reset to the white style.
        var objResFrequency = fastAdapter.getItem(
            selectedFrequencyPosition
        )

        objResFrequency = objResFrequency as ItemFrequency

        // Tapping the already selected item does nothing, which keeps the highlight and the view
        // model selection unchanged.
        if (selectedFrequencyPosition != position) {

            objResFrequency
                .withFrequencyStyle(R.style.BodyImportantBlack)
                .withFrequencyBackground(R.drawable.rounded_white_frequency)

            fastAdapter.notifyAdapterItemChanged(selectedFrequencyPosition)

            highlightFrequencyItem(fastAdapter, position, item)

        }
    }

    private fun highlightFrequencyItem(
        fastAdapter: FastAdapter<IItem<*, *>>,
        position: Int,
        item: IItem<*, *>
    ) {
        // The position is stored before notifying, so the refresh below targets the newly selected
        // row.
        selectedFrequencyPosition = position
        val resFrequencyItem = item as ItemFrequency

        resFrequencyItem
            .withFrequencyStyle(R.style.BodyImportantWhite)
            .withFrequencyBackground(R.drawable.rounded_black_frequency)

        fastAdapter.notifyAdapterItemChanged(selectedFrequencyPosition)

        // The view model always receives the frequency that is currently highlighted, whether it
        // came from the intent extra or from a tap.
        viewModel.setSelectedFrequency(resFrequencyItem.frequency)

        findViewById<TextView>(R.id.txtFrequencyDescription).text = getDescription(
            resFrequencyItem
                .frequency!!.description!![
                    LanguageSetting.getLanguage()
                ]
        )
    }

    private fun getDescription(descriptionVal: String?): String? {

        return if (descriptionVal != null) {

            // Fill in the laundry name placeholder
            var description = descriptionVal.replace(
                "{{laundry_name}}",
                viewModel.getLaundry()!!.name[LanguageSetting.getLanguage()] ?: ""
            )

            description
        } else null
    }

    override fun onBackPressed() {

        // Leaving the screen always drops any redeemed clean and voucher code, and applies that
        // reset before navigating.
        checkoutRedeemClean.reset()
        viewModel.setVoucherCode("")
        applyCheckoutRedeemClean()

        // While the overlay container is showing, back only closes it and returns to the main
        // layout instead of leaving the screen.
        if (findViewById<ConstraintLayout>(R.id.container).visibility == View.VISIBLE) {

            applySlideEffect(false)

            findViewById<ConstraintLayout>(R.id.container).gone()
            findViewById<ConstraintLayout>(R.id.parentLayout).visible()

        } else if (viewModel.isLaundry()) {

            val intent = Intent().apply {
                putExtra(Laundry::class.java.simpleName, viewModel.getLaundry() as Serializable?)

                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            intent.putExtra(
                "laundry_id",
                viewModel.getLaundry()?.id as Serializable?
            )
            intent.putExtra(
                Laundry::class.java.simpleName,
                viewModel.getLaundry() as Serializable?
            )
            intent.putExtra(
                Laundry.LaundryBranch::class.java.simpleName,
                viewModel.getLaundry()?.laundryBranch as Serializable?
            )
            intent.putExtra(
                "laundry_branch_id",
                viewModel.getLaundry()?.laundryBranch?.id as Serializable?
            )
            intent.putExtra(
                "trigger",
                OrderDetailsActivity::class.java.simpleName
            )
            intent.putExtra(
                ItemsList::class.java.simpleName,
                viewModel.getLaundryItemsList() as Serializable?
            )

            intent.putExtra(
                "isFastService",
                getIntent().getBooleanExtra("isFastService", false)
            )

            // This second "trigger" value overwrites the one set above, so the profile screen
            // receives this activity's name.
            intent.putExtra(
                "trigger",
                CheckoutScheduleActivity::class.java.simpleName
            )

            // The extras are copied into an explicit intent for the laundry profile; together with
            // the new-task and clear-task flags, that screen becomes the root of a fresh task
            // before this one finishes.
            startActivity(
                Intent(
                    this@CheckoutScheduleActivity,
                    LaundryProfileActivity::class.java
                ).putExtras(intent)
            )

            finish()
        } else {

            super.onBackPressed()
        }
    }

    private fun setPromotionMessage() {

        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        mFirebaseRemoteConfig.setConfigSettings(configSettings)

        // A cache expiration of zero requests fresh values on every call instead of reusing cached
        // ones.
        mFirebaseRemoteConfig.fetch(0)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {

                    // Fetched values only take effect after activation, so they are activated
                    // before being read.
                    mFirebaseRemoteConfig.activateFetched()

                    // Country id 2 gets the UAE promotion texts
                    val value =
                        if (LanguageSetting.getLanguage() == Constants.LanguageSelected.ENGLISH.code)
                            mFirebaseRemoteConfig.getString(
                                if (viewModel.getPreferredCountry().id == 2)
                                    Constants.PromotionsConfigLink.UAE_ENGLISH.flag
                                else
                                    Constants.PromotionsConfigLink.DEFAULT_ENGLISH.flag
                            )
                        else
                            mFirebaseRemoteConfig.getString(
                                if (viewModel.getPreferredCountry().id == 2)
                                    Constants.PromotionsConfigLink.UAE_ARABIC.flag
                                else
                                    Constants.PromotionsConfigLink.DEFAULT_ARABIC.flag
                            )

                    findViewById<TextView>(R.id.textJcCredit).text = Html.fromHtml(
                        value.replace("{", " <b>")
                            .replace("}", " </b>")
                    )
                }
            }
    }
}
