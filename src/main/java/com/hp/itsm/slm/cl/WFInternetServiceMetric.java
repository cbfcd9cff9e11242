package com.hp.itsm.slm.cl;

import com.hp.ifc.types.AppOID;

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

		setDefault(281479232356835L, ">");
		setDefault(281479232356840L,   new Integer(100));
		setDefault(281479232356845L, "<");
		setDefault(281479232356850L,   new Integer(5));
		// A failure to set this default is swallowed so that creation still completes.
		try
		{
			setDefault(281479178551780L,
								 new AppOID(281479179075693L));
		}
		catch( Throwable ex )
		{
			// ignored
		}
	}
}
