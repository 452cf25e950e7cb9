/*
 * Drives the screen where a customer browses one laundry branch's items, sets service quantities
 * in a bottom sheet, and then goes to checkout or, in add-items mode, adds the items to an
 * existing order. onCreate wires everything in a fixed order: it initialises the view model from
 * the intent, composes the section adapters into one FastItemAdapter, attaches the RecyclerViews,
 * and registers the LiveData observers that fill each section. Row clicks reach the activity
 * through ClickEventHook objects; the plus and minus hooks write to the view model's basket and
 * keep the sheet's running total in allItemPrices. The toolbar switch, the express row and the
 * data manager's express flag are kept in step, and changing them reloads the items and resets the
 * basket. onActivityResult restores the basket from extras returned by the login and address
 * screens.
 */
package com.briverex.briverex.ui.activities.laundry

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.ktx.changeTypeFace
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.invisible
import com.briverex.briverex.applications.helpers.ktx.showSoftKeyboard
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.bogo.FreeItem
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.laundry.items.FreeBasketItem
import com.briverex.briverex.data.network.models.order.place.AllBasketItemsList
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.laundry.items.ItemBagTerms
import com.briverex.briverex.ui.activities.laundry.items.ItemLaundryItems
import com.briverex.briverex.ui.activities.laundry.items.ItemLaundryPageBranchInfo
import com.briverex.briverex.ui.activities.laundry.items.ItemLaundryPageBranchOffers
import com.briverex.briverex.ui.activities.laundry.items.ItemLaundryPageExpressDelivery
import com.briverex.briverex.ui.activities.laundry.items.ItemOffer
import com.briverex.briverex.ui.activities.laundry.items.LaundryItemHeader
import com.briverex.briverex.ui.activities.order.items.ItemViewDivider
import com.briverex.briverex.ui.activities.reviews.ReviewsActivity
import com.briverex.briverex.ui.adapters.items.app.ItemDivider
import com.briverex.briverex.ui.adapters.items.app.ItemEmpty
import com.briverex.briverex.ui.adapters.items.category.ItemLaundryService
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import kotlinx.android.synthetic.main.activity_laundry_page.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.Serializable

/**
 * Activity holding per-screen UI state. Basket contents, free-item offers and checkout decisions
 * live in LaundryProfileViewModel and the shared AllBasketItemsList.
 */
class LaundryProfileActivity : BaseActivity() {
    /**
     * Assigned in initiateLaundryItemsSheet during onCreate. The add-to-basket button, the sheet
     * opener and onBackPressed all read it, so nothing may touch it before that call.
     */
    private lateinit var sheetBehaviorLaundryItem: BottomSheetBehavior<LinearLayout>
    /**
     * Koin resolves the view model lazily on first access, which happens in iniViewModel.
     */
    private val viewModel: LaundryProfileViewModel by viewModel()
    /**
     * Running price of the quantities shown in the open sheet. fillLaundrySheetServicesList seeds
     * it from the prices already in the cart. plusItemEvent adds one unit price, minusItemEvent
     * subtracts one, and the minus path clamps it at zero.
     */
    private var allItemPrices = 0.0f
    /**
     * Despite its name, it holds the basket subtotal price from getSubTotalPrice. addToBasket
     * zeroes it, and setTotalPriceText recomputes it before setBasketTotalCase formats it.
     */
    private var allServicesQuantities = 0.0f
    /**
     * Kept so the search-close handler can re-add the branch info row after showSearchView removed
     * it.
     */
    private var itemLaundryInfo: ItemLaundryPageBranchInfo? = null
    /**
     * Created only in normal mode by setAdapters. It is null in add-items mode, and
     * getSwExpressAdapterPosition then falls back to a freshly built, unattached item.
     */
    private var itemExpress: ItemLaundryPageExpressDelivery? = null
    /**
     * Built when offers first arrive, and re-added with a divider when search is closed.
     */
    private var offersItem: ItemLaundryPageBranchOffers? = null

    // Adapter
    private val laundryBranchInfoAdapter = ItemAdapter<IItem<*, *>>()
    /**
     * Inner adapter holding the individual offer cards. It is handed to
     * ItemLaundryPageBranchOffers, which renders it as one row of the main list.
     */
    private val laundryBranchOffers = ItemAdapter<IItem<*, *>>()
    /**
     * Outer section of the main list, holding the offers row and the divider after it.
     */
    private val laundryBranchOffersAdapter = ItemAdapter<IItem<*, *>>()
    private val laundryExpressDelivery = ItemAdapter<IItem<*, *>>()
    /**
     * Section with the category headers and item rows. Category chips search it for a
     * LaundryItemHeader whose category id matches the checked chip.
     */
    private var laundryItems = ItemAdapter<IItem<*, *>>()
    private val laundrySheetServicesItems = ItemAdapter<IItem<*, *>>()
    /**
     * Main list adapter. In normal mode it holds sections 0 to 3: branch info, offers, express
     * delivery and items. In add-items mode it holds only the items section.
     */
    private val laundryFastAdapter = FastItemAdapter<IItem<*, *>>()
    /**
     * Adapter of the bottom-sheet service list, which carries the plus and minus click hooks.
     */
    private val laundrySheetFastAdapter = FastItemAdapter<IItem<*, *>>()

    // layout manager
    private var layoutManagerItems: LinearLayoutManager = LinearLayoutManager(this)

    // Scroll and search
    var isScrollInCategory = false
    /**
     * True while the search view is open. Chip scrolling then jumps straight to the header
     * position without the extra offset used in normal browsing.
     */
    private var isSearchClicked = false
    private var serviceQuantity = 0.0f

    /**
     * Intent keys and request codes used when starting and returning from other activities.
     */
    companion object {
        private const val TRIGGER_SEARCH = "Search"
        private const val TRIGGER_LAUNDRY_PROFILE = "Laundry Profile"
        /**
         * Extra whose non-empty value, together with add-items mode and no order, makes back
         * navigation open CheckoutScheduleActivity instead of just finishing.
         */
        const val TRIGGER = "trigger"
        /**
         * Matched in onActivityResult. A successful return proceeds to checkout only if the user
         * is logged in.
         */
        const val SELECT_ADDRESS_REQUEST = 2000
        const val CHECKOUT_REQUEST = 3000
        /**
         * Request code passed by showLoginToCheckOut. On a successful return, the search query is
         * cleared and free items are fetched again.
         */
        const val LOGIN_TO_CHECK_OUT = 1000
    }

