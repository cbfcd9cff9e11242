package com.hp.itsm.common.cl;

import com.hp.idk.rep.EntityHome;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.util.Enumeration;
import java.util.Vector;

public class WFHolidayHome extends EntityHome
{
    public WFHolidayHome()
    {
        super();
    }

	/**
	 *  Returns the start and end times of the holidays of a calendar,
	 *  optionally merged with the work free days.
	 *
	 *@param  as        the session
	 *@param  cal       the calendar
	 *@param  workfree  whether the work free days are merged in
	 *@return           start times and end times, or null when the calendar
	 *                  has no holidays and work free days are not requested
	 */
	public static Double[][] getHolidays(AppSession as, AppOID cal , boolean workfree )
	{
		Double [] starts;
		Double [] ends;

		AppEntityHome home = as.getEntityHome( new AppOID( 281479033782739L ) );
		AppWhere aw = new AppWhere( 281479033782747L, cal);
		IAppEntitySet aes = home.find( new AppAttributeSelection( 281479033782745L ), aw, false, false );

		AppRecordset rs = aes.getRecordset();

		// With no holidays the result is the free days alone, which may be null, or null when
		// workfree is false.
		if ( rs.getRecordCount() != 0 )
		{
			// Sorted on the first column before reading. The merge below always takes the smaller
			// head of two lists, so it expects both lists in ascending order.
			rs.setSort(new int[] {0});
			AppOID child[] = new AppOID[rs.getRecordCount()];
			int i = 0;
			
			rs.moveFirst();
			while ( !rs.getEOF() )						// go through holidays
			{
				child[i++] = new AppOID( rs.getField( 1).getLong() );
				rs.moveNext();
			}

			starts = new Double[child.length];
			ends = new Double[child.length];


			for ( i = 0; i < child.length; i++ )
			{
				IAppEntity holiday = aes.open( child[i] );
				Double h = (Double)holiday.getValue( 281479033782745L );
				// The floor of the stored value and the day after give the start of that day and
				// the start of the next, e.g. 36526.4 and 36526.0 give 36526 and 36527.
				AppCalendar sd = AppTimeZone.toUTC( new AppCalendar( Math.floor( h.doubleValue() ) ) );
				AppCalendar ed = AppTimeZone.toUTC( new AppCalendar( Math.floor( h.doubleValue() ) + 1 ) );

				starts[i] = new Double( sd.toDouble() );
				ends[i] = new Double( ed.toDouble() );
			}
		}
		else
		{
			if (workfree)
				return WFFreeDaysHome.getFreeDays(as);
			return null;
		}

		// if we want to use work free days, merge them in
		if (workfree)
		{
			Double[][] fd = WFFreeDaysHome.getFreeDays(as);
			if (fd != null)
			{
				Double[] saf = fd[0];
				Vector start = new Vector(starts.length);
				Vector startWorkFree = new Vector(saf.length);
				Vector retFree = new Vector();
						
				for (int i = 0; i < starts.length; i++)
					start.addElement(starts[i]);

				for (int i = 0; i < saf.length; i++)
					startWorkFree.addElement(saf[i]);
			
				// Merges the two ascending lists. On equal values the free day goes first, and
				// both copies are kept here.
				while(!start.isEmpty() && !startWorkFree.isEmpty())
				{
					Double e1 = (Double)start.firstElement();
					Double e2 = (Double)startWorkFree.firstElement();
						
					if(e1.doubleValue() < e2.doubleValue())
					{
						retFree.addElement(e1);
						start.removeElement(e1);	
					}
					else
					{
						retFree.addElement(e2);
						startWorkFree.removeElement(e2);
					}
				}
					
				// Only one list can still hold elements. Its rest is appended, skipping values
				// already in the result.
				if (!start.isEmpty())
				{
					for (Enumeration e = start.elements(); e.hasMoreElements();)
					{
						Object o = e.nextElement();

						if (!retFree.contains(o))
							retFree.addElement(o);
					}
				}
				else
				{
					for (Enumeration e = startWorkFree.elements(); e.hasMoreElements();)
					{
						Object o = e.nextElement();

						if (!retFree.contains(o))
							retFree.addElement(o);
					}
				}
						
				starts = new Double[retFree.size()];
				retFree.copyInto(starts);
					
				// Ends are merged independently of starts, so starts[i] and ends[i] pair up only
				// when both merges keep the same entries.
				saf = fd[1];
				Vector end = new Vector(ends.length);
				Vector endWorkFree = new Vector(saf.length);
				retFree = new Vector();
						
				for (int i = 0; i < ends.length; i++)
					end.addElement(ends[i]);

				for (int i = 0; i < saf.length; i++)
					endWorkFree.addElement(saf[i]);
						
				while (!end.isEmpty() && !endWorkFree.isEmpty())
				{
					Double e1 = (Double)end.firstElement();
					Double e2 = (Double)endWorkFree.firstElement();
						
					if(e1.doubleValue() < e2.doubleValue())
					{
						retFree.addElement(e1);
						end.removeElement(e1);	
					}
					else
					{
						retFree.addElement(e2);
						endWorkFree.removeElement(e2);
					}
				}					
				if (!end.isEmpty())
				{
					for (Enumeration e = end.elements(); e.hasMoreElements();)
					{
						Object o = e.nextElement();

						if (!retFree.contains(o))
							retFree.addElement(o);
						}
				}				
				else
				{
					for (Enumeration e = endWorkFree.elements(); e.hasMoreElements();)
					{
						Object o = e.nextElement();

						if (!retFree.contains(o))
							retFree.addElement(o);
						}						
				}
						
				ends = new Double[retFree.size()];
				retFree.copyInto(ends);									
			}
		}

		// Row 0 holds start times and row 1 end times.
		Double[][] ret = new Double[2][];
		ret[0] = starts;
		ret[1] = ends;

		return ret;
	}
}
