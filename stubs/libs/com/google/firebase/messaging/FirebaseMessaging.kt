// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase:firebase-messaging,
// not served here): it keeps the topics the app subscribed to.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {

    val topics: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())

    /**
     * Returns nothing and reaches no server, unlike Firebase, whose call returns a Task.
     */
    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    fun unsubscribeFromTopic(topic: String) {
        topics.remove(topic)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
