package com.hp.itsm.common.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.AppEntitySet;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

public final class WFApprovalVoteSet extends AppEntitySet {
    /**
     * -1 means not yet counted. countVotes replaces it with real counts.
     */
    private int nrOfApproved = -1;
    private int nrOfRejected = -1;

    public static final String REVISION = "$Revision: 7 $";

    public void entityEvent(IAppEntity p_Entity, AppEntityEvent event) {
		super.entityEvent(p_Entity, event);

		// Only vote entities (281478244794381) raising event reason 2 trigger a recalculation.
		if (p_Entity.getEntityInfo().getID().equals( 281478244794381L)) {
			switch (event.reason) {

			case 2:
				updateStrategyAndResult();
				break;

			default:
			}
		}

    }


	/**
     * Adds a new entity to the set.
     * @param selection Selection to get started with
     * @param checkRights Check access rights
     * @see #delete
     * @return The new entity.
     * @exception com.hp.ifc.rep.AppMsg When the approval is active or ready, or when
     * checkRights is true and the current user is not the initiator.
     * checkRights is true when called from outside of this set.
    */
    public IAppEntity addNew(AppAttributeSelection selection, boolean checkRights){
    	return addNew( selection, checkRights, true);

    }

    /**
     * Only applies when the parent is a WFApproval. An active or ready approval always refuses
     * additions. The initiator check applies only when checkRights is true.
     */
    private IAppEntity addNew(AppAttributeSelection selection, boolean checkRights, boolean bDoStrategyAndResultUpdate){
        IAppEntity aeApprovalRequest = getParent();
        if( aeApprovalRequest instanceof WFApproval){
            WFApproval app = (WFApproval) aeApprovalRequest;
            boolean readyOrActive = app.isActiveOrReady();

            boolean initiator = app.isInitiator();
            if( readyOrActive ||
                !initiator && checkRights ) {
            	throw AppMsg.create(1005125633L,
                                     getEntityInfo().getID());
            }
        }

        IAppEntity ae = super.addNew(selection, checkRights);

        // The public addNew always passes true, so each addition recalculates.
        if( bDoStrategyAndResultUpdate ) {
        	// 	ReCalculate strategy and result of WFApproval to which this WFApprovalVote belongs
        	updateStrategyAndResult();
        }
        return ae;

    }

    /**
     * Adds a group to the vote set.
     * @param p_group IAppEntitySet containing the list of Approvers
     * {@link #addNew}
     */
    public void addGroup(IAppEntitySet p_group) {
        if( p_group != null && p_group.getIdList() != null) {

        	AppOID[] ids = p_group.getIdList();

            for (int t = 0; t < ids.length; t++) {
                // checkRights is false, so a non-initiator can add a group, but an active or ready
                // approval still throws.
                IAppEntity ae = addNew(getAttributeSelection(), false);

                ae.setValue( 281478244990991L,
                                 ids[t], false);
                ae.transferChanges();
            }
        }
        // Runs even when p_group is null or has no ids.
        updateStrategyAndResult();
    }

	/**
	 * Deletes an entity from the set.
	 * @param ID The ID of the entity to be deleted
	 * @param checkRights If source of this deletion is outside this set call it's true.
	 */
    public void delete(AppOID ID, boolean checkRights){
    	delete( ID, checkRights, true);
    }

    private void delete(AppOID ID, boolean checkRights, boolean bDoStrategyAndResultUpdate){
        // Internal deletes (checkRights false) skip both the rights check and the per-item
        // recalculation.
        if (checkRights){
            IAppEntity aeApprovalRequest = getParent();
            if( aeApprovalRequest instanceof WFApproval){
                WFApproval app = (WFApproval) aeApprovalRequest;

                boolean readyOrActive = app.isActiveOrReady();

                boolean initiator = app.isInitiator();
                if( readyOrActive ||
                    !initiator ) {
                    throw AppMsg.create(1011417089L,
                                                                getEntityInfo().getID());
                }
            }
        }

        // Each call runs super.delete once before any recalculation.
        super.delete(ID, checkRights);

        if (checkRights && bDoStrategyAndResultUpdate ){
         	// 	ReCalculate strategy and result of WFApproval to which this WFApprovalVote belongs
        	updateStrategyAndResult();
        }

    }


    /**
     * Empties the entire set.
     */
	public void emptySet(){

        AppOID ids[]=getIdList();
        if (ids!=null){
            for (int t=0;t<ids.length;++t){
                // Recalculation is deferred to a single call after the loop.
                delete(ids[t],false, false);
            }
        }
       	updateStrategyAndResult();
    }

	/**
	 * Gives the number of Approvers and NonApprovers together
	 * @return int The number of approvers and non-approvers together
	 */
    public int getNrOfApprovers(){
        // Counts every vote, including those with no decision yet.
        return getEntityCount();
    }

    public int getNrOfApproved(){

        if (nrOfApproved == -1) {
            countVotes();
        }
        return nrOfApproved;
    }

    public int getNrOfRejected(){

        if (nrOfRejected == -1) {
            countVotes();
        }
        return nrOfRejected;
    }

    /**
     * Votes whose approved value is not a Boolean count as neither. Example: 5 votes with 2 true,
     * 1 false and 2 unset give approved 2, rejected 1 and getNrOfApprovers 5.
     */
    private void countVotes() {

        nrOfApproved = 0;
        nrOfRejected = 0;

        AppOID ids[]=getIdList();
        for (int t=0;t<ids.length;++t){
            Object objApprove = getAttributeValue(ids[t],281478244990993L);
            if (objApprove instanceof Boolean){
                boolean bApprove = ((Boolean)objApprove).booleanValue();
                if (bApprove){
                    nrOfApproved++;
                }else{
                    nrOfRejected++;
                }
            }
        }

    }

    public void updateStrategyAndResult() {

        // Always recounts first, so the parent approval reads fresh totals.
        countVotes();

        IAppEntity parentAppEntity = getParent();

        if (parentAppEntity instanceof WFApproval) {
            ((WFApproval) parentAppEntity).updateStrategyAndResult();
        }

    }

}
