package com.hp.itsm.slm.cl;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.IAppEntity;

/**
 * A service type: which relations a service of that type has, and which types it may relate to.
 */
public interface IServiceType {

	public AppOID getServiceTypeID();

	public void setCIRelations(IAppEntity ent);

	public void setServiceRelations(IAppEntity ent);

	public boolean multipleSLAsAllowed();

	public boolean hasRelatedServiceStructures(IAppEntity ent);

	public AppOID[] getAllowedServiceTypesForRelations();
}
