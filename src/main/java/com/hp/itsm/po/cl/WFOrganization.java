package com.hp.itsm.po.cl;

/**
 * Organization entity (555155488).
 */
public class WFOrganization extends com.hp.idk.rep.Entity {
}
