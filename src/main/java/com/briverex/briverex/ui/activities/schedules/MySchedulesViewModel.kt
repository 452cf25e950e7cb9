/*
 * Exposes the user's schedules as LiveData of Resource, built by emit around
 * UserSchedulesRepository. The request uses the user id and country id from the inherited
 * dataManager, both converted to strings.
 */
package com.briverex.briverex.ui.activities.schedules

import androidx.lifecycle.LiveData
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.schedules.Schedule
import com.briverex.briverex.data.network.repositories.UserSchedulesRepository
import com.briverex.briverex.ui.base.BaseViewModel

class MySchedulesViewModel(private val userSchedulesRepository: UserSchedulesRepository) : BaseViewModel() {

    fun getMySchedules(): LiveData<Resource<ArrayList<Schedule>>> = emit {
        userSchedulesRepository.getUserSchedules(
            dataManager.user.id.toString(),
            dataManager.countryId.toString()
        )
    }
}
