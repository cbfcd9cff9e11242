package com.hp.itsm.common.cl;

import com.hp.ifc.types.AppOID;
import com.hp.itsm.common.rep.ITSMLblEnum;

/**
 * The approval of a workflow record: a dependent sub-entity (281478248988673) holding the votes.
 * Its status (900000111) is PREPARED (or empty) while the initiator gathers the approvers, ACTIVE
 * while they vote and READY once the result is decided. Its result (900000115) is the label id
 * ITSMLblEnum.lbResultApproved, lbResultRejected or lbResultIncomplete.
 */
public class WFApproval extends com.hp.idk.rep.Entity {

	public static final int PREPARED = 0;
	public static final int ACTIVE = 1;
	public static final int READY = 2;

	final long lStatusAt = 900000111L;

	final long lInitiatorAt = 900000112L;

	final long lRequestorAt = 900000113L;

	final long lNeededAt = 900000114L;

	final long lResultAt = 900000115L;

	final long lVotesAt = 900000116L;

	public boolean isActive() {
		return hasStatus(ACTIVE);
	}

	public boolean isReady() {
		return hasStatus(READY);
	}

	public boolean isActiveOrReady() {
		return isActive() || isReady();
	}

	private boolean hasStatus(int status) {
		Object value = getValue(lStatusAt);
		return value instanceof Integer && ((Integer) value).intValue() == status;
	}

	/**
	 * The current person of the session is the initiator; without a current person nobody is.
	 */
	public boolean isInitiator() {
		AppOID person = ITSMUtilities.getCurrentPerson(getSession());
		return person != null && person.equals(getSubOID(lInitiatorAt));
	}

	public AppOID getApprovalRequestor() {
		return getSubOID(lRequestorAt);
	}

	/**
	 * The number needed (900000114) counts as the number of approvers when it is not set or larger.
	 * Enough approvals give approved; more rejections than approvers that may reject give rejected;
	 * otherwise the result (900000115) is incomplete. An active approval with a decided result
	 * becomes ready.
	 */
	public void updateStrategyAndResult() {
		WFApprovalVoteSet votes = (WFApprovalVoteSet) getValueAsSet(lVotesAt);
		int approvers = votes.getNrOfApprovers();
		Object value = getValue(lNeededAt);
		int needed = value instanceof Integer ? Math.min(((Integer) value).intValue(), approvers) : approvers;

		long result = ITSMLblEnum.lbResultIncomplete;
		if (votes.getNrOfApproved() >= needed) {
			result = ITSMLblEnum.lbResultApproved;
		} else if (votes.getNrOfRejected() > approvers - needed) {
			result = ITSMLblEnum.lbResultRejected;
		}
		if (!Long.valueOf(result).equals(getValue(lResultAt))) {
			standardSetValue(lResultAt, Long.valueOf(result));
		}
		if (isActive() && result != ITSMLblEnum.lbResultIncomplete) {
			standardSetValue(lStatusAt, Integer.valueOf(READY));
		}
	}
}
