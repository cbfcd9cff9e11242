/*
 * A vote entity that hooks custom handlers onto its approver and approved attributes and works out
 * its own access rights from the session role, the current person and the state of the owning
 * WFApproval. getApproval finds that approval once and caches it in myApproval, and setProperties,
 * getApprover and afterUpdate all read it through that method. When a vote is saved outside a set,
 * afterUpdate clears the cache and has the approval recompute its strategy and result.
 */
package com.hp.itsm.common.cl;

import com.hp.idk.rep.ISpecificGetWhere;
import com.hp.idk.rep.ISpecificSet;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppProperties;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

/**
 * @see com.hp.itsm.common.cl.WFApprovalVoteSet
 */
public class WFApprovalVote
	extends com.hp.idk.rep.Entity
 {

	private WFApproval myApproval = null;

	final long lApproverAt = 281478244990991L;

	final long lApprovedAt = 281478244990993L;

	final long lReasonAt = 281478277431308L;

    public static final String REVISION="$Revision: 8 $";

	protected void register() {
		super.register();

		// The caller's filter is used when one is given, so getApprover adds its criteria to that
		// same object and it is returned; otherwise a new empty where is filled.
		registerSpecificGetWhere(lApproverAt, new ISpecificGetWhere() {
			public final AppWhere getWhere(String sLocalAttributeID,
					IAppEntity thisEntity, AppSession session, AppWhere filter) {
				AppWhere where = ((filter == null) ? new AppWhere() : filter);
				WFApprovalVote.this.getApprover(where);
				return where;
			}
		});

		// Both setters return null and pass the value on to this instance's setApprover or
		// setApproved.
		registerSpecificSet(lApproverAt, new ISpecificSet() {
			public IAppEntity setSpecificValue(String sLocalAttributeID,
					IAppEntity thisEntity, AppSession session, Object oValue)
					throws AppMsg {
				WFApprovalVote.this.setApprover(oValue);
				return null;
			}
		});

		registerSpecificSet(lApprovedAt, new ISpecificSet() {
			public IAppEntity setSpecificValue(String sLocalAttributeID,
					IAppEntity thisEntity, AppSession session, Object oValue)
					throws AppMsg {
				WFApprovalVote.this.setApproved(oValue);
				return null;
			}
		});
	}

	public void initialize() {
		super.initialize();

		setProperties();
	}

	/**
	 * Three outcomes: an administrator, or the initiator while the approval is neither active nor
	 * ready, may delete, modify and change the approver; the vote's approver on an active approval
	 * may modify but not delete; everyone else gets read-only rights. With no approval found,
	 * every approval flag stays false, so only administrators reach the first branch.
	 */
	public void setProperties() {

		boolean bIsCurrentUser = false;
		boolean bIsInitiator = false;
		boolean bIsSystemAdmin = false;
		boolean bIsReady = false;
		boolean bIsActive = false;

		bIsSystemAdmin = isSystemAdmin();
		bIsCurrentUser = isMyApprover();

		if (getApproval() != null) {
			bIsActive = getApproval().isActive();
			bIsReady = getApproval().isReady();
			bIsInitiator =  getApproval().isInitiator();
		}

		AppProperties prop = getProperties();

		if (bIsSystemAdmin == true || (bIsInitiator == true && bIsActive == false && bIsReady == false)) {
			prop.setDeleteAllowed(true);
			prop.setModifyAllowed(true);
			setReadOnly(lApproverAt, false);
		} else if( (bIsCurrentUser == true && bIsActive== true)){
			prop.setDeleteAllowed(false);
			prop.setModifyAllowed(true);
			setReadOnly(lApproverAt, true);
		}else{
			prop.setDeleteAllowed(false);
			prop.setModifyAllowed(false);
			setReadOnly(lApproverAt, true);
		}
	}

	private void setApproval(WFApproval p_approval) {
		myApproval = p_approval;
	}

	/**
	 * Resolved from the owning set's parent when the vote sits in a set, or else by opening the
	 * entity named by attribute 281478244794387L. A non-WFApproval result stores null, so the next
	 * call looks it up again.
	 */
	private WFApproval getApproval() {

		WFApproval wfa = null;

		if (myApproval == null) {

			IAppEntity parent = null;
			Object pParent = getParent();

			if( pParent instanceof IAppEntitySet ){
				parent = ((IAppEntitySet) pParent).getParent();
			}
			if( parent == null ){

				AppEntityHome homeEntityGeneric = null;
				AppOID ogApproval = null;

				homeEntityGeneric = getSession().getEntityHome(555679794L);
				ogApproval = getSubOID(281478244794387L);

				IAppEntity tmpEntityGrp = null;

				// The first open fetches only attribute 28L, whose value gives the entity home
				// used for the second open that reads the parent through 281478248988673L.
				tmpEntityGrp = homeEntityGeneric.open(ogApproval, new AppAttributeSelection(28L),false);

				tmpEntityGrp = (IAppEntity) getSession().getEntityHome( tmpEntityGrp.getSubOID(28L) )
							.open(ogApproval,
									new AppAttributeSelection(
                                            281478248988673L, new AppAttributeSelection()),false)
							.getValue(281478248988673L);

				parent = tmpEntityGrp;
			}

			if( parent instanceof WFApproval){
				wfa = (WFApproval) parent;
			}

			myApproval = wfa;
		}
		return myApproval;
	}

	/**
	 * Excludes the approval requestor from approver choices: for requestor X the criterion matches
	 * records whose primary key, taken from the approver attribute's target entity, is not X.
	 */
	final void getApprover(AppWhere w_Filter) {
		makeWhereUniqueAttribute(w_Filter, lApproverAt);
		if (getApproval() != null) {

			AppOID idApprovalRequestor = getApproval().getApprovalRequestor();

			if (idApprovalRequestor != null) {

				long lPrimaryKey = AppObjectModel
						.getAttributeInfo(new AppOID(lApproverAt)).getEntityToInfo()
						.getPrimaryKeyID().longValue();

				AppCriterium crt = new AppCriterium(lPrimaryKey, idApprovalRequestor);
				crt.setNegator(true);

				if (w_Filter == null)
				{
					w_Filter = new AppWhere();
				}
				w_Filter.putValue(1, crt);
			}
		}
	}

	final void setApprover(Object p_value) {

		// A value that fails the uniqueness check is dropped without an error.
		if (checkUniqueValue(lApproverAt, p_value,281478244794387L) == true) {
			standardSetValue(lApproverAt, p_value);
		}
	}

	private boolean isMyApprover() {
		AppOID approverID=getSubOID(lApproverAt);
		AppOID personID=ITSMUtilities.getCurrentPerson(getSession());
		// Administrators count as the approver even when another person is set.
		return AppOID.equals(personID, approverID)||isSystemAdmin();
	}

	private boolean isSystemAdmin() {
		return getSession().getRoleInfo().isSystemAdministrator();
	}

	final void setApproved(Object p_value) {

		// Non-Boolean values are ignored; false makes the reason required, true makes it optional
		// again.
		if (p_value instanceof Boolean) {
			standardSetValue(lApprovedAt, p_value);

			/**
			 * if vote Approved == false then Reason is Mandatory.
			 */
			setRequired(lReasonAt, !((Boolean) p_value).booleanValue());
		}
	}

	protected void afterUpdate() {

		super.afterUpdate();

		Object pParent = getParent();

		// vote not opened through a set
		if (!(pParent instanceof IAppEntitySet)) {

			// refresh strategy and result of the owning approval
			myApproval = null;
			// The cache was cleared just before this call so the approval is looked up afresh
			// rather than reused.
			WFApproval approval = getApproval();

			if( approval!= null && approval.getParent() instanceof IAppEntity){
				IAppEntity appr = (IAppEntity) approval.getParent();
				if (appr != null) {
					// The parent and the approval both enter edit mode before the recalculation,
					// and the parent is saved only if the transferred changes altered it.
					appr.beginEdit();
					approval.beginEdit();
					approval.updateStrategyAndResult();
					approval.transferChanges();
					if( appr.isChanged()) {
						appr.saveEdit();
					}
				}
			}
		}
	}
}
