/*
 * Keeps a work-order CI row and its child set of planned-value rows (281484194938883) in step with
 * the selected CI (1135280139). On load, through afterQuery or an entity event with reason 1,
 * fillDummyAttributes adds a row for each templatable attribute of the CI entity type (home
 * 796000260) that has no row yet, and fills in values read from the CI. A flag makes this run only
 * once per instance. setCI, wired in register, refreshes those values and raises an event listing
 * other schedules that use the same CI. Before a save, rows that are neither planned nor have a
 * placeholder value are deleted. On initialize and after a save, the set is made read-only when
 * cisUpdated reports the CI as updated.
 */
package com.hp.itsm.servicedesk.cl;

import com.hp.idk.rep.Entity;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.templates.AppTemplates;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.util.Vector;

public class WFWorkorderCi extends Entity {
	
	/**
	 * Set to true only after the planned-value set is known to exist. A call made while the set is
	 * null therefore leaves it false, and a later call retries. The shown code never resets it.
	 */
	private boolean bDummyAttributesLoaded = false;
	
	
  /*** revision ***/
  public static final String REVISION = "$Revision: 18 $";

  /**
   * Routes setting 1135280139 to setCI and 281484025135137 to setOutageAffected, and routes
   * where-clause building for 1135280139 to getWhereCI. These attributes bypass the standard
   * setter path.
   */
  protected void register() {
    super.register();
    registerSpecificGetWhere(1135280139L, wc -> getWhereCI(wc));
    registerSpecificSet(1135280139L, value -> setCI(value));
    registerSpecificSet(281484025135137L, value -> setOutageAffected(value));
  }

  
  /**
   * Initialize this entity: enable the outage scheduled field according to the
   * outage affected flag, make the value set read-only once the CIs are updated
   * and listen to events of this entity.
   */
  public void initialize() {
    super.initialize();
    setEnabled(281484031819963L,getValueAsBoolean(281484025135137L));
    setReadOnly(281484194938883L, cisUpdated());
    // Registering as its own listener is what delivers the reason 1 events that entityEvent turns
    // into fillDummyAttributes.
    addEntityListener(this);
  }

	  /**
	   * If this row sits in a set owned by an entity of type 556859410, that owner's flag
	   * 281484348096523 is the answer. Otherwise the CI in 1135280137 is used. A loaded entity
	   * that already selects the flag supplies it directly. If not, a query decides. The result is
	   * false when 1135280137 holds nothing.
	   */
	  private boolean cisUpdated() {
		  if(getParent() instanceof IAppEntitySet) {
			  IAppEntity parent = ((IAppEntitySet) getParent()).getParent();
			  if(parent != null && AppOID.equals(parent.getEntity(), new AppOID(556859410L))) {
				  return parent.getValueAsBoolean(281484348096523L);
			  }
		  }
		  boolean cisUpdated = false;
		  Object ci = getValue(1135280137L);
		  // Checking the selection first avoids reading an unloaded attribute and falls back to a
		  // query instead.
		  if(ci instanceof IAppEntity && ((IAppEntity) ci).getSelection().contains(new AppOID(281484348096523L))) {
			  cisUpdated = ((IAppEntity) ci).getValueAsBoolean(281484348096523L);
		  } else {
			  AppOID ciOID = getSubOID(1135280137L);
			  if(ciOID != null) {
			      AppEntityHome home = getSession().getEntityHome(556859410L);
			      // The query matches attribute 21 against the OID from 1135280137 and requires
			      // the flag to be TRUE. An empty attribute selection is enough because only the
			      // row count is used.
			      AppWhere wc = new AppWhere(21L, ciOID);
			      wc.putValue(1, new AppCriterium(281484348096523L, Boolean.TRUE));
			      IAppEntitySet result = home.find(new AppAttributeSelection(), wc, false);
			      cisUpdated = result != null && result.getEntityCount() > 0;
			  }
		  }
		  return cisUpdated;
	  }
	  
	  public void entityEvent(IAppEntity entity, AppEntityEvent event) {
		  // The rows are filled before the event is passed to the superclass.
		  if(event.reason == 1) {
			  fillDummyAttributes();
		  }
		  super.entityEvent(entity, event);
	  }

