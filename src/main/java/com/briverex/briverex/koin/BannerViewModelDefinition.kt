/*
 * Builds a BannerViewModel for Koin by resolving the AdvertisementRepository from the calling
 * scope and passing it to the constructor.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.AdvertisementRepository
import com.briverex.briverex.ui.activities.banners.BannerViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BannerViewModelDefinition :
        (Scope, DefinitionParameters) -> BannerViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): BannerViewModel {
        // The declared type on the local is what tells the reified scope.get() which binding to
        // look up.
        val advertisementRepository: AdvertisementRepository = scope.get()
        return BannerViewModel(advertisementRepository)
    }
}
