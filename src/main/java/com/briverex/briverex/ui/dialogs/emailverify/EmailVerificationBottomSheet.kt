/*
 * Lets the user change their account email by typing a new address and their password, then
 * sending both to the view model. onCreateView builds the layout and the ValidationObserver, and
 * initViews runs only after that: it fills the email field and wires the close, submit and
 * show-password controls. Submitting hides the keyboard and observes the LiveData that the view
 * model returns. An error shows a red snack, and success hands the typed email to onEmailUpdated
 * and closes the sheet.
 */
package com.briverex.briverex.ui.dialogs.emailverify

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingUtil
import com.google.android.material.textfield.TextInputEditText
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ui.KeyboardHelper
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.databinding.BottomSheetEmailVerifyBinding
import com.briverex.briverex.ui.base.BaseBottomSheet
import com.briverex.briverex.ui.views.widgets.SnackStyle
import com.briverex.briverex.ui.views.widgets.showSnack
import com.briverex.uikit.atoms.JCButton
import com.briverex.uikit.validation.ValidationObserver
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Takes its inputs through the constructor, so oldEmail and onEmailUpdated are not kept in
 * arguments and exist only for this instance; one that the system recreates closes.
 */
class EmailVerificationBottomSheet(
    private val oldEmail: String = "",
    private val onEmailUpdated: (String) -> Unit = {},
) : BaseBottomSheet() {

    private val viewModel by viewModel<EmailVerificationViewModel>()

    // Assigned in onCreateView and first read in initViews, so any use before onCreateView throws
    // UninitializedPropertyAccessException.
    private lateinit var validationObserver: ValidationObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: BottomSheetEmailVerifyBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.bottom_sheet_email_verify,
                container,
                true
            )
        validationObserver = ValidationObserver()
        // Binds the observer into the layout so the layout's expressions can reach the same
        // instance that initViews fills.
        binding.observer = validationObserver
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Prefills the email field through the observer under the key "edtEmail" with the address
        // the caller passed in.
        validationObserver.setFieldText("edtEmail", oldEmail)

        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }

        // The keyboard is hidden before the request is sent.
        requireView().findViewById<JCButton>(R.id.btnRequestEmailChange).setOnClickListener {
            KeyboardHelper.hideSoftKeyboard(
                requireContext(),
                requireView().findViewById<CoordinatorLayout>(R.id.parentContainer)
            )
            updateEmail()
        }

        // Checked shows the password as plain text, and unchecked masks it again.
        requireView().findViewById<AppCompatCheckBox>(R.id.chkShowPassword)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    requireView().findViewById<TextInputEditText>(R.id.edtPassword)
                        .transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    requireView().findViewById<TextInputEditText>(R.id.edtPassword)
                        .transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
    }

    // Each call starts a new request and observes its own LiveData with this sheet as lifecycle
    // owner, so repeated taps add repeated observers. Resource states other than Error and Success
    // are ignored.
    private fun updateEmail() {
        viewModel.updateEmail(
            requireView().findViewById<TextInputEditText>(R.id.edtEmail).text.toString(),
            requireView().findViewById<TextInputEditText>(R.id.edtPassword).text.toString()
        ).observe(this) { response ->
            when (response) {
                is Resource.Error -> {
                    // The error text is non-null asserted, so an Error carrying a null message
                    // throws NullPointerException.
                    showErrorSnack(response.error!!)
                }
                is Resource.Success -> {
                    // Reads the email field again when the response arrives, so the callback
                    // receives the field's text at that moment.
                    onEmailUpdated(
                        requireView().findViewById<TextInputEditText>(R.id.edtEmail).text.toString()
                    )
                    dismiss()
                }
                else -> {}
            }
        }
    }

    private fun showErrorSnack(error: String) {
        requireView().findViewById<CoordinatorLayout>(R.id.parentContainer).showSnack(
            getString(R.string.wrong_details),
            error,
            SnackStyle.RED
        )
        // After the snack, reset() is called on the request button.
        requireView().findViewById<JCButton>(R.id.btnRequestEmailChange).reset()
    }

}
