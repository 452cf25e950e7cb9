/*
 * Formats amounts as price text for a locale. numberFormat is the shared core: separators come
 * from the locale's language, decimals from the locale's currency, and rounding is half up. The
 * public functions choose grouping and fixed or trimmed decimals, take absolute values for the
 * wallet and minus forms, and append the symbol from getCurrency. Every variant accepts a null
 * amount and a null locale.
 */
package com.briverex.briverex.applications.helpers.ktx

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.abs

/*
 * Prices are shown in the locale the callers build from the app language and the preferred country
 * (e.g. Locale("en", "KW")): the country's currency gives the number of decimals (3 for KWD, 2 for
 * AED) and the currency text; the language gives the digits and separators. A null amount counts as
 * zero, a null locale as the default one.
 */

private fun currencyOf(locale: Locale?): Currency? =
    runCatching { Currency.getInstance(locale ?: Locale.getDefault()) }.getOrNull()

/**
 * A null locale falls back to the default here and in currencyOf, so both the separators and the
 * decimals come from the default locale.
 */
private fun numberFormat(locale: Locale?, grouping: Boolean, minimumDecimals: Boolean): NumberFormat {
    val format = NumberFormat.getNumberInstance(locale ?: Locale.getDefault())
    // Currency.getInstance throws for a locale without a country, such as Locale("en"), so
    // currencyOf returns null and 2 decimals are used. A currency reporting -1 decimals also falls
    // back to 2.
    val decimals = currencyOf(locale)?.defaultFractionDigits?.takeIf { it >= 0 } ?: 2
    format.maximumFractionDigits = decimals
    // Without minimumDecimals, trailing zeros are dropped: 12.500 prints as 12.5 and 50.000 as 50.
    format.minimumFractionDigits = if (minimumDecimals) decimals else 0
    format.isGroupingUsed = grouping
    (format as? DecimalFormat)?.roundingMode = RoundingMode.HALF_UP
    return format
}

/**
 * Null counts as zero, so a missing price in KWD prints as 0.000.
 */
private fun Number?.amount(): Double = this?.toDouble() ?: 0.0

/** The currency of the locale's country in the locale's language ("KWD", "د.ك.‏"); "" when the locale has none. */
@JvmName("getCurrencyOf")
fun Locale?.getCurrency(): String = getCurrency(this)

/**
 * Gives "" when the locale has no country, because currencyOf then returns null.
 */
fun getCurrency(locale: Locale?): String {
    val target = locale ?: Locale.getDefault()
    return currencyOf(target)?.getSymbol(target) ?: ""
}

/** The amount with the currency's decimals and thousands separators, e.g. "1,250.500". */
@JvmName("formatPriceWithoutCurrencyOf")
fun Number?.formatPriceWithoutCurrency(locale: Locale?): String = formatPriceWithoutCurrency(this, locale)

fun formatPriceWithoutCurrency(price: Number?, locale: Locale?): String =
    numberFormat(locale, grouping = true, minimumDecimals = true).format(price.amount())

/** The amount followed by the currency, e.g. "1,250.500 KWD". */
@JvmName("formatPriceOf")
fun Number?.formatPrice(locale: Locale?): String = formatPrice(this, locale)

/**
 * The symbol is always joined after the number with one space, whatever currency pattern the
 * locale itself uses.
 */
fun formatPrice(price: Number?, locale: Locale?): String =
    "${formatPriceWithoutCurrency(price, locale)} ${getCurrency(locale)}"

/** Same as formatPrice: the amount followed by the currency. */
@JvmName("formatOf")
fun Number?.format(locale: Locale?): String = format(this, locale)

fun format(price: Number?, locale: Locale?): String = formatPrice(price, locale)

/** A wallet amount without its sign (callers put "-" or a debit label before it) and without currency. */
@JvmName("formatPriceWithoutCurrencyWalletOf")
fun Number?.formatPriceWithoutCurrencyWallet(locale: Locale?): String = formatPriceWithoutCurrencyWallet(this, locale)

/**
 * abs drops the sign before formatting, so -2 and 2 print the same.
 */
fun formatPriceWithoutCurrencyWallet(price: Number?, locale: Locale?): String =
    formatPriceWithoutCurrency(abs(price.amount()), locale)

/** The plain number with the currency's decimals and no thousands separators, e.g. "1250.500". */
@JvmName("formatNumberOf")
fun Number?.formatNumber(locale: Locale?): String = formatNumber(this, locale)

/**
 * The decimal separator and digits still follow the locale's language.
 */
fun formatNumber(price: Number?, locale: Locale?): String =
    numberFormat(locale, grouping = false, minimumDecimals = true).format(price.amount())

/** A deduction: "-" and the price with its currency, e.g. "-0.500 KWD", whatever the sign given. */
fun formatMinus(price: Number?, locale: Locale?): String = "-" + format(abs(price.amount()), locale)

/**
 * Gives the same text as formatMinus, since format calls formatPrice.
 */
fun formatMinusPrice(price: Number?, locale: Locale?): String = "-" + formatPrice(abs(price.amount()), locale)

/** The amount without trailing zero decimals and without currency, e.g. "50" or "12.5". */
fun Number?.formatting(locale: Locale?): String =
    numberFormat(locale, grouping = true, minimumDecimals = false).format(amount())

/** The short amount followed by the currency, e.g. "50 KWD". */
fun Number?.formatShortPrice(locale: Locale?): String = "${formatting(locale)} ${getCurrency(locale)}"
