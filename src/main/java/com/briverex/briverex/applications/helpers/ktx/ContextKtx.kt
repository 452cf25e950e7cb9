/*
 * Small Context and Activity helpers: unit conversion and screen size from display metrics, a GPS
 * check, and launchers for the store page, app settings, Custom Tabs, the keyboard and toasts.
 * Each reads system services or starts activities directly and keeps no state between calls.
 */
package com.briverex.briverex.applications.helpers.ktx

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent

/** dp to pixels on this context's screen. */
fun Context.convertDpToPixel(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

/**
 * Width in pixels from the current display metrics, so it changes with orientation; the plain
 * function below gives the same for any Context.
 */
fun Activity.getScreenWidth(): Int = resources.displayMetrics.widthPixels

fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

fun Activity.getScreenHeight(): Int = resources.displayMetrics.heightPixels

/** Whether location by GPS is switched on. */
fun Activity.isGpsOpen(): Boolean =
    (getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)

/** Opens the app's page in the Play Store app, or in the browser when there is no store app. */
fun openGooglePlay(activity: Activity) {
    val id = activity.packageName
    // The market: scheme opens the store app. When no app handles it, ActivityNotFoundException
    // falls back to the web page with the same id.
    try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
    } catch (e: ActivityNotFoundException) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
    }
}

/** Opens the system settings page of this app, where permissions are granted. */
fun openPermissionSettings(activity: Activity) {
    // Uri.fromParts gives package:<name>, which the details-settings screen needs to pick this
    // app.
    activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    )
}

/** Opens the page in a Custom Tab. */
@JvmName("showWebPageOf")
fun Context.showWebPage(url: String) = showWebPage(this, url)

fun showWebPage(context: Context, url: String) {
    val customTabsIntent = CustomTabsIntent.Builder().build()
    // Starting an activity from a non-Activity context, such as the application context, needs
    // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
    if (context !is Activity) customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    customTabsIntent.launchUrl(context, Uri.parse(url))
}

/** Focuses the view and opens the keyboard for it. */
fun showSoftKeyboard(context: Context, view: View?) {
    // Focus comes first because the input method opens for the focused view; SHOW_IMPLICIT lets
    // the system decline the request.
    view?.requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * A toast needs a thread with a Looper, usually the main one.
 */
fun Context.showLongToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}
