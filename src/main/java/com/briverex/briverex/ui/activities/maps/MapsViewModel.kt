/*
 * Drives a map screen. initViewModel reads the intent extras and picks one thing to show: a
 * country or area polylines URL, a specific location, the saved area, or the device location. Once
 * the screen has parsed the KML, the polygon helpers flatten nested containers and test whether a
 * point lies inside a polygon but outside its holes. getGovernorates finds the governorate that
 * holds a given area id and stores both in dataManager, refreshing the profile first when the user
 * is logged in, then fetches the splash advertisement. areaName carries a localized area name, or
 * an empty string on any failure.
 */
package com.briverex.briverex.ui.activities.maps

import android.content.Intent
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.google.maps.android.data.kml.KmlContainer
import com.google.maps.android.data.kml.KmlPolygon
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.data.network.models.user.profile.ProfileRequest
import com.briverex.briverex.data.network.repositories.AdvertisementRepository
import com.briverex.briverex.data.network.repositories.GlobalRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel

class MapsViewModel constructor(
    private val globalRepository: GlobalRepository,
    private val usersRepository: UsersRepository,
    private val advertisementRepository: AdvertisementRepository
) : BaseViewModel() {

    var showAddressLocation: MutableLiveData<LatLng> = MutableLiveData()
    var showSavedLocation: MutableLiveData<Boolean> = MutableLiveData()
    var showLaundries: MutableLiveData<Boolean> = MutableLiveData()
    var showDeviceLocation: MutableLiveData<Boolean> = MutableLiveData()
    var address: Address? = null
    var areaName: MutableLiveData<String> = MutableLiveData()
    var retrieveFileFromUrl: MutableLiveData<String> = MutableLiveData()
    private var centerPoint: LatLng? = null
    var isOrderCycle: Boolean = false
    var isCountryGeofencing: Boolean = false
    var polyLineLocation: LatLng? = null

    init {
        // Banner ads are turned off when the view model is created; only setPreferredArea turns
        // them back on, once an area is stored.
        dataManager.setBannerAd(false)
    }

    fun initViewModel(intent: Intent) {
        address = if (intent.getSerializableExtra(Address::class.java.simpleName) != null)
            intent.getSerializableExtra(Address::class.java.simpleName) as Address
        else null
        isOrderCycle = intent.getBooleanExtra("isOrderCycle", false)
        isCountryGeofencing = intent.getBooleanExtra("isCountryGeofencing", false)
        val map = intent.getBooleanExtra("isCountryMap", false)
        // An explicit LatLng extra takes priority over the passed address, and with neither
        // polyLineLocation stays null.
        polyLineLocation = when {
            intent.getParcelableExtra<LatLng>(LatLng::class.java.simpleName) != null -> intent.getParcelableExtra(LatLng::class.java.simpleName)
            address != null -> LatLng(address!!.latitude, address!!.longitude)
            else -> null
        }
        when {
            // Branches are checked in order. Country polylines win when the country-map or
            // geofencing flag is set, even if an address or area flag was also passed. Area
            // polylines are used only in the order cycle.
            !dataManager.getPreferredCountry().polylines.isNullOrEmpty() && (map || isCountryGeofencing) -> {
                retrieveFileFromUrl.postValue(dataManager.getPreferredCountry().polylines)
            }
            !dataManager.getPreferredArea().polyLines.isNullOrEmpty() && isOrderCycle -> {
                retrieveFileFromUrl.postValue(dataManager.getPreferredArea().polyLines!!)
            }
            // This branch needs an address as well, so a bare LatLng extra with no address falls
            // through to showSelectedLocation instead.
            address != null && polyLineLocation != null -> {
                showAddressLocation.postValue(polyLineLocation!!)
            }
            else -> {
                showSelectedLocation(intent)
            }
        }
    }

    private fun showSelectedLocation(intent: Intent) {
        val isArea = intent.getBooleanExtra("isAreaLocation", false)
        when {
            // Unlike initViewModel, this shows the LatLng extra without an address. Otherwise
            // isAreaLocation chooses between the saved area and the device location.
            intent.getParcelableExtra<LatLng>(LatLng::class.java.simpleName) != null -> {
                showAddressLocation.postValue(intent.getParcelableExtra(LatLng::class.java.simpleName)!!)
            }
            isArea -> showSavedLocation.postValue(true)
            else -> showDeviceLocation.postValue(true)
        }
    }

    fun getLatLng(): LatLng {
        // getLatLng and getCountryCenter both overwrite the shared centerPoint, so it holds
        // whichever center was read last.
        centerPoint = LatLng(dataManager.getPreferredArea().latitude, dataManager.getPreferredArea().longitude)
        return centerPoint!!
    }

    fun getCountryCenter(): LatLng {
        centerPoint = LatLng(dataManager.getPreferredCountry().latitude, dataManager.getPreferredCountry().longitude)
        return centerPoint!!
    }

    fun getPolygons(containers: Iterable<KmlContainer>): List<KmlPolygon> {
        val polygons = mutableListOf<KmlPolygon>()
        for (container in containers) {
            polygons.addAll(getPolygons(container))
        }
        return polygons
    }

    /**
     * Works depth-first: polygons from this container's own placemarks come before those of nested
     * containers, and placemarks with non-polygon geometry are skipped.
     */
    fun getPolygons(container: KmlContainer): List<KmlPolygon> {
        val polygons = mutableListOf<KmlPolygon>()
        if (container.placemarks != null) {
            val things = container.placemarks!!.filter { it.geometry is KmlPolygon }
            val newList = ArrayList<KmlPolygon>()
            things.map { it.geometry }.map { newList.add(it as KmlPolygon) }
            polygons.addAll(newList)
        }
        if (container.hasContainers()) {
            Log.d("Hit", "True")
            polygons.addAll(getPolygons(container.containers))
        }
        return polygons
    }

    /**
     * Returns true if the point lies in at least one polygon; an empty list returns false.
     */
    fun liesOnPolygon(polygons: ArrayList<KmlPolygon>, latLang: LatLng): Boolean {
        val containers = polygons.filter {
            liesOnPolygon(it, latLang)
        }
        return containers.any()
    }

    /**
     * The point must fall inside the outer ring and inside none of the holes. For example, a point
     * inside the outer ring but within a hole returns false, and a point outside the outer ring
     * returns false without checking the holes.
     */
    fun liesOnPolygon(polygon: KmlPolygon, latLang: LatLng): Boolean {
        val check = PolyUtil.containsLocation(
            latLang, polygon.outerBoundaryCoordinates as ArrayList<LatLng>, true
        )
        if (check) {
            val polygons = (polygon.innerBoundaryCoordinates as ArrayList<ArrayList<LatLng>>).filter {
                PolyUtil.containsLocation(latLang, it, true)
            }
            if (polygons.any()) return false
        }
        return check
    }

    // Polygons are collected across all containers; the first named placemark hit once the point lies in any of them wins
    fun getProperties(containers: Iterable<KmlContainer>, latLang: LatLng): String {
        val polygons = arrayListOf<KmlPolygon>()
        for (container in containers) {
            val shapes = container.placemarks.filter { it.geometry is KmlPolygon }
            for (shape in shapes) {
                polygons.add(shape.geometry as KmlPolygon)
                if (liesOnPolygon(polygons, latLang) && shape.hasProperty("name")) {
                    return shape.getProperty("name")
                }
            }
        }
        // Returned when no placemark meets both conditions, including when the containers hold no
        // polygons.
        return ""
    }

    fun getGovernorates(areaId: Int) {
        showLoadingProgress()
        launch(
            { globalRepository.fetchGovernorates(null) },
            { it: Model<List<Governorate>> ->
                hideLoadingProgress()
                checkStatus(it)
                // setGovernorate and setPreferredArea run once for each governorate whose areas
                // include the id; if none matches, nothing is stored and no ads are fetched.
                it.data?.forEach { governorate ->
                    governorate.areas.find { it.id == areaId }?.let { area ->
                        dataManager.setGovernorate(governorate)
                        setPreferredArea(area)
                    }
                }
            }
        )
    }

    private fun setPreferredArea(area: Governorate.Area) {
        // For logged-in users the profile is fetched for the area id, and the area is stored only
        // when checkStatus returns false for that response. Guests get the area stored at once.
        if (dataManager.getUser().isLogged()) launch({
            usersRepository.fetchCountryProfile(
                ProfileRequest(
                    area.id
                )
            )
        }, { it ->
            if (!checkStatus(it)) {
                dataManager.setBannerAd(true)
                // The preferred address is cleared before the new area is saved, so an address
                // from another area does not stay selected.
                dataManager.clearPreferredAddress()
                dataManager.setPreferredArea(area)
                if (!dataManager.getPreferredArea().isEmpty()) showLaundries.postValue(true)
            }
        }) else {
            dataManager.setBannerAd(true)
            dataManager.clearPreferredAddress()
            dataManager.setPreferredArea(area)
            if (!dataManager.getPreferredArea().isEmpty()) showLaundries.postValue(true)
        }
        // getAds is called right after the profile request starts rather than from its callback,
        // so it reads whatever area dataManager holds at that moment.
        getAds()
    }

    private fun getAds() {
        // An empty preferred area sends a null area id.
        val areaId = if (dataManager.getPreferredArea().isEmpty()) null else dataManager.getPreferredArea().id
        launch(
            {
                advertisementRepository.fetchAdvertisement(
                    areaId, ""
                )
            },
            {
                // An advertisement in the response replaces the stored splash ad; a response with
                // no data removes it.
                it.data?.let { advertisement ->
                    dataManager.setSplashAd(advertisement)
                } ?: kotlin.run {
                    dataManager.removeSplash()
                }
            }
        )
    }

    fun getAreaById(id: String) {
        launch(
            { globalRepository.fetchAreas(id) },
            {
                // Status false, null data and the error callback all set an empty name. On success
                // the name is looked up by the current language.
                if (it.status) {
                    it.data?.let {
                        areaName.postValue(
                            it.name!![LanguageSetting.getLanguage()]
                        )
                    } ?: run {
                        areaName.value = ""
                    }
                } else {
                    areaName.value = ""
                }
            },
            {
                areaName.value = ""
            }
        )
    }

}
