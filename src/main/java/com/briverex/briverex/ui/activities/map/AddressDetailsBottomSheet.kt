/*
 * A bottom sheet that edits a saved Address. It fills its inputs from that address, shows a map
 * preview, and sends the edited values to the view model's createOrUpdate. Three pickers are
 * started with startActivityForResult: countries for the dial code, areas, and a full map screen.
 * onActivityResult routes their results back by request code. Which inputs show and which are
 * required depends on dataManager.preferredCountry, mainly its country code and
 * showFullAddressDetails. View-model LiveData drive the phone extension, the phone errors, the map
 * camera and the final dismiss. The sheet's shared state is address, tempAreaName, areaID and
 * googleMap. onViewCreated must register the observers and listeners before showUpdateAddress
 * fills the fields.
 */
package com.briverex.briverex.ui.activities.map

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.removeLastChar
import com.briverex.briverex.applications.helpers.ktx.showIfNotEmpty
import com.briverex.briverex.applications.helpers.ktx.removeUndefined
import com.briverex.briverex.applications.helpers.ktx.validate
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.phone.AppPhoneHelper
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.ui.activities.areas.AreaListActivity
import com.briverex.briverex.ui.activities.countries.CountriesActivity
import com.briverex.briverex.ui.activities.maps.MapsActivity
import com.mikepenz.materialize.util.KeyboardUtil
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.bottom_sheet_address_details.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The no-argument primary constructor lets the fragment manager recreate the sheet. Only the
 * secondary constructor sets address and the callback, so every instance that is shown must be
 * built through it.
 */
class AddressDetailsBottomSheet() : BottomSheetDialogFragment(), OnMapReadyCallback {
    /**
     * Must be set before onViewCreated. showUpdateAddress, onMapReady, showMap and getNickName all
     * read it, and reading an unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var address: Address
    var selectAddress: Boolean = false
    /**
     * Forwarded unchanged to MapsActivity as the "isOrderCycle" extra.
     */
    var isOrderCycle: Boolean = false
    var isChangeAddress: Boolean = false
    /**
     * Called once the view model reports the address as saved, right after the sheet dismisses
     * itself.
     */
    var onComplete: () -> Unit = {}

    constructor(
        address: Address,
        selectAddress: Boolean = false,
        isOrderCycle: Boolean = false,
        isChangeAddress: Boolean = false,
        onComplete: () -> Unit
    ) : this() {
        this.address = address
        this.selectAddress = selectAddress
        this.isOrderCycle = isOrderCycle
        this.isChangeAddress = isChangeAddress
        this.onComplete = onComplete
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * The three request codes are distinct, so onActivityResult can tell which picker answered.
     */
    companion object {
        private const val CHOOSE_COUNTRY_REQUEST_CODE = 1000
        private const val CHOOSE_AREA_REQUEST_CODE = 2000
        private const val CHOOSE_FROM_MAP_REQUEST_CODE = 4000
    }

    /**
     * Shows the dialog expanded and non-draggable, with rounded top edges
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Applied in the show listener, when the dialog's design_bottom_sheet container exists. If
        // that view is not found, the ?. call keeps the default background.
        dialog.setOnShowListener {
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            dialog.behavior.isDraggable = false
            dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                ?.apply {
                    background = getBackgroundDrawable()
                }
        }
        return dialog
    }

    /**
     * Creates a radius background drawable for top corners.
     */
    private fun getBackgroundDrawable(): Drawable = ShapeDrawable(
        RoundRectShape(
            floatArrayOf(
                50f,
                50f,
                50f,
                50f,
                0f,
                0f,
                0f,
                0f
            ), null, null
        )
    ).apply {
        // RoundRectShape reads its eight radii as x/y pairs, clockwise from the top-left corner.
        // The four 50f values round the two top corners by 50 px and the zeros keep the bottom
        // corners square. With null inset and inner radii the shape is filled solid with this
        // paint.
        paint.color = Color.WHITE
    }

    /**
     * Localized name of the current area. It is set from the address or from the area picker, and
     * is the fallback when a map result carries no "areaName".
     */
    private var tempAreaName = ""

    /**
     * Sent to createOrUpdate. It starts at 0 and changes only when a map result arrives, which
     * also writes 0 when that result has no "areaId". The area picker goes through
     * viewModel.updateArea and leaves this value alone.
     */
    private var areaID = 0

    /**
     * Null until onMapReady. It keeps its old value if the callback delivers a null map.
     */
    internal var googleMap: GoogleMap? = null

    /**
     * Copied from the preferred country's hasOnboarding in onViewCreated and passed to
     * MapsActivity as "isCountryMap".
     */
    private var isCountryMap: Boolean = false

    /**
     * Resolved lazily through Koin's viewModel delegate, so its first use comes in onViewCreated.
     */
    private val viewModel: AddressDetailsViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The synthetic view references used below, such as edtNickname and tabLayout, resolve
        // against the layout inflated here.
        return inflater.inflate(R.layout.bottom_sheet_address_details, container)
    }

