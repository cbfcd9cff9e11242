package com.hp.itsm.common.cl;

/**
 * Base class of the workflow entities (work orders, changes, incidents, service calls).
 */
public class WFWorkFlow extends WFServiceDeskLFC {

	/**
	 * Stores the planned start (70371).
	 */
	protected void setPlanStartDate(Object value) {
		standardSetValue(70371L, value);
	}

	/**
	 * Stores the planned finish (70372).
	 */
	protected void setPlanFinishDate(Object value) {
		standardSetValue(70372L, value);
	}
}
