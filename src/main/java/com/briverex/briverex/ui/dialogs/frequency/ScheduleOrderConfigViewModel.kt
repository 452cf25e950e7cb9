/*
 * Wraps the repository call in the base view model's emit, which gives the sheet a LiveData of
 * Resource states to observe.
 */
package com.briverex.briverex.ui.dialogs.frequency

import androidx.lifecycle.LiveData
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.frequency.Frequency
import com.briverex.briverex.data.network.repositories.ScheduleOrderConfigRepository
import com.briverex.briverex.ui.base.BaseViewModel

class ScheduleOrderConfigViewModel(private val scheduleOrderConfigRepository: ScheduleOrderConfigRepository) :
    BaseViewModel() {

    /**
     * The active repeat frequencies a schedule can take.
     */
    fun getScheduleOrderConfig(): LiveData<Resource<ArrayList<Frequency>>> = emit {
        // Passes "active" as the repository's filter argument. The resulting list is the Success
        // payload the sheet displays.
        scheduleOrderConfigRepository.getSchedulesOrderConfig("active")
    }
}
