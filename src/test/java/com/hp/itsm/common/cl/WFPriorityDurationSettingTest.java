/*
 * Checks that a duration setting cannot take a priority that another stored setting of its entity
 * already holds: that priority is left out of the choices, and setting it leaves the value null. A
 * new record from entity home 427236 is offered both priorities and stores high.
 */
package com.hp.itsm.common.cl;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.IAppEntity;
import com.hp.itsm.HostCase;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WFPriorityDurationSettingTest extends HostCase {

    private static final long PRIORITY = 427142L;

    @Test
    void aPriorityUsedByAnotherSettingOfTheSameEntityIsNeitherOfferedNorStored() {
        AppOID high = stored(900000018L, 900000221L, "High").getID();
        AppOID low = stored(900000018L, 900000221L, "Low").getID();
        // This existing setting already holds high, so a new setting may only pick low.
        stored(427239L, PRIORITY, high, 427148L, 0.5);

        IAppEntity setting = session.getEntityHome(427239L).openNew(null, false);
        assertEquals(List.of(low), List.of(((AppEntity) setting).getChoices(PRIORITY)));
        setting.setValue(PRIORITY, high, false);
        // The taken priority is dropped without an error, not stored.
        assertNull(setting.getValue(PRIORITY));
        setting.setValue(PRIORITY, low, false);
        assertEquals(low, ((AppEntity) setting).getObject(PRIORITY));

        IAppEntity call = session.getEntityHome(427236L).openNew(null, false);
        assertEquals(2, ((AppEntity) call).getChoices(PRIORITY).length);
        call.setValue(PRIORITY, high, false);
        assertEquals(high, ((AppEntity) call).getObject(PRIORITY));
    }
}