    /**
     * Order matters. iniViewModel must run before setAdapters, which reads
     * isAddItemsForOrderDetails and the laundry's fast-service flag. setAdapters must precede
     * setLaundryRecyclersViews, which swaps in laundryFastAdapter. The sheet behaviour must exist
     * before any listener that changes its state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_laundry_page)
        // Empties the shared AllBasketItemsList so this screen starts with no basket lines from an
        // earlier visit.
        AllBasketItemsList.clearAllItems()
        iniViewModel()
        setAdapters()
        setLaundryRecyclersViews()
        addLaundryItemsScrollListener()
        showMainOffers()
        showSpecialItems()
        showLaundryBranchInfo()
        setLaundryCategories()
        showLaundryItems()
        initiateLaundryItemsSheet()
        closeLaundryPage()
        showSearchView()
        addSearchViewFilterListener()
        setUpSearchBar()
        // The switch listener is registered here, before setLayoutBarExpressButton, so the
        // observer's programmatic isChecked change runs through that listener.
        swExpressButton()
        setLayoutBarExpressButton()
        showHideProgress()
        showLoginToCheckOut()
        showCheckOut()
        addToBasket()
        goToCheckoutPage()
        setLaundryNameViaDeepLink()
        // In add-items mode the checkout button reads the add-items label followed by the item
        // count, shows the subtotal, and is disabled while the count is 0. For example, a count of
        // 2 gives "(2 …)" after the label, and the button is enabled.
        if (viewModel.isAddItemsForOrderDetails) {
            textSkipToCheckout.text = ""
            visible(textCheckout)
            visible(textTotalPrice)
            val count = viewModel.allBasketItems.getItemsQty(viewModel.dataManager.isExpressService)
            textCheckout.text = "${getString(R.string.dialog_add_items)} (${count} ${getString(R.string.item)})"
            textTotalPrice.text =
                "${viewModel.allBasketItems.getSubTotalPrice()} ${getCurrency(viewModel.local)}"
            txtLaundryName.text = getString(R.string.dialog_add_items)
            btnCheckout.isEnabled = count != 0
        }
        showMessageError()
        if (viewModel.isAddItemsForOrderDetails) {
            textSkipToCheckout.text = ""
            visible(textCheckout)
            visible(textTotalPrice)
            val count = viewModel.allBasketItems.getItemsQty()
            textCheckout.text = "${getString(R.string.dialog_add_items)} (${count} ${getString(R.string.item)})"
            textTotalPrice.text =
                "${viewModel.allBasketItems.getSubTotalPrice()} ${getCurrency(viewModel.local)}"
            txtLaundryName.text = getString(R.string.dialog_add_items)
            btnCheckout.isEnabled = count != 0
        }
        // true means the items reached the existing order: the shared basket is cleared and
        // RESULT_OK is returned to the caller. false re-enables the checkout button that
        // goToCheckoutPage disabled.
        viewModel.itemAddedSuccessfully.observe(this, Observer {
            if (it) {
                AllBasketItemsList.clearAllItems()
                setResult(Activity.RESULT_OK)
                finish()
            } else enableButton()
        })

        viewModel.showErrorTimerIsOff.observe(this, Observer {
            if (it) {
                showToast(getString(R.string.order_items_timer_message))
            }
        })
        showMainScreen()
        // The express UI stays only when the branch supports fast service and the view model's
        // isFastService is set. Otherwise the toolbar switch is hidden and the express row section
        // is emptied.
        viewModel.isLaundrySupportFastService.observe(this, Observer {
            if (it && viewModel.isFastService) {
                laundryFastAdapter.notifyAdapterDataSetChanged()
            } else {
                gone(swExpress)
                laundryExpressDelivery.clear()
            }
        })
        // Shows the empty-search layout whenever the view model reports that the filter matched
        // nothing.
        viewModel.showEmptyView.observe(this, Observer {
            if (it) visible(layoutEmptySearch) else gone(layoutEmptySearch)
        })

        // Registered last so that its price refreshes arrive after every other observer is in
        // place.
        setItemsPricesCta()
    }

    /**
     * When the view model asks for the main screen outside add-items mode, HomeActivity starts as
     * a new task with the back stack cleared, and this screen finishes.
     */
    private fun showMainScreen() {
        viewModel.showMainScreen.observe(this, Observer {
            if (it && !viewModel.isAddItemsForOrderDetails) {
                startActivity(Intent(this, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            }
        })
    }

    /**
     * In add-items mode the title stays the add-items label. An empty or null name is ignored,
     * which keeps the title set in iniViewModel.
     */
    private fun setLaundryNameViaDeepLink() {
        viewModel.laundryName.observe(this, Observer {
            if (viewModel.isAddItemsForOrderDetails) {
                txtLaundryName.text = getString(R.string.dialog_add_items)
            } else if (!it.isNullOrEmpty()) {
                txtLaundryName.text = it
            }
        })
    }

    /**
     * Hides the sheet and commits the sheet's temporary selections to the basket. It then
     * refreshes the free-item list and the checkout label, and re-runs the current search query so
     * the visible rows reflect the new quantities.
     */
    private fun addToBasket() {
        btnAddToBasket.setOnClickListener {
            allServicesQuantities = 0.0f
            sheetBehaviorLaundryItem.state = BottomSheetBehavior.STATE_HIDDEN

            viewModel.addAllSelectedItemsToBasket()
            viewModel.updateFreeItemsList()
            setTotalPriceText()

            viewModel.filter(searchLaundryItem.query.toString())
        }
    }

    /**
     * The button is disabled before each request to prevent a second submit. enableButton turns it
     * back on when adding to an order fails or another activity returns.
     */
    private fun goToCheckoutPage() {
        btnCheckout.setOnClickListener {
            // The existing order is updated only in add-items mode with an order present. Every
            // other case, including add-items mode without an order, goes through
            // proceedToCheckout.
            if (viewModel.isAddItemsForOrderDetails && viewModel.order != null) {
                disableButton()
                viewModel.addOrUpdateItemsToExistingOrder()
            } else {
                disableButton()
                viewModel.proceedToCheckout()
            }
        }
    }

    private fun disableButton() {
        btnCheckout.isEnabled = false
        btnCheckout.backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.colorPrimaryDisabled)
    }

    /**
     * Recomputes the checkout button from the basket, using the express flag for both the subtotal
     * and the quantity. Outside add-items mode, item prices are first switched between normal and
     * fast. For example, with subtotal 0 and quantity 0 in normal mode, the button shows only the
     * skip-to-checkout text.
     */
    private fun setTotalPriceText() {
        if (!viewModel.isAddItemsForOrderDetails) viewModel.allBasketItems.changeAllItemPricesNormalOrFast()
        allServicesQuantities = viewModel.allBasketItems.getSubTotalPrice(viewModel.dataManager.isExpressService)
        val itemsQty = viewModel.allBasketItems.getItemsQty(viewModel.dataManager.isExpressService)
        // Either a positive price or a positive quantity counts as a filled basket, so free items
        // worth 0 still show the total layout.
        if (allServicesQuantities > 0 || itemsQty > 0) {
            setBasketTotalCase()
        } else {
            // An empty basket in add-items mode still shows the add-items label with a count and
            // subtotal. In normal mode it switches to the skip-to-checkout text, with the count
            // and total hidden.
            if (viewModel.isAddItemsForOrderDetails) {
                btnCheckout.isEnabled = true
                visible(textCheckout)
                visible(textTotalPrice)
                val count = viewModel.allBasketItems.getItemsQty(viewModel.dataManager.isExpressService)
                textCheckout.text = "${getString(R.string.dialog_add_items)} (${count} ${getString(R.string.item)})"
                textTotalPrice.text =
                    "${viewModel.allBasketItems.getSubTotalPrice()} ${getCurrency(viewModel.local)}"

            } else {
                btnCheckout.isEnabled = true
                visible(textSkipToCheckout)
                gone(textCheckout)
                gone(textTotalPrice)
                textSkipToCheckout.text = getString(R.string.text_skip_to_checkout)
            }
        }
    }

    /**
     * Shows the filled-basket layout. The label is the add-items or checkout string followed by
     * the item quantity in parentheses, and the total is the formatted subtotal followed by the
     * currency.
     */
    private fun setBasketTotalCase() {

        btnCheckout.isEnabled = true
        gone(textSkipToCheckout)
        visible(textCheckout)
        visible(textTotalPrice)
        val checkout = if (viewModel.isAddItemsForOrderDetails) getString(R.string.dialog_add_items) else
            getString(R.string.text_checkout)
        textCheckout.text =
            "$checkout (${viewModel.allBasketItems.getItemsQty(viewModel.dataManager.isExpressService)} ${getString(R.string.item)})"
        textTotalPrice.text = "${formatPriceWithoutCurrency(allServicesQuantities, viewModel.local)}  ${
            getCurrency(
                viewModel.local
            )
        }"
    }


