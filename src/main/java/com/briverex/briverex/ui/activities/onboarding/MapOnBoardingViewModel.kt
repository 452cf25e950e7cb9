/*
 * Drives the onboarding map screen. On init it logs analytics and, if the preferred country has
 * onboarding and a polylines value, publishes that value so the screen can load a KML file. KML
 * helpers flatten containers into polygons and test whether a point lies inside an outer boundary
 * but outside every hole. getGovernorates finds the governorate holding an area id and stores it.
 * setPreferredArea then saves the area, signals showLaundries and calls getAds to refresh the
 * splash advertisement.
 */
package com.briverex.briverex.ui.activities.onboarding

import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.google.maps.android.data.kml.KmlContainer
import com.google.maps.android.data.kml.KmlPolygon
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.data.network.models.user.profile.ProfileRequest
import com.briverex.briverex.data.network.repositories.AdvertisementRepository
import com.briverex.briverex.data.network.repositories.GlobalRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel

class MapOnBoardingViewModel(private val globalRepository: GlobalRepository,
                             private val usersRepository: UsersRepository,
                             private val advertisementRepository: AdvertisementRepository): BaseViewModel() {

    /**
     * Set only in initViewModel, with the preferred country's polylines value.
     */
    var retrieveFileFromUrl: MutableLiveData<String> = MutableLiveData()
    /**
     * Set to true only after an area is stored and is non-empty; it is never set to false here.
     */
    var showLaundries: MutableLiveData<Boolean> = MutableLiveData()
    var address: Address? = null
    var centerPoint: LatLng? = null
    /**
     * Sent with every advertisement request and stays empty unless a caller assigns it.
     */
    var IPAddress : String = ""

    override fun onCleared() {
        super.onCleared()
        // Ends the map timing that initViewModel starts with addAddressMapTime.
        mixPanelManager.addAddressMapTimeEnded()
    }

    fun initViewModel() {
        dataManager.setBannerAd(false)
        mixPanelManager.addAddressMapTime()
        mixPanelManager.logViewMap("onbaording")
        firebaseAnalyticsManager.logViewMap("onbaording")
        // Both checks must pass, otherwise retrieveFileFromUrl is left unset.
        if(!dataManager.preferredCountry.polylines.isNullOrEmpty() && dataManager.preferredCountry.hasOnboarding){
            retrieveFileFromUrl.value = dataManager.preferredCountry.polylines
        }
    }

    fun getPolygons(containers: Iterable<KmlContainer>): List<KmlPolygon> {
        val polygons = mutableListOf<KmlPolygon>()
        for (container in containers) {
            polygons.addAll(getPolygons(container))
        }
        return polygons
    }

    /**
     * Adds this container's own polygons first, then recurses through nested containers via the
     * Iterable overload, so the order is depth-first; placemarks with other geometry are skipped.
     */
    fun getPolygons(container: KmlContainer): List<KmlPolygon> {
        val polygons = mutableListOf<KmlPolygon>()
        container.placemarks.forEach {
            val geometry = it.geometry
            if (geometry is KmlPolygon) {
                polygons.add(it.geometry as KmlPolygon)
            }
        }
        if (container.hasContainers()) {
            polygons.addAll(getPolygons(container.containers))
        }
        return polygons
    }

    /**
     * Stops at the first polygon that holds the point; an empty list gives false.
     */
    fun liesOnPolygon(polygons: ArrayList<KmlPolygon>, latLang: LatLng): Boolean {
        polygons.forEach {
            if (it.liesOnPolygon(latLang)) return true
        }
        return false
    }

    private fun KmlPolygon?.liesOnPolygon(latLng: LatLng?): Boolean {
        // A missing polygon or point counts as outside.
        if (this == null || latLng == null) return false

        // Check that latLng is within the outer boundary...
        val polygon = PolyUtil.containsLocation(latLng, this.outerBoundaryCoordinates as ArrayList<LatLng>, true)
        // The true argument makes PolyUtil test edges as geodesic; a point outside the outer ring
        // is rejected before any hole is checked.
        if (!polygon) return false

        // ...but not within any of the holes
        return (this.innerBoundaryCoordinates as ArrayList<ArrayList<LatLng>>).none {
            PolyUtil.containsLocation(latLng, it, true)
        }
    }



    /**
     * Scans only the top-level placemarks of each container, unlike getPolygons, which recurses.
     * The break leaves only the inner loop, so a later container's matching named placemark
     * overwrites name. Returns an empty string when nothing matches.
     */
    fun getProperties(containers: Iterable<KmlContainer>, latLang: LatLng): String {
        var name = ""
        val polygons = ArrayList<KmlPolygon>()
        for (container in containers) {
            for (placemark in container.placemarks) {
                val geometry = placemark.geometry
                if (geometry is KmlPolygon) {
                    polygons.add(placemark.geometry as KmlPolygon)
                    // Only the current placemark's polygon is tested, so the name belongs to the
                    // polygon that holds the point.
                    if (geometry.liesOnPolygon(latLang)) {
                        // A matching polygon without a name is passed over and the search goes on.
                        if (placemark.hasProperty("name")) {
                            name = placemark.getProperty("name")
                            break
                        }
                    }
                }
            }
        }
        return name
    }

    /**
     * Every governorate whose areas contain areaId is stored and has that area set; if none match,
     * or data is null, nothing changes.
     */
    fun getGovernorates(areaId: Int) {
        launch(tryBlock = {
            globalRepository.fetchGovernorates(null)
        }, handleSuccess = {
            checkStatus(it)
            it.data?.map {item ->
                 item.areas.find { itItem-> itItem.id == areaId }?.let{ area ->
                    dataManager.setGovernorate(item)
                     setPreferredArea(area)
                }
            }
        })
    }


    /**
     * Logged-in users send the area to the profile endpoint and store it only when checkStatus
     * returns false; guests store it at once.
     */
    private fun setPreferredArea(area: Governorate.Area) {
        if (dataManager.user.isLogged) {
            launch(tryBlock = {
                val countryProfileRequest = ProfileRequest(area.id)
                usersRepository.fetchCountryProfile(countryProfileRequest)
            }, handleSuccess = {
                val status = checkStatus(it)
                if (!status) {
                    dataManager.setBannerAd(true)
                    // The old preferred address is cleared before the new area is stored.
                    dataManager.clearPreferredAddress()
                    dataManager.preferredArea = area
                    if(!dataManager.preferredArea.isEmpty()){
                        showLaundries.value = true
                    }
                }
            })
        } else {
            dataManager.setBannerAd(true)
            dataManager.clearPreferredAddress()
            dataManager.preferredArea = area
            if(!dataManager.preferredArea.isEmpty()){
                showLaundries.value = true
            }
        }
        // Called right after the branch above, not from inside handleSuccess.
        getAds()
    }

    private fun getAds() {
        // An empty area sends a null id.
        val preferredArea = if (dataManager.preferredArea.isEmpty()) null else dataManager.preferredArea.id

        launch(tryBlock = {
            advertisementRepository.fetchAdvertisement(preferredArea, IPAddress)
        },
            handleSuccess = {
                val data = it.data
                if (data == null) {
                    // With no advertisement data the stored splash is removed; otherwise it is
                    // replaced.
                    dataManager.removeSplash()
                } else {
                    dataManager.setSplashAd(data)
                }
            }
        )
    }
}
