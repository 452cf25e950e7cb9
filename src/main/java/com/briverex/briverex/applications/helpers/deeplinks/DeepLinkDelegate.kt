/*
 * Turns an incoming link into started activities. dispatchFrom reads the link from the source
 * intent and asks the Parser for the matching entry. It collects a Bundle from the path pattern,
 * the query and the source extras, then builds either a plain Intent or a TaskStackBuilder from
 * the entry. Those values are copied onto the intent that will be shown. Every handled outcome,
 * including the reflection errors, comes back as a DeepLinkResult rather than as an exception.
 */
package com.briverex.briverex.applications.helpers.deeplinks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.TaskStackBuilder
import com.airbnb.deeplinkdispatch.DeepLink
import com.airbnb.deeplinkdispatch.DeepLinkEntry
import com.airbnb.deeplinkdispatch.DeepLinkResult
import com.airbnb.deeplinkdispatch.Parser
import java.lang.reflect.InvocationTargetException

/**
 * Dispatches a link through the routes of a Parser (AppDeepLinkModuleLoader): the first entry that
 * matches names the DeepLinkIntents method whose stack is started. The top intent of that stack
 * gets the link as its data, the link's path values ({id}, {code}) and query values as extras, the
 * source intent's extras, DeepLink.IS_DEEP_LINK and DeepLink.URI.
 */
class DeepLinkDelegate(private val loader: Parser) {

    /**
     * Uses the intent that started the activity.
     */
    fun dispatchFrom(activity: Activity): DeepLinkResult = dispatchFrom(activity, activity.intent)

    fun dispatchFrom(activity: Activity, sourceIntent: Intent): DeepLinkResult {
        val uri = sourceIntent.data
            ?: return DeepLinkResult(false, null, "No Uri in given activity's intent.")
        val uriString = uri.toString()
        val entry = loader.parseUri(uriString)
            ?: return DeepLinkResult(false, uriString, "No registered entity to handle deep link: $uriString")

        // The order sets precedence, since putString and putAll overwrite equal keys: a query
        // value replaces a path value of the same name, and a source extra replaces both. For
        // example, /order/{id}?id=9 with extra id=3 ends with id=3.
        val parameters = Bundle()
        entry.getParameters(uriString).forEach { (key, value) -> parameters.putString(key, value) }
        // getQueryParameter gives the first value when a name repeats, so ?a=1&a=2 stores a=1.
        uri.queryParameterNames.forEach { parameters.putString(it, uri.getQueryParameter(it)) }
        sourceIntent.extras?.let { parameters.putAll(it) }

        // A missing or inaccessible method, or one that throws, ends as a failed result; other
        // exceptions, such as one from startActivity, propagate to the caller.
        try {
            // CLASS entries name an activity to open directly. Every other type names a static
            // method on activityClass that takes a Context and returns an Intent or a
            // TaskStackBuilder.
            val target: Any? = when (entry.type) {
                DeepLinkEntry.Type.CLASS -> Intent(activity, entry.activityClass)
                else -> entry.activityClass.getMethod(entry.method, Context::class.java).invoke(null, activity)
            }
            when (target) {
                is TaskStackBuilder -> {
                    // An empty stack has no top intent to fill, so this fails instead of starting
                    // nothing.
                    if (target.intentCount == 0) {
                        return DeepLinkResult(false, uriString, "Could not deep link to method: ${entry.method}: no intents")
                    }
                    // Only the last intent, the one the user sees, gets the link data and extras;
                    // the parent intents stay as the method built them.
                    fillIntent(target.editIntentAt(target.intentCount - 1)!!, sourceIntent, parameters, uriString)
                    target.startActivities()
                }
                is Intent -> {
                    fillIntent(target, sourceIntent, parameters, uriString)
                    activity.startActivity(target)
                }
                else -> return DeepLinkResult(false, uriString, "Could not deep link to method: ${entry.method}")
            }
        } catch (e: NoSuchMethodException) {
            return DeepLinkResult(false, uriString, "Deep link to non-existent method: ${entry.method}")
        } catch (e: IllegalAccessException) {
            return DeepLinkResult(false, uriString, "Could not deep link to method: ${entry.method}")
        } catch (e: InvocationTargetException) {
            return DeepLinkResult(false, uriString, "Could not deep link to method: ${entry.method}")
        }
        return DeepLinkResult(true, uriString, null)
    }

    /**
     * Keeps an action or data the target already set and only fills the gaps from the source
     * intent. Extras are always added, so the parameters overwrite same-named extras the target
     * built.
     */
    private fun fillIntent(intent: Intent, sourceIntent: Intent, parameters: Bundle, uriString: String) {
        if (intent.action == null) intent.action = sourceIntent.action
        if (intent.data == null) intent.data = sourceIntent.data
        intent.putExtras(parameters)
        intent.putExtra(DeepLink.IS_DEEP_LINK, true)
        intent.putExtra(DeepLink.URI, uriString)
    }
}
