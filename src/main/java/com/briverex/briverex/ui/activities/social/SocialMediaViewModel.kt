/*
 * Reads the "url" extra once and posts it for the activity to load, or posts the not-available
 * string resource id when the extra is missing or empty.
 */
package com.briverex.briverex.ui.activities.social

import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseViewModel

class SocialMediaViewModel : BaseViewModel() {

    var loadWebPage = MutableLiveData<String>()
    var showToast = MutableLiveData<Int>()

    private var url: String? = ""

    fun init(intent : Intent) {
        dataManager.setBannerAd(false)

        // When the intent has no extras at all, neither value is posted.
        intent.extras?.let {
            url = it.getString("url", "")
            if (!url.isNullOrEmpty()) {
                loadWebPage.postValue(url)
            } else {
                showToast.postValue(R.string.text_not_available)
            }
        }

    }

}
