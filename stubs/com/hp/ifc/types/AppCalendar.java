// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.types;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * A point in time as days since 1899-12-30, the fraction being the time of day.
 */
public class AppCalendar {

    static final LocalDate ORIGIN = LocalDate.of(1899, 12, 30);

    private double days;

    public AppCalendar(double days) {
        this.days = days;
    }

    /** Month is 1 based. */
    public AppCalendar(int year, int month, int day, int hour, int minute, int second) {
        this(LocalDateTime.of(year, month, day, hour, minute, second));
    }

    public AppCalendar(LocalDateTime time) {
        this.days = time.toLocalDate().toEpochDay() - ORIGIN.toEpochDay()
            + time.toLocalTime().toSecondOfDay() / 86400.0;
    }

    public double toDouble() {
        return days;
    }

    public LocalDateTime toLocalDateTime() {
        double day = Math.floor(days);
        long seconds = Math.round((days - day) * 86400.0);
        return ORIGIN.plusDays((long) day).atStartOfDay().plusSeconds(seconds);
    }

    /** 0 Sunday, 1 Monday ... 6 Saturday. */
    public int getDayOfWeek() {
        return ORIGIN.plusDays((long) Math.floor(days)).getDayOfWeek().getValue() % 7;
    }

    /** Keeps this date and takes the time of day of the other calendar. */
    public void setTimeOfDay(AppCalendar other) {
        days = Math.floor(days) + (other.days - Math.floor(other.days));
    }
}
