package com.briverex.briverex.applications.helpers.datetime

import com.briverex.briverex.applications.helpers.ktx.formatDate
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat
import java.util.Date
import java.util.Locale

/**
 * Reads the server's date texts (see helpers.ktx.formatDate for the forms) and writes them for
 * people, in the device's time zone and the app language.
 */
object AppDateTimeHelper {

    /** The server date in the pattern, e.g. "dd MMM" gives "05 Mar"; "" when there is no readable date. */
    fun getHumanDateTime(pattern: String, timeStamp: String?): String = formatDate(timeStamp, pattern)

    fun getHumanDateTime(pattern: String, timeStamp: DateTime): String =
        DateTimeFormat.forPattern(pattern).withLocale(Locale.getDefault()).print(timeStamp)

    /** A time slot as "start - end", e.g. "9 AM - 11 AM" with the default pattern "h a". */
    fun getStartEndDate(startTime: String?, endTime: String?, format: String = "h a"): String =
        "${formatDate(startTime, format)} - ${formatDate(endTime, format)}"

    /** The date-time the server date names, in the device's time zone. */
    fun getDateTimeFromDate(date: String): DateTime =
        com.briverex.briverex.applications.helpers.ktx.parseServerDate(date)
            ?: throw IllegalArgumentException("Not a date: \"$date\"")

    fun isToday(date: Date): Boolean = LocalDate.fromDateFields(date) == LocalDate.now()

    fun isTomorrow(date: Date): Boolean = LocalDate.fromDateFields(date) == LocalDate.now().plusDays(1)

    /** The date-time as ISO-8601 text with its offset, which formatDate and getDateTimeFromDate read back. */
    fun printDateTime(dateTime: DateTime): String = ISODateTimeFormat.dateTime().print(dateTime)

    /** The month of a server date as "yyyy-MM", e.g. for grouping by month; "" when unreadable. */
    fun getNormalMonth(date: String?): String = formatDate(date, "yyyy-MM")

    /** The day of a server date as "yyyy-MM-dd", e.g. for grouping by day; "" when unreadable. */
    fun getNormalDate(date: String?): String = formatDate(date, "yyyy-MM-dd")

    /** A time in seconds since the epoch (as news-feed cards give their expiry) as a local date, e.g. "05 Mar 2024". */
    fun convertLongToDate(time: Long): String =
        DateTimeFormat.forPattern("dd MMM yyyy").withLocale(Locale.getDefault())
            .print(DateTime(time * 1000, DateTimeZone.getDefault()))
}
