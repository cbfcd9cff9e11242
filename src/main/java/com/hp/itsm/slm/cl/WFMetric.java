package com.hp.itsm.slm.cl;

/**
 * Metric entity; WFInternetServiceMetric adds its defaults.
 */
public class WFMetric extends com.hp.idk.rep.Entity {
}
