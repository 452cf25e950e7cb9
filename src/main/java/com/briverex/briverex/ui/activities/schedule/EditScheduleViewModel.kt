/*
 * Holds the edit state for one user schedule and turns it into repository calls. The screen must
 * set selectedSchedule first, because every method dereferences it with !! and fails if it is
 * null. updateSchedule sends the ids collected in the updated fields, and deleteSchedule removes
 * the schedule by its id. getDefaultDeliveryDays chains into getDefaultDeliveryTimes: it takes the
 * first returned day, then that day's first time, stores that time and signals it through
 * fillTimeSlotData.
 */
package com.briverex.briverex.ui.activities.schedule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.data.network.models.schedules.Schedule
import com.briverex.briverex.data.network.repositories.TimeSlotRepository
import com.briverex.briverex.data.network.repositories.UserSchedulesRepository
import com.briverex.briverex.ui.base.BaseViewModel

class EditScheduleViewModel(private val userSchedulesRepository: UserSchedulesRepository,
                            private val timeSlotRepository: TimeSlotRepository) : BaseViewModel() {

    var selectedSchedule: Schedule? = null

    var updatedPickupTimeId: Int? = null
    var updatedDeliveryTimeId: Int? = null
    var updatedConfigFrequencyId: Int? = null
    var updatedTatServiceId: Int? = null
    var isAnyEditHappened: Boolean = false

    /**
     * Set to true only after a default delivery time has been stored, so observers know to redraw
     * the time slots.
     */
    val fillTimeSlotData = MutableLiveData<Boolean>()

    fun deleteSchedule() = emit {
        userSchedulesRepository.deleteUserSchedule(selectedSchedule!!.id!!.toString())
    }

    fun updateSchedule(): LiveData<Resource<Schedule>> {
        // Built only from the updated fields, so any id that was never assigned is sent as null.
        val schedule = Schedule(
                deliveryTimeSlotId = updatedDeliveryTimeId,
                scheduledOrderConfigId = updatedConfigFrequencyId,
                tatServiceId = updatedTatServiceId,
                pickupTimeSlotId = updatedPickupTimeId
        )
        return emit {
            userSchedulesRepository.updateUserSchedules(selectedSchedule!!.id!!.toString(), schedule)
        }
    }

    // fetches delivery days for the pickup time, then loads the times of the first day
    fun getDefaultDeliveryDays(pickupTime: String) {
        launch({
            timeSlotRepository.fetchDays(selectedSchedule!!.tatServiceId.toString(),
                    selectedSchedule!!.laundryBranchId.toString(), pickupTime)
        }, {
            if (!checkStatus(it)) {
                // An empty day list ends the chain, and the delivery time stays as it was.
                if (it.data.isNotEmpty()) {
                    getDefaultDeliveryTimes(it.data[0], pickupTime)
                }
            }
        })
    }

    private fun getDefaultDeliveryTimes(selectedDay: Day, pickupTime: String) {
        launch({
            timeSlotRepository.fetchTimes(selectedSchedule!!.tatServiceId.toString(),
                    selectedSchedule!!.laundryBranchId.toString(),
                    pickupTime, selectedDay.date)
        }, {
            if (!checkStatus(it)) {
                if (it.data.isNotEmpty()) {
                    // Changes the held schedule in place and records the id, so a later
                    // updateSchedule sends this delivery slot.
                    selectedSchedule!!.delivery = it.data[0]
                    updatedDeliveryTimeId = it.data[0].id
                    fillTimeSlotData.value = true
                }
            }
        })
    }
}
