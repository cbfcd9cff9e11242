package com.hp.itsm.common.cl;

/**
 * Base class of the service desk entities.
 */
public class WFServiceDeskLFC extends com.hp.idk.rep.Entity {
}
