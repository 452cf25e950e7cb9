/*
 * Shows a laundry's essentials as a two-column grid with a full-width header, lets the user change
 * item quantities, and starts the order flow from a bottom basket button. The activity owns no
 * business state; it observes LiveData from EssentialsViewModel and reacts by filling adapters,
 * toggling progress or opening other screens. The plus, minus and add row buttons each change the
 * row's quantity, pass it to viewModel.updateItem, and then redraw totals from
 * viewModel.itemsList. The basket button disables itself and calls validateOrder, and the login,
 * address and checkout screens that follow return through onActivityResult.
 */
package com.briverex.briverex.ui.activities.essentials

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.gms.tasks.OnCompleteListener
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
import com.briverex.briverex.ui.activities.social.SocialMediaActivity
import com.briverex.briverex.ui.adapters.items.essentials.ItemEssentials
import com.briverex.briverex.ui.adapters.items.essentials.ItemEssentialsHeader
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.fastadapter.listeners.OnClickListener

import kotlinx.android.synthetic.main.activity_essentials.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements the FastAdapter row click listener as well as the activity, so whole-row clicks
 * arrive in onClick below while button clicks go to the event hooks.
 */
class EssentialsActivity : BaseActivity(), OnClickListener<IItem<*, *>> {
    /**
     * The main adapter; headerAdapter is plugged into it at order 0, so header items are placed
     * before the essentials rows.
     */
    var fastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    var headerAdapter: ItemAdapter<IItem<*, *>> =
        ItemAdapter()

