/*
 * Shows one tab of a user's orders (current, history or upcoming schedules) in a swipe-to-refresh
 * list, or a login prompt for a guest. bindView copies the tab type into the view model, wires the
 * list, triggers a first load through onRefresh, and then registers the observers. onRefresh
 * clears the rows and calls getContent, which either observes the scheduled-orders call directly
 * or asks the view model to load orders. Rows arrive through view-model LiveData, are turned into
 * tab-specific adapter items, and are appended to the shared items list before it is handed to the
 * adapter. Empty results, progress and a pending-payment banner each arrive through their own
 * LiveData.
 */
package com.briverex.briverex.ui.activities.orders.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.ktx.replaceNonstandardDigits
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.ordernest.OrderNest
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.order.OrderDetailsActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.activities.credit.CreditActivity
import com.briverex.briverex.ui.activities.schedules.MySchedulesActivity
import com.briverex.briverex.ui.adapters.items.orders.ItemCurrentOrder
import com.briverex.briverex.ui.adapters.items.orders.ItemHistoryOrder
import com.briverex.briverex.ui.adapters.items.orders.ItemScheduleOrder
import com.briverex.briverex.ui.base.BaseFragment
import com.briverex.briverex.ui.views.behaviors.setSafeOnClickListener
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.OnClickListener
import kotlinx.android.synthetic.main.fragment_orders.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.Serializable

/**
 * Shows one tab of the order list; which list it loads, renders and shows empty text for depends
 * on selectedType. Items accumulate in `items` across emissions and are only reset by a
 * pull-to-refresh, which a new view also starts with.
 */
class OrdersFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    OnClickListener<IItem<*, *>> {
    /**
     * Resolved lazily through Koin on first access, so it is first touched in bindView.
     */
    private val viewModel: OrdersViewModel by viewModel<OrdersViewModel>()
    /**
     * One adapter for the fragment's whole life. Every observer hands it the whole items list
     * through setNewList, and onRefresh clears it.
     */
    private var fastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    /**
     * Read from the arguments that newInstance writes, which the system hands back to a fragment it
     * recreates; it is copied into the view model in bindView, and every later branch reads the
     * view model's copy.
     */
    val selectedType: String? get() = arguments?.getString(SELECTED_TYPE)
    /**
     * Shared across all observers. Each emission appends to this list rather than replacing it, so
     * a second emission without a refresh would show earlier rows twice.
     */
    var items: ArrayList<IItem<*, *>> = arrayListOf()
    override fun bindView(view: View, bundle: Bundle?) {
        // Copied before anything else, since getContent, observeChanges and every observer branch
        // on viewModel.selectedType rather than on the argument.
        viewModel.selectedType = selectedType
        // Guests get no list and no load, only the action layout with a login button, but
        // observers are still registered below.
        if (viewModel.dataManager.user.isLogged) {
            fastItemAdapter.withOnClickListener(this@OrdersFragment)
            recyclerOrders.adapter = fastItemAdapter
            recyclerOrders.itemAnimator = DefaultItemAnimator()
            recyclerOrders.layoutManager = LinearLayoutManager(requireContext())
            swipe.setColorSchemeColors(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.purple_primary
                )
            )
            swipe.setOnRefreshListener(this@OrdersFragment)

            // Loaded afresh, as a refresh does: a recreated fragment's view model still holds the
            // rows it fetched.
            onRefresh()
        } else {
            // HISTORY and CURRENT each have their own header text; any other type, including null,
            // gets the upcoming text.
            gone(recyclerOrders)
            txtHeader.text = when {
                viewModel.selectedType == Constants.OrdersType.HISTORY.type -> getString(R.string.you_will_see_past_orders_here)
                viewModel.selectedType == Constants.OrdersType.CURRENT.type -> getString(R.string.you_will_see_current_orders_here)
                else -> getString(R.string.you_will_see_upcoming_orders_here)

            }

            txtDescription.text = getString(R.string.login_required)
            btnActionRequired.text = getString(R.string.login_signup)
            btnActionRequired.setOnClickListener {
                NavigationRoute.go(NavigationRoute.openLogin())
            }
            visible(layoutActionRequired)
        }
        // Runs after the first onRefresh, so observers attach after loading has started. LiveData
        // still delivers its latest value to an observer once it is active, so a result that is
        // already set is not lost.
        observeChanges()
    }

    /**
     * UPCOMING_ORDERS is fetched here and observed in place, with the blacklist configuration
     * requested alongside. Every other tab only asks the view model to load, and its rows reach
     * observeOrders through ordersLiveData.
     */
    private fun getContent() {
        if (viewModel.selectedType == Constants.OrdersType.UPCOMING_ORDERS.type) {
            viewModel.getBlackListConfig()
            // This runs on every refresh, so each refresh registers another observer on whatever
            // LiveData the call returns.
            viewModel.getNextScheduledOrders().observe(viewLifecycleOwner, Observer {
                when (it) {
                    is Resource.Success -> {
                        fillNextOrderList(it.result)
                    }
                    is Resource.Loading -> swipe.isRefreshing = true
                    is Resource.Finished -> swipe.isRefreshing = false
                    is Resource.Error -> {
                        showToast(it.message)
                    }
                }
            })
        } else {
            viewModel.getContent()
        }
    }

    /**
     * Each schedule row's date text fills R.string.time_slot_orders with the pickup start
     * formatted as "E" and "dd MMM", plus the start-to-end pickup window formatted with "h a".
     */
    private fun fillNextOrderList(result: ArrayList<OrderNest>) {
        // An empty result adds no rows and raises the empty state instead. postValue delivers that
        // value on the main thread later, not immediately.
        if (result.isNotEmpty()) {
            result.map {
                val dayShortName = it.pickupTime.start.formatDate(format = "E")
                val date = it.pickupTime.start.formatDate(format = "dd MMM")
                val time = AppDateTimeHelper.getStartEndDate(
                    startTime = it.pickupTime.start,
                    endTime = it.pickupTime.end,
                    format = "h a"
                )
                // laundry.name must be non-null or the !! throws. A missing entry for the current
                // language shows as an empty name.
                items.add(
                    ItemScheduleOrder()
                        .withDate(
                            String.format(
                                getString(R.string.time_slot_orders), dayShortName, date, time
                            )

                        )
                        .withLaundryName(
                            name = it.laundry.name!![LanguageSetting.getLanguage()] ?: ""
                        )
                        .withStatusName(name = getString(R.string.scheduled))
                        .withOrder(order = it)
                )
                // Runs once per order, each time with the whole list so far. The adapter ends up
                // with every row, but with two orders the list is handed over twice.
                fastItemAdapter.setNewList(items)
            }
        } else {
            viewModel.showEmptyState.postValue(true)
        }
    }

    private fun observeChanges() {
        observeOrders()
        observeEmptyState()
        observeLoading()

        // Only CURRENT and UPCOMING_ORDERS observe the pending-payment banner; HISTORY never shows
        // it.
        if (viewModel.selectedType == Constants.OrdersType.CURRENT.type
            || viewModel.selectedType == Constants.OrdersType.UPCOMING_ORDERS.type
        ) {
            observePendingPayment()
        }

    }

    private fun observeOrders() {
        if (viewModel.selectedType == Constants.OrdersType.UPCOMING_ORDERS.type) {
            // Cleared once, when the observer is registered, not on each emission.
            swipe.isRefreshing = false
            // Builds rows the same way fillNextOrderList does and appends to the same items list,
            // so rows emitted here and by getNextScheduledOrders in one refresh both end up in the
            // list. An empty emission adds nothing and leaves the adapter as it was.
            viewModel.nextSchedulesOrdersLiveData.observe(viewLifecycleOwner, Observer {
                it.map {
                    val dayShortName = it.pickupTime.start.formatDate(format = "E")
                    val date = it.pickupTime.start.formatDate(format = "dd MMM")
                    val time = AppDateTimeHelper.getStartEndDate(
                        startTime = it.pickupTime.start,
                        endTime = it.pickupTime.end,
                        format = "h a"
                    )

                    items.add(
                        ItemScheduleOrder()
                            .withDate(
                                String.format(
                                    getString(R.string.time_slot_orders), dayShortName, date, time
                                )

                            )
                            .withLaundryName(
                                name = it.laundry.name!![LanguageSetting.getLanguage()] ?: ""
                            )
                            .withStatusName(name = getString(R.string.scheduled))
                            .withOrder(order = it)
                    )
                    fastItemAdapter.setNewList(items)
                }
            })
        } else {
            // Each emission is mapped by tab. A type that is neither CURRENT nor HISTORY adds no
            // rows but still resets the adapter to the current items.
            viewModel.ordersLiveData.observe(viewLifecycleOwner, Observer {
                swipe.isRefreshing = false
                when {
                    viewModel.selectedType == Constants.OrdersType.CURRENT.type -> {
                        it.map { order ->
                            val dayShortName = order.pickupTime.start.formatDate(format = "E")
                            val date = order.pickupTime.start.formatDate(format = "dd MMM")
                            val time = AppDateTimeHelper.getStartEndDate(
                                startTime = order.pickupTime.start,
                                endTime = order.pickupTime.end,
                                format = "h a"
                            )

                            val dayShortNameDelivery =
                                order.deliveryTime.start.formatDate(format = "E")
                            val dateDelivery = order.deliveryTime.start.formatDate(format = "dd MMM")
                            val timeDelivery = AppDateTimeHelper.getStartEndDate(
                                startTime = order.deliveryTime.start,
                                endTime = order.deliveryTime.end,
                                format = "h a"
                            )

                            // Both windows are formatted, but only one is shown. With isDelivery
                            // true the row shows the deliveryTime start's weekday and date with
                            // its start-to-end hours; otherwise it shows the pickup window.
                            items.add(
                                ItemCurrentOrder()
                                    .withDate(
                                        if (order.isDelivery)
                                            String.format(
                                                getString(R.string.time_slot_orders),
                                                dayShortNameDelivery,
                                                dateDelivery,
                                                timeDelivery
                                            )
                                        else
                                            String.format(
                                                getString(R.string.time_slot_orders),
                                                dayShortName,
                                                date,
                                                time
                                            )
                                    )
                                    .withLaundryName(
                                        order.laundry.name[LanguageSetting.getLanguage()] ?: ""
                                    )
                                    .withStatus(order.status)
                                    .withOrder(order)
                            )
                        }
                    }
                    viewModel.selectedType == Constants.OrdersType.HISTORY.type -> {
                        it.map {
                            // Unlike the current tab, the laundry name here has no empty-string
                            // fallback. The id text fills R.string.order_number with the order_id
                            // label and the id, then replaceNonstandardDigits runs over the whole
                            // string. Amount and currency are both derived from viewModel.local.
                            items.add(
                                ItemHistoryOrder()
                                    .withLaundryName(it.laundry.name[LanguageSetting.getLanguage()])
                                    .withId(
                                        String.format(
                                            getString(R.string.order_number),
                                            getString(R.string.order_id),
                                            it.id
                                        ).replaceNonstandardDigits()
                                    )
                                    .withDate(it.placedAt.formatDate("dd MMMM yyyy"))
                                    .withIsPaid(it.isPaid)
                                    .withAmount(it.billAmountTotal.formatPriceWithoutCurrency(viewModel.local))
                                    .withCurrency(getCurrency(viewModel.local))
                                    .withLocale(viewModel.local)
                                    .withOrder(it)
                            )

                        }
                    }
                }
                // Called once per emission, after all of that emission's rows are appended. A
                // first emission of 3 orders and a second of 2, with no refresh between them,
                // leaves the adapter showing 5 rows.
                fastItemAdapter.setNewList(items)
            })
        }
    }

    private fun observeEmptyState() {
        viewModel.showEmptyState.observe(viewLifecycleOwner, Observer {
            // Any empty-state emission, true or false, stops the refresh spinner.
            swipe.isRefreshing = false
            if (it) {
                //list is empty state
                gone(recyclerOrders)
                // Uses the same tab split as the guest header: HISTORY and CURRENT have their own
                // text, and anything else gets the no-schedules text.
                txtHeader.text = when {
                    viewModel.selectedType == Constants.OrdersType.HISTORY.type -> getString(R.string.no_past_orders)
                    viewModel.selectedType == Constants.OrdersType.CURRENT.type -> getString(R.string.no_current_orders)
                    else -> getString(R.string.no_schedules)
                }
                txtDescription.text = getString(R.string.tap_below_start_order)
                btnActionRequired.text = getString(R.string.new_order)
                btnActionRequired.setOnClickListener {
                    // The host must be an OrderListActivity or the cast throws, and while its
                    // tooltip shows the tap does nothing. Otherwise HomeActivity starts in a
                    // cleared new task and this activity finishes, leaving home as the only
                    // screen.
                    if ((activity as OrderListActivity).isTooltipHidden()) {
                        val intent = Intent(requireContext(), HomeActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                        requireActivity().finish()
                    }

                }
                visible(layoutActionRequired)
            } else {
                // A false value brings the list back and hides the action layout.
                visible(recyclerOrders)
                gone(layoutActionRequired)
            }
        })
    }

    private fun observePendingPayment() {
        viewModel.showPendingPaymentLayout.observe(viewLifecycleOwner, Observer {
            if (it) {
                // blackListUser must already be set whenever true is emitted, or the !! throws.
                // The message and the button title are both looked up by the current language.
                txtPendingPayment.text =
                    viewModel.blackListUser!!.userBlacklistConfigurations.pendingPaymentOrdersMessage[LanguageSetting.getLanguage()]
                txtPayNow.text =
                    viewModel.blackListUser!!.userBlacklistConfigurations.pendingPaymentOrdersButtonTitle[LanguageSetting.getLanguage()]
                // Opens CreditActivity from the host activity.
                txtPayNow.setSafeOnClickListener {
                    requireActivity().let { host ->
                        host.startActivity(Intent(host, CreditActivity::class.java))
                    }
                }
                visible(layoutPendingPayment)
            } else
                gone(layoutPendingPayment)
        })
    }

    private fun observeLoading() {
        viewModel.showProgress.observe(viewLifecycleOwner, Observer {
            // The spinner simply mirrors showProgress, so a later emission here can override what
            // the other observers set.
            swipe.isRefreshing = it
        })
    }

    override fun setContentView(): Int = R.layout.fragment_orders

    companion object {
        /**
         * The key shared by newInstance and the selectedType getter.
         */
        private const val SELECTED_TYPE = "selectedType"

        /**
         * The type should match a Constants.OrdersType value. Any other string gets the upcoming
         * texts but loads through viewModel.getContent and shows no rows.
         */
        fun newInstance(selectedType: String): OrdersFragment {
            val f = OrdersFragment()
            f.arguments = Bundle().apply { putString(SELECTED_TYPE, selectedType) }
            return f
        }
    }

    /**
     * Order matters: the list is replaced and the adapter cleared before getContent, so new
     * emissions append to an empty list. On the first call from bindView no observer is attached
     * yet, so the false set synchronously with value is held and delivered once
     * observePendingPayment registers.
     */
    override fun onRefresh() {
        items = arrayListOf()
        fastItemAdapter.clear()
        viewModel.showPendingPaymentLayout.value = false
        viewModel.resetCount()
        getContent()
    }

    override fun onClick(
        v: View?,
        adapter: IAdapter<IItem<*, *>>,
        item: IItem<*, *>,
        position: Int
    ): Boolean {
        // Taps are ignored while the tooltip is visible. Schedule items open the user's schedules,
        // not an order's details.
        if ((activity as OrderListActivity).isTooltipHidden()) {
            // item.order must be non-null for history and current rows. The order travels both as
            // its id under "orderId" and as a Serializable under the Order class's simple name,
            // and the cast throws if it is not Serializable.
            if (item is ItemScheduleOrder) startActivity(Intent(requireContext(), MySchedulesActivity::class.java))
            if (item is ItemHistoryOrder) {
                startActivity(
                    Intent(
                        requireContext(), OrderDetailsActivity::class.java
                    ).putExtra("orderId", item.order!!.id)
                        .putExtra(
                            Order::class.java.simpleName,
                            item.order as Serializable
                        )
                )

            }
            if (item is ItemCurrentOrder) {
                startActivity(
                    Intent(
                        requireContext(), OrderDetailsActivity::class.java
                    ).putExtra("orderId", item.order!!.id)
                        .putExtra(
                            Order::class.java.simpleName,
                            item.order as Serializable
                        )
                )
            }
        }

        // Always reports the click as handled, even when the tooltip blocks it or the item matches
        // none of the three row types.
        return true
    }
}
