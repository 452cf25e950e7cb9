/*
 * Shows the purchasable credit packages, lets the user pick one and opens the payment screen for
 * it. The view model's offers LiveData fills the list and drives the progress bar. The adapter's
 * selection callback stores the chosen package and enables the pay button, and the pay handler
 * reads that stored package. The screen closes when the payment screen returns or when the event
 * bus reports a credit status. A promotion message is also fetched from Firebase Remote Config,
 * chosen by app language and preferred country.
 */
package com.briverex.briverex.ui.activities.jccredit

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants.LanguageSelected.ENGLISH
import com.briverex.briverex.applications.helpers.Constants.PromotionsConfigLink.DEFAULT_ARABIC
import com.briverex.briverex.applications.helpers.Constants.PromotionsConfigLink.DEFAULT_ENGLISH
import com.briverex.briverex.applications.helpers.Constants.PromotionsConfigLink.UAE_ARABIC
import com.briverex.briverex.applications.helpers.Constants.PromotionsConfigLink.UAE_ENGLISH
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.credits.JcCredit
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.dialogs.aboutcredit.AboutJcCreditBottomSheet
import com.briverex.briverex.ui.views.behaviors.EventBus
import com.briverex.uikit.atoms.JCButton
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class JcCreditActivity : BaseActivity() {

    private val viewModel: JcCreditViewModel by viewModel()
    /**
     * Set only by the adapter's selection callback in bindCreditsList; the pay button handler
     * reads it.
     */
    private lateinit var credit: JcCredit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jc_credit)
        setPromotionMessage()
        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }
        // Loading shows the progress bar and Finished hides it, so Success and Error only update
        // content or show a message.
        viewModel.offers.observe(this) {
            when (it) {
                is Resource.Success -> {
                    bindCreditsList(it.result)
                }
                is Resource.Error -> {
                    showError(R.string.some_error)
                }
                is Resource.Finished -> {
                    findViewById<ProgressBar>(R.id.progressBar).gone()
                }
                is Resource.Loading -> findViewById<ProgressBar>(R.id.progressBar).visible()
            }
        }

        // Passes the selected package's id and base amount to the payment screen, along with the
        // JCFROMCHECKOUT flag this screen was started with.
        findViewById<JCButton>(R.id.payButton).setOnClickListener {
            NavigationRoute.go(
                NavigationRoute.forResult(
                    NavigationRoute.openPaymentActivity()
                        .putExtra("type", "jc-credit")
                        .putExtra("jc_credit_id", credit.id)
                        .putExtra("amount", credit.baseAmount)
                        .putExtra("JCFROMCHECKOUT",
                            intent?.extras?.getBoolean("JCFROMCHECKOUT"))
                )
            )
        }
        // lifecycleScope cancels this collection when the activity is destroyed. Any emitted
        // status closes the screen, whatever its value.
        lifecycleScope.launch {
            eventBus.receiveJcCreditStatus().collect {
                finish()
            }
        }
    }

    private fun bindCreditsList(credits: List<JcCredit>) {
        val recycler = findViewById<RecyclerView>(R.id.creditsRecycler)
        // A new adapter is built for each Success result, so an earlier selection is not carried
        // over to a reloaded list.
        recycler.adapter = JcCreditAdapter(credits, viewModel.local) {
            credit = it
            findViewById<JCButton>(R.id.payButton).setButtonEnabled(true)
        }
    }

    /**
     * Closes the screen for any returned result, whatever the request or result code, so the flow
     * ends once payment returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        finish()
    }

    val eventBus: EventBus by inject()

    /**
     * The View parameter matches the signature of a click handler set in the layout; the method
     * itself does not use it.
     */
    fun leanMore(view: View) {
        AboutJcCreditBottomSheet().show(supportFragmentManager, null)
    }

    private fun setPromotionMessage() {

        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        firebaseRemoteConfig.setConfigSettings(configSettings)
        // A cache expiration of 0 asks for fresh values on every open. Because the listener is
        // bound to this activity, it is dropped if the activity stops first.
        firebaseRemoteConfig.fetch(0).addOnCompleteListener(this) {
            if (it.isSuccessful) {
                // Fetched values are not returned by getString until they are activated.
                firebaseRemoteConfig.activateFetched()
                val promoMessage = if (LanguageSetting.getLanguage() == ENGLISH.code) {
                    // Preferred country id 2 selects the UAE key, and every other id selects the
                    // default key. The Arabic branch below follows the same rule.
                    val id = when (viewModel.dataManager.preferredCountry.id) {
                        2 -> UAE_ENGLISH
                        else -> DEFAULT_ENGLISH
                    }
                    firebaseRemoteConfig.getString(id.flag)
                } else {
                    val id = when (viewModel.dataManager.preferredCountry.id) {
                        2 -> UAE_ARABIC
                        else -> DEFAULT_ARABIC
                    }
                    firebaseRemoteConfig.getString(id.flag)
                }
                // Text inside braces is shown in bold
                val finalHtml =
                    promoMessage.replace("{", " <b>").replace("}", " </b>")
                findViewById<TextView>(R.id.message).text = Html.fromHtml(finalHtml)

            }
        }
    }
}
