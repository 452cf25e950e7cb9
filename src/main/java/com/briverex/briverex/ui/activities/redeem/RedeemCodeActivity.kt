/*
 * Lets the user enter a redeem code and submit it through RedeemCodeViewModel, then reacts to the
 * LiveData it exposes. The view model's init may fill in the code from the launching Intent and
 * start a redeem at once. The button runs actionRedeem. Observers toggle the progress layout and
 * the button, and show toasts. Success returns RESULT_OK to the caller and closes the screen. A
 * required login is opened for result, and its RESULT_OK triggers the same redeem again.
 */
package com.briverex.briverex.ui.activities.redeem

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.validate
import com.briverex.briverex.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_redeem_code.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class RedeemCodeActivity : BaseActivity() {

	companion object {
		/**
		 * Request code for the login flow, matched again in onActivityResult to retry the redeem.
		 */
		const val LOGIN_TO_CHECK_OUT = 2000
	}

	private val viewModel: RedeemCodeViewModel by viewModel()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_redeem_code)

		setTitle(R.string.title_activity_redeem_code)
		showBack(true)

		// Values posted here are still delivered, because LiveData keeps its latest value for
		// observers attached afterwards.
		viewModel.init(intent)

		showProgressLoading()
		showRedeemedSuccessfully()
		showMessageInfo()
		showLoginScreen()
		showCode()

		viewModel.handleError.observe(this, Observer {
			if (!it.isNullOrEmpty()) {
				showToast(it)
			}
		})
	}

	private fun showProgressLoading() {
		viewModel.showProgress.observe(this, Observer {
			// The button stays disabled while a request runs, so the same code cannot be sent
			// twice at once.
			if (it) {
				progressLayout.showLoading()
				btnRedeem.isEnabled = false
			} else {
				progressLayout.showContent()
				btnRedeem.isEnabled = true
			}
		})
	}

	private fun showRedeemedSuccessfully() {
		viewModel.showRedeemedSuccessfully.observe(this, Observer {
			if (it) {
				progressLayout!!.showContent()
				btnRedeem.isEnabled = true

				// The result is set before leaving so the calling screen receives RESULT_OK.
				setResult(Activity.RESULT_OK)
				onBackPressed()
			}
		})
	}

	private fun showMessageInfo() {
		viewModel.showMessageInfo.observe(this, Observer {
			if (!it.isNullOrEmpty()) {
				progressLayout.showContent()
				btnRedeem.isEnabled = true
				showToast(it)
			}
		})
	}

	private fun showLoginScreen() {
		viewModel.showLoginScreen.observe(this, Observer {
			if (it) {
				btnRedeem.isEnabled = true
				// Starts login with LOGIN_TO_CHECK_OUT and stays open beneath it, so
				// onActivityResult retries the redeem once login returns.
				showLoginFlow("Profile", LOGIN_TO_CHECK_OUT)
			}
		})
	}

	private fun showCode() {
		viewModel.showCode.observe(this, Observer {
			if (!it.isNullOrEmpty()) {
				edtCode.setText(it)
			}
		})
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// A cancelled or failed login leaves the screen as it is and sends nothing.
		if (resultCode != Activity.RESULT_OK) return

		when(requestCode) {
			LOGIN_TO_CHECK_OUT -> {
				// Reuses the button handler so the retry goes through the same validation and
				// trimming.
				actionRedeem(btnRedeem)
			}
		}
	}

	fun actionRedeem(view: View) {
		// Stops here when validate reports the field as not valid, and no request is made.
		if (!edtCode.validate(getString(R.string.prompt_empty))) return
		viewModel.redeemCode(edtCode.text.trim().toString())
	}
}
