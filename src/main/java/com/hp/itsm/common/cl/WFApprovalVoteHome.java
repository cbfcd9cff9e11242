/*
 * Adds the vote's attributes to the hidden selections: the general one gets approver, approved and
 * the link 281478244794387L, the detail one gets the first two, and the view one gets only
 * approved.
 */
package com.hp.itsm.common.cl;

import com.hp.ifc.util.marshal.AppAttributeSelection;

public class WFApprovalVoteHome extends com.hp.idk.rep.EntityHome
 {

	public AppAttributeSelection getInvisibleSelection() {
		AppAttributeSelection sel = super.getInvisibleSelection();
        sel.putValue(281478244990991L);
        sel.putValue(281478244990993L);
        sel.putValue(281478244794387L);
		return sel;
	}

	public AppAttributeSelection getInvisibleDetailSelection() {
		AppAttributeSelection sel = super.getInvisibleDetailSelection();
        sel.putValue(281478244990991L);
        sel.putValue(281478244990993L);

		return sel;
	}

	public AppAttributeSelection getInvisibleViewSelection() {
		AppAttributeSelection sel = super.getInvisibleViewSelection();
        sel.putValue(281478244990993L);

		return sel;
	}
}
