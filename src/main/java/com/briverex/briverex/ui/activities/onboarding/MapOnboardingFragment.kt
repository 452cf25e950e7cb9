/*
 * Runs the onboarding map screen, where the user picks a location on a Google Map or through place
 * search. After the map loads, either the device location (behind GPS and permission checks shown
 * through PermissionDialog) or the preferred country's centre point is fetched through
 * LocationListenerViewModel. That view model's LiveData observers then move the camera via
 * moveMapCamera. A KML layer delivered to addKmlToMap supplies the service polygons, and
 * showLocationSheet reads an area id from them, reverse-geocodes the point and saves it as the
 * picked location. Confirming asks MapOnBoardingViewModel for governorates of that area, and its
 * showLaundries LiveData then routes to login or home. Observers are bound to viewLifecycleOwner,
 * so they are registered from onViewCreated onward, and googleMap stays null until onMapReady.
 */
package com.briverex.briverex.ui.activities.onboarding

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MultiAutoCompleteTextView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.data.kml.KmlLayer
import com.google.maps.android.data.kml.KmlPolygon
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.download.DownloadKmlFile
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.getScreenHeight
import com.briverex.briverex.applications.helpers.ktx.isGpsOpen
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.ui.KeyboardHelper
import com.briverex.briverex.data.local.db.models.PickedLocationData
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.intro.IntroActivity
import com.briverex.briverex.ui.activities.maps.TouchableWrapper
import com.briverex.briverex.ui.adapters.PlaceAdapter
import com.briverex.briverex.ui.base.BaseFragment
import com.vlonjatg.progressactivity.ProgressFrameLayout
import java.io.IOException
import java.util.Locale
import kotlin.KotlinNullPointerException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the map's camera and my-location listener, the PermissionDialog callback target, the KML
 * download helper and the PlaceAdapter selection callback, so most flows re-enter through these
 * overrides.
 */