    private val viewModel: EssentialsViewModel by viewModel()
    /**
     * Stays empty until fetchTerms finds a non-empty value, and showTerms does nothing while it is
     * empty.
     */
    private var termsUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_essentials)

        showBack(true)
        // Remote Config fetching is asynchronous, so starting it first gives the URL time to
        // arrive before the user taps the terms link.
        fetchTerms()

        val layoutManager = GridLayoutManager(
            this, 2
        )
        // With two columns, an essentials row takes one span and any other view type takes both;
        // for example header, item, item fills two rows: the header alone, then both items side by
        // side.
        layoutManager.spanSizeLookup = (object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Asked of fastItemAdapter, so positions count across every sub-adapter, header
                // included.
                return when (fastItemAdapter.getItemViewType(position)) {
                    R.id.jc_essentials_item -> 1
                    else -> 2
                }
            }
        })

        listEssentials.apply {
            this.layoutManager = layoutManager
            itemAnimator = DefaultItemAnimator()
            // Attaches the four click hooks; each hook's onBind decides which child view of a row
            // it listens on.
            adapter = fastItemAdapter.withOnClickListener(this@EssentialsActivity)
                .withEventHooks(arrayListOf(
                        plusItem,
                        minusItem,
                        addItem,
                        showTerms))
                .addAdapter(0, headerAdapter)
        }
        // A zero change duration lets notifyAdapterItemChanged redraw a row after each quantity
        // tap without a crossfade.
        listEssentials.itemAnimator?.changeDuration = 0
        fastItemAdapter.saveInstanceState(savedInstanceState)
        // Must run before laundry is read on the next line and before the observers below are
        // registered.
        viewModel.initViewModel(intent)
        // The laundry name is a map keyed by language code; the non-null assertion throws if the
        // current language has no entry.
        if (viewModel.laundry != null) title = viewModel.laundry!!.name[LanguageSetting.getLanguage()]!!
        // The button starts disabled, with a zero amount and no item count, until a quantity is
        // added.
        updateAddToBasketButton(false)

        // Each of these calls registers one lifecycle-bound LiveData observer; none of them does
        // work at once.
        showProgressLoading()
        showEssentials()
        showHeader()
        showMainScreen()
        showLoginToCheckOut()
        showSelectAddress()
        showCheckOut()
        clearSearch()
        resetSearch()
        showTitle()

        btnAddToBasket.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Disabling first blocks repeated taps while validation runs; onActivityResult
                // turns the button back on.
                disableButton()
                viewModel.validateOrder()
            }
        })
    }

    private fun showEssentials() {
        viewModel.showEssentials.observe(this, Observer { list ->
            if (list != null && list.size > 0) {
                progressLayout.showContent()
                fastItemAdapter.clear()
                fastItemAdapter.setNewList(list)
            }
        })
    }

    private fun showLoginToCheckOut() {
        viewModel.showLoginToCheckOut.observe(this, Observer {
            // Request code 1000 matches the login branch in onActivityResult.
            if (it) showLoginFlow("Order", 1000)
        })
    }

    private fun clearSearch() {
        viewModel.clearSearch.observe(this, Observer {
            // Empties the essentials rows only; the header lives in headerAdapter and stays.
            if (it) fastItemAdapter.clear()
        })
    }

    private fun resetSearch() {
        viewModel.resetSearch.observe(this, Observer {
            if (it) hideKeyboard()
        })
    }

    private fun showTitle() {
        viewModel.showTitle.observe(this, Observer {
            if (it && viewModel.laundry != null) {
                // Same language lookup as in onCreate, repeated when the view model asks for the
                // title.
                title = viewModel.laundry!!.name[LanguageSetting.getLanguage()]!!
            }
        })
    }

    private fun showSelectAddress() {
        viewModel.showSelectAddress.observe(this, Observer {
            if (it) {
                // These extras tell the address screen to return a selection as part of an order.
                val intent = Intent(this, AddressesActivity::class.java)
                    .putExtra("trigger", "Order")
                    .putExtra("selectAddress", true)
                    .putExtra("isOrderCycle", true)
                // The result comes back under REFRESH (2000) and leads to proceedToCheckout.
                startActivityForResult(intent, REFRESH)
            }
        })
    }

    private fun showCheckOut() {
        viewModel.showCheckOut.observe(this, Observer {
            if (it != null) {
                // The basket is stored in AllBasketItemsList as well as passed as an extra to the
                // checkout screen.
                AllBasketItemsList.setBasketItemsList(it.itemsList)
                // Request code 3000 matches the branch that restores the basket returned by
                // checkout.
                startActivityForResult(Intent(this, CheckoutScheduleActivity::class.java)
                    .putExtra(
                        ItemsList::class.java.simpleName,
                        it.itemsList
                    )
                    .putExtra(
                        FreeItemsList::class.java.simpleName,
                        it.freeItemsList
                    )
                    .putExtra(
                        Laundry::class.java.simpleName,
                        it.laundry
                    )
                    .putExtra(
                        ItemsList::class.java.simpleName,
                        it.itemsList
                    )
                    .putExtra(
                        FreeItemsList::class.java.simpleName,
                        it.freeItemsList
                    )
                    .putExtra(
                        Laundry::class.java.simpleName,
                        it.laundry
                    )
                    .putExtra(
                        "isFastService",
                        Constants.DeliveryType.EXPRESS_DELIVERY.id
                    )
                    .putExtra("selectedLaundryBranchId", viewModel.laundry?.laundryBranch?.id),
                    3000
                )
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The adapter writes its state into outState first, and the same bundle is then handed to
        // the superclass.
        super.onSaveInstanceState(fastItemAdapter.saveInstanceState(outState))
    }

    override fun onClick(
        v: View?,
        adapter: IAdapter<IItem<*, *>>?,
        item: IItem<*, *>?,
        position: Int
    ): Boolean {
        item!!.identifier
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // back from login
                1000 -> {
                    // A RESULT_OK alone is not enough; checkout resumes only if the user really is
                    // logged in.
                    if (viewModel.dataManager.user.isLogged) viewModel.proceedToCheckout()
                }
                // back from address selection
                REFRESH -> {
                    if (viewModel.dataManager.user.isLogged) viewModel.proceedToCheckout()
                }
                // back from checkout, restore the returned basket
                3000 -> {
                    // Replaces the view model's basket with a new ItemsList holding the returned
                    // items, so anything changed on the checkout screen carries over.
                    if (data?.extras != null) {
                        (data.getSerializableExtra(ItemsList::class.java.simpleName))?.let {
                            viewModel.itemsList = ItemsList()
                            viewModel.itemsList.addAll(it as ArrayList<BasketItem>)
                        }
                    }
                }
            }
        }
        // Runs for every result, including non-OK ones, which undoes the disableButton call made
        // when validation started.
        enableButton()
    }

    private fun showHeader() {
        viewModel.showHeader.observe(this, Observer {
            if (it != null) {
                // Clearing before adding keeps only one header, however often showHeader emits.
                headerAdapter.clear()
                headerAdapter.add(it)
            }
        })
    }

    fun showMainScreen() {
        viewModel.showMainScreen.observe(this, Observer {
            if (it) {
                val intent = Intent(this, HomeActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }
        })
    }

    private fun showProgressLoading() {
        viewModel.showProgress.observe(this, Observer {
            // progressLayout comes from a synthetic view lookup, and the check skips updates when
            // it is null.
            if (progressLayout != null) {
                if (it)
                    progressLayout.showLoading()
                else
                    progressLayout.showContent()
            }
        })
    }

    /**
     * Bound to a button with id btnAddToBasket inside the row view, not the activity's basket
     * button, and it performs the same steps as plusItem.
     */
    private val addItem = object : ClickEventHook<IItem<*, *>>() {
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            val essentials = item as ItemEssentials

            hideKeyboard()

            if (essentials.item != null) {
                // Only the first service's maxQuantity is checked; a row whose first service has
                // maxQuantity 0 ignores the tap.
                if (essentials.item!!.services?.isNotEmpty() == true
                    && (essentials.item!!.services[0] as ItemCategory.Item.Service).maxQuantity > 0
                ) {
                    // The row raises its own quantity first, so updateItem receives the new count,
                    // and the totals are then read back from viewModel.itemsList.
                    essentials.plusQty()
                    essentials.item!!.let { viewModel.updateItem(it, essentials.service, essentials.qty) }
                    fastItemAdapter.notifyAdapterItemChanged(position)
                    showItemQty(viewModel.itemsList.getSubTotalItemsQtyFast())
                    showItemPrice(
                        formatPriceWithoutCurrencyWallet(
                            viewModel.itemsList.getSubTotalPriceFast(),
                            viewModel.local
                        )
                    )

                    // After an increase the basket has at least one item, so the button is enabled
                    // without checking the total.
                    updateAddToBasketButton(true)
                }
            }
        }

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemEssentials.EssentialsViewHolder) {
                viewHolder.itemView.findViewById(R.id.btnAddToBasket)
            } else null
        }
    }

    /**
     * Listens on btnPlus in each essentials row; the steps match addItem.
     */
    private val plusItem = object : ClickEventHook<IItem<*, *>>() {
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            val essentials = item as ItemEssentials

            hideKeyboard()

            if (essentials.item != null) {
                if (essentials.item!!.services?.isNotEmpty() == true
                    && (essentials.item!!.services[0] as ItemCategory.Item.Service).maxQuantity > 0
                ) {
                    essentials.plusQty()
                    essentials.item!!.let { viewModel.updateItem(it, essentials.service, essentials.qty) }
                    fastItemAdapter.notifyAdapterItemChanged(position)
                    showItemQty(viewModel.itemsList.getSubTotalItemsQtyFast())
                    showItemPrice(
                        formatPriceWithoutCurrencyWallet(
                            viewModel.itemsList.getSubTotalPriceFast(),
                            viewModel.local
                        )
                    )

                    updateAddToBasketButton(true)
                }
            }
        }

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemEssentials.EssentialsViewHolder) {
                viewHolder.itemView.findViewById(R.id.btnPlus)
            } else null
        }
    }

    /**
     * Listens on btnMinus in each essentials row.
     */
    private val minusItem = object : ClickEventHook<IItem<*, *>>() {
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            val essentials = item as ItemEssentials

            hideKeyboard()

            if (essentials.item != null) {
                if (essentials.item!!.services?.isNotEmpty() == true
                    && (essentials.item!!.services[0] as ItemCategory.Item.Service).maxQuantity > 0
                ) {
                    essentials.minusQty()
                    // The view model is updated only when the count after minusQty is zero or
                    // more.
                    if (essentials.qty >= 0) {
                        essentials.item!!.let { viewModel.updateItem(it, essentials.service, essentials.qty) }
                    }
                    fastItemAdapter.notifyAdapterItemChanged(position)

                    showItemQty(viewModel.itemsList.getSubTotalItemsQtyFast())
                    showItemPrice(
                        formatPriceWithoutCurrencyWallet(
                            viewModel.itemsList.getSubTotalPriceFast(),
                            viewModel.local
                        )
                    )

                    // The button follows the basket total; going from 1 item to 0 disables it and
                    // resets the amount and count labels.
                    updateAddToBasketButton(
                        viewModel.itemsList.getSubTotalItemsQtyFast() > 0
                    )
                }
            }
        }

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemEssentials.EssentialsViewHolder) {
                viewHolder.itemView.findViewById(R.id.btnMinus)
            } else null
        }
    }

    /**
     * Listens on the header's tvReadMore view and opens the terms page.
     */
    private val showTerms = object : ClickEventHook<IItem<*, *>>() {
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            (item as ItemEssentialsHeader)
            showTerms()
        }

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemEssentialsHeader.EssentialsHeaderViewHolder) {
                viewHolder.itemView.findViewById(R.id.tvReadMore)
            } else null
        }
    }

    /**
     * The enabled branch leaves the labels to showItemQty and showItemPrice; the disabled branch
     * resets them to a zero amount, the local currency and an empty count, and hides the icon.
     */
    private fun updateAddToBasketButton(isEnabled: Boolean) {
        if (isEnabled) {
            btnAddToBasket.isEnabled = true
            btnAddToBasket.isClickable = true
            btnAddToBasket.backgroundTintList = ContextCompat.getColorStateList(
                this, R.color.colorPrimaryDark
            )
            ivIcon.visible()
        } else {
            btnAddToBasket.isEnabled = false
            btnAddToBasket.isClickable = false
            btnAddToBasket.backgroundTintList = ContextCompat.getColorStateList(
                this, R.color.colorPrimaryDisabled
            )

            tvAmount.text = formatPriceWithoutCurrencyWallet(0f, viewModel.local)
            tvCurrency.text = getCurrency(viewModel.local)
            tvItemQty.text = ""
            ivIcon.gone()
        }
    }

    fun showItemQty(totalQty: Int) {
        // Exactly 1 takes the singular string; 0 and every other count take the plural one.
        tvItemQty.text = if (totalQty == 1) {
            getString(R.string.item_count, totalQty.toString())
        } else {
            getString(R.string.items_count, totalQty.toString())
        }
    }

    fun showItemPrice(formatPrice: String) {
        tvAmount.text = formatPrice
    }

    /**
     * Unlike updateAddToBasketButton, this changes only isEnabled and the tint, leaving
     * isClickable and the labels as they were.
     */
    fun enableButton() {
        btnAddToBasket.isEnabled = true
        btnAddToBasket.backgroundTintList = ContextCompat.getColorStateList(
            this, R.color.colorPrimaryDark
        )
    }

    fun disableButton() {
        btnAddToBasket.isEnabled = false
        btnAddToBasket.backgroundTintList = ContextCompat.getColorStateList(
            this, R.color.colorPrimaryDisabled
        )
    }

    private fun fetchTerms() {
        // Looks up the terms URL in Firebase Remote Config and stores it in termsUrl for
        // showTerms.
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings =
            FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build()
        mFirebaseRemoteConfig.setConfigSettings(configSettings)

        // A cache expiration of zero asks for fresh values on every call, and the activity-scoped
        // listener is dropped when the activity stops.
        mFirebaseRemoteConfig.fetch(0).addOnCompleteListener(
            this,
            OnCompleteListener<Void?> { task ->
                if (task.isSuccessful) {
                    task.result
                    mFirebaseRemoteConfig.activateFetched()

                    // English uses the English terms key; every other language uses the Arabic
                    // one.
                    val url = if (LanguageSetting.getLanguage() == Constants.LanguageSelected.ENGLISH.code) {
                        mFirebaseRemoteConfig.getString(Constants.EssentialsConfigLink.TERMS_ENGLISH.flag)
                    } else {
                        mFirebaseRemoteConfig.getString(Constants.EssentialsConfigLink.TERMS_ARABIC.flag)
                    }

                    // An empty value leaves termsUrl as it was, so the link stays inactive.
                    if (!url.isNullOrEmpty()) {
                        termsUrl = url
                    }
                }

            })
    }

    private fun showTerms() {
        if (termsUrl.isNotEmpty()) {
            // The extras are collected in a bare Intent and copied into the launching Intent
            // through putExtras.
            val intent: Intent = Intent()
                .putExtra(SOCIAL_URL, termsUrl)
                .putExtra(TITLE, getString(R.string.essentials_terms))

            startActivity(
                Intent(
                    this,
                    SocialMediaActivity::class.java
                ).putExtras(intent)
            )
        }
    }

    override fun onBackPressed() {
        // The caller always gets RESULT_OK when the user leaves with the back button.
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    companion object {
        /**
         * Request code for address selection; login uses 1000 and checkout 3000.
         */
        const val REFRESH = 2000
        const val SOCIAL_URL = "url"
        const val TITLE = "title"
    }

    override fun onDestroy() {
        // The view model is detached before the superclass finishes destroying the activity.
        viewModel.onDetach()
        super.onDestroy()
    }
}
