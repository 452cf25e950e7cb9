/*
 * A preference option's Arabic and English names, both empty by default.
 */
package com.briverex.briverex.data.local.prefs

/**
 * A laundry preference's name in Arabic and English, as picked on the preferences screen.
 */
class PrefTypes {
    var ar: String = ""
    var en: String = ""
}
