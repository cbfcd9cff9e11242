/*
 * Tests the CI rows of a work order. Adding a row for a CI fills its value set with records that
 * hold the CI's current values, and reports other open work orders listing the same CI. Other
 * checks cover a role that sees fewer records, that only planned values are kept on save, that
 * executeCMDBUpdate writes planned or cleared values back to the CI, and that moving the status to
 * or past a CMDB status raises a status event. ci stores a CI with a nested location, workorder
 * opens an unsaved work order, row adds a listened row, and value, current and plan find, read and
 * write the record for one attribute.
 */
package com.hp.itsm.servicedesk.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.AppEntitySet;
import com.hp.ifc.wf.AppRoleInfo;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.itsm.HostCase;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WorkorderCiTest extends HostCase {

    /**
     * Filled by listeners on rows and, in the status tests, on the work order itself.
     */
    private final List<AppEntityEvent> events = new ArrayList<>();

    private IAppEntity ci(String name) {
        // A new person named Ann is stored on every call and set as the CI's reference.
        IAppEntity ann = stored(555155484L, 735969299L, "Ann");
        IAppEntity ci = stored(796000260L, 900000261L, name, 900000262L, 1200.0, 80073L, ann.getID());
        ci.beginEdit();
        // The location is nested in the CI; transferChanges passes its edits up before saveEdit,
        // so the saved CI includes them.
        IAppEntity location = (IAppEntity) ci.getValue(900000264L);
        location.setValue(900000271L, "B1", false);
        location.setValue(900000272L, 3, false);
        location.transferChanges();
        ci.saveEdit();
        return ci;
    }

    private IAppEntity workorder(String label) {
        // Left unsaved and in edit, so rows can be added before saveEdit.
        IAppEntity wo = session.getEntityHome(556859410L).openNew(null, false);
        wo.setValue(749535233L, label, false);
        return wo;
    }

    private IAppEntity row(IAppEntity wo, IAppEntity ci) {
        IAppEntity row = wo.getValueAsSet(1135280141L).addNew(null);
        ((AppEntity) row).addEntityListener((e, ev) -> events.add(ev));
        // The listener is attached before the CI is set, so the events from setting it are
        // recorded.
        row.setValue(1135280139L, ci.getID(), false);
        return row;
    }

    private static AppOID value(IAppEntity row, long attribute) {
        // Finds the record in the row's value set whose two key attributes are a fixed id and the
        // given CI attribute id.
        return ((AppEntitySet) row.getValueAsSet(281484194938883L)).getRecordID(new AppOID(281484190089490L), new AppOID(attribute));
    }

    private static String current(IAppEntity row, long attribute) {
        // Values are held as text, so a number reads back as, for example, "1200.0".
        return (String) row.getValueAsSet(281484194938883L).getAttributeValue(value(row, attribute), 281484260737659L);
    }

    private static void plan(IAppEntity row, long attribute, String newValue, boolean clear) {
        // Sets the planned text and the clear flag on one record, then transferChanges pushes the
        // edit into the row's set.
        IAppEntity v = row.getValueAsSet(281484194938883L).open(value(row, attribute));
        v.setValue(281484187009030L, newValue, false);
        v.setValue(281484260737654L, clear, false);
        v.transferChanges();
    }

    @Test
    void rowsHoldTheCurrentValuesOfTheCiAndOtherOpenWorkordersAreReported() {
        IAppEntity ci = ci("srv1");
        IAppEntity other = workorder("WO-2");
        row(other, ci);
        other.saveEdit();
        IAppEntity done = workorder("WO-3");
        // Setting this attribute on WO-3 before saving keeps it out of the report below, which
        // names only WO-2.
        done.setValue(556335112L, 1.0, false);
        row(done, ci);
        done.saveEdit();
        // Only events from the row added next are checked.
        events.clear();

        IAppEntity row = row(workorder("WO-1"), ci);

        // Seven records under the default session: name, number, reference, both location fields
        // and two more.
        assertEquals(7, row.getValueAsSet(281484194938883L).getEntityCount());
        assertEquals("srv1", current(row, 900000261L));
        assertEquals("1200.0", current(row, 900000262L));
        assertEquals("Ann", current(row, 80073L));
        assertEquals("B1", current(row, 900000271L));
        assertEquals("3", current(row, 900000272L));
        AppMsg msg = (AppMsg) events.get(events.size() - 1).getModification();
        assertEquals(281484238061870L, msg.getId());
        assertArrayEquals(new Object[] {"WO-2"}, msg.getArguments());
        // Clearing the CI from the row leaves no current value to read.
        row.setValue(1135280139L, null, false);
        assertNull(current(row, 900000261L));
    }

    @Test
    void unlicensedAttributesOutageFlagChoicesSavingAndReadOnlyOnceUpdated() {
        // A session with a different role replaces the inherited one, and under it a row gets six
        // records instead of seven.
        session = new AppSession(new AppOID(1001L), new AppRoleInfo(false, new AppOID(80018L)));
        IAppEntity ci1 = ci("srv1");
        IAppEntity ci2 = ci("srv2");
        IAppEntity wo = workorder("WO-1");
        IAppEntity row = row(wo, ci1);
        assertEquals(6, row.getValueAsSet(281484194938883L).getEntityCount());
        // The attribute stays disabled until the row's flag is set.
        assertFalse(row.getProperties().isEnabled(new AppOID(281484031819963L)));
        row.setValue(281484025135137L, true, false);
        assertTrue(row.getProperties().isEnabled(new AppOID(281484031819963L)));
        IAppEntity second = wo.getValueAsSet(1135280141L).addNew(null);
        // The second row offers only ci2, as ci1 is already in a row of this work order.
        assertArrayEquals(new AppOID[] {ci2.getID()}, ((AppEntity) second).getChoices(1135280139L));
        plan(row, 900000261L, "srv9", false);
        wo.saveEdit();

        // After saving, only the planned record is kept, both on the row and in its home.
        assertEquals(1, row.getValueAsSet(281484194938883L).getEntityCount());
        assertEquals(1, session.getEntityHome(281484187009027L).count(null, false));
        wo.beginEdit();
        wo.setValue(281484348096523L, true, false);
        wo.saveEdit();
        // Once the work order's flag is saved as true, a reopened row has a read-only value set.
        IAppEntity reopened = session.getEntityHome(900000005L).open(row.getID(), null);
        assertTrue(reopened.getProperties().isReadOnly(new AppOID(281484194938883L)));
    }

    @Test
    void cmdbUpdateWritesThePlannedValuesToTheCis() throws Exception {
        IAppEntity ci = ci("srv1");
        IAppEntity bob = stored(555155484L, 735969299L, "Bob");
        IAppEntity wo = workorder("WO-1");
        // With no rows nothing is planned, and the update returns null.
        assertFalse(((WFWorkorder) wo).hasPlannedCiValues());
        assertNull(((WFWorkorder) wo).executeCMDBUpdate());
        IAppEntity row = row(wo, ci);
        // Planned values are text and are converted on update: "99.5" to a number, "true" to a
        // boolean, "Bob" to the reference to that person, and "B2" into the nested location.
        plan(row, 900000261L, "srv9", false);
        plan(row, 900000262L, "99.5", false);
        plan(row, 900000263L, "true", false);
        plan(row, 80073L, "Bob", false);
        plan(row, 900000271L, "B2", false);
        wo.saveEdit();

        assertTrue(((WFWorkorder) wo).hasPlannedCiValues());
        IAppEntitySet changed = ((WFWorkorder) wo).executeCMDBUpdate();
        // The returned set holds exactly the one CI that changed.
        assertArrayEquals(new AppOID[] {ci.getID()}, changed.getIdList());
        IAppEntity now = session.getEntityHome(796000260L).open(ci.getID(), null);
        assertEquals("srv9", now.getValue(900000261L));
        assertEquals(99.5, now.getValue(900000262L));
        assertEquals(true, now.getValue(900000263L));
        assertEquals(bob.getID(), now.getSubOID(80073L));
        assertEquals("B2", now.getValueAsString(new AppOID[] {new AppOID(900000264L), new AppOID(900000271L)}));
        // The second location field, not planned, keeps its value.
        assertEquals("3", now.getValueAsString(new AppOID[] {new AppOID(900000264L), new AppOID(900000272L)}));
    }

    @Test
    void clearWinsOverTheNewValue() throws Exception {
        IAppEntity ci = ci("srv1");
        IAppEntity wo = workorder("WO-1");
        IAppEntity row = row(wo, ci);
        // The clear flag empties the field even though "5" is planned as its new value.
        plan(row, 900000262L, "5", true);
        plan(row, 900000272L, null, true);
        wo.saveEdit();
        ((WFWorkorder) wo).executeCMDBUpdate();
        IAppEntity now = session.getEntityHome(796000260L).open(ci.getID(), null);
        assertNull(now.getValue(900000262L));
        assertNull(now.getValueAsString(new AppOID[] {new AppOID(900000264L), new AppOID(900000272L)}));
        // Clearing one location field leaves the other as it was.
        assertEquals("B1", now.getValueAsString(new AppOID[] {new AppOID(900000264L), new AppOID(900000271L)}));
    }

    private IAppEntity status(int ordering) {
        // Statuses differ by this ordering: below, 10 and 40 lie under the CMDB status of 50, and
        // 60 is past it.
        return stored(900000017L, 900000221L, "s" + ordering, 900000222L, ordering);
    }

    @Test
    void reachingTheCmdbStatusRaisesTheStatusEvent() {
        IAppEntity s10 = status(10);
        IAppEntity wo = workorder("WO-1");
        // The second status attribute holds the CMDB status, here ordering 50.
        wo.setValue(854589449L, s10.getID(), false);
        wo.setValue(281484290818060L, status(50).getID(), false);
        wo.saveEdit();
        ((AppEntity) wo).addEntityListener((e, ev) -> events.add(ev));
        wo.beginEdit();
        // Going from 10 to 60 passes 50 on this save, so the listener, added after the first save,
        // sees the event.
        wo.setValue(854589449L, status(60).getID(), false);
        wo.saveEdit();
        AppEntityEvent ev = events.get(events.size() - 1);
        assertEquals(10001, ev.reason);
        // The event has reason 10001 and carries the id of the status being left, s10.
        assertEquals(s10.getID(), ev.getModification());
    }

    @Test
    void noStatusEventBelowTheCmdbStatusOrOnceCisAreUpdated() {
        IAppEntity wo = workorder("WO-1");
        wo.setValue(854589449L, status(10).getID(), false);
        wo.setValue(281484290818060L, status(50).getID(), false);
        wo.saveEdit();
        ((AppEntity) wo).addEntityListener((e, ev) -> events.add(ev));
        wo.beginEdit();
        // 40 is still below 50, so no event.
        wo.setValue(854589449L, status(40).getID(), false);
        wo.saveEdit();
        wo.beginEdit();
        // With the flag set in the same save, reaching 60 raises no event either.
        wo.setValue(281484348096523L, true, false);
        wo.setValue(854589449L, status(60).getID(), false);
        wo.saveEdit();
        assertTrue(events.stream().noneMatch(ev -> ev.reason == 10001));
    }
}
