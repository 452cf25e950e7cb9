/*
 * Shows the screen after an order is placed: the order number, the thank-you text and the
 * collection or delivery date, the preferred area and address, and an optional refer-a-friend
 * share. initViewModel must run first with the launching intent, because the observers and the
 * share handler read values the view model derives from it. The view model pushes each UI change
 * through its own LiveData, and one private method observes each stream. Close, back and "my
 * orders" all restart the task from HomeActivity.
 */
package com.briverex.briverex.ui.activities.confirmations

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.AddressHelper
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.referral.Referral
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_order_confirmation.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderConfirmationActivity : BaseActivity() {

    private val viewModel: OrderConfirmationViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_confirmation)
        initViewModel()

        btnReferFriend.setOnClickListener {
            share(viewModel.referral, viewModel.sharableLink, viewModel.friendCredit)
        }

        imgClose.setOnClickListener {
            // NEW_TASK together with CLEAR_TASK empties the current task, so Home becomes its root
            // and back cannot return to this screen or to checkout.
            val intent = Intent(this, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }

        val area = viewModel.dataManager.preferredArea
        // The area name is a map keyed by language code. The !! throws if the area has no names,
        // and a language with no entry gives null text.
        txtAreaTitle.text = area.name!![LanguageSetting.getLanguage()]

        val address = viewModel.dataManager.preferredAddress

        // With no saved address, the description view is removed instead of being left blank.
        if (address.isNotEmpty()) {
            txtAreaDescription.text = AddressHelper.formatAddress(this, address, viewModel.dataManager.preferredCountry)
        } else {
            txtAreaDescription.gone()
        }
        confirmLottie.playAnimation()
        // Each of these only registers an observer, so their order does not matter; the views
        // change when the view model emits.
        showOrderDetails()
        enableButton()
        disableButton()
        showShareButton()
        hideShareButton()
    }

    private fun initViewModel() {
        viewModel.initViewModel(intent)
    }

    /**
     * Starts two activities as one stack: Home on a cleared task, with the order list on top, so
     * back from the order list lands on Home.
     */
    fun showMyOrders(view: View) {
        startActivities(arrayOf(Intent(this, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                                Intent(this, OrderListActivity::class.java)))
    }

    private fun showOrderDetails() {
        viewModel.showOrderDetails.observe(this, Observer {
            it?.let { details ->
                if (details.isNotEmpty()) {
                    val orderNumberId = getString(R.string.order_number_id)
                    txtOrderNumber.text = String.format(orderNumberId, details[0])
                    val placedOrderMessage = getString(R.string.placed_order_thanks_message)
                    txtThanks.text = String.format(placedOrderMessage, details[1])
                    txtCollectionOn.text = details[2]
                }
            }
        })

        viewModel.showCollectionOrDeliveryOn.observe(this, Observer {
            // The emitted value is a string resource id, which chooses the collection or delivery
            // wording.
            txtCollectionOnTitle.text = getString(it)
        })
    }

    private fun share(referral: Referral?, link: String, friendCredit: String) {
        viewModel.firebaseAnalyticsManager.logReferFriendClicked(viewModel.userCredit, "Thank you screen")
        // The referral message in the current language is preferred. Otherwise the template is
        // filled with friendCredit. For example, a message "Join!" with link L gives "Join!\n\nL".
        val localizedMessage = referral?.referralLinkMessage?.get(LanguageSetting.getLanguage())
        val message = if (localizedMessage != null) {
            localizedMessage + "\n\n" + link
        } else {
            String.format(getString(R.string.text_share_app), friendCredit) + "\n\n" + link
        }
        val i = Intent()
        i.action = Intent.ACTION_SEND
        i.type = "text/plain"
        i.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.text_share_subject), friendCredit))
        i.putExtra(Intent.EXTRA_TEXT, message)
        // The chooser title is the full message text.
        val shareIntent = Intent.createChooser(i, message)
        startActivity(shareIntent)
    }

    private fun enableButton() {
        viewModel.enableButton.observe(this, Observer {
            // Only true is acted on; a false emission leaves the button as it is, so enabling and
            // disabling come from separate streams.
            if (it) {
                btnReferFriend.isEnabled = true
                btnReferFriend.backgroundTintList = ContextCompat.getColorStateList(this, R.color.colorPrimaryDark)
            }
        })
    }

    private fun disableButton() {
        viewModel.disableButton.observe(this, Observer {
            if (it) {
                btnReferFriend.isEnabled = false
                btnReferFriend.backgroundTintList = ContextCompat.getColorStateList(this, R.color.colorNextUnselected)
            }
        })
    }

    private fun showShareButton() {
        viewModel.showShareButton.observe(this, Observer {
            // The section is shown only when the description map has entries. The title combines
            // the credit, formatted without currency, with the currency symbol for
            // viewModel.local.
            if (!it.description.isNullOrEmpty()) {
                layoutReferFriend.visible()
                btnReferFriend.visible()
                txtReferTitle.visible()
                txtReferTitle.text = String.format(getString(R.string.refer_friend_amount), formatPriceWithoutCurrency(it.userCredit, viewModel.local), getCurrency(viewModel.local))
                txtReferDescription.visible()
                // Falls back to empty text when the current language has no description.
                txtReferDescription.text = it.description[LanguageSetting.getLanguage()] ?: ""
            }
        })
    }

    private fun hideShareButton() {
        viewModel.hideShareButton.observe(this, Observer {
            if (it) {
                btnReferFriend.gone()
                txtReferTitle.gone()
                txtReferDescription.gone()
                txtReferDescription.text = ""
            }
        })
    }

    override fun onDestroy() {
        // Detaches the view model before the activity itself is torn down.
        viewModel.onDetach()
        super.onDestroy()
    }

    /**
     * Back behaves like the close button and resets the task to Home.
     */
    override fun onBackPressed() {
        val intent = Intent(this, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }
}
