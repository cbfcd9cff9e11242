package com.hp.itsm.common.cl;

import com.hp.idk.rep.EntityHome;
import com.hp.ifc.wf.AppSession;

import java.util.Vector;

/**
 * Home of the work-free days.
 */
public class WFFreeDaysHome extends EntityHome
{
	public static Double[][] getFreeDays(AppSession session)
	{
		throw new UnsupportedOperationException();
	}

	public static void removeSupportAtFreedays(Double[] fdFrom, Double[] fdTo, double sF, double sT, Vector vFrom, Vector vTo)
	{
		throw new UnsupportedOperationException();
	}
}
