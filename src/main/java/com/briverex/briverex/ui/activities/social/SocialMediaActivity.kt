/*
 * Shows a web page in an AdvancedWebView, taking the URL that SocialMediaViewModel reads from the
 * launching intent. A progress layout follows the page's load state. onCreate registers the
 * activity as the web view listener before it starts observing the URL, so the start, finish and
 * error callbacks update the progress layout from the first load onward. Back presses step through
 * the web view history before the activity closes.
 */
package com.briverex.briverex.ui.activities.social

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.briverex.briverex.R
import com.briverex.briverex.applications.communication.HttpStatus
import com.briverex.briverex.ui.base.BaseActivity

import im.delight.android.webview.AdvancedWebView

import kotlinx.android.synthetic.main.activity_social_media.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class SocialMediaActivity : BaseActivity(), AdvancedWebView.Listener {

    private val viewModel: SocialMediaViewModel by viewModel()
    private var toolbarTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_media)
        this.title = getString(R.string.title_activity_social_media)
        showBack(true)
        webView.setListener(this, this)
        viewModel.init(intent)
        loadWebPage()
        if (intent != null && intent.extras != null) {
            // A "title" extra replaces the default title set above; without that key, the default
            // string is used again.
            toolbarTitle = intent.extras!!.getString("title", getString(R.string.title_activity_social_media))
            title = toolbarTitle
        }
    }

    override fun showLoading() {
        super.showLoading()
        progressLayout.showLoading()
    }

    private fun loadWebPage() {
        viewModel.loadWebPage.observe(this, Observer {
            // Null or empty values are skipped, so no load starts without a URL.
            if (!it.isNullOrEmpty()) webView.loadUrl(it)
        })
    }

    override fun onPageFinished(url: String?) {
        progressLayout.showContent()
    }

    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
        // The web view's error code is turned into a reason phrase through HttpStatus and shown
        // together with the description.
        progressLayout.showError(ContextCompat.getDrawable(this@SocialMediaActivity, R.drawable.ic_icon),
            HttpStatus.valueOf(errorCode).reasonPhrase, description,
            getString(R.string.action_refresh), View.OnClickListener { })
    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {
        progressLayout.showLoading()
    }

    override fun onDownloadRequested(url: String?, suggestedFilename: String?, mimeType: String?, contentLength: Long, contentDisposition: String?, userAgent: String?) {

    }


    override fun onExternalPageRequest(url: String?) {

    }

    override fun onBackPressed() {
        // This runs on every back press before either branch, so the caller gets RESULT_OK however
        // the activity finally closes.
        setResult(RESULT_OK)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

}
