/*
 * Connectivity checks: whether an active network is connected, and the device's own IPv4 address
 * read from its network interfaces.
 */
package com.briverex.briverex.applications.helpers.network

import android.content.Context
import android.net.ConnectivityManager
import java.net.Inet4Address
import java.net.NetworkInterface

object NetworkUtils {

    /** Whether the device has a connected network. */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        // activeNetworkInfo is null with no active network, which reads as not connected; the call
        // needs the ACCESS_NETWORK_STATE permission.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** The device's first IPv4 address that is not the loopback one; "" when it has none. */
    fun getLocalIpAddress(): String =
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }
            ?.hostAddress ?: ""
}
