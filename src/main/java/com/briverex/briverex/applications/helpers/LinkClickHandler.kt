package com.briverex.briverex.applications.helpers

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/** Makes the first occurrence of linkText in the TextView's text a link; links set earlier stay. */
class LinkClickHandler(private val textView: TextView, private val linkText: String) {

    fun onLinkClicked(listener: () -> Unit) {
        val text = SpannableString(textView.text)
        val start = text.indexOf(linkText)
        if (start >= 0 && linkText.isNotEmpty()) {
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = listener()
            }, start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
