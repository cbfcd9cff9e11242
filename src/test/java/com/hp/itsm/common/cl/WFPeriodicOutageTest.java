/*
 * Checks the recurrence form of a periodic outage. The weekly and yearly flags switch each other
 * off and enable either the weekday flags or the date. Start and end become required only while a
 * saved recurrence is edited, and removeRecurrence clears the fields. Saving refuses a recurrence
 * that lacks its weekday, date or times. outage() gives a new unsaved outage with start 0.25 and
 * end 0.5 already set.
 */
package com.hp.itsm.common.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppProperties;
import com.hp.ifc.wf.IAppEntity;
import com.hp.itsm.HostCase;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WFPeriodicOutageTest extends HostCase {

    /**
     * Attribute ids of the outage form: the WEEKLY and YEARLY flags, the DATE used by a yearly
     * recurrence, and the START and END times.
     */
    private static final long WEEKLY = 281481516941318L, YEARLY = 281481516941322L, DATE = 281483068899576L,
        START = 281484064129038L, END = 281484064129042L;
    /** Monday .. Sunday. */
    private static final long[] DAYS = {281481516941330L, 281481550037008L, 281481550037009L,
        281481550037010L, 281481550037011L, 281481550037022L, 281481550037023L};

    private IAppEntity outage() {
        IAppEntity o = session.getEntityHome(900000011L).openNew(null, false);
        o.setValue(START, 0.25, false);
        o.setValue(END, 0.5, false);
        return o;
    }

    private static boolean enabled(IAppEntity o, long attribute) {
        return o.getProperties().isEnabled(new AppOID(attribute));
    }

    @Test
    void weeklyAndYearlySwitchEachOtherOffAndTheStoredRecurrenceRulesTheForm() {
        IAppEntity o = outage();
        // The current local weekday is compared with the flag that switching on WEEKLY ticks.
        int today = AppTimeZone.getCurrentLocal().getDayOfWeek();
        o.setValue(WEEKLY, Boolean.TRUE, false);
        for (int i = 0; i < 7; i++) {
            assertTrue(enabled(o, DAYS[i]));
            // getDayOfWeek gives 0 on Sunday, which the switch does not tick
            assertEquals(i == today - 1, o.getValueAsBoolean(DAYS[i]));
        }
        // Switching weekly on forces yearly to false and clears and disables the date.
        assertEquals(Boolean.FALSE, o.getValue(YEARLY));
        assertNull(o.getValue(DATE));
        assertFalse(enabled(o, DATE));

        o.setValue(YEARLY, Boolean.TRUE, false);
        assertEquals(Boolean.FALSE, o.getValue(WEEKLY));
        // Switching yearly on sets the date to noon of the current local day, the floor of the day
        // number plus 0.5. It also clears and disables every weekday flag.
        assertEquals(Math.floor(AppTimeZone.getCurrentLocal().toDouble()) + 0.5, o.getValue(DATE));
        assertTrue(enabled(o, DATE));
        for (long day : DAYS) {
            assertEquals(Boolean.FALSE, o.getValue(day));
            assertFalse(enabled(o, day));
        }
        o.saveEdit();

        WFPeriodicOutage stored = (WFPeriodicOutage) session.getEntityHome(900000011L).open(o.getID(), null);
        // After reopening, the stored yearly recurrence still keeps the weekday flags disabled.
        assertFalse(enabled(stored, DAYS[0]));
        AppProperties p = stored.getProperties();
        stored.beginEdit();
        // p was read before beginEdit and is checked again after cancelEdit, so the same
        // properties object tracks when start and end are required.
        assertTrue(p.isRequired(new AppOID(START)) && p.isRequired(new AppOID(END)));
        stored.cancelEdit();
        assertFalse(p.isRequired(new AppOID(START)) || p.isRequired(new AppOID(END)));

        stored.removeRecurrence();
        // Besides the flags, date and times, one weekday flag, DAYS[3], is checked as cleared.
        for (long a : new long[] {WEEKLY, YEARLY, DATE, START, END, DAYS[3]}) {
            assertNull(stored.getValue(a));
        }
    }

    @Test
    void aRecurrenceWithoutItsDateOrWeekdayIsRefusedNamingTheFields() {
        IAppEntity weekly = outage();
        weekly.setValue(WEEKLY, Boolean.TRUE, false);
        for (long day : DAYS) {
            weekly.setValue(day, Boolean.FALSE, false);
        }
        // A weekly recurrence with no weekday ticked is refused; the arguments are the outage
        // entity and all seven weekday attributes.
        AppMsg msg = assertThrows(AppMsg.class, weekly::saveEdit);
        assertEquals(281484108169306L, msg.getId());
        assertEquals(new AppOID(900000011L), msg.getArguments()[0]);
        assertEquals(7, ((AppOID[]) msg.getArguments()[1]).length);

        IAppEntity yearly = outage();
        yearly.setValue(YEARLY, Boolean.TRUE, false);
        yearly.setValue(DATE, null, false);
        msg = assertThrows(AppMsg.class, yearly::saveEdit);
        // A yearly recurrence without a date gets a different message that names only DATE.
        assertEquals(281484108169308L, msg.getId());
        assertArrayEquals(new AppOID[] {new AppOID(DATE)}, (AppOID[]) msg.getArguments()[1]);

        // Opened without outage(), so start and end stay unset and the message names both.
        IAppEntity noTimes = session.getEntityHome(900000011L).openNew(null, false);
        noTimes.setValue(WEEKLY, Boolean.TRUE, false);
        noTimes.setValue(DAYS[2], Boolean.TRUE, false);
        msg = assertThrows(AppMsg.class, noTimes::saveEdit);
        assertEquals(1L, msg.getId());
        assertArrayEquals(new Object[] {new AppOID(900000011L), new AppOID[] {new AppOID(START), new AppOID(END)}},
            msg.getArguments());
        // An outage with neither flag set saves without any times.
        IAppEntity oneOff = session.getEntityHome(900000011L).openNew(null, false);
        oneOff.saveEdit();
        assertNotNull(session.getEntityHome(900000011L).open(oneOff.getID(), null));
    }
}
