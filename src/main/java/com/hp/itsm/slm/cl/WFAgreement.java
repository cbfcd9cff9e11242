package com.hp.itsm.slm.cl;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppTimeZoneInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppQuery;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppEvent;
import com.hp.ifc.wf.AppObserver;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.itsm.common.cl.WFServiceDeskLFC;

import java.util.Vector;

/** 
 * AppEntity class for Agreements. <p>
This class is the AppEntity extension for the ifc, wf <br>
 * entity 'SLM#Agreement'.<br>
 *<br>
 * @version $Revision: 17 $
 */
public class WFAgreement extends WFServiceDeskLFC
{

	/**
	 * Cached result of getSlaReceiverTimeZones; stays null when no time zone was found.
	 */
	private String[] receiverTimeZones = null;
	/**
	 * Set after the first lookup so the queries run only once per instance, even when the result
	 * is null.
	 */
	private boolean receiverTimeZonesCalculated = false;

	public static final String REVISION = "$Revision: 17 $";

	/**
	 * Constructor.
	 */
	public WFAgreement() { super(); }

	/**
	 * Binds attribute IDs to handlers. Each getWhere registration pairs a handler that narrows the
	 * choice list with one that throws a message when the chosen value does not fit.
	 */
	protected void register() {

		super.register();

		registerSpecificGetWhere(281484379160895L,
			new AppObserver() {
				public void update(AppEvent event) {
					getWhereAssContrOutPers( (AppWhere)event.getModification() );
				}
			},
			new AppObserver() {
				public void update(AppEvent event) {
					personNotInOrganization();
				}
			});

		registerSpecificGetWhere(281484379160897L,
			new AppObserver() {
				public void update(AppEvent event) {
					getWherePersonFrom( (AppWhere)event.getModification() );
				}
			},
			new AppObserver() {
				public void update(AppEvent event) {
					assignorPersonNotInWorkgroup();
				}
			});

		registerSpecificSet(281484379160899L,
			new AppObserver() {
				public void update(AppEvent event) {
					setAssignorWorkGroup( event.getModification());
			}
		});

		registerSpecificSet(281484379160897L,
			new AppObserver() {
				public void update(AppEvent event) {
					setAssignor(event.getModification());
			}
		});

		registerSpecificSet(281478576340993L,
			new AppObserver() {
				public void update(AppEvent event) {
					setReceiverOrganization(event.getModification());
			}
		});

		registerSpecificSet(281478576799753L,
			new AppObserver() {
				public void update(AppEvent event) {
					setReceiver(event.getModification());
			}
		});

		registerSpecificSet(281484379160895L,
			new AppObserver() {
				public void update(AppEvent event) {
					setAssContrOutPers(event.getModification());
			}
		});

		registerSpecificSet(281484399214608L,
			new AppObserver() {
				public void update(AppEvent event) {
					setAssContrOutOrg(event.getModification());
			}
		});
	}

	public void initialize() {
		super.initialize();

		setReadOnly(281478432555124L, true);
	}

	/**
	 * True only when the stored value is a Double and seconds is strictly greater than it; with no
	 * value the agreement never expires.
	 */
	public boolean isExpired(double seconds) {
		boolean result = false;
		Object value = getValue(281478432555127L);
		if (value instanceof Double)
			result = seconds > ((Double)value).doubleValue();
		
		return result;
	}

	/**
	 * True when no Double is stored; otherwise only strictly after the stored value, so an equal
	 * value is not yet effective.
	 */
	public boolean isEffective(double seconds) {
		boolean result = true;
		Object value = getValue(281478432555126L);
		if (value instanceof Double)
			result = seconds > ((Double)value).doubleValue();
		
		return result;
	}

	/**
	* Sets the Receiver's Organization the Properties dependent on it:
	*        - Receiver
	* @param input the new value for the Receiver's Organization.
	*/
	final void setReceiverOrganization(Object input) {
		standardSetValue(281478576340993L, input);
		// Any change of organization clears an existing receiver, even when the same organization
		// is set again.
		if ( getValue(281478576799753L) != null)
			standardSetValue(281478576799753L, null);
	}

	/**
	* Sets the Receiver and the Receiver's Organization.
	* @param input the new value for Receiver.
	*/
	final void setReceiver(Object input) {
		standardSetValue(281478576799753L, input);
		// Clearing the receiver leaves the organization unchanged.
		if ( input == null) return;
		// The organization is taken from the receiver just stored, so both stay consistent; a
		// receiver without organization leaves it as it was.
		AppOID org = ((IAppEntity)getValue(281478576799753L)).
			getSubOID(787873913L);
		if ( org != null )
			standardSetValue(
				new AppOID(281478576340993L),org,false);
	}

