/*
 * Holds location state for onboarding screens. getLastLocation asks the fused location client for
 * the device's last known location once fine or coarse permission is granted, and publishes it
 * through showLastLocation while setting isUserLocation. getCountryCenterPoint only signals
 * observers through showCenterPointLocation.
 */
package com.briverex.briverex.ui.activities.onboarding

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.briverex.briverex.ui.base.BaseViewModel

class LocationListenerViewModel : BaseViewModel() {
    val showLastLocation = MutableLiveData<Location>()
    val showSavedLocation = MutableLiveData<Boolean>()
    val showCenterPointLocation = MutableLiveData<Boolean>()
    /**
     * The caller must set this before calling getLastLocation, which dereferences it with !!.
     */
    var fusedLocationClient: FusedLocationProviderClient? = null
    var isUserLocation = false

    @SuppressLint("MissingPermission")
    fun getLastLocation() {
        // Returns silently when neither permission is granted, so observers get no update at all.
        if (ActivityCompat.checkSelfPermission(
                mContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        fusedLocationClient!!.lastLocation
            .addOnSuccessListener { location ->
                if (location != null) {
                    showLastLocation.value = location
                    isUserLocation = true
                }
            }

    }

    fun getCountryCenterPoint() {
        showCenterPointLocation.postValue(true)
    }
}