	  public void afterQuery() {
		  super.afterQuery();
		  fillDummyAttributes();
	  }

	  protected void beforeUpdate() {
      super.beforeUpdate();
	    // Inserts and updates both run the same mandatory check and pruning, after the superclass
	    // hook.
	    beforeSave();
  	}

	  protected void beforeInsert() {
      super.beforeInsert();
	    beforeSave();
	  }
  
  	protected void afterInsert() {
  		// Recomputes the read-only state after each insert or update, the same way initialize
  		// does.
  		setReadOnly(281484194938883L, cisUpdated());
  	}
  
	  protected void afterUpdate() {
	    setReadOnly(281484194938883L, cisUpdated());
	  }
	 
	  private void beforeSave() {
        super.checkMandatoryFields();
        // Remove rows that are not planned and have no or an empty
        // null placeholder attribute.
        IAppEntitySet set = getValueAsSet(281484194938883L);
  		if (set == null || set.getEntityCount()<=0) {
  			return;
  		}
  		// IDs are collected first and deleted in a second loop, so the set is not changed while
  		// its ID list is being scanned.
  		Vector todelete = new Vector();
  		AppOID[] ids = set.getIdList();
  		for (int i = 0; i < ids.length; i++) {
  			String nullplaceholderattribute = (String) set.getAttributeValue(ids[i], 281484187009030L);
  			Object planned = set.getAttributeValue(ids[i], 281484260737654L);
  			// Only a Boolean TRUE counts as planned; null or any other value does not. For
  			// example, planned null with placeholder "" is deleted, while planned false with
  			// placeholder "x" is kept.
  			boolean plannedb = (planned instanceof Boolean && ((Boolean)planned).booleanValue());
  			if (!plannedb && (nullplaceholderattribute==null || nullplaceholderattribute.length()==0)) {
  				todelete.addElement(ids[i]);
  			}
  		}
  		for (int i = 0; i < todelete.size(); i++) {
  			set.delete((AppOID)todelete.elementAt(i), false);
  		}
  	}

