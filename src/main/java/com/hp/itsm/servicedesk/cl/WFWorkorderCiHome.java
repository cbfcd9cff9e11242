/*
 * Hides attribute 281484025135137, the flag that WFWorkorderCi.setOutageAffected writes, in the
 * invisible selection. In the view selection it also hides 1135280139, adding to the superclass
 * results in both cases.
 */
package com.hp.itsm.servicedesk.cl;

import com.hp.idk.rep.EntityHome;
import com.hp.ifc.util.marshal.AppAttributeSelection;

public class WFWorkorderCiHome  extends EntityHome {

	public AppAttributeSelection getInvisibleSelection() {
		AppAttributeSelection invisible = super.getInvisibleSelection();
		invisible.putValue(281484025135137L);
		return invisible;
	}

	public AppAttributeSelection getInvisibleViewSelection() {
		AppAttributeSelection invisible = super.getInvisibleViewSelection();
		invisible.putValue(281484025135137L);
		invisible.putValue(1135280139L);
		return invisible;
	}
}
