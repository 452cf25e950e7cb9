/*
 * Opens from a link whose last path segment is a laundry id, loads that laundry through the view
 * model and shows its name, description and logo. The profile button stays disabled until an area
 * is picked: openAreas starts the area list for a result, and onActivityResult puts the returned
 * "AreaName" on the area button and enables the profile button. The profile button then opens the
 * laundry profile with the laundry id and the preferred area id, and closes this screen. A load
 * error and the back action both lead to the home screen.
 */
package com.briverex.briverex.ui.activities.choosearea

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.invisible
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.ui.activities.areas.AreaListActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import com.briverex.briverex.ui.base.BaseActivity
import com.thekhaeng.pushdownanim.PushDownAnim

import kotlinx.android.synthetic.main.activity_choose_area.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChooseAreaActivity: BaseActivity() {

    companion object {
        /**
         * Request code for the area list; onActivityResult only reads results that carry it.
         */
        const val SELECT_AREA_RESULT = 101
    }

    /**
     * Stays 0 when there is no usable id, and openAreas does nothing in that case.
     */
    private var laundryId = 0

    private val viewModel: ChooseAreaViewModel by lazy {
        getViewModel(ChooseAreaViewModel::class)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_area)

        laundryNameTxt.text = ""
        PushDownAnim.setOnTouchPushDownAnim(btnArea)
        btnArea.text = getString(R.string.choose_area)

        // The button is kept off until an area name comes back from the area list.
        disableButton()

        // The laundry id is the last path segment of the opening link
        laundryId = if (intent.data != null) intent.data?.lastPathSegment?.toIntOrNull() ?: 0
        else 0

        // The result is observed with this activity as lifecycle owner, so updates stop once the
        // screen is destroyed.
        viewModel.fetchLaundryById(laundryId).observe(this, Observer {

            when(it) {

                is Resource.Loading -> handleLoading(true)

                is Resource.Finished -> handleLoading(false)

                is Resource.Error -> startActivity(Intent(this, HomeActivity::class.java))

                is Resource.Success -> showLaundryDetails(it.result)
            }
        })

        btnClose.setOnClickListener { onBackPressed() }
    }

    private fun showLaundryDetails(laundry: Laundry) {
        laundryNameTxt.text = laundry.name[LanguageSetting.getLanguage()]

        textDesc.text = String.format(
            getString(R.string.text_laundry_area_description),
            laundry.name[LanguageSetting.getLanguage()]
        )

        Glide.with(this)
            .load(laundry.imageLogo[LanguageSetting.getLanguage()])
            .into(luandryLogo)

        // The listener is only attached after a successful load; the area id is read from the data
        // manager when the button is tapped, not taken from the area list's result.
        goToLaundryProfileBtn.setOnClickListener {
            val intent = Intent(this, LaundryProfileActivity::class.java)
                .putExtra("laundry_id", laundry.id)
                .putExtra("areaid", viewModel.dataManager.getPreferredArea().id)

            startActivity(intent)
            // Finishing removes this screen, so going back from the profile does not return here.
            finish()
        }
    }

    fun openAreas(view: View) {
        if (laundryId > 0) {
            val intent = Intent(this, AreaListActivity::class.java).putExtra(
                "ISChooseActivity", true
            ).putExtra("BRANCH_ID", laundryId)

            // Only a result with this request code is handled in onActivityResult.
            startActivityForResult(intent, SELECT_AREA_RESULT)
            overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The label is reset first, so a result with no area name leaves the default prompt
        // showing.
        btnArea.text = getString(R.string.choose_area)

        if (requestCode == SELECT_AREA_RESULT && data != null && data.extras != null) {
            val areaName = data.extras!!.getString("AreaName")

            // Only a non-empty name enables the profile button.
            if (areaName != null && areaName.isNotEmpty()) {
                btnArea.text = areaName

                enableButton()
            }
        }
    }

    private fun enableButton() {
        goToLaundryProfileBtn.isEnabled = true
        goToLaundryProfileBtn.backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.colorPrimaryDark)
    }

    private fun disableButton() {
        goToLaundryProfileBtn.isEnabled = false
        goToLaundryProfileBtn.backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.colorPrimaryDisabled)
    }

    /**
     * The close button also comes here: the default back handling runs first, then the home screen
     * is opened.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        startActivity(Intent(this, HomeActivity::class.java))
    }

    private fun handleLoading(isShowLoading: Boolean) {
        if (isShowLoading) loadingBar.visible() else loadingBar.invisible()
    }
}
