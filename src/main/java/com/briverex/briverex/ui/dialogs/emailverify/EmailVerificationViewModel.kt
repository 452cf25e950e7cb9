/*
 * Sends the new email and password for the user stored in dataManager to the verification
 * repository, and returns the result as LiveData of Resource.
 */
package com.briverex.briverex.ui.dialogs.emailverify

import androidx.lifecycle.LiveData
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.verification.UpdateEmailRequest
import com.briverex.briverex.data.network.repositories.VerificationRepository
import com.briverex.briverex.ui.base.BaseViewModel

class EmailVerificationViewModel(
    private val repository: VerificationRepository,
) : BaseViewModel() {

    fun updateEmail(email: String, password: String): LiveData<Resource<Map<String, String>>> =
        emit { repository.updateEmail(dataManager.getUser().id.toString(), UpdateEmailRequest(email, password)) }

}
