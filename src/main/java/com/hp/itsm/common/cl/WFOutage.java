package com.hp.itsm.common.cl;

/**
 * Outage entity; WFPeriodicOutage adds the recurrence.
 */
public class WFOutage extends com.hp.idk.rep.Entity {
}