    /**
     * The steps run in order. Listeners come first, then the map request, then clearFields and the
     * observers, and showUpdateAddress comes last. Because of that order, the address values are
     * not wiped by clearFields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isCountryMap = viewModel.dataManager.preferredCountry.hasOnboarding
        // Only countries without onboarding get the "change area" label and a tappable area row.
        // For the others, the row has no click listener here.
        if (!viewModel.dataManager.preferredCountry.hasOnboarding) {
            requireView().findViewById<TextView>(R.id.txtChangeArea).visible()
            requireView().findViewById<LinearLayout>(R.id.layoutAreaName).setOnClickListener {
                // Only IllegalArgumentException is caught, and it is only logged. Any other
                // exception from starting the picker propagates.
                try {
                    startActivityForResult(
                        Intent(
                            requireActivity(),
                            AreaListActivity::class.java
                        ).putExtra("choseArea", true).putExtra("isAddressCycle", true),
                        CHOOSE_AREA_REQUEST_CODE
                    )
                } catch (e: IllegalArgumentException) {
                    Logger.d(e)
                }
            }
        }

        // Opens the country list. The chosen dial code comes back under
        // CHOOSE_COUNTRY_REQUEST_CODE.
        requireView().findViewById<View>(R.id.phoneCodeOverlay).setOnClickListener {
            try {
                startActivityForResult(
                    Intent(
                        requireActivity(),
                        CountriesActivity::class.java
                    ),
                    CHOOSE_COUNTRY_REQUEST_CODE
                )
            } catch (e: IllegalArgumentException) {
                Logger.d(e)
            }
        }
        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }

        // The map is a child fragment of this sheet. A missing fragment skips getMapAsync, so
        // onMapReady never runs and the preview stays unset.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.locationMap) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        // clearFields asks the view model for the country code before the showCountryCode observer
        // is registered two lines below.
        clearFields()
        showLocation()
        showPhoneValid()
        showCountryCode()
        showPhoneNotValid()
        showAddressUpdated()
        setOptionalBuilding()
        isAdditionalInfoVisible()
        showUpdateAddress(address)
    }

    private fun showLocation() {
        // The observer moves the camera only once onMapReady has set googleMap, and a tap on the
        // map opens the map screen centred where this preview is.
        viewModel.showLocation.observe(this, ShowLocationObserver(this))
    }

    /**
     * Called with the point of the map preview. It logs the map view to both analytics managers,
     * then opens MapsActivity with the current address, the point under the LatLng class's simple
     * name, and the area-location flag. The picked location returns under
     * CHOOSE_FROM_MAP_REQUEST_CODE.
     */
    internal fun showMap(latLong: LatLng) {
        viewModel.mixPanelManager.logViewMap("edit address profile")
        viewModel.firebaseAnalyticsManager.logViewMap("edit address profile")
        startActivityForResult(
            Intent(
                requireActivity(),
                MapsActivity::class.java
            ).putExtra("isOrderCycle", isOrderCycle)
                .putExtra("isCountryMap", isCountryMap)
                .putExtra("isEditMapProfile", true)
                .putExtra("isChangeAddress", true)
                .putExtra("isCountryGeofencing", true)
                .putExtra(LatLng::class.java.simpleName, latLong)
                .putExtra("isAreaLocation", viewModel.isAreaLocation)
                .putExtra(
                    Address::class.java.simpleName,
                    address
                ), CHOOSE_FROM_MAP_REQUEST_CODE
        )
        Log.d("LATLNG", latLong.toString())
    }

    /**
     * Each value the view model emits replaces the text of edtPhoneExt, including one the user
     * picked earlier.
     */
    private fun showCountryCode() {
        viewModel.showCountryCode.observe(this, Observer { request -> edtPhoneExt.setText(request) })
    }

    /**
     * Reacts only to true, by setting the error. A false value leaves any error in place, and
     * clearing is left to the showPhoneValid observer.
     */
    private fun showPhoneNotValid() {
        viewModel.showPhoneNotValid.observe(this, Observer { request ->
            if (request) {
                mobileInputLayout.error = getString(R.string.prompt_phone)
            }
        })
    }

