/*
 * Shows a full-screen advertisement image for the current app language and leaves the screen
 * automatically once the image has been shown for SCREEN_DELAY milliseconds. BannerViewModel
 * fetches the ad and posts it to showBanner, and this activity observes that LiveData and its
 * progress flag. Once Glide reports the image ready, a delayed runnable is posted on the handler.
 * The runnable, the skip action, a tap on the image and onDestroy all meet at that handler.
 * Whether the screen backs out or restarts the task at HomeActivity depends on the IS_CONTINUE
 * intent extra.
 */
package com.briverex.briverex.ui.activities.banners

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Patterns
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.base.BaseActivity
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_banner.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class BannerActivity : BaseActivity() {

    /**
     * Set when a Custom Tab is about to be launched, so that the onResume that follows the user's
     * return from the tab closes this screen instead of showing the banner again.
     */
    private var customTabsOpened = false
    private val viewModel: BannerViewModel by viewModel()

    companion object {
        const val IS_FIRST_RUN = "isFirstRun"
        const val IS_CONTINUE = "isContinue"
        // Milliseconds, so 10000 keeps the loaded banner up for ten seconds.
        const val SCREEN_DELAY: Long = 10000
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_banner)

        showBanner()

        showProgressLoading()
    }

    private fun showBanner() {
        viewModel.showBanner.observe(this, Observer { banner ->
            banner?.let {
                try {
                    shimmerFrame.startShimmer()

                    Glide.with(this).load(
                        it.image[LanguageSetting.getLanguage()]
                    ).listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: com.bumptech.glide.request.target.Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: com.bumptech.glide.request.target.Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The timer starts only here, so a failed image load never posts the
                            // runnable and the screen waits for a skip or a tap.
                            shimmerFrame.stopShimmer()
                            handler.postDelayed(runnable, SCREEN_DELAY)
                            return false
                        }
                    }).into(image)
                } catch (e: NullPointerException) {
                    Logger.d(e)
                }
            }
        })
    }

    fun actionImageClicked(view: View) {
        // Cancelling the pending auto-advance keeps it from navigating away while the link opens.
        handler.removeCallbacks(runnable)

        viewModel.logAdClick(viewModel.banner.id)

        viewModel.mixPanelManager.logBannerClicked()
        viewModel.firebaseAnalyticsManager.logBannerClicked()

        // If there is no link map, or it has no entry for the current language, nothing opens and
        // customTabsOpened stays false.
        viewModel.banner.link?.get(LanguageSetting.getLanguage())?.let {
            openInCustomTab(it)
        }
    }

    private fun openInCustomTab(page: String?) {
        customTabsOpened = true
        page?.let {
            if (!it.isEmpty() || Patterns.WEB_URL.matcher(it).matches()) {
                val builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(this, Uri.parse(it))
            }
        }
    }

    private fun showProgressLoading() {
        viewModel.showProgress.observe(this, Observer { status ->
            if (status) {
                av_loader.visible()
            } else {
                av_loader.gone()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs on first start, but the flag is false then, so only a return from the
        // Custom Tab closes the screen.
        if (customTabsOpened) {
            customTabsOpened = false
            onBackPressed()
        }
    }

    fun actionSkip(view: View) {
        handler.removeCallbacks(runnable)

        // With IS_CONTINUE true, the screen backs out to whatever is beneath it. Otherwise
        // HomeActivity starts with CLEAR_TASK, so Back cannot return here.
        if (intent.extras?.getBoolean(IS_CONTINUE)!!)
            onBackPressed()
        else {
            val myIntent = Intent(this, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(myIntent)
        }
    }

    internal val handler = Handler()
    /**
     * Takes the same branch as actionSkip, but uses finish() for the continue case. When the
     * intent has no extras, the runnable does nothing.
     */
    internal val runnable = Runnable {
        intent.extras?.let {
            if (!it.getBoolean(IS_CONTINUE))
                startActivity(
                    Intent(this@BannerActivity, HomeActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
            else finish()
        }
    }

    override fun onDestroy() {
        // Removes a still-pending runnable so that no activity is started after this one is
        // destroyed.
        handler.removeCallbacks(runnable)
        viewModel.onDetach()
        super.onDestroy()
    }
}
