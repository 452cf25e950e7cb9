/*
 * Supplies the FAQ screen's data: every read of faqs turns on the banner ad and returns the
 * LiveData built by emit around the repository's FAQ fetch.
 */
package com.briverex.briverex.ui.activities.faqs

import androidx.lifecycle.LiveData
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.settings.Faq
import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.ui.base.BaseViewModel

class FaqsViewModel(private val othersRepository: OthersRepository) : BaseViewModel() {

    val faqs: LiveData<Resource<ArrayList<Faq>>>
        get() {
            dataManager.setBannerAd(true)
            return emit { othersRepository.fetchFaqs() }
        }
}
