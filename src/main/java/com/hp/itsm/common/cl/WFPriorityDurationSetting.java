/*
 * Keeps attribute 427142 unique among these settings; registered hooks route its where clause and
 * its value through getPriority and setPriority.
 */
package com.hp.itsm.common.cl;

import com.hp.idk.rep.Entity;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppFieldSet;
import com.hp.ifc.wf.AppWherePropertyGet;
import com.hp.ifc.wf.IAppEntity;

public class WFPriorityDurationSetting extends Entity
{
	protected void register()
	{
		super.register();

		registerSpecificGetWhere( 427142L, new AppWherePropertyGet()
    		{
       			public void get( AppWhere where )
       			{
       				getPriority( where );
       			}
    		} );

		registerSpecificSet( 427142L, new AppFieldSet()
    		{
       			public boolean set( Object newValue, IAppEntity entity )
       			{
       				((WFPriorityDurationSetting)entity).setPriority( newValue );
       				return false;
       			}
    		} );
	}


    final void getPriority( AppWhere where )
    {
    	onGetPriority( where );
    }

    /**
     * Subclasses can override this to change the where clause; by default it is made unique for
     * attribute 427142 through makeWhereUniqueAttribute.
     */
    protected void onGetPriority( AppWhere where )
    {
		makeWhereUniqueAttribute( where, 427142L );
    }

	final void setPriority( Object val )
	{
		// A value that fails checkUniqueValue is not stored, and no error is raised here.
		if ( checkUniqueValue( 427142L, val ) )
			standardSetValue( 427142L, val );
	}

	public static final String REVISION = "$Revision: 9 $";
}
