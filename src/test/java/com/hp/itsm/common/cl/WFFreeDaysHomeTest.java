/*
 * Checks the holiday and free-day lists from WFHolidayHome.getHolidays and the support intervals
 * of a service level, all in day numbers. Each test pins the default time zone one hour east of
 * UTC and restores it afterwards. Every result is a pair of arrays, starts first and ends second,
 * and each whole day ends one day after its start.
 */
package com.hp.itsm.common.cl;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.IAppEntity;
import com.hp.itsm.HostCase;
import com.hp.itsm.slm.cl.WFServiceLevel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** Holidays and free days are turned to UTC from local time, here one hour east of UTC. */
class WFFreeDaysHomeTest extends HostCase {

    private TimeZone zone;

    @BeforeEach
    void eastOfUtc() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
    }

    @AfterEach
    void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The local start of day d in UTC. */
    private static Double utc(double d) {
        // Local midnight of day d is one hour earlier in UTC: d - 1 + 23/24 equals d - 1/24, so
        // 45003 becomes about 45002.9583.
        return d - 1 + 23 / 24.0;
    }

    @Test
    void holidaysOfACalendarAreSortedDayIntervalsMergedWithTheFreeDaysWhenAsked() {
        AppOID calendar = stored(900000009L).getID();
        AppOID none = stored(900000009L).getID();
        // The two holidays of the calendar carry times of day and are stored out of order. Each
        // one widens to its whole local day, and the result comes back sorted. The 45007 record is
        // a free day with no calendar.
        stored(281479033782739L, 281479033782745L, 45010.5, 281479033782747L, calendar);
        stored(281479033782739L, 281479033782745L, 45003.25, 281479033782747L, calendar);
        stored(900000010L, 900000201L, 45007.0);

        assertArrayEquals(new Double[][] {{utc(45003), utc(45010)}, {utc(45004), utc(45011)}},
            WFHolidayHome.getHolidays(session, calendar, false));
        assertArrayEquals(new Double[][] {{utc(45003), utc(45007), utc(45010)}, {utc(45004), utc(45008), utc(45011)}},
            WFHolidayHome.getHolidays(session, calendar, true));
        // A calendar with no holidays gives only the free days when they are asked for, and null
        // when they are not.
        assertArrayEquals(new Double[][] {{utc(45007)}, {utc(45008)}}, WFHolidayHome.getHolidays(session, none, true));
        assertNull(WFHolidayHome.getHolidays(session, none, false));
        AppOID whole = stored(900000009L).getID();
        stored(281479033782739L, 281479033782745L, 45020.0, 281479033782747L, whole);
        assertArrayEquals(new Double[][] {{utc(45020)}, {utc(45021)}}, WFHolidayHome.getHolidays(session, whole, false));
    }

    @Test
    void supportIntervalsOfAServiceLevelLeaveOutTheFreeDays() {
        // The level has one support window, from 1.5 to 2.25 in week days. In the first week it is
        // cut at the UTC start of the free Tuesday 45006. In the second week, 45012.5 to 45013.25
        // is split at the day boundary 45013.0.
        IAppEntity level = session.getEntityHome(281478448218157L).openNew(null, false);
        IAppEntity hours = level.getValueAsSet(900000232L).addNew(null);
        hours.setValue(414622L, 1.5, false); // Monday 12:00 to Tuesday 06:00
        hours.setValue(414628L, 2.25, false);
        hours.transferChanges();
        level.saveEdit();
        stored(900000010L, 900000201L, 45006.0); // the first Tuesday

        // two weeks from Sunday 45004: the first Monday ends where the free Tuesday starts
        assertArrayEquals(new Double[][] {{45005.5, 45012.5, 45013.0}, {utc(45006), 45013.0, 45013.25}},
            ((WFServiceLevel) level).getSupportDateIntervals(45004, 45018));
    }
}
