// Stand-in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase.kt).
package com.google.firebase.database

import com.google.gson.Gson

/**
 * Other shapes are converted with Gson, so classes lacking the no-argument constructor that
 * Firebase's mapper requires still convert here.
 */
class DataSnapshot internal constructor(private val value: Any?) {

    /**
     * The value as the given class; a value of another shape (e.g. a map) is converted field by
     * field, as the real one does.
     */
    fun <T> getValue(valueType: Class<T>): T? = when {
        value == null -> null
        valueType.isInstance(value) -> valueType.cast(value)
        else -> Gson().run { fromJson(toJsonTree(value), valueType) }
    }
}
