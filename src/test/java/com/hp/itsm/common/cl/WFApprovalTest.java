/*
 * Checks the vote rules of an approval workflow. These cover who may change or delete a vote,
 * given the approval status and the session user; which approvers can be picked; the reason needed
 * for a rejection; and how changes to the votes recompute the approval result. Each test builds a
 * workflow with approval(), which adds approvers as votes and sets the status last, then reads the
 * votes back through the same object or reopened in another session. The person ids in me, req, a
 * and b are made fresh before each test. wf holds the id of the last workflow built, which
 * reopened() needs.
 */
package com.hp.itsm.common.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.*;
import com.hp.itsm.HostCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.hp.itsm.common.rep.ITSMLblEnum.*;
import static org.junit.jupiter.api.Assertions.*;

class WFApprovalTest extends HostCase {

    /**
     * Attribute ids of a vote shared by the tests: APPROVER picks the person, APPROVED holds the
     * decision, and REASON is the text checked on a rejection.
     */
    static final long APPROVER = 281478244990991L, APPROVED = 281478244990993L, REASON = 281478277431308L;
    AppOID me, req, a, b, wf;
    AppSession sa;

    @BeforeEach
    void persons() {
        me = person(1001L);
        req = person(0L);
        a = person(2002L);
        b = person(3003L);
        // sa runs as account 2002, the same account used for person a, so code in this session
        // acts as approver a.
        sa = new AppSession(new AppOID(2002L), new AppRoleInfo(false));
    }

    AppOID person(long account) {
        return stored(555155484L, 642973697L, new AppOID(account)).getID();
    }

    WFApproval approval(int status, Integer needed, AppOID... approvers) {
        IAppEntity w = session.getEntityHome(900000002L).openNew(null, false);
        WFApproval ap = (WFApproval) w.getValue(281478248988673L);
        ap.setValue(900000112L, me, false);
        ap.setValue(900000113L, req, false);
        ap.setValue(900000114L, needed, false);
        for (AppOID p : approvers) {
            IAppEntity v = votes(ap).addNew(null);
            v.setValue(APPROVER, p, false);
            v.transferChanges();
        }
        // The status is set only after the votes are added, because adding a vote to an ACTIVE
        // approval is refused; setting it first would make the loop throw for ACTIVE.
        ap.setValue(900000111L, status, false);
        ap.transferChanges();
        w.saveEdit();
        // wf always holds the most recent approval() call, so reopened() finds that workflow and
        // no earlier one.
        wf = w.getID();
        return ap;
    }

    static WFApprovalVoteSet votes(WFApproval ap) {
        return (WFApprovalVoteSet) ap.getValueAsSet(900000116L);
    }

    static IAppEntity vote(AppSession s, AppOID id) {
        return s.getEntityHome(281478244794381L).open(id, null);
    }

    WFApproval reopened(AppSession s) {
        return (WFApproval) s.getEntityHome(555679794L).open(wf, null).getValue(281478248988673L);
    }

    static void rights(IAppEntity v, boolean modify, boolean delete) {
        assertEquals(modify, v.getProperties().isModifyAllowed());
        assertEquals(delete, v.getProperties().isDeleteAllowed());
        // The approver is expected to be read-only exactly when deletion is refused, so a vote
        // whose approver can still change can also be removed.
        assertEquals(!delete, v.getProperties().isReadOnly(new AppOID(APPROVER)));
    }

    @Test
    void voteRightsComeFromTheApprovalAndTheUser() {
        AppOID prepared = votes(approval(WFApproval.PREPARED, null, a)).getIdList()[0];
        AppOID active = votes(approval(WFApproval.ACTIVE, null, a)).getIdList()[0];
        // Four cases: on a prepared approval the default session may modify and delete; on an
        // active one, a session with AppRoleInfo(true) may do both; approver a's own session may
        // modify but not delete; the default session may do neither.
        rights(vote(session, prepared), true, true);
        rights(vote(new AppSession(new AppOID(9L), new AppRoleInfo(true)), active), true, true);
        rights(vote(sa, active), true, false);
        rights(vote(session, active), false, false);
    }