    private fun showHideProgress() {
        viewModel.showProgress.observe(this, Observer {
            if (it) visible(progressBar) else gone(progressBar)
        })
    }

    /**
     * The observer only ever switches the toolbar switch on, never off, but the data manager
     * always receives the emitted value. Setting isChecked fires swExpressButton's checked-change
     * listener when the state actually changes.
     */
    private fun setLayoutBarExpressButton() {
        viewModel.setExpressDelivery.observe(this, Observer {
            if (it) {
                swExpress.isChecked = it
            }
            viewModel.dataManager.setExpressService(it)
        })
    }

    /**
     * Passes the launching intent to the view model before anything reads laundry or mode. The
     * title uses the laundry name for the current language unless add-items mode overrides it.
     */
    private fun iniViewModel() {
        viewModel.initViewModel(intent, this)
        viewModel.laundry?.let {
            if (viewModel.isAddItemsForOrderDetails)
                txtLaundryName.text = getString(R.string.dialog_add_items) else
                txtLaundryName.text = it.name[LanguageSetting.getLanguage()]
        }
    }

    // Top Offers
    private fun showMainOffers() {
        // A non-empty list fills the inner offers adapter and appends a new offers row. The
        // divider is appended on every emission, including a null or empty list.
        viewModel.showMainOffers.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                laundryBranchOffers.setNewList(it)
                offersItem = ItemLaundryPageBranchOffers().withOffers(laundryBranchOffers)
                laundryBranchOffersAdapter.add(offersItem)
                // Assumes the first emitted item is an ItemOffer; any other type throws
                // ClassCastException here.
                val offer = (it[0] as ItemOffer)
                // Only the "en" full name is tested for the substring "bogo". A missing key
                // becomes "" and hides the inner offer button.
                val name = offer.offerFullName["en"] ?: ""
                if (name.contains("bogo")) {
                    btnInnerOffer.text = offer.offerName?.text
                    visible(btnInnerOffer)
                } else gone(btnInnerOffer)
            }
            laundryBranchOffersAdapter.add(ItemViewDivider())
        })
    }

    // Special items
    private fun showSpecialItems() = viewModel.showSpecialItems.observe(this, Observer {
        // Special-items text is shown only when the data is flagged as special and the text is not
        // blank. Otherwise the text view keeps its previous content.
        if (it != null && it.isSpecialItem && !it.items.trim().toString().isBlank()) {
            txtSpecialItems.text = it.items
        }
    })

    // Laundry branch info
    private fun showLaundryBranchInfo() =
        viewModel.showLaundryBranchInfo.observe(this, Observer {
            // Each non-null emission appends another info row and replaces the field that the
            // search-close handler re-adds.
            if (it != null) {
                itemLaundryInfo = ItemLaundryPageBranchInfo().withBranchInfo(it)
                laundryBranchInfoAdapter.add(itemLaundryInfo)
            }
        })

    // Categories chips
    private fun setLaundryCategories() =
        viewModel.laundryCategories.observe(this, Observer {
            // Inflates one chip per category, uses the category id as the chip's view id and
            // checks only the first chip. The ids let the scroll listener and the chip listener
            // map between chips and LaundryItemHeader rows.
            if (it != null) {
                var isFirst = true
                for (category in it) {
                    val chip = layoutInflater.inflate(
                        R.layout.item_laundry_category_chip,
                        listCategories, false
                    ) as Chip
                    chip.text = category.name[LanguageSetting.getLanguage()]
                    chip.isClickable = true
                    chip.isCheckable = true
                    chip.id = category.id
                    if (isFirst) {
                        chip.isChecked = true
                        isFirst = false
                    }
                    listCategories.addView(chip)
                }
                fillLaundryCategoriesList()
            }
        })

    /**
     * With single selection on, checking a chip scrolls the main list to that category's header.
     * Example: a header at global position 10 scrolls to 13 when the laundry has a bag, or to 12
     * without one. While search is open it scrolls to 10.
     */
    private fun fillLaundryCategoriesList() {
        listCategories.isSingleSelection = true
        listCategories.setOnCheckedChangeListener { chipGroup, position ->
            val selectedChip = chipGroup.findViewById<Chip?>(position)
            // findViewById returns null when the group reports no checked chip, so clearing the
            // selection does nothing.
            if (selectedChip != null) {
                val selectedCategory =
                    laundryItems.adapterItems.firstOrNull { it is LaundryItemHeader && it.itemCategory!!.id == chipGroup.checkedChipId }
                if (selectedCategory != null) {
                    val selectedCategoryPos =
                        laundryFastAdapter.getPosition(selectedCategory as LaundryItemHeader)
                    val pos =
                        if (!isSearchClicked) {
                            selectedCategoryPos + if (viewModel.laundryHasBag) 3 else 2
                        } else selectedCategoryPos
                    // An offset of 0 puts the target row at the top edge, which the scroll
                    // listener then sees as the first visible item.
                    layoutManagerItems.scrollToPositionWithOffset(pos, 0)
                }
            }
        }
    }

    // Laundry Items
    private fun showLaundryItems() = viewModel.showLaundryItems.observe(this, Observer {
        // Replaces the whole items section on each emission. Search filtering and service
        // switching both appear to refresh the list through this observer.
        if (it != null) {
            laundryItems.clear()
            laundryItems.add(it)
            laundryFastAdapter.notifyAdapterDataSetChanged()
        }
    })

    /**
     * The back arrow follows the same rule as onBackPressed: with a non-empty trigger extra, no
     * order and add-items mode, it goes on to checkout with the current basket. Otherwise it only
     * finishes.
     */
    private fun closeLaundryPage() {
        imgBack.setOnClickListener {
            val bundle = intent.getStringExtra(TRIGGER)
            if (!bundle.isNullOrEmpty() && viewModel.order == null && viewModel.isAddItemsForOrderDetails) {
                checkoutIntent()
            } else {
                finish()
            }
        }
    }

    /**
     * Builds the checkout intent from the basket, the free basket, the laundry, the fast flag and
     * the branch id. It forwards isAddingItems, schedule (-1 when absent) and slots from the
     * activity's intent; inside this method that intent is reached as this.intent because the
     * local val shadows it.
     */
    private fun checkoutIntent() {
        val intent = Intent(this, CheckoutScheduleActivity::class.java)
        intent.putExtra(ItemsList::class.java.simpleName, viewModel.allBasketItems as Serializable)
        intent.putExtra(
            FreeItemsList::class.java.simpleName,
            viewModel.allFreeBasketItems as Serializable
        )
        intent.putExtra(Laundry::class.java.simpleName, viewModel.laundry as Serializable?)
        intent.putExtra("trigger", LaundryProfileActivity::class.java.simpleName)
        intent.putExtra("isFastService", swExpress.isChecked)
        intent.putExtra(
            "selectedLaundryBranchId",
            viewModel.laundry?.laundryBranch?.id as Serializable?
        )
        intent.putExtra(
            "isAddingItems",
            this.intent.getBooleanExtra("isAddingItems", false)
        )
        intent.putExtra(
            "schedule",
            this.intent.getIntExtra("schedule", -1)
        )
        intent.putExtra(
            "slots",
            this.intent.getSerializableExtra("slots")
        )

        // The free-item offer list is attached only when the view model has one, so the receiver
        // may find the FreeItem key missing.
        if (viewModel.laundryFreeItemList != null)
            intent.putExtra(
                FreeItem::class.java.simpleName,
                viewModel.laundryFreeItemList as Serializable
            )

        startActivity(intent)
        // Finishing here means back from checkout does not return to this screen.
        finish()
    }

    // Set Adapters
    private fun setAdapters() {
        // main adapter
        laundryFastAdapter.withSelectable(true)
        // Add-items mode shows only the items section at index 0. No branch info, offers or
        // express rows are built, which leaves itemExpress null.
        if (viewModel.isAddItemsForOrderDetails) {
            laundryFastAdapter.addAdapter(0, laundryItems)
        } else {
            itemExpress = ItemLaundryPageExpressDelivery()
                .withLifeCycleOwner(this)
                .withFast(viewModel.dataManager.isExpressService)
            // The express row joins its section only when the branch offers fast service. The
            // section itself is always added, so the items stay at adapter index 3.
            if (viewModel.laundry?.laundryBranch?.hasFastService == true)
                laundryExpressDelivery.add(itemExpress)
            laundryFastAdapter.addAdapter(0, laundryBranchInfoAdapter)
            laundryFastAdapter.addAdapter(1, laundryBranchOffersAdapter)
            laundryFastAdapter.addAdapter(2, laundryExpressDelivery)
            laundryFastAdapter.addAdapter(3, laundryItems)
        }
        // Hooks are attached to the main adapter. Each hook's onBind chooses which row type it
        // listens on, so the three hooks do not overlap.
        laundryFastAdapter.withEventHooks(
            listOf(
                expressEvent,
                openItemSheetEvent,
                showRatingsEvent
            )
        )
    }

    // Set Recycler Views layouts and adapters
    private fun setLaundryRecyclersViews() {
        // swapAdapter with true drops any existing views from the recycled pool before the
        // combined adapter takes over.
        listLaundryPage.swapAdapter(laundryFastAdapter, true)
        listLaundryPage.layoutManager = layoutManagerItems
        // Bottom Sheet
        listServices.apply {
            // addAdapter places the service rows at index 0 and returns the adapter, which is
            // assigned directly to the sheet list.
            adapter = laundrySheetFastAdapter.addAdapter(0, laundrySheetServicesItems)
            layoutManager = LinearLayoutManager(this@LaundryProfileActivity, RecyclerView.VERTICAL, false)
        }
        laundrySheetFastAdapter.withEventHooks(
            listOf(
                plusItemEvent,
                minusItemEvent
            )
        )
    }

    // Search View listeners and functions
    private fun showSearchView() {
        // Opens search: it shows and focuses the search view, clears the query, hides the
        // special-items text, shows the keyboard and slides the bar in. It then scrolls to the top
        // and strips the info, offers and express sections so only item rows remain.
        imgSearch.setOnClickListener {
            visible(searchLaundryItem)
            searchLaundryItem.requestFocus()
            searchLaundryItem.setQuery("", true)
            invisible(txtSpecialItems)
            showSoftKeyboard(this, rootLaundryPage)
            searchLaundryItem.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.slide_right
                )
            )
            layoutManagerItems.scrollToPositionWithOffset(0, 0)
            if (!viewModel.isAddItemsForOrderDetails) {
                laundryBranchInfoAdapter.clear()
                laundryBranchOffersAdapter.clear()
                // The express section is cleared only when fast service is on; otherwise its
                // content is left as is.
                if (viewModel.isFastService) laundryExpressDelivery.clear()
            }
            // From now on chip selection scrolls without the bag offset, and the category bar
            // stays hidden.
            isSearchClicked = true
            gone(layoutCategories)
        }
    }

    /**
     * Each text change and each submit filters the items with the current text, using "" for null.
     * Submit also hides the keyboard. Returning true marks both events as handled.
     */
    private fun addSearchViewFilterListener() {
        searchLaundryItem.isClickable = true
        searchLaundryItem.setOnClickListener {
            searchLaundryItem.isIconified = true
        }

        searchLaundryItem.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                viewModel.filter(query ?: "")
                hideKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                viewModel.filter(newText ?: "")
                return true
            }

        })
    }

    /**
     * Binds the bottom-sheet behaviour to the sheet container. The behaviour must exist before its
     * state is changed.
     */
    private fun initiateLaundryItemsSheet() {
        sheetBehaviorLaundryItem = BottomSheetBehavior.from(bottomSheetAddItem)
    }

    /**
     * The search view starts expanded but disabled and unfocused. It is visible only after the
     * search icon is tapped.
     */
    private fun setUpSearchBar() {
        searchLaundryItem.queryHint = getString(R.string.edt_hint_search_item)
        searchLaundryItem.setIconifiedByDefault(false)
        searchLaundryItem.background = getDrawable(R.drawable.searchview_rounded)
        searchLaundryItem.clearFocus()
        searchLaundryItem.isEnabled = false
        changeTypeFace()
    }

    /**
     * Styles the internal SearchView children found by their appcompat ids: the text font and
     * size, the close button and the magnifier icon. The magnifier icon doubles as the back
     * control that closes search.
     */
    private fun changeTypeFace() {
        searchLaundryItem
            .findViewById<TextView>(androidx.appcompat.R.id.search_src_text)
            .apply {
                changeTypeFace(
                    this,
                    this@LaundryProfileActivity,
                    R.string.roboto_regular
                )
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.text_size_14sp)
                )
                setHintTextColor(ContextCompat.getColor(this@LaundryProfileActivity, R.color.grey_text))
            }

        searchLaundryItem
            .findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn).apply {
                setImageResource(R.drawable.ic_close_normal)
                // The close button only clears the query and hides the empty-search layout; search
                // stays open.
                setOnClickListener {
                    searchLaundryItem.setQuery("", true)
                    gone(layoutEmptySearch)
                }
            }

        searchLaundryItem
            .findViewById<ImageView>(androidx.appcompat.R.id.search_mag_icon)
            .apply {
                // Closing search reloads the items through the view model, hides the keyboard and
                // slides the bar out. In normal mode it re-adds the saved info, offers, divider
                // and express rows, then resets isSearchClicked and scrolls to the top.
                setOnClickListener {
                    laundryItems.clear()
                    laundryFastAdapter.notifyAdapterDataSetChanged()
                    viewModel.setupLaundryItems()
                    laundryFastAdapter.notifyAdapterDataSetChanged()
                    hideKeyboard()
                    searchLaundryItem.clearFocus()
                    searchLaundryItem.isEnabled = false
                    visible(txtSpecialItems)
                    searchLaundryItem.startAnimation(
                        AnimationUtils.loadAnimation(this@LaundryProfileActivity, R.anim.slide_left)
                    )
                    searchLaundryItem.setQuery("", true)
                    gone(searchLaundryItem)
                    gone(layoutCategories)
                    if (!viewModel.isAddItemsForOrderDetails) {
                        laundryBranchInfoAdapter.add(itemLaundryInfo)
                        laundryBranchOffersAdapter.add(offersItem)
                        laundryBranchOffersAdapter.add(ItemViewDivider())
                        // The express row returns only for branches with fast service, mirroring
                        // setAdapters.
                        if (viewModel.laundry?.laundryBranch?.hasFastService == true)
                            laundryExpressDelivery.add(itemExpress)
                        gone(layoutCategories)
                        // Re-syncs the restored express row with the data manager's express flag.
                        setSwExpressDeliveryInLaundryRecycler()
                    }
                    isSearchClicked = false
                    layoutManagerItems.scrollToPositionWithOffset(0, 0)
                }
                setImageResource(R.drawable.ic_search_laundry)
            }

        // Any focus change, gained or lost, swaps the magnifier icon to the back arrow and hides
        // the category bar.
        searchLaundryItem.setOnQueryTextFocusChangeListener { _, hasFocus ->
            searchLaundryItem
                .findViewById<ImageView>(androidx.appcompat.R.id.search_mag_icon)
                .setImageResource(R.drawable.ic_back_search_view)

            gone(layoutCategories)
        }
    }

    /**
     * Expands the sheet. Callers fill its service rows first.
     */
    private fun openLaundryItemSheet() {
        sheetBehaviorLaundryItem.state = BottomSheetBehavior.STATE_EXPANDED
        this.serviceQuantity = 0f
    }

    /**
     * Its single View parameter matches the signature android:onClick handlers need. Hiding the
     * sheet also drops temporary free-item records.
     */
    fun closeAddItemSheet(view: View) {
        sheetBehaviorLaundryItem.state = BottomSheetBehavior.STATE_HIDDEN
        viewModel.clearFreeTempRecords()
    }

    /**
     * Fills the sheet with one row per service that has a positive price. For each service it
     * looks up the saved quantity, the free quantity and the cart price by category name and
     * service name in the current language. Example: saved quantities 2 and 0 with cart prices 20
     * and 0 give a count of 2, a running total of 20 and an enabled button.
     */
    private fun fillLaundrySheetServicesList(item: ItemLaundryItems) {
        // Seeds the running total from the cart and starts the view model's temporary basket empty
        // for this item.
        allItemPrices = 0.0f
        var serviceQuantity = 0
        viewModel.tempBasketItems.clear()
        item.laundryItemServices.forEach { service ->
            val savedQty =
                viewModel
                    .allBasketItems
                    .getQuantityForItemSheetServices(
                        item.itemCategory!!.name[LanguageSetting.getLanguage()] ?: "",
                        service.name[LanguageSetting.getLanguage()] ?: ""
                    )
            val freeQty =
                viewModel
                    .allBasketItems
                    .getFreeOrderQuantity(
                        item.itemCategory!!.name[LanguageSetting.getLanguage()] ?: "",
                        service.name[LanguageSetting.getLanguage()] ?: ""
                    )
            val priceInCart =
                viewModel
                    .allBasketItems
                    .getPriceForItemSheetServices(
                        item.itemCategory!!.name[LanguageSetting.getLanguage()] ?: "",
                        service.name[LanguageSetting.getLanguage()] ?: ""
                    )
            serviceQuantity += savedQty
            // A service counts as on offer when a free-item entry lists its service id and also
            // the matching item id. Services with id below 4 are matched by category id, all
            // others by the service's itemId. The result is null when there is no offer list,
            // which becomes false below.
            val offerService = viewModel.laundryFreeItemList?.freeItems?.any {
                it.offerServiceId.contains(service.serviceId) && it.offerItemId.contains(
                    if (service.serviceId < 4) item.itemCategory?.id ?: 0
                    else service.itemId
                )
            }
            // Fast prices apply when the order is already fast or the toolbar switch is on.
            // Otherwise the normal price is used.
            val servicePrice =
                if (viewModel.isOrderFastService) service.price.fast else if (swExpress.isChecked) service.price.fast else service.price.normal
            allItemPrices += priceInCart
            // Services priced at 0 get no row, although their saved quantity and cart price were
            // already counted above.
            if (servicePrice > 0) {
                val title = service.name
                laundrySheetServicesItems
                    .add(
                        ItemLaundryService()
                            .withItem(item.itemCategory!!)
                            .withCurrency(getCurrency(viewModel.local))
                            .withId(if (item.isBag) service.itemId else item.itemCategory?.id ?: 0)
                            .withTextTitle(title[LanguageSetting.getLanguage()] ?: "")
                            .withTextPrice(
                                formatPriceWithoutCurrency(
                                    servicePrice,
                                    viewModel.local
                                )
                            )
                            .withService(service)
                            .withFreeItem(offerService ?: false)
                            .withTotalFreeQty(viewModel.getFreeItemQuantity(service) + freeQty)
                            .withQty(
                                if (servicePrice > 0.0f || savedQty > 0) savedQty else 0
                            )
                            .withQtyTemp(
                                if (servicePrice > 0.0f || savedQty > 0) savedQty else 0
                            )
                    )
            }
        }
        // With nothing saved for this item, the add button is disabled and shows no price.
        // Otherwise it shows the total of the cart prices.
        if (serviceQuantity == 0) {
            textAddItems.text = getAddToOrderCtaText()
            btnAddToBasket.isEnabled = false
        } else {
            textAddItems.text = "${getAddToOrderCtaText()} "+
                    "(${formatPriceWithoutCurrency(allItemPrices, viewModel.local)}" +
                    "${getCurrency(viewModel.local)})"
            btnAddToBasket.isEnabled = true
        }
    }

    /**
     * Bag items also show the inner offer button and append a spacer, a divider, the privacy
     * heading and the first service's terms. A bag item must therefore have at least one service.
     */
    private fun getLaundryItemBagServiceTerms(item: ItemLaundryItems) {
        if (item.isBag) {
            visible(btnInnerOffer)
            laundrySheetServicesItems.add(ItemEmpty())
            laundrySheetServicesItems.add(ItemDivider())
            laundrySheetServicesItems.add(ItemBagTerms().withTitle(getString(R.string.item_privacy)))
            laundrySheetServicesItems.add(
                ItemBagTerms().withTitle(
                    item.laundryItemServices[0].terms[LanguageSetting.getLanguage()] ?: ""
                )
            )
        } else gone(btnInnerOffer)
    }

    private fun getFirstVisibleItemPosition(): Int {
        // Returns -1 when no row is visible. FastAdapter.getItem then returns null, which the
        // scroll listener handles as a non-header row.
        return layoutManagerItems.findFirstVisibleItemPosition()
    }

    // Set scroll listeners
    private fun addLaundryItemsScrollListener() {
        // Captured by the listener, so it survives between scroll callbacks and makes the fade-in
        // run once per return from the header area.
        var isFadeIn = false
        listLaundryPage.viewTreeObserver.addOnScrollChangedListener {
            setSwExpressDeliveryInLaundryRecycler()
            val item = laundryFastAdapter.getItem(getFirstVisibleItemPosition())
            if (item is ItemEmpty || item is ItemLaundryPageBranchOffers || item is ItemDivider ||
                item is ItemLaundryPageBranchInfo || item is ItemLaundryPageExpressDelivery
            ) {
                // While search has focus, the toolbar switch and divider keep their state and the
                // fade-in is not armed.
                if (!searchLaundryItem.hasFocus()) {
                    gone(swExpress)
                    gone(toolbarDivider)
                    isFadeIn = true
                }
                gone(layoutCategories)
            } else {

                // The fade-in never runs in add-items mode, so the category bar and switch stay
                // hidden there.
                if (isFadeIn && !viewModel.isAddItemsForOrderDetails) {
                    if (!searchLaundryItem.hasFocus()) visible(layoutCategories)
                    listCategories.startAnimation(AlphaAnimation(0.0f, 1.0f).apply {
                        duration = 250L
                        fillAfter = true
                    })
                    // The switch becomes visible again only when fast service is on. Its fade
                    // animation runs either way.
                    if (viewModel.isFastService) {
                        visible(swExpress)
                    }

                    swExpress.startAnimation(AlphaAnimation(0.0f, 1.0f).apply {
                        duration = 250L
                        fillAfter = true
                    })
                    visible(toolbarDivider)
                    isFadeIn = false
                }

                // Header-driven chip selection runs only until it succeeds once. After that, the
                // list has to be touched again before the next header can move the chip bar.
                if (!isScrollInCategory) {
                    val item = laundryFastAdapter.getItem(getFirstVisibleItemPosition())
                    if (item is LaundryItemHeader) {
                        val view = listCategories.children.firstOrNull { it.id == item.itemCategory?.id }
                        if (view != null) {
                            (view as Chip).isChecked = true
                            scrollHorizontalToView(view)
                            isScrollInCategory = true
                        }
                    }
                }
            }
        }

        // Any touch-mode change on the chip bar stops the list from re-selecting chips.
        listCategories.viewTreeObserver.addOnTouchModeChangeListener {
            isScrollInCategory = true
        }

        // Clears the flag on every touch and returns false so the RecyclerView still handles the
        // gesture.
        listLaundryPage.setOnTouchListener { view, motionEvent ->
            isScrollInCategory = false
            false
        }
    }

    // Scroll horizontal to Category
    private fun scrollHorizontalToView(view: View) {
        // getLocalVisibleRect overwrites the rect filled by getHitRect and reports whether any
        // part of the chip is on screen. Only a fully hidden chip triggers a scroll, posted to run
        // after the current layout pass.
        view.requestFocus()
        val scrollBounds = Rect()
        layoutCategories.getHitRect(scrollBounds)
        if (!view.getLocalVisibleRect(scrollBounds))
            if (!isScrollInCategory) Handler().post {
                layoutCategories.smoothScrollTo(
                    view.left,
                    0
                )
            }
    }

    private fun swExpressButton() {
        // Tells user clicks apart from programmatic changes. Only a click re-syncs the express row
        // in the list, while every change runs the reset steps below.
        var isClicked = false
        swExpress.setOnClickListener {
            isClicked = true
        }
        // Each state change clears the stored delivery dates and saves the express flag in the
        // data manager and the shared basket. It then reloads items, resets the basket for the new
        // service, and refreshes totals and the search filter.
        swExpress.setOnCheckedChangeListener { _, _ ->
            if (isClicked) {
                setSwExpressDeliveryInLaundryRecycler()
                isClicked = false
            }
            viewModel.dataManager.removeDeliveryDateAndTimes()
            viewModel.dataManager.removeDeliveryDateAndTimesSaved()
            viewModel.dataManager.setExpressService(swExpress.isChecked)
            AllBasketItemsList.setFastService(swExpress.isChecked)
            viewModel.setupLaundryItems()
            laundryFastAdapter.notifyAdapterDataSetChanged()
            viewModel.resetBasketOnChangeService()
            setTotalPriceText()
            setTotalPriceText()
            viewModel.filter(searchLaundryItem.query.toString())
        }
    }

    /**
     * Both branches end by updating the item from getSwExpressAdapterPosition, which is
     * itemExpress when set or a new, unattached item otherwise.
     */
    private fun setSwExpressDeliveryInLaundryRecycler() {
        if (laundryFastAdapter.getItem(3) != null) {
            if (laundryFastAdapter.getItem(3) is ItemLaundryPageExpressDelivery) {
                swExpressItem(getSwExpressAdapterPosition(3))
            } else swExpressItem(getSwExpressAdapterPosition(2))
        } else swExpressItem(getSwExpressAdapterPosition(2))
    }

    /**
     * Copies the data manager's express flag into the row's checked state and its isFastDelivery
     * LiveData, and clears the click marker. The shared basket flag is set only outside add-items
     * mode.
     */
    private fun swExpressItem(item: ItemLaundryPageExpressDelivery) {
        item.checked = viewModel.dataManager.isExpressService
        item.click = false
        item.isFastDelivery.value = viewModel.dataManager.isExpressService
        if (!viewModel.isAddItemsForOrderDetails)
            AllBasketItemsList.setFastService(viewModel.dataManager.isExpressService)
    }

    /**
     * The result is itemExpress when set, otherwise a new item built with the current express
     * flag, whether or not a row exists at pos.
     */
    private fun getSwExpressAdapterPosition(pos: Int): ItemLaundryPageExpressDelivery {
        return if (laundryFastAdapter.getItem(pos) != null) {
            try {
               itemExpress ?: ItemLaundryPageExpressDelivery().withFast(viewModel.dataManager.isExpressService)
            } catch (ex: ClassCastException) {
                ex.printStackTrace()
                itemExpress ?: ItemLaundryPageExpressDelivery().withFast(viewModel.dataManager.isExpressService)
            }
        } else itemExpress ?: ItemLaundryPageExpressDelivery().withFast(viewModel.dataManager.isExpressService)
    }

    private fun showMessageError() {
        // Every error emission becomes a toast of its string form.
        viewModel.handleError.observe(this, Observer {
            showToast(it.toString())
        })
    }

    /*
     Laundry Item Open Sheet
     */
    private val openItemSheetEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            // onBind attaches this hook only to LaundryItemsHolder views, so the item here comes
            // from an item row.
            val clickedItem = item as ItemLaundryItems
            // Without this clear, rows from the previously opened item would stay above the new
            // ones.
            laundrySheetServicesItems.clear()
            txtItemName.text = clickedItem.itemCategory!!.name[LanguageSetting.getLanguage()]
            Glide.with(this@LaundryProfileActivity).load(clickedItem.itemCategory!!.image[LanguageSetting.getLanguage()])
                .into(imgLaundrySheetItem)
            // Set recycler services
            fillLaundrySheetServicesList(clickedItem)
            getLaundryItemBagServiceTerms(clickedItem)
            hideKeyboard()
            openLaundryItemSheet()
        }

        // Returning null leaves other holders without this hook. The click area is the item row's
        // main layout.
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemLaundryItems.LaundryItemsHolder) {
                viewHolder.itemView.findViewById<ConstraintLayout>(R.id.layoutLaundryItem)
            } else null
        }
    }

    /*
     Express Delivery
      */
    private val expressEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            (item as ItemLaundryPageExpressDelivery).click = true
            // Setting the toolbar switch here can also fire swExpressButton's checked-change
            // listener when the state changes.
            swExpress.isChecked = v.findViewById<Switch>(R.id.swExpressBtn).isChecked
            viewModel.dataManager.removeDeliveryDateAndTimes()
            viewModel.dataManager.removeDeliveryDateAndTimesSaved()
            viewModel.dataManager.setExpressService(swExpress.isChecked)
            AllBasketItemsList.setFastService(swExpress.isChecked)
            viewModel.setupLaundryItems()
            laundryFastAdapter.notifyAdapterDataSetChanged()
            viewModel.resetBasketOnChangeService()
            setTotalPriceText()
            val searchText = searchLaundryItem.query.toString()
            setTotalPriceText()
            viewModel.filter(searchText)
        }

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemLaundryPageExpressDelivery.ExpressHolder) {
                viewHolder.itemView.findViewById<Switch>(R.id.swExpressBtn)
            } else null
        }
    }

    /**
    Click on item service
     */
    val plusItemEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            val itemLaundryService = item as ItemLaundryService
            btnAddToBasket.isEnabled = true
            val itemPrice =
                viewModel.isFastPrice(itemLaundryService.service.price)
            if (itemPrice > 0) {
                itemLaundryService.plusQty()
                val laundryFreeITemsOffers = viewModel.laundryFreeItemList
                // Unlike the sheet setup, the offer match here also requires the current delivery
                // type in freeTatServiceId. Services with id below 4 use the category id, all
                // others the row id.
                val offerService = laundryFreeITemsOffers?.freeItems?.any {
                    it.offerServiceId.contains(itemLaundryService.service.serviceId) && it.freeTatServiceId.contains(
                        viewModel.getDeliveryType()
                    ) && it.offerItemId.contains(
                        if (itemLaundryService.service.serviceId < 4) itemLaundryService.item.id
                        else itemLaundryService.id
                    )
                } ?: false
                var isFreeItemInOrder = offerService
                // In add-items mode, any zero-priced quantity already on the order makes the line
                // count as free.
                if (viewModel.isAddItemsForOrderDetails && itemLaundryService.zeroPriceQty > 0)
                    isFreeItemInOrder = true
                // Free units add nothing to the running total until the quantity passes the free
                // quantity. Example: with 1 free unit at 10, the first press gives quantity 1 and
                // the total is unchanged; the second press gives quantity 2 and the total rises by
                // 10.
                if (!isFreeItemInOrder || isFreeItemInOrder && (itemLaundryService.qty > itemLaundryService.totalFreeQty)) {
                    allItemPrices += itemPrice
                }
                // Only rows flagged as free items get a free-basket entry. It carries the same
                // quantity three times along with the fast unit price.
                if (itemLaundryService.isFreeItem)
                    viewModel.addItemToFreeBasket(
                        FreeBasketItem(
                            itemLaundryService.id,
                            viewModel.getItemName(itemLaundryService),
                            hashMapOf(),
                            itemPrice,
                            itemLaundryService.service.price.fast,
                            itemLaundryService.qty,
                            itemLaundryService.qty,
                            itemLaundryService.qty,
                            0.0f,
                            0.0f,
                            serviceId = itemLaundryService.service.serviceId,
                            serviceName = viewModel.getServiceName(itemLaundryService),
                            groupId = itemLaundryService.item.groupId,
                            service = itemLaundryService.service,
                            totalFreeQuantity = itemLaundryService.totalFreeQty,
                            isFreeItem = isFreeItemInOrder
                        )
                    )
                // Sent on every press with the full new quantity. It stores both normal and fast
                // unit prices, so later switching between services can pick either.
                viewModel.addItemToBasket(
                    BasketItem(
                        itemLaundryService.id,
                        0,
                        viewModel.getItemName(itemLaundryService),
                        itemLaundryService.item.image,
                        unitPrice = itemLaundryService.service.price.normal,
                        unitPriceFast = itemLaundryService.service.price.fast,
                        quantity = itemLaundryService.qty,
                        quantityFast = itemLaundryService.qty,
                        quantityTemp = itemLaundryService.qty,
                        serviceId = itemLaundryService.service.serviceId,
                        itemId = itemLaundryService.id,
                        serviceName = viewModel.getServiceName(itemLaundryService),
                        groupId = itemLaundryService.item.groupId,
                        isFree = isFreeItemInOrder,
                        basketService = itemLaundryService.service,
                        itemCategory = itemLaundryService.item,
                        freeBasketItemQuantity = itemLaundryService.totalFreeQty,
                        isFreeBasketItem = isFreeItemInOrder
                    )
                )
                // Redraws only the tapped row, then shows the updated running total on the add
                // button.
                laundrySheetFastAdapter.notifyAdapterItemChanged(position)
                textAddItems.text = "${getAddToOrderCtaText()} "+
                "(${formatPriceWithoutCurrency(allItemPrices, viewModel.local)}" +
                "${getCurrency(viewModel.local)})"
            }
        }

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemLaundryService.TypeViewHolder) {
                viewHolder.itemView.findViewById<LinearLayout>(R.id.layoutPlus)
            } else null
        }

    }


    /**
     * Removes one unit and writes the new quantity into the basket. The running total only shrinks
     * while it is positive, and then only when the removed unit was paid for.
     */
    val minusItemEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            val itemLaundryService = item as ItemLaundryService
            val itemPrice =
                viewModel.isFastPrice(itemLaundryService.service.price)
            itemLaundryService.minusQty()
            val laundryFreeITemsOffers = viewModel.laundryFreeItemList
            val offerService =
                laundryFreeITemsOffers?.freeItems?.any {
                    it.offerServiceId.contains(itemLaundryService.service.serviceId) && it.freeTatServiceId.contains(
                        viewModel.getDeliveryType()
                    ) && it.offerItemId.contains(
                        if (itemLaundryService.service.serviceId < 4) itemLaundryService.item.id
                        else itemLaundryService.id
                    )
                } ?: false
            // Uses the same rules as the plus hook: an offer match, or zero-priced order quantity
            // in add-items mode, marks the line as free.
            var isFreeItemInOrder = offerService
            if (viewModel.isAddItemsForOrderDetails && itemLaundryService.zeroPriceQty > 0)
                isFreeItemInOrder = true
            // Runs only while the quantity after the decrement is not negative.
            if (itemLaundryService.qty >= 0) {
                if (allItemPrices > 0) {
                    // Paid lines subtract one unit price per press. Free lines subtract only while
                    // the remaining quantity is at least the free quantity. Example: with 1 free
                    // unit at 10, going from 2 to 1 subtracts 10, and going from 1 to 0 subtracts
                    // nothing.
                    if (!isFreeItemInOrder)
                        allItemPrices -= if (allItemPrices > 0) itemPrice else 0.0f
                    else {
                        if (viewModel.isAddItemsForOrderDetails) {
                            if (isFreeItemInOrder && itemLaundryService.qty >= itemLaundryService.totalFreeQty)
                                allItemPrices -= itemPrice
                            else if (isFreeItemInOrder && (itemLaundryService.qty > itemLaundryService.totalFreeQty))
                                allItemPrices -= itemPrice
                        } else {
                            if (isFreeItemInOrder && (itemLaundryService.qty >= itemLaundryService.totalFreeQty))
                                allItemPrices -= itemPrice
                        }
                    }
                }
                if (itemLaundryService.isFreeItem)
                    viewModel.addItemToFreeBasket(
                        FreeBasketItem(
                            itemLaundryService.id,
                            viewModel.getItemName(itemLaundryService),
                            hashMapOf(),
                            itemPrice,
                            itemLaundryService.service.price.fast,
                            itemLaundryService.qty,
                            itemLaundryService.qty,
                            itemLaundryService.qty,
                            0.0f,
                            0.0f,
                            serviceId = itemLaundryService.service.serviceId,
                            serviceName = viewModel.getServiceName(itemLaundryService),
                            groupId = itemLaundryService.item.groupId,
                            service = itemLaundryService.service,
                            totalFreeQuantity = itemLaundryService.totalFreeQty,
                            isFreeItem = isFreeItemInOrder
                        )
                    )
                // The basket line is rewritten with isFree false, and its free-basket flag is
                // taken from the row's isFreeItem.
                viewModel.addItemToBasket(
                    BasketItem(
                        itemLaundryService.id,
                        0,
                        viewModel.getItemName(itemLaundryService),
                        itemLaundryService.item.image,
                        unitPrice = itemLaundryService.service.price.normal,
                        unitPriceFast = itemLaundryService.service.price.fast,
                        quantity = itemLaundryService.qty,
                        quantityFast = itemLaundryService.qty,
                        quantityTemp = itemLaundryService.qty,
                        serviceId = itemLaundryService.service.serviceId,
                        itemId = itemLaundryService.id,
                        serviceName = viewModel.getServiceName(itemLaundryService),
                        groupId = itemLaundryService.item.groupId,
                        isFree = false,
                        basketService = itemLaundryService.service,
                        itemCategory = itemLaundryService.item,
                        freeBasketItemQuantity = itemLaundryService.totalFreeQty,
                        isFreeBasketItem = itemLaundryService.isFreeItem
                    )
                )
                // Clamps the total at zero so the add button never shows a negative price.
                if (allItemPrices <= 0f) allItemPrices = 0f
                laundrySheetFastAdapter.notifyAdapterItemChanged(position)
                textAddItems.text = "${getAddToOrderCtaText()} "+
                        "(${formatPriceWithoutCurrency(allItemPrices, viewModel.local)}" +
                        "${getCurrency(viewModel.local)})"
            }
        }

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemLaundryService.TypeViewHolder) {
                viewHolder.itemView.findViewById<LinearLayout>(R.id.layoutMinus)
            } else null
        }

    }

    /*
    Show ratings
     */
    val showRatingsEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            showReviews()
        }

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemLaundryPageBranchInfo.SpecialItemsHolder) {
                viewHolder.itemView.findViewById<TextView>(R.id.txtRatingValue)
            } else null
        }

    }

    /**
     * Passes the whole laundry object so the reviews screen can load its ratings.
     */
    private fun showReviews() {
        startActivity(
            Intent(
                this,
                ReviewsActivity::class.java
            ).putExtra(Laundry::class.java.simpleName, viewModel.laundry as Serializable?)
        )
    }

    /**
     * The checkout button is re-enabled on every return. On RESULT_OK the express state is
     * re-synced, and the basket is replaced by the lists returned in the extras. The action that
     * follows depends on the request code. Any other result rebuilds the items and totals from the
     * current basket.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        enableButton()
        if (resultCode == Activity.RESULT_OK) {
            swExpress.isChecked = viewModel.dataManager.isExpressService
            AllBasketItemsList.setFastService(viewModel.dataManager.isExpressService)
            viewModel.dataManager.setExpressService(swExpress.isChecked)
            setSwExpressDeliveryInLaundryRecycler()

            if (data?.extras != null) {
                val allBasket = data.getSerializableExtra(ItemsList::class.java.simpleName)
                val freeBasketItem =
                    data.getSerializableExtra(
                        FreeItemsList::class.java.simpleName)
                if (allBasket != null) {
                    viewModel.allBasketItems.clear()
                    // The extra must be an ArrayList of BasketItem; the unchecked cast fails at
                    // runtime otherwise.
                    viewModel.allBasketItems.addAll(allBasket as ArrayList<BasketItem>)
                    // The free basket is replaced only together with a returned basket. A free
                    // list returned on its own is ignored.
                    if (freeBasketItem != null) {
                        viewModel.allFreeBasketItems.clear()
                        viewModel.allFreeBasketItems.addAll(freeBasketItem as ArrayList<FreeBasketItem>)
                        viewModel.updateFreeItemsList()
                    }
                    viewModel.setupLaundryItems()
                    setTotalPriceText()
                    laundryFastAdapter.notifyAdapterDataSetChanged()
                }
            }

            if (requestCode == LOGIN_TO_CHECK_OUT) {
                // Clears the query without submitting, then fetches the free items again with the
                // argument true.
                searchLaundryItem.setQuery("", false)
                viewModel.fetchLaundryFreeItems(true)
            } else if (requestCode == SELECT_ADDRESS_REQUEST) {
                searchLaundryItem.setQuery("", false)
                // The checkout attempt resumes after address selection only for a logged-in user.
                if (viewModel.dataManager.user.isLogged) viewModel.proceedToCheckout()
            } 
        } else {
            viewModel.setupLaundryItems()
            setTotalPriceText()
            laundryFastAdapter.notifyAdapterDataSetChanged()
        }
    }

    /**
     * Assigns the activity's own intent property. Later reads of intent see the extras of this
     * login intent, including the trigger check on back and the isAddingItems, schedule and slots
     * values forwarded to checkout.
     */
    private fun showLoginToCheckOut() {
        viewModel.showLoginToCheckOut.observe(this, Observer {
            if (it) {
                intent = NavigationRoute.openLogin()
                    .putExtra(ItemsList::class.java.simpleName, viewModel.allBasketItems as Serializable)
                    .putExtra(
                        FreeItemsList::class.java.simpleName,
                        viewModel.allFreeBasketItems as Serializable
                    )
                    .putExtra(Laundry::class.java.simpleName, viewModel.laundry as Serializable?)
                    .putExtra("trigger", "Order")
                    .putExtra("isForCheckout", true)
                if (viewModel.laundryFreeItemList != null)
                    intent.putExtra(
                        FreeItem::class.java.simpleName,
                        viewModel.laundryFreeItemList as Serializable
                    )
                // Started for a result so onActivityResult can restore the basket and re-fetch
                // free items under LOGIN_TO_CHECK_OUT.
                startActivityForResult(intent, LOGIN_TO_CHECK_OUT)
            }
        })
    }

    private fun showCheckOut() {
        // Opens checkout from the data the view model emits, adding the fast flag, the branch id
        // and values forwarded from the current intent, then finishes this screen.
        viewModel.showcheckout.observe(this, Observer {
            if (it != null) {
                val intent = Intent(this, CheckoutScheduleActivity::class.java)
                intent.putExtra(ItemsList::class.java.simpleName, it.itemsList as Serializable)
                intent.putExtra(
                    FreeItemsList::class.java.simpleName,
                    it.freeItemsList as Serializable
                )
                intent.putExtra(Laundry::class.java.simpleName, it.laundry as Serializable?)
                intent.putExtra(
                    "trigger",
                    "LaundryActivity"
                )
                intent.putExtra(
                    "isAddingItems",
                    this.intent.getBooleanExtra(
                        "isAddingItems"
                        , false)
                )
                intent.putExtra(
                    "schedule",
                    this.intent.getIntExtra("schedule", -1)
                )
                intent.putExtra(
                    "slots",
                    this.intent.getSerializableExtra("slots")
                )
                intent.putExtra("isFastService", swExpress.isChecked)
                intent.putExtra(
                    "selectedLaundryBranchId",
                    viewModel.laundry?.laundryBranch?.id as Serializable?
                )
                // Both puts use the FreeItem key, so an emitted freeItem, added second, replaces
                // the laundry's free-item list.
                if (viewModel.laundryFreeItemList != null) {
                    intent.putExtra(
                        FreeItem::class.java.simpleName,
                        viewModel.laundryFreeItemList as Serializable
                    )
                }
                if (it.freeItem != null) {
                    intent.putExtra(
                        FreeItem::class.java.simpleName,
                        it.freeItem as Serializable
                    )
                }
                startActivity(
                    intent
                )
                finish()
            }
        })
    }

    /**
     * Counterpart of disableButton; it restores the enabled state and the darker tint.
     */
    private fun enableButton() {
        btnCheckout.isEnabled = true
        btnCheckout.backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.colorPrimaryDark)
    }

    private fun getAddToOrderCtaText() = getString(R.string.add_to_order)

    /**
     * Recomputes the checkout label only on true emissions.
     */
    private fun setItemsPricesCta() {
        viewModel.setItemsPricesCta.observe(this, Observer { it ->
            if (it)
            setTotalPriceText()
        })
    }

    /**
     * An expanded sheet is closed first, dropping its temporary free records. Only the expanded
     * state is checked, so any other sheet state falls through to the normal back rule used by the
     * back arrow.
     */
    override fun onBackPressed() {
        if (sheetBehaviorLaundryItem.state == BottomSheetBehavior.STATE_EXPANDED) {
            viewModel.clearFreeTempRecords()
            sheetBehaviorLaundryItem.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            val bundle = intent.getStringExtra(TRIGGER)
            if (!bundle.isNullOrEmpty() && viewModel.order == null && viewModel.isAddItemsForOrderDetails) {
                checkoutIntent()
            } else
            super.onBackPressed()
        }
    }
}
