/*
 * Shows and edits the signed-in user's profile: name, email and phone with their verification
 * states, plus logout and a route to password change. onCreate inflates the layout, then
 * setUserInfo subscribes to the view model's user LiveData, and initButtons wires the click
 * handlers. Each user emission refills the fields and reruns checkVerification and
 * checkPhoneExisting. Logout and save observe Resource LiveData, showing the progress bar on
 * Loading, hiding it on Finished and toasting errors. After a phone update the profile is fetched
 * again and pushed into the data manager and the user LiveData, which redraws the screen through
 * the same observer.
 */
package com.briverex.briverex.ui.activities.userprofile

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.invisible
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.dialogs.emailverify.EmailVerificationBottomSheet
import com.briverex.briverex.ui.dialogs.phoneverify.PhoneVerificationBottomSheet
import com.briverex.briverex.ui.views.widgets.showSnack
import kotlinx.android.synthetic.main.activity_user_profile.*
import org.koin.android.ext.android.getKoin

class UserProfileActivity : BaseActivity() {

    /**
     * Kept so a tap while a sheet is visible does not open a second one; each open replaces it
     * with a new instance.
     */
    private var emailVerificationBottomSheet: EmailVerificationBottomSheet? = null
    private var phoneVerificationBottomSheet: PhoneVerificationBottomSheet? = null
    val viewModel by lazy {
        // Resolved lazily on first access from Koin's root scope rather than a scope tied to this
        // activity.
        getKoin().rootScope.get<UserProfileViewModel>()
    }
    /**
     * Passed as the duration of the check-inbox snackbar shown after an email change.
     */
    private val SNACK_BAR_LENGTH = 5000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_profile)

        // Only registers the observer; LiveData delivers values once the activity is started, so
        // the fields are filled after onCreate returns.
        setUserInfo()

        initButtons()

    }

    private fun initButtons() {

        txtLogout.setOnClickListener {
            // A user who is not logged in gets no response to the tap. Each tap that passes the
            // check observes a new LiveData from logout.
            if (viewModel.getDataManager().getUser().isLogged())
                viewModel.logout().observe(this, Observer {
                    when (it) {
                        is Resource.Loading -> {
                            changeProgressVisibility(true)
                        }
                        is Resource.Finished -> {
                            changeProgressVisibility(false)
                        }
                        is Resource.Error ->{
                            showToast(it.message)
                        }
                        is Resource.Success -> {
                            // On success, the home route gets the extra flags from
                            // addNewPageFlags, and run hands that route to go.
                            NavigationRoute.addNewPageFlags(NavigationRoute.openHome()).run {
                                NavigationRoute.go(this)
                            }
                        }
                        else -> {
                        }
                    }
                })


        }

        txtSave.setOnClickListener {
            val fullName = edtName.text.toString()
            // Empty or whitespace-only names stop here with an error on the input layout; a valid
            // name clears any earlier error.
            if (fullName.isBlank()) {
                nameInputLayout.error = getString(R.string.prompt_empty)
                return@setOnClickListener
            } else {
                nameInputLayout.error = null
            }

            // The text is sent as typed, with any surrounding spaces, since only the blank check
            // was applied.
            viewModel.updateProfile(edtName.text.toString()).observe(this, Observer {
                when (it) {
                    is Resource.Loading -> {
                        changeProgressVisibility(true)
                    }
                    is Resource.Finished -> {
                        changeProgressVisibility(false)
                    }
                    is Resource.Error ->{
                        showToast(it.message)
                    }
                    is Resource.Success -> {
                        showToast(getString(R.string.profile_updated_successfully))
                    }
                    else -> {
                    }
                }
            })

        }

        layoutChangePassword.setOnClickListener {
            NavigationRoute.go(NavigationRoute.openChangePassword())
        }

        layoutPhoneNumber.setOnClickListener {
            openUpdatePhone()
        }

        layoutEmailAddress.setOnClickListener {
            openUpdateEmail()
        }

        imgBack.setOnClickListener {
            finish()
        }

    }

    /**
     * Runs from the user observer after every emission, but reads the user from the data manager
     * and checks its phone field, not the emitted phoneNumber.
     */
    private fun checkPhoneExisting() {
        val user = viewModel.getDataManager().getUser()
        // Only a logged-in user without a phone gets the "add phone" state
        if (user.isLogged() && user.phone.isNullOrBlank()) {
            // invisible keeps the views' space in the layout, so the row does not shift between
            // the two states.
            txtPhoneValue.invisible()
            txtVerifyPhone.invisible()
            txtNoPhoneAdded.visible()
            btnEditPhone.text = getString(R.string.add_phone)

        } else {
            txtPhoneValue.visible()
            txtVerifyPhone.visible()
            txtNoPhoneAdded.invisible()
            btnEditPhone.text = getString(R.string.action_edit)
        }

    }

    private fun openUpdatePhone() {
        // The guard only checks isVisible, so a sheet that exists but is not yet visible does not
        // block a new one.
        if (phoneVerificationBottomSheet?.isVisible == true)
            return

        phoneVerificationBottomSheet =
            PhoneVerificationBottomSheet { _, _ ->
                // Reload the profile so the updated phone is shown
                viewModel.getProfile().observe(this, Observer {
                    if (it is Resource.Success) {
                        // The data manager is updated first, then the LiveData is set, which
                        // reruns the setUserInfo observer and redraws every field.
                        viewModel.getDataManager().setUser(it.result, false)
                        (viewModel.user as MutableLiveData<AuthenticatedUser>).value = it.result
                    }
                })

            }

        phoneVerificationBottomSheet?.show(
            supportFragmentManager,
            "Phone Verification"
        )
    }

    private fun openUpdateEmail() {
        if (emailVerificationBottomSheet?.isVisible == true)
            return

        // Taken from the displayed text, so the sheet gets whatever the last user emission showed.
        val currentEmail = txtEmailValue.text.toString()

        emailVerificationBottomSheet =
            EmailVerificationBottomSheet(
                currentEmail,
                onEmailUpdated = { updatedEmail ->
                    layoutEmailAddress.showSnack(
                        title = getString(R.string.check_inbox),
                        message = String.format(
                            getString(R.string.check_inbox_message),
                            updatedEmail
                        ),
                        duration = SNACK_BAR_LENGTH
                    )
                }
            )

        emailVerificationBottomSheet?.show(
            supportFragmentManager,
            "Email Verification"
        )
    }

    fun changeProgressVisibility(isVisible: Boolean) {
        if (isVisible)
            // Hidden with gone, so the progress bar takes no layout space when not loading.
            progressBar.visible()
        else
            progressBar.gone()
    }


    private fun setUserInfo() {
        viewModel.user.observe(this, Observer {
            txtEmailValue.text = it.email
            edtName.setText(it.fullName)
            txtPhoneValue.text = it.phoneNumber
            // isMobile false selects the email wording for the not-verified text; the phone row
            // passes true.
            checkVerification(imgEmailVerified, txtVerifyEmail, it.isEmailApproved, false)
            checkVerification(imgPhoneVerified, txtVerifyPhone, it.isPhoneApproved, true)
            checkPhoneExisting()

        })
    }

    private fun checkVerification(
        img: ImageView,
        txtView: TextView,
        isVerified: Boolean,
        isMobile: Boolean
    ) {
        // Verified shows the icon and dark text. Otherwise the icon is removed and the label turns
        // purple with the phone or email not-verified string.
        if (isVerified) {
            img.visible()
            txtView.text = getString(R.string.verified)
            txtView.setTextColor(ContextCompat.getColor(this, R.color.body_dark))
        } else {
            img.gone()
            txtView.text =
                getString(if (isMobile) R.string.not_verified_phone else R.string.not_verified_email)
            txtView.setTextColor(ContextCompat.getColor(this, R.color.purple_primary))
        }

    }
}
