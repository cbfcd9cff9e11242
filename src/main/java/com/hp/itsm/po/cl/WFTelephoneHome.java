/*
 * Extends both invisible selections of the base home with the primary flag attribute used by
 * WFTelephone and WFTelephoneSet.
 */
package com.hp.itsm.po.cl;

import com.hp.idk.rep.EntityHome;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * Home for telephone entities; always loads the primary flag as an invisible attribute.
 */
public class WFTelephoneHome extends EntityHome {

    
    public AppAttributeSelection getInvisibleSelection() {
        AppAttributeSelection selection = super.getInvisibleSelection();

        // putValueIfNotExists keeps the attribute from being listed twice when the base selection
        // already has it.
        selection.putValueIfNotExists(new AppOID(281479262306328L));
        return selection;
    }

    public AppAttributeSelection getInvisibleViewSelection() {
        AppAttributeSelection selection = super.getInvisibleViewSelection();

        selection.putValueIfNotExists(new AppOID(281479262306328L));
        return selection;
    }
}
