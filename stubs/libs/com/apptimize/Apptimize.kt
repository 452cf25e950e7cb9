// Stand-in for the Apptimize SDK (com.apptimize:apptimize-android), which no registry serves: no
// experiment service is reached, so every feature flag is off unless a test turns it on.
package com.apptimize

object Apptimize {

    private val flagsOn = HashSet<String>()

    @JvmStatic
    fun isFeatureFlagOn(name: String): Boolean = synchronized(flagsOn) { name in flagsOn }

    /** The signed-in user the experiments are tied to; null after logout. */
    private var customerUserId: String? = null

    @JvmStatic
    fun setCustomerUserId(id: String?) {
        customerUserId = id
    }

    /** Only tests call this: turns a flag on or off for the app's later checks. */
    @JvmStatic
    fun setFeatureFlagOn(name: String, on: Boolean) {
        synchronized(flagsOn) { if (on) flagsOn.add(name) else flagsOn.remove(name) }
    }
}
