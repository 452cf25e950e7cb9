package com.briverex.briverex.data.marketing.firebase.model.tracking

//{
//        "bearing": null,
//        "addressLocation": {
//        "latitude": 0.0,
//        "longitude": 0.0
//      },
//        "driverLocation": {
//        "latitude": 0.0,
//        "longitude": 0.0
//      },
//        "laundryId": "<laundry id>",
//        "trackingEnabled": true
//}

class OrderDriverLocation{

    var bearing: Float? = null
    /**
     * Lateinit, so reading this before the mapper fills it throws
     * UninitializedPropertyAccessException rather than returning null.
     */
    lateinit var driverLocation: Location
    lateinit var addressLocation: Location
    lateinit var laundryId: String
    var trackingEnabled: Boolean? = null

    class Location{
        /**
         * Defaults to 0.0 when absent, but a null in the payload can still overwrite it.
         */
        var latitude: Double? = 0.0
        var longitude: Double? = 0.0
    }

}
