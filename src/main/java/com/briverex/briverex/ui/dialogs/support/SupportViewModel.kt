/*
 * Supplies the support dialog's state as LiveData: the hotline label, whether to hide the call
 * button, the dial URI and the chat configuration. The values come from the preferred country's
 * hotline in dataManager.
 */
package com.briverex.briverex.ui.dialogs.support

import androidx.lifecycle.MutableLiveData

import com.briverex.briverex.ui.base.BaseViewModel

import zendesk.chat.ChatConfiguration

class SupportViewModel : BaseViewModel() {

    override var showLiveChat: MutableLiveData<ChatConfiguration> = MutableLiveData()
    var showCallButton: MutableLiveData<String>
    var showCallScreen: MutableLiveData<String>
    var hideCallButton: MutableLiveData<Boolean>

    init {
        showLiveChat = MutableLiveData()
        showCallButton = MutableLiveData()
        showCallScreen = MutableLiveData()
        hideCallButton = MutableLiveData()
    }

    fun init() {
        dataManager.bannerAd = false
        showCallButton.postValue(dataManager.preferredCountry.hotline)
        // Only an empty hotline posts true. False is never posted here, so otherwise the button
        // keeps its laid-out visibility.
        if (dataManager.preferredCountry.hotline == "") {
            hideCallButton.postValue(true)
        }
    }
    override fun liveChat() {
        showLiveChat.postValue(ChatConfiguration.builder()
                .withAgentAvailabilityEnabled(false)
                .build())
    }

    fun makePhoneCall() {
        // For a hotline of 123 this posts tel:123, which the dialog parses as the call URI.
        showCallScreen.postValue("tel:" + dataManager.preferredCountry.hotline)
    }
}
