/*
 * Fetches a KML document from url on a new thread and reads the whole response into memory. The
 * bytes are then posted to the main thread, where a KmlLayer is built and handed to
 * helper.addKmlToMap. A read or parse failure goes to helper.showDeviceLocation instead, so the
 * helper hears back on both paths.
 */
package com.briverex.briverex.applications.helpers.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.data.kml.KmlLayer
import org.xmlpull.v1.XmlPullParserException
import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.URL

/**
 * Downloads a coverage KML file on a background thread, then builds its layer for the map on the
 * main thread and hands it to the helper. When the file cannot be loaded or read, the helper is
 * asked to show the device location instead, so the map still centres.
 */
class DownloadKmlFile(
    private val helper: KMLHelper,
    private val url: String,
    private val googleMap: GoogleMap?,
    private val context: Context
) {

    /**
     * Both callbacks run on the main thread, since onDownloaded is posted to the main looper.
     */
    interface KMLHelper {
        fun addKmlToMap(kmlLayer: KmlLayer)
        fun showDeviceLocation()
    }

    fun execute() {
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            val bytes = try {
                URL(url).openStream().use { it.readBytes() }
            } catch (e: IOException) {
                null
            }
            // Posting even the failure keeps the helper calls and the KmlLayer construction on the
            // main thread, which Google Maps objects need.
            mainHandler.post { onDownloaded(bytes) }
        }.start()
    }

    private fun onDownloaded(bytes: ByteArray?) {
        if (bytes == null) {
            helper.showDeviceLocation()
            return
        }
        try {
            // The layer is only built here, not drawn; adding it to the map is left to the helper.
            helper.addKmlToMap(KmlLayer(googleMap, ByteArrayInputStream(bytes), context))
        } catch (e: XmlPullParserException) {
            helper.showDeviceLocation()
        } catch (e: IOException) {
            helper.showDeviceLocation()
        }
    }
}
