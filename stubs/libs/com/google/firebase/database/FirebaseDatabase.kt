// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served
// here): an in-memory tree of values by path whose listeners hear every value set at their path.
// Tests feed driver positions with getReference(path).setValue(value).
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    internal val values = HashMap<String, Any?>()
    internal val listeners = HashMap<String, MutableList<ValueEventListener>>()

    /**
     * Unlike Firebase, paths holding '.', '#', '$', '[' or ']' are not rejected.
     */
    fun getReference(path: String): DatabaseReference = DatabaseReference(this, path.trim('/'))

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
