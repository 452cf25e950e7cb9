/*
 * Holds the inputs for a time-slot request and loads the available days, then the times, through
 * the repository, publishing each result on its own LiveData. initData must run first; otherwise
 * the -1 defaults are sent as strings. getDays preselects the first day, and getTimes then passes
 * that day as a date argument.
 */
package com.briverex.briverex.ui.dialogs.timeslot

import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.data.network.repositories.TimeSlotRepository
import com.briverex.briverex.ui.base.BaseViewModel

class TimeSlotsViewModel (private val timeSlotRepository: TimeSlotRepository): BaseViewModel() {
    var tatServiceId = -1
    var selectedDay: Day? = null
    var selectedTime: Time?=null
    var selectedLaundryBranchId = -1
    var pickupTime:String? = null
    val liveSelectedDays = MutableLiveData<List<Day>>()
    val liveSelectedTimes = MutableLiveData<List<Time>>()
    fun getDays() {
        launch({
            timeSlotRepository.fetchDays(
                tatServiceId.toString(),
                selectedLaundryBranchId.toString(),
                pickupTime
            )
        }, {
            if (checkStatus(it)) return@launch
            // An empty list leaves the previous day selection and the LiveData value unchanged.
            if (it.data.isNotEmpty()) {
                selectedDay = it.data[0]
                liveSelectedDays.value = it.data
            }
        })
    }

    fun getTimes() {
        launch({
            // With a pickup time set, it goes as the first date and the selected day as the
            // second; without one, the selected day goes first and the second is null.
            timeSlotRepository.fetchTimes(
                tatServiceId.toString(),
                selectedLaundryBranchId.toString(),
                if (pickupTime != null) pickupTime else selectedDay?.date,
                if (pickupTime != null) selectedDay?.date else null
            )
        }, {
            if (checkStatus(it)) return@launch
            if (it.data.isNotEmpty()) {
                liveSelectedTimes.value = it.data
            }
        })
    }

    fun initData(pickupAt: String?, laundryBranchId: Int, tatServiceId: Int) {
        pickupTime = pickupAt
        selectedLaundryBranchId = laundryBranchId
        this.tatServiceId = tatServiceId
    }


}
