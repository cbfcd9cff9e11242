package com.hp.itsm.common.cl;

/**
 * Base class of the homes of the service desk entities.
 */
public class WFServiceDeskLFCHome extends com.hp.idk.rep.EntityHome {
}
