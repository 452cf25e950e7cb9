package com.briverex.briverex.data.local.db.models

import java.io.Serializable

/**
 * The address parts the geocoder gave for the place picked on the map.
 */
data class PickedLocationData(
    val adminArea: String,
    val addressLine: String,
    val thoroughfare: String,
    val subThoroughfare: String,
    val featureName: String,
    val countryCode: String
) : Serializable
