/*
 * Exercises the workflow of work orders on one change that are chained by predecessor links. Such
 * a link locks the change and, while a predecessor is open, the status, and edits to those are
 * refused with an AppMsg. Planned dates outside the change or the linked work orders raise
 * messages, saving a new plan moves linked work orders, and deleting one rewires its links. Before
 * every test a change planned from 10 to 20 is stored; wo and link store fixtures against it, and
 * open attaches a listener that records message events in order.
 */
package com.hp.itsm.servicedesk.cl;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.itsm.HostCase;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Work orders of a change linked by predecessor links. */
class WFWorkorderTest extends HostCase {
    static final long WO = 556859410L, LINK = 281478685589508L, CHANGE = 724041792L, STATUS = 854589449L,
        START = 70371L, FINISH = 70372L, PRE = 281478685589511L, SUC = 281478685589509L, IGNORE = 281478921453733L;
    static final AppOID OPEN = new AppOID(900008011L), DONE = new AppOID(900008012L);
    /**
     * Filled in step with args by the listener in open, so args.get(i) holds the arguments of the
     * message whose id is events.get(i).
     */
    final List<Long> events = new ArrayList<>();
    final List<Object[]> args = new ArrayList<>();
    IAppEntity change;

    @BeforeEach
    void change() {
        change = stored(900000001L, START, 10.0, FINISH, 20.0);
    }

    /**
     * Stores an open work order of the shared change with the given label and planned start and
     * finish.
     */
    IAppEntity wo(String label, double start, double finish) {
        return stored(WO, CHANGE, change.getID(), STATUS, OPEN, 749535233L, label, START, start, FINISH, finish);
    }

    /**
     * The ignore flag is stored on the link itself.
     */
    void link(IAppEntity pre, IAppEntity suc, boolean ignore) {
        stored(LINK, PRE, pre.getID(), SUC, suc.getID(), IGNORE, ignore);
    }

    AppEntity open(IAppEntity wo) {
        // Each call opens a fresh instance from the work order home, so it sees what is stored,
        // and gets its own listener.
        AppEntity e = (AppEntity) session.getEntityHome(WO).open(wo.getID(), null);
        e.addEntityListener((x, ev) -> {
            // Only events of reason 13 are recorded, and their modification is read as an AppMsg.
            if (ev.reason == 13) {
                events.add(((AppMsg) ev.getModification()).getId());
                args.add(((AppMsg) ev.getModification()).getArguments());
            }
        });
        return e;
    }

    /**
     * Edits and saves in one go, because linked work orders are checked for moves after a save.
     */
    void save(AppEntity wo, long attribute, double value) {
        wo.beginEdit();
        wo.setValue(attribute, value, false);
        wo.saveEdit();
    }

    void assertPlan(IAppEntity wo, double start, double finish) {
        IAppEntity e = session.getEntityHome(WO).open(wo.getID(), null);
        // Comparing both dates as one list reports start and finish together on a mismatch.
        assertEquals(List.of(start, finish), List.of(e.getValue(START), e.getValue(FINISH)));
    }

    @Test
    void linksLockChangeAndOpenPredecessorsLockStatus() {
        IAppEntity w1 = wo("W1", 11, 12), w2 = wo("W2", 12, 13);
        AppEntity e = open(w2);
        // A predecessor link added to the unsaved set already disables the change and the status,
        // and deleting it enables them again, so the lock follows the set as edited.
        IAppEntitySet preds = e.getValueAsSet(281478691291141L);
        IAppEntity l = preds.addNew(null);
        l.setValue(PRE, w1.getID(), false);
        assertFalse(e.getProperties().isEnabled(new AppOID(CHANGE)));
        assertFalse(e.getProperties().isEnabled(new AppOID(STATUS)));
        preds.delete(l.getID(), false);
        assertTrue(e.getProperties().isEnabled(new AppOID(CHANGE)));
        assertTrue(e.getProperties().isEnabled(new AppOID(STATUS)));

        link(w1, w2, false);
        e = open(w2);
        // Once the link is stored, the change is read-only on reopening and the status stays
        // disabled while predecessor W1 is open.
        assertTrue(e.getProperties().isReadOnly(new AppOID(CHANGE)));
        assertFalse(e.getProperties().isEnabled(new AppOID(STATUS)));
        AppEntity p = open(w1);
        p.beginEdit();
        p.setValue(STATUS, DONE, false);
        p.saveEdit();
        // With W1 set to the done status, W2's status is enabled again on a fresh open.
        assertTrue(open(w2).getProperties().isEnabled(new AppOID(STATUS)));
        IAppEntity n = session.getEntityHome(WO).openNew(null, false);
        // A new work order's predecessor set stays read-only until a change is assigned.
        assertTrue(n.getProperties().isReadOnly(new AppOID(281478691291141L)));
        n.setValue(CHANGE, change.getID(), false);
        assertFalse(n.getProperties().isReadOnly(new AppOID(281478691291141L)));
    }

