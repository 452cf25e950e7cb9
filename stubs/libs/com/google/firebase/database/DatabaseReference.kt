// Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase.kt).
package com.google.firebase.database

class DatabaseReference internal constructor(private val database: FirebaseDatabase, val path: String) {

    /**
     * Like the real one, the listener hears the current value at once, then every change.
     */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        synchronized(database) { database.listeners.getOrPut(path) { mutableListOf() }.add(listener) }
        // The first value is delivered at once on the calling thread, while Firebase delivers it
        // later on the main thread.
        listener.onDataChange(DataSnapshot(synchronized(database) { database.values[path] }))
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        synchronized(database) { database.listeners[path]?.remove(listener) }
    }

    fun setValue(value: Any?) {
        val listeners = synchronized(database) {
            database.values[path] = value
            database.listeners[path]?.toList().orEmpty()
        }
        listeners.forEach { it.onDataChange(DataSnapshot(value)) }
    }
}
