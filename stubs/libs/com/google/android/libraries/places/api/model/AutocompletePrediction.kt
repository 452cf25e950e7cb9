// Stand-in for the Google Places SDK's AutocompletePrediction (the served 6.x does not fit the app): one
// search suggestion, its place id and its text with the matched part styled.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle

class AutocompletePrediction(val placeId: String, private val fullText: String, private val matchStart: Int, private val matchLength: Int) {

    fun getFullText(matchStyle: CharacterStyle?): SpannableString {
        val text = SpannableString(fullText)
        if (matchStyle != null && matchLength > 0) {
            text.setSpan(CharacterStyle.wrap(matchStyle), matchStart, matchStart + matchLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }
}
