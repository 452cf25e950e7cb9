/*
 * Shows the location permission dialog, which has an allow button and a deny text. Each tap is
 * logged to both analytics managers of the injected view model and then forwarded to the
 * PermissionActions callback. The shared isDeviceLocation flag picks the device or the app pair of
 * callbacks, so callers set it before the user taps. Tapping outside the dialog does not close it.
 */
package com.briverex.briverex.ui.activities.onboarding

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseDialog
import org.koin.android.ext.android.inject

/**
 * When permission is null, bindViews sets no listeners, so neither control does anything.
 */
class PermissionDialog(val permission: PermissionActions? = null) : BaseDialog() {
    interface PermissionActions {
        fun allowAppLocationPermissions()
        fun denyAppLocationPermissions()
        fun allowDevicePermissions()
        fun denyDevicePermissions()
    }

    /**
     * Koin resolves the view model lazily, on its first use inside a click listener.
     */
    private val mapViewModel by inject<MapOnBoardingViewModel>()

    override fun bindViews(view: View) {
        permission?.apply {
            // Looks the button up in the fragment's own view, not in the view parameter, and
            // throws if that view is null.
            this@PermissionDialog.view!!.findViewById<Button>(R.id.btnAllowPermission).setOnClickListener {
                mapViewModel.firebaseAnalyticsManager.logNativeAllowLocationServices()
                mapViewModel.mixPanelManager.logNativeAllowLocationServices()
                // For example, with isDeviceLocation true, allow calls allowDevicePermissions;
                // with it false, allow calls allowAppLocationPermissions.
                if (isDeviceLocation)
                    allowDevicePermissions()
                else
                    allowAppLocationPermissions()

            }
            this@PermissionDialog.view!!.findViewById<TextView>(R.id.txtDenyPermission).setOnClickListener {
                mapViewModel.firebaseAnalyticsManager.logNativeDisallowLocationServices()
                mapViewModel.mixPanelManager.logNativeDisallowLocationServices()
                if (isDeviceLocation)
                    denyDevicePermissions()
                else
                    denyAppLocationPermissions()
            }
        }
    }

    override fun setContentView(): Int = R.layout.dialog_location_permission

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    companion object {
        /**
         * Kept in the companion, so every dialog instance shares it and it keeps its last value
         * until it is set again.
         */
        var isDeviceLocation = false
    }
}
