/*
 * Checks and posts the Contact us message. A blank text only raises showEmptyMessage. Otherwise
 * the progress shows, the trimmed text goes to usersRepository.contactUs, and the progress hides
 * when the result arrives. A result that checkStatus flags posts its message to showMessage; any
 * other result records the form contact and posts messageSent.
 */
package com.briverex.briverex.ui.activities.contact.form

import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.data.network.models.user.contact.ContactUsForm
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel

/**
 * The Contact us form: the message is posted to users/contact-us; an empty message is not sent.
 */
class ContactUsFormViewModel(private val usersRepository: UsersRepository) : BaseViewModel() {

    var showEmptyMessage = MutableLiveData<Boolean>()
    var messageSent = MutableLiveData<Boolean>()

    fun sendMessage(text: String) {
        // isBlank also rejects whitespace-only input such as three spaces, which the trim below
        // would turn into an empty message.
        if (text.isBlank()) {
            showEmptyMessage.value = true
            return
        }
        showLoadingProgress()
        launch(
            tryBlock = { usersRepository.contactUs(ContactUsForm(text.trim())) },
            handleSuccess = { result ->
                hideLoadingProgress()
                if (checkStatus(result)) {
                    // A missing message becomes an empty string, which the activity ignores;
                    // messageSent is not posted on this path, so the screen stays open.
                    showMessage.value = result.message ?: ""
                    return@launch
                }
                mixPanelManager.contactUs(FORM)
                messageSent.value = true
            }
        )
    }

    companion object {
        const val FORM = "Form"
    }
}
