/*
 * Date helpers that check whether an event stays within one day, round the current time up to a
 * half hour, and find the next date of a month-day birthday.
 */
package com.vallelix.util

import java.time.LocalDate
import java.time.LocalTime
import java.time.MonthDay
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

fun isSingleDay(startTime: ZonedDateTime, endTime: ZonedDateTime, isAllDay: Boolean): Boolean {
    val days = startTime.until(endTime, ChronoUnit.DAYS)
    // An all-day event lasting exactly one whole day, such as midnight to the next midnight,
    // counts as a single day even though its end date falls on the next day.
    return (isAllDay && days == 1L) || startTime.toLocalDate() == endTime.toLocalDate()
}

fun nearestHalfHour(): LocalTime {
    val now = LocalTime.now(ZoneId.systemDefault())
    return if (now.minute < 30) {
        LocalTime.of(now.hour, 30)
    } else {
        // Wrap past midnight so 23:30-23:59 rounds to 00:00
        LocalTime.of((now.hour + 1) % 24, 0)
    }
}

fun getNextBirthday(userDayOfBirth: String): LocalDate {
    return getNextBirthday(userDayOfBirth, LocalDate.now())
}

fun getNextBirthday(userDayOfBirth: String, now: LocalDate): LocalDate {
    val birthday = userDayOfBirth.split("-")
    // Month comes first and day second. A 02-29 birthday falls on 02-28 in a non-leap year.
    val monthDay = MonthDay.of(
        birthday[0].toInt(),
        birthday[1].toInt(),
    )
    val nextBirthday = monthDay.atYear(now.year)

    // A birthday that falls on now is not before it, so today is returned.
    return if (nextBirthday.isBefore(now)) {
        monthDay.atYear(now.year + 1)
    } else {
        nextBirthday
    }
}
