/*
 * Checks the static lookups of SupportedEventsUtilities against records saved through the
 * inherited stored helper: the default service level, the priority that a service level record
 * binds to a customer and service pair, and the maximum duration that a priority allows for the
 * kind of entity asking. The second test feeds in ids whose sums coincide, to show that these
 * lookups keep such keys apart.
 */
package com.hp.itsm.servicedesk.cl;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppEntity;
import com.hp.itsm.HostCase;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SupportedEventsUtilitiesTest extends HostCase {

    @Test
    void defaultServiceLevelPriorityFromCustomerAndServiceAndMaximumDurationPerKind() {
        AppOID level = stored(281478448218157L).getID();
        // A second service level is saved after the first, yet the first one is still expected as
        // the default.
        stored(281478448218157L);
        assertEquals(level, SupportedEventsUtilities.getDefaultServiceLevel(session).getID());

        AppOID company = stored(555155488L).getID();
        AppOID service = stored(281478419251378L).getID();
        AppOID priority = stored(900000018L).getID();
        AppOID other = stored(900000018L).getID();
        // One record binds company, service and priority; the incident carries the same company
        // and service under its own attributes, which is how the lookup below reaches the
        // priority.
        stored(281478448218134L, 281478448218139L, company, 281478448218167L, service, 281478448218137L, priority);
        AppEntity incident = (AppEntity) stored(900000002L, 281478611337217L, company, 281478541738104L, service);
        assertEquals(priority, SupportedEventsUtilities.getPriorityFromServiceLevel(incident));
        // other is passed as the service here, and no record binds it to the company, so the
        // lookup yields null.
        assertNull(SupportedEventsUtilities.getPriorityFromServiceLevel(session, company, other));

        // The same priority gets a 4.0 record of one kind and an 8.0 record of another; the
        // incident resolves to 4.0 and the call to 8.0, so the asking entity's kind picks which
        // record is read.
        stored(427239L, 427142L, priority, 427148L, 4.0);
        stored(427236L, 427142L, priority, 427148L, 8.0);
        AppEntity call = (AppEntity) stored(563019801L);
        assertEquals(4.0, SupportedEventsUtilities.getMaxDurationFromPriority(incident, priority));
        assertEquals(8.0, SupportedEventsUtilities.getMaxDurationFromPriority(call, priority));
        assertNull(SupportedEventsUtilities.getMaxDurationFromPriority(incident, other));
        // An entity stored like the company has no matching duration record and gets null, even
        // for a known priority.
        assertNull(SupportedEventsUtilities.getMaxDurationFromPriority((AppEntity) stored(555155488L), priority));
    }

    @Test
    void theCachesKeepEachCustomerServicePairAndEachKindApart() {
        // ids whose hash codes add up alike: c1 + s3 = c2 + s2 and p1 + 1 = p2
        AppOID c1 = new AppOID(1), c2 = new AppOID(2), s2 = new AppOID(12), s3 = new AppOID(13);
        AppOID p1 = new AppOID(21), p2 = new AppOID(22);
        // Worked sums: 1 + 13 = 2 + 12 = 14 and 21 + 1 = 22, yet each pair must resolve to its own
        // priority and duration.
        stored(281478448218134L, 281478448218139L, c1, 281478448218167L, s3, 281478448218137L, p1);
        stored(281478448218134L, 281478448218139L, c2, 281478448218167L, s2, 281478448218137L, p2);
        assertEquals(p1, SupportedEventsUtilities.getPriorityFromServiceLevel(session, c1, s3));
        assertEquals(p2, SupportedEventsUtilities.getPriorityFromServiceLevel(session, c2, s2));

        stored(427239L, 427142L, p1, 427148L, 1.0);
        stored(427236L, 427142L, p2, 427148L, 20.0);
        assertEquals(1.0, SupportedEventsUtilities.getMaxDurationFromPriority((AppEntity) stored(900000002L), p1));
        assertEquals(20.0, SupportedEventsUtilities.getMaxDurationFromPriority((AppEntity) stored(563019801L), p2));
    }
}
