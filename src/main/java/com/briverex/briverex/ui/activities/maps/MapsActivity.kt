/*
 * Lets the user pick a point by dragging the map under a fixed pin: each time the camera settles,
 * onLocationPicked checks the point against the coverage polygons, reads its area from the KML
 * layer and reverse-geocodes an address off the main thread. Nothing starts until getMapAsync
 * calls onMapReady, which hands the intent to the view model. A KML url it publishes is
 * downloaded, and addKmlToMap then stores the layer and polygons and places the camera.
 * pickedLatLng, liesInside, areaId, layer and polygons carry state from these callbacks to
 * onConfirmLocation, which, by the intent's flags, opens the address form, looks the area up, or
 * returns the pin.
 */
package com.briverex.briverex.ui.activities.maps

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Bundle
import android.view.MotionEvent
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.data.kml.KmlLayer
import com.google.maps.android.data.kml.KmlPolygon
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.download.DownloadKmlFile
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.local.db.models.PickedLocationData
import com.briverex.briverex.ui.activities.addresses.AddressesActivity
import com.briverex.briverex.ui.activities.addresses.AddressesViewModel
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.onboarding.LocationPermissionFragment
import com.briverex.briverex.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_maps.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.IOException
import java.util.Locale

/**
 * The map picker. The user moves the map under a fixed pin; where the country or area has a
 * coverage KML, the pin must lie inside its polygons.
 * - Onboarding and Home ("isCountryMap"): the area found under the pin becomes the preferred area,
 *   then Home opens (or sign-in on the very first onboarding).
 * - Addresses ("isAddAddress"): an address form follows the pin and the new address is saved.
 * - Checkout and the address sheet: the pin goes back as the result (LatLng, "areaName", "areaId",
 *   "isAddAddressFromMap").
 * Each confirmed pin is logged with whether it was covered.
 */