    @Test
    void changeAndStatusRefusedWhileLinked() {
        IAppEntity w1 = wo("W1", 11, 12), w2 = wo("W2", 12, 13), other = stored(900000001L);
        link(w1, w2, false);
        AppEntity p = open(w1), s = open(w2);
        // Each refused setValue throws an AppMsg whose id is checked; changing the change is
        // refused from either end of the link.
        assertEquals(281479927169637L, assertThrows(AppMsg.class, () -> s.setValue(STATUS, DONE, false)).getId());
        assertEquals(281480115650703L, assertThrows(AppMsg.class, () -> s.setValue(CHANGE, other.getID(), false)).getId());
        assertEquals(281480115650703L, assertThrows(AppMsg.class, () -> p.setValue(CHANGE, other.getID(), false)).getId());
        // The refusals leave the stored change and the open status in place.
        assertEquals(List.of(change.getID(), OPEN), List.of(p.getSubOID(CHANGE), s.getSubOID(STATUS)));
    }

    @Test
    void plannedDatesOutsideChangeOrLinkedWorkordersWarn() {
        IAppEntity w1 = wo("W1", 11, 12), w2 = wo("W2", 13, 15);
        link(w1, w2, false);
        AppEntity s = open(w2);
        // Starting point: the change runs 10 to 20, W1 11 to 12 and W2 13 to 15.
        s.setValue(START, 10.5, false);
        s.setValue(START, 9.0, false);
        s.setValue(FINISH, 21.0, false);
        open(w1).setValue(FINISH, 14.0, false); // before the successor's finish: in time
        AppEntity free = open(stored(WO)); // no change: nothing to compare with
        free.setValue(START, 9.0, false);
        free.setValue(FINISH, 21.0, false);
        AppGeneralSettings.setValue(281479366639617L, false);
        s.setValue(START, 5.0, false);
        // All edits together yield exactly these three messages, the second naming W1; with the
        // general setting switched off, the start of 5.0 is kept.
        assertEquals(List.of(281479239893111L, 281479239893113L, 281479247101961L), events);
        assertArrayEquals(new Object[] {"W1"}, args.get(1));
        assertEquals(5.0, s.getValue(START));
    }

    @Test
    void savedPlanMovesLinkedWorkorders() {
        // Starting plans are W1 11 to 12, W2 12 to 13 and W3 13 to 14, with the W2 to W3 link
        // marked ignore.
        IAppEntity w1 = wo("W1", 11, 12), w2 = wo("W2", 12, 13), w3 = wo("W3", 13, 14);
        link(w1, w2, false);
        link(w2, w3, true);
        AppEntity e = open(w1);
        save(e, FINISH, 19.5);
        // Moving W1's finish to 19.5 gives W2 18.5 to 19.5 and W3 19.5 to 20.5, each keeping its
        // length of 1, across the ignore link too.
        assertPlan(w2, 18.5, 19.5);
        assertPlan(w3, 19.5, 20.5);
        assertEquals(List.of(281479239893111L, 900008002L, 281479293829129L), events);
        // The second message of the save lists both moved work orders.
        assertArrayEquals(new Object[] {"W2", "W3"}, args.get(1));

        e = open(w3);
        save(e, START, 15.0);
        // Saving W3 with a start of 15.0 pulls its predecessors back: W2 to 14.0 to 15.0 and W1 to
        // 6.5 to 15.0, W1 keeping its length of 8.5.
        assertPlan(w2, 14.0, 15.0);
        assertPlan(w1, 6.5, 15.0);
    }

    @Test
    void replanningReadsTheStoredPlansAndStopsAtACycle() {
        IAppEntity w1 = wo("W1", 11, 12), w2 = wo("W2", 12, 13);
        link(w1, w2, false);
        AppEntity e = open(w1);
        // e is saved twice, and in between W2's finish is saved as 16.0 through another instance.
        save(e, FINISH, 13.5);
        save(open(w2), FINISH, 16.0);
        save(e, FINISH, 14.0);
        // W2 still finishes at 16.0 after the last save of e, so the replan works from the stored
        // W2.
        assertPlan(w2, 12.5, 16.0);

        IAppEntity a = wo("A", 11, 12), b = wo("B", 11, 12);
        link(a, b, false);
        // A and B are each other's predecessor, forming a cycle.
        link(b, a, false);
        save(open(a), FINISH, 12.5);
        // The save returns, leaving A at 11 to 12.5 and B moved to 11.5 to 12.5.
        assertPlan(a, 11.0, 12.5);
        assertPlan(b, 11.5, 12.5);
    }

    @Test
    void deletingBridgesPredecessorsToSuccessors() {
        IAppEntity w0 = wo("W0", 11, 12), w1 = wo("W1", 11, 12), w2 = wo("W2", 12, 13), w3 = wo("W3", 13, 14);
        link(w0, w2, false);
        link(w1, w2, false);
        link(w2, w3, true);
        link(w1, w3, false);
        // Before the delete, W2 has predecessors W0 and W1 and successor W3, and W1 also links to
        // W3 directly.
        open(w2).delete();
        AppEntityHome links = session.getEntityHome(LINK);
        AppWhere w = new AppWhere(SUC, w3.getID());
        // Two links remain and both end at W3: W0 is bridged to W3, and the direct W1 link is not
        // doubled.
        assertEquals(2, links.count(null, false));
        assertEquals(2, links.count(w, false));
        w.putValue(1, new AppCriterium(PRE, w0.getID()));
        w.putValue(1, new AppCriterium(IGNORE, true));
        // Exactly one link into W3 matches the criteria added here, which include the ignore flag
        // set to true.
        assertEquals(1, links.count(w, false));
    }
}
