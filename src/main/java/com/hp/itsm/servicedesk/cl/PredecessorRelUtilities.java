package com.hp.itsm.servicedesk.cl;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppCodes;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Helpers of WFWorkorder for the links between work orders: plan date checks and replanning.
 * findAllProjectItems reads the plan of a change's work orders and the links between them; the
 * select methods shift linked work orders along the links and save the moved ones.
 */
public class PredecessorRelUtilities {
    private static final long lCompletedSetting = 900008001L; // general setting naming the completed status
    private static final long lPreColumn = 281478685589511L; // predecessor attribute of the workorder relationship
    private static final long lSucColumn = 281478685589509L; // successor attribute of the workorder relationship

    /**
     * Set when a moved work order ends outside its change's planned start / finish.
     */
    public static boolean notWithinTimeFrame = false;

    // the change's workorders, their planned start and finish by ID, and the links between them
    // as {predecessor, successor, ignore}
    private static IAppEntitySet projectItems;
    private static Hashtable plan = new Hashtable();
    private static Vector links = new Vector();
    private static Double changeStart;
    private static Double changeFinish;
    // workorders moved since the project items were read
    private static Vector moved = new Vector();

    /**
     * Whether a predecessor of the workorder is still open: its status comes before the status the
     * general settings name as completed (no status counts as open).
     */
    public static boolean getPredecessorsAreOpen(WFWorkorder wo) {
        AppOID completed = AppGeneralSettings.getValueAsOID(lCompletedSetting);
        IAppEntitySet predecessors = wo.getValueAsSet(281478691291141L);

        if ((completed == null) || (predecessors == null))
            return false;

        AppAttributeInfo statusAI = AppObjectModel.getAttributeInfo(new AppOID(854589449L));
        int completedOrdering = AppCodes.getCode(wo.getSession(), statusAI, completed).getOrdering();
        AppOID[] statusOID = {new AppOID(lPreColumn), new AppOID(854589449L)};
        AppOID[] ids = predecessors.getIdList();

        for (int i = 0; i < ids.length; i++) {
            if (predecessors.getAttributeValue(ids[i], lPreColumn) == null)
                continue;

            AppCodes.Code status = AppCodes.getCode(wo.getSession(), statusAI, (AppOID) predecessors.getAttributeValue(ids[i], statusOID));

            if ((status == null) || (status.getOrdering() < completedOrdering))
                return true;
        }

        return false;
    }

    /**
     * a - b in days, 0 when either is empty.
     */
    public static double timeShift(Double a, Double b) {
        if ((a == null) || (b == null))
            return 0;

        return a.doubleValue() - b.doubleValue();
    }

    public static boolean startPlanDateEarlier(Double newValue, Double oldValue) {
        return timeShift(newValue, oldValue) < 0;
    }

    public static boolean finishPlanDateLater(Double newValue, Double oldValue) {
        return timeShift(newValue, oldValue) > 0;
    }

    /**
     * Reads the change's planned dates, its workorders with their planned dates and the links
     * between them, as stored now: the change is opened again.
     */
    public static void findAllProjectItems(WFChange change) {
        if (change != null)
            change = (WFChange) change.getSession().getEntityHome(change.getEntity()).open(change.getID(), null);

        projectItems = (change != null) ? change.getValueAsSet(900000101L) : null;

        if (projectItems == null)
            throw AppMsg.create(900008003L);

        changeStart = (Double) change.getValue(70371L);
        changeFinish = (Double) change.getValue(70372L);
        plan.clear();
        links.removeAllElements();
        moved.removeAllElements();

        AppOID[] ids = projectItems.getIdList();

        for (int i = 0; i < ids.length; i++)
            plan.put(ids[i], new Double[] {(Double) projectItems.getAttributeValue(ids[i], 70371L), (Double) projectItems.getAttributeValue(ids[i], 70372L)});

        AppAttributeSelection linkSel = new AppAttributeSelection(lPreColumn);
        linkSel.putValue(lSucColumn);
        linkSel.putValue(281478921453733L);

        AppWhere w = new AppWhere(lPreColumn, ids);
        w.putValue(1, new AppCriterium(lSucColumn, ids));

        IAppEntitySet linkSet = change.getSession().getEntityHome(281478685589508L).find(linkSel, w, false);
        AppOID[] linkIds = linkSet.getIdList();

        for (int i = 0; i < linkIds.length; i++) {
            Object ignore = linkSet.getAttributeValue(linkIds[i], 281478921453733L);

            links.addElement(new Object[] {linkSet.getAttributeValue(linkIds[i], lPreColumn), linkSet.getAttributeValue(linkIds[i], lSucColumn), Boolean.valueOf(Boolean.TRUE.equals(ignore))});
        }
    }

