/*
 * Small String helpers for server text, display and input checks: placeholder and quote stripping,
 * separator cleanup, digit normalization, e-mail and phone tidying, and text measurement. Several
 * pair an extension with a plain function holding the logic, and JvmName gives the extension its
 * own name for Java callers.
 */
package com.briverex.briverex.applications.helpers.ktx

import android.content.res.Resources
import android.graphics.Paint
import android.util.Patterns
import android.util.TypedValue
import com.akexorcist.localizationactivity.LanguageSetting
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** The text, with null and the server's "undefined" placeholder both read as "". */
@JvmName("removeUndefinedOf")
fun String?.removeUndefined(): String = removeUndefined(this)

/**
 * Only the exact lowercase text "undefined" is blanked; "Undefined" or " undefined" pass through
 * unchanged.
 */
fun removeUndefined(text: String?): String = if (text == null || text == "undefined") "" else text

/** This text when value is non-empty, else "" (an address part is shown only when its field is filled). */
@JvmName("showIfNotEmptyOf")
fun String.showIfNotEmpty(value: String?): String = showIfNotEmpty(this, value)

/**
 * Returns text, not value; value only decides whether it shows.
 */
fun showIfNotEmpty(text: String, value: String?): String = if (value.isNullOrEmpty()) "" else text

/** The text without its last character ("a, b," gives "a, b"); "" stays "". */
@JvmName("removeLastCharOf")
fun String.removeLastChar(): String = removeLastChar(this)

/**
 * dropLast removes the last character whatever it is, so a text without a trailing comma loses its
 * last letter.
 */
fun removeLastChar(text: String): String = text.dropLast(1)

/** The text without the spaces around its commas: "[1, 2]" gives "[1,2]". */
@JvmName("trimCommaOf")
fun String.trimComma(): String = trimComma(this)

/**
 * Only spaces next to commas are removed and other spaces stay, e.g. "a b , c" gives "a b,c".
 */
fun trimComma(text: String): String = text.replace(Regex("\\s*,\\s*"), ",")

/** The text without double quotes: "[\"a\", \"b\"]" gives "[a, b]". */
fun removeQuotation(text: String): String = text.replace("\"", "")

@OptIn(ExperimentalContracts::class)
fun String?.isNotNullOrEmpty(): Boolean {
    // The contract lets the compiler smart-cast the receiver to String after a true result.
    contract { returns(true) implies (this@isNotNullOrEmpty != null) }
    return !isNullOrEmpty()
}

/** The text with every non-ASCII decimal digit (e.g. Arabic-Indic "٣") replaced by its ASCII digit. */
fun String.replaceNonstandardDigits(): String {
    val builder = StringBuilder(length)
    for (char in this) {
        // Character.digit gives the digit's value in any script and forDigit writes it back in
        // ASCII, so an Arabic-Indic three becomes '3'. ASCII digits and non-digits are copied as
        // they are.
        builder.append(if (Character.isDigit(char) && char !in '0'..'9') Character.forDigit(Character.digit(char, 10), 10) else char)
    }
    return builder.toString()
}

/** Whether the text is an e-mail address. */
@JvmName("checkValidMailOf")
fun String.checkValidMail(): Boolean = checkValidMail(this)

/**
 * The pattern must match the whole text, so surrounding spaces make it fail.
 */
fun checkValidMail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

/** The phone number without a leading "+" ("+96550000000" gives "96550000000"). */
fun dropPlus(phone: String): String = phone.removePrefix("+")

/** The width in pixels the text takes in the default 14sp text size. */
fun String.measureTextWidth(): Float {
    // The size comes from the system metrics, not the app's context, and the paint uses the
    // default typeface, so the width can differ from a TextView with another font.
    val paint = Paint()
    paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, Resources.getSystem().displayMetrics)
    return paint.measureText(this)
}

/** The app language's code ("en" or "ar"). */
fun LanguageSetting.getLangCode(): String = LanguageSetting.getLanguage()
