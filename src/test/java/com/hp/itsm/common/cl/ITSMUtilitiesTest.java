/*
 * Checks the ITSMUtilities lookups of the session's current person, organization and workgroups,
 * and of the accounts sharing a workgroup, plus the special search fields per entity. Persons are
 * matched to the session's account through 642973697, and workgroup membership comes from stored
 * link records. Each test builds its own records after HostCase restarts the host.
 */
package com.hp.itsm.common.cl;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppFilterInfo.AttributeItem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppRoleInfo;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.itsm.HostCase;
import com.hp.itsm.po.cl.WFPerson;
import org.junit.jupiter.api.Test;

import static com.hp.itsm.common.cl.ITSMUtilities.*;
import static org.junit.jupiter.api.Assertions.*;

class ITSMUtilitiesTest extends HostCase {

    /**
     * Stores a person with name 735969299 and account 642973697; a null account leaves the person
     * without one.
     */
    private AppOID person(String name, Long account) {
        return stored(555155484L, 735969299L, name, 642973697L, account == null ? null : new AppOID(account)).getID();
    }

    private AppOID group() {
        return stored(555679840L).getID();
    }

    /**
     * A link record (624492548) tying the person (627769345) to the workgroup (787874299).
     */
    private void link(AppOID person, AppOID group) {
        stored(624492548L, 627769345L, person, 787874299L, group);
    }

    private AppSession other(long account) {
        return new AppSession(new AppOID(account), new AppRoleInfo(false));
    }

    @Test
    void currentPersonIsTheOneWithTheSessionsAccountAndIsCached() {
        AppOID org = stored(555155488L).getID();
        // Ann has the session's account 1001 and organization 787873913; Bob, with 2002, must not
        // be picked.
        AppOID me = stored(555155484L, 735969299L, "Ann", 642973697L, new AppOID(1001L), 787873913L, org).getID();
        person("Bob", 2002L);

        IAppEntity entity = getCurrentPersonEntity(session);
        assertInstanceOf(WFPerson.class, entity);
        assertEquals(me, entity.getID());
        // The entity is read with 757989495 but without the telephone set 76810.
        assertTrue(entity.getSelection().contains(new AppOID(757989495L)));
        assertFalse(entity.getSelection().contains(new AppOID(76810L)));
        // The entity is kept in the session under PROP_PERSON and comes back as the same object on
        // the next call.
        assertSame(entity, session.getProperty(PROP_PERSON));
        assertSame(entity, getCurrentPersonEntity(session));
        assertEquals(me, getCurrentPerson(session));
        assertEquals("Ann", getCurrentPersonName(session));
        assertEquals(org, getCurrentOrganization(session));

        AppSession nobody = other(3003L);
        assertNull(getCurrentPersonEntity(nobody));
        assertNull(getCurrentPerson(nobody));
        assertNull(getCurrentPersonName(nobody));
        assertNull(getCurrentOrganization(nobody));
        // A lookup that found nobody is not remembered: once a person with 3003 exists, the same
        // session finds it.
        AppOID late = person("Cy", 3003L);
        assertEquals(late, getCurrentPerson(nobody));
    }

    @Test
    void workgroupsComeFromThePersonsLinksAndNoneGivesEmptyOrNull() {
        AppOID me = person("Ann", 1001L);
        AppOID alone = person("Bob", 2002L);
        AppOID g1 = group(), g2 = group();
        link(me, g1);
        link(me, g2);

        IAppEntity[] groups = getCurrentWorkgroupEntities(session);
        assertInstanceOf(WFWorkGroup.class, groups[0]);
        assertArrayEquals(new AppOID[] {g1, g2}, getCurrentWorkgroups(session));
        assertSame(groups, session.getProperty(PROP_WORKGROUPS));
        // Workgroups follow the link order, g1 then g2, whether asked for the session's person or
        // for a given one.
        assertArrayEquals(new AppOID[] {g1, g2}, getCurrentWorkgroups(session, me));

        // Without links the entity form gives an empty array, but the ID form gives null.
        assertEquals(0, getCurrentWorkgroupEntities(session, alone).length);
        assertNull(getCurrentWorkgroups(session, alone));
        assertEquals(0, getCurrentWorkgroupEntities(other(2002L)).length);
        assertNull(getCurrentWorkgroups(other(2002L)));
    }

    @Test
    void accountsSharingAWorkgroupInFirstSeenOrderWithoutDuplicates() {
        AppOID a = person("Ann", 1001L), b = person("Bob", 2002L), c = person("Cy", null);
        AppOID d = person("Dan", 3003L), e = person("Eve", 4004L);
        AppOID g1 = group(), g2 = group(), g3 = group();
        link(b, g1);
        link(c, g1);
        link(a, g1);
        link(d, g2);
        link(b, g2);
        link(a, g2);
        link(e, g3);

        // Links are walked g1 then g2. g1 yields Bob 2002 and Ann 1001 and skips Cy, who has no
        // account. g2 adds Dan 3003 and drops Bob and Ann as duplicates. Eve shares no group.
        assertArrayEquals(new AppOID[] {new AppOID(2002L), new AppOID(1001L), new AppOID(3003L)},
            getAccountWithSameWorkgroup(session));
        person("Fay", 5005L);
        // A person in no workgroup gets null, not an empty array.
        assertNull(getAccountWithSameWorkgroup(other(5005L)));
    }

    private static AttributeItem[] items(long entity) {
        return getSpecialSearchFields(AppObjectModel.getEntityInfo(new AppOID(entity)));
    }

    private static void item(AttributeItem item, String text, long... path) {
        assertEquals(text, item.getText());
        // The path is compared as AppOIDs built from the given longs.
        assertArrayEquals(java.util.Arrays.stream(path).mapToObj(AppOID::new).toArray(), item.getPath());
    }

    @Test
    void specialSearchFieldsPerEntity() {
        AttributeItem[] wo = items(556859410L);
        assertEquals(4, wo.length);
        // The first three workorder fields run through the assignment (665649208), and the fourth
        // through 281478248988673.
        item(wo[0], "label 281479135756292", 665649208L, 665649185L);
        item(wo[1], "label 281479135756295", 665649208L, 1062338569L);
        item(wo[2], "label 281479135756293", 665649208L, 665649183L);
        item(wo[3], "label 281478322585601", 281478248988673L);
        AttributeItem[] call = items(563019801L);
        assertEquals(5, call.length);
        item(call[4], "label 281479135756294", 70376L);
        AttributeItem[] ci = items(796000260L);
        assertEquals(2, ci.length);
        item(ci[0], "label 281479135756297", 80073L);
        item(ci[1], "label 281479135756296", 80018L);
        AttributeItem[] sla = items(281478453133419L);
        assertEquals(3, sla.length);
        item(sla[0], "One of the receiving persons", 281478576799753L, 281478576734248L);
        item(sla[1], "Part of one of the receiving organizations", 281478576340993L, 281478574440484L);
        item(sla[2], "Part of the providing organization", 281478432555133L);
        assertEquals(0, items(555155484L).length);
        // A null entity info gives an empty array, as does the person entity above.
        assertEquals(0, getSpecialSearchFields(null).length);
    }
}