	/**
	 * Gets the WHERE clause restricting the contract/outage persons to the
	 * selected contract/outage organization.
	 * @param where the WHERE clause to extend
	 */
	final void getWhereAssContrOutPers( AppWhere where ) {
		AppCriterium cri = new AppCriterium();
		AppOID oid;

		// Without an organization the WHERE clause is left untouched and all persons are offered.
		if ( ( oid = getSubOID(281484399214608L)) != null ) {
			cri.putValue( 787873913L, oid);

			where.putValue( 1, cri);
		}
	}

	/**
	 * Throws message that the selected person does not belong to the selected
	 * organization
	 */
	final void personNotInOrganization() {
		// Stays empty when the value or its show attribute is missing or not a String.
		String feld = "";

		Object value = getValue(281478432555133L);
		if ( value != null  &&  value instanceof IAppEntity ) {
			IAppEntity feldentity = (IAppEntity)value;
			Object feldvalue =  feldentity.getValue(
				feldentity.getEntityInfo().getDefaultShowAttributeID());
			if ( feldvalue != null  &&  feldvalue instanceof String ) {
				feld = (String)feldvalue;
			}
		}
			
		// Always throws; this method never returns normally.
		throw AppMsg.create( 281478350569475L,
			feld );

	}

	/**
	* Sets the associated contract/outage person.
	* @param input the new value for the assigned person.
	*/
	final void setAssContrOutPers(Object input) {
		standardSetValue( new AppOID(281484379160895L),
			input, true);
		 // The organization is filled from the person only when none is set yet; an existing
		 // organization is kept.
		 if ( input != null  &&
			  ( getSubOID(281484399214608L)) == null    ) {
			AppOID org = ((IAppEntity)getValue(281484379160895L)).
				getSubOID(787873913L);
			if ( org != null )
				standardSetValue(
					new AppOID(281484399214608L),org, true);
		}
	}

	/**
	* Sets the contract/outage organization the Properties dependent on it:
	*        - contract/outage person
	* @param input the new value for the contract/outage organization.
	*/
	final void setAssContrOutOrg(Object input) {
		standardSetValue( new AppOID(281484399214608L),
			input, true);
	
		IAppEntity person;
		// Clearing the organization clears the person; otherwise the person is kept only when its
		// organization equals the new one.
		if ( ( person = (IAppEntity)getValue(281484379160895L)) != null ) {
			if ( input == null )
				standardSetValue( new AppOID(281484379160895L),
					null, true);
			else {
				Object orgOfPerson = person.getSubOID(
					787873913L);
				if ( ! getSubOID(281484399214608L).
						equals( orgOfPerson ))
					standardSetValue( new AppOID(281484379160895L),
						null, true);
			}
		}
	}

	/**
	 * Throws message that the selected assignor does not belong to the selected
	 * assignor work group
	 */
	final void assignorPersonNotInWorkgroup() {
		String feld = "";

		Object value = getValue(281484379160899L);
		// The instanceof test also rejects null, so an empty value gives an empty text.
		if ( value instanceof IAppEntity  ) {
			IAppEntity feldentity = (IAppEntity)value;
			Object feldvalue =  feldentity.getValue(
				feldentity.getEntityInfo().getDefaultShowAttributeID());
			if ( feldvalue instanceof String  ) {
				feld = (String)feldvalue;
			}
		}
			
		// Always throws; this method never returns normally.
		throw AppMsg.create( 281484356681733L,
			feld );

	}

	/**
	 * Gets the WHERE clause for the Assignors
	 * @param where the WHERE clause to extend
	 */
	final void getWherePersonFrom( AppWhere where ) {

		AppCriterium aCriterium = new AppCriterium();
		Object faValue = getValue(281484379160899L);
		AppOID faID = null;
		if ( faValue != null) {
			if ( faValue instanceof AppOID )
				faID = (AppOID)faValue;
			else if ( faValue instanceof IAppEntity )
				faID = ((IAppEntity)faValue).getID();
		}

		// With a work group set, assignors are filtered by the key path to that group. Otherwise a
		// subquery limits them to records whose attribute is not null.
		if ( faID != null) {
			AppOID[] keys = new AppOID[] { new AppOID(797442116L),
				                             new AppOID(787874299L)};

		 	aCriterium.putValue(keys, faID); //nur wenn FA gesetzt ist, nach FA filtern
		} else {
			//recordset für Bedingung
			AppQuery query = new AppQuery();
			AppWhere where1 = new AppWhere();

			//Innere WHERE Klausel füllen
			AppAttributeSelection asel1 = new AppAttributeSelection();
			asel1.putValue(627769345L);
			AppCriterium criterium = new AppCriterium();
			criterium.putValue(787874299L, null); //darf nicht leer sein
			// The negator turns the null match into "is not null".
			criterium.setNegator(true);
			where1.putValue( 1, criterium);

			//Query initialisieren
			query.setSelectQuery(
			new AppOID(624492548L),
			asel1,
			where1);

		aCriterium.putValue(21L, query);
		}
		where.putValue( 1, aCriterium );
	}

