/*
 * Wraps two Firebase services: a Realtime Database value listener exposed as an RxJava Observable,
 * and FCM topic subscriptions. getDriverLocation builds its path with driverLocationPath, attaches
 * a listener when someone subscribes and detaches it when they dispose, so each subscriber has its
 * own listener. The topic methods ignore the tasks that Firebase returns.
 */
package com.briverex.briverex.data.marketing.firebase

import com.briverex.briverex.data.marketing.firebase.model.tracking.OrderDriverLocation
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Observable

/**
 * The driver's live position from the Realtime Database, and the push topics the device follows.
 */
class FirebaseManagerRepository {

    /**
     * Each position the driver writes for this order, until the subscriber leaves; a place with
     * no position yet emits nothing.
     */
    fun getDriverLocation(
        branchId: Int,
        driverId: Int,
        orderId: Int,
        deliverBy: String
    ): Observable<OrderDriverLocation?> = Observable.create { emitter ->
        val reference = FirebaseDatabase.getInstance()
            .getReference(driverLocationPath(branchId, driverId, orderId, deliverBy))
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A null value from the snapshot is skipped, so subscribers never receive null
                // even though the element type is nullable.
                snapshot.getValue(OrderDriverLocation::class.java)?.let { emitter.onNext(it) }
            }

            override fun onCancelled(error: DatabaseError) {
                // onError ends the stream, and ending it runs the cancellable set below, which
                // removes the listener.
                emitter.onError(error.toException())
            }
        }
        // The cancellable is set before the listener is added, so a dispose at any point
        // afterwards detaches it and no updates arrive after the screen leaves.
        emitter.setCancellable { reference.removeEventListener(listener) }
        reference.addValueEventListener(listener)
    }

    fun subscribeToTopic(topicName: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(topicName)
    }

    fun unSubscribeFromTopic(topicName: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName)
    }

    /**
     * For deliverBy "driver", branch 3, driver 7 and order 15, the path is tracking/driver/3/7/15:
     * deliverBy comes first, then branch, driver and order.
     */
    companion object {
        /**
         * deliverBy is Constants.DeliverBy's type ("driver" or "partner").
         */
        fun driverLocationPath(branchId: Int, driverId: Int, orderId: Int, deliverBy: String) =
            "tracking/$deliverBy/$branchId/$driverId/$orderId"
    }
}
