// Stand-in for Firebase Remote Config's old settings class (not served by any registry).
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val isDeveloperModeEnabled: Boolean) {

    class Builder {
        private var developerMode = false

        fun setDeveloperModeEnabled(enabled: Boolean): Builder {
            developerMode = enabled
            return this
        }

        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(developerMode)
    }
}
