/*
 * Builds the starting Intent and passes it to AppTest's start and follow helpers. It then renders
 * the reached activity's decor view into a bitmap, writes that bitmap as a PNG and prints where it
 * went.
 */
package com.briverex.briverex

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import com.briverex.briverex.testing.AppTest
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (mvn -B test -Dtest=Start, optionally -Dlink=<url>): runs the app as its host
 * does, with the stand-in server. Robolectric loads the manifest and creates App; the launcher
 * activity the package manager names is started (or the activity the manifest resolves the link
 * to), the activities the app starts by itself are followed, and the one reached is printed with
 * the texts on its screen and saved as a screenshot under target/screenshots.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : AppTest() {

    @Test
    fun start() {
        val link = System.getProperty("link")?.takeIf { it.isNotBlank() }
        // Without a link, the launcher Intent is used, and !! fails the run if the manifest
        // declares none. With a link, an ACTION_VIEW Intent is used, limited to this package.
        val intent = if (link == null) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        val activity = follow(start(intent))

        val decor = activity.window.decorView
        // Each side is at least 1 because createBitmap rejects a zero size, which a view that was
        // never laid out reports.
        val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The file is named after the activity's simple class name, so a later run reaching the
        // same screen overwrites it. The screenshot.dir property overrides the folder.
        val file = File(System.getProperty("screenshot.dir") ?: "target/screenshots", activity.javaClass.simpleName + ".png")
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality argument 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("Reached ${activity.javaClass.name}")
        texts(activity).forEach { println("  $it") }
        println("Screenshot: ${file.absolutePath}")
    }
}
