package com.hp.itsm.servicedesk.cl;

/**
 * Helpers of WFWorkorder for the links between work orders: plan date checks and replanning.
 */
public class PredecessorRelUtilities {

    /**
     * Set when a moved work order ends outside its change's planned start / finish.
     */
    public static boolean notWithinTimeFrame = false;

    /**
     * Whether a predecessor of the work order is still open. Without predecessor links none is.
     */
    public static boolean getPredecessorsAreOpen(WFWorkorder wo) {
        com.hp.ifc.wf.IAppEntitySet links = wo.getValueAsSet(281478691291141L);

        if ((links == null) || (links.getEntityCount() == 0))
            return false;

        throw new UnsupportedOperationException();
    }

    public static double timeShift(Double a, Double b) {
        throw new UnsupportedOperationException();
    }

    public static boolean startPlanDateEarlier(Double newValue, Double oldValue) {
        throw new UnsupportedOperationException();
    }

    public static boolean finishPlanDateLater(Double newValue, Double oldValue) {
        throw new UnsupportedOperationException();
    }

    public static void findAllProjectItems(WFChange change) {
        throw new UnsupportedOperationException();
    }

    public static void selectPredecessors(com.hp.ifc.types.AppOID woId, WFWorkorder wo, boolean updPlanStart, boolean updPlanStartLater, boolean updPlanFinishEarlier, boolean updPlanFinish) {
        throw new UnsupportedOperationException();
    }

    public static void selectSuccessors(com.hp.ifc.types.AppOID woId, WFWorkorder wo, boolean updPlanStart, boolean updPlanStartLater, boolean updPlanFinishEarlier, boolean updPlanFinish) {
        throw new UnsupportedOperationException();
    }

    public static void notifyOfReplanning(WFWorkorder wo) {
        throw new UnsupportedOperationException();
    }
}
