/*
 * Checks how entity homes widen attribute selections. Opening through a home adds the home's
 * invisible attributes and what its computed fields read. Each home must also carry the invisible,
 * detail, view and cached selections, computed dependencies and template rules the tests expect.
 */
package com.hp.itsm.common.cl;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.itsm.HostCase;
import com.hp.itsm.servicedesk.cl.WFWorkorderHome;
import org.junit.jupiter.api.Test;

import java.util.Hashtable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HomesTest extends HostCase {

    /**
     * Looks up the attribute's position in the selection first, then takes the sub-selection held
     * at that position.
     */
    private static AppAttributeSelection sub(AppAttributeSelection sel, long attribute) {
        return sel.getSubSelection(sel.indexOf(new AppOID(attribute)));
    }

    /**
     * True when every given attribute is in the selection; it stops at the first missing one, and
     * with no attributes given it returns true.
     */
    private static boolean has(AppAttributeSelection sel, long... attributes) {
        for (long a : attributes) {
            if (!sel.contains(new AppOID(a))) {
                return false;
            }
        }
        return true;
    }

    @Test
    void openingAnIncidentMergesItsHomesInvisibleSelectionAndComputedDependencies() {
        // Stored record with only the planned start (70371) set; it is then opened by its ID
        // through home 555679794 while asking for the planned finish (70372) alone.
        IAppEntity stored = stored(900000002L, 70371L, 45000.5);

        IAppEntity incident = session.getEntityHome(555679794L).open(stored.getID(), new AppAttributeSelection(70372L));

        // The home returns its own entity class, and the selection it used holds more than the one
        // attribute asked for, including the assignment (665649208) with a sub-selection.
        assertInstanceOf(com.hp.itsm.servicedesk.cl.WFIncident.class, incident);
        AppAttributeSelection sel = incident.getSelection();
        assertTrue(has(sel, 70372L, 21L, 70371L, 70373L, 665649208L));
        assertTrue(has(sub(sel, 665649208L), 21L));
        // 281478248988673 is invisible, so its computed dependencies come along
        assertTrue(has(sub(sel, 281478248988673L), 281478244990977L, 281478256590864L));
        // 2890006538 is invisible and computed: what it reads is selected too
        assertTrue(has(sel, 556335112L, 281478541738104L));
        assertTrue(has(sub(sel, 555679750L), 555024388L));
    }

    @Test
    void eachHomeAddsItsOwnRulesToThoseOfItsSuperClass() {
        // Workorder home 556859410: its selections, dependencies and template rules are checked,
        // then its status and assignment attributes through both its own class and WFWorkFlowHome.
        AppEntityHome wo = session.getEntityHome(556859410L);
        assertInstanceOf(WFWorkorderHome.class, wo);
        assertTrue(has(wo.getInvisibleSelection(), 70373L, 281478256590859L, 281484290818060L));
        assertTrue(has(wo.getInvisibleDetailSelection(), 749535233L, 724041792L));
        assertTrue(has(wo.getInvisibleViewSelection(), 854589449L));
        // Maps an attribute OID to the selection its computed value reads; 70373 reads 70372 and
        // 281478541738104, while 2890006546 must not read the latter.
        Hashtable deps = wo.getComputedFieldDependencies();
        assertTrue(has((AppAttributeSelection) deps.get(new AppOID(70373L)), 70372L, 281478541738104L));
        assertFalse(has((AppAttributeSelection) deps.get(new AppOID(2890006546L)), 281478541738104L));
        // 70373 and 281484348096523 are kept out of templates, while 749535233 is let in.
        assertFalse(wo.isAttributeForTemplate(70373L));
        assertFalse(wo.isAttributeForTemplate(281484348096523L));
        assertTrue(wo.isAttributeForTemplate(749535233L));
        assertEquals(new AppOID(854589449L), ((WFWorkorderHome) wo).getStatusAttributeID());
        assertEquals(new AppOID(665649208L), ((WFWorkFlowHome) wo).getAssignmentAttributeID());

        AppAttributeSelection assignment = session.getEntityHome(900000004L).getInvisibleDetailSelection();
        assertTrue(has(sub(assignment, 2747334662L), 735969299L, 757989495L));
        assertTrue(has(sub(assignment, 665649183L), 689635329L, 281479046103149L));

        AppAttributeSelection vote = session.getEntityHome(281478244794381L).getInvisibleSelection();
        assertTrue(has(vote, 281478244990991L, 281478244990993L, 281478244794387L));
        // An attribute in the invisible selection need not be in the invisible view selection.
        assertFalse(has(session.getEntityHome(281478244794381L).getInvisibleViewSelection(), 281478244990991L));
        assertTrue(has(sub(session.getEntityHome(624492548L).getInvisibleSelection(), 627769345L), 757989495L));
        assertTrue(has(session.getEntityHome(76764L).getInvisibleViewSelection(), 281479262306328L));
        assertTrue(has(session.getEntityHome(281484187009027L).getInvisibleSelection(), 281484191072258L, 21L, 29L));
        // 281484191072259 on the work-order CI rows depends on 281484260737654, the clear flag
        // that WFPlannedCIValue selects.
        assertTrue(has((AppAttributeSelection) session.getEntityHome(281484187009027L)
            .getComputedFieldDependencies().get(new AppOID(281484191072259L)), 281484260737654L));
        assertTrue(has(session.getEntityHome(900000005L).getInvisibleViewSelection(), 1135280139L));
        // Includes 281484135235657, the attribute that WFServiceType.checkAllowedParent compares
        // with the service type.
        assertTrue(has(session.getEntityHome(281478419251378L).getInvisibleSelection(), 281484135235657L, 281479215841312L));
        assertTrue(has((AppAttributeSelection) session.getEntityHome(281478419251378L)
            .getComputedFieldDependencies().get(new AppOID(281479481721343L)), 281479481721341L, 281479481721342L));
        assertTrue(has(session.getEntityHome(281478448218157L).getCachedSelection(), 281478448218162L, 900000231L));
        AppEntityHome sla = session.getEntityHome(281478453133419L);
        assertTrue(has(sub(sla.getInvisibleSelection(), 281478510018672L), 281484135235609L));
        assertTrue(has(sla.getInvisibleDetailSelection(), 281480902279174L));
    }
}
