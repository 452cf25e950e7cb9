/*
 * Runs the redeem flow for RedeemCodeActivity. init takes a code from a deep link or an extra,
 * fills it in and redeems it at once. redeemCode asks for login first when no user is logged in.
 * Otherwise it shows progress, calls the repository and sends the outcome to the LiveData fields
 * the Activity observes.
 */
package com.briverex.briverex.ui.activities.redeem

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.data.network.models.user.redeem.RedeemRequest
import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.ui.base.BaseViewModel

class RedeemCodeViewModel(private val othersRepository: OthersRepository) :
	BaseViewModel() {
	companion object {
		const val REDEEM_CODE = "redeem_code"
	}

	var showLoginScreen: MutableLiveData<Boolean> = MutableLiveData()
	var showRedeemedSuccessfully: MutableLiveData<Boolean> = MutableLiveData()
	var showMessageInfo: MutableLiveData<String> = MutableLiveData()
	var showCode: MutableLiveData<String> = MutableLiveData()

	fun redeemCode(code: String) {
		if (!dataManager.user.isLogged()) {
			// No request is sent. The Activity opens login and calls redeemCode again after it
			// succeeds.
			showLoginScreen.postValue(true)
			return
		}
		showLoadingProgress()

		val request = RedeemRequest(code, 3, 0, 0, 0)
		launch({
			othersRepository.redeemCode(request)
		}, {
			hideLoadingProgress()
			// On a transport failure only the progress is hidden, and no message or success value
			// is posted here.
			if (it.isTransportFailure()) return@launch

			mixPanelManager.claimPromo(it.status)

			// Only codes 200 to 203 count as success. For example, a 204 or 400 posts the server
			// message instead.
			if (it.code !in 200..203) {
				showMessageInfo.postValue(it.message)
				return@launch
			}

			showRedeemedSuccessfully.postValue(true)
			showMessageInfo.postValue(it.data.message)
		})
	}

	fun init(intent: Intent?) {
		dataManager.bannerAd = false

		// A deep link carries the code as its last path segment, otherwise it comes as an extra
		val code = if (intent!!.data != null) intent.data?.lastPathSegment!!
		else intent.getStringExtra(REDEEM_CODE)

		// When neither a deep link nor the extra is present, code is null and nothing is filled in
		// or redeemed.
		code?.let {
			showCode.postValue(it)
			redeemCode(it)
		}
	}
}
