package com.hp.itsm.common.cl;

import com.hp.idk.rep.EntityHome;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppSession;

import java.util.Vector;

/**
 * Home of the work-free days.
 */
public class WFFreeDaysHome extends EntityHome
{
	/**
	 *  Returns the work-free days, sorted, as day intervals turned to UTC like the holidays.
	 *
	 *@param  session  the session
	 *@return          start times (the day's start) and end times (the next day's start), or null
	 *                 when there are no work-free days
	 */
	public static Double[][] getFreeDays(AppSession session)
	{
		AppRecordset rs = session.getEntityHome( new AppOID( 900000010L ) )
			.load( new AppAttributeSelection( 900000201L ), null );
		if ( rs.getRecordCount() == 0 )
			return null;

		rs.setSort( new int[] {0} );
		Double[] starts = new Double[rs.getRecordCount()];
		Double[] ends = new Double[starts.length];
		int i = 0;
		for ( rs.moveFirst(); !rs.getEOF(); rs.moveNext(), i++ )
		{
			double day = Math.floor( ((Double)rs.getField( 0 ).getValue()).doubleValue() );
			starts[i] = new Double( AppTimeZone.toUTC( new AppCalendar( day ) ).toDouble() );
			ends[i] = new Double( AppTimeZone.toUTC( new AppCalendar( day + 1 ) ).toDouble() );
		}
		return new Double[][] { starts, ends };
	}

	/**
	 *  Replaces the support interval [sF, sT], the last entry of vFrom / vTo, by its parts that
	 *  lie outside every work-free day.
	 */
	public static void removeSupportAtFreedays(Double[] fdFrom, Double[] fdTo, double sF, double sT, Vector vFrom, Vector vTo)
	{
		vFrom.removeElementAt( vFrom.size() - 1 );
		vTo.removeElementAt( vTo.size() - 1 );
		Vector from = new Vector();
		Vector to = new Vector();
		from.addElement( new Double( sF ) );
		to.addElement( new Double( sT ) );

		for ( int i = 0; i < fdFrom.length; i++ )
		{
			double f = fdFrom[i].doubleValue();
			double t = fdTo[i].doubleValue();
			Vector nextFrom = new Vector();
			Vector nextTo = new Vector();
			for ( int j = 0; j < from.size(); j++ )
			{
				double pF = ((Double)from.elementAt( j )).doubleValue();
				double pT = ((Double)to.elementAt( j )).doubleValue();
				// A part that overlaps the free day keeps only its pieces before and after it.
				if ( pF < t && pT > f )
				{
					if ( pF < f )
					{
						nextFrom.addElement( new Double( pF ) );
						nextTo.addElement( new Double( f ) );
					}
					if ( pT > t )
					{
						nextFrom.addElement( new Double( t ) );
						nextTo.addElement( new Double( pT ) );
					}
				}
				else
				{
					nextFrom.addElement( from.elementAt( j ) );
					nextTo.addElement( to.elementAt( j ) );
				}
			}
			from = nextFrom;
			to = nextTo;
		}

		vFrom.addAll( from );
		vTo.addAll( to );
	}
}
