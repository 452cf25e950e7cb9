// Stand-in for the legacy Braze (Appboy) Android SDK (com.appboy), which no registry serves: nothing
// is sent anywhere. One instance per application keeps the current user with the attributes set on
// it, the custom events logged, and a news feed of cards that tests add; requestFeedRefresh hands
// those cards to the feed subscribers.
package com.appboy

import android.content.Context
import com.appboy.events.FeedUpdatedEvent
import com.appboy.events.IEventSubscriber
import com.appboy.models.cards.Card
import com.appboy.models.outgoing.AppboyProperties

class Appboy private constructor(private val appContext: Context) {

    /** One logged custom event with the properties it carried (a copy taken when it was logged). */
    class LoggedEvent(val name: String, val properties: Map<String, Any?>)

    var currentUser: AppboyUser? = AppboyUser(null)
        private set

    /** Every custom event logged, oldest first. */
    val loggedEvents: MutableList<LoggedEvent> = ArrayList()

    private val feedCards = ArrayList<Card>()
    private val feedSubscribers = ArrayList<IEventSubscriber<FeedUpdatedEvent>>()

    /** Switches to the user with this id; the same id keeps the current user and its attributes. */
    fun changeUser(userId: String?) {
        if (userId.isNullOrEmpty() || currentUser?.userId == userId) return
        currentUser = AppboyUser(userId)
    }

    fun logCustomEvent(eventName: String) {
        loggedEvents.add(LoggedEvent(eventName, emptyMap()))
    }

    fun logCustomEvent(eventName: String, properties: AppboyProperties?) {
        loggedEvents.add(LoggedEvent(eventName, HashMap(properties?.properties ?: emptyMap())))
    }

    fun subscribeToFeedUpdates(subscriber: IEventSubscriber<FeedUpdatedEvent>?) {
        if (subscriber != null && subscriber !in feedSubscribers) feedSubscribers.add(subscriber)
    }

    fun <T> removeSingleSubscription(subscriber: IEventSubscriber<T>?, eventClass: Class<T>) {
        if (eventClass == FeedUpdatedEvent::class.java) feedSubscribers.removeAll { it === subscriber }
    }

    /** Delivers the current feed to every subscriber. */
    fun requestFeedRefresh() {
        // Subscribers get the cards tests added at once, on the calling thread, whereas the Braze
        // SDK fetches the feed from its servers and delivers it later.
        val event = FeedUpdatedEvent(ArrayList(feedCards))
        ArrayList(feedSubscribers).forEach { it.trigger(event) }
    }

    /** Only tests call this: puts a card into the news feed. */
    fun addFeedCard(card: Card) {
        feedCards.add(card)
    }

    companion object {
        private var instance: Appboy? = null

        /** The instance of this context's application; a new application gets a new instance. */
        @JvmStatic
        fun getInstance(context: Context): Appboy = synchronized(this) {
            val app = context.applicationContext ?: context
            instance?.takeIf { it.appContext === app } ?: Appboy(app).also { instance = it }
        }
    }
}