	  /**
	   * The new value is stored first, so the following getSubOID and getValue calls read the new
	   * CI rather than the old one.
	   */
	  final void setCI(Object value) {
		  standardSetValue(1135280139L,value);
		  IAppEntitySet workordercistovalues = getValueAsSet(281484194938883L);
		  AppOID newci = getSubOID(1135280139L);
		  if (workordercistovalues!=null && workordercistovalues.getEntityCount()>0) {
			  // Also update values of valuesets
			  IAppEntity newciv = null;
			  Object civalue = getValue(1135280139L);
			  if (civalue!=null) {
				  // When the new value is null, newciv stays null. Every row whose stored value is
				  // not already null then gets null written into it.
				  AppEntityHome home = getSession().getEntityHome(796000260L);
				  newciv = getEntityForCurrentValues(home, civalue);
			  }
	  
			  for (int n = 0; n < workordercistovalues.getIdList().length; n++) {
				  AppOID attribute = (AppOID) workordercistovalues.getAttributeValue(workordercistovalues.getIdList()[n], 281484190089490L);
				  AppOID depattribute = (AppOID) workordercistovalues.getAttributeValue(workordercistovalues.getIdList()[n], 281484265914370L);
				  String oldplannedvalue = (String) workordercistovalues.getAttributeValue(workordercistovalues.getIdList()[n], 281484260737659L);
				  String newplannedvalue = null;
				  if (newciv!=null) {
					  if (depattribute!=null) {
						  // The value path is {dependency attribute, attribute} for rows created
						  // from a dependent aggregation and {attribute} otherwise. This matches
						  // how fillDummyAttributes builds the rows.
						  newplannedvalue = newciv.getValueAsString(new AppOID[] {depattribute,attribute});
					  } else {
						  newplannedvalue = newciv.getValueAsString(new AppOID[] {attribute});
					  }
				  }
				  if (!AppUtilities.equals(oldplannedvalue, newplannedvalue)) {
					  // Only rows whose value actually changed are written, using the open,
					  // beginEdit, setDefault, transferChanges sequence.
					  IAppEntity soc = workordercistovalues.open(workordercistovalues.getIdList()[n], false);
					  soc.beginEdit(false);
					  soc.setDefault(281484260737659L, newplannedvalue);
					  soc.transferChanges();
				  }
			  }
		  }
		  // second part, notify about other change requests that use the same CI.
		  if (newci!=null && getParent() instanceof IAppEntitySet) {
		      IAppEntity schedule = ((IAppEntitySet)getParent()).getParent();
		      if (schedule!=null && AppOID.equals(schedule.getEntity(), new AppOID(556859410L))) {
		        // exclude the current change request
		        AppWhere wc = new AppWhere();
		        AppOID id = schedule.getID();
		        // An unsaved schedule has no ID, so nothing is excluded in that case.
		        if (id!=null) {
		          AppCriterium cr = new AppCriterium(21L, id);
		          cr.setNegator(true);
		          wc.putValue(1, cr);
		        }
		        AppOID[] attributes = {new AppOID(1135280141L),new AppOID(1135280139L)};
		        // Matches other schedules whose path {1135280141, 1135280139} equals the new CI.
		        wc.putValue(1, new AppCriterium(attributes, newci));
		        AppWhere wc2 = new AppWhere();
		        AppOID[] datetimeattr = {new AppOID(556335112L)};
		        Double currentutc = new Double(AppTimeZone.getCurrentUTC().toDouble());
		        // Both criteria compare 556335112 with the current UTC time held as a Double. They
		        // are nested as a single criterion of the outer clause.
		        wc2.putValue(1, AppCriterium.create(datetimeattr, 2, currentutc, null));
		        wc2.putValue(2, AppCriterium.create(datetimeattr, 11, currentutc, null));
		        wc.putValue(1, new AppCriterium(wc2));
		        AppEntityHome home = getSession().getEntityHome(new AppOID(556859410L));
		        AppAttributeSelection as = new AppAttributeSelection(749535233L);
		        IAppEntitySet result = home.find(as, wc, false);
		        
		        // Collects the non-null labels (749535233, the only attribute fetched). If at
		        // least one is found, listeners receive event 13 carrying message 281484238061870
		        // with the labels as arguments. If none are found, no event is sent.
		        if (result!=null && result.getIdList()!=null && result.getIdList().length>0) {
		        	AppOID[] ids = result.getIdList();
		        	Vector labels = new Vector();
		        	for (int n = 0; n < ids.length; n++) {
		        		Object label = result.getAttributeValue(ids[n], 749535233L);
		        		if (label!=null) {
		        			labels.addElement(label);
		        		}
		        	}
		        	if (labels.size()>0) {
		        		Object[] o = new Object[labels.size()];
		        		labels.copyInto(o);
	            		AppMsg reasons = AppMsg.create(281484238061870L, o);
		        		AppEntityEvent event = new AppEntityEvent(13, null, reasons);
		        		notifyListeners(event);
		        	}
		        }
		      }
		    }
	  }


	  
	  final void setOutageAffected(Object value) {
		  // update the hidden outage affected boolean
		  standardSetValue(281484025135137L,value);
		  // Keeps 281484031819963 enabled exactly when the flag is true, as initialize does on
		  // load.
		  setEnabled(281484031819963L, getValueAsBoolean(281484025135137L));
	  }
	
	  final void getWhereCI(AppWhere wc) {
		  makeWhereUniqueAttribute(wc, 1135280139L);
	  }

