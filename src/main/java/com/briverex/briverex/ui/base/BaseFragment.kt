/*
 * Abstract fragment that inflates the layout id from setContentView and hands the view and saved
 * state to bindView in onViewCreated. It keeps the host BaseActivity from onAttach until onDetach.
 * During that window, the helpers for messages, errors, snackbars, toasts, keyboard, login and
 * language forward to the host; outside it, the null-safe calls do nothing. It also adds open
 * animations to startActivity and can switch the visibility of several views at once.
 */
package com.briverex.briverex.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.briverex.briverex.R

@Suppress("PLUGIN_WARNING", "PLUGIN_WARNING")
abstract class BaseFragment : Fragment() {

     /**
      * Readable by subclasses but set only here; it is non-null only between onAttach and
      * onDetach, and only when the host is a BaseActivity.
      */
     var baseActivity: BaseActivity? = null
        private set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(setContentView(), container, false)
    }

    abstract fun setContentView(): Int

    abstract fun bindView(view: View, savedInstanceState: Bundle?)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView(view, savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            this.baseActivity = context
        }
    }

    open fun showMessage(message: String) {
        baseActivity?.showMessage(message)
    }

    fun showMessage(message: Int?) {
        baseActivity?.showMessage(message)
    }

    fun showDialogDismiss() {
        baseActivity?.showDialogDismiss()
    }

    fun showLoading() {
    }

    fun hideProgressDialog() {
    }

    fun showProgressDialog(message: String) {
    }

    fun showProgressDialog(message: Int) {
    }

    fun isNetworkConnected(): Boolean {
        return baseActivity?.isNetworkConnected() ?: false
    }

    override fun onDetach() {
        // Cleared before super.onDetach, so helper calls after detach do nothing instead of
        // reaching a finished activity.
        baseActivity = null
        super.onDetach()
    }

    fun hideKeyboard() {
        baseActivity?.hideKeyboard()
    }

    fun showError(message: String) {
        baseActivity?.showError(message)
    }

    fun showError(message: Int?) {
        baseActivity?.showError(message)
    }

    fun showSnackBar(res: Int) {
        baseActivity?.showSnackBar(res)
    }

    fun showSnackBar(res: String) {
        baseActivity?.showSnackBar(res)
    }

    fun showToast(res: Int) {
        baseActivity?.showToast(res)
    }

    fun showToast(res: String) {
        baseActivity?.showToast(res)
    }

    override fun startActivity(intent: Intent) {
        // overridePendingTransition must follow the startActivity call for the open animations to
        // apply to this launch; it is skipped when there is no host.
        super.startActivity(intent)
        if (baseActivity != null) {
            baseActivity?.overridePendingTransition(
                R.anim.anim_open_enter, R.anim.anim_open_exit
            )
        }
    }

    fun changeViewsVisibility(visible: Boolean, vararg views: View?) {
        for (view in views) {
            // GONE, not INVISIBLE, so hidden views take no layout space, and null entries are
            // skipped. For example, changeViewsVisibility(false, a, null, b) hides a and b and
            // ignores the null.
            if (view != null) view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun openActivityOnTokenExpire() {
        baseActivity?.openActivityOnTokenExpire()
    }

    fun showLoginFlow(trigger: String, requestCode: Int) {
        baseActivity?.showLoginFlow(trigger, requestCode)
    }

    fun installSelectedLanguage() {
        baseActivity?.installSelectedLanguage()
    }

    fun loadAndSwitchLanguage(lang: String) {
        baseActivity?.loadAndSwitchLanguage(lang)
    }

    /**
     * Returns an empty string when detached or hosted by something other than a BaseActivity.
     */
    fun getIpAddress(): String = baseActivity?.ipAddress ?: ""

    fun onNetworkChange(isConnected: Boolean) {
        baseActivity!!.onNetworkChange(isConnected)
    }
}