    @Test
    void approverChoicesLeaveOutTheRequestorAndTakenApproversAndADuplicateIsNotStored() {
        IAppEntity v = votes(approval(WFApproval.PREPARED, null, a)).addNew(null);
        // The requestor req and the approver a already in the set are left out, which leaves me
        // and b.
        assertArrayEquals(new AppOID[] {me, b}, ((AppEntity) v).getChoices(APPROVER));
        v.setValue(APPROVER, a, false);
        // Picking an approver who already has a vote is dropped without an error, so the attribute
        // stays null.
        assertNull(v.getSubOID(APPROVER));
        v.setValue(APPROVER, b, false);
        assertEquals(b, v.getSubOID(APPROVER));
    }

    @Test
    void aRejectionNeedsAReasonAndASavedVoteRecalculatesAndSavesItsApproval() {
        approval(WFApproval.ACTIVE, 5, a, b);
        // The first vote belongs to approver a and is opened in a's session, so the edit is made
        // as that approver.
        IAppEntity v = vote(sa, reopened(sa).getValueAsSet(900000116L).getIdList()[0]);
        v.beginEdit();
        v.setValue(APPROVED, false, false);
        // REASON becomes required as soon as APPROVED is false and stops being required when it
        // turns true again; saving a rejection without a reason throws.
        assertTrue(v.getProperties().isRequired(new AppOID(REASON)));
        assertThrows(AppMsg.class, v::saveEdit);
        v.setValue(APPROVED, true, false);
        assertFalse(v.getProperties().isRequired(new AppOID(REASON)));
        v.setValue(APPROVED, false, false);
        v.setValue(REASON, "too late", false);
        v.saveEdit();
        WFApproval ap = reopened(session);
        // One rejection among two approvers, with 5 needed, makes the result rejected and the
        // approval ready; both are read back in another session after the save.
        assertEquals(lbResultRejected, ap.getValue(900000115L));
        assertTrue(ap.isReady());
    }

    @Test
    void addAndDeleteAreRefusedWhileActiveOrReadyOrForOthers() {
        WFApproval ap = approval(WFApproval.ACTIVE, null, a);
        AppOID id = votes(ap).getIdList()[0];
        // The message id tells a refused add apart from a refused delete; the same two ids are
        // expected for a session that is not the owner on a prepared approval.
        assertEquals(1005125633L, assertThrows(AppMsg.class, () -> votes(ap).addNew(null)).getId());
        assertEquals(1011417089L, assertThrows(AppMsg.class, () -> votes(ap).delete(id, true)).getId());
        // READY is set only on the object in memory, yet the add check already sees the new
        // status.
        ap.setValue(900000111L, WFApproval.READY, false);
        assertThrows(AppMsg.class, () -> votes(ap).addNew(null));
        approval(WFApproval.PREPARED, null, a);
        WFApprovalVoteSet others = votes(reopened(sa));
        assertEquals(1005125633L, assertThrows(AppMsg.class, () -> others.addNew(null)).getId());
        assertEquals(1011417089L, assertThrows(AppMsg.class, () -> others.delete(others.getIdList()[0], true)).getId());
    }

    @Test
    void groupsVotesCountsAndEmptyingRecalculateTheApproval() {
        WFApproval ap = approval(WFApproval.PREPARED, null);
        WFApprovalVoteSet set = votes(ap);
        // addGroup adds one vote per person found, here in the order a then b.
        set.addGroup(session.getEntityHome(555155484L).find(null, new AppWhere(21L, new AppOID[] {a, b})));
        assertEquals(a, set.getAttributeValue(set.getIdList()[0], APPROVER));
        assertEquals(b, set.getAttributeValue(set.getIdList()[1], APPROVER));
        // With no decisions the result is incomplete, and one approval out of two keeps it
        // incomplete; a single rejection then turns it rejected, although needed is null.
        assertEquals(lbResultIncomplete, ap.getValue(900000115L));
        set.open(set.getIdList()[0]).setValue(APPROVED, true, false);
        assertEquals(lbResultIncomplete, ap.getValue(900000115L));
        set.open(set.getIdList()[1]).setValue(APPROVED, false, false);
        assertEquals(2, set.getNrOfApprovers());
        assertEquals(1, set.getNrOfApproved());
        assertEquals(1, set.getNrOfRejected());
        assertEquals(lbResultRejected, ap.getValue(900000115L));
        // Emptying the set resets all three counters, and an approval with no votes reads as
        // approved.
        set.emptySet();
        assertEquals(0, set.getNrOfApprovers() + set.getNrOfApproved() + set.getNrOfRejected());
        assertEquals(lbResultApproved, ap.getValue(900000115L));
    }
}