    /**
     * Also called from the phone watcher and from saveAddress. Each call registers one more
     * observer on showPhoneValid, and the error clears only when that LiveData holds or delivers
     * true.
     */
    private fun showPhoneValid() {
        viewModel.showPhoneValid.observe(this, Observer { request ->
            if (request) {
                mobileInputLayout.error = null
                mobileInputLayout.isErrorEnabled = false
            }
        })
    }

    /**
     * A false value is ignored. On true the sheet closes first and the caller's callback runs
     * after.
     */
    private fun showAddressUpdated() {
        viewModel.showAddressUpdated.observe(this, Observer { request ->
            if (request) {
                dismiss()
                onComplete()
            }
        })
    }

    /**
     * Field set for Kuwait, chosen by checkCountryFields: avenue and block are shown, and the
     * free-text description and location text are hidden.
     */
    private fun showKWFields() {
        avenueInputLayout.visible()
        blockInputLayout.visible()

        descriptionInputLayout.gone()
        text_location_details.gone()
    }

    /**
     * Field set for Bahrain: block without avenue, and no description.
     */
    private fun showBHFields() {
        avenueInputLayout.gone()
        blockInputLayout.visible()

        descriptionInputLayout.gone()
        text_location_details.gone()
    }

    /**
     * Field set for KSA. It hides only avenue and block, and leaves the description and location
     * text as they were.
     */
    private fun showKSAFields() {
        avenueInputLayout.gone()
        blockInputLayout.gone()
    }

    /**
     * Field set for the UAE and Qatar, which drops avenue, block and the description.
     */
    private fun hideCountryFields() {
        avenueInputLayout.gone()
        blockInputLayout.gone()

        descriptionInputLayout.gone()
        text_location_details.gone()
    }

    /**
     * Used when the country lacks full address details. Every structured input is hidden, and only
     * the description and the location text remain.
     */
    private fun showOnboardingMapFields() {
        avenueInputLayout.gone()
        blockInputLayout.gone()
        apartmentInputLayout.gone()
        buildingInputLayout.gone()
        optionalBuildingInputLayout.gone()
        floorInputLayout.gone()
        streetInputLayout.gone()
        additionalInputLayout.gone()

        descriptionInputLayout.visible()
        text_location_details.visible()
    }

    /**
     * isHide is true for the Home and Hotel tabs, where the tab itself supplies the nickname.
     */
    private fun hideOrShowNickname(isHide: Boolean) {
        if (isHide) nicknameInputLayout.gone() else nicknameInputLayout.visible()
    }

    /**
     * The enabled state and the tint always change together, so the colour shows whether a tap
     * will save.
     */
    private fun enableSaveAddress() {
        btnSaveAddress.isEnabled = true
        btnSaveAddress.backgroundTintList =
            ContextCompat.getColorStateList(requireActivity(), R.color.colorPrimaryDark)
    }

    private fun disableSaveAddress() {
        btnSaveAddress.isEnabled = false
        btnSaveAddress.backgroundTintList =
            ContextCompat.getColorStateList(requireActivity(), R.color.colorNextUnselected)
    }

    /**
     * When the building is optional it counts as filled, and edtOptionalBuilding is never checked.
     * Example: Kuwait, nickname "Home", street "5", block empty gives false, so saving is
     * disabled.
     */
    private fun isMandatoryFieldsFilled(): Boolean {
        val isBuildingEmpty = if (isBuildingOptional()) false else edtBuilding.text.isNullOrEmpty()

        // The uppercased preferred code is compared with the constants exactly as they are
        // defined.
        return when (viewModel.dataManager.preferredCountry.countryCode.toUpperCase()) {
            Constants.Country.KUWAIT.code,
            Constants.Country.BAHRAIN.code -> edtNickname.text.isNullOrEmpty().not()
                    && edtStreet.text.isNullOrEmpty().not()
                    && edtBlock.text.isNullOrEmpty().not()
                    && !isBuildingEmpty
            else -> {
                // Countries with full details need nickname, street and building. The others need
                // only a nickname and the free-text description.
                if (viewModel.dataManager.preferredCountry.showFullAddressDetails)
                    edtNickname.text.isNullOrEmpty().not() && edtStreet.text.isNullOrEmpty().not()
                            && !isBuildingEmpty
                else
                    edtNickname.text.isNullOrEmpty().not() && edtDescription.text.isNullOrEmpty()
                        .not()
            }
        }
    }

    /**
     * Runs from every mandatory-field watcher and after map results, so the button follows the
     * field contents.
     */
    private fun checkMandatoryFields() {
        if (isMandatoryFieldsFilled()) enableSaveAddress() else disableSaveAddress()
    }

