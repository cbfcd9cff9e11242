package com.hp.itsm.po.cl;

/**
 * Person entity (555155484).
 */
public class WFPerson extends com.hp.idk.rep.Entity {
}
