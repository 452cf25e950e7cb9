// Stand-in for the Zendesk chat SDK's ChatEngine (not served by any registry): the chat engine handed to
// the messaging screen.
package zendesk.chat

import zendesk.messaging.Engine

class ChatEngine private constructor() : Engine {

    override val id: String
        get() = "chat"

    companion object {
        @JvmStatic
        fun engine(): Engine = ChatEngine()
    }
}