	/**
	* Sets the assignor.
	* Sets the Default FA if it is not set.
	* @param input the new value for the Assignor.
	*/
	final void setAssignor(Object input) {
		standardSetValue( new AppOID(281484379160897L), input, true);

		// Clearing the assignor leaves the work group unchanged.
		if (input == null) return;

		// A default work group is only looked up when none is set yet.
		if ( getSubOID(281484379160899L) == null) {
			AppAbstractInfo einfo = AppObjectModel.getEntityInfo(
				new AppOID(555679840L));
			AppOID assignorID = getSubOID(281484379160897L);
			AppWhere ptawhere = new AppWhere();
			AppOID[] keys = new AppOID[] { new AppOID(689635329L),
					new AppOID(627769345L)
			};
			ptawhere.putValue( 1,
							new AppCriterium( keys, assignorID));
			
			AppRecordset ptaset = getSession().getEntityHome(
				einfo.getID()).load( new AppAttributeSelection(), ptawhere);
			
			// Zero or several matches set nothing; listeners get event 11 with the same WHERE
			// clause instead.
			if ( ptaset.getRecordCount() == 1) { //nur wenn es genau 1 Zeile ist
				// The long in field 0 of the single row is taken as the group ID.
				AppOID groupID = new AppOID( ptaset.getField(0).getLong());
				standardSetValue( new AppOID(281484379160899L),
					groupID, true);
			} else {
				notifyListeners( new AppEntityEvent( 11,
					new AppOID(281484379160899L),
					ptawhere));
			}
		}
	}

	/**
	 * The assignor is cleared when the work group is cleared or when the assignor is not among its
	 * members.
	 */
	final void setAssignorWorkGroup( Object input ) {
		standardSetValue( new AppOID(281484379160899L),   input, true);

		AppOID assignorID = getSubOID(281484379160897L);
		if ( assignorID != null ) {
			if ( input == null )
				standardSetValue( new AppOID(281484379160897L), null, true);
			else {
				// Ist Assignor gleich WGMember => Primäre FA ist nicht trivial
				// Daher iteriere über alle
				boolean found = false;
				IAppEntitySet members = (IAppEntitySet)
					((IAppEntity)getValue(281484379160899L)
						).getValue( 689635329L) ;
				// Without a member set, found stays false and the assignor is cleared.
				if ( members != null ) {
					AppRecordset rec = members.getRecordset();
					int aIndex = members.getAttributeSelection().indexOf(
						new AppOID(627769345L));
					int limit = rec.getRecordCount();
					if ( limit > 0) {
						rec.moveFirst();
						AppField afield = rec.getField(aIndex);

						// Scans the member rows 1..limit and stops at the first match.
						for (int i=1; (found == false) && i<=limit; i++) {
							if (  assignorID != null  &&
								  assignorID.longValue() == afield.getLong()  )
								found = true;
							rec.moveNext();
						}
					}
				}
				if ( !found ) {
					standardSetValue( new AppOID(281484379160897L), null, true);
				}
			}}
	}

