/*
 * Supplies laundry details for the area choice screen and turns the banner ad flag off in the data
 * manager when it is created. The id is passed to the repository as a string, inside
 * BaseViewModel's emit, which returns LiveData of Resource.
 */
package com.briverex.briverex.ui.activities.choosearea

import androidx.lifecycle.LiveData

import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.repositories.LaundryRepository
import com.briverex.briverex.ui.base.BaseViewModel

class ChooseAreaViewModel(private val laundryRepository: LaundryRepository): BaseViewModel() {

    init {
        dataManager.setBannerAd(false)
    }

    fun fetchLaundryById(id: Int): LiveData<Resource<Laundry>> = emit {
        laundryRepository.fetchLaundryDetails(id.toString())
    }
}
