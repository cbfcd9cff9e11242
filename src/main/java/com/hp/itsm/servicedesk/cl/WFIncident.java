package com.hp.itsm.servicedesk.cl;

import com.hp.itsm.common.cl.WFWorkFlow;

/**
 * Incident.
 */
public class WFIncident extends WFWorkFlow {
}