    /**
     * Checked once, in onViewCreated. If the additional-info input is hidden at that moment, the
     * phone becomes the last field and its keyboard action becomes Done. Later visibility changes
     * do not update this.
     */
    private fun isAdditionalInfoVisible() {
        if (additionalInputLayout.visibility != View.VISIBLE) {
            edtPhone.imeOptions = EditorInfo.IME_ACTION_DONE
            edtPhone.setImeActionLabel(getString(R.string.action_done), EditorInfo.IME_ACTION_DONE)
        }
    }

    /**
     * Both flags must hold. A country that marks the building optional but lacks full details
     * keeps the regular building input.
     */
    private fun isBuildingOptional(): Boolean {
        return viewModel.dataManager.preferredCountry.isBuildingOptional
                && viewModel.dataManager.preferredCountry.showFullAddressDetails
    }

    /**
     * checkMandatoryFields runs first on the cleared fields and disables saving. The text set
     * below then fires the watchers that showCompleteAddress has just added, and those watchers
     * re-evaluate the button.
     */
    fun showUpdateAddress(address: Address) {
        checkMandatoryFields()
        showCompleteAddress(true)
        // The area name is a map keyed by the current language. A missing map or a missing entry
        // shows an empty name.
        tempAreaName = address.area.name?.get(LanguageSetting.getLanguage()) ?: ""
        txtAreaName.text = tempAreaName

        // removeUndefined is applied to every stored value before it reaches an input.
        edtNickname.setText(address.name.removeUndefined())
        edtBlock.setText(address.block.removeUndefined())
        edtStreet.setText(address.street.removeUndefined())
        // The house number goes into whichever building input setOptionalBuilding made visible.
        // saveAddress reads it back through the same switch.
        if (isBuildingOptional())
            edtOptionalBuilding.setText(address.houseNo.removeUndefined())
        else
            edtBuilding.setText(address.houseNo.removeUndefined())
        edtApartment.setText(address.apartmentNo.removeUndefined())
        edtFloor.setText(address.floor.removeUndefined())
        edtAvenue.setText(address.avenue.removeUndefined())
        edtPhone.setText(address.phone.removeUndefined())
        // directions fills both the additional and the description inputs. Only one of them is
        // visible, and saveAddress reads the one that matches showFullAddressDetails.
        edtAdditional.setText(address.directions.removeUndefined())
        edtDescription.setText(address.directions.removeUndefined())

        text_location_details.text = buildAddressText(address)
        // Selecting the tab runs the tab listener, which rewrites the nickname and the field
        // visibility for that tab.
        showSelected(address)

        // Delayed by 100 ms so the saved extension is written after the default dial code set
        // through the showCountryCode observer, and is not overwritten by it. The number is then
        // checked against the country of that extension, as if it were picked.
        Handler().postDelayed({
            edtPhoneExt.setText(address.phoneExt.removeUndefined())
            PhoneLibCountry.all().firstOrNull { it.dialCode == address.phoneExt }?.let { viewModel.withPhoneLibCountry(it) }
        }, 100)
    }

