/*
 * Checks links between a person and workgroups. A person may join several workgroups, and a link
 * saved again unchanged is not taken for a duplicate. A second link for the same person and
 * workgroup is refused in every set it can be added through. One person, "jdoe", and two
 * workgroups are stored fresh before each test.
 */
package com.hp.itsm.common.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.itsm.HostCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import static org.junit.jupiter.api.Assertions.*;

class WFMemberTest extends HostCase {

    /**
     * Attribute ids of the link record: PERSON points to the person and GROUP to the workgroup.
     */
    private static final long PERSON = 627769345L, GROUP = 787874299L;
    private IAppEntity person, desk, lab;

    @BeforeEach
    void records() {
        person = stored(555155484L, 757989495L, "jdoe");
        desk = stored(555679840L, 900000251L, "desk");
        lab = stored(555679840L, 900000251L, "lab");
    }

    private IAppEntity open(long entity, AppOID id) {
        return session.getEntityHome(entity).open(id, null);
    }

    private static IAppEntity add(IAppEntitySet set, long attribute, IAppEntity value) {
        IAppEntity m = set.addNew(null);
        m.setValue(attribute, value.getID(), false);
        m.transferChanges();
        return m;
    }

    private static void refused(Executable save) {
        AppMsg msg = assertThrows(AppMsg.class, save);
        // The refusal must name the link entity and the person's name "jdoe" as its arguments.
        assertEquals(151900L, msg.getId());
        assertArrayEquals(new Object[] {new AppOID(624492548L), "jdoe"}, msg.getArguments());
    }

    @Test
    void aPersonJoinsTwoWorkgroupsAndAResavedLinkNeverClashesWithItself() {
        IAppEntity p = open(555155484L, person.getID());
        IAppEntitySet links = p.getValueAsSet(797442116L);
        add(links, GROUP, desk);
        add(links, GROUP, lab);
        p.saveEdit();
        // Both links added through the person's set were saved, counted over every link record.
        assertEquals(2, session.getEntityHome(624492548L).count(null, false));

        IAppEntitySet members = open(555679840L, desk.getID()).getValueAsSet(689635329L);
        // Saving the existing desk link again with the same person must pass, so the duplicate
        // check does not count the link against itself.
        IAppEntity link = members.open(members.getIdList()[0]);
        link.beginEdit();
        link.setValue(PERSON, person.getID(), false);
        link.saveEdit();
    }

    @Test
    void aSecondLinkOfTheSamePersonAndWorkgroupIsRefusedInEverySet() {
        stored(624492548L, PERSON, person.getID(), GROUP, desk.getID());
        stored(624492548L, PERSON, person.getID(), GROUP, lab.getID());

        // This set holds every link record, not one bound to a person or a workgroup.
        IAppEntitySet free = session.getEntityHome(624492548L).find(null, null);
        IAppEntity copy = add(free, PERSON, person);
        copy.setValue(GROUP, desk.getID(), false);
        refused(copy::saveEdit);
        // The second stored link points to lab; moving it to desk clashes with the first link.
        IAppEntity toLab = free.open(free.getIdList()[1]);
        toLab.beginEdit();
        toLab.setValue(GROUP, desk.getID(), false);
        refused(toLab::saveEdit);

        // The same duplicate is refused when added through the workgroup's member set and through
        // the person's link set.
        IAppEntity group = open(555679840L, desk.getID());
        add(group.getValueAsSet(689635329L), PERSON, person);
        refused(group::saveEdit);

        IAppEntity p = open(555155484L, person.getID());
        add(p.getValueAsSet(797442116L), GROUP, lab);
        refused(p::saveEdit);
    }
}
