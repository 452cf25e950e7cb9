/*
 * Builds the profile screen's menu entries and posts them, along with a sign-up flag, through
 * LiveData for the screen to observe. Whether a saved-cards entry appears depends on a flag that
 * starts false and is set from a card count fetched through the repository. The list is rebuilt
 * after that fetch, whether it succeeds or fails. Email verification and profile loading go
 * straight to the repository and come back as LiveData of Resource through emit.
 */
package com.briverex.briverex.ui.activities.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.R
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.verification.VerifyEmailRequest
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.adapters.items.profile.ItemUserProfile
import com.briverex.briverex.ui.adapters.items.profile.ItemUserProfileHeader
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

class ProfileViewModel(private val usersRepository: UsersRepository) : BaseViewModel() {

    var showHeader = MutableLiveData<ItemUserProfileHeader>()
    var showSignUp = MutableLiveData<Boolean>()
    var showProfileItems = MutableLiveData<ArrayList<IItem<*, *>>>()
    var showProfile = MutableLiveData<Boolean>()
    var showLoader = MutableLiveData<Boolean>()
    /**
     * Starts false, so any list built before a successful card count leaves out the saved-cards
     * entry.
     */
    private var isSavedCards = false

    fun initViewModel() {
        dataManager.bannerAd = true
        val items = arrayListOf<IItem<*, *>>()
        // Profile entries are only listed for a logged-in user
        when (dataManager.user.id != 0) {
            true -> {
                // The order of the adds is the display order: address, preferences, saved cards
                // when the flag is set, then basic info.
                items.apply {
                    add(ItemUserProfile().withTitle(R.string.action_address).withIdentifier(ProfileActivity.ADDRESS).withIcon(R.drawable.ic_profile_addresses))
                    add(ItemUserProfile().withTitle(R.string.text_preferences).withIdentifier(ProfileActivity.PREFERENCES).withIcon(R.drawable.ic_profile_preferences))
                    if (isSavedCards)
                        add(ItemUserProfile().withTitle(R.string.text_saved_cards).withIdentifier(ProfileActivity.SAVED_CARDS).withIcon(R.drawable.ic_saved_cards))
                    add(ItemUserProfile().withTitle(R.string.text_basic_info).withIdentifier(ProfileActivity.BASIC_INFO).withIcon(R.drawable.ic_basic_info))

                }
            }
            else -> {}
        }

        // Both posts happen for every user, so a user with id 0 gets an empty entry list with
        // sign-up still set to true.
        showSignUp.value = true
        showProfileItems.value = items
    }

    fun getUserCardsCount(): Boolean {
        showProgress.value = true
        // On success the flag is recomputed (a count of 2 gives true, 0 gives false) and the list
        // is rebuilt. On error the list is rebuilt with the flag unchanged.
        launch(
            tryBlock = { usersRepository.fetchUserCardsCount(true) },
            handleSuccess = {
                isSavedCards = it.data.count > 0
                initViewModel()
                showProgress.value = false
            },
            handleError = {
                initViewModel()
            }
        )
        return isSavedCards
    }

    fun verifyEmail(link: String): LiveData<Resource<AuthenticatedUser>> = emit {
        // The user id is sent as a string, and the link is wrapped in VerifyEmailRequest.
        usersRepository.verifyEmail(dataManager.user.id.toString(), VerifyEmailRequest(link))
    }

    fun getProfile(): LiveData<Resource<AuthenticatedUser>> = emit {
        usersRepository.getUserProfile()
    }

}
