/*
 * Checks, through the host session, that only one record of entity 281478448218157 holds the
 * DEFAULT flag at a time. Saving a new record with the flag set leaves the earlier holder with
 * FALSE. The new holder then refuses deletion. A copy of it is saved without the flag but keeps
 * its support-hour member and the service times that member gives.
 */
package com.hp.itsm.slm.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.itsm.HostCase;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WFServiceLevelTest extends HostCase {

    private static final long DEFAULT = 281478448218162L;

    @Test
    void oneDefaultAtATimeTheDefaultStaysAndACopyProvidesTheSameSupportHours() {
        IAppEntity first = stored(281478448218157L);
        assertEquals(Boolean.TRUE, first.getValue(DEFAULT));
        assertFalse(first.getProperties().isEnabled(new AppOID(DEFAULT)));

        AppEntityHome home = session.getEntityHome(281478448218157L);
        IAppEntity second = home.openNew(null, false);
        assertEquals(Boolean.FALSE, second.getValue(DEFAULT));
        // The member's edits reach the set through transferChanges, and the member's two values
        // come back from getSupportHours on the copy.
        IAppEntity hours = second.getValueAsSet(900000232L).addNew(null);
        hours.setValue(414622L, 1.375, false);
        hours.setValue(414628L, 1.75, false);
        hours.transferChanges();
        second.setValue(DEFAULT, Boolean.TRUE, false);
        second.saveEdit();
        // Reopened from the home, the earlier holder now reads FALSE.
        assertEquals(Boolean.FALSE, home.open(first.getID(), null).getValue(DEFAULT));
        AppEntity stored = (AppEntity) home.open(second.getID(), null);
        // Deleting the flag holder fails with message 281478527647833, and the record stays.
        assertEquals(281478527647833L, assertThrows(AppMsg.class, stored::delete).getId());

        WFServiceLevel copy = (WFServiceLevel) stored.copy();
        copy.saveEdit();
        assertEquals(Boolean.FALSE, copy.getValue(DEFAULT));
        // With a single member, the result has one row per hours value, each row holding one
        // entry.
        assertArrayEquals(new Double[][] {{1.375}, {1.75}}, copy.getSupportHours());
        assertTrue(copy.providesService(45005.5)); // a Monday at noon
        // This value is one more than the Monday-noon value above and falls outside the copied
        // hours.
        assertFalse(copy.providesService(45006.5));
    }
}