	  /**
	   * Returns the value itself when it is a new entity that has an ID. For an existing entity or
	   * an AppOID, it opens that OID through home with a selection built from the templatable
	   * attributes. Any other value, null, or an empty selection yields null.
	   */
	  private IAppEntity getEntityForCurrentValues(AppEntityHome home, Object ciValue) {
		  IAppEntity result = null;
		  AppOID ciValueOID = null;
		  if (ciValue instanceof IAppEntity) {
			  if (((IAppEntity)ciValue).isNew() && ((IAppEntity)ciValue).getID()!=null) {
				  result = (IAppEntity)ciValue;
			  } else {
				  ciValueOID = ((IAppEntity)ciValue).getID();
			  }
		  } else if (ciValue instanceof AppOID) {
			  ciValueOID = (AppOID)ciValue;
		  }
		  if (ciValueOID!=null) {
			  AppAttributeInfo[] atts = getMainTemplatableAttributes(home);
			  AppAttributeSelection sel = new AppAttributeSelection();
			  for (int i = 0; i < atts.length; i++) {
				  AppAttributeInfo info = atts[i];
				  long type = info.getSystemType();
				  // For a dependent attribute of this type, a nested selection of its templatable
				  // sub-attributes is used. For a non-dependent one, its default show attribute is
				  // requested, or the attribute alone when it has none. Attributes of other types
				  // are added plainly unless they are of type 372965378.
				  if (type==372965377L) {
					  if (info.isDependent()) {
						  AppAttributeInfo[] depatts = getTemplatableAttributesInAggregation(info.getEntityToInfo(), home);
						  AppAttributeSelection depsel = new AppAttributeSelection();
						  for (int d = 0; d < depatts.length; d++) {
							  AppAttributeInfo subinfo = depatts[d];
							  int subtype = subinfo.getSystemType();
							  AppOID target = null;
							  if (subtype== 372965377L) {
								  // get default show attr of this aggregation
								  target = subinfo.getEntityToInfo().getDefaultShowAttributeID();
							  }
							  if(target!=null) {
								  depsel.putValue(subinfo.getID(), new AppAttributeSelection(target));
							  } else {
								  depsel.putValue(subinfo.getID());
							  }
						  }
						  // An empty nested selection is left out entirely.
						  if (depsel.getSize()>0) {
							  sel.putValue(info.getID(), depsel);
						  }
					  } else {
						  // fill entity with default show attribute value
						  AppOID target = info.getEntityToInfo().getDefaultShowAttributeID();
						  if (target!=null) {
							  sel.putValue(info.getID(), new AppAttributeSelection(target));
						  } else {
							  sel.putValue(info.getID());
						  }
					  }
				  } else if (type!=372965378L){
					  sel.putValue(info.getID());
				  }
			  }
			  if (sel.getSize()>0) {
				  result = home.open(ciValueOID, sel, false);
			  }
		  } 
		  return result;
	  }
	  
	  /**
	   * Returns the attributes of entity that are templatable, are not of type 372965378, and are
	   * not dependent attributes of type 372965377. A null entity gives an empty array.
	   */
	  private AppAttributeInfo[] getTemplatableAttributesInAggregation(AppEntityInfo entity, AppEntityHome home) {
		  Vector result = new Vector();
		  // collect all attributes, which will enable showing a value inside the table
		  if (entity!=null) {
			  AppAttributeInfo[] atts = entity.getAttributes();
			  for (int i = 0; i < atts.length; i++) {
				  AppAttributeInfo info = atts[i];
				  int type = info.getSystemType();
				  if (AppTemplates.isTemplatable(info, home) && type != 372965378L
				          && (type != 372965377L
				           || (type == 372965377L
				                   && !info.isDependent()))) { //No dependent aggregations.
					  result.addElement(info);
				  }
			  }
		  }
		  AppAttributeInfo[] resultArr = new AppAttributeInfo[result.size()];
		  result.copyInto(resultArr);
		  return resultArr;
	  }
	  