    /**
     * Moves the predecessors of the workorder earlier, and theirs in turn, as far as the links
     * need, and saves them.
     */
    public static void selectPredecessors(AppOID woId, WFWorkorder wo, boolean updPlanStart, boolean updPlanStartLater, boolean updPlanFinishEarlier, boolean updPlanFinish) {
        replan(woId, wo, false);
    }

    /**
     * Moves the successors of the workorder later, and theirs in turn, as far as the links need,
     * and saves them.
     */
    public static void selectSuccessors(AppOID woId, WFWorkorder wo, boolean updPlanStart, boolean updPlanStartLater, boolean updPlanFinishEarlier, boolean updPlanFinish) {
        replan(woId, wo, true);
    }

    private static void replan(AppOID woId, WFWorkorder wo, boolean later) {
        Vector shifted = new Vector();
        Vector path = new Vector();

        plan.put(woId, new Double[] {(Double) wo.getValue(70371L), (Double) wo.getValue(70372L)});
        path.addElement(woId);
        shift(woId, later, shifted, path);

        for (int i = 0; i < shifted.size(); i++) {
            AppOID id = (AppOID) shifted.elementAt(i);
            Double[] dates = (Double[]) plan.get(id);
            IAppEntity item = projectItems.open(id);

            item.beginEdit();
            item.setValue(70371L, dates[0], false);
            item.setValue(70372L, dates[1], false);
            item.saveEdit();

            if ((timeShift(dates[0], changeStart) < 0) || (timeShift(dates[1], changeFinish) > 0))
                notWithinTimeFrame = true;

            if (!moved.contains(id))
                moved.addElement(id);
        }
    }

    /**
     * Shifts the successors (later) or the predecessors (earlier) of a workorder, start and finish
     * together, so that WFWorkorder's checks find them in time: a successor starts after the
     * predecessor's start (after its finish when the link is ignored) and finishes after its
     * finish. Each moved workorder carries on along its own links, and stops at one on its path
     * (a cycle of links).
     */
    private static void shift(AppOID id, boolean later, Vector shifted, Vector path) {
        Double[] d = (Double[]) plan.get(id);

        for (int i = 0; i < links.size(); i++) {
            Object[] link = (Object[]) links.elementAt(i);
            AppOID other = (AppOID) link[later ? 1 : 0];
            Double[] o = (Double[]) plan.get(other);

            if (!id.equals(link[later ? 0 : 1]) || (o == null) || path.contains(other))
                continue;

            // how far the other workorder has to move: later for a successor, earlier for a
            // predecessor
            boolean ignore = ((Boolean) link[2]).booleanValue();
            double by = later ? Math.max(timeShift(ignore ? d[1] : d[0], o[0]), timeShift(d[1], o[1]))
                : Math.max(timeShift(ignore ? o[1] : o[0], d[0]), timeShift(o[1], d[1]));

            if (by > 0) {
                for (int j = 0; j < 2; j++) {
                    if (o[j] != null)
                        o[j] = Double.valueOf(later ? o[j].doubleValue() + by : o[j].doubleValue() - by);
                }

                if (!shifted.contains(other))
                    shifted.addElement(other);

                path.addElement(other);
                shift(other, later, shifted, path);
                path.removeElement(other);
            }
        }
    }

    /**
     * Tells the workorder's listeners which workorders the replanning moved (event 13).
     */
    public static void notifyOfReplanning(WFWorkorder wo) {
        if (moved.isEmpty())
            return;

        Object[] labels = new Object[moved.size()];

        for (int i = 0; i < labels.length; i++)
            labels[i] = projectItems.getAttributeValue((AppOID) moved.elementAt(i), 749535233L);

        moved.removeAllElements();
        wo.notifyListeners(new AppEntityEvent(13, null, AppMsg.create(900008002L, labels)));
    }
}
