/*
 * Extends a workflow home by adding attributes to the inherited invisible, detail and view
 * selections and by excluding a fixed list of attributes from templates. It also reports 854589449
 * as the status attribute, which is also hidden from view. Attribute 281484348096523, the flag
 * WFWorkorderCi.cisUpdated reads, is both hidden and excluded from templates.
 */
package com.hp.itsm.servicedesk.cl;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.itsm.common.cl.WFWorkFlowHome;

public class WFWorkorderHome extends WFWorkFlowHome {

    public AppAttributeSelection getInvisibleSelection() {
        AppAttributeSelection invisible = super.getInvisibleSelection();
        // The three IDs are nested under 724041792, so they are hidden when reached through it.
        // The detail selection instead hides 724041792 itself, along with 70371 and 70372.
        AppAttributeSelection host = new AppAttributeSelection();
        host.putValue(70371L);
        host.putValue(70372L);
        host.putValue(281478669139976L);
        invisible.putValue(724041792L, host);
        invisible.putValue(281484290818060L);
        invisible.putValue(281484348096523L);
        return invisible;
    }
    
    public AppAttributeSelection getInvisibleDetailSelection() {
        AppAttributeSelection invisible = super.getInvisibleDetailSelection();
        invisible.putValue(70371L);
        invisible.putValue(70372L);
        invisible.putValue(749535233L);
        invisible.putValue(724041792L);
        return invisible;
    }

	public AppAttributeSelection getInvisibleViewSelection() {
		AppAttributeSelection invisible = super.getInvisibleViewSelection();
		invisible.putValue(854589449L);
		return invisible;
	}

	/**
	 * An attribute is usable in templates only if the superclass allows it and it is none of the
	 * listed IDs. A superclass false always gives false.
	 */
	public boolean isAttributeForTemplate(long aAttribute) {
		// These attributes are excluded from templates.
		return super.isAttributeForTemplate(aAttribute) && 
			aAttribute != 724041792L && 
			aAttribute != 743309339L &&
			aAttribute != 717488192L &&
			aAttribute != 695926810L &&
			aAttribute != 281484348096523L &&
			aAttribute != 281481641198111L &&
			aAttribute != 281484064129032L &&
			aAttribute != 281484064129035L &&
			aAttribute != 281484064129026L &&
			aAttribute != 281484064129029L; 
			
	}
	
	
    public AppOID getStatusAttributeID() {
        // A new AppOID is built on each call.
        return new AppOID(854589449L);
    }

}
