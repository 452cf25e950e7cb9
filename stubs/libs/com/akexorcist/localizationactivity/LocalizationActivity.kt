// Stand-in for the akexorcist localization library's LocalizationActivity, which no registry serves:
// an AppCompatActivity that shows itself in the language stored by LanguageSetting and recreates
// itself when that language changed while it was in the background.
package com.akexorcist.localizationactivity

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class LocalizationActivity : AppCompatActivity() {

    /** The language this instance was built in. */
    private var shownLanguage: String? = null

    override fun attachBaseContext(newBase: Context) {
        LanguageSetting.applyLanguage(newBase)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shownLanguage = LanguageSetting.getLanguage()
    }

    override fun onResume() {
        super.onResume()
        val language = LanguageSetting.getLanguage()
        if (shownLanguage != null && shownLanguage != language) {
            shownLanguage = language
            recreate()
        }
    }
}
