/*
 * A broadcast receiver that passes each broadcast to one listener as a connected or not-connected
 * flag. The intent itself is not read; NetworkUtils is asked for the current state instead.
 */
package com.briverex.briverex.applications.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.briverex.briverex.applications.helpers.network.NetworkUtils

/** Tells its listener whether the device is connected each time connectivity changes. */
class ConnectivityReceiver : BroadcastReceiver() {

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    /**
     * Holds only one listener: setting a new one replaces it, and null stops the callbacks.
     */
    private var listener: ConnectivityReceiverListener? = null

    fun setConnectivityReceiverListener(listener: ConnectivityReceiverListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // A receiver registered in code without a handler runs this on the main thread.
        listener?.onNetworkConnectionChanged(NetworkUtils.isNetworkConnected(context))
    }
}
