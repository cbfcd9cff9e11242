/*
 * Adds weekly or yearly recurrence to an outage. The weekly and yearly flags are set through
 * registered setters and act as a radio pair. Choosing weekly enables the weekday flags, ticks
 * today's weekday and clears the yearly date. Choosing yearly sets a default yearly date and
 * clears and disables the weekdays. initialize and afterBeginEdit adjust enabled and required
 * state from the stored flags, checkMandatoryFields and validateRecord enforce the rules of each
 * kind, and removeRecurrence clears every recurrence field.
 */
package com.hp.itsm.common.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppEntityCheck;
import com.hp.ifc.wf.AppFieldSet;
import com.hp.ifc.wf.IAppEntity;

/**
 * Name: Periodic Outage Description
 * 
 * This entity is an extension to WFOutage and it handles the outages
 * ability to being periodic.
 */
public class WFPeriodicOutage extends WFOutage
{
	public void register()
	{
		super.register();

		// Setting the weekly flag goes through setWeekly instead of a plain store, so the weekday
		// and yearly date fields follow it.
		registerSpecificSet( lWeekly, new AppFieldSet()
		{
			public boolean set( Object newValue, IAppEntity entity )
			{
				((WFPeriodicOutage) entity).setWeekly( newValue );
				return false;
			}
		} );

		registerSpecificSet( lYearly, new AppFieldSet()
		{
			public boolean set( Object newValue, IAppEntity entity )
			{
				((WFPeriodicOutage) entity).setYearly( newValue );
				return false;
			}
		} );
	}

	protected void afterBeginEdit()
	{
		super.afterBeginEdit();

		// A recurrent outage needs a start and an end time
		if ( ( getValueAsBoolean( lYearly ) ) || ( getValueAsBoolean( lWeekly ) ) )
		{
			setRequired( lStartTime, true );
			setRequired( lEndTime, true );

		}
	}


	public void initialize()
	{
		super.initialize();

		// Only the fields of the kind not chosen are disabled; with neither flag set, every field
		// keeps its inherited state.
		if ( getValueAsBoolean( lWeekly ) )
		{
			setEnabled( lYearlyOutage, false );
		}
		else
		{
			if ( getValueAsBoolean( lYearly ) )
			{
				setEnabled( lMonday, false );
				setEnabled( lTuesday, false );
				setEnabled( lWednesday, false );
				setEnabled( lThursday, false );
				setEnabled( lFriday, false );
				setEnabled( lSaturday, false );
				setEnabled( lSunday, false );
			}
		}
	}


	public void afterCancel()
	{
		super.afterCancel();

		// Both the properties and the entity's own required state are reset, so neither keeps
		// start and end time mandatory after the cancel.
		getProperties().setRequired( new AppOID( lStartTime ), false );
		getProperties().setRequired( new AppOID( lEndTime ), false );

		setRequired( lStartTime, false );
		setRequired( lEndTime, false );
	}


	/**
	 * Attribute IDs of the fields this class reads and sets.
	 */
	private long lStartTime = 281484064129038L;
	private long lEndTime = 281484064129042L;
	//
	private long lMonday = 281481516941330L;
	private long lTuesday = 281481550037008L;
	private long lWednesday = 281481550037009L;
	private long lThursday = 281481550037010L;
	private long lFriday = 281481550037011L;
	private long lSaturday = 281481550037022L;
	private long lSunday = 281481550037023L;
	//
	private long lWeekly = 281481516941318L;
	private long lYearly = 281481516941322L;
	//
	private long lYearlyOutage = 281483068899576L;
	private long lStartDate = 281481708961806L;
	private long lEndDate = 281481708961807L;

	/**
	 *  Sets current day parameter on
	 */
	private void setCurrentDayAttribute()
	{
		long oid = -1;
		AppCalendar now = AppTimeZone.getCurrentLocal();
		// Day numbers 1 to 7 map to Monday through Sunday, e.g. 3 ticks Wednesday. Any other
		// number leaves oid at -1, and nothing is set.
		switch ( now.getDayOfWeek() )
		{
			case 1:
				oid = lMonday;
				break;
			case 2:
				oid = lTuesday;
				break;
			case 3:
				oid = lWednesday;
				break;
			case 4:
				oid = lThursday;
				break;
			case 5:
				oid = lFriday;
				break;
			case 6:
				oid = lSaturday;
				break;
			case 7:
				oid = lSunday;
				break;
		}

		if ( oid != -1 )
		{
			setValue( new AppOID( oid ), Boolean.TRUE, false );
		}
	}

	/**
	 *  On Weekly, sets current weekday on
	 */
	final void setWeekly( Object val )
	{
		setRadioButtonField( lWeekly, lYearly, val );
		// Only turning weekly on changes other fields; turning it off leaves the weekdays and the
		// yearly date as they are.
		if ( getValueAsBoolean( lWeekly ) )
		{
			setEnabled( lMonday, true );
			setEnabled( lTuesday, true );
			setEnabled( lWednesday, true );
			setEnabled( lThursday, true );
			setEnabled( lFriday, true );
			setEnabled( lSaturday, true );
			setEnabled( lSunday, true );

			setCurrentDayAttribute();
			setValue( lYearlyOutage, null, false );
			setEnabled( lYearlyOutage, false );
		}
	}

