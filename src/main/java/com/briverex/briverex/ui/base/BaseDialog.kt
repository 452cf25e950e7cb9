/*
 * Abstract dialog fragment that builds a dialog with no title, a transparent background and full
 * width, then inflates the subclass's layout into it. Subclasses give a layout id through
 * setContentView and wire their views in bindViews, which runs from onViewCreated after inflation.
 * The helpers for messages, errors, snackbars, toasts, keyboard, login and language forward to the
 * host captured in onAttach. When the host is not a BaseActivity, the null-safe forwards do
 * nothing and isNetworkConnected returns false. show replaces any fragment already registered
 * under the same tag and puts the dialog on the back stack.
 */
package com.briverex.briverex.ui.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.orhanobut.logger.Logger

abstract class BaseDialog : DialogFragment() {

    /**
     * Set only when the attaching context is a BaseActivity; otherwise it stays null.
     */
    private var baseActivity: BaseActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            this.baseActivity = context
        }
    }

    fun getBaseActivity(): BaseActivity? {
        return baseActivity
    }

    fun showLoading() {

    }

    /**
     * Layout resource id that onCreateView inflates.
     */
    abstract fun setContentView(): Int

    fun showDialogDismiss() {
        baseActivity?.showDialogDismiss()
    }

    fun showProgressDialog(message: String) {

    }

    fun showProgressDialog(message: Int) {

    }

    fun hideProgressDialog() {

    }

    fun showMessage(message: String) {
        baseActivity?.showMessage(message)
    }

    fun showMessage(message: Int?) {
        baseActivity?.showMessage(message)
    }

    fun showError(message: String) {
        baseActivity?.showError(message)
    }

    fun showError(message: Int?) {
        baseActivity?.showError(message)
    }

    fun isNetworkConnected(): Boolean {
        return baseActivity?.isNetworkConnected() ?: false
    }

    fun hideKeyboard() {
        baseActivity?.hideKeyboard()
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

    abstract fun bindViews(view: View)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An empty RelativeLayout is the dialog's first content; DialogFragment later puts the
        // view from onCreateView into the dialog.
        val root = RelativeLayout(activity)
        root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val dialog = Dialog(requireContext())
        // This must come before setContentView, or requestWindowFeature throws
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        if (dialog.window != null) {
            // A transparent window lets the layout's own background and shape show; the window
            // spans the full width and wraps its content's height.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because DialogFragment attaches the view to the dialog itself.
        return LayoutInflater
            .from(context).inflate(setContentView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    /**
     * Any fragment with the same tag is removed in the same transaction, so repeated calls such as
     * show(fm, "rate") twice leave one copy. addToBackStack(null) lets the back button pop the
     * dialog, and show(transaction, tag) commits. An IllegalStateException, such as a commit after
     * state is saved, is logged and no dialog appears.
     */
    override fun show(fragmentManager: FragmentManager, tag: String?) {
        try {
            val transaction = fragmentManager.beginTransaction()
            val dialog: Fragment? = fragmentManager.findFragmentByTag(tag)
            if (dialog != null) {
                transaction.remove(dialog)
            }
            transaction.addToBackStack(null)

            show(transaction, tag)
        } catch (e: IllegalStateException) {
            Logger.d(e)
        }

    }

    fun dismissDialog(tag: String?) {
        // Only the dialog closes; its host activity lives on. The tag argument is ignored.
        dismiss()
    }

    /**
     * Open so subclasses can react to network changes; by default the call goes to the host
     * activity.
     */
    open fun onNetworkChange(isConnected: Boolean) {
        baseActivity!!.onNetworkChange(isConnected)
    }

    fun openActivityOnTokenExpire() {
        baseActivity?.openActivityOnTokenExpire()
    }

    fun showLoginFlow(trigger : String, requestCode : Int) {
        baseActivity?.showLoginFlow(trigger,requestCode)
    }

    fun installSelectedLanguage() {
        baseActivity?.installSelectedLanguage()
    }

    fun loadAndSwitchLanguage(lang: String) {
        baseActivity?.loadAndSwitchLanguage(lang)
    }

    /**
     * Returns an empty string when there is no BaseActivity host.
     */
    fun getIpAddress() : String = baseActivity?.ipAddress ?: ""
}
