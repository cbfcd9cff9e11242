/*
 * Checks WFSupportHoursHome.getSupportHours, which turns a level's weekly support windows, given
 * in days from 0 to 7, into start and end arrays. Each window is split at day boundaries, rounded
 * to minutes and sorted. level() stores one window per from/to pair, linked to a new level.
 */
package com.hp.itsm.common.cl;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.itsm.HostCase;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

class WFSupportHoursHomeTest extends HostCase {

    private AppOID level(double... fromTo) {
        AppOID level = stored(281478448218157L).getID();
        for (int i = 0; i < fromTo.length; i += 2) {
            stored(414429L, 414622L, fromTo[i], 414628L, fromTo[i + 1], 281478684934163L, level);
        }
        return level;
    }

    private Double[][] hours(AppOID level) {
        return WFSupportHoursHome.getSupportHours(session, new AppWhere(281478684934163L, level));
    }

    @Test
    void windowsAreSplitPerDayAndRoundedToMinutesAFullWeekGivesSevenDays() {
        // 3.2501 rounds to 3.25, since 0.0001 day is under nine seconds; 1.5 to 3.25 crosses two
        // day boundaries, giving three pieces.
        assertArrayEquals(new Double[][] {{1.5, 2.0, 3.0}, {2.0, 3.0, 3.25}}, hours(level(1.5, 3.2501)));
        assertArrayEquals(new Double[][] {{1.5, 2.0}, {2.0, 3.0}}, hours(level(1.5, 3.0)));
        // A window whose from equals its to covers the whole week, giving seven full days.
        assertArrayEquals(new Double[][] {{0.0, 1.0, 2.0, 3.0, 4.0, 5.0, 6.0}, {1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0}},
            hours(level(2.0, 2.0)));
        // A level with no windows gives null for both arrays.
        assertArrayEquals(new Double[][] {null, null}, hours(level()));
    }

    @Test
    void aWindowWrappingPastTheWeeksEndIsSplitInTwo() {
        // 6.75 to 0.25 wraps past 7, so it splits into 0.0 to 0.25 and 6.75 to 7.0. 1.7083 rounds
        // to 1020 minutes into day 1, because 0.7083 * 1440 is about 1019.95.
        assertArrayEquals(new Double[][] {{0.0, 1.375, 6.75}, {0.25, 1 + 1020 / 1440.0, 7.0}},
            hours(level(6.75, 0.25, 1.375, 1.7083)));
    }
}
