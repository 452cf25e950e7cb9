/*
 * Loads coupons page by page from OthersRepository for one landryId, starting at page 1 and paging
 * forward only. After each successful page it reports through couponsActions whether that page was
 * empty, and it sends error messages to hasError.
 */
package com.briverex.briverex.ui.adapters.coupon

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.briverex.briverex.data.network.models.order.Coupon
import com.briverex.briverex.data.network.repositories.OthersRepository

class CouponsDataSource(
    val network: OthersRepository,
    private val landryId: Int,
    val couponsActions: (Boolean, Boolean) -> Unit,
    val hasError: (String) -> Unit
) :
    PagingSource<Int, Coupon>() {

    override fun getRefreshKey(state: PagingState<Int, Coupon>): Int? {
        // Because prevKey is always null, the refresh key comes from nextKey minus one; for
        // example, an anchor page with nextKey 4 refreshes from page 3.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Coupon> {


        return try {

            val page = params.key ?: 1
            val model = network.listCoupons(landryId, page)

            // This runs for every page, not only the first.
            couponsActions(model.data.isEmpty(), true)

            LoadResult.Page(
                model.data,
                null,
                if (model.pageInfo.currentPage < model.pageInfo.itemCount) {
                    model.pageInfo.currentPage + 1
                } else null
            )

        } catch (e: Exception) {
            hasError(e.message ?: "")
            LoadResult.Error(e)
        }

    }
}
