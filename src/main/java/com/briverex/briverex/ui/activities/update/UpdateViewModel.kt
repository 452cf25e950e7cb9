/*
 * Decides the update screen's state from dataManager.getUpdate(): which message string resource to
 * show and whether the Later button is hidden.
 */
package com.briverex.briverex.ui.activities.update

import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseViewModel

class UpdateViewModel : BaseViewModel() {

    var showUpdateMessage = MutableLiveData<Int>()
    var showLater = MutableLiveData<Boolean>()


    fun init() {
        dataManager.setBannerAd(true)
        val update = dataManager.getUpdate()
        if (update.forcedUpdateRequired) {
            showUpdateMessage.postValue(R.string.text_force_update_message)
        } else {
            showUpdateMessage.postValue(R.string.text_update_message)
        }

        // Passes the forced flag unchanged, so true hides Later: a forced update gets the force
        // message and no way to skip.
        showLater.postValue(update.forcedUpdateRequired)

    }
}
