// Stand-in for the legacy Braze (Appboy) SDK's event subscriber interface (not served by any registry).
package com.appboy.events

fun interface IEventSubscriber<T> {
    fun trigger(event: T)
}
