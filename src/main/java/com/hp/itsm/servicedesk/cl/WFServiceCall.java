package com.hp.itsm.servicedesk.cl;

import com.hp.itsm.common.cl.WFWorkFlow;

/**
 * Service call (563019801).
 */
public class WFServiceCall extends WFWorkFlow {
}
