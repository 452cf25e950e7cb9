package com.briverex.briverex.data.network.models.order.place

import java.io.Serializable

/**
 * Marks a placed order when screens pass it on; its simple name is the extra's key.
 */
class PlacedOrder : Serializable
