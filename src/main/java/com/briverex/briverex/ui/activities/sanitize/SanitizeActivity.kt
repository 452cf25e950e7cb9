/*
 * Shows a laundry's sanitize items as a vertical list under a horizontal category strip, lets the
 * user toggle items into the view model's basket, and routes the order through the login,
 * address-selection and checkout screens. The activity keeps little state of its own: onCreate
 * registers observers on SanitizeViewModel LiveData, and each observer reacts to emissions by
 * updating views or starting screens. Row taps go through the selectItem click hook, which edits
 * viewModel.itemsList and then refreshes the footer totals and the basket button. Pressing the
 * basket button disables it and asks the view model to validate the order; the view model answers
 * through the login, address or checkout signals, and those screens report back through
 * onActivityResult, which re-enables the button.
 */
package com.briverex.briverex.ui.activities.sanitize

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemSubList
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrencyWallet
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.briverex.briverex.data.network.models.order.place.AllBasketItemsList
import com.briverex.briverex.ui.activities.addresses.AddressesActivity
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.social.SocialMediaActivity
import com.briverex.briverex.ui.adapters.items.sanitize.ItemSanitize
import com.briverex.briverex.ui.adapters.items.sanitize.ItemSanitizeCategory
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.fastadapter.listeners.OnClickListener
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_sanitize.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SanitizeActivity : BaseActivity(), OnClickListener<IItem<*, *>> {
    companion object {
        /**
         * Request code for the address screen, checked again in onActivityResult.
         */
        const val REFRESH = 2000
        /**
         * Extra keys read by SocialMediaActivity when the terms page is opened.
         */
        const val SOCIAL_URL = "url"
        const val TITLE = "title"
    }

    /**
     * Stays empty until fetchTerms gets a non-empty link, and showTerms does nothing while it is
     * empty.
     */
    private var termsUrl = ""
    var fastItemAdapter = FastItemAdapter<IItem<*, *>>()
    private val viewModel: SanitizeViewModel by viewModel()

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sanitize)
        showBack(true)
        fetchTerms()
        listSanitize.layoutManager = LinearLayoutManager(this)
        listSanitize.itemAnimator = DefaultItemAnimator()
        listSanitize.adapter =
            fastItemAdapter.withOnClickListener(this).withEventHooks(arrayListOf(selectItem))
        listSanitize.itemAnimator?.changeDuration = 0
        (listSanitize.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        fastItemAdapter.saveInstanceState(savedInstanceState)
        // The view model is initialised from the intent before any observer is registered, so
        // laundry is set when it is read below.
        viewModel.initViewModel(intent)
        viewModel.laundry?.let {
            // The title is the laundry name for the current language, and the basket button starts
            // disabled with zeroed totals.
            title = it.name[LanguageSetting.getLanguage()]!!
            updateAddToBasketButton(false)
        }
        showProgressLoading()
        showCategories()
        showSanitizeItems()
        showLoginToCheckOut()
        showSelectAddress()
        showCheckOut()
        showMainScreen()
        disableButton()
        tvTerms.setOnClickListener {
            showTerms()
        }
        // The button is disabled first so repeated taps cannot validate the same order twice;
        // every path through onActivityResult turns it back on.
        btnAddToBasket.setOnClickListener {
            viewModel.disableButton.value = true
            viewModel.validateOrder()
        }
    }

    private fun showSanitizeItems() {
        viewModel.showSanitizeItems.observe(this, { items ->
            items?.let {
                // An empty emission is ignored, so the previous rows and progress state stay as
                // they were.
                if (items.size > 0) {
                    progressLayout.showContent()
                    fastItemAdapter.clear()
                    fastItemAdapter.setNewList(items)
                }
            }
        })
    }

    private fun showLoginToCheckOut() {
        viewModel.showLoginToCheckOut.observe(this, {
            if (it) {
                // Uses 1000 as the request code, which onActivityResult handles by resuming
                // checkout once the user is logged in.
                showLoginFlow("Order", 1000)
            }
        })
    }

    private fun showSelectAddress() {
        viewModel.showSelectAddress.observe(this, {
            if (it) {
                // After an address is chosen, the REFRESH branch of onActivityResult continues to
                // checkout.
                startActivityForResult(
                    Intent(this, AddressesActivity::class.java)
                        .putExtra("trigger", "Order")
                        .putExtra("selectAddress", true)
                        .putExtra("isOrderCycle", true),
                    REFRESH
                )
            }
        })
    }

    private fun showCheckOut() {
        viewModel.showCheckOut.observe(this, {
            if (it != null) {
                // The basket is stored in AllBasketItemsList as well as sent as extras, and 3000
                // is the request code whose result replaces the view model's item list.
                AllBasketItemsList.setBasketItemsList(it.itemsList)
                startActivityForResult(
                    Intent(
                        this,
                        CheckoutScheduleActivity::class.java
                    ).putExtra(ItemsList::class.java.simpleName, it.itemsList as Serializable)
                        .putExtra(FreeItemsList::class.java.simpleName, it.freeItemsList as Serializable)
                        .putExtra(Laundry::class.java.simpleName, it.laundry as Serializable)
                        .putExtra("isFastService", Constants.DeliveryType.EXPRESS_DELIVERY.id)
                        .putExtra(
                            "selectedLaundryBranchId",
                            viewModel.laundry?.laundryBranch?.id as Serializable?
                        ),
                    3000
                )
            }
        })
    }

    /**
     * The adapter writes its own state into the bundle before it is passed on to the superclass.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(fastItemAdapter.saveInstanceState(outState))
    }

    override fun onClick(
        v: View?,
        adapter: IAdapter<IItem<*, *>>?,
        item: IItem<*, *>?,
        position: Int
    ): Boolean {
        item!!.identifier
        // Returns true for every row click, so the adapter treats it as handled; selection itself
        // runs through the selectItem hook.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any cancelled or failed result only re-enables the basket button, whatever screen it
        // came from.
        if (resultCode != Activity.RESULT_OK) {
            enableButton()
            return
        }
        when (requestCode) {
            1000 -> {
                // The login result moves on to checkout only if the user is now logged in.
                if (viewModel.dataManager.user.isLogged)
                    viewModel.proceedToCheckout()
            }

            REFRESH -> {
                if (viewModel.dataManager.user.isLogged) {
                    viewModel.proceedToCheckout()
                }
            }

            3000 -> {
                // The checkout screen may send back an edited basket; when it does, the view
                // model's list is replaced by a new ItemsList holding those sub-lists.
                data?.let { intent ->
                    if (intent.extras != null) {
                        val subList =
                            intent.getSerializableExtra(ItemsList::class.java.simpleName)
                        subList?.let {
                            viewModel.itemsList = ItemsList()
                            viewModel.itemsList.addAll(it as ArrayList<ItemSubList>)
                        }
                    }
                }
            }
        }
        enableButton()
    }

    private fun showProgressLoading() {
        viewModel.showProgress.observe(this, { progress ->
            if (progressLayout != null) {
                if (progress!!) {
                    progressLayout.showLoading()
                } else
                    progressLayout.showContent()
            }
        })
    }

    @SuppressLint("WrongConstant")
    private fun updateAddToBasketButton(isEnabled: Boolean) {
        if (isEnabled) {
            btnAddToBasket.isEnabled = true
            btnAddToBasket.isClickable = true
            btnAddToBasket.backgroundTintList =
                ContextCompat.getColorStateList(this, R.color.colorPrimaryDark)
            visible(ivIcon)
        } else {
            btnAddToBasket.isEnabled = false
            btnAddToBasket.isClickable = false
            btnAddToBasket.backgroundTintList =
                ContextCompat.getColorStateList(this, R.color.colorPrimaryDisabled)
            tvAmount.text = formatPriceWithoutCurrencyWallet(0f, viewModel.local)
            tvCurrency.text = getCurrency(viewModel.local)
            tvItemQty.text = ""
            gone(ivIcon)
        }
    }

    /**
     * Uses the singular string only when the count is exactly 1; for example 0 or 3 both use
     * items_count.
     */
    fun showItemQty(totalQty: Int) {
        tvItemQty.text =
            if (totalQty == 1) getString(R.string.item_count, totalQty.toString()) else getString(
                R.string.items_count,
                totalQty.toString()
            )
    }

    fun showItemPrice(formatPrice: String) {
        tvAmount.text = formatPrice
    }

    /**
     * Unlike updateAddToBasketButton(true), this sets only the enabled state and tint and leaves
     * clickability and the totals as they are.
     */
    fun enableButton() {
        btnAddToBasket.isEnabled = true
        btnAddToBasket.backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.colorPrimaryDark)
    }

    /**
     * Registers an observer rather than disabling at once; only a true value disables the button,
     * and enabling is left to enableButton.
     */
    fun disableButton() {
        viewModel.disableButton.observe(this, { disabled ->
            if (disabled) {
                btnAddToBasket.isEnabled = false
                btnAddToBasket.backgroundTintList =
                    ContextCompat.getColorStateList(this, R.color.colorPrimaryDisabled)
            }
        })
    }

    /**
     * Click hook attached only to the jc_sanitize_item view of ItemSanitize rows; other row types
     * return null from onBind and get no hook.
     */
    private val selectItem = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemSanitize.SanitizeViewHolder) {
                viewHolder.itemView.findViewById(R.id.jc_sanitize_item)
            } else null
        }

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>?
        ) {
            // Nothing happens unless the row has a category and an item whose first service allows
            // a maximum quantity above zero.
            val sanitizeItem = item as ItemSanitize
            hideKeyboard()
            if (sanitizeItem.category != null) {
                sanitizeItem.item?.let {
                    it.services?.let { services ->
                        if (services.isNotEmpty()) {
                            if (it.services[0].maxQuantity > 0) {
                                // A single-selection category keeps only the newly chosen item
                                if (sanitizeItem.category?.selectionType == Constants.ItemSelectionType.SINGLE.type) {
                                    // In a single-selection category, tapping an item that is not
                                    // yet in the basket clears the category's other normal items
                                    // first. For example, with A selected, tapping B removes A and
                                    // then adds B below.
                                    if (!viewModel.isItemExists(sanitizeItem.category!!.id, sanitizeItem.item!!.id))
                                        viewModel.itemsList.removeNormalItemsByCategory(
                                            sanitizeItem.category!!.id
                                        )
                                }
                                // Tapping an item already in the basket toggles it off: the row is
                                // reset to id 0, quantity 0 and unselected, and the item is
                                // removed from the basket.
                                if (viewModel.isItemExists(
                                        sanitizeItem.category!!.id,
                                        sanitizeItem.item!!.id
                                    )
                                ) {
                                    item.withId(0)
                                    item.withQty(0)
                                    item.withSetSelected(false)
                                    viewModel.itemsList.removeNormalItemsById(
                                        sanitizeItem.category!!.id,
                                        sanitizeItem.item!!.id
                                    )
                                } else {
                                    item.withId(sanitizeItem.item!!.id)
                                    item.withQty(1)
                                    // The existence check runs before updateItem, so at this point
                                    // it is true and the row is marked selected.
                                    item.withSetSelected(
                                        !viewModel.isItemExists(
                                            sanitizeItem.category!!.id,
                                            sanitizeItem.item!!.id
                                        )
                                    )
                                    viewModel.updateItem(
                                        sanitizeItem.category!!,
                                        sanitizeItem.item!!,
                                        sanitizeItem.service,
                                        sanitizeItem.qty
                                    )
                                }
                                // For non-multiple categories, a newly added item makes the
                                // category reload through showLaundryData so the other rows show
                                // their cleared state; a removal only redraws the tapped row.
                                if (sanitizeItem.category!!.selectionType != Constants.ItemSelectionType.MULTIPLE.type) {
                                    if (viewModel.isItemExists(
                                            sanitizeItem.category!!.id,
                                            sanitizeItem.item!!.id
                                        )
                                    ) {
                                        viewModel.showLaundryData(sanitizeItem.category!!)
                                    } else {
                                        fastItemAdapter.notifyAdapterItemChanged(position)
                                    }
                                } else {
                                    fastItemAdapter.notifyAdapterItemChanged(position)
                                }
                                // Totals are read from the basket after the change; with the
                                // example above, tapping B again removes it, the quantity drops to
                                // 0 and the basket button is disabled.
                                showItemQty(viewModel.itemsList.getSubTotalItemsQtyFast())
                                showItemPrice(
                                    formatPriceWithoutCurrencyWallet(
                                        viewModel.itemsList.getSubTotalPriceFast(),
                                        viewModel.local
                                    )
                                )
                                updateAddToBasketButton(viewModel.itemsList.getSubTotalItemsQtyFast() > 0)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun fetchTerms() {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(true)
            .build()
        firebaseRemoteConfig.setConfigSettings(configSettings)
        // A cache expiration of zero means cached values are not reused, and activateFetched makes
        // the fetched values readable by getString below.
        firebaseRemoteConfig.fetch(0).addOnCompleteListener(this, OnCompleteListener { task ->
            if (task.isSuccessful) {
                task.result
                firebaseRemoteConfig.activateFetched()
                val link =
                    if (LanguageSetting.getLanguage() == Constants.LanguageSelected.ENGLISH.code)
                        firebaseRemoteConfig.getString(Constants.SanitizeConfigLink.TERMS_ENGLISH.flag)
                    else
                        firebaseRemoteConfig.getString(Constants.SanitizeConfigLink.TERMS_ARABIC.flag)
                // An empty value keeps any link already stored in termsUrl.
                if (link.isNotEmpty()) {
                    termsUrl = link
                }
            }
        })
    }

    private fun showCategories() {
        viewModel.showCategories.observe(this, {
            if (it != null) {
                // Each emission builds a new horizontal adapter, and a tap on a category goes to
                // onCategoryClicked.
                sanitizeCategoryList.apply {
                    itemAnimator = DefaultItemAnimator()
                    layoutManager = LinearLayoutManager(
                        this@SanitizeActivity,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    adapter =
                        ItemSanitizeCategory(it) { _: View, category: ItemCategory, _: Int ->
                            onCategoryClicked(category)
                        }
                    sanitizeCategoryList.itemAnimator?.changeDuration = 0
                    (sanitizeCategoryList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
                        false
                }
            }
        })
    }

    fun showMainScreen() {
        viewModel.showMainScreen.observe(this, {
            if (it) {
                // The flags clear the task so that HomeActivity becomes its only activity, and
                // this screen finishes as well.
                startActivity(
                    Intent(this, HomeActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                finish()
            }
        })
    }

    internal fun onCategoryClicked(category: ItemCategory) {
        // Loads the chosen category's items through the same view model call that the selectItem
        // hook uses after a single selection.
        viewModel.showLaundryData(category)
    }

    private fun showTerms() {
        // Before the remote link arrives, or if the fetch failed, tapping the terms text does
        // nothing.
        if (termsUrl.isNotEmpty()) startActivity(
            Intent(this, SocialMediaActivity::class.java).putExtras(
                Intent().putExtra(SOCIAL_URL, termsUrl).putExtra(TITLE, getString(R.string.essentials_terms))
            )
        )
    }

    override fun onBackPressed() {
        // The result is set before super so the calling screen gets RESULT_OK when the user goes
        // back.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The view model is detached before the activity is destroyed.
        viewModel.onDetach()
        super.onDestroy()
    }
}
