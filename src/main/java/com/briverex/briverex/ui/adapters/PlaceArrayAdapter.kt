/*
 * Supplies the row holder and row data types that PlaceAdapter uses; this ArrayAdapter subclass
 * adds nothing beyond its constructor properties.
 */
package com.briverex.briverex.ui.adapters

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filterable
import android.widget.TextView

import com.google.android.libraries.places.api.model.LocationBias
import com.google.android.libraries.places.api.net.PlacesClient

class PlaceArrayAdapter(
    context: Context,
    val resource: Int,
    val mPlacesClient: PlacesClient,
    val bound: LocationBias
) : ArrayAdapter<PlaceArrayAdapter.PlaceDataModel>(context, resource), Filterable {

    class ViewHolder {
        var description: TextView? = null
    }

    /**
     * placeId may be null, but PlaceAdapter force-unwraps it on tap.
     */
    data class PlaceDataModel(var placeId: String?, var fullText: String = "")


}
