/*
 * Shows an update prompt whose message text and Later-button visibility come from
 * UpdateViewModel's LiveData, filled by init() at creation. The update button opens Google Play
 * through openGooglePlay, while Later restarts into HomeActivity on a fresh task.
 */
package com.briverex.briverex.ui.activities.update

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.openGooglePlay
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.base.BaseActivity
import com.thekhaeng.pushdownanim.PushDownAnim
import kotlinx.android.synthetic.main.activity_update.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class UpdateActivity : BaseActivity() {

    private val viewModel by viewModel<UpdateViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)

        // init sets its values with postValue, and LiveData hands the latest value to observers
        // registered afterwards, so the observers set up below still receive them.
        viewModel.init()

        PushDownAnim.setOnTouchPushDownAnim(btnLater)
        PushDownAnim.setOnTouchPushDownAnim(btnUpdate)


        showLater()
        showUpdateMessage()
    }

    private fun showUpdateMessage() {
        viewModel.showUpdateMessage.observe(this, Observer {
            it?.let {
                textUpdateMessage.setText(it)
            }
        })
    }

    private fun showLater() {
        viewModel.showLater.observe(this, Observer {
            it?.let {
                // true means a forced update, so the button is GONE and the user cannot skip;
                // false shows it.
                btnLater.visibility = if (it) View.GONE else View.VISIBLE
            }
        })
    }


    fun updateNow(view: View) {
        return openGooglePlay(this)
    }

    fun later(view: View) {
        // CLEAR_TASK with NEW_TASK empties the current task, so Back from HomeActivity does not
        // return to this screen.
        val intent = Intent(this, HomeActivity::class.java)
            .setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            )

        startActivity(intent)
    }
}
