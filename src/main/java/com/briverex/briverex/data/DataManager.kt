/*
 * Contract for the app's data layer. It extends PreferencesManager, so one object answers
 * preference reads as well as these extra calls.
 */
package com.briverex.briverex.data

import com.briverex.briverex.data.local.prefs.PreferencesManager
import com.briverex.briverex.data.marketing.firebase.model.tracking.OrderDriverLocation
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import io.reactivex.Observable

/**
 * The app's local data: the preferences, plus the live driver position and the push topics.
 */
interface DataManager : PreferencesManager {

    /**
     * Returns an RxJava Observable of the driver's position for an order; its items may be null.
     */
    fun getDriverLocation(
        branchId: Int,
        driverId: Int,
        orderId: Int, deliverBy: String
    ): Observable<OrderDriverLocation?>

    fun subscribeToTopic(topicName: String)

    fun unSubscribeFromTopic(topicName: String)

    /**
     * withToken true also makes the user's token the one requests carry.
     */
    fun setUser(authenticatedUser: AuthenticatedUser, withToken: Boolean)

    /**
     * The preferences' one-argument setUser always takes the token too, by calling the
     * two-argument form with withToken true.
     */
    override fun setUser(authenticatedUser: AuthenticatedUser) = setUser(authenticatedUser, true)
}
