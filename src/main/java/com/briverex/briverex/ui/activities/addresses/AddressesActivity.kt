/*
 * Shows the user's saved addresses as a paged list and lets them refresh it, load more pages,
 * select an address, edit or delete one, or add a new one on a map screen. In onCreate the
 * activity reads its mode flags from the launching intent, wires swipe refresh and a
 * FastItemAdapter with a footer adapter for the paging spinner, and subscribes to the view model's
 * LiveData before calling initViewModel. Edits go through a bottom sheet and deletes through a
 * confirmation dialog. Adding starts MapsActivity for a result, and onActivityResult then reloads
 * the list or fetches the last address, depending on isOrderCycle.
 */
package com.briverex.briverex.ui.activities.addresses

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.ui.activities.map.AddressDetailsBottomSheet
import com.briverex.briverex.ui.activities.maps.MapsActivity
import com.briverex.briverex.ui.adapters.items.address.ItemAddress
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.fastadapter.listeners.OnClickListener
import com.mikepenz.fastadapter_extensions.items.ProgressItem
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener
import com.mikepenz.itemanimators.SlideUpAlphaAnimator
import kotlinx.android.synthetic.main.activity_address.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddressesActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
  OnClickListener<IItem<*, *>> {

  /**
   * The Koin viewModel delegate creates the instance lazily, on first access.
   */
  internal val viewModel: AddressesViewModel by viewModel()
  private var isRefresh = false

  /**
   * Holds the address whose edit button was tapped most recently and is passed to the edit bottom
   * sheet.
   */
  var addressToSave: Address? = null
  /**
   * These three flags come from intent extras in onCreate and default to false, and they are
   * forwarded to the bottom sheet and to MapsActivity.
   */
  internal var isOrderCycle = false
  internal var selectAddress = false
  internal var isChangeAddress = false
  /**
   * Copied from the preferred country's hasOnboarding in bindViewModel and sent to MapsActivity as
   * the "isCountryMap" extra.
   */
  private var isCountryMap = false

  private val endlessRecyclerOnScrollListener = object : EndlessRecyclerOnScrollListener() {
    override fun onLoadMore(currentPage: Int) {
      // The footer is cleared before a single ProgressItem is added, so repeated triggers never
      // stack spinners; showMoreAddresses clears it again when the next page arrives.
      if (viewModel.canLoadMore) {
        footerAdapter.clear()
        footerAdapter.add(ProgressItem())
        viewModel.getAddresses()
      }
    }
  }

  private val editEvent = object : ClickEventHook<IItem<*, *>>() {
    override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
      // Returning null for non-address rows, such as the footer ProgressItem, keeps the hook off
      // views that have no edit button.
      return if (viewHolder is ItemAddress.AddressViewHolder) viewHolder.itemView.findViewById<ImageView>(R.id.btnEdit) else null
    }

    override fun onClick(
      v: View,
      position: Int,
      fastAdapter: FastAdapter<IItem<*, *>>,
      item: IItem<*, *>
    ) {
      // The cast relies on onBind attaching this hook only to AddressViewHolder rows.
      addressToSave = (item as ItemAddress).address
      addressToSave?.let {
        AddressDetailsBottomSheet(
          it,
          selectAddress,
          isOrderCycle,
          isChangeAddress
        ) {
          // Runs after the bottom sheet reports a successful save: a confirmation snackbar is
          // shown and the list is reloaded.
          showSnackWithAction(getString(R.string.address_updated_successfully))
          viewModel.onRefresh()
        }.show(supportFragmentManager, null)
      }
    }
  }

  private val deleteEvent = object : ClickEventHook<IItem<*, *>>() {
    override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
      return if (viewHolder is ItemAddress.AddressViewHolder) viewHolder.itemView.findViewById<ImageView>(R.id.btnDelete) else null
    }

    override fun onClick(
      v: View,
      position: Int,
      fastAdapter: FastAdapter<IItem<*, *>>,
      item: IItem<*, *>
    ) {
      deleteAddress(item as ItemAddress)

      // Analytics are logged on the tap, before the user confirms or cancels the dialog.
      viewModel.mixPanelManager.logDeleteAddress(SOURCE_PROFILE)
      viewModel.firebaseAnalyticsManager.logDeleteAddress(SOURCE_PROFILE)
    }
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_address)
    showBack(true)

    setTitle(R.string.title_activity_address)

    if (intent.extras != null) {
      selectAddress = intent.getBooleanExtra(SELECT_ADDRESS, false)
      isOrderCycle = intent.getBooleanExtra(IS_ORDER_CYCLE, false)
      isChangeAddress = intent.getBooleanExtra(IS_CHANGE_ADDRESS, false)
      isRefresh = intent.getBooleanExtra(IS_REFRESH, false)
    }

    initSwipeRefreshLayout()
    initRecyclerView()
    // Observers are attached before initViewModel starts loading from the intent.
    bindViewModel()
    viewModel.initViewModel(intent)
  }

  private fun initSwipeRefreshLayout() {
    swipe.setOnRefreshListener(this)
    swipe.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary))
  }

  private fun initRecyclerView() {
    fastItemAdapter.withOnClickListener(this)
    // Registering the footer at order 1 places its items after every address row.
    fastItemAdapter.addAdapter(1, footerAdapter)
    fastItemAdapter.withEventHooks(arrayListOf(editEvent, deleteEvent))

    listAddress.adapter = fastItemAdapter

    listAddress
      .apply {
        layoutManager = LinearLayoutManager(this@AddressesActivity)
        itemAnimator = SlideUpAlphaAnimator()
      }.addOnScrollListener(endlessRecyclerOnScrollListener)
  }

  private fun bindViewModel() {
    isCountryMap = viewModel.dataManager.getPreferredCountry().hasOnboarding

    showAddresses()
    showCheckout()
    showLoadingProgress()
    showMoreAddresses()
    showSelectAdapter()
    showNoAddresses()
    hideScreen()
  }

  private fun showLoadingProgress() {
    viewModel.showProgress.observe(this, androidx.lifecycle.Observer {
      if (it) {
        progressLayout.showLoading()
      } else {
        progressLayout.showContent()
      }
    })
  }

  private fun showNoAddresses() {
    viewModel.showNoAddresses.observe(this, androidx.lifecycle.Observer {
      if (it) {
        layoutNoAddresses.visible()
      } else {
        layoutNoAddresses.gone()
      }
    })
  }

  private fun showAddresses() {
    viewModel.showAddresses.observe(this, androidx.lifecycle.Observer {
      // A full result stops the pull-to-refresh indicator and replaces the whole list.
      swipe.isRefreshing = false
      progressLayout.showContent()
      fastItemAdapter.setNewList(it)
    })
  }

  private fun showMoreAddresses() {
    viewModel.showMoreAddresses.observe(this, androidx.lifecycle.Observer {
      // A null or empty page leaves both the list and the footer untouched.
      if (it != null && it.size > 0) {
        progressLayout.showContent()
        footerAdapter.clear()
        fastItemAdapter.add(it)
      }
    })
  }

  override fun showMessage(message: String) {
    super.showMessage(message)

    // Besides the base message, the empty state shows the add-address icon and the no-address
    // title, with the message as its detail.
    progressLayout.showEmpty(
      ContextCompat.getDrawable(this, R.drawable.ic_address_add),
      getString(R.string.alert_message_no_address),
      message
    )
  }

  private fun showSelectAdapter() {
    viewModel.showSelectAdapter.observe(this, androidx.lifecycle.Observer {
      // When selection is enabled, only one address can be selected at a time.
      fastItemAdapter.withSelectable(it)
      fastItemAdapter.withMultiSelect(false)
    })
  }

  private fun showCheckout() {
    viewModel.showCheckout.observe(this, androidx.lifecycle.Observer {
      if (it) {
        // Returns RESULT_OK to the caller and closes the screen; hideScreen below does the same.
        setResult(Activity.RESULT_OK)
        onBackPressed()
      }
    })
  }

  override fun onRefresh() {
    viewModel.onRefresh()
  }

  fun hideScreen() {
    viewModel.hideScreen.observe(this, Observer { isHide ->
      if (isHide) {
        setResult(Activity.RESULT_OK)
        onBackPressed()
      }
    })
  }

  fun addAddress(view: View) {
    // Forwards the caller's "trigger" extra to the map screen, using an empty string when it is
    // absent.
    val source = if (intent.extras != null) intent.extras!!.getString("trigger", "") else ""
    viewModel.mixPanelManager.logViewMap(SOURCE_ADD_ADDRESS)
    viewModel.firebaseAnalyticsManager.logViewMap(SOURCE_ADD_ADDRESS)


    val intent = Intent(this, MapsActivity::class.java)
      .putExtra("trigger", source)
      .putExtra(IS_COUNTRY_GEOFENCING, true)
      .putExtra(IS_ADDRESS_DESTINATION, true)
      .putExtra("isCountryMap", isCountryMap)
      .putExtra(IS_ADD_ADDRESS, true)
      .putExtra(IS_ORDER_CYCLE, isOrderCycle)
      .putExtra("isSetNewLocation", true)
      .putExtra(IS_CHANGE_ADDRESS, isChangeAddress)
    // The outcome is handled in onActivityResult under ADDRESS_REQUEST.
    startActivityForResult(intent, ADDRESS_REQUEST)
    overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
  }

  private fun deleteAddress(item: ItemAddress) {
    val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
    // The title is formatted with the address name, and setCancelable(false) means the dialog
    // closes only through one of its buttons.
    builder.setTitle(getString(R.string.prompt_delete_address_title, item.address.name))
      .setMessage(R.string.prompt_delete_address)
      .setCancelable(false)
      .setPositiveButton(R.string.dialog_delete) { dialog, _ ->
        viewModel.deleteAddress(item.address)
        dialog.dismiss()
        // After the delete is requested, the view model is initialised again from the same intent
        // so the list reloads.
        viewModel.initViewModel(intent)
      }.setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
        dialog.dismiss()
      }

    val alert = builder.show()
    // getButton returns the button only after show(), so the delete button is tinted with the
    // error colour here.
    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.colorError))
  }

  override fun onClick(
    v: View?,
    adapter: IAdapter<IItem<*, *>>,
    item: IItem<*, *>,
    position: Int
  ): Boolean {
    // Taps on rows other than addresses do nothing, and returning true consumes every click.
    if (item is ItemAddress) {
      viewModel.addSelectAddress(item.address)
    }
    return true
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // A cancelled or failed map screen leaves the list as it is.
    if (resultCode != Activity.RESULT_OK) return

    when (requestCode) {
      ADDRESS_REQUEST -> {
        if (isOrderCycle) {
          // In the order flow only the last address is fetched, and no snackbar is shown.
          viewModel.getLastAddress()
        } else {
          viewModel.getAddresses()
          viewModel.onRefresh()

          if (data != null) {
            // The IS_CHANGE_ADDRESS extra in the result chooses the "updated" message over the
            // "added" one; without result data no snackbar appears.
            if (data.getBooleanExtra(IS_CHANGE_ADDRESS, false)) {
              showSnackWithAction(getString(R.string.address_updated_successfully))
            } else {
              showSnackWithAction(getString(R.string.new_address_added_successfully))
            }
          }
        }
      }
    }
  }

  /**
   * Show SnackBar with Button
   * @param msg Message to show
   */
  internal fun showSnackWithAction(msg: String) {
    // Shown after a 1.5 second delay
    Handler().postDelayed({
      // The snackbar is anchored to the add-address button so it appears above it rather than
      // covering it.
      val snack = Snackbar.make(layoutCoordinatorAddress, msg, Snackbar.LENGTH_SHORT)
      snack.animationMode = BaseTransientBottomBar.ANIMATION_MODE_SLIDE
      snack.anchorView = addAddress

      val color = ContextCompat.getColor(this, R.color.secondary_green)
      // set color to the snack message
      val view = snack.view
      view.setBackgroundColor(color)

      // The action button only dismisses the snackbar.
      snack.setAction(R.string.dismiss) {
        snack.dismiss()
      }

      // set color to the snack action message
      val textView = view.findViewById<TextView>(R.id.snackbar_text)
      textView.setTextColor(Color.WHITE)
      textView.textSize = 16f
      snack.setActionTextColor(Color.WHITE)

      snack.show()
    }, 1500)
  }

  override fun onDestroy() {
    // The view model is detached before the base class tears down.
    viewModel.onDetach()
    super.onDestroy()
  }

  override fun onPause() {
    super.onPause()
    // The keyboard is hidden whenever the screen loses focus.
    hideKeyboard()
  }

  companion object {
    /**
     * Intent extra keys shared with callers and with MapsActivity.
     */
    const val SELECT_ADDRESS = "selectAddress"
    const val IS_ORDER_CYCLE = "isOrderCycle"
    const val IS_CHANGE_ADDRESS = "isChangeAddress"
    const val IS_EDIT_LOCATION = "isEditLocation"
    const val IS_COUNTRY_GEOFENCING = "isCountryGeofencing"
    const val IS_ADDRESS_DESTINATION = "isAddressDestination"
    const val IS_ADD_ADDRESS = "isAddAddress"
    const val IS_EDIT_MAP_PROFILE = "isEditMapProfile"
    const val IS_ADD_ADDRESS_FROM_MAP = "isAddAddressFromMap"
    const val IS_REFRESH = "isRefresh"

    /**
     * Values sent to the analytics managers.
     */
    const val ADDRESS_NEW = "New"
    const val ADDRESS_EXISTING = "Existing"
    const val SOURCE_PROFILE = "Profile"
    const val SOURCE_ADD_ADDRESS = "add address profile"
    const val SOURCE_EDIT_ADDRESS = "edit address profile"

    /**
     * Request codes for startActivityForResult; this class starts and handles only
     * ADDRESS_REQUEST.
     */
    const val ADDRESS_REQUEST = 3000
    const val SELECT_AREA = 2000
    const val COUNTRY_CODE_REQUEST = 1000
    const val ADDRESS_REQUEST_ACTION_SHEET = 4000
  }

  /**
   * Both adapters are created during construction, before onCreate runs, so initRecyclerView and
   * the callbacks above can use them despite being declared at the end.
   */
  var fastItemAdapter = FastItemAdapter<IItem<*, *>>()
  var footerAdapter = ItemAdapter<IItem<*, *>>()
}
