package com.briverex.briverex.ui.activities.home

import android.content.Intent
import android.net.Uri
import android.view.View
import com.briverex.briverex.R
import com.briverex.briverex.testing.chooseArea
import com.briverex.briverex.ui.activities.areas.AreaListActivity
import com.briverex.briverex.ui.activities.choosearea.ChooseAreaActivity
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A laundry's link asks for an area it serves, then opens the laundry there. */
class ChooseAreaTest : StoreTest() {

    @Test
    fun aLaundryLinkOpensTheLaundryInTheAreaPicked() {
        chooseArea()
        start(Intent(Intent.ACTION_VIEW, Uri.parse("laundryapp://laundry-profile/11")).setPackage(app.packageName))
        val choose = next() as ChooseAreaActivity
        assertTrue(texts(choose).toString(), "Clean Wave" in texts(choose))

        choose.findViewById<View>(R.id.btnArea).performClick()
        settle()
        // nextStarted is used rather than next, because this same request must be passed to
        // receiveResult to bring the list's result back to the chooser.
        val request = nextStarted()!!
        val areas = start(request) as AreaListActivity
        // Only the areas the laundry serves are offered.
        assertEquals("11", server.requests("GET", "governorates-with-areas").last().query["laundry_id"])
        tapRow(areas.findViewById(R.id.listAreas), "Jabriya")
        areas.findViewById<View>(R.id.btnNext).performClick()
        settle()
        shadowOf(choose).receiveResult(request, shadowOf(areas).resultCode, shadowOf(areas).resultIntent)
        settle()
        assertTrue(texts(choose).toString(), "Jabriya" in texts(choose))

        choose.findViewById<View>(R.id.goToLaundryProfileBtn).performClick()
        settle()
        val store = next() as LaundryProfileActivity
        // Jabriya, picked above, reaches the server as area_id 103 in place of the stored area.
        assertEquals("103", server.requests("GET", "/laundries/11").last().query["area_id"])
        assertTrue(texts(store).toString(), "Clean Wave" in texts(store))
    }
}