    /**
     * With a house number, the result joins labelled segments. Block, street, avenue, building,
     * floor and apartment each end in ", " and each is passed through showIfNotEmpty with its own
     * value. The joined text is formatted into the sub-title string, trimmed, and then
     * removeLastChar is applied. Without a house number, the result is just the street.
     */
    private fun buildAddressText(address: Address): String {
        // A name equal to "Hotel" or "الفندق" switches the avenue label to the hotel label and the
        // apartment label to the suite label.
        return if (address.houseNo.removeUndefined().isNullOrEmpty().not()) {
            String.format(
                getString(R.string.text_address_list_all_sub_title),
                "${
                    "${getString(R.string.text_address_block)} ${address.block.removeUndefined()}, "
                        .showIfNotEmpty(address.block.removeUndefined())
                }" +
                        "${
                            if (viewModel.dataManager.preferredCountry.showFullAddressDetails) getString(
                                R.string.text_address_street
                            ) else ""
                        } ${address.street.removeUndefined()}, "
                            .showIfNotEmpty(address.street.removeUndefined()) +
                        "${
                            if (address.name.removeUndefined() == "Hotel" ||
                                address.name.removeUndefined() == "الفندق"
                            ) getString(R.string.address_hotel) else getString(R.string.text_address_jada)
                        } ${address.avenue.removeUndefined()}, "
                            .showIfNotEmpty(address.avenue.removeUndefined()) +
                        "${getString(R.string.text_address_building)} ${address.houseNo.removeUndefined()}, "
                            .showIfNotEmpty(address.houseNo.removeUndefined()) +
                        "${getString(R.string.text_address_floor)} ${address.floor.removeUndefined()}, "
                            .showIfNotEmpty(address.floor.removeUndefined()) +
                        "${
                            if (address.name.removeUndefined() == "Hotel" ||
                                address.name.removeUndefined() == "الفندق"
                            ) getString(R.string.address_suite) else getString(R.string.text_address_apartment)
                        } ${address.apartmentNo.removeUndefined()}, "
                            .showIfNotEmpty(address.apartmentNo.removeUndefined())
            ).trim()
                .removeLastChar()
        } else address.street.removeUndefined()
    }

    /**
     * Takes true from showUpdateAddress, and false from a map result flagged
     * "isAddAddressFromMap". Each call adds another tab listener and another set of text watchers.
     * setOnClickListener replaces the save handler, so saving uses the flag of the latest call.
     */
    private fun showCompleteAddress(isEditAddress: Boolean) {
        if (isEditAddress)
            txtHeaderAddressSheet.text = getString(R.string.edit_address)
        checkMandatoryFields()
        if (isEditAddress) {
            viewModel.mixPanelManager.logEditAddress("Profile")
            viewModel.firebaseAnalyticsManager.logEditAddress("Profile")
            showHotelFields()
        } else {
            viewModel.mixPanelManager.logViewAddressDetails("New", "Profile")
            viewModel.firebaseAnalyticsManager.logViewAddressDetails("New", "Profile")
            showDefaultSelected()
        }
        // Tab positions match showSelected: 0 is Home, 1 is Hotel and 2 is any other name.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Setting the nickname text here fires the nickname watcher, which re-checks the
            // mandatory fields.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    // Home hides the nickname input, fills it with the home label and restores the
                    // avenue and apartment hints.
                    0 -> {
                        hideOrShowNickname(true)
                        edtNickname.setText(getString(R.string.address_home))
                        avenueInputLayout.hint = getString(R.string.text_address_jada)
                        apartmentInputLayout.hint = getString(R.string.text_address_apartment)

                        checkCountryFields()
                    }
                    // Hotel fills the nickname with the hotel label before showHotelFields runs.
                    // showHotelFields then compares that text with the "Hotel" and "الفندق"
                    // literals to choose the hotel hints.
                    1 -> {
                        hideOrShowNickname(true)
                        edtNickname.setText(getString(R.string.address_hotel))
                        showHotelFields()

                        if (!viewModel.dataManager.preferredCountry.showFullAddressDetails)
                            avenueInputLayout.gone()
                    }
                    // For Other, getNickName empties the nickname when the saved name is the home
                    // or hotel label, so the user must type one.
                    2 -> {
                        hideOrShowNickname(false)
                        edtNickname.setText(getNickName())
                        avenueInputLayout.hint = getString(R.string.text_address_jada)
                        apartmentInputLayout.hint = getString(R.string.text_address_apartment)

                        checkCountryFields()

                        if (!viewModel.dataManager.preferredCountry.showFullAddressDetails)
                            avenueInputLayout.gone()
                    }
                }
            }
        })

        // Nickname, street, block, building and description each re-evaluate the save button on
        // every change. edtOptionalBuilding gets no watcher because it is never mandatory.
        edtNickname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkMandatoryFields()
            }

        })

        edtStreet.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkMandatoryFields()
            }
        })

        edtBlock.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkMandatoryFields()
            }
        })

        edtBuilding.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkMandatoryFields()
            }
        })

        edtPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The phone number is optional, so an emptied field goes down the path that clears its
            // error.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (edtPhone.text.toString().isEmpty()) showPhoneValid()
            }
        })


        edtDescription.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkMandatoryFields()
            }

        })

        // Validation and the request happen in saveAddress. Afterwards the keyboard is hidden
        // whether or not the save went through.
        btnSaveAddress.setOnClickListener {
            saveAddress(isEditAddress)
            KeyboardUtil.hideKeyboard(requireActivity())
        }

        // showHotelFields ends by showing the avenue input, so countries without full address
        // details hide it again here.
        if (!viewModel.dataManager.preferredCountry.showFullAddressDetails)
            avenueInputLayout.gone()
    }

    /**
     * The raw saved name is compared with the localized labels. With English resources, a saved
     * "Home" gives null, which empties the nickname input.
     */
    private fun getNickName(): String? {
        val homeName = getString(R.string.address_home)
        val hotelName = getString(R.string.address_hotel)
        return if (address.name == homeName || address.name == hotelName) null else address.name
    }

    /**
     * Without full details the onboarding set is used. With full details the country picks its set
     * and the floor input is shown afterwards. Example: KSA with full details ends with avenue and
     * block hidden and the floor visible.
     */
    private fun checkCountryFields() {
        if(viewModel.dataManager.preferredCountry.showFullAddressDetails) {
            // Both sides are uppercased here. A country matching no branch only has its floor
            // input shown.
            when (viewModel.dataManager.preferredCountry.countryCode.toUpperCase()) {
                Constants.Country.KUWAIT.code.toUpperCase() -> showKWFields()
                Constants.Country.UAE.code.toUpperCase() -> hideCountryFields()
                Constants.Country.QATAR.code.toUpperCase() -> hideCountryFields()
                Constants.Country.BAHRAIN.code.toUpperCase() -> showBHFields()
                Constants.Country.KSA.code.toUpperCase() -> showKSAFields()
            }
            floorInputLayout.visible()
        } else showOnboardingMapFields()
    }

    /**
     * Compares the current nickname text, not the saved address, with the two hotel literals.
     */
    private fun showHotelFields() {
        if (edtNickname.text.toString() == "Hotel"
            || edtNickname.text.toString() == "الفندق"
        ) {
            avenueInputLayout.hint = getString(R.string.address_hotel)
            apartmentInputLayout.hint = getString(R.string.address_suite)
            if (viewModel.dataManager.preferredCountry.showFullAddressDetails)
                avenueInputLayout.visible()
            floorInputLayout.gone()
        } else {
            avenueInputLayout.hint = getString(R.string.text_address_jada)
            apartmentInputLayout.hint = getString(R.string.text_address_apartment)
        }
        // Runs after the hint change, so the visibility it sets replaces what the branch above
        // set. The next line then shows the avenue input whatever the country.
        checkCountryFields()
        avenueInputLayout.visible()
    }

    /**
     * Exactly one of the two building inputs is visible. clearFields, showUpdateAddress and
     * saveAddress use the same isBuildingOptional switch to pick which one they touch.
     */
    private fun setOptionalBuilding() {
        if (isBuildingOptional()) {
            optionalBuildingInputLayout.visible()
            buildingInputLayout.gone()
        } else {
            optionalBuildingInputLayout.gone()
            buildingInputLayout.visible()
        }
    }

    /**
     * Also run from showSavedAddressDetails. It empties the nickname and phone too, and clears
     * only the building input that is currently in use.
     */
    private fun clearFields() {
        edtNickname.setText(null)
        edtAdditional.setText(null)
        edtDescription.setText(null)
        edtApartment.setText(null)
        edtAvenue.setText(null)
        edtBlock.setText(null)
        if (isBuildingOptional()) edtOptionalBuilding.setText(null)
        else edtBuilding.setText(null)
        edtFloor.setText(null)
        // The dial code for edtPhoneExt comes back through the showCountryCode observer, not from
        // this call.
        viewModel.getCountryCode()
        edtPhone.setText(null)
        edtStreet.setText(null)
    }

    /**
     * Used on map results for countries without full details. It keeps the nickname, street, phone
     * and description, and empties both building inputs.
     */
    private fun clearKSAFields() {
        edtAdditional.setText(null)
        edtApartment.setText(null)
        edtAvenue.setText(null)
        edtBlock.setText(null)
        if (isBuildingOptional()) edtOptionalBuilding.setText(null)
        else edtBuilding.setText(null)
        edtOptionalBuilding.setText(null)
        edtFloor.setText(null)
    }

    /**
     * Every check runs before the result is looked at, so all invalid fields show their errors at
     * once rather than stopping at the first.
     */
    private fun saveAddress(isEditAddress: Boolean) {
        try {
            // The nickname is mandatory in every country.
            var isInvalid = !edtNickname.validate(getString(R.string.prompt_empty))
            when (viewModel.dataManager.preferredCountry.countryCode.toUpperCase()) {
                Constants.Country.KUWAIT.code,
                Constants.Country.BAHRAIN.code -> {
                    if (!edtBlock.validate(getString(R.string.prompt_empty)))
                        isInvalid = true
                    // A TextInputEditText sits in a FrameLayout inside its TextInputLayout, so
                    // parent.parent is the layout that shows the error. A value that is only blank
                    // after trim is rejected here too.
                    if (edtBlock.text.toString().trim().isEmpty()) {
                        ((edtBlock.parent.parent) as TextInputLayout).error =
                            getString(R.string.prompt_empty)
                        isInvalid = true
                    }
                }
            }
            // The street is mandatory only for countries with full address details.
            if (viewModel.dataManager.preferredCountry.showFullAddressDetails
                && !edtStreet.validate(getString(R.string.prompt_empty)))
                isInvalid = true
            // The phone is validated only when both the number and the extension are non-empty. An
            // empty number is accepted.
            if (edtPhone.text.toString()
                    .isNotEmpty() && edtPhoneExt.text.toString().isNotEmpty()
            ) {
                val appPhoneHelper = AppPhoneHelper()
                // The number is checked against the country of the extension (picked, or the saved
                // one's), while the message below is picked from the extension text.
                if (!appPhoneHelper.isValidNumber(edtPhone.text.toString(), viewModel.phoneLibCountry.code)!!) {
                    if (edtPhoneExt.text.toString() == Constants.CountryCode.KUWAIT.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_kuwait)
                    } else if (edtPhoneExt.text.toString() == Constants.CountryCode.UAE.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_uae)
                    } else if (edtPhoneExt.text.toString() == Constants.CountryCode.BAHRAIN.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_bahrain)
                    } else if (edtPhoneExt.text.toString() == Constants.CountryCode.KSA.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_ksa)
                    } else if (edtPhoneExt.text.toString() == Constants.CountryCode.QATAR.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_qatar)
                    } else { // other country codes
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid)
                    }
                    // Any error message chosen above marks the form invalid.
                    isInvalid = true
                } else {
                    showPhoneValid()
                }
            }
            // An empty phone goes down the clearing path, so an error left from an earlier attempt
            // can go away.
            if (edtPhone.text.toString().isEmpty()) {
                showPhoneValid()
            }
            if (edtNickname.text.toString().trim().isEmpty()) {
                (edtNickname.parent.parent as TextInputLayout).error =
                    getString(R.string.prompt_empty)
                isInvalid = true
            }
            if (viewModel.dataManager.preferredCountry.showFullAddressDetails
                && edtStreet.text.toString().trim().isEmpty()) {
                (edtStreet.parent.parent as TextInputLayout).error =
                    getString(R.string.prompt_empty)
                isInvalid = true
            }
            // The regular building input is checked only when the country has full details and
            // does not mark the building optional.
            if (viewModel.dataManager.preferredCountry.showFullAddressDetails && !isBuildingOptional()) {
                if (!edtBuilding.validate(getString(R.string.prompt_empty)))
                    isInvalid = true
                if (edtBuilding.text.toString().trim().isEmpty()) {
                    (edtBuilding.parent.parent as TextInputLayout).error =
                        getString(R.string.prompt_empty)
                    isInvalid = true
                }
            }
            // Nothing is sent while any field failed, and the button keeps its current state.
            if (isInvalid)
                return

            // The button stays disabled while the request runs. Only a later change in a mandatory
            // field re-enables it.
            disableSaveAddress()

            // The building value is read from the same input that setOptionalBuilding made
            // visible.
            val buildingStr =
                if (isBuildingOptional()) edtOptionalBuilding.text.toString() else edtBuilding.text.toString()

            // Free-text directions come from edtAdditional for countries with full details and
            // from edtDescription otherwise. The flag tells the view model whether to update or
            // create.
            viewModel.createOrUpdate(
                areaID,
                address,
                edtNickname.text.toString(),
                edtBlock.text.toString(),
                edtStreet.text.toString(),
                buildingStr,
                edtApartment.text.toString(),
                edtFloor.text.toString(),
                edtAvenue.text.toString(),
                edtPhoneExt.text.toString(),
                edtPhone.text.toString(),
                if (viewModel.dataManager.preferredCountry.showFullAddressDetails) edtAdditional.text.toString() else edtDescription.text.toString(),
                "",
                isEditAddress
            )
        } catch (e: IllegalArgumentException) {
            Logger.d(e)
        }
    }

    /**
     * Example: a saved name "الفندق" selects tab 1 and hides the nickname input. An unmatched name
     * selects tab 2 and shows it.
     */
    private fun showSelected(address: Address) {
        // Reset before the map is opened, because showMap forwards this flag as "isAreaLocation".
        viewModel.isAreaLocation = false
        val tabPosition =
            when (address.name.removeUndefined()) {
                "Home", "المنزل" -> {
                    hideOrShowNickname(true)
                    0
                }
                "Hotel", "الفندق" -> {
                    hideOrShowNickname(true)
                    1
                }
                else -> {
                    hideOrShowNickname(false)
                    2
                }
            }
        // If the tab is already selected, TabLayout reports a reselect, which the listener
        // ignores. The field setup then stays as showCompleteAddress left it.
        tabLayout.getTabAt(tabPosition)?.select()
    }

    /**
     * Used for a new address from the map. It starts on the Other tab with the nickname input
     * shown.
     */
    private fun showDefaultSelected() {
        showHotelFields()
        hideOrShowNickname(false)
        tabLayout.getTabAt(2)?.select()
    }


    /**
     * Called once getMapAsync is done. The saved coordinates are handed to getSelectedLocation in
     * a bundle keyed like the LatLng extra in showMap.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        if (googleMap != null)
            this.googleMap = googleMap
        // A map result passes its own extras to getSelectedLocation through the same path.
        val extra = Bundle().apply {
            putParcelable(LatLng::class.java.simpleName, LatLng(address.latitude, address.longitude))
        }
        viewModel.getSelectedLocation(extra)
    }

    /**
     * Cancelled or failed results are dropped before the request code is read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            CHOOSE_COUNTRY_REQUEST_CODE -> {
                // The country picker is expected to always return its PhoneLibCountry extra on
                // success; the view model keeps it for phone validation.
                val phoneLibCountry =
                    data!!.getSerializableExtra(PhoneLibCountry::class.java.simpleName) as PhoneLibCountry
                val dialCode = phoneLibCountry.dialCode
                viewModel.withPhoneLibCountry(phoneLibCountry)
                requireView().findViewById<AppCompatEditText>(R.id.edtPhoneExt).setText(dialCode)
            }
            // The map location is updated even when data is null. In that case the area name, the
            // area id and the new-address switch are skipped.
            CHOOSE_FROM_MAP_REQUEST_CODE -> {
                viewModel.getSelectedLocation(data?.extras)
                data?.run {
                    // When the result has no area name, the last known name is kept.
                    txtAreaName.text = data.getStringExtra("areaName") ?: tempAreaName
                    // A result without "areaId" sets the id back to 0.
                    areaID = data.getIntExtra("areaId", 0)
                    // A map result flagged as a new address resets the fields from the picked
                    // location and switches to new-address mode.
                    if (data.getBooleanExtra("isAddAddressFromMap", false)) {
                        showSavedAddressDetails()
                        showCompleteAddress(false)
                    }
                }
                // Runs after the new-address reset, so the picked-location values fill the fields
                // last.
                fillFieldsFromGoogle()
                checkMandatoryFields()
            }
            // Only the displayed name and the view model change. areaID keeps its value.
            CHOOSE_AREA_REQUEST_CODE -> {
                if (data != null) {
                    data.extras!!.run {
                        // The area is stored under its class's simple name.
                        val area = getSerializable(Governorate.Area::class.java.simpleName) as Governorate.Area
                        tempAreaName = area.name?.get(LanguageSetting.getLanguage()) ?: ""
                        txtAreaName.text = tempAreaName
                        viewModel.updateArea(area)
                    }
                }
            }
        }
    }

    /**
     * Reads the picked location kept by dataManager. With full details, only the non-empty parts
     * overwrite block, street and additional info, so anything the user typed survives a blank
     * part.
     */
    private fun fillFieldsFromGoogle() {
        val isFullAddressDetailCountry =
            viewModel.dataManager.preferredCountry.showFullAddressDetails
        // Example: a full-details country whose picked location has only a thoroughfare changes
        // the street input and nothing else.
        if (isFullAddressDetailCountry) {
            val subThoroughfare = viewModel.dataManager.pickedLocationData.subThoroughfare
            if (subThoroughfare.isNullOrEmpty().not())
                edtBlock.setText(viewModel.dataManager.pickedLocationData.subThoroughfare)

            val thoroughfare = viewModel.dataManager.pickedLocationData.thoroughfare
            if (thoroughfare.isNullOrEmpty().not())
                edtStreet.setText(viewModel.dataManager.pickedLocationData.thoroughfare)

            val featureName = viewModel.dataManager.pickedLocationData.featureName
            if (featureName.isNullOrEmpty().not())
                edtAdditional.setText(viewModel.dataManager.pickedLocationData.featureName)
        } else {
            // Without full details, the structured inputs are emptied first. A non-empty address
            // line then goes into the street input and is shown as the location text.
            clearKSAFields()
            val addressLine = viewModel.dataManager.pickedLocationData.addressLine
            if (addressLine.isNullOrEmpty().not()) {
                edtStreet.setText(viewModel.dataManager.pickedLocationData.addressLine)
                text_location_details.text = viewModel.dataManager.pickedLocationData.addressLine!!
                text_location_details.visible()
            }
        }
    }

    /**
     * clearFields empties every input, including nickname and phone. Block, street and additional
     * info are then set from the picked location, with null written as an empty string.
     */
    private fun showSavedAddressDetails() {
        clearFields()
        edtBlock.setText(viewModel.dataManager.pickedLocationData.subThoroughfare ?: "")
        edtStreet.setText(viewModel.dataManager.pickedLocationData.thoroughfare ?: "")
        edtAdditional.setText(viewModel.dataManager.pickedLocationData.featureName ?: "")
    }

}
