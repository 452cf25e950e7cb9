// Stand-in for the akexorcist localization library (com.akexorcist:localization), which no registry
// serves: the app's language is kept in SharedPreferences and applied to the default locale and to
// the resources' configuration. Only the members the app calls.
package com.akexorcist.localizationactivity

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import java.util.Locale

class LanguageSetting {

    companion object {
        private const val PREFERENCES = "localization_activity"
        private const val KEY_LANGUAGE = "language"

        /** The application context seen last; getLanguage has no context of its own. */
        private var appContext: Context? = null

        /**
         * The stored language, or the device language when none is stored and it is Arabic or
         * English, else English.
         */
        @JvmStatic
        fun getLanguage(): String {
            val stored = appContext
                ?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                ?.getString(KEY_LANGUAGE, null)
            return stored ?: defaultLanguage()
        }

        /** Stores the language (null restores the default) and applies it at once. */
        @JvmStatic
        fun setLanguage(context: Context, language: String?) {
            remember(context)
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .apply { if (language.isNullOrEmpty()) remove(KEY_LANGUAGE) else putString(KEY_LANGUAGE, language) }
                .apply()
            applyLanguage(context)
        }

        /** Sets the stored language as default locale and on the context's (and the app's) resources. */
        internal fun applyLanguage(context: Context) {
            remember(context)
            val locale = Locale(getLanguage())
            Locale.setDefault(locale)
            update(context.resources, locale)
            context.applicationContext?.let { if (it.resources !== context.resources) update(it.resources, locale) }
        }

        private fun remember(context: Context) {
            appContext = context.applicationContext ?: context
        }

        @Suppress("DEPRECATION")
        private fun update(resources: Resources, locale: Locale) {
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            configuration.setLayoutDirection(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }

        private fun defaultLanguage(): String {
            val device = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]?.language
                ?: Locale.getDefault().language
            return if (device == "ar" || device == "en") device else "en"
        }
    }
}
