/*
 * Sends one GET to BASE_URL + "offers" with the requested type as the type query value, in a fresh
 * map, and returns the offer list the network controller parses.
 */
package com.briverex.briverex.data.network.repositories

import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.credits.JcCredit
import com.briverex.networking.RequestType

/**
 * Credit offers of a type ("ishtirakat": amounts to pay and the credit they give).
 */
class OffersRepository : BaseRepository() {

    private val offersEndPoint = BASE_URL + "offers"

    suspend fun fetchOffers(type: String): Model<ArrayList<JcCredit>> {
        queryParams = HashMap()
        queryParams["type"] = type
        return networkController.processRequest(
            offersEndPoint,
            RequestType.GET(queries = queryParams)
        )
    }
}
