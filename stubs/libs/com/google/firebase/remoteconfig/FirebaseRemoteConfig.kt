// Stand-in for Firebase Remote Config's old API (com.google.firebase:firebase-config with
// setConfigSettings/activateFetched), which no registry serves: no server is reached. Values come from
// setDefaults (tests set theirs the same way); fetch completes at once with nothing new, so
// activateFetched has nothing to activate.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    private val defaults = HashMap<String, Any>()

    private var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()

    /**
     * The settings are only stored. Developer mode changes nothing here, while in Firebase it
     * lifts fetch throttling.
     */
    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {
        this.settings = settings
    }

    fun setDefaults(defaults: Map<String, Any>) {
        synchronized(this.defaults) {
            this.defaults.clear()
            this.defaults.putAll(defaults)
        }
    }

    fun fetch(cacheExpirationSeconds: Long): Task<Void> = Tasks.forResult(null)

    fun activateFetched(): Boolean = false

    fun getString(key: String): String = synchronized(defaults) { defaults[key]?.toString() ?: "" }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
