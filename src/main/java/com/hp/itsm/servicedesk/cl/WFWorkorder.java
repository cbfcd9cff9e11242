/*
 * Workorder entity logic on top of WFWorkFlow. It routes edits of four attributes to guarded
 * setters, and keeps the change, predecessor and status attributes editable or locked depending on
 * the links the workorder has. After insert or update it re-plans linked workorders through
 * PredecessorRelUtilities, then checks whether a status event is due. Around a delete it carries
 * links across: beforeDelete stores in hNewLinks the predecessor-to-successor links that are
 * missing, and afterDelete creates them, so the two calls must run in that order on the same
 * instance. The static rePlanningHastoBeDone flag is shared by every instance and stops replanning
 * from nesting.
 */
package com.hp.itsm.servicedesk.cl;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppCodes;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.IAppEntitySetListener;
import com.hp.itsm.common.cl.WFWorkFlow;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WFWorkorder extends WFWorkFlow implements IAppEntitySetListener {
    /**
     * Attribute of the link entity (home 281478685589508L) that is matched against this ID to find
     * predecessor links; the other side, 281478685589511L, is matched to find successor links.
     */
    private static final long lSucColumn = 281478685589509L; // successor attribute of the workorder relationship
    /**
     * Static, so it applies to every workorder instance at once. afterInsert and afterUpdate turn
     * it off while changeWorkorderActions runs, so workorders saved during replanning do not start
     * a nested replanning. setRePlanningHasToBeExecuted can also change it from outside.
     */
    private static boolean rePlanningHastoBeDone = true;
    private boolean CMDBUpdHasToBeDone = false;
    /**
     * Maps each successor OID to a Hashtable of predecessor OID to Boolean ignore flag.
     * beforeDelete fills it and afterDelete reads it to create links; it stays null until the
     * first delete that finds a missing link.
     */
    private Hashtable hNewLinks;
    /**
     * Set by entitySetEvent when the predecessor link set changes. changeWorkorderActions reads it
     * to replan successors even when no planned date changed.
     */
    private boolean predecessorsChanged = false;
    public static final String REVISION = "$Revision: 30 $";

    /**
     * Implementation of the registering events.
     */
    protected void register() {
        // Base registrations come first; each call below then routes sets of one attribute to a
        // handler in this class, so that handler's checks and side effects run on every set.
        super.register();

        // Change attribute: setChange refuses the value while links exist in either direction.
        registerSpecificSet(724041792L, new SetAdapter() {
            public void set(Object value) {
                setChange(value);
            }
        });

        // Status attribute: setStatus throws while predecessors are still open.
        registerSpecificSet(854589449L, new SetAdapter() {
            public void set(Object value) {
                setStatus(value);
            }
        });

        // Planned start and planned finish: after storing the value, the handlers may raise
        // warning events about time conflicts.
        registerSpecificSet(70371L, new SetAdapter() {
            public void set(Object value) {
                setPlannedStart(value);
            }
        });

        registerSpecificSet(70372L, new SetAdapter() {
            public void set(Object value) {
                setPlannedFinish(value);
            }
        });
    }

    /**
    * Entity set changed event.
    *
    * @param set the entity set that changed
    * @param eventType the type of change
    * @param contents information about the changes
    **/
    public final void entitySetEvent(IAppEntitySet set, int eventType, Object contents) {
        // Reacts only to sets of the link entity. The status is re-enabled or disabled on every
        // such event, before the event type is checked.
        if (set.getEntity().longValue() == 281478685589508L) {
            predecessorsChanged = true;

            if (PredecessorRelUtilities.getPredecessorsAreOpen(this))
                setEnabled(new AppOID(854589449L), false);
            else
                setEnabled(new AppOID(854589449L), true);

            // Type 1 locks the change attribute; type 2 only re-checks whether it can be unlocked;
            // any other type returns here and leaves the change attribute as it is.
            switch (eventType) {
            case 1:
                setEnabled(724041792L, false);
                break;
            case 2:
                break;
            default:
                // else no work to do
                return;
            }

            // The change is unlocked only when no links remain in either direction, the same rule
            // setChange and initialize apply.
            if ((set.getEntityCount() == 0) && (!hasSuccessors()))
                setEnabled(724041792L, true);
        }
    }

    /**
     * Method executed after the beginEdit.
     */
    public void afterBeginEdit() {
        super.afterBeginEdit();
    }

    /**
     * Override of initialize method.
     */
    public void initialize() {
        // Base initialization first, then the locks below, which depend on values already loaded.
        super.initialize();

        // Disable fields
        setReadOnly(281484348096523L, true);
        setReadOnly(281481641198111L, true);

        // The predecessor attribute is editable only when a change is set. setChange keeps the
        // same rule when the change is edited later.
        AppOID changeOID = getSubOID(724041792L);

        setReadOnly(281478691291141L, (changeOID == null));
        setEnabled(281478691291141L, (changeOID != null));

        if (changeOID != null) {
            IAppEntitySet set = getPredecessors();

            // A null set counts as no predecessors.
            boolean predecessorsExist = ((set != null) && (set.getEntityCount() > 0));

            // Once the workorder is linked either way, the change can no longer be edited;
            // entitySetEvent unlocks it again when the links disappear.
            if (predecessorsExist || hasSuccessors())
                setReadOnly(724041792L, true);
        }

        // get linked predecessors
        IAppEntitySet predecessors = getValueAsSet(281478691291141L);

        // register as an entity set listener on the predecessors
        if (predecessors != null)
            predecessors.addEntitySetListener(this);

        // Status is locked as long as predecessors are open; setStatus enforces the same rule when
        // a value is set through code.
        if (PredecessorRelUtilities.getPredecessorsAreOpen(this)) {
            setReadOnly(854589449L, true);
            setEnabled(854589449L, false);
        }
    }

    /**
     * Throws the message instead of storing when any predecessor is open; otherwise stores the
     * value unchanged.
     */
    final void setStatus (Object pStatus) {
        if (PredecessorRelUtilities.getPredecessorsAreOpen(this))
            throw AppMsg.create(281479927169637L);

        standardSetValue(854589449L, pStatus);
    }

    /**
     * Set the change. Not allowed while the workorder has predecessors or is itself a predecessor.
     *
     * @param pNewChange the new change OID value.
     */
    final void setChange(Object pNewChange) {
        // The original value is captured so that each rejection below puts it back before
        // throwing, leaving the attribute as it was before the edit.
        Object oldChange = getOriginalValue(724041792L);
        IAppEntitySet set = getPredecessors();

        // First rule: no change may be set while the workorder has predecessor links.
        if ((set != null) && (set.getRecordset().getRecordCount() > 0)) {
            standardSetValue(724041792L, oldChange);
            throw AppMsg.create(281480115650703L);
        }

        //  check if workorder itself is predecessor
        AppOID workorderID = getID();
        // Second rule: queries the link home for rows whose 281478685589511L side equals this ID,
        // that is, rows where this workorder is someone's predecessor; any hit rejects the change.
        AppEntityHome workorderHome = getSession().getEntityHome(new AppOID(281478685589508L));
        AppAttributeSelection successorSel = new AppAttributeSelection();
        successorSel.putValue(lSucColumn);
        AppWhere w = new AppWhere();
        AppCriterium crit = new AppCriterium();
        crit.putValue(281478685589511L, workorderID);
        w.putValue(1, crit);

        // The query uses its own selection of the successor column only, so the result just needs
        // to be counted.
        IAppEntitySet workorders = workorderHome.find(successorSel, w, false);

        if ((workorders != null) && (workorders.getRecordset().getRecordCount() > 0)) {
            standardSetValue(724041792L, oldChange);
            throw AppMsg.create(281480115650703L);
        }

        // Stored only after both checks pass.
        standardSetValue(724041792L, pNewChange);

        // predecessors can only be edited when the workorder has a change
        setReadOnly(281478691291141L, (pNewChange == null));
        setEnabled(281478691291141L, (pNewChange != null));
    }

    /**
     * Default selection holds only attribute 21L, the attribute the re-query matches against
     * getIdList.
     */
    private IAppEntitySet getPredecessors() {
        return getPredecessors(new AppAttributeSelection(21L));
    }

    /**
     * For a new entity, returns the attribute's set as it is, possibly null. For a stored entity
     * it re-queries the link home in two cases. If the set is null, it finds all links whose
     * lSucColumn equals this ID. If the set is non-empty but lacks the requested attributes, it
     * re-reads the same IDs with the wider selection. An empty set is returned without a query.
     */
    private IAppEntitySet getPredecessors(AppAttributeSelection predecessorSel) {
        IAppEntitySet predecessors = getValueAsSet(281478691291141L);

        if (!isNew()) {
            if ((predecessors == null) || ((predecessors.getEntityCount() > 0) && (!predecessors.getAttributeSelection().hasSubSet(predecessorSel)))) {
                AppEntityHome workorderHome = getSession().getEntityHome(281478685589508L);
                AppWhere w = (predecessors == null) ? new AppWhere(lSucColumn, getID()) : new AppWhere(21L, predecessors.getIdList());

                predecessors = workorderHome.find(predecessorSel, w, false, false);
            }
        }

        return predecessors;
    }

    /**
     * Mirror of getPredecessors for the successor attribute, matching link rows on the
     * 281478685589511L side when the set is null.
     */
    private IAppEntitySet getSuccessors(AppAttributeSelection successorsSel) {
        IAppEntitySet successors = getValueAsSet(281481641198111L);

        if (!isNew()) {
            if ((successors == null) || ((successors.getEntityCount() > 0) && (!successors.getAttributeSelection().hasSubSet(successorsSel)))) {
                AppEntityHome workorderHome = getSession().getEntityHome(281478685589508L);
                AppWhere w = (successors == null) ? new AppWhere(281478685589511L, getID()) : new AppWhere(21L, successors.getIdList());

                successors = workorderHome.find(successorsSel, w, false, false);
            }
        }

        return successors;
    }

    /**
     * True only for a non-null, non-empty set; the empty selection asks for no extra attributes.
     */
    private boolean hasSuccessors() {
        IAppEntitySet set = getSuccessors(new AppAttributeSelection());

        return ((set != null) && (set.getEntityCount() > 0));
    }

    /**
     * Collects the 749535233L value of every predecessor workorder whose plan conflicts with this
     * workorder's planned start (flag true) or planned finish (flag false). It returns null rather
     * than an empty array when there is none.
     */
    private Object[] getPredecessorsOutOfPlannedTime(boolean onPlannedStartDate) {
        Object[] workorderIDs = null;
        Vector workordersOutOfTime = new Vector();
        AppAttributeSelection planSelection = new AppAttributeSelection(749535233L);

        // Start is read only when checking start; finish is always read because it is also the
        // fallback date when a link's ignoreShift flag is set.
        if (onPlannedStartDate)
            planSelection.putValue(70371L);

        planSelection.putValue(70372L);

        double valueNotOutOfTime = 0;
        long attributeToUse = (onPlannedStartDate) ? 70371L : 70372L;
        // The plan attributes are nested under the predecessor reference of each link; the
        // ignoreShift flag is read from the link row itself.
        AppAttributeSelection preCIPlanSel = new AppAttributeSelection(281478685589511L, planSelection);
        preCIPlanSel.putValueIfNotExists(281478921453733L);

        IAppEntitySet preSet = getPredecessors(preCIPlanSel);

        if (preSet != null) {
            // The own date compared against each predecessor is the planned start or finish, as
            // chosen by the flag.
            Double planDate = (Double) getValue(attributeToUse);
            AppOID[] ids = preSet.getIdList();
            AppOID[] planStartOID = {new AppOID(281478685589511L), new AppOID(70371L)};
            AppOID[] planFinishOID = {new AppOID(281478685589511L), new AppOID(70372L)};
            AppOID[] workorderOID = {new AppOID(281478685589511L), new AppOID(749535233L)};

            for (int i = 0; i < ids.length; i++) {
                Boolean ignoreShift = (Boolean) preSet.getAttributeValue(ids[i], 281478921453733L);
                boolean ignore = ((ignoreShift != null) && ignoreShift.booleanValue());
                Double datePredecessor = (Double) preSet.getAttributeValue(ids[i], planStartOID);
                Double datePredecessorFinPlan = (Double) preSet.getAttributeValue(ids[i], planFinishOID);
                // The predecessor's start is compared only on a start check without ignoreShift;
                // otherwise its finish is used.
                Double predDate = (!ignore && onPlannedStartDate) ? datePredecessor : datePredecessorFinPlan;
                // A predecessor counts as out of time when timeShift of this date against its date
                // is negative.
                boolean notWithinPlanTime = (PredecessorRelUtilities.timeShift(planDate, predDate) < valueNotOutOfTime);

                if (notWithinPlanTime)
                    workordersOutOfTime.addElement(preSet.getAttributeValue(ids[i], workorderOID));
            }
        }

        if (!workordersOutOfTime.isEmpty()) {
            workorderIDs = new Object[workordersOutOfTime.size()];
            workordersOutOfTime.copyInto(workorderIDs);
        }

        return workorderIDs;
    }

    /**
     * Mirror for successors: a successor counts as out of time when timeShift is positive. Its
     * start is always read, because it is used unless this is a finish check without ignoreShift.
     */
    private Object[] getSuccessorsOutOfPlannedTime(boolean onPlannedStartDate) {
        Object[] workorderIDs = null;
        Vector workordersOutOfTime = new Vector();
        AppAttributeSelection planSelection = new AppAttributeSelection(749535233L);
        planSelection.putValue(70371L);

        if (!onPlannedStartDate)
            planSelection.putValue(70372L);

        double valueNotOutOfTime = 0;
        long attributeToUse = (onPlannedStartDate) ? 70371L : 70372L;
        AppAttributeSelection successorsPlanSel = new AppAttributeSelection(lSucColumn, planSelection);
        successorsPlanSel.putValueIfNotExists(281478921453733L);

        IAppEntitySet succSet = getSuccessors(successorsPlanSel);

        if (succSet != null) {
            Double planDate = (Double) getValue(attributeToUse);
            AppOID[] ids = succSet.getIdList();
            AppOID[] planStartOID = {new AppOID(lSucColumn), new AppOID(70371L)};
            AppOID[] planFinishOID = {new AppOID(lSucColumn), new AppOID(70372L)};

            AppOID[] workorderOID = {new AppOID(lSucColumn), new AppOID(749535233L)};

            for (int i = 0; i < ids.length; i++) {
                Boolean ignoreShift = (Boolean) succSet.getAttributeValue(ids[i], 281478921453733L);
                boolean ignore = ((ignoreShift != null) && ignoreShift.booleanValue());
                Double dateSuccessor = (Double) succSet.getAttributeValue(ids[i], planStartOID);
                Double dateSuccessorFinPlan = (Double) succSet.getAttributeValue(ids[i], planFinishOID);
                // Example: on a start check, or when ignoreShift is set, the successor's planned
                // start is used; only a finish check with ignoreShift unset uses its finish.
                Double succDate = (!ignore && !onPlannedStartDate) ? dateSuccessorFinPlan : dateSuccessor;
                boolean notWithinPlanTime = PredecessorRelUtilities.timeShift(planDate, succDate) > valueNotOutOfTime;

                if (notWithinPlanTime)
                    workordersOutOfTime.addElement(succSet.getAttributeValue(ids[i], workorderOID));
            }
        }

        if (!workordersOutOfTime.isEmpty()) {
            workorderIDs = new Object[workordersOutOfTime.size()];
            workordersOutOfTime.copyInto(workorderIDs);
        }

        return workorderIDs;
    }

    /**
     * Joins the predecessor and successor conflicts in that order, skipping values already
     * present, as judged by equals. Returns null when both lists are empty, which the callers
     * test.
     */
    private Object[] getWorkordersOutOfPlannedTime(boolean onPlannedStartDate) {
        Vector workordersOutOfTime = new Vector();
        Object[] outOfTime = getPredecessorsOutOfPlannedTime(onPlannedStartDate);

        if (outOfTime != null) {
            for (int i = 0; i < outOfTime.length; i++) {
                if (!workordersOutOfTime.contains(outOfTime[i]))
                    workordersOutOfTime.addElement(outOfTime[i]);
            }
        }

        outOfTime = getSuccessorsOutOfPlannedTime(onPlannedStartDate);

        if (outOfTime != null) {
            for (int i = 0; i < outOfTime.length; i++) {
                if (!workordersOutOfTime.contains(outOfTime[i]))
                    workordersOutOfTime.addElement(outOfTime[i]);
            }
        }

        Object[] workorderIDs = null;

        if (!workordersOutOfTime.isEmpty()) {
            workorderIDs = new Object[workordersOutOfTime.size()];

            workordersOutOfTime.copyInto(workorderIDs);
        }

        return workorderIDs;
    }

    /**
     * The base setter stores the date first. Clearing the date (null) skips all checks, and the
     * checks run only when general setting 281479366639617L is on.
     */
    final void setPlannedStart(Object pNewValue) {
        super.setPlanStartDate(pNewValue);

        if (pNewValue == null)
            return;

        // when set, check the change and the related workorders and notify
        // if the planned start is out of their planned time
        if (AppGeneralSettings.getValueAsBoolean(281479366639617L)) {
            IAppEntity change = (IAppEntity) getValue(724041792L);
            Double startChange = (change == null) ? null : (Double) change.getValue(70371L);
            // Compares the new start with the start of the linked change; with no change, a null
            // date is passed to timeShift.
            boolean startIsShiftedInTimeAndProject = (PredecessorRelUtilities.timeShift((Double) pNewValue, startChange) < 0);

            Object[] workordersNotInTimePlan = getWorkordersOutOfPlannedTime(true);
            boolean workordersOutOfTimePlan = ((workordersNotInTimePlan != null) && (workordersNotInTimePlan.length > 0));

            // only differences with the change are detected
            if (startIsShiftedInTimeAndProject && !workordersOutOfTimePlan)
                notifyListeners(new AppEntityEvent(13, null, AppMsg.create(281479247101961L)));

            // differences with the change and with related WO's
            else if (startIsShiftedInTimeAndProject && workordersOutOfTimePlan)
                notifyListeners(new AppEntityEvent(13, null, AppMsg.create(281479239893113L, workordersNotInTimePlan)));

            // differences with related WO's, but not with project is detected
            else if (workordersOutOfTimePlan)
                notifyListeners(new AppEntityEvent(13, null, AppMsg.create(281479239893111L, workordersNotInTimePlan)));
        }
    }

    /**
     * Same flow as setPlannedStart, but on the finish date. A positive timeShift against the
     * change's finish counts as a conflict, and the workorder check runs in finish mode.
     */
    final void setPlannedFinish(Object pNewValue) {
        super.setPlanFinishDate(pNewValue);

        if (pNewValue == null)
            return;

        // when set, check the change and the related workorders and notify
        // if the planned finish is out of their planned time
        if (AppGeneralSettings.getValueAsBoolean(281479366639617L)) {
            IAppEntity change = (IAppEntity) getValue(724041792L);
            Double finishChange = (change == null) ? null : (Double) change.getValue(70372L);
            boolean finishIsShiftedInTimeAndProject = (PredecessorRelUtilities.timeShift((Double) pNewValue, finishChange) > 0);

            Object[] workordersNotInTimePlan = getWorkordersOutOfPlannedTime(false);
            boolean workordersOutOfTimePlan = ((workordersNotInTimePlan != null) && (workordersNotInTimePlan.length > 0));

            // only differences with the change are detected
            if (finishIsShiftedInTimeAndProject && !workordersOutOfTimePlan)
                notifyListeners(new AppEntityEvent(13, null, AppMsg.create(281479247101961L)));

            // differences with the change and with related WO's
            else if (finishIsShiftedInTimeAndProject && workordersOutOfTimePlan)
                notifyListeners(new AppEntityEvent(13, null, AppMsg.create(281479239893113L, workordersNotInTimePlan)));

            // differences with related WO's, but not with project is detected
            else if (workordersOutOfTimePlan)
                notifyListeners(new AppEntityEvent(13, null, AppMsg.create(281479239893111L, workordersNotInTimePlan)));
        }
    }

    /**
     * Method executed before the insert.
     */
    protected void beforeInsert() {
        super.beforeInsert();
    }

    /**
     * Method executed before the update.
     */
    protected void beforeUpdate() {
        super.beforeUpdate();
    }

    /**
     * Method executed after the update.
     */
    protected void afterUpdate() {
        super.afterUpdate();

        // Example: saving workorder A runs changeWorkorderActions, which saves workorder B. B's
        // afterUpdate sees the flag off and skips its own replanning. The finally block turns the
        // flag back on even when replanning throws. checkCMDBUpdate runs whether or not replanning
        // ran.
        if (rePlanningHastoBeDone) {
            try {
                rePlanningHastoBeDone = false;
                changeWorkorderActions();
            } finally {
                rePlanningHastoBeDone = true;
            }
        }

        checkCMDBUpdate();
    }

    /**
     * Method executed after the insert.
     */
    protected void afterInsert() {
        super.afterInsert();

        // Same guard as afterUpdate, so an insert made during replanning does not replan again.
        if (rePlanningHastoBeDone) {
            try {
                rePlanningHastoBeDone = false;
                changeWorkorderActions();
            } finally {
                rePlanningHastoBeDone = true;
            }
        }

        checkCMDBUpdate();
    }

    /**
     * Helper method to set if the method changeWorkorderActions has to be called in the after update or after insert.
     *
     * @param value to set if the method has to be executed
     */
    protected static void setRePlanningHasToBeExecuted(boolean value) {
        // Because the flag is static, a value set here affects all workorders until it is set
        // again or an afterInsert or afterUpdate finally block turns it back on.
        rePlanningHastoBeDone = value;
    }

    /**
     * Collects the links between the predecessors and the successors of this workorder
     * that have to be created once it is deleted.
     */
    protected void beforeDelete() {
        // Clearing first keeps links collected by an earlier delete call from being replayed by
        // afterDelete.
        super.beforeDelete();

        // discard links collected before
        if (hNewLinks != null)
            hNewLinks.clear();

        // through the successors the new links have to be made
        AppAttributeSelection succSel = new AppAttributeSelection(lSucColumn);
        // The ignoreShift flag of each successor link is read so the new link can inherit it.
        succSel.putValue(281478921453733L);

        IAppEntitySet set = getSuccessors(succSel);

        // With no successor set, or later no predecessors, hNewLinks stays empty and afterDelete
        // creates nothing.
        if (set == null)
            return;

        // if a workorder will be deleted
        if (set.getIdList().length > 0) {
            AppOID[] successors = set.getIdList();
            AppAttributeSelection predSel = new AppAttributeSelection(281478685589511L);

            IAppEntitySet predSet = getPredecessors(predSel);

            if ((predSet == null) || (predSet.getIdList().length == 0))
                return;

            AppEntityHome links = getSession().getEntityHome(281478685589508L);
            AppOID[] predecessors = predSet.getIdList();

            // For every successor and predecessor pair, a link is recorded only when the link home
            // has no row for that pair yet. Example: P links to this workorder and this workorder
            // links to S with ignoreShift true; if there is no P-to-S row, hNewLinks becomes {S:
            // {P: true}}. A repeated pair overwrites the same entry.
            for (int i = 0; i < successors.length; i++) {
                AppOID wo = (AppOID) set.getAttributeValue(successors[i], lSucColumn);
                Object ignored = set.getAttributeValue(successors[i], 281478921453733L);

                // A missing or non-Boolean flag counts as false.
                boolean boolIgnored = ((ignored instanceof Boolean) && ((Boolean) ignored).booleanValue());
                Boolean bIgnored = new Boolean(boolIgnored);

                // check for all successors if they have already linked any predecessor
                // of this workorder
                if (wo != null) {
                    for (int j = 0; j < predecessors.length; j++) {
                        AppOID pred = (AppOID) predSet.getAttributeValue(predecessors[j], 281478685589511L);

                        if (pred != null) {
                            AppWhere w = new AppWhere(281478685589511L, pred);
                            w.putValue(1, new AppCriterium(lSucColumn, wo));

                            if (links.count(w, false) == 0) {
                                Hashtable predecessorHashtable = null;

                                if (hNewLinks == null)
                                    hNewLinks = new Hashtable();

                                if (!hNewLinks.containsKey(wo)) {
                                    predecessorHashtable = new Hashtable();
                                    hNewLinks.put(wo, predecessorHashtable);
                                } else
                                    predecessorHashtable = (Hashtable) hNewLinks.get(wo);

                                predecessorHashtable.put(pred, bIgnored);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the links collected in beforeDelete.
     */
    protected void afterDelete() {
        // Creates one link per collected pair, writing successor, predecessor and ignoreShift, and
        // saves each link separately. Any Throwable is logged and the loop goes on, so one failing
        // link does not stop the rest.
        super.afterDelete();

        if ((hNewLinks != null) && !hNewLinks.isEmpty()) {
            AppAttributeSelection preSucSel = new AppAttributeSelection(281478685589511L);
            preSucSel.putValue(lSucColumn);
            preSucSel.putValue(281478921453733L);

            AppEntityHome links = getSession().getEntityHome(281478685589508L);
            Enumeration e = hNewLinks.keys();

            while (e.hasMoreElements()) {
                AppOID wo = (AppOID) e.nextElement();
                Hashtable entry = (Hashtable) hNewLinks.get(wo);
                Enumeration e2 = entry.keys();

                while (e2.hasMoreElements()) {
                    try {
                        AppOID pred = (AppOID) e2.nextElement();
                        Boolean ignored = (Boolean) entry.get(pred);
                        IAppEntity preSucRel = links.openNew(preSucSel, false);
                        preSucRel.standardSetValue(lSucColumn, wo);
                        preSucRel.standardSetValue(281478685589511L, pred);
                        preSucRel.standardSetValue(281478921453733L, ignored);
                        preSucRel.saveEdit();
                    } catch (Throwable ex) {
                        AppLog.log(ex);
                    }
                }
            }
        }
    }

    /**
     * Finds the planned-CI records whose reference path 281484191072260L, 1135280137L, 21L ends at
     * this workorder's ID, selecting the CI reference and the attribute that names the CI
     * attribute to change.
     */
    private IAppEntitySet getPlannedCiValues() {
        AppEntityHome plannedCIHome = getSession().getEntityHome(281484187009027L);

        AppOID[] relOIDpath = new AppOID[] {new AppOID(281484191072260L), new AppOID(1135280137L), new AppOID(21L)};

        AppWhere w = new AppWhere();
        w.putValue(1, new AppCriterium(relOIDpath, getID()));

        AppAttributeSelection plannedCIAttrs = new AppAttributeSelection(281484191072260L);
        plannedCIAttrs.putValue(281484190089490L);

        return plannedCIHome.find(plannedCIAttrs, w, false);
    }

    /**
     * Returns wether there are any planned CI changes for this workorder.
     *
     * @return wether there are any planned CI changes.
     */
    public final boolean hasPlannedCiValues() {
        // True only when at least one planned record is found.
        IAppEntitySet plannedCIs = getPlannedCiValues();

        return ((plannedCIs != null) && (plannedCIs.getEntityCount() > 0));
    }

    /**
     * Executes the planned CMDB update(s).
     *
     * @return the set of changed CMDB items
     * @exception Exception
     */
    public IAppEntitySet executeCMDBUpdate()
        throws Exception {
        // Returns null when there are no planned records. Otherwise it opens each record, collects
        // the distinct target CIs and loads them. It then groups the records per CI and builds one
        // attribute selection per CI. Each multi-update entity is filled with the converted
        // values, and all CIs are updated in one multiUpdate call.
        IAppEntitySet changedCIs = null;

        IAppEntitySet appCIs = getPlannedCiValues();

        if ((appCIs != null) && (appCIs.getEntityCount() > 0)) {
            IAppEntity[] plannedEntities = new IAppEntity[appCIs.getEntityCount()];

            // Each record is reopened with the CI reference and its 1135280139L attribute, so
            // getSubOID can follow that path below.
            for (int i = 0;i < appCIs.getIdList().length;i++) {
                AppAttributeSelection valuePlannedCiName = new AppAttributeSelection(1135280139L);
                AppAttributeSelection plannedCISel = new AppAttributeSelection(281484191072260L, valuePlannedCiName);
                plannedEntities[i] = appCIs.open(appCIs.getIdList()[i], plannedCISel, false);
            }

            Vector cmdbItemIdsV = new Vector();

            // Several records may target one CI; the Vector keeps each CI OID once.
            for (int i = 0;i < plannedEntities.length;i++) {
                AppOID oCiName = plannedEntities[i].getSubOID(281484191072260L, 1135280139L);

                if (!cmdbItemIdsV.contains(oCiName))
                    cmdbItemIdsV.addElement(oCiName); // may be that a cmdb item has to be updated different times
            }

            AppOID[] cmdbItemIds = new AppOID[cmdbItemIdsV.size()];

            cmdbItemIdsV.copyInto(cmdbItemIds);

            AppEntityHome ciHome = getSession().getEntityHome(796000260L);
            AppWhere where = new AppWhere(21L, cmdbItemIds);
            IAppEntitySet cmdbItems = ciHome.find(new AppAttributeSelection(), where, false);

            // Keys come from the CIs actually found, so planned records whose CI is not found are
            // never applied.
            AppOID[] cmdbItemsKeys = cmdbItems.getIdList();

            Hashtable indexedCI = new Hashtable();

            // sorts the changes according ci's
            for (int i = 0;i < cmdbItemsKeys.length;i++) {
                Vector changesPerCI = new Vector();

                for (int j = 0;j < plannedEntities.length;j++) {
                    // Records are grouped by comparing their CI OID with each found key.
                    if (AppOID.equals(cmdbItemsKeys[i], plannedEntities[j].getSubOID(281484191072260L, 1135280139L)))
                        changesPerCI.addElement(plannedEntities[j]);
                }

                IAppEntity[] changeEntities = new IAppEntity[changesPerCI.size()];

                changesPerCI.copyInto(changeEntities);

                indexedCI.put(cmdbItemsKeys[i], changeEntities);
            }

            IAppEntity[] updatedDetails = new IAppEntity[cmdbItemsKeys.length];
            AppAttributeSelection updateDetails = null;

            for (int i = 0;i < cmdbItemsKeys.length;i++) {
                // retrieves all the changes for the specific ci
                IAppEntity[] changeEntities = (IAppEntity[]) indexedCI.get(cmdbItemsKeys[i]);
                // creates the necessary update attributeselection
                updateDetails = new AppAttributeSelection();

                for (int j = 0;j < changeEntities.length;j++) {
                    // Without a value attribute, the CI attribute is selected directly; with one,
                    // it is nested under that attribute as a sub-selection. Example: for one CI,
                    // record 1 sets A directly and record 2 sets B under V; the selection becomes
                    // {A, V{B}}. A third record with C under V joins the existing V sub-selection.
                    AppOID valueAttributeId = changeEntities[j].getSubOID(281484265914370L);
                    AppOID ciTypeAttributeId = changeEntities[j].getSubOID(281484190089490L);

                    // a value attribute means a sub-entity, so a sub-selection has to be created

                    if (valueAttributeId == null) {
                        updateDetails.putValue(ciTypeAttributeId);
                    } else {
                        // if the value attribute is already in the attribute selection use that attribute selection
                        int indexOfAttribute = updateDetails.indexOf(valueAttributeId);

                        if (indexOfAttribute > -1)
                            updateDetails.getSubSelection(indexOfAttribute).putValue(ciTypeAttributeId);
                        else
                            updateDetails.putValue(valueAttributeId, new AppAttributeSelection(ciTypeAttributeId));
                    }
                }

                // create the multi-update entity. It will be filled with
                // the new values and after that can be updated
                IAppEntity multiUpdate = (IAppEntity) cmdbItems.getMultiUpdateEntity(updateDetails);

                for (int j = 0;j < changeEntities.length;j++) {
                    try {
                        IAppEntity changeEntity = changeEntities[j];
                        AppOID valueAttributeId = changeEntity.getSubOID(281484265914370L);
                        AppOID ciTypeAttributeId = changeEntity.getSubOID(281484190089490L);

                        AppAttributeInfo ciTypeAttributeInfo = AppObjectModel.getAttributeInfo(ciTypeAttributeId);

                        // A set clear flag overrides the stored value and empties the attribute.
                        boolean clearValue = changeEntity.getValueAsBoolean(281484260737654L);
                        Object value = changeEntity.getValue(281484187009030L);

                        // if 'clear' is set, the make attribute empty value is put in
                        // any existing value
                        if (clearValue)
                            value = AppEntity.makeAttributeEmpty;
                        else
                        // convert the newValue to an object of the right type
                        value = ciTypeAttributeInfo.toObject(getSession(), value); // String to cust. obj.

                        if (valueAttributeId == null)
                            multiUpdate.setValue(ciTypeAttributeId, value, false);
                        else {
                            // With a sub-entity, the value goes into it; if the multi-update
                            // entity has no such sub-entity, the value is dropped.
                            IAppEntity subEntity = (IAppEntity) multiUpdate.getValue(valueAttributeId);

                            // the sub-entity may be missing in the multi-update entity
                            if (subEntity != null)
                                subEntity.setValue(ciTypeAttributeId, value, false);
                        }
                    } catch (AppException ex) {
                        // ignore any exception
                    }
                }

                updatedDetails[i] = multiUpdate;
            }

            // update all ci's with the filled multi-update entities
            changedCIs = cmdbItems.multiUpdate(cmdbItemsKeys, updatedDetails);
        }

        return changedCIs;
    }

    /**
     * Private method to do the checks after an update. When the status has changed and its ordering
     * reaches the ordering of the status code, a status changed event is raised.
     */
    private void checkCMDBUpdate() {
        // Does nothing while attribute 281484348096523L is true; initialize makes that attribute
        // read-only.
        if (getValueAsBoolean(281484348096523L))
            return;

        long statusID = 854589449L;
        long statusCodeID = 281484290818060L;
        AppOID newValue = getSubOID(statusID);
        AppOID oldValue = getOriginalValueAsOID(statusID);

        AppOID newStatusCode = getSubOID(statusCodeID);

        // compare the values, if the status has changed then act
        if ((newStatusCode != null) && !AppOID.equals(newValue, oldValue)) {
            // get appobject model attribute info
            AppAttributeInfo statusAI = AppObjectModel.getAttributeInfo(new AppOID(statusID));
            AppAttributeInfo statusCodeAI = AppObjectModel.getAttributeInfo(new AppOID(statusCodeID));

            // get the codes
            AppCodes.Code newCode = AppCodes.getCode(getSession(), statusAI, newValue);
            AppCodes.Code newStatusTypeCode = AppCodes.getCode(getSession(), statusCodeAI, newStatusCode);

            // Compares code orderings. Example: a new status with ordering 40 against a status
            // code with ordering 30 raises event 10001 carrying the old status; with ordering 20
            // nothing is raised.
            if (newCode.getOrdering() >= newStatusTypeCode.getOrdering()) {
                AppEntityEvent event = new AppEntityEvent(10001, new AppOID(statusID), oldValue);
                notifyListeners(event);
            }
        }
    }

    /**
     * Replans linked workorders after a save. It runs only when general setting 281479366639617L
     * is on and a change is set. It is skipped when this entity sits in a set whose parent is that
     * same change.
     */
    protected void changeWorkorderActions() {
        if (!AppGeneralSettings.getValueAsBoolean(281479366639617L)) {
            return;
        }

        IAppEntity change = (IAppEntity) getValue(724041792L);
        AppOID changeID = (change != null) ? change.getID() : null;
        Object parent = getParent();
        IAppEntity parentChange = (parent instanceof IAppEntitySet) ? ((IAppEntitySet) parent).getParent() : null;

        // only replan when the workorder is not edited from within its own change
        if ((changeID != null) && ((parentChange == null) || !AppOID.equals(parentChange.getID(), changeID))) {
            boolean updPlanStart = false;
            boolean updPlanStartLater = false;
            boolean updPlanFinish = false; // true when plan finish has increased

            boolean updPlanFinishEarlier = false; // true when plan finish has decreased
            // check if the planned start is earlier than the previous value

            if (isChanged(new AppOID(70371L))) {
                Double newPlannedStartValue = (Double) getValue(70371L);
                Double oldPlannedStartValue = (Double) getOriginalValue(70371L);

                // A missing old start always counts as an earlier start. Otherwise, when
                // startPlanDateEarlier is false and the new start exceeds the old one (for example
                // old 10.0, new 12.0), the start is marked as moved later.
                if ((oldPlannedStartValue == null) || PredecessorRelUtilities.startPlanDateEarlier(newPlannedStartValue, oldPlannedStartValue)) {
                    updPlanStart = true;
                } else if ((newPlannedStartValue != null) && ((newPlannedStartValue.doubleValue() - oldPlannedStartValue.doubleValue()) > 0))
                    updPlanStartLater = true;
            }

            if (isChanged(new AppOID(70372L))) {
                Double newPlannedFinishValue = (Double) getValue(70372L);
                Double oldPlannedFinishValue = (Double) getOriginalValue(70372L);

                // A missing old finish always counts as a later finish. Otherwise, when
                // finishPlanDateLater is false and the new finish is below the old one, the finish
                // is marked as moved earlier.
                if ((oldPlannedFinishValue == null) || PredecessorRelUtilities.finishPlanDateLater(newPlannedFinishValue, oldPlannedFinishValue)) {
                    updPlanFinish = true;
                } else if ((newPlannedFinishValue != null) && ((newPlannedFinishValue.doubleValue() - oldPlannedFinishValue.doubleValue()) < 0))
                    updPlanFinishEarlier = true; // the plan finish has decreased

            }

            // Replanning needs a moved date or changed predecessors; otherwise the method ends
            // here.
            if ((updPlanStart || updPlanFinish) || (updPlanStartLater || updPlanFinishEarlier) || predecessorsChanged) {
                AppOID workorderID = getID();

                // when the project items can't be found, notify and
                // don't start the replanning
                boolean workingFine = true;

                try {
                    // If the change's project items cannot be found, the AppException is passed to
                    // listeners and no replanning is done.
                    PredecessorRelUtilities.findAllProjectItems((WFChange) change);
                } catch (AppException ex) {
                    workingFine = false;
                    notifyListeners(new AppEntityEvent(13, null, ex));
                }

                // continue only when the changed workorder might change the related project items
                if (workingFine) {
                    getValue(556335107L);
                    getValue(749535233L);

                    // After the change of the workorder, the predecessors
                    // of the workorder are updated.
                    if (updPlanStart || updPlanStartLater) {
                        // A moved start replans the predecessors; all four flags are passed along
                        // so the utility knows the direction of each move.
                        PredecessorRelUtilities.selectPredecessors(workorderID, this, updPlanStart, updPlanStartLater, updPlanFinishEarlier, updPlanFinish);
                    }

                    // After the change of the workorder, the successors of
                    // the workorder are updated.
                    if (updPlanFinish || updPlanFinishEarlier || predecessorsChanged) {
                        // A moved finish or changed predecessors replans the successors.
                        PredecessorRelUtilities.selectSuccessors(workorderID, this, updPlanStart, updPlanStartLater, updPlanFinishEarlier, updPlanFinish);
                    }

                    // notify of the replanning
                    PredecessorRelUtilities.notifyOfReplanning(this);

                    // notify if the replanned tree is not within the time frame
                    if (PredecessorRelUtilities.notWithinTimeFrame) {
                        // notWithinTimeFrame is a static flag on the utility; it is reset right
                        // after the warning so the next replanning starts clear.
                        notifyListeners(new AppEntityEvent(13, null, AppMsg.create(281479293829129L)));
                        PredecessorRelUtilities.notWithinTimeFrame = false;
                    }
                }
            }
        }
    }
}
