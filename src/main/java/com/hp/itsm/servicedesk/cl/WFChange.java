package com.hp.itsm.servicedesk.cl;

import com.hp.itsm.common.cl.WFWorkFlow;

/**
 * Change; its work orders point to it through 724041792.
 */
public class WFChange extends WFWorkFlow {
}
