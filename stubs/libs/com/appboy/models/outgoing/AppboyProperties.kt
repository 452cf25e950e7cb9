// Stand-in for the legacy Braze (Appboy) SDK's event properties (not served by any registry): the
// key/value pairs that go with a custom event.
package com.appboy.models.outgoing

class AppboyProperties {

    val properties: MutableMap<String, Any?> = LinkedHashMap()

    fun addProperty(key: String, value: Any?): AppboyProperties {
        properties[key] = value
        return this
    }
}
