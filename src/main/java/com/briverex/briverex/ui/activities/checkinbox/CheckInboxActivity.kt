/*
 * Fills the email_sent text with the address passed in the "email" extra and gives three ways out:
 * back to HomeActivity with "isNotification" set, the login screen, or contact us. The back and
 * login paths finish this activity, while contact us leaves it on the back stack.
 */
package com.briverex.briverex.ui.activities.checkinbox

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.uikit.atoms.JCButton

class CheckInboxActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_check_inbox)

        // NEW_TASK together with CLEAR_TASK empties the current task, so HomeActivity becomes its
        // only activity and back cannot return here.
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            startActivity(
                Intent(
                    this@CheckInboxActivity, HomeActivity::class.java
                ).putExtra("isNotification", true)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            finish()
        }

        findViewById<JCButton>(R.id.btnLogin).setOnClickListener {
            NavigationRoute.go(NavigationRoute.addNewPageFlags(NavigationRoute.openLogin()))
            finish()
        }

        findViewById<TextView>(R.id.txtContactUs).setOnClickListener {
            NavigationRoute.go(NavigationRoute.openContactUs())
        }

        // getString puts the address into email_sent; with no extra, the text shown is whatever
        // the layout sets.
        intent.getStringExtra("email")?.let { email ->
            findViewById<TextView>(R.id.txtEmailSent).text = String.format(getString(R.string.email_sent, email))
        }
    }
}
