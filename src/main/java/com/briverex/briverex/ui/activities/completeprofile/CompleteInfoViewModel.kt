/*
 * Fills the shared auth request from user input and stored preferences, then registers it through
 * the repository. The activity sets login type and phone fields on the same request object before
 * signUp runs.
 */
package com.briverex.briverex.ui.activities.completeprofile

import androidx.lifecycle.LiveData

import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.auth.AuthRequest
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel

class CompleteInfoViewModel(private val repository: UsersRepository) : BaseViewModel() {
    /**
     * Shared with the activity, which may mutate or replace it before signUp.
     */
    var request: AuthRequest = AuthRequest()
     fun signUp(name: String, email: String,  password: String? = null): LiveData<Resource<AuthenticatedUser>> = emit {
        // Splits on single spaces: "Ann Marie Lee" gives firstName "Ann" and lastName "Marie Lee";
        // "Ann" gives an empty lastName.
        val names = name.split(" ");

        request.countryId = dataManager.getPreferredCountry().id
        request.languageId = dataManager.getPreferredLanguage().id
        request.firstName = names[0]
        request.lastName = names.drop(1).joinToString(" ")
        request.email = email
        request.password = password
        // An empty stored referral link is sent as null.
        request.referralLink = if (dataManager.referralLink.isNullOrEmpty()) null else dataManager.referralLink
        repository.register(request);
    }


}