	/**
	 * Returns a list of the time zone shortnames of the services and contract
	 * suppliers belonging to this SLA. The list is unique by time zone names
	 *
	 */
	public String[] getSlaReceiverTimeZones(){
		// Computed once. Later calls return the cached array, or null, without querying again.
		if (!receiverTimeZonesCalculated) {
			AppEntityHome home = this.getSession().getEntityHome(
			new AppOID(281478574440477L));
			AppWhere where = new AppWhere(
			281478574440482L, this.getID());
			AppAttributeSelection selection = new AppAttributeSelection();
			selection.putValue(281478574440484L);
			IAppEntitySet set = home.find(selection, where, false);
			//get Services that depends on this SLA
			AppOID[] ids = set.getIdList();
			
			Vector srvs = new Vector();
			// Null service references are skipped, so srvs holds only real IDs.
			for (int i=0;i<ids.length;i++) {
				AppOID oid = (AppOID)set.getAttributeValue(ids[i], 281478574440484L);
				if (oid != null) {
					srvs.addElement(oid);
				}
			}

			Vector zoneShortNamesUnique = new Vector();
			
			//get the assigned system to the services in order to determine their timezone
			if (!srvs.isEmpty()) {
				AppOID[] srvIDs = new AppOID[srvs.size()];
				srvs.copyInto(srvIDs);

				home = this.getSession().getEntityHome(
				new AppOID(555155488L));
				where = new AppWhere(21L, srvIDs);
				selection = new AppAttributeSelection();
				selection.putValue(281480860008570L);
				IAppEntitySet assSystemSet = home.find(selection, where, false);
				AppOID[] assigSystemIDs = assSystemSet.getIdList();
				for (int i=0;i<assigSystemIDs.length;i++) {
					AppOID assignedSystem = (AppOID)assSystemSet.getAttributeValue(assigSystemIDs[i], 281480860008570L);
					if (assignedSystem != null) {	
						AppTimeZoneInfo tzInfo = AppTimeZoneInfo.getTimeZoneInfo( assignedSystem) ;
						if (tzInfo != null){
							// Keeps each short name once, in order of first appearance.
							if(!zoneShortNamesUnique.contains(tzInfo.getShortName())){
								zoneShortNamesUnique.addElement(tzInfo.getShortName());
							}
						}
					}
				}
			}
			home = this.getSession().getEntityHome(
			new AppOID(281478576734243L));
			where = new AppWhere(
			281478576734246L, this.getID());
			selection = new AppAttributeSelection();
			selection.putValue(281478576734248L);
			set = home.find(selection, where, false);
			//get Contracts that belongs to this SLA
			AppOID[] linkedContracts = set.getIdList();

			Vector contracts = new Vector();
			for (int i=0;i<linkedContracts.length;i++) {
				AppOID oid = (AppOID)set.getAttributeValue(linkedContracts[i], 281478576734248L);
				if (oid != null) {
					contracts.addElement(oid);
				}
			}
			
			//get the contract suppliers in order to determine their timezone
			if (!contracts.isEmpty()) {
				AppOID[] ctrIDs = new AppOID[contracts.size()];
				contracts.copyInto(ctrIDs);

				home = this.getSession().getEntityHome(
				new AppOID(555155484L));
				where = new AppWhere(21L, ctrIDs);
				selection = new AppAttributeSelection();
				selection.putValue(281480856141836L);
				selection.putValue(787873913L, new AppAttributeSelection(281480860008570L));
				selection.putValue(787873913L);
				IAppEntitySet ctrSet = home.find(selection, where, false);
				AppOID[] ctrSetIds = ctrSet.getIdList();
				for (int i=0;i<ctrSetIds.length;i++) {
					AppOID supplierOrg = (AppOID)ctrSet.getAttributeValue(ctrSetIds[i], 281480856141836L);					
					// A supplier organization's own time zone is used first. Only without one are
					// the supplier's assigned systems consulted.
					if (supplierOrg != null) {						
						AppTimeZoneInfo tzInfo = AppTimeZoneInfo.getTimeZoneInfo( supplierOrg) ;
						if (tzInfo != null){
							if(!zoneShortNamesUnique.contains(tzInfo.getShortName())){
								zoneShortNamesUnique.addElement(tzInfo.getShortName());
							}
						}
					}
					else {
						AppOID supplier = (AppOID)ctrSet.getAttributeValue(ctrSetIds[i], 787873913L);	
						if (supplier != null) {
							AppEntityHome home1 = this.getSession().getEntityHome(
							new AppOID(555155488L));
							AppWhere where1 = new AppWhere(21L, supplier);
							IAppEntitySet assSystemSet1 = home1.find(new AppAttributeSelection(281480860008570L), where1, false);
							AppOID[] assigSystemIDs1 = assSystemSet1.getIdList();
							for (int l=0;l<assigSystemIDs1.length;l++) {
								AppOID assignedSystem = (AppOID)assSystemSet1.getAttributeValue(assigSystemIDs1[l], 281480860008570L);
								if (assignedSystem != null) {	
									AppTimeZoneInfo tzInfo = AppTimeZoneInfo.getTimeZoneInfo( assignedSystem) ;
									if (tzInfo != null){
										if(!zoneShortNamesUnique.contains(tzInfo.getShortName())){
											zoneShortNamesUnique.addElement(tzInfo.getShortName());
										}
									}
								}
							}
						}
					}
				}
			}
			
			// With no zones found, receiverTimeZones stays null, never an empty array.
			if (!zoneShortNamesUnique.isEmpty()) {
				receiverTimeZones = new String[zoneShortNamesUnique.size()];
				zoneShortNamesUnique.copyInto(receiverTimeZones);
			}
		}
		receiverTimeZonesCalculated =true;
		return receiverTimeZones;
	}
}
