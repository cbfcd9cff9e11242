/*
 * Rejects a member record when another record in the same set links the same person and the same
 * workgroup. recordUniqueInSet fills the person and workgroup fields and then scans the set.
 * validateRecord, beforeInsert and beforeUpdate each call it, and on a duplicate they throw
 * message 151900 with the person's value of attribute 757989495. Because of this, those fields
 * must be filled by the check before the message is built.
 */
package com.hp.itsm.common.cl;

import com.hp.idk.rep.Entity;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppFreeEntitySet;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

public class WFMember extends Entity
{
    IAppEntity person = null;

    IAppEntity workgroup = null;

	private boolean recordUniqueInSet()
	{
		// Where person and workgroup come from depends on the parent: a free set holds both as
		// this record's own values, a set owned by a WFWorkGroup supplies the workgroup, and any
		// other owner supplies the person.
		IAppEntitySet set =  (IAppEntitySet)this.getParent();

		if( set instanceof AppFreeEntitySet )
		{
	        this.person = (IAppEntity) this.getValue( 627769345L );
			this.workgroup = (IAppEntity) this.getValue( 787874299L );

		}
		else if( set != null )
		{
			if( set.getParent() instanceof WFWorkGroup )
			{
				this.workgroup = set.getParent() ;
				this.person = (IAppEntity) this.getValue( 627769345L );
			}
			else
			{
				this.workgroup = (IAppEntity) this.getValue( 787874299L );
				this.person = set.getParent() ;
			}
		}

		// With no parent set nothing is compared, and the record counts as unique.
		if( set != null )
		{
			AppOID[] idList = set.getIdList();

			// Another record of the set with the same person and workgroup makes this one a duplicate
			for( int i = 0; i < idList.length; i++)
			{
				IAppEntity otherEntity = set.open( idList[i],this.getSelection() );
				AppOID otherWorkgroupID,otherPersonID;
				otherWorkgroupID = ((IAppEntity)otherEntity.getValue( 787874299L )).getID();
				otherPersonID = ((IAppEntity)otherEntity.getValue( 627769345L )).getID();
				// The ID test skips this record itself, and it also skips records that have no ID.
				if( otherEntity.getID()!= null && ( otherEntity.getID()).longValue() != ( this.getID()).longValue() && AppUtilities.equals(this.person.getID(), otherPersonID) && AppUtilities.equals(this.workgroup.getID(), otherWorkgroupID) )
				{
					return false;
				}
			}
		}

		return true;
    }

    protected void validateRecord() 
    {
   		super.validateRecord();
   		if( !recordUniqueInSet() )
   		{
   			Object pi_login = person.getValue( 757989495L );

   			throw AppMsg.create( 151900L, this.getEntityInfo().getID(), pi_login );
   		}
    }

    protected void beforeInsert() 
    {
    	super.beforeInsert();
		if( !recordUniqueInSet() )
		{
			Object pi_login = person.getValue( 757989495L );
			throw AppMsg.create( 151900L, this.getEntityInfo().getID(), pi_login );
		}
    }

    protected void beforeUpdate() 
    {
    	super.beforeUpdate();
		if( !recordUniqueInSet() )
		{
			Object pi_login = person.getValue( 757989495L );
			throw AppMsg.create( 151900L, this.getEntityInfo().getID() , pi_login );
		}
    }

	public static final String REVISION = "$Revision: 23 $";
}
