/*
 * Two GET calls through the inherited NetworkController: the free items, which take no parameters,
 * and a branch's price list, which is built from the shared queryParams map.
 */
package com.briverex.briverex.data.network.repositories

import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.bogo.FreeItem
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.briverex.networking.RequestType

/**
 * A store's item prices by category, and the free items of the signed-in user.
 */
class ItemsRepository : BaseRepository() {

    /**
     * Built from BASE_URL, so the prices endpoint is BASE_URL + "items/prices".
     */
    private val ITEMS = BASE_URL + "items"
    private val freeItemsEndPoint = "$ITEMS/free-items"
    private val itemPricesEndPoint = "$ITEMS/prices"

    suspend fun getFreeItems(): Model<FreeItem> {
        return networkController.processRequest(
            freeItemsEndPoint,
            RequestType.GET()
        )
    }

    /**
     * service_id and special_icon_id narrow the list (special icon 5 gives the laundry bags) and
     * are sent only when given.
     */
    suspend fun getItemPrices(
        laundryBranchId: String,
        serviceId: String? = null,
        specialIconId: String? = null
    ): Model<ArrayList<ItemCategory>> {
        // Each call assigns a new map instead of clearing the inherited one, so values from an
        // earlier call are never carried into this request.
        queryParams = HashMap()
        queryParams["laundry_branch_id"] = laundryBranchId
        // Put in the map even when null, so an omitted filter stays as a null entry; service_id
        // and special_icon_id are always keys.
        queryParams["service_id"] = serviceId
        queryParams["special_icon_id"] = specialIconId
        return networkController.processRequest(
            itemPricesEndPoint,
            RequestType.GET(queries = queryParams)
        )
    }
}