	/**
	 *  On yearly, sets a default yearly outage date and clears the weekdays
	 */
	final void setYearly( Object val )
	{
		setRadioButtonField( lYearly, lWeekly, val );
		if ( getValueAsBoolean( lYearly ) )
		{
			// Assign default value to yearly outage
			setEnabled( lYearlyOutage, true );
			// Only the time of day of this date is used. It moves the current local date to noon,
			// e.g. today at 09:30 becomes today at 12:00, and that value is stored as the default
			// yearly date.
			AppCalendar date = new AppCalendar( 2000, 1, 1, 12, 0, 0 );
			AppCalendar now = AppTimeZone.getCurrentLocal();
			now.setTimeOfDay( date );
			setValue( lYearlyOutage, new Double( now.toDouble() ), false );
			setValue( lMonday, Boolean.FALSE, false );
			setValue( lTuesday, Boolean.FALSE, false );
			setValue( lWednesday, Boolean.FALSE, false );
			setValue( lThursday, Boolean.FALSE, false );
			setValue( lFriday, Boolean.FALSE, false );
			setValue( lSaturday, Boolean.FALSE, false );
			setValue( lSunday, Boolean.FALSE, false );

			setEnabled( lMonday, false );
			setEnabled( lTuesday, false );
			setEnabled( lWednesday, false );
			setEnabled( lThursday, false );
			setEnabled( lFriday, false );
			setEnabled( lSaturday, false );
			setEnabled( lSunday, false );
		}
	}


	public void removeRecurrence()
	{
		// Every recurrence field, including the dates and times, is cleared with standardSetValue.
		// Then start and end time stop being required, and the changes are transferred.
		standardSetValue( lWeekly, null );
		standardSetValue( lYearly, null );
		standardSetValue( lYearlyOutage, null );
		standardSetValue( lMonday, null );
		standardSetValue( lTuesday, null );
		standardSetValue( lWednesday, null );
		standardSetValue( lThursday, null );
		standardSetValue( lFriday, null );
		standardSetValue( lSaturday, null );
		standardSetValue( lSunday, null );
		standardSetValue( lEndDate, null );
		standardSetValue( lStartDate, null );
		standardSetValue( lEndTime, null );
		standardSetValue( lStartTime, null );

		setRequired( lStartTime, false );
		setRequired( lEndTime, false );

		transferChanges();
	}


	protected void checkMandatoryFields()
	{

		// Start and end time are optional during the inherited check only when neither flag is
		// set; afterwards both are marked required again, whatever the flags are.
		boolean weeklyOrYearly = getValueAsBoolean( lWeekly ) || getValueAsBoolean( lYearly );
		if ( !weeklyOrYearly )
		{
			setRequired( lStartTime, false );
			setRequired( lEndTime, false );
		}

		super.checkMandatoryFields();

		setRequired( lStartTime, true );
		setRequired( lEndTime, true );
	}

	/**
	 *  Checks that a yearly outage has a date and a weekly outage has at least one weekday
	 */
	public void validateRecord()
	{
		super.validateRecord();
		// A yearly outage without a yearly date fails with a message naming that field.
		if ( getValueAsBoolean( lYearly ) && AppEntityCheck.isNull( getValue( lYearlyOutage ) ) )
		{
			AppOID[] fields = {new AppOID( lYearlyOutage )};
			throw AppMsg.create( 281484108169308L, getEntity(), fields );
		}
		if ( getValueAsBoolean( lWeekly ) )
		{
			// A weekly outage needs at least one weekday; the message lists all seven day fields.
			if ( !getValueAsBoolean( lFriday ) && !getValueAsBoolean( lMonday ) &&
					!getValueAsBoolean( lSaturday ) && !getValueAsBoolean( lSunday ) &&
					!getValueAsBoolean( lThursday ) && !getValueAsBoolean( lTuesday ) &&
					!getValueAsBoolean( lWednesday ) )
			{
				AppOID[] fields = {new AppOID( lMonday ), new AppOID( lTuesday ), new AppOID( lWednesday ), new AppOID( lThursday ), new AppOID( lFriday ), new AppOID( lSaturday ), new AppOID( lSunday )};
				throw AppMsg.create( 281484108169306L, getEntity(), fields );
			}
		}
		else
		{
			// Outside the weekly case, start and end time are made optional, and this includes
			// yearly outages.
			setRequired( lStartTime, false );
			setRequired( lEndTime, false );
		}
	}


	///////////////////////////////////////////////////////---- PRIVATE ----///////////
	/**
	 *  Sets a radio button field and clears the other one when it is set
	 */
	private void setRadioButtonField( long field, long otherField, Object val )
	{
		// The other field is cleared only when this one ends up true, e.g. setting weekly to true
		// sets yearly to false, while setting weekly to false leaves yearly alone.
		standardSetValue( field, val );

		if ( getValueAsBoolean( field ) )
		{
			setValue( otherField, Boolean.FALSE );
		}
	}


	public static final String REVISION = "$Revision: 10 $";
}
