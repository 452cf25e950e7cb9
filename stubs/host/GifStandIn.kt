/*
 * Stands for the native GIF decoder of pl.droidsonroids.gif, whose library is built for Android
 * devices only: a Robolectric shadow, registered for every run (the tests, the start command) in
 * src/test/resources/robolectric.properties. Here a GIF resource is opened in Java: its header
 * gives the frame's size (a file that is no GIF is refused, as the decoder refuses it); nothing is
 * drawn.
 */
package com.briverex.host

import android.content.res.AssetFileDescriptor
import java.io.IOException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
class GifStandIn {

    private var width = 0
    private var height = 0
    private var loopCount = 0

    @Implementation
    protected fun __constructor__(afd: AssetFileDescriptor) {
        val header = afd.createInputStream().readNBytes(10)
        if (header.size < 10 || String(header, 0, 3, Charsets.US_ASCII) != "GIF")
            throw IOException("Not a GIF file")
        width = (header[6].toInt() and 0xff) or ((header[7].toInt() and 0xff) shl 8)
        height = (header[8].toInt() and 0xff) or ((header[9].toInt() and 0xff) shl 8)
    }

    @Implementation
    protected fun getWidth(): Int = width

    @Implementation
    protected fun getHeight(): Int = height

    /**
     * The loop count stays 0 until setLoopCount is called, whatever the GIF holds, whereas the
     * library reads it from the file.
     */
    @Implementation
    protected fun getLoopCount(): Int = loopCount

    @Implementation
    protected fun setLoopCount(loopCount: Int) {
        this.loopCount = loopCount
    }
}
