/*
 * Fetches the banner advertisement as soon as the view model is created. A found ad is stored in
 * dataManager.splashAd and posted to showBanner for the activity to display, and no ad removes the
 * splash data instead. A timed splash-screen analytics event starts at creation and is tracked in
 * onCleared. logAdClick reports a tap on the ad through the repository.
 */
package com.briverex.briverex.ui.activities.banners

import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.data.network.models.advertisements.LogAdClickRequest
import com.briverex.briverex.data.network.models.global.adds.Advertisement
import com.briverex.briverex.data.network.repositories.AdvertisementRepository
import com.briverex.briverex.ui.base.BaseViewModel
import com.orhanobut.logger.Logger

class BannerViewModel(private val advertisementRepository: AdvertisementRepository) : BaseViewModel() {
    var showBanner = MutableLiveData<Advertisement>()

    /**
     * init runs when the view model is first created, so the fetch begins before the activity
     * observes showBanner; LiveData then delivers the posted value to the observer.
     */
    init {
        dataManager.setBannerAd(true)
        mixPanelManager.timeEventSplashScreen()

        try {
            getAds()
            // The skip-splash flag is reset only if getAds does not throw a NullPointerException
            // synchronously.
            dataManager.setSkipSplash(false)
        } catch (e: NullPointerException) {
            Logger.d(e)
        }
    }

    override fun onCleared() {
        super.onCleared()

        mixPanelManager.trackTimeEventSplashScreen()
    }

    /**
     * Reads from dataManager instead of showBanner, so the activity's click handler sees the
     * stored ad.
     */
    val banner: Advertisement
        get() = dataManager.splashAd

    private fun getAds() {
        showLoadingProgress()

        // An empty preferred area sends a null area id to the repository.
        val areaId = if (dataManager.preferredArea.isEmpty())
            null
        else
            dataManager.preferredArea.id

        launch({
            advertisementRepository.fetchAdvertisement(areaId, "")
        }, {
            if (it.data == null) {
                dataManager.removeSplash()
            } else {
                firebaseAnalyticsManager.logSplashAdLoaded()

                dataManager.splashAd = it.data
                // postValue can be called from any thread.
                showBanner.postValue(banner)
            }
            // Runs on both branches, so the loader hides whether or not an ad came back.
            hideLoadingProgress()
        })
    }

    fun logAdClick(advtId: Int) {
        val request = LogAdClickRequest(advtId)

        launch({
            advertisementRepository.logAdClicks(request)
        }, {
            if(!checkStatus(it))
                firebaseAnalyticsManager.logSplashAdClicked()
        })
    }
}