class MapOnboardingFragment : BaseFragment(), PermissionDialog.PermissionActions,
    OnMapReadyCallback,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnMyLocationButtonClickListener,
    GoogleMap.OnMyLocationClickListener,
    GoogleMap.OnCameraMoveStartedListener, DownloadKmlFile.KMLHelper, PlaceAdapter.PlacesHelper {

    /**
     * Only checkPermissions sets this to true. While it is false, both checkGps and
     * checkPermissions issue a runtime permission request.
     */
    internal var isPermissionCalled: Boolean = false
    /**
     * The showLaundries observer reads this only after an isInitialized check, so analytics are
     * skipped while it is unset.
     */
    lateinit var latLang: LatLng
    /**
     * actionConfirmLocation blocks confirmation only when isDrawPolygon is true and this is false.
     */
    internal var liesInside: Boolean = false
    internal var isDrawPolygon = false
    /**
     * Filled in addKmlToMap from the view model's getPolygons over the layer's containers.
     */
    var polygonsInLayer: ArrayList<KmlPolygon>? = null
    private lateinit var mPlacesClient: PlacesClient
    /**
     * Stays null until onMapReady stores it, so moveMapCamera does nothing before the map is
     * ready.
     */
    internal var googleMap: GoogleMap? = null
    private lateinit var mapView: View
    private var mapFragment: SupportMapFragment? = null
    /**
     * A single dialog instance is created in onViewCreated. Its static isDeviceLocation flag is
     * set just before each show, to pick between the GPS prompt and the app-permission prompt.
     */
    lateinit var dialogPermission: PermissionDialog
    internal val mapViewModel: MapOnBoardingViewModel by inject()
    private val lastLocationViewModel: LocationListenerViewModel by viewModel()
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * showLocationSheet checks isInitialized before reading containers, because the layer only
     * arrives through addKmlToMap.
     */
    lateinit var layer: KmlLayer
    private lateinit var locationSheetBehavior: BottomSheetBehavior<FrameLayout>
    private var placeAdapter: PlaceAdapter? = null
    /**
     * Private and read only in onViewCreated, where it decides whether the marker hint starts
     * visible.
     */
    private var showMarkerTip: Boolean = true
    /**
     * Starts at 0, which actionConfirmLocation treats like null and skips. showLocationSheet
     * overwrites it from the KML property prefix and leaves the previous value when no property is
     * found.
     */
    private var areaId: Int? = 0

    companion object {
        /**
         * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
         */
        const val LOCATION_REQUEST = 1000
        const val SOURCE: String = "onbaording"
        /**
         * Passed with the location-settings intent. onActivityResult does not check the code, so
         * every activity result runs the same steps.
         */
        const val GPS_REQUEST = 2000
        const val PLACE_AUTOCOMPLETE_REQUEST_CODE = 4000
        /**
         * Analytics reasons logged by showLocationSheet, depending on whether the geocoded country
         * matches the preferred country.
         */
        const val REASON_WRONG_COUNTRY: String = "Wrong Country"
        const val REASON_WRONG_AREA: String = "Area not Covered"
        const val IS_ON_BOARDING: String = "isOnBoarding"
    }

    override fun setContentView(): Int {
        return R.layout.fragment_onboarding_maps
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {}

    /**
     * dialogPermission must be created before the argument branch, because getLocation reaches
     * checkGps and checkPermissions, which show that dialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A safe cast followed by !!, so a missing or differently typed child fragment at R.id.map
        // throws here.
        mapFragment = (childFragmentManager.findFragmentById(R.id.map)) as? SupportMapFragment
        mapFragment!!.getMapAsync(this)
        dialogPermission = PermissionDialog(this)

        mapViewModel.IPAddress = getIpAddress()

        if (showMarkerTip) {
            requireView().findViewById<MultiAutoCompleteTextView>(R.id.txtMarkerHint).visible()
        }

        // The shouldAllow navigation argument picks the start: true goes through the GPS and
        // permission gate, false goes straight to the country centre point with no prompt. With no
        // arguments neither runs.
        if (arguments != null) {

            val args = requireArguments()
            val shouldAllow = MapOnboardingFragmentArgs.fromBundle(args).shouldAllow

            if (shouldAllow) {
                getLocation()
            } else {
                getCenterPoint()
            }
        }

        // Both the collapsed and hidden states hide the keyboard twice: once for the activity and
        // once for the sheet view, which may hold focus from the search field.
        locationSheetBehavior =
            BottomSheetBehavior.from(requireView().findViewById<FrameLayout>(R.id.bottomSheetDetectLocationOnMap))
        locationSheetBehavior.setBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            KeyboardHelper.hideSoftKeyboard(requireActivity())
                            KeyboardHelper.hideSoftKeyboard(
                                requireActivity(),
                                arrayOf(requireView().findViewById(R.id.bottomSheetDetectLocationOnMap))
                            )
                        }
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            hideLocationSheet()
                            KeyboardHelper.hideSoftKeyboard(requireActivity())
                            KeyboardHelper.hideSoftKeyboard(
                                requireActivity(),
                                arrayOf(requireView().findViewById(R.id.bottomSheetDetectLocationOnMap))
                            )
                        }
                    }
                }
            })

        // Sets the save button label to match where the showLaundries observer later navigates.
        isAddressDestination()

        // Both buttons share one confirm path, so any rule change in actionConfirmLocation applies
        // to each.
        requireView().findViewById<Button>(R.id.confirmLocation).setOnClickListener {
            actionConfirmLocation()
        }

        requireView().findViewById<Button>(R.id.btnSaveLocation).setOnClickListener {
            actionConfirmLocation()
        }

        // The Places SDK must be initialized before createClient, so these two lines keep this
        // order.
        Places.initialize(requireActivity(), getString(R.string.google_api_key))
        mPlacesClient = Places.createClient(requireActivity())

        // The adapter gets the preferred country's code and this fragment as its PlacesHelper, so
        // a picked suggestion comes back through getSelectedPlace.
        placeAdapter = PlaceAdapter(
            mPlacesClient,
            requireActivity(),
            this,
            mapViewModel.dataManager.preferredCountry.countryCode
        )

        requireView().findViewById<AutoCompleteTextView>(R.id.mAutocompleteView)
            .setAdapter(placeAdapter)

        // The same adapter instance feeds both the autocomplete field and the RecyclerView, so
        // clearing it empties both.
        requireView().findViewById<RecyclerView>(R.id.locationsList).layoutManager =
            LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.locationsList).adapter = placeAdapter
        cancelLocationSearch()

        autoCompleteTextConfiguration()

        // These calls only register LiveData observers. showProgressLoading and hideLoading both
        // observe showProgress, one reacting to true and the other to false.
        showProgressLoading()
        hideLoading()
        showLaundries()
        retrieveFileFromUrl()

        requireView().findViewById<ImageView>(R.id.closeMap).setOnClickListener {
            showChangeCountry()
        }

        val locationInfoLayout =
            requireView().findViewById<ConstraintLayout>(R.id.layoutLocationDetails)

        // Hides the keyboard when the details layout is already visible at creation.
        if (locationInfoLayout.visibility == View.VISIBLE) {
            KeyboardHelper.hideSoftKeyboard(requireActivity())
        }

        // Any touch-down on the map wrapper hides the marker hint, which onViewCreated showed at
        // start.
        requireView().findViewById<TouchableWrapper>(R.id.viewMapWrapper).setOnTouch {
            if (it.action == MotionEvent.ACTION_DOWN) {
                requireView().findViewById<MultiAutoCompleteTextView>(R.id.txtMarkerHint).gone()
            }
        }
    }

    private fun isAddressDestination() {
        // The first onboarding leads to login, so the label reads sign-up. Later visits lead to
        // home and show the laundries label.
        if (mapViewModel.dataManager.isFirstOnBoarding) {
            requireView().findViewById<Button>(R.id.btnSaveLocation).text =
                getString(R.string.login_signup)
        } else {
            requireView().findViewById<Button>(R.id.btnSaveLocation).text =
                getString(R.string.show_laundries)
        }
    }

    /**
     * Returns true when the caller should stop, after opening the dialog in device-location mode
     * because GPS is off. When GPS is on, it may request permissions, dismisses a visible dialog
     * and returns false so the caller continues.
     */
    private fun checkGps(): Boolean {

        if (!requireActivity().isGpsOpen()) {
            PermissionDialog.isDeviceLocation = true
            dialogPermission.show(requireActivity().supportFragmentManager, ".PermissionDialog")
            return true
        }

        if (!isPermissionCalled) {
            requestLocationPermissions()
        }

        if (dialogPermission.isVisible) {
            dialogPermission.dismiss()
        }

        return false
    }

    /**
     * Returns true after showing the app-permission dialog when either permission is missing. For
     * example, with only coarse granted, hasLocationPermissions is false and the dialog opens.
     */
    private fun checkPermissions(): Boolean {

        if (!hasLocationPermissions()) {

            PermissionDialog.isDeviceLocation = false

            dialogPermission.show(
                requireActivity().supportFragmentManager,
                ".PermissionDialog"
            )

            return true
        } else if (!isPermissionCalled) {
            requestLocationPermissions()
            isPermissionCalled = true
        }

        return false
    }

    /** Both fine and coarse location must be granted. */
    private fun hasLocationPermissions(): Boolean = listOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    ).all { ContextCompat.checkSelfPermission(requireActivity(), it) == PackageManager.PERMISSION_GRANTED }

    /**
     * The result comes back to onRequestPermissionsResult under LOCATION_REQUEST.
     */
    private fun requestLocationPermissions() {
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), LOCATION_REQUEST
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            LOCATION_REQUEST -> {
                // Only grantResults[0] is checked, which matches fine location because it comes
                // first in the request array. An empty result, such as a cancelled prompt, counts
                // as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mapViewModel.firebaseAnalyticsManager.logNativeAllowLocationServices()
                    mapViewModel.mixPanelManager.logNativeAllowLocationServices()
                    // Re-enters getLocation, which runs the GPS and permission checks again before
                    // fetching.
                    getLocation()
                } else {
                    mapViewModel.firebaseAnalyticsManager.logNativeDisallowLocationServices()
                    mapViewModel.mixPanelManager.logNativeDisallowLocationServices()
                    dismissPermissionDialog()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returning from the settings screen retries the whole location flow. If GPS is now on but
        // permissions are still missing, they are also requested.
        getLocation()

        if (requireActivity().isGpsOpen()) {
            if (!hasLocationPermissions()) {
                requestLocationPermissions()
            }
        }
    }

    /**
     * isMyLocationEnabled needs a location permission, so the first attempt is wrapped to catch
     * SecurityException and let the rest of setup run when it is denied.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {

        requireView().findViewById<ImageView>(R.id.pin).visible()
        requireView().findViewById<Button>(R.id.confirmLocation).gone()

        googleMap.setOnCameraIdleListener(this)
        googleMap.setOnCameraMoveListener(this)
        googleMap.setOnCameraMoveStartedListener(this)
        googleMap.uiSettings.isCompassEnabled = false

        try {
            googleMap.isMyLocationEnabled = true
            // The built-in location button is turned off, and the layout's btnGps restarts
            // getLocation instead.
            googleMap.uiSettings.isMyLocationButtonEnabled = false

            requireView().findViewById<FloatingActionButton>(R.id.btnGps).setOnClickListener {
                getLocation()
            }

        } catch (e: SecurityException) {
            e.printStackTrace()
        }

        // Either permission alone is enough here to enable the my-location layer and its click
        // listener.
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            googleMap.isMyLocationEnabled = true
            googleMap.setOnMyLocationClickListener(this)
        }

        // Stored before the observers are attached, because their callbacks call moveMapCamera,
        // which does nothing while googleMap is null.
        this.googleMap = googleMap

        mapViewModel.initViewModel()

        // Last-location results go to MapReadyLocationObserver, which gets this fragment and the
        // map.
        lastLocationViewModel.showLastLocation.observe(viewLifecycleOwner, MapReadyLocationObserver(this, googleMap))

        lastLocationViewModel.showSavedLocation.observe(viewLifecycleOwner, {
            if (it) {
                showSavedLocation()
            }
        })

        // The centre-point path moves the camera to the preferred country's stored coordinates.
        lastLocationViewModel.showCenterPointLocation.observe(viewLifecycleOwner, {
            if (it) {

                val coordinates = LatLng(
                    mapViewModel.dataManager.preferredCountry.latitude,
                    mapViewModel.dataManager.preferredCountry.longitude
                )

                moveMapCamera(coordinates)
            }
        })
    }

    /**
     * Runs the GPS check first, then the permission check, and each returns early after showing
     * the dialog. Only when both pass is a fused client handed to the view model, whose result
     * arrives through the showLastLocation observer.
     */
    private fun getLocation() {

        if (checkGps()) return
        if (checkPermissions()) return

        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(requireActivity())
        lastLocationViewModel.fusedLocationClient = fusedLocationClient
        lastLocationViewModel.getLastLocation()

        getGpsButton()
    }

    /**
     * Reads the map fragment's own view, so it needs that child view to exist. It wires btnGps
     * only when the lookup finds the built-in button's container.
     */
    private fun getGpsButton() {

        mapView = mapFragment!!.requireView()

        // The map's built-in location button is hidden in favour of btnGps
        if (mapView.findViewById<View?>("1".toInt()) != null) {

            val locationButton =
                (mapView.findViewById<View>("1".toInt()).parent as View).findViewById<View>("2".toInt())

            val rlp = locationButton.layoutParams as (RelativeLayout.LayoutParams)

            locationButton.gone()

            requireView().findViewById<FloatingActionButton>(R.id.btnGps)
                .setOnClickListener {
                    getLocation()
                }
        }
    }

    /**
     * When a polygon has been drawn and the point lies outside it, only a toast is shown.
     * Otherwise the error hint is hidden and governorates are fetched for a non-null, non-zero
     * areaId. With areaId 0 nothing else happens.
     */
    private fun actionConfirmLocation() {
        if (isDrawPolygon && !liesInside) {
            showToast(getString(R.string.text_choose_location))
        } else {
            requireView().findViewById<TextView>(R.id.txtMarkerHintError).gone()

            if (areaId != null) {
                if (areaId != 0) {
                    areaId?.let { mapViewModel.getGovernorates(it) }
                }
            }

        }
    }

    private fun onProceed() {
        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(requireActivity())
        lastLocationViewModel.fusedLocationClient = fusedLocationClient
        lastLocationViewModel.getLastLocation()

        getGpsButton()
    }

    /**
     * Confirm is disabled while the camera moves and re-enabled in onCameraIdle. moveMapCamera
     * replaces this idle listener, after which onCameraIdle here no longer runs.
     */
    override fun onCameraMove() {
        requireView().findViewById<Button>(R.id.confirmLocation).isEnabled = false
    }

    override fun onCameraIdle() {
        requireView().findViewById<Button>(R.id.confirmLocation).isEnabled = true
    }

    override fun onCameraMoveStarted(reason: Int) {

    }

    override fun onMyLocationButtonClick(): Boolean {
        return true
    }

    /**
     * Registered in onMapReady only when a location permission is held; a tap recentres the camera
     * on the blue dot.
     */
    override fun onMyLocationClick(location: Location) {
        moveMapCamera(LatLng(location.latitude, location.longitude))
    }

    /**
     * Falls back to the country centre only when both permissions are missing. If either is
     * granted, it fetches the last location, a looser test than hasLocationPermissions.
     */
    override fun showDeviceLocation() {

        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            lastLocationViewModel.getCountryCenterPoint()
        } else {
            lastLocationViewModel.getLastLocation()
        }
    }

    /**
     * Registers RetrieveFileFromUrlObserver on the KML file LiveData, with this fragment as its
     * target.
     */
    private fun retrieveFileFromUrl() {
        mapViewModel.retrieveFileFromUrl.observe(viewLifecycleOwner, RetrieveFileFromUrlObserver(this))
    }

    /**
     * Centres on the stored preferred area rather than the preferred country.
     */
    private fun showSavedLocation() {

        val coordinates = LatLng(
            mapViewModel.dataManager.preferredArea.latitude,
            mapViewModel.dataManager.preferredArea.longitude
        )

        moveMapCamera(coordinates)
    }

    /**
     * Runs in lifecycleScope, which uses the main dispatcher, because adding a KML layer touches
     * the map. Polygons are extracted before showDeviceLocation moves the camera.
     */
    override fun addKmlToMap(kmlLayer: KmlLayer) {
        lifecycleScope.launch {
            layer = kmlLayer
            layer.addLayerToMap()

            // The result is cast to ArrayList, so a different list type from getPolygons throws
            // ClassCastException.
            polygonsInLayer = mapViewModel.getPolygons(layer.containers) as ArrayList<KmlPolygon>

            try {
                showDeviceLocation()
            } catch (e: KotlinNullPointerException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Jumps without animation to a fixed view of zoom 16, bearing 90 and tilt 40. Its call to
     * hideLoading registers one more showProgress observer each time.
     */
    internal fun moveMapCamera(latLang: LatLng) {

        if (googleMap != null) {
            googleMap!!.apply {

                hideLoading()

                moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder()
                            .target(latLang)
                            .zoom(16f)
                            .bearing(90f)
                            .tilt(40f)
                            .build()
                    )
                )

                // Replaces the fragment's own idle listener, so later idle events go to
                // MoveMapCameraIdleListener rather than onCameraIdle.
                setOnCameraIdleListener(MoveMapCameraIdleListener(this@MapOnboardingFragment))
            }
        }
    }

    /**
     * Opens the system location settings. When the user returns, onActivityResult runs getLocation
     * again.
     */
    override fun allowDevicePermissions() {
        startActivityForResult(
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
            GPS_REQUEST
        )

        dismissPermissionDialog()
    }

    /**
     * Both deny callbacks fall back to the country centre point, so the map still gets a position.
     */
    override fun denyDevicePermissions() {
        dismissPermissionDialog()
        getCenterPoint()
    }

    /**
     * Requests runtime permissions, whose result reaches onRequestPermissionsResult.
     */
    override fun allowAppLocationPermissions() {
        requestLocationPermissions()
        dismissPermissionDialog()

    }

    override fun denyAppLocationPermissions() {
        dismissPermissionDialog()
        getCenterPoint()
    }

    /**
     * Dismisses only a dialog that is added or visible, so a dialog that was never shown is left
     * alone.
     */
    private fun dismissPermissionDialog() {
        if (dialogPermission.isAdded || dialogPermission.isVisible) {
            dialogPermission.dismiss()
        }
    }

    /**
     * Suspends and works on the main dispatcher, with geocoding moved to IO. The area id is read
     * only when the country has onboarding, has polylines and the KML layer is loaded. In that
     * case latLang must be non-null, or the !! throws.
     */
    internal suspend fun showLocationSheet(latLang: LatLng?) {

        withContext(Dispatchers.Main) {

            if (mapViewModel.dataManager.preferredCountry.hasOnboarding) {
                if (!mapViewModel.dataManager.preferredCountry.polylines.isNullOrEmpty()) {
                    if (this@MapOnboardingFragment::layer.isInitialized) {
                        val props = mapViewModel.getProperties(layer.containers, latLang!!)

                        if (!props.isNullOrEmpty()) {
                            // Splits the property once on its first dash. For example, "12 -
                            // Downtown" gives ["12", "Downtown"] and areaId 12, "abc - X" gives
                            // null, and a value with no dash leaves areaId unchanged.
                            val strList = props.split("-", limit = 2).map { it.trim() }

                            if (strList.isNotEmpty()) {
                                if (strList.size == 2) {
                                    areaId = strList[0].toIntOrNull()
                                }
                            }
                        }
                    }
                }
            }

            // Makes the sheet non-hideable while it shows the picked address.
            locationSheetBehavior.isHideable = false
            locationSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

            if (latLang != null) {
                try {
                    val geocoder = Geocoder(requireActivity(), Locale.getDefault())
                    val addressList = withContext(Dispatchers.IO) {
                        // Asks for at most one address. Only the first result fills the name, the
                        // error text and the saved data.
                        geocoder.getFromLocation(latLang.latitude, latLang.longitude, 1)
                    }

                    if (addressList != null && addressList.size > 0) {

                        requireView().findViewById<TextView>(R.id.txtLocationName).text =
                            addressList[0].getAddressLine(0)
                        requireView().findViewById<LinearLayout>(R.id.loadingLocationLayout).gone()
                        requireView().findViewById<LinearLayout>(R.id.layoutCurrentLocation).visible()

                        // Matching country codes select the wrong-area message and reason. A
                        // different code selects the wrong-country pair.
                        if (addressList[0].countryCode == (mapViewModel.dataManager.preferredCountry.countryCode)) {
                            requireView().findViewById<TextView>(R.id.txtMarkerHintError)
                                .text = getString(R.string.error_area)

                            mapViewModel.mixPanelManager.logLocationNotFound(REASON_WRONG_AREA)
                            mapViewModel.firebaseAnalyticsManager.logLocationNotFound(REASON_WRONG_AREA)
                        } else {
                            requireView().findViewById<TextView>(R.id.txtMarkerHintError)
                                .text = getString(R.string.error_country)

                            mapViewModel.mixPanelManager.logLocationNotFound(REASON_WRONG_COUNTRY)
                            mapViewModel.firebaseAnalyticsManager.logLocationNotFound(REASON_WRONG_COUNTRY)
                        }

                        // Null address fields are saved as empty strings, so PickedLocationData
                        // always receives six non-null values.
                        mapViewModel.dataManager.savePickedLocation(
                            PickedLocationData(
                                addressList[0].adminArea?: "",
                                addressList[0].getAddressLine(0)?: "",
                                addressList[0].thoroughfare?: "",
                                addressList[0].subThoroughfare?: "",
                                addressList[0].featureName?: "",
                                addressList[0].countryCode ?: "")
                        )
                    }
                } catch (exception: IOException) {
                    // geocoder failures are ignored
                }
            }
        }
    }

    private fun hideLocationSheet() {
    }

    /**
     * Returns to IntroActivity with isBackPressed set, then finishes the host activity so this
     * screen is not kept on the back stack.
     */
    private fun showChangeCountry() {
        startActivity(Intent(activity, IntroActivity::class.java).putExtra("isBackPressed", true))
        requireActivity().finish()
    }

    /**
     * Sends the country-centre request with no GPS or permission checks, then wires btnGps to
     * getLocation in the same way as getGpsButton.
     */
    private fun getCenterPoint() {

        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(requireActivity())
        lastLocationViewModel.fusedLocationClient = fusedLocationClient
        lastLocationViewModel.getCountryCenterPoint()

        mapView = mapFragment!!.requireView()

        if (mapView.findViewById<View?>("1".toInt()) != null) {
            val locationButton =
                (mapView.findViewById<View>("1".toInt()).parent as View).findViewById<View>("2".toInt())

            val rlp = locationButton.layoutParams as (RelativeLayout.LayoutParams)

            locationButton.gone()

            requireView().findViewById<FloatingActionButton>(R.id.btnGps)
                .setOnClickListener {
                    getLocation()
                }
        }
    }

    /**
     * Fires once the view model posts true. Laundry analytics are logged only if latLang is set.
     * The first onboarding opens login with the skip option, and later visits start HomeActivity
     * on a cleared task.
     */
    private fun showLaundries() {
        mapViewModel.showLaundries.observe(viewLifecycleOwner, {

            if (it) {

                if (this::latLang.isInitialized) {
                    mapViewModel.mixPanelManager.logShowLaundries(latLang.latitude, latLang.longitude)
                    mapViewModel.firebaseAnalyticsManager.logShowLaundries(latLang.latitude, latLang.longitude)
                }

                if (mapViewModel.dataManager.isFirstOnBoarding) {
                    NavigationRoute.go(
                        NavigationRoute.openLogin()
                            .putExtra("shouldShowSkip", true)
                    )
                } else {
                    startActivity(
                        Intent(activity, HomeActivity::class.java)
                            .putExtra("isChangeArea", true)
                            .putExtra("isOnboarding", true)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    )
                }
            }
        })
    }

    /**
     * Shows the loading state only for true values, and only if the progress layout is found.
     */
    private fun showProgressLoading() {
        mapViewModel.showProgress.observe(viewLifecycleOwner, {

            if (it) {
                if (requireView().findViewById<ProgressFrameLayout>(R.id.progressLayout) != null) {
                    requireView().findViewById<ProgressFrameLayout>(R.id.progressLayout)
                        .showLoading()
                }
            }
        })
    }

    /**
     * The counterpart observer: a false value switches the progress layout back to its content.
     */
    private fun hideLoading() {
        mapViewModel.showProgress.observe(viewLifecycleOwner, {
            if (!it) {
                if (requireView().findViewById<ProgressFrameLayout>(R.id.progressLayout) != null) {
                    requireView().findViewById<ProgressFrameLayout>(R.id.progressLayout)
                        .showContent()

                }
            }
        })
    }

    /**
     * Restores the info view of the sheet: cancel is hidden, details are shown, focus moves off
     * the search field and the scroll view wraps its content. The adapter is then cleared, which
     * empties both suggestion views.
     */
    internal fun revertLocationSheetToInfo() {
        requireView().findViewById<TextView>(R.id.txtCancel).gone()
        requireView().findViewById<ConstraintLayout>(R.id.layoutLocationDetails).visible()
        requireView().findViewById<ConstraintLayout>(R.id.locationInfoLayout).requestFocus()
        requireView().findViewById<AutoCompleteTextView>(R.id.mAutocompleteView).clearFocus()
        KeyboardHelper.hideSoftKeyboard(requireActivity())
        KeyboardHelper.hideSoftKeyboard(
            requireActivity(),
            arrayOf(requireView().findViewById(R.id.bottomSheetDetectLocationOnMap))
        )

        val params =
            requireView().findViewById<NestedScrollView>(R.id.bottomSheetDetectLocationOnMapScrollView).layoutParams

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        requireView().findViewById<NestedScrollView>(R.id.bottomSheetDetectLocationOnMapScrollView).layoutParams =
            params
        placeAdapter!!.clear()
    }

    /**
     * Hides the details and makes the sheet scroll area five sixths of the screen height. For
     * example, 1920 minus 1920/6 (320) gives 1600. The value is written into the scroll view's
     * existing layout params object.
     */
    private fun showSearch() {

        requireView().findViewById<TextView>(R.id.txtCancel).visible()
        requireView().findViewById<ConstraintLayout>(R.id.layoutLocationDetails).gone()

        val params =
            requireView().findViewById<NestedScrollView>(R.id.bottomSheetDetectLocationOnMapScrollView).layoutParams

        params.height = requireActivity().getScreenHeight() -
                (requireActivity().getScreenHeight() / 6)
    }

    /**
     * Called by PlaceAdapter when a suggestion is picked. The camera moves at once, the address
     * sheet loads in a coroutine, and the search UI is then reset, which also clears the
     * suggestions.
     */
    override fun getSelectedPlace(placeLatLang: LatLng) {
        moveMapCamera(placeLatLang)

        lifecycleScope.launch {
            showLocationSheet(placeLatLang)
        }

        KeyboardHelper.hideSoftKeyboard(requireActivity())
        KeyboardHelper.hideSoftKeyboard(
            requireActivity(),
            arrayOf(requireView().findViewById(R.id.bottomSheetDetectLocationOnMap))
        )
        revertLocationSheetToInfo()
    }

    /**
     * Cancel empties the search text, which also triggers the text watcher, and then restores the
     * info view.
     */
    private fun cancelLocationSearch() {
        requireView().findViewById<TextView>(R.id.txtCancel).setOnClickListener {
            requireView().findViewById<AutoCompleteTextView>(R.id.mAutocompleteView).setText(null)
            revertLocationSheetToInfo()
            KeyboardHelper.hideSoftKeyboard(requireActivity())
            KeyboardHelper.hideSoftKeyboard(requireActivity(), arrayOf(requireView().findViewById(R.id.bottomSheetDetectLocationOnMap)))
        }
    }

    private fun autoCompleteTextConfiguration() {

        // Gaining focus logs a search, switches to search mode, expands the sheet and hides
        // btnGps. Losing focus logs the current text as the chosen result and brings btnGps back.
        requireView().findViewById<AutoCompleteTextView>(R.id.mAutocompleteView).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    mapViewModel.mixPanelManager.logSearchMap()
                    mapViewModel.firebaseAnalyticsManager.logSearchMap()
                    showSearch()
                    locationSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    requireView().findViewById<FloatingActionButton>(R.id.btnGps).gone()
                } else {
                    mapViewModel.mixPanelManager.logSetLocationFromSearchResult(requireView().findViewById<AutoCompleteTextView>(R.id.mAutocompleteView).text.toString())
                    mapViewModel.firebaseAnalyticsManager.logSetLocationFromSearchResult(requireView().findViewById<AutoCompleteTextView>(R.id.mAutocompleteView).text.toString())
                    KeyboardHelper.hideSoftKeyboard(requireActivity())
                    KeyboardHelper.hideSoftKeyboard(requireActivity(), arrayOf(requireView().findViewById(R.id.bottomSheetDetectLocationOnMap)))
                    requireView().findViewById<AutoCompleteTextView>(R.id.mAutocompleteView).clearFocus()
                    requireView().findViewById<FloatingActionButton>(R.id.btnGps).visible()
                }
            }

        // The built-in dropdown is dismissed in all three callbacks, so suggestions appear only in
        // the RecyclerView. Empty text clears the adapter, and any change keeps the sheet in
        // search mode.
        requireView().findViewById<AutoCompleteTextView>(R.id.mAutocompleteView)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    requireView().findViewById<AutoCompleteTextView>(R.id.mAutocompleteView)
                        .dismissDropDown()
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    requireView().findViewById<AutoCompleteTextView>(R.id.mAutocompleteView)
                        .dismissDropDown()
                    val autocompleteText = charSequence.toString()
                    if (autocompleteText.isEmpty()) {
                        placeAdapter!!.clear()
                    }
                    showSearch()
                }

                override fun afterTextChanged(editable: Editable?) {
                    requireView().findViewById<AutoCompleteTextView>(R.id.mAutocompleteView)
                        .dismissDropDown()
                }
            })
    }
}
