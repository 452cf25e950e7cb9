/*
 * A support dialog that offers live chat and a phone call to the preferred country's hotline,
 * driven by LiveData from SupportViewModel. bindViews first runs the view model's init, then
 * registers the observers, then wires the buttons. Live chat opens the Zendesk messaging screen.
 * Call turns the hotline into a tel: URI that is dialed directly when CALL_PHONE is granted;
 * otherwise it triggers a permission request. A denied request shows an alert that can send the
 * user to the app's permission settings.
 */
package com.briverex.briverex.ui.dialogs.support

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.openPermissionSettings
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.ui.base.BaseDialog

import kotlinx.android.synthetic.main.dialog_support.*

import org.koin.androidx.viewmodel.ext.android.viewModel

import zendesk.chat.ChatEngine
import zendesk.messaging.MessagingActivity

class SupportDialog : BaseDialog() {

    private val viewModel: SupportViewModel by viewModel()

    override fun setContentView(): Int {
        return R.layout.dialog_support
    }

    override fun bindViews(view: View) {
        // init posts its values before the observers below are registered. LiveData keeps the
        // latest value, so those observers still receive the hotline text and the hide flag once
        // they become active.
        viewModel.init()
        showLiveChat()
        showCallScreen()
        showCallButton()
        hideCallButton()

        btnLiveChat.setOnClickListener {
            viewModel.liveChat()
        }

        btnCall.setOnClickListener {
            viewModel.makePhoneCall()
        }

        close.setOnClickListener {
            dismiss()
        }
    }

    private fun showCallScreen(){
        viewModel.showCallScreen.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                // ACTION_CALL dials without asking the user and needs CALL_PHONE. Without that
                // permission a request is made, and the call resumes in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                    val callIntent = Intent(Intent.ACTION_CALL, Uri.parse(it))
                    startActivity(callIntent)

                } else {
                    requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), CALL_REQUEST)
                }
            }
        })
    }

    private fun showLiveChat(){
        viewModel.showLiveChat.observe(this, Observer { chatConfiguration ->
            chatConfiguration?.let {
                MessagingActivity.builder()
                        .withEngines(ChatEngine.engine())
                        .show(requireActivity(), chatConfiguration)
            }
        })
    }

    private fun showCallButton(){
        viewModel.showCallButton.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                // The hotline string fills the placeholder in the btn_call format text.
                btnCall.text = String.format(
                        getString(R.string.btn_call), it)
            }
        })
    }

    private fun hideCallButton(){
        viewModel.hideCallButton.observe(this, Observer {
            // Null leaves visibility unchanged; true hides the button and false shows it.
            it?.let {
                if (it) {
                    btnCall.gone()
                } else {
                    btnCall.visible()
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            CALL_REQUEST -> {
                // An empty result array, which Android returns when the request is interrupted, is
                // treated the same as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    viewModel.makePhoneCall()
                } else {
                    AlertDialog.Builder(requireContext())
                            .setTitle(R.string.dialog_title_call_permission)
                            .setMessage(R.string.dialog_message_call_permission)
                            .setPositiveButton(android.R.string.ok) {_, _ ->
                                openPermissionSettings(requireActivity()) }
                            .setNegativeButton(android.R.string.cancel){dialog, _ ->
                                dialog.dismiss() }
                            .setCancelable(false).show()
                }
            }
        }
    }

    companion object {
        const val CALL_REQUEST = 3000
    }
}