class MapsActivity : BaseActivity(), OnMapReadyCallback, GoogleMap.OnCameraIdleListener,
    GoogleMap.OnCameraMoveListener, DownloadKmlFile.KMLHelper {

    internal val viewModel: MapsViewModel by viewModel()
    internal val addressesViewModel: AddressesViewModel by viewModel()

    /**
     * Null until onMapReady; while it is null, moveMapCamera drops its calls and addKmlToMap skips
     * drawing.
     */
    internal var googleMap: GoogleMap? = null
    /**
     * Set by addKmlToMap; while it is null, onLocationPicked reads no area and areaId keeps its
     * last value.
     */
    internal var layer: KmlLayer? = null
    /**
     * Null means no coverage KML has arrived: pins are then neither checked nor refused, and
     * liesInside keeps its last value.
     */
    internal var polygons: ArrayList<KmlPolygon>? = null
    /**
     * The last settled pin position; onConfirmLocation does nothing until it is set.
     */
    internal var pickedLatLng: LatLng? = null
    /**
     * Only read while polygons is non-null.
     */
    internal var liesInside = false
    /**
     * Zero means no area has been read from the KML yet; the country-map confirm then refuses with
     * a toast.
     */
    internal var areaId = 0

    private var isOnboarding = false
    private var isAddAddress = false
    /**
     * Defaults to true when the extra is absent; false keeps the screen from ever asking for
     * location and centres it on the country instead.
     */
    private var isPermissionAllowed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)

        isOnboarding = intent.getBooleanExtra(IS_ONBOARDING, false)
        isAddAddress = intent.getBooleanExtra(AddressesActivity.IS_ADD_ADDRESS, false)
        isPermissionAllowed =
            intent.getBooleanExtra(LocationPermissionFragment.IS_ONBOARDING_PERMSSION_ALLOWED, true)

        // The address form stays hidden until an add-address confirm opens it.
        layoutAddressForm.gone()
        confirmLocation.setOnClickListener { onConfirmLocation() }
        btnSaveAddress.setOnClickListener { saveAddress() }
        btnGps.setOnClickListener { showDeviceLocation() }
        imgClose.setOnClickListener { onBackPressed() }
        // The wrapper reports touches before the map sees them, so the hint goes on the first
        // press while dragging still works.
        viewMapWrapper.setOnTouch {
            if (it.action == MotionEvent.ACTION_DOWN) txtMarkerHint.gone()
        }

        // Observers are attached before the map is requested, and the view model only starts from
        // onMapReady, so nothing it publishes is missed and googleMap is already set when its
        // values arrive.
        bindViewModel()

        (supportFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)?.getMapAsync(this)
    }

    private fun bindViewModel() {
        viewModel.showProgress.observe(this, Observer {
            if (it) mapLoader.visible() else mapLoader.gone()
        })
        // An empty url means there is no KML to load; otherwise the download reports back through
        // addKmlToMap, since this activity is its KMLHelper.
        viewModel.retrieveFileFromUrl.observe(this, Observer { url ->
            if (url.isNotEmpty()) {
                mapLoader.visible()
                DownloadKmlFile(this, url, googleMap, this).execute()
            }
        })
        viewModel.showAddressLocation.observe(this, Observer { moveMapCamera(it) })
        // A true value moves to the location the view model holds in getLatLng.
        viewModel.showSavedLocation.observe(this, Observer { if (it) moveMapCamera(viewModel.getLatLng()) })
        viewModel.showDeviceLocation.observe(this, Observer { if (it) showDeviceLocation() })
        viewModel.areaName.observe(this, Observer { txtAreaName.text = it ?: "" })
        viewModel.showLaundries.observe(this, Observer { if (it) showLaundries() })

        addressesViewModel.showCountryCode.observe(this, Observer { edtPhoneExt.setText(it) })
        addressesViewModel.showPhoneNotValid.observe(this, Observer {
            if (it) edtPhone.error = getString(R.string.prompt_phone)
        })
        // A saved address ends the screen with RESULT_OK and IS_CHANGE_ADDRESS set to false.
        addressesViewModel.showAddressCreatedOrdUpdated.observe(this, Observer {
            if (it) {
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra(AddressesActivity.IS_CHANGE_ADDRESS, false)
                )
                finish()
            }
        })
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.uiSettings.isCompassEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.setOnCameraIdleListener(this)
        googleMap.setOnCameraMoveListener(this)
        // The view model starts only here, so every camera move or KML download it triggers finds
        // googleMap already set.
        viewModel.initViewModel(intent)
    }

    override fun onCameraMove() {
        // A moving map cannot be confirmed; onLocationPicked enables the button again once the
        // camera settles.
        confirmLocation.isEnabled = false
    }

    override fun onCameraIdle() {
        // The camera target is the point under the fixed pin.
        googleMap?.let { onLocationPicked(it.cameraPosition.target) }
    }

    /**
     * The pin has settled on target: checks it against the coverage polygons, finds the area the
     * KML names there ("<id> - <name>") and looks the address up.
     */
    internal fun onLocationPicked(target: LatLng) {
        pickedLatLng = target
        confirmLocation.isEnabled = true

        // Copied to a local so that the null check holds for the calls below, since the property
        // is a var.
        val polygons = this.polygons
        if (polygons != null) {
            liesInside = viewModel.liesOnPolygon(polygons, target)
            // The error hint shows only while the pin is outside coverage; its text is chosen
            // later in showAddressOf.
            if (liesInside) txtMarkerHintError.gone() else txtMarkerHintError.visible()
        }

        // The KML value is split at the first hyphen only, so "12 - North-East" gives id 12 and
        // name "North-East".
        layer?.let { layer ->
            val parts = viewModel.getProperties(layer.containers, target).split("-", limit = 2).map { it.trim() }
            // A value without a hyphen, or with a non-numeric id, leaves areaId and the area label
            // from the previous pin unchanged.
            if (parts.size == 2) {
                parts[0].toIntOrNull()?.let { id ->
                    areaId = id
                    txtAreaName.text = parts[1]
                    viewModel.getAreaById(id.toString())
                }
            }
        }

        // Geocoding runs in lifecycleScope, so it is cancelled if the activity is destroyed first.
        lifecycleScope.launch { showAddressOf(target) }
    }

    private suspend fun showAddressOf(target: LatLng) {
        // Geocoder can block on the network, hence the IO dispatcher; an IOException or no match
        // returns early and leaves the previous address text and stored picked location in place.
        val address = withContext(Dispatchers.IO) {
            try {
                Geocoder(this@MapsActivity, Locale.getDefault())
                    .getFromLocation(target.latitude, target.longitude, 1)?.firstOrNull()
            } catch (exception: IOException) {
                null
            }
        } ?: return

        txtLocationName.text = address.getAddressLine(0) ?: ""
        // Stored so that showAddressForm can prefill street, block and directions; absent parts
        // become empty strings.
        viewModel.dataManager.savePickedLocation(
            PickedLocationData(
                address.adminArea ?: "",
                address.getAddressLine(0) ?: "",
                address.thoroughfare ?: "",
                address.subThoroughfare ?: "",
                address.featureName ?: "",
                address.countryCode ?: ""
            )
        )
        // Outside coverage the message tells a wrong country from an uncovered area.
        txtMarkerHintError.text = getString(
            if (address.countryCode == viewModel.dataManager.getPreferredCountry().countryCode) R.string.error_area
            else R.string.error_country
        )
    }

    private fun onConfirmLocation() {
        val target = pickedLatLng ?: return
        // A pin is logged, and may be refused, only when coverage polygons exist; without them any
        // pin goes through.
        if (polygons != null) {
            addressesViewModel.logUserPin(target, liesInside)
            if (!liesInside) {
                showToast(getString(R.string.text_choose_location))
                return
            }
        }
        when {
            // Checked first, so the add-address flag wins over the country-map flags.
            isAddAddress -> showAddressForm()
            // The country-map path applies only outside an order cycle and when the profile map is
            // not being edited; every other case returns the pin.
            intent.getBooleanExtra(IS_COUNTRY_MAP, false) && !viewModel.isOrderCycle
                    && !intent.getBooleanExtra(AddressesActivity.IS_EDIT_MAP_PROFILE, false) -> {
                // areaId is nonzero only once a KML area has been read under some pin; zero
                // refuses with a toast.
                if (areaId != 0) viewModel.getGovernorates(areaId)
                else showToast(getString(R.string.text_choose_location))
            }
            else -> returnLocation(target)
        }
    }

    private fun returnLocation(target: LatLng) {
        // The area name comes from the view model when it has one and falls back to the label
        // text; the add-address and change-address flags are echoed back from the incoming intent.
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra(LatLng::class.java.simpleName, target)
                .putExtra(AddressesActivity.IS_EDIT_LOCATION, true)
                .putExtra(AREA_NAME, viewModel.areaName.value ?: txtAreaName.text.toString())
                .putExtra(AREA_ID, areaId)
                .putExtra(
                    AddressesActivity.IS_ADD_ADDRESS_FROM_MAP,
                    intent.getBooleanExtra(AddressesActivity.IS_ADD_ADDRESS_FROM_MAP, false)
                )
                .putExtra(
                    AddressesActivity.IS_CHANGE_ADDRESS,
                    intent.getBooleanExtra(AddressesActivity.IS_CHANGE_ADDRESS, false)
                )
        )
        finish()
    }

    /**
     * The first onboarding goes on to sign-in with a skip option; otherwise Home opens anew for
     * the new area.
     */
    private fun showLaundries() {
        if (isOnboarding && viewModel.dataManager.isFirstOnBoarding()) {
            NavigationRoute.go(NavigationRoute.openLogin().putExtra("shouldShowSkip", true))
        } else {
            // NEW_TASK with CLEAR_TASK drops every activity below it, so Home becomes the only
            // screen in the task.
            startActivity(
                Intent(this, HomeActivity::class.java)
                    .putExtra(HomeActivity.IS_CHANGE_AREA, true)
                    .putExtra(HomeActivity.IS_ON_BOARDING, isOnboarding)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
        finish()
    }

    private fun showAddressForm() {
        // Reads what showAddressOf last stored, so after a failed lookup the fields show the
        // previous pin's address.
        val picked = viewModel.dataManager.getPickedLocationData()
        edtStreet.setText(picked.thoroughfare)
        edtBlock.setText(picked.subThoroughfare)
        edtDirections.setText(picked.featureName)
        // The result arrives through showCountryCode and fills edtPhoneExt.
        addressesViewModel.getCountryCode()
        layoutAddressForm.visible()
        // Hiding the confirm button leaves save as the only way forward.
        confirmLocation.gone()
    }

    private fun saveAddress() {
        val country = viewModel.dataManager.getPreferredCountry()
        // Nickname and street are always required; block and building depend on the preferred
        // country.
        val required = arrayListOf<EditText>(edtNickname, edtStreet)
        // Locale.ROOT keeps the uppercasing independent of the device language before the code is
        // compared with the constants.
        when (country.countryCode.toUpperCase(Locale.ROOT)) {
            Constants.Country.KUWAIT.code, Constants.Country.BAHRAIN.code -> required.add(edtBlock)
        }
        if (country.showFullAddressDetails && !country.isBuildingOptional) required.add(edtBuilding)

        // Every empty required field is marked, not just the first, before returning.
        var isInvalid = false
        required.forEach {
            if (it.text.toString().trim().isEmpty()) {
                it.error = getString(R.string.prompt_empty)
                isInvalid = true
            }
        }
        if (isInvalid) return

        // Without a pin, addressLatLang keeps whatever value it already held.
        pickedLatLng?.let { addressesViewModel.addressLatLang = it }
        // The outcome comes back through showAddressCreatedOrdUpdated, which closes the screen.
        addressesViewModel.createOrUpdate(
            areaId,
            null,
            edtNickname.text.toString(),
            edtBlock.text.toString(),
            edtStreet.text.toString(),
            edtBuilding.text.toString(),
            edtApartment.text.toString(),
            edtFloor.text.toString(),
            edtAvenue.text.toString(),
            edtPhoneExt.text.toString(),
            edtPhone.text.toString(),
            edtDirections.text.toString(),
            "",
            false
        )
    }

    /**
     * The KML's layer is drawn and its polygons kept for the coverage check; the camera then goes
     * to the address being edited, or to the device or country location.
     */
    override fun addKmlToMap(kmlLayer: KmlLayer) {
        layer = kmlLayer
        // The layer is drawn only when a map exists, but the polygons are kept either way.
        if (googleMap != null) kmlLayer.addLayerToMap()
        // From here on, onLocationPicked and onConfirmLocation enforce coverage.
        polygons = ArrayList(viewModel.getPolygons(kmlLayer.containers))
        mapLoader.gone()
        val location = viewModel.polyLineLocation
        // polyLineLocation, when set, is where the camera goes first; otherwise it goes to the
        // device location or the country centre.
        if (location != null) moveMapCamera(location) else showDeviceLocation()
    }

    /**
     * The lint warning is suppressed because hasLocationPermission is checked before lastLocation
     * is read.
     */
    @SuppressLint("MissingPermission")
    override fun showDeviceLocation() {
        mapLoader.gone()
        // If the onboarding user declined, the country centre is shown without asking. If only the
        // system permission is missing, it is requested and the country centre shows meanwhile; a
        // grant reruns this method from onRequestPermissionsResult.
        if (!isPermissionAllowed || !hasLocationPermission()) {
            if (isPermissionAllowed) requestLocationPermission()
            moveMapCamera(viewModel.getCountryCenter())
            return
        }
        // lastLocation can be null when the device has no cached fix, and then, as on failure, the
        // country centre is used.
        LocationServices.getFusedLocationProviderClient(this).lastLocation
            .addOnSuccessListener { location ->
                if (location != null) moveMapCamera(LatLng(location.latitude, location.longitude))
                else moveMapCamera(viewModel.getCountryCenter())
            }
            .addOnFailureListener { moveMapCamera(viewModel.getCountryCenter()) }
    }

    /**
     * Either fine or coarse permission is enough.
     */
    private fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun requestLocationPermission() {
        requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_REQUEST
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first entry, fine location, is checked; a grant is logged to analytics and the
        // camera recentres on the device.
        if (requestCode == LOCATION_REQUEST && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            viewModel.firebaseAnalyticsManager.logNativeAllowLocationServices()
            viewModel.mixPanelManager.logNativeAllowLocationServices()
            showDeviceLocation()
        }
    }

    /**
     * Calls before the map is ready are dropped; the camera is placed without animation.
     */
    internal fun moveMapCamera(latLng: LatLng) {
        val map = googleMap ?: return
        map.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder().target(latLng).zoom(16f).build()
            )
        )
        // The pin state is updated here directly rather than left to the camera listeners.
        onLocationPicked(latLng)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed, so it applies to the closing transition.
        overridePendingTransition(R.anim.stay, R.anim.slide_right)
    }

    companion object {
        const val IS_ONBOARDING = "isOnboarding"
        const val IS_COUNTRY_MAP = "isCountryMap"
        const val AREA_NAME = "areaName"
        const val AREA_ID = "areaId"
        /**
         * The request code matched in onRequestPermissionsResult.
         */
        private const val LOCATION_REQUEST = 1000
    }
}
