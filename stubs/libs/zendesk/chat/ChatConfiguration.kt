// Stand-in for the Zendesk chat SDK's ChatConfiguration (not served by any registry): the chat screen's
// settings the app sets.
package zendesk.chat

import zendesk.configurations.Configuration

class ChatConfiguration private constructor(val isAgentAvailabilityEnabled: Boolean) : Configuration {

    /**
     * Only agent availability can be set here, while the SDK's builder also sets the pre-chat
     * form, transcript and offline form.
     */
    class Builder internal constructor() {
        private var agentAvailabilityEnabled = true

        fun withAgentAvailabilityEnabled(enabled: Boolean): Builder {
            agentAvailabilityEnabled = enabled
            return this
        }

        fun build(): ChatConfiguration = ChatConfiguration(agentAvailabilityEnabled)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
