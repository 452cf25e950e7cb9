/*
 * Parses server date text into Joda-Time DateTime values and prints them in patterns.
 * parseServerDate tries the ISO parser first and the plain pattern second, and always returns the
 * result moved to the device zone. print then picks the output zone from the pattern. formatDate,
 * convertTimeZone and printTimeZone are built from that pair.
 */
package com.briverex.briverex.applications.helpers.ktx

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat
import java.util.Locale

/*
 * Server dates come as ISO-8601 date-times ("2020-01-01T10:00:00.000Z"; an offset makes them an
 * instant), plain dates ("2020-01-01") or "yyyy-MM-dd HH:mm:ss" (local time). They are shown in the
 * device's time zone; a pattern with a literal 'Z' prints UTC (Zulu) time instead, so that its output
 * reads back as the same instant. Names of days and months follow the app language.
 */

private const val SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss"

/** The date-time a server date names, in the device's time zone; null when the text is none of the forms. */
internal fun parseServerDate(date: String?): DateTime? {
    // Blank or null text returns null before any parser runs.
    val text = date?.trim()
    if (text.isNullOrEmpty()) return null
    // withOffsetParsed keeps the offset written in the text, so a time ending in Z parses as UTC
    // before the zone change below; a plain date parses as midnight. runCatching turns a parse
    // failure into null so the next form is tried.
    val parsed = runCatching { ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(text) }.getOrNull()
        ?: runCatching { DateTimeFormat.forPattern(SERVER_PATTERN).parseDateTime(text) }.getOrNull()
    // withZone keeps the instant and changes only the zone, e.g. 10:00Z becomes 13:00 in a UTC+3
    // zone.
    return parsed?.withZone(DateTimeZone.getDefault())
}

internal fun DateTime.print(pattern: String): String {
    // Looks for the quoted literal 'Z', not the zone letter Z, so "yyyy-MM-dd'T'HH:mm:ss'Z'"
    // prints UTC.
    val zone = if (pattern.contains("'Z'")) DateTimeZone.UTC else DateTimeZone.getDefault()
    return DateTimeFormat.forPattern(pattern).withLocale(Locale.getDefault()).withZone(zone).print(this)
}

/** The server date in the given pattern, e.g. "E" gives "Mon"; "" when there is no readable date. */
@JvmName("formatDateOf")
fun String?.formatDate(format: String): String = formatDate(this, format)

/**
 * Null, blank or unreadable input gives "" rather than an exception.
 */
fun formatDate(date: String?, format: String): String = parseServerDate(date)?.print(format) ?: ""

/** A server date-time as local "yyyy-MM-dd HH:mm:ss" text, which orders like the time itself. */
fun String?.convertTimeZone(): String = formatDate(this, SERVER_PATTERN)

/** The current local time as "yyyy-MM-dd HH:mm:ss", comparable with convertTimeZone's text. */
fun printTimeZone(): String = DateTime.now().print(SERVER_PATTERN)
