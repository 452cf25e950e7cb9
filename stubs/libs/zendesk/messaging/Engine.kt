// Stand-in for the Zendesk messaging SDK's Engine (not served by any registry): a conversation engine
// the messaging screen runs, named by its id.
package zendesk.messaging

import java.io.Serializable

interface Engine : Serializable {
    val id: String
}