	  /**
	   * Keeps attributes that the session's role is licensed for, that are templatable for home,
	   * and that are not of type 372965378.
	   */
	  private AppAttributeInfo[] getMainTemplatableAttributes(AppEntityHome home) {
		  final AppAttributeInfo[] allAttributes = home.getEntityInfo().getAttributes();
		  Vector templatableAtts = new Vector();
		  for (int j = 0; j < allAttributes.length; j++) {
			  AppAttributeInfo info = allAttributes[j];
			  int type = info.getSystemType();
			  if ((getSession().getRoleInfo().isLicensedForThisAttribute(info)) && (AppTemplates.isTemplatable(info, home) && type!=372965378L)) {
				  templatableAtts.addElement(allAttributes[j]);
			  }
		  }
		  AppAttributeInfo[] result = new AppAttributeInfo[templatableAtts.size()];
		  templatableAtts.copyInto(result);
		  return result;
	  }

	    
  	  protected void fillDummyAttributes() {
  		  if (bDummyAttributesLoaded) {
  			  return;
  		  }
		  IAppEntitySet workordercistovalues = getValueAsSet(281484194938883L);
		  if (workordercistovalues==null) {
			  return;
		  }
		  bDummyAttributesLoaded = true;
		  // Only rows that existed before this call are recorded. The final loop refreshes just
		  // those rows; new rows get their value when they are created.
		  Vector attributesselected = new Vector();
		  Vector rows = new Vector();
		  if (workordercistovalues.getEntityCount()>0) {
			  AppOID[] rowids = workordercistovalues.getIdList();
			  for (int i = 0; i < rowids.length; i++) {
				  rows.addElement(rowids[i]);
				  AppOID value = (AppOID) workordercistovalues.getAttributeValue(rowids[i], 281484190089490L);
				  attributesselected.addElement(value);
			  }
		  }
		  // Add missing rows:
		  AppEntityHome home = getSession().getEntityHome(796000260L);
		  IAppEntity currentvalues = getEntityForCurrentValues(home, getValue(1135280139L));
		  
		  AppAttributeInfo[] atts = getMainTemplatableAttributes(home);
		  for (int i = 0; i < atts.length; i++) {
			  AppAttributeInfo info = atts[i];
			  
			  long type = info.getSystemType();
			  // A dependent aggregation expands to one row per templatable sub-attribute, with
			  // 281484265914370 pointing back at the aggregation. Existing rows are matched only
			  // on the sub-attribute ID.
			  if (type==372965377L && info.isDependent()) {
				  if (type==372965377L && info.isDependent()) {
					  AppAttributeInfo[] depatts = getTemplatableAttributesInAggregation(info.getEntityToInfo(), home);
					  for (int d = 0; d < depatts.length; d++) {
						  AppAbstractInfo subinfo = depatts[d];
						  if (!attributesselected.contains(subinfo.getID())) {
							  // New rows use WFPlannedCIValue's attribute selection. Each value is
							  // set as a default and transferred into the set.
							  IAppEntity wfwocisetofcivalue = workordercistovalues.addNew(WFPlannedCIValue.getAttributeSelection());
							  wfwocisetofcivalue.setDefault(new AppOID(281484190089490L), subinfo.getID());
							  wfwocisetofcivalue.setDefault(new AppOID(281484265914370L), info.getID());
							  if (currentvalues!=null) {
								  String value = currentvalues.getValueAsString(new AppOID[] {info.getID(), subinfo.getID()});
								  wfwocisetofcivalue.setDefault(new AppOID(281484260737659L), value);
							  }
							  wfwocisetofcivalue.transferChanges();
						  }
					  }
				  }
			  } else if (!attributesselected.contains(info.getID())) {
				  IAppEntity wfwocisetofcivalue = workordercistovalues.addNew(WFPlannedCIValue.getAttributeSelection());
				  wfwocisetofcivalue.setDefault(new AppOID(281484190089490L), info.getID());
				  if (currentvalues!=null) {
					  String value = currentvalues.getValueAsString(info.getID());
					  wfwocisetofcivalue.setDefault(new AppOID(281484260737659L), value);
				  }
				  wfwocisetofcivalue.transferChanges();
			  }
		  }
		  // An existing row is overwritten only when the CI's current value is non-empty. A null
		  // or "" value leaves the stored value as it is, unlike setCI, which writes null.
		  if (currentvalues!=null) {
			  AppOID[] rowids = new AppOID[rows.size()];
			  rows.copyInto(rowids);
			  for (int i = 0; i < rowids.length; i++) {
				  AppOID attribute = (AppOID) workordercistovalues.getAttributeValue(rowids[i], 281484190089490L);
				  AppOID depattribute = (AppOID) workordercistovalues.getAttributeValue(rowids[i], 281484265914370L);
				  String plannedValue = null;
				  if (depattribute!=null) {
					  plannedValue = currentvalues.getValueAsString(new AppOID[] {depattribute,attribute});
				  } else {
					  plannedValue = currentvalues.getValueAsString(new AppOID[] {attribute});
				  }
				  if (plannedValue!=null && plannedValue.length()>0) {
					  IAppEntity currentrow = workordercistovalues.open(rowids[i], false);
					  currentrow.beginEdit(false);
					  currentrow.setDefault(281484260737659L, plannedValue);

					  currentrow.transferChanges();
				  }
			  }
		  }
	  }
}
