/*
 * A pick calls onFrequencySelected and then, as the sheet closes, onDismissSheet. Any other way of
 * closing calls only onDismissSheet.
 */
package com.briverex.briverex.ui.dialogs.frequency

import com.briverex.briverex.data.network.models.frequency.Frequency

/**
 * Answers of ScheduleOrderConfigBottomSheet: the frequency picked, and the sheet going away.
 */
interface ScheduleOrderConfigCallback {
    fun onFrequencySelected(frequency: Frequency?)
    fun onDismissSheet()
}
