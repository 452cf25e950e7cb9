/*
 * Decides when the live chat opens. It opens at init when the starting intent carries IS_CHAT as
 * true, or when the button calls liveChat. Each opening is logged to Mixpanel and Braze before the
 * base class's liveChat runs.
 */
package com.briverex.briverex.ui.activities.contact

import android.content.Intent
import com.briverex.briverex.ui.base.BaseViewModel

/**
 * The chat side of Contact us: a chat push or the /chat link (extra isChat) opens the chat at
 * once, the live chat button on demand; either way showLiveChat carries the configuration.
 */
class ContactUsViewModel : BaseViewModel() {

    fun init(intent: Intent) {
        // Turns off the shared banner ad flag whenever this screen initialises, whether or not the
        // chat opens.
        dataManager.bannerAd = false
        if (intent.getBooleanExtra(ContactUsActivity.IS_CHAT, false)) {
            liveChat()
        }
    }

    /**
     * Both entry points come through here, so the analytics calls are made once per opening.
     */
    override fun liveChat() {
        mixPanelManager.contactUs(LIVE_CHAT)
        brazeManager.logLiveChat()
        super.liveChat()
    }

    companion object {
        const val LIVE_CHAT = "Live Chat"
    }
}
