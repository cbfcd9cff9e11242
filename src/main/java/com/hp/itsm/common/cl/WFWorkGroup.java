package com.hp.itsm.common.cl;

/**
 * Workgroup entity (555679840).
 */
public class WFWorkGroup extends com.hp.idk.rep.Entity {
}
