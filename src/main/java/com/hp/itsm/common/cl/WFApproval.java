package com.hp.itsm.common.cl;

import com.hp.ifc.types.AppOID;

/**
 * The approval of a workflow record: a dependent sub-entity (281478248988673) holding the votes.
 */
public class WFApproval extends com.hp.idk.rep.Entity {

	public boolean isActive() {
		throw new UnsupportedOperationException();
	}

	public boolean isReady() {
		throw new UnsupportedOperationException();
	}

	public boolean isActiveOrReady() {
		throw new UnsupportedOperationException();
	}

	public boolean isInitiator() {
		throw new UnsupportedOperationException();
	}

	public AppOID getApprovalRequestor() {
		throw new UnsupportedOperationException();
	}

	public void updateStrategyAndResult() {
		throw new UnsupportedOperationException();
	}
}
