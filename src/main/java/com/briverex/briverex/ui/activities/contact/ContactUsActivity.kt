/*
 * Runs the Contact us screen with two view models on one layout: ContactUsViewModel drives the
 * live chat and ContactUsFormViewModel drives the message form. onCreate attaches every observer
 * before it calls viewModel.init. The send button clears the previous error before the form model
 * checks the text. A successful send shows a toast and closes the screen.
 */
package com.briverex.briverex.ui.activities.contact

import android.os.Bundle
import androidx.lifecycle.Observer
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.contact.form.ContactUsFormViewModel
import com.briverex.briverex.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_contact_us.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import zendesk.chat.ChatEngine
import zendesk.messaging.MessagingActivity

/**
 * Contact us: a message form (users/contact-us) and the live chat. Opened with isChat = true (chat
 * push, /chat link) it starts the chat straight away.
 */
class ContactUsActivity : BaseActivity() {

    /**
     * Chat state and form state live in separate view models, so the activity observes both.
     */
    private val viewModel: ContactUsViewModel by viewModel()
    private val formViewModel: ContactUsFormViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        setTitle(R.string.title_activity_contact_us)
        showBack(true)

        showLiveChat()
        showProgressLoading()
        showEmptyMessage()
        showMessageSent()
        showMessages()

        btnSend.setOnClickListener {
            hideKeyboard()
            // Clears the empty-message error here, because showEmptyMessage can only set it;
            // without this a later valid send would leave the old error showing.
            messageInputLayout.error = null
            formViewModel.sendMessage(edtMessage.text.toString())
        }
        btnLiveChat.setOnClickListener { viewModel.liveChat() }

        // A recreated screen does not start the chat a second time.
        if (savedInstanceState == null) viewModel.init(intent)
    }

    private fun showLiveChat() {
        viewModel.showLiveChat.observe(this, Observer { configuration ->
            if (configuration != null) {
                // A null configuration opens nothing; otherwise the Zendesk messaging screen
                // starts with the chat engine.
                MessagingActivity.builder().withEngines(ChatEngine.engine())
                    .show(this, configuration)
            }
        })
    }

    private fun showProgressLoading() {
        formViewModel.showProgress.observe(this, Observer {
            if (it) progressLayout.showLoading() else progressLayout.showContent()
        })
    }

    private fun showEmptyMessage() {
        formViewModel.showEmptyMessage.observe(this, Observer {
            // A false value leaves the field unchanged; clearing the error is the send click's
            // job.
            if (it) messageInputLayout.error = getString(R.string.error_empty_message)
        })
    }

    private fun showMessageSent() {
        formViewModel.messageSent.observe(this, Observer {
            if (it) {
                showToast(R.string.text_message_sent)
                // Closes the screen after the toast, so the user returns to the screen that opened
                // Contact us.
                finish()
            }
        })
    }

    private fun showMessages() {
        formViewModel.showMessage.observe(this, Observer {
            // Null or empty text is skipped, so the empty string the form posts for a missing
            // server message shows no toast.
            if (!it.isNullOrEmpty()) showToast(it)
        })
        formViewModel.handleError.observe(this, Observer {
            if (!it.isNullOrEmpty()) showToast(it)
        })
    }

    companion object {
        /** The extra the splash, the /chat link and DeepLinkIntents set to open the chat at once. */
        const val IS_CHAT = "isChat"
    }
}
