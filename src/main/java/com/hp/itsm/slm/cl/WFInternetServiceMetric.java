package com.hp.itsm.slm.cl;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppEntity;

/** 
 * AppEntity class for Metrics. <p>
This class is the AppEntity extension for the ifc, wf <br>
 * entity 'SLM#InternetServiceMetric'.<br>
 */
public class WFInternetServiceMetric extends WFMetric
{

	///////////////////
	// Constructor //
	/////////////////

	/**
	 * Constructor.
	 */
	public WFInternetServiceMetric() { super(); }

	///////////////////////////////////////
	// Overwritten AppEntity-Methods     //
	/////////////////////////////////////
	
	/**
	 * afterCreate() - Default values of attributes are set
	 */
	public void afterCreate() {
		// Called first so the defaults below are applied after the parent's.
		super.afterCreate();

		((AppEntity)this).setDefault(281479232356835L, ">");
		((AppEntity)this).setDefault(281479232356840L,   new Integer(100));
		((AppEntity)this).setDefault(281479232356845L, "<");
		((AppEntity)this).setDefault(281479232356850L,   new Integer(5));
		// A failure to set this default is swallowed so that creation still completes.
		try
		{
			((AppEntity)this).setDefault(281479178551780L,
								 new AppOID(281479179075693L));
		}
		catch( Throwable ex )
		{
			// ignored
		}
	}
}
