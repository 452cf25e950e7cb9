/*
 * Loads the user's referral data once per view model and turns it into LiveData that the referral
 * screen observes. init starts with the share button disabled and calls fetchReferral; a
 * signed-out user gets showMainScreen instead. On success, the link, the formatted credits and the
 * localized description are kept for sharing and copied into dataManager, the list items are
 * posted and the button flags flip. On failure, the stored referral info is removed and the empty
 * message is shown.
 */
package com.briverex.briverex.ui.activities.referral

import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.data.network.models.referral.Referral
import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.ui.adapters.items.referral.ItemReferral
import com.briverex.briverex.ui.adapters.items.referral.ItemReferralHeader
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

class ReferralViewModel(private val othersRepository: OthersRepository) : BaseViewModel() {

    /**
     * Stays null, and the strings stay empty, until a fetch returns data; the activity reads them
     * when the share button is tapped.
     */
    var referral: Referral? = null
    var sharableLink: String = ""
    var friendCredit: String = ""
    var userCredit: String = ""
    var linkDescription: String = ""

    var disableButton: MutableLiveData<Boolean> = MutableLiveData()
    var enableButton: MutableLiveData<Boolean> = MutableLiveData()
    var showMessageInfo: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Holds the two rows built by showReferral: the header, then the credit and description item.
     */
    var showItems: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()

    init {
        dataManager.bannerAd = true
        // Starts disabled so the button cannot share empty values before a fetch succeeds.
        disableButton.postValue(true)
        fetchReferral()
    }

    private fun fetchReferral() {
        if (dataManager.user.isLogged) {
            showLoadingProgress()
            // The second lambda handles the response; a null data field is treated as failure.
            launch(
                { othersRepository.generateReferralLink() },
                {
                    hideLoadingProgress()
                    if (it.data != null) {
                        referral = it.data
                        showReferral(it.data as Referral)
                        sharableLink = it.data?.link ?: ""
                        friendCredit = formatPrice(it.data?.friendCredit, local)
                        userCredit = formatPrice(it.data?.userCredit, local)
                        val tempDescription = it.data?.description
                        if (tempDescription != null && tempDescription.isNotEmpty()) {
                            // A map without the current language gives an empty description.
                            linkDescription = tempDescription[LanguageSetting.getLanguage()] ?: ""
                        }
                        // An empty link does not overwrite a link already stored in dataManager.
                        if (sharableLink.isNotEmpty()) {
                            dataManager.sharableLink = sharableLink
                        }
                        dataManager.friendCredit = (it.data as Referral).friendCredit
                        dataManager.userCredit = (it.data as Referral).userCredit

                        firebaseAnalyticsManager.logReferFriendLoaded(discount = userCredit)
                        enableButton.postValue(true)
                        // Lowers the flag init raised, so a recreated screen, whose observers get
                        // both flags again, keeps the button enabled.
                        disableButton.postValue(false)
                    } else {
                        // Failure clears the stored link info and raises disableButton again, so
                        // the button stays disabled.
                        dataManager.removeReferralLinkInfo()
                        showMessageInfo.postValue(true)
                        disableButton.postValue(true)
                    }
                })
        } else {
            showMainScreen.postValue(true)
        }
    }

    private fun showReferral(referral: Referral) {
        val list = arrayListOf<IItem<*, *>>()

        val referralHeader = ItemReferralHeader()
        // A message with no entry for the current language gives an empty title.
        list.add(referralHeader.withTitle(referral.message.get(LanguageSetting.getLanguage()) ?: ""))

        val itemReferral = ItemReferral()
            .withFriendCredit(formatPrice(referral.friendCredit, local))
            .withUserCredit(formatPrice(referral.userCredit, local))

        val description = referral.description
        var stringDescription = ""
        if (description != null && description.isNotEmpty()) {
            stringDescription = description[LanguageSetting.getLanguage()] ?: ""
        }

        // A description map that is null, empty or missing the current language gives an empty
        // description.
        list.add(itemReferral.withDescription(stringDescription))

        showItems.postValue(list)
    }
}
