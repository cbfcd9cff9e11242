package com.hp.itsm.slm.cl;

import com.hp.idk.rep.Entity;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.itsm.common.cl.WFFreeDaysHome;
import com.hp.itsm.common.cl.WFSupportHoursHome;

import java.util.Vector;

/**
 * Represents a business entity also known as Service Level.
 * Service Level support hours define the times when the service is available.
 */
public final class WFServiceLevel
  extends Entity
{
//////////////////////////////////////////////////////////////////////
// constants
//////////////////////////////////////////////////////////////////////
  private static final long lDefaultColumn = 281478448218162L;
  /**
   * Version information of this class
   */
  public static final String REVISION = "$Revision: 17 $";

//////////////////////////////////////////////////////////////////////
// member attributes
//////////////////////////////////////////////////////////////////////
 
  private boolean supporthoursfetched = false;
  private Double shFrom[] = null;
  private Double shTo[] = null;
  
//////////////////////////////////////////////////////////////////////
// standard code: register, initialize,...
//////////////////////////////////////////////////////////////////////

  protected void afterCreate()
  {
    super.afterCreate();
    // A new service level becomes the default only if no stored service level has the default flag
    // set yet. The flag is then locked, so the first one cannot be created as non-default.
    // Otherwise it starts as non-default and stays editable.
    AppEntityHome home =
      getSession().getEntityHome(new AppOID(281478448218157L));
    int iCount =
      home.count(new AppWhere(lDefaultColumn, new Boolean(true)), false);
    if (iCount == 0)
    {
      setDefault(lDefaultColumn, new Boolean(true));
      setEnabled(lDefaultColumn, false);
    }
    else
    {
      setDefault(lDefaultColumn, new Boolean(false));
      setReadOnly(lDefaultColumn, false);
    }
  }

  
//////////////////////////////////////////////////////////////////////
// functional methods: setters, getters, WFServiceLevel specific...
//////////////////////////////////////////////////////////////////////

  /**
   * get the support hours (if any)
   * The service hours are retrieved from the database only on demand.
   * @return Double[][], from and to as times of the week, or null if this service level has no id.
   */
  public final Double[][] getSupportHours()
  {
    Double[][] shr = null;
    if (this.getID() != null)
    {
      AppWhere w = new AppWhere(281478684934163L/*attribute idSupHoursOfAgreem..*/,
                                this.getID());
      shr = WFSupportHoursHome.getSupportHours(this.getSession(), w);
    }
    return shr;
  }
  
  /**
   * get all support hour intervals between 2 dates
   * @param from Date as Double in standard format
   * @param to Date as Double in standard format
   * @return Double[2][n]. Single intervals as two Doubles in one y-item
   */
  public Double[][] getSupportDateIntervals (double from, double to)
  {
    Double[][] shr = getSupportHours();
    Double[] shFrom = (null == shr) ? null : shr[0];
    Double[] shTo = (null == shr) ? null : shr[1];

	Double[][] fds = WFFreeDaysHome.getFreeDays(getSession());
	Double[] fdFrom = null, fdTo = null;
	if (null != fds) {
		fdFrom = fds[0];
		fdTo = fds[1];
	}
    if (null != shFrom)
    {
      // start of the week containing 'from'
      double weekStart = from - toTimeOfWeek(from);
      double currentDate = weekStart;
      double week = 0.d;
      Vector vFrom = new Vector();
      Vector vTo = new Vector();
      // Steps through whole weeks from weekStart. Every support interval of every week is shifted
      // by the week offset and then clipped to [from, to].
      while (currentDate <= to)
      {
        for (int i=0; i<shFrom.length; i++)
        {
          currentDate = weekStart + week;
          // Support hours are offsets into the week. Example: shFrom = 1.375 in the week starting
          // at 97.0 gives 98.375.
          double sF = currentDate + shFrom[i].doubleValue();
          double sT = currentDate + shTo[i].doubleValue();
          // Clipping: with from = 98.5, the interval 98.375..98.708 becomes 98.5..98.708.
          // Intervals that lie wholly outside the range end with sF >= sT and are dropped.
          if (sF < from) sF = from;
          if (sT > to) sT = to;
          if (sF >= from && sT <= to && sF < sT)
          {
            vFrom.addElement(new Double(sF));
            vTo.addElement(new Double(sT));

		    // The free-day step runs after the interval is appended and receives both vectors, so
		    // it works on the entries already collected.
		    if (null != fdFrom && fdFrom.length != 0) {
			  WFFreeDaysHome.removeSupportAtFreedays(fdFrom, fdTo, sF, sT, vFrom, vTo);
		    }
          } //if
        } //for
        week += 7.d;
      } //while 
      // Two rows of equal length: rval[0][k]..rval[1][k] is one interval. If nothing falls in the
      // range, both rows are empty rather than null.
      Double[][] rval = new Double[2][vFrom.size()];
      vFrom.copyInto(rval[0]);
      vTo.copyInto(rval[1]);
      return rval;
    } //if
    // Null when the service level has no support hours.
    return null;
  }
  
  /**
   * Time of week is the calendar day of week plus the fraction of the day. Example: day 3 at 12:00
   * gives 3.5.
   */
  private static double toTimeOfWeek(double date)
  {
    AppCalendar cal = new AppCalendar(date);
    return cal.getDayOfWeek() + (date - Math.floor(date));
  }

	/** This method returns if this service level provides a certain service
	 * at a certain time based on this service level's support hours.
	 * In other words it returns if a certain time is within this service 
	 * level's support hours.
	 * @param time date as Double in standard format; it is converted to the
	 * time of the week before it is compared with the support hours
	 * @return true if the time lies in the support hours, false otherwise
	 */
  public boolean providesService (double time)
  {
    boolean rval = false;
    // Both bounds are inclusive. Free days are not considered here. Null or empty support hours
    // give false.
    double weekTime = toTimeOfWeek(time);
    Double[][] shr = getSupportHours();
    if ( null != shr
         && null != shr[0]
         && shr[0].length > 0
       )
    {
      Double[] shFrom = shr[0];
      Double[] shTo = shr[1];
      for (int i=0; i<shFrom.length; i++)
      {
        if (shFrom[i].doubleValue() <= weekTime &&
            shTo[i].doubleValue()   >= weekTime    )
        {
          rval = true;
          break;
        }
      }
    }
    return rval; 
  }
  
  protected void afterInsert()
  {
    super.afterInsert();
    // Runs after every insert and update so that at most one service level keeps the default flag.
    setDefaultAttribute();
  }

  protected void afterUpdate()
  {
    super.afterUpdate();
    setDefaultAttribute();
  }

  protected void beforeDelete()
  {
    super.beforeDelete();
	// Only another service level can be made the default; the current default cannot be deleted.
	if (getValueAsBoolean(lDefaultColumn))
	{
		throw AppMsg.create(281478527647833L);// the default service level cannot be deleted
	}
  }

  public void initialize()
  {
    super.initialize();
    // Once loaded as default, the flag cannot be unset directly. It only moves when another
    // service level is made default.
    if (getValueAsBoolean(lDefaultColumn))
    {
      setEnabled(lDefaultColumn, false);
    }
  }

	/**
	 * Acts only when this level is default now and was not default in its original value. Other
	 * defaults are first cleared in the parent set. The repository is queried only if none were
	 * found there.
	 */
	private void setDefaultAttribute()
	{
		if(getValueAsBoolean(lDefaultColumn))
		{
			Object objDefaultValue = getOriginalValue(lDefaultColumn);
			if (!(objDefaultValue instanceof Boolean) || 
				!((Boolean) objDefaultValue).booleanValue())
			{
				IAppEntitySet iSet = (IAppEntitySet)getParent();
				boolean bFound = false;
				if (iSet != null && iSet.getIdList() != null)
				{
					AppOID[] oids = iSet.getIdList();
					for(int i=0;i<oids.length;i++)
					{
						// clear the default flag of all other service levels in the set
						if(oids[i].longValue() != getID().longValue())
						{
							IAppEntity entity = iSet.open(oids[i]);
							Object value = entity.getValue(lDefaultColumn);
							if (value instanceof Boolean && ((Boolean) value).booleanValue())
							{
								entity.beginEdit();
								entity.setValue(lDefaultColumn, new Boolean(false), false);
								entity.saveEdit();
								bFound = true;
							}
						}
					}
				}
				if(!bFound)
				{
					AppEntityHome home = getSession().getEntityHome(new AppOID(281478448218157L));
					// find default Service Level
					AppWhere where = new AppWhere(lDefaultColumn, new Boolean(true));
					AppAttributeSelection sel = new AppAttributeSelection();
					sel.putValue(lDefaultColumn);
					IAppEntitySet set = home.find(sel, where, false);
					if (set != null && set.getIdList() != null)
					{
						AppOID[] oids = set.getIdList();
						for(int i=0;i<oids.length;i++)
						{
							// clear the default flag of all other service levels
							if(!oids[i].equals(getID()))
							{
								IAppEntity entity = set.open(oids[i], false);
								entity.beginEdit();
								entity.setValue(lDefaultColumn, new Boolean(false), false);
								entity.saveEdit();
								bFound = true;
							}
						}
					}
				}
			}
		}
	}    

	public IAppEntity copy()
	{
		IAppEntity entity = super.copy();
		copyRecursive(entity);
		return entity;
	}
}
