/*
 * Shared base for the app's activities. On creation it registers a connectivity receiver, which is
 * unregistered in onDestroy, and it gives NavigationRoute this activity. An isRunning flag, set in
 * onResume and cleared in onPause, decides whether a connection change shows the network dialog
 * and whether an expired token opens login. It also offers helpers used by subclasses: a title
 * shown in a custom text view, activity and fragment transitions that log and swallow failures,
 * toasts, snackbars and a progress dialog.
 */
package com.briverex.briverex.ui.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.akexorcist.localizationactivity.LocalizationActivity
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.android.material.snackbar.Snackbar
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.network.NetworkUtils
import com.briverex.briverex.applications.receivers.ConnectivityReceiver
import com.briverex.briverex.ui.activities.login.LoginActivity
import com.briverex.briverex.ui.dialogs.network.NetworkDialog
import com.briverex.briverex.ui.dialogs.progress.ProgressDialog
import com.mikepenz.materialize.util.KeyboardUtil
import com.mobsandgeeks.saripaar.Validator
import com.orhanobut.logger.Logger
import io.github.inflationx.viewpump.ViewPumpContextWrapper

abstract class BaseActivity : LocalizationActivity(),
        ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Created with this activity as its target.
     */
    var validator: Validator
    private var connectivityReceiver: ConnectivityReceiver? = null

    /**
     * One dialog instance is made per activity and reused for every loss of connection.
     */
    val dialog: NetworkDialog
    /**
     * Gates dialog transactions and the login redirect, so neither runs while the activity is
     * paused.
     */
    private var isRunning: Boolean = false
    private var progressDialog: ProgressDialog? = null

    init {
        validator = Validator(this)
        dialog = NetworkDialog.newInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered here and unregistered in onDestroy; the receiver reports changes back to this
        // activity as its listener.
        initConnectivity()

        NavigationRoute.setActivity(this)
    }

    private fun initConnectivity() {
        connectivityReceiver = ConnectivityReceiver()
        connectivityReceiver!!.setConnectivityReceiverListener(this)

        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(connectivityReceiver, intentFilter)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Every setContentView(Int) also installs the layout's toolbar;
        // setContentViewWithoutInjection skips that.
        bindViews()
    }

    fun setContentViewWithoutInjection(layoutResID: Int) {
        super.setContentView(layoutResID)
    }

    protected fun bindViews() {
        // setTitle(Int) resolves the string and reaches the setTitle(CharSequence) override below.
        // That override writes the app name into titleTextView and blanks the system title, and
        // both happen before the toolbar becomes the action bar.
        if (findViewById<View>(R.id.toolbar) != null) {

            setTitle(R.string.app_name)
            setSupportActionBar(findViewById(R.id.toolbar))
        }
    }

    public override fun onDestroy() {
        // Null only if onCreate never reached initConnectivity.
        connectivityReceiver?.let {
            unregisterReceiver(connectivityReceiver)
        }
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context routes view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Shows or hides the up arrow as the argument says, and returns the argument unchanged.
     */
    fun showBack(show: Boolean): Boolean {
        // Throws NullPointerException if neither the layout nor the theme supplies an action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(show)
        return show
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts like back, and the item is still handed on to super afterwards.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun startActivity(intent: Intent) {
        try {
            super.startActivity(intent)
            // The open animation runs only if the launch succeeded; an ActivityNotFoundException
            // is logged and swallowed, so the caller sees no error.
            overridePendingTransition(R.anim.anim_open_enter, R.anim.anim_open_exit)
        } catch (e: ActivityNotFoundException) {
            Logger.d(e)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        try {
            super.startActivityForResult(intent, requestCode)
            overridePendingTransition(R.anim.anim_open_enter, R.anim.anim_open_exit)
        } catch (e: ActivityNotFoundException) {
            Logger.d(e)
        }

    }

    override fun onBackPressed() {
        try {
            super.onBackPressed()
            overridePendingTransition(R.anim.anim_close_enter, R.anim.anim_close_exit)
        } catch (e: NullPointerException) {
            Logger.d(e)
        }

    }

    fun inflateFragment(layout: Int, fragment: Fragment) {
        try {
            // Replaces without a back stack entry. If commit throws IllegalStateException, for
            // example after state is saved, the error is logged and the transaction is dropped.
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                            android.R.anim.fade_in, 0, 0,
                            android.R.anim.fade_out
                    )
                    .replace(layout, fragment)
                    .commit()
        } catch (e: IllegalStateException) {
            Logger.d(e)
        }

    }

    /**
     * Used when we need to keep getting back to fragment dismissed
     */
    fun inflateFragmentWithAddToBack(layout: Int, fragment: Fragment, tag: String) {
        try {
            // Unlike inflateFragment, this uses no custom animations.
            supportFragmentManager.beginTransaction()
                    .replace(layout, fragment)
                    .addToBackStack(tag)
                    .commit()
        } catch (e: IllegalStateException) {
            Logger.d(e)
        }

    }

    override fun setTitle(title: CharSequence) {
        if (findViewById<View>(R.id.titleTextView) != null) {
            val t = findViewById<TextView>(R.id.titleTextView)
            t.text = title
        }
        // The system title is blanked so the text appears only once, in the custom view; super
        // resolves to the platform setter, so this does not recurse.
        super.setTitle("")
    }


    fun setTitle(title: String) {
        if (findViewById<View>(R.id.titleTextView) != null) {
            val t = findViewById<TextView>(R.id.titleTextView)
            t.text = title
        }
        super.setTitle("")
    }

    fun showDialogDismiss() {}

    fun showError(message: String) {}

    open fun showMessage(message: String) {
        when (message) {
            FORBIDDEN -> {


            }
        }
    }

    fun showMessage(message: Int?) {
        // A null id throws NullPointerException through !!.
        showMessage(getString(message!!))
    }

    fun showError(message: Int?) {
        showError(getString(message!!))
    }

    fun isNetworkConnected(): Boolean {
        return NetworkUtils.isNetworkConnected(this)
    }

    fun hideKeyboard() {
        KeyboardUtil.hideKeyboard(this)
    }

    fun showToast(text: String) {
        val toast = Toast(this)
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toast, null)
        val textView = view.findViewById<TextView>(R.id.text_message)
        textView.text = text

        toast.view = view
        toast.duration = Toast.LENGTH_LONG
        toast.show()
    }

    fun showSnackBar(message: String) {
        // The snackbar anchors to the toolbar, and !! throws if the layout has none. Duration 0 is
        // Snackbar.LENGTH_LONG.
        val snackBar = Snackbar.make(findViewById<Toolbar>(R.id.toolbar)!!, message, 0)
        snackBar.view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed))
        snackBar.show()
    }

    fun showSnackBar(message: Int) {
        val snackBar = Snackbar.make(findViewById<Toolbar>(R.id.toolbar)!!, message, 0)
        snackBar.view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed))
        snackBar.show()
    }

    fun showToast(message: Int) {
        showToast(getString(message))
    }

    open fun showLoading() {}

    private fun showProgressDialog(message: String) {
        try {
            // Each call makes a new dialog and overwrites the reference, so hideProgressDialog
            // dismisses only the most recent one.
            progressDialog = ProgressDialog.newInstance(message)
            progressDialog?.show(supportFragmentManager, ProgressDialog.TAG)
        } catch (exception: NullPointerException) {
            Logger.d(exception)
        }
    }

    fun showProgressDialog(message: Int) {
        showProgressDialog(getString(message))
    }

    fun hideProgressDialog() {
        try {
            // Does nothing if no dialog was ever shown.
            progressDialog?.dismiss()
        } catch (exception: IllegalStateException) {
            Logger.d(exception)
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        try {
            // While paused, changes are ignored and not replayed on resume. When running, a lost
            // connection shows the dialog; a regained one dismisses it only if NetworkDialog
            // reports it showing and it is added.
            if (isRunning) {
                when {
                    !isConnected ->
                        dialog.show(supportFragmentManager, "NetworkDialog")
                    NetworkDialog.isShowing() -> if (dialog != null && dialog.isAdded) dialog.dismiss()
                }
            }

        } catch (exception: NullPointerException) {
            Logger.d(exception)
        } catch (exception: IllegalStateException) {
            Logger.d(exception)
        }

    }

    fun onNetworkChange(isConnected: Boolean) {}

    override fun onResume() {
        try {
            super.onResume()

            // If super.onResume throws, the exception is logged and the flag stays false.
            isRunning = true

        } catch (exception: IllegalStateException) {
            Logger.d(exception)
        }

    }

    override fun onPause() {
        try {
            super.onPause()
            isRunning = false

        } catch (exception: IllegalStateException) {
            Logger.d(exception)
        }

    }

    /**
     * Looked up on each access, and throws if the current layout lacks the view.
     */
    val titleTextView: TextView
        get() = findViewById(R.id.titleTextView)

    val toolbar: Toolbar
        get() = findViewById(R.id.toolbar)

    fun hideBottomNavigation(hide: Boolean) {
        val bar = findViewById<AHBottomNavigation>(R.id.navigation)
        bar.visibility = if (hide) View.GONE else View.VISIBLE
    }

    fun openActivityOnTokenExpire() {
        // Compares simple class names so that LoginActivity itself never redirects to login.
        if (javaClass.simpleName != LoginActivity::class.java.simpleName) {

            if (isRunning) {
                showLogin()
            }
        }
    }

    private fun showLogin() {
        NavigationRoute.go(
                NavigationRoute.addNewPageFlags
                (NavigationRoute.openLogin())
        )
    }

    fun showLoginFlow(trigger: String, requestCode: Int) {
        // The extras tell the login screen what triggered it. The result comes back to
        // onActivityResult with requestCode, and the call goes through the startActivityForResult
        // override above, which adds the open animation.
        val intent = NavigationRoute.openLogin()
                .putExtra("trigger", trigger)
                .putExtra(IS_FOR_CHECK_OUT, true)
        startActivityForResult(intent, requestCode)
    }

    val ipAddress: String
        get() = "127.0.0.1"

    fun loadAndSwitchLanguage(lang: String) {

    }

    fun installSelectedLanguage() {

    }

    companion object {

        init {
            // Runs once when the class loads, before any activity is built, and enables vector
            // drawables loaded from resources.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        const val FORBIDDEN = "Forbidden"
        const val IS_FOR_CHECK_OUT = "isForCheckout"
    }
}
