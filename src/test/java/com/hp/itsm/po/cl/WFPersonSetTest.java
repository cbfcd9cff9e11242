/*
 * Checks adding persons as receivers of a service agreement through its persons set. An add is
 * refused when the agreement has no service, when the person is already counted through an
 * agreement of a parent service, or when the person belongs to an organization directly above or
 * below a receiving one. Otherwise the person is added. refused() checks the message id and
 * arguments, and that the set stays empty afterwards.
 */
package com.hp.itsm.po.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.IAppEntity;
import com.hp.itsm.HostCase;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class WFPersonSetTest extends HostCase {

    /**
     * SVC is the service entity; PERSONS and ORGS are the agreement's sets of receiving persons
     * and organizations.
     */
    private static final long SVC = 281478419251378L, PERSONS = 281478576799753L, ORGS = 281478576340993L;

    private IAppEntity sla(String name, AppOID service) {
        IAppEntity a = session.getEntityHome(281478453133419L).openNew(null, false);
        a.setValue(281478432555124L, name, false);
        if (service != null) {
            a.setValue(281478510018672L, service, false);
        }
        return a;
    }

    /** Adds a receiver link through the agreement's set; the host transfers its values. */
    private void add(IAppEntity agreement, long set, long attribute, IAppEntity value) {
        IAppEntity link = agreement.getValueAsSet(set).addNew(null);
        link.setValue(attribute, value.getID(), false);
        link.transferChanges();
    }

    private void refused(IAppEntity agreement, IAppEntity person, long id, Object... args) {
        AppMsg m = assertThrows(AppMsg.class, () -> add(agreement, PERSONS, 281478576734248L, person));
        assertEquals(id, m.getId());
        assertArrayEquals(args, m.getArguments());
        // A refused add leaves no link behind in the persons set.
        assertEquals(0, agreement.getValueAsSet(PERSONS).getEntityCount());
    }

    @Test
    void aPersonCountedOnlyUnderAnUnrelatedServiceIsAdded() {
        IAppEntity person = stored(555155484L, 757989495L, "pl");
        IAppEntity other = sla("other", stored(SVC, 900000281L, "S2").getID());
        add(other, PERSONS, 281478576734248L, person);
        other.saveEdit();
        IAppEntity mine = sla("mine", stored(SVC, 900000281L, "S1").getID());
        add(mine, PERSONS, 281478576734248L, person);
        mine.saveEdit();
        // Being counted under the unrelated service S2 does not block adding the person under S1.
        assertEquals(1, session.getEntityHome(281478453133419L).open(mine.getID(), null).getValueAsSet(PERSONS).getEntityCount());
        // This agreement's service is deleted before the person is added, and the add still goes
        // through.
        IAppEntity gone = stored(SVC, 900000281L, "S3"), orphan = sla("orphan", gone.getID());
        ((AppEntity) gone).delete();
        add(orphan, PERSONS, 281478576734248L, person);
        assertEquals(1, orphan.getValueAsSet(PERSONS).getEntityCount());
    }

    @Test
    void anAgreementWithoutServiceRefusesReceivers() {
        refused(sla("a", null), stored(555155484L, 757989495L, "pl"), 281478272647420L);
    }

    @Test
    void aPersonCountedThroughAnSlaOfAParentServiceIsRefused() {
        IAppEntity person = stored(555155484L, 757989495L, "pl");
        IAppEntity parent = stored(SVC, 900000281L, "S1");
        // The child service is created through the parent's set and saved with it.
        IAppEntity child = parent.getValueAsSet(281484135235609L).addNew(null);
        child.transferChanges();
        parent.saveEdit();
        IAppEntity one = sla("one", parent.getID());
        add(one, PERSONS, 281478576734248L, person);
        one.saveEdit();
        // The arguments name the person "pl" and the agreement "one" that already counts the
        // person.
        refused(sla("two", child.getID()), person, 281478272581883L, "pl", "one");
    }

    @Test
    void aPersonOfADirectChildOrParentOfAReceivingOrganizationIsRefusedOfAFartherOneAdded() {
        // The chain is T above M above O above sub, and O receives. Persons of sub (a direct
        // child) and of M (the direct parent) are refused; a person of T, two levels up, is added.
        IAppEntity top = stored(555155488L, 900000241L, "T");
        IAppEntity mid = stored(555155488L, 900000241L, "M", 900000242L, top.getID());
        IAppEntity org = stored(555155488L, 900000241L, "O", 900000242L, mid.getID());
        IAppEntity sub = stored(555155488L, 900000242L, org.getID());
        IAppEntity a = sla("a", stored(SVC, 900000281L, "S1").getID());
        add(a, ORGS, 281478574440484L, org);
        refused(a, stored(555155484L, 757989495L, "pl", 787873913L, sub.getID()), 281478273171706L, "pl");
        refused(a, stored(555155484L, 757989495L, "pm", 787873913L, mid.getID()), 281478273171706L, "pm");
        add(a, PERSONS, 281478576734248L, stored(555155484L, 757989495L, "pt", 787873913L, top.getID()));
        assertEquals(1, a.getValueAsSet(PERSONS).getEntityCount());
    }
}
