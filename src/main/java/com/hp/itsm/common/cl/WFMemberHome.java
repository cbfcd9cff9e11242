/*
 * Makes the member home's invisible selection load the workgroup and person references, along with
 * the person's attribute 757989495, which WFMember compares and puts into its duplicate message.
 * The view selection adds both references only when they are absent.
 */
package com.hp.itsm.common.cl;

import com.hp.idk.rep.EntityHome;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

public class WFMemberHome extends EntityHome
{
	public AppAttributeSelection getInvisibleSelection()
	{
		AppAttributeSelection as = super.getInvisibleSelection();

		AppAttributeSelection as1 = new AppAttributeSelection();
		AppAttributeSelection as2 = new AppAttributeSelection();
		as2.putValue( 757989495L );

		as.putValue( 787874299L, as1);
		as.putValue( 627769345L, as2);

		return as;

	}

	public AppAttributeSelection getInvisibleViewSelection()
	{
		AppAttributeSelection as = super.getInvisibleViewSelection();

			as.putValueIfNotExists( new AppOID( 787874299L ) );
			as.putValueIfNotExists( new AppOID( 627769345L ) );

		return as;
	}

}
