/*
 * Backs a user profile screen through UsersRepository: it fetches the profile on creation, logs
 * out, and renames the user. Calls go through the base class's launch or emit helpers. When
 * checkStatus returns false for a response, the result is copied into dataManager and the
 * analytics managers.
 */
package com.briverex.briverex.ui.activities.userprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.profile.UpdateProfileRequest
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel

class UserProfileViewModel(private val usersRepository: UsersRepository) : BaseViewModel() {

    /**
     * Set only by the init fetch; updateProfile writes to dataManager but never to this LiveData.
     */
    val user = MutableLiveData<AuthenticatedUser>()

    /**
     * Runs at construction, so the profile is requested before any screen action.
     */
    init {
        launch({
            usersRepository.getUserProfile()
        }, {
            dataManager.setUser(it.data, false)
            user.value = it.data
        })
    }

    fun logout(): LiveData<Resource<String>> {
        return emit({
            usersRepository.logout()
        }, {
            // The logout cleanup below runs only when checkStatus returns false.
            if (!checkStatus(it)) {
                dataManager.logout()
                dataManager.notificationCount = 0
                dataManager.clearPreferredAddress()
                mixPanelManager.logoutMixPanel()
                dataManager.removePickedLocation()
                dataManager.removeLastLocation()
                apptimizeManager.setUser(null)
                showMainScreen.postValue(true)
            }
        })
    }

    fun updateProfile(newUserName: String): LiveData<Resource<AuthenticatedUser>> {
        // Splits on single spaces, so "Ada Lovelace King" gives firstName "Ada" and lastName
        // "Lovelace King", and "Ada" alone gives an empty lastName.
        val list = newUserName.split(" ")

        val firstName = list[0]
        val lastName = list.drop(1).joinToString(" ")

        return emit({
            usersRepository.updateProfile(
                UpdateProfileRequest(
                    preferredLanguageId = dataManager.getPreferredLanguage().id,
                    preferredCountryId = dataManager.getPreferredCountry().id,
                    firstName = firstName,
                    lastName = lastName

                )
            )
        }, {
            if (!checkStatus(it)) {
                val user = it.data
                dataManager.setUser(user, false)
                brazeManager.setUser(user)
            }
        })
    }

    /**
     * Unlike init, this returns the result without storing it.
     */
    fun getProfile() = emit({
        usersRepository.getUserProfile()
    })
}
