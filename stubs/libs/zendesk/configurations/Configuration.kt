// Stand-in for the Zendesk SDK's screen configuration type (not served by any registry): what a
// messaging screen is opened with.
package zendesk.configurations

import java.io.Serializable

interface Configuration : Serializable
