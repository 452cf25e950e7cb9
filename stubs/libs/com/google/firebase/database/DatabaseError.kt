// Stand-in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase.kt).
package com.google.firebase.database

class DatabaseError(val message: String) {
    /**
     * toException gives a plain Exception, not Firebase's DatabaseException.
     */
    fun toException(): Exception = Exception(message)
}
