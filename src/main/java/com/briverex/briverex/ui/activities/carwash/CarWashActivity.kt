/*
 * Shows a car-wash branch's categories, offers and selectable items, lets the user toggle items
 * into a basket, and sends checkout through login, address selection and the schedule screen.
 * onCreate sets up two RecyclerViews and then registers observers on the view model's LiveData.
 * The view model decides what appears, and each observer reacts by filling a list, launching an
 * activity or finishing. Taps on item rows go through the selectItem hook, which edits
 * viewModel.itemsList and then refreshes the quantity, price and basket button. Launched screens
 * report back through onActivityResult under request codes 1000, REFRESH and 3000, and the basket
 * button is re-enabled on each return.
 */
package com.briverex.briverex.ui.activities.carwash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.akexorcist.localizationactivity.LanguageSetting
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrencyWallet
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.briverex.briverex.data.network.models.order.place.AllBasketItemsList
import com.briverex.briverex.ui.activities.addresses.AddressesActivity
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.laundry.items.ItemLaundryPageBranchOffers
import com.briverex.briverex.ui.activities.laundry.items.ItemOffer
import com.briverex.briverex.ui.activities.social.SocialMediaActivity
import com.briverex.briverex.ui.adapters.items.sanitize.ItemSanitize
import com.briverex.briverex.ui.adapters.items.sanitize.ItemSanitizeCategory
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.fastadapter.listeners.OnClickListener

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_carwash.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class CarWashActivity : BaseActivity(), OnClickListener<IItem<*, *>> {
    private val viewModel: CarWashViewModel by viewModel()
    /**
     * Wraps carWashBranchOffersItemAdapter; both are assigned in onCreate before showOffers
     * registers the observer that attaches this adapter to recyclerOffers.
     */
    lateinit var carWashOffersFastAdapter: FastAdapter<IItem<*, *>>
    lateinit var carWashBranchOffersItemAdapter: ItemAdapter<IItem<*, *>>
    private var offersItem: ItemLaundryPageBranchOffers? = null
    /**
     * Built at construction so it already exists when onCreate attaches it to listSanitize; it
     * holds the ItemSanitize rows that the selectItem hook edits.
     */
    var fastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    /**
     * Stays empty until a Remote Config fetch succeeds with a non-empty value, and showTerms does
     * nothing while it is empty.
     */
    private var termsUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_carwash)
        showBack(true)
        // The fetch is asynchronous, so a tap on tvTerms before it completes opens nothing.
        fetchTerms()

        carWashBranchOffersItemAdapter = ItemAdapter()
        carWashOffersFastAdapter = FastAdapter.with(carWashBranchOffersItemAdapter)
        listSanitize.layoutManager = LinearLayoutManager(this)
        listSanitize.itemAnimator = DefaultItemAnimator()
        listSanitize.adapter = fastItemAdapter.withOnClickListener(this)
            .withEventHooks(arrayListOf(selectItem))
        // With a zero change duration and change animations turned off, a row refreshed by
        // notifyAdapterItemChanged after a tap is redrawn in place without a cross-fade.
        if (listSanitize.itemAnimator != null) {
            listSanitize.itemAnimator!!.changeDuration = 0
            (listSanitize.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        }
        fastItemAdapter.saveInstanceState(savedInstanceState)
        // Must run before viewModel.laundry is read below, since the view model takes its data
        // from the launching intent.
        viewModel.initViewModel(intent)
        if (viewModel.laundry != null) {
            // The laundry's name map must hold an entry for the current language, or the !!
            // throws.
            title = viewModel.laundry!!.name[LanguageSetting.getLanguage()]!!
            // The basket starts disabled with a zero amount and no quantity text until the first
            // item is selected.
            updateAddToBasketButton(false)
        }
        // Each of these registers a LiveData observer; nothing is shown until the view model posts
        // values.
        showProgressLoading()
        showCategories()
        showOffers()
        showSanitizeItems()
        showLoginToCheckOut()
        showSelectAddress()
        showCheckOut()
        showMainScreen()
        disableButton()

        tvTerms.setOnClickListener { showTerms() }
        btnAddToBasket.setOnClickListener {
            // Setting disableButton greys the button through the observer from disableButton()
            // before validation starts; onActivityResult re-enables it when a launched screen
            // returns.
            viewModel.disableButton.value = true
            viewModel.validateOrder()
        }
    }

    private fun showSanitizeItems() {
        viewModel.showSanitizeItems.observe(this, Observer {
            // A null or empty emission is ignored, so the current rows and the loading state stay
            // as they are.
            if (it != null && it.size > 0) {
                progressLayout.showContent()
                fastItemAdapter.clear()
                fastItemAdapter.setNewList(it)
            }
        })
    }

    private fun showLoginToCheckOut() {
        viewModel.showLoginToCheckOut.observe(this, Observer {
            // Request code 1000 matches the onActivityResult branch that retries checkout after
            // login.
            if (it) showLoginFlow("Order", 1000)
        })
    }

    private fun showSelectAddress() {
        viewModel.showSelectAddress.observe(
            this,
            Observer {
                if (it) {
                    // Launched under REFRESH, so a returned address leads to proceedToCheckout if
                    // the user is logged in.
                    this.startActivityForResult(
                        Intent(this, AddressesActivity::class.java)
                            .putExtra(
                                "trigger",
                                "Order"
                            ).putExtra(
                                "selectAddress",
                                true
                            ).putExtra(
                                "isOrderCycle",
                                true
                            ),
                        REFRESH
                    )
                }
            })
    }

    private fun showCheckOut() {
        viewModel.showCheckOut.observe(this, Observer { itemsListDTO ->
            itemsListDTO?.let {
                // The items are stored in the shared AllBasketItemsList and also passed as an
                // extra.
                AllBasketItemsList.basketItemsList = it.itemsList
                // Request code 3000 lets onActivityResult take back the basket edited on the
                // schedule screen.
                this@CarWashActivity.startActivityForResult(
                    Intent(
                        this@CarWashActivity,
                        CheckoutScheduleActivity::class.java
                    )
                        .putExtra(
                            ItemsList::class.java.simpleName,
                            it.itemsList
                        ).putExtra(
                            FreeItemsList::class.java.simpleName,
                            it.freeItemsList
                        ).putExtra(
                            Laundry::class.java.simpleName,
                            it.laundry
                        ).putExtra(
                            "isFastService",
                            Constants.DeliveryType.EXPRESS_DELIVERY.id
                        ).putExtra(
                            "selectedLaundryBranchId",
                            viewModel.laundry?.laundryBranch?.id as Serializable?
                        ), 3000
                )
            }
        })
    }

    /**
     * The adapter's state is written into the bundle before super saves the rest; the local
     * outState shadows the parameter.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        //add the values which need to be saved from the adapter to the bundle
        val outState = fastItemAdapter.saveInstanceState(outState)

        super.onSaveInstanceState(outState)
    }

    /**
     * Returns true for every row click without acting on it; selection is handled by the
     * selectItem event hook.
     */
    override fun onClick(v: View?, adapter: IAdapter<IItem<*, *>>, item: IItem<*, *>, position: Int): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result only re-enables the basket button.
        if (resultCode != Activity.RESULT_OK) {
            enableButton()
            return
        }
        when (requestCode) {
            1000 -> {
                // After login, checkout resumes only if the user is now logged in.
                if (viewModel.dataManager.user.isLogged) viewModel.proceedToCheckout()
            }
            REFRESH -> {
                if (viewModel.dataManager.user.isLogged) viewModel.proceedToCheckout()
            }
            3000 -> {
                // The schedule screen may return the basket under the ItemsList key. When it does,
                // a new ItemsList replaces the view model's list, so the returned items are used
                // as they come back.
                if (data != null && data.extras != null) {
                    val itemsList = data.getSerializableExtra(
                        ItemsList::class.java.simpleName
                    )
                    if (itemsList != null) {
                        viewModel.itemsList = ItemsList()
                        viewModel.itemsList!!.addAll(itemsList as ArrayList<BasketItem>)
                    }
                }
            }
        }
        // Reached after any handled or unknown request code with RESULT_OK, so the button never
        // stays disabled after a return.
        enableButton()
    }

    private fun showProgressLoading() {
        viewModel.showProgress.observe(this, Observer {
            // Guarded because the observer can fire when the layout view is not available.
            if (progressLayout != null) {
                if (it) progressLayout.showLoading()
                else progressLayout.showContent()
            }
        })
    }

    /**
     * The enabled branch leaves the amount and quantity texts set by showItemPrice and
     * showItemQty. The disabled branch resets them to a formatted 0.0, the local currency and an
     * empty quantity.
     */
    private fun updateAddToBasketButton(isEnabled: Boolean) {
        if (isEnabled) {
            btnAddToBasket.isEnabled = true
            btnAddToBasket.isClickable = true
            btnAddToBasket.backgroundTintList =
                ContextCompat.getColorStateList(this, R.color.colorPrimaryDark)
            ivIcon.visible()
        } else {
            btnAddToBasket.isEnabled = false
            btnAddToBasket.isClickable = false
            btnAddToBasket.backgroundTintList =
                ContextCompat.getColorStateList(this, R.color.colorPrimaryDisabled)
            tvAmount.text = 0.0F.formatPriceWithoutCurrencyWallet(viewModel.local)
            tvCurrency.text = viewModel.local.getCurrency()
            tvItemQty.text = ""
            ivIcon.gone()
        }
    }

    fun showItemQty(totalQty: Int) {
        // Only exactly one uses the singular string; for example 1 gives item_count, while 0 or 3
        // give items_count.
        tvItemQty.text = if (totalQty == 1) getString(R.string.item_count, totalQty.toString())
        else getString(R.string.items_count, totalQty.toString())
    }

    fun showItemPrice(formatPrice: String) {
        tvAmount.text = formatPrice
    }

    /**
     * Unlike updateAddToBasketButton, this leaves isClickable and the icon untouched.
     */
    fun enableButton() {
        btnAddToBasket.isEnabled = true
        btnAddToBasket.backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.colorPrimaryDark)
    }

    fun disableButton() {
        // Only true disables the button; false emissions are ignored, and re-enabling is left to
        // enableButton.
        viewModel.disableButton.observe(this, {
            if (it) {
                btnAddToBasket.isEnabled = false
                btnAddToBasket.backgroundTintList =
                    ContextCompat.getColorStateList(this, R.color.colorPrimaryDisabled)
            }
        })
    }

    /**
     * Click hook for the sanitize rows. It binds only to the jc_sanitize_item view of
     * SanitizeViewHolder; other view holders get null and no listener.
     */
    private val selectItem = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder?): View? {
            return if (viewHolder is ItemSanitize.SanitizeViewHolder) {
                viewHolder.itemView.findViewById<ConstraintLayout>(R.id.jc_sanitize_item)
            } else {
                null
            }
        }

        override fun onClick(
            v: View?,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>?,
            item: IItem<*, *>?
        ) {
            // The cast relies on onBind attaching the hook only to ItemSanitize rows.
            val itemSanitize = item as ItemSanitize
            this@CarWashActivity.hideKeyboard()
            // A tap is ignored unless the row has a category and an item whose first service
            // allows a quantity above zero.
            if (itemSanitize.category != null && itemSanitize.item != null &&
                !itemSanitize.item!!.services.isNullOrEmpty() &&
                itemSanitize.item!!.services[0].maxQuantity > 0
            ) {
                // In a SINGLE category, tapping an unselected item first removes the category's
                // other normal items, so at most one stays selected. Tapping the already selected
                // item skips this and is removed below.
                if (itemSanitize.category!!.selectionType == Constants.ItemSelectionType.SINGLE.type) {
                    if (!viewModel.isItemExists(
                            itemSanitize.category!!.id,
                            itemSanitize.item!!.id
                        )
                    ) {
                        viewModel.itemsList.removeNormalItemsByCategory(itemSanitize.category!!.id)
                    }
                }
                // Toggles the row. A row already in the basket has its id and quantity reset to 0
                // and is removed; otherwise it gets quantity 1 and is added through updateItem.
                if (viewModel.isItemExists(itemSanitize.category!!.id, itemSanitize.item!!.id)) {
                    itemSanitize.withId(0)
                    itemSanitize.withQty(0)
                    itemSanitize.withSetSelected(false)
                    viewModel.itemsList.removeNormalItemsById(
                        itemSanitize.category!!.id,
                        itemSanitize.item!!.id
                    )
                } else {
                    itemSanitize.withId(itemSanitize.item!!.id)
                    itemSanitize.withQty(1)
                    // The item was just checked as absent, so this always passes true.
                    itemSanitize.withSetSelected(
                        !viewModel.isItemExists(
                            itemSanitize.category!!.id,
                            itemSanitize.item!!.id
                        )
                    )
                    viewModel.updateItem(
                        itemSanitize.category!!,
                        itemSanitize.item!!,
                        itemSanitize.service,
                        itemSanitize.qty
                    )
                }
                // For non-MULTIPLE categories, a newly added item reloads the whole category
                // through showLaundryData so the rows cleared above are redrawn. Example: A is
                // selected in a SINGLE category and B is tapped; A is removed, B is added and the
                // category reloads. Tapping B again removes it and refreshes only its row.
                if (itemSanitize.category!!.selectionType != Constants.ItemSelectionType.MULTIPLE.type) {
                    if (viewModel.isItemExists(
                            itemSanitize.category!!.id,
                            itemSanitize.item!!.id
                        )
                    ) viewModel.showLaundryData(itemSanitize.category!!)
                    else fastItemAdapter.notifyAdapterItemChanged(position)
                } else fastItemAdapter.notifyAdapterItemChanged(position)
                // The totals are recomputed from itemsList after every tap, and the button is
                // enabled only while the subtotal quantity is above zero.
                this@CarWashActivity.showItemQty(viewModel.itemsList.getSubTotalItemsQtyFast())
                this@CarWashActivity.showItemPrice(
                    viewModel.itemsList.getSubTotalPriceFast().formatPriceWithoutCurrencyWallet(
                        viewModel.local
                    )
                )
                this@CarWashActivity.updateAddToBasketButton(viewModel.itemsList.getSubTotalItemsQtyFast() > 0)
            }
        }
    }

    private fun fetchTerms() {
        val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Developer mode with fetch(0) gives a zero cache expiry, so each call asks the server
        // instead of reusing cached values.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(true)
            .build()
        firebaseRemoteConfig.setConfigSettings(configSettings)
        // The listener is bound to the activity, so the Task API drops it when the activity stops.
        firebaseRemoteConfig.fetch(0).addOnCompleteListener(
            this
        ) { task ->
            if (task.isSuccessful) {
                val updated = task.result
                // Activation makes the fetched values visible to getString below.
                firebaseRemoteConfig.activateFetched()
                // English uses the English key; every other language uses the Arabic key.
                val url: String = if (LanguageSetting.getLanguage() == Constants.LanguageSelected.ENGLISH.code) {
                    firebaseRemoteConfig.getString(Constants.SanitizeConfigLink.TERMS_ENGLISH.flag)
                } else {
                    firebaseRemoteConfig.getString(Constants.SanitizeConfigLink.TERMS_ARABIC.flag)
                }
                // An empty value keeps the previous URL.
                if (url.isNotEmpty()) termsUrl = url
            }
        }
    }

    private fun showOffers() {
        viewModel.showOffers.observe(
            this,
            Observer { branchServices ->
                title = viewModel.laundry!!.name[LanguageSetting.getLanguage()]!!

                //if the branch has campaigns, show them as offers
                if (!branchServices.isNullOrEmpty()) {
                    // The layout manager and adapter are set on each emission, and setNewList
                    // replaces the previous offers.
                    recyclerOffers.visible()
                    var offerItems = ArrayList<IItem<*, *>>()
                    recyclerOffers.itemAnimator = DefaultItemAnimator()
                    recyclerOffers.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                    recyclerOffers.adapter = carWashOffersFastAdapter
                    branchServices.forEach {
                        // Each offer gets the size of the branch's campaignsList, not the size of
                        // branchServices. A message missing for the current language becomes an
                        // empty string.
                        offerItems.add(
                            ItemOffer().withSize(viewModel.laundry!!.laundryBranch.campaignsList.size)
                                .withOfferFullName(it.name)
                                .withOfferName(it.message[LanguageSetting.getLanguage()].orEmpty())
                        )
                    }
                    carWashBranchOffersItemAdapter.setNewList(offerItems)
                    viewSeparator.visible()
                } else {
                    // With no offers, the strip and its separator are hidden.
                    recyclerOffers.gone()
                    viewSeparator.gone()

                }

            })
    }

    private fun showCategories() {
        viewModel.showCategories.observe(this, Observer {
            // Each non-null emission builds a new category adapter, whose clicks go to
            // onCategoryClicked and so to showLaundryData.
            if (it != null) {
                sanitizeCategoryList.itemAnimator = DefaultItemAnimator()
                sanitizeCategoryList.layoutManager =
                    LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                sanitizeCategoryList.adapter =
                    ItemSanitizeCategory(it) { _, category, _ -> onCategoryClicked(category) }

                if (sanitizeCategoryList.itemAnimator != null) {
                    sanitizeCategoryList.itemAnimator!!.changeDuration = 0

                    (sanitizeCategoryList.itemAnimator as? SimpleItemAnimator)
                        ?.supportsChangeAnimations = false
                }
            }
        })
    }

    fun showMainScreen() {
        viewModel.showMainScreen.observe(this, {
            // Clears the task so Home becomes the only activity, then finishes this one.
            if (it) startActivity(
                Intent(this, HomeActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            ).also { finish() }
        })
    }

    fun onCategoryClicked(category: ItemCategory) {
        viewModel.showLaundryData(category)
    }

    private fun showTerms() {
        // The extras are built on a temporary Intent and copied over; nothing opens until termsUrl
        // is set.
        if (termsUrl.isNotEmpty()) {
            this.startActivity(
                Intent(this, SocialMediaActivity::class.java)
                    .putExtras(
                        Intent()
                            .putExtra(SOCIAL_URL, termsUrl)
                            .putExtra(TITLE, getString(R.string.essentials_terms))
                    )
            )
        }
    }

    /**
     * Going back always reports RESULT_OK to the caller.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The view model is detached before the activity's own teardown.
        viewModel.onDetach()
        super.onDestroy()
    }

    companion object {
        /**
         * Request code for address selection; SOCIAL_URL and TITLE are the extra keys sent to the
         * terms screen.
         */
        const val REFRESH = 2000
        const val SOCIAL_URL = "url"
        const val TITLE = "title"
    }
}
