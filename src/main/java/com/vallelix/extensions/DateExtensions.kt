/*
 * Extension functions and shared DateTimeFormatter patterns that format java.time and java.util
 * values for display, parse times back, and convert between the two APIs. The time helpers choose
 * the 24-hour or 12-hour pattern from a flag, so text from formatTime only parses back through
 * toLocalTime with the same flag. LocalDateTime conversions use the device's default zone, while
 * toGregorianCalendar keeps the ZonedDateTime's own zone.
 */
package com.vallelix.extensions

import android.content.Context
import android.text.format.DateUtils
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone
import nl.vallelix.jappie.R

val TIME_FORMATTER_24: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
/**
 * For 14:05 this gives "02:05 PM"; the AM/PM text follows the default locale.
 */
val TIME_FORMATTER_12: DateTimeFormatter = DateTimeFormatter.ofPattern("hh:mm a")
val DATE_FORMATTER_MONTH_DAY_YEAR: DateTimeFormatter = DateTimeFormatter.ofPattern("MMMM dd, yyyy")
val DATE_FORMATTER_DAY_MONTH: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMMM")
val DATE_FORMATTER_DAY_MONTH_YEAR: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")
val DATE_FORMATTER_WEEK_DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("EEEE")
val DATE_FORMATTER_YEAR_MONTH_DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
val DATE_FORMATTER_WEEKDAY_MONTH_DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("EEEE MMMM dd")

fun LocalTime.formatTime(is24Hour: Boolean): String = format(if (is24Hour) TIME_FORMATTER_24 else TIME_FORMATTER_12)

/**
 * Throws DateTimeParseException when the text does not match the chosen pattern, e.g. "14:05" with
 * is24Hour false.
 */
fun String.toLocalTime(is24Hour: Boolean): LocalTime = LocalTime.parse(this, if (is24Hour) TIME_FORMATTER_24 else TIME_FORMATTER_12)

fun LocalTime.formatBy24(is24Hour: Boolean): String = format(if (is24Hour) TIME_FORMATTER_24 else TIME_FORMATTER_12)

/**
 * Date
 */
fun Date.isPast() = compareTo(Date(System.currentTimeMillis())) < 0

/**
 * A date equal to the current millisecond counts as future, because isPast uses a strict
 * less-than.
 */
fun Date.isFuture() = !isPast()

/**
 * Instant
 */
@JvmOverloads
fun Instant.beautify(context: Context, withYear: Boolean = false): String =
    if (withYear) {
        // The result is the date part, then the R.string.TIME_SINCE_AT text with a space on each
        // side, then the time part; flag 0 leaves the date fields to DateUtils defaults.
        DateUtils.formatDateTime(
            context,
            toEpochMilli(),
            DateUtils.FORMAT_SHOW_YEAR
        )
    } else {
        DateUtils.formatDateTime(context, toEpochMilli(), 0)
    } + " ${context.getString(R.string.TIME_SINCE_AT)} " +
        DateUtils.formatDateTime(context, toEpochMilli(), DateUtils.FORMAT_SHOW_TIME)

/**
 * ZonedDateTime
 */
fun ZonedDateTime.formatWeekDay(): String = format(DATE_FORMATTER_WEEK_DAY)

fun ZonedDateTime.formatDayAndMonth(): String = format(DATE_FORMATTER_DAY_MONTH)

fun ZonedDateTime.formatHourMinute(is24Hour: Boolean): String =
    format(if (is24Hour) TIME_FORMATTER_24 else TIME_FORMATTER_12)

fun ZonedDateTime.formatMonthDayAndYear(): String = format(DATE_FORMATTER_MONTH_DAY_YEAR)

/**
 * LocalDateTime
 */
fun LocalDateTime.toZonedIsoString(): String = atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

fun LocalDateTime.toDate(): Date {
    return Date.from(
        atZone(ZoneId.systemDefault())
            .toInstant()
    )
}

fun ZonedDateTime.toGregorianCalendar(): GregorianCalendar {

    val aCalendar = GregorianCalendar(zone.toTimeZone())

    // Only the proleptic Gregorian calendar system is supported.
    aCalendar.gregorianChange = Date(Long.MIN_VALUE)
    // ISO-8601 week rules
    aCalendar.firstDayOfWeek = Calendar.MONDAY
    aCalendar.minimalDaysInFirstWeek = 4

    try {
        aCalendar.timeInMillis = toInstant().toEpochMilli()
    } catch (e: ArithmeticException) {
        throw IllegalArgumentException(e)
    }

    return aCalendar
}

fun ZoneId.toTimeZone(): TimeZone {
    val idString = when {
        // TimeZone recognizes "GMT+02:00" but not "+02:00", and getTimeZone falls back to GMT for
        // unknown ids.
        id.startsWith("+") -> "GMT$id"
        id.startsWith("-") -> "GMT$id"
        id == "Z" -> "UTC"
        else -> id
    }
    return TimeZone.getTimeZone(idString)
}
