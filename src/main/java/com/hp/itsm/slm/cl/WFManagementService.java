/*
 * A single shared strategy object for one service type, reached through getInstance.
 * setCIRelations and setServiceRelations switch on a fixed group of relation attributes on a given
 * entity and switch off those it does not use. hasRelatedServiceStructures checks whether the
 * entity already holds any such link, and multipleSLAsAllowed returns false.
 */
package com.hp.itsm.slm.cl;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppProperties;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

public class WFManagementService extends WFServiceType implements IServiceType{

	/** Reference to Singleton instance */
	private static WFManagementService self = null;
	
	public static final String REVISION = "$Revision: 5 $";
	
	/**
	 * get one instance of this class
	 * @return reference to instance
	 */
	protected static WFManagementService getInstance(){
		// The instance is created on the first call and kept in the static field self, so every
		// later call returns that same object.
		if (self == null){
			self = new WFManagementService();
		}
		return self;
	}
	
	public AppOID getServiceTypeID() {
		return new AppOID(281484180390192L);
	}

	public void setCIRelations(IAppEntity ent) {
		ent.setEnabled(new AppOID(281484135235617L), true);
		
		AppProperties props = ent.getProperties();
		if(props.isEnabled(new AppOID(281478419251391L))){
			ent.setEnabled(new AppOID(281478419251391L), false);
		}
		if(props.isEnabled(new AppOID(281484135235629L))){
			ent.setEnabled(new AppOID(281484135235629L), false);
		}
	}

	public void setServiceRelations(IAppEntity ent) {
		ent.setEnabled(new AppOID(281484135235609L), true);
		ent.setEnabled(new AppOID(281484135235599L), true);
		ent.setEnabled(new AppOID(281484158894381L), true);
	
		AppProperties props = ent.getProperties();
		if(props.isEnabled(new AppOID(281484158894399L))){
			ent.setEnabled(new AppOID(281484158894399L), false);
		}
		if(props.isEnabled(new AppOID(281484158894405L))){
			ent.setEnabled(new AppOID(281484158894405L), false);
		}
		// Unlike the other disabled relations, 281484158894392L first has its entity set cleared,
		// so its current members are removed rather than kept while the attribute is off.
		if(props.isEnabled(new AppOID(281484158894392L))){
			ent.clearEntitySet(281484158894392L);
			ent.setEnabled(new AppOID(281484158894392L), false);
		}
	}

	public boolean hasRelatedServiceStructures(IAppEntity ent) {
		if (ent != null){
			// The checks return true at the first filled relation: a WFService with a non-null ID
			// in 281484135235599L, or a non-empty set in any of the listed attributes. A null ent,
			// or nothing filled, gives false.
			Object value = ent.getValue(281484135235599L);
			if((value != null)&& (value instanceof WFService) && (((WFService)value).getID() != null)){
				return true;
			} else {
				IAppEntitySet es = ent.getValueAsSet(281484135235609L);
				if((es != null) && (es.getEntityCount()>0)){
					return true;
				} else {
					es = ent.getValueAsSet(281484135235617L);
					if ((es != null) && (es.getEntityCount()>0)){
						return true;
					}
					
					es = ent.getValueAsSet(281484158894381L);
					if ((es != null) && (es.getEntityCount()>0)){
						return true;
					}
					
					es = ent.getValueAsSet(281479215841312L);
					if ((es != null) && (es.getEntityCount()>0)){
						return true;
					}
				}
				
			}
		}
		return false;
	}

	public AppOID[] getAllowedServiceTypesForRelations() {
		// The allowed related type, 281484180390194L, is a different ID from the one
		// getServiceTypeID returns, 281484180390192L.
		return new AppOID[] {new AppOID(281484180390194L)};
	}

	public boolean multipleSLAsAllowed() {
		return false;
	}

}
