package com.hp.itsm.slm.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;

import java.util.Vector;

/**
 * Base of the service types; gives the shared instance of a type by its id.
 */
public abstract class WFServiceType {

	/**
	 * The service type with this id: functional (281484180390190), management (281484180390192)
	 * or underpinning (281484180390194); null otherwise.
	 */
	public static IServiceType getType(AppOID id) {
		if (id == null) {
			return null;
		}
		if (id.equals(281484180390190L)) {
			return WFFunctionalService.getInstance();
		}
		if (id.equals(281484180390192L)) {
			return WFManagementService.getInstance();
		}
		if (id.equals(281484180390194L)) {
			return WFUnderpinningService.getInstance();
		}
		return null;
	}

	/**
	 * The parent (an id or an entity) must be another service, not below the service, with the
	 * same service type as the service; otherwise message 281484575506767.
	 */
	public static void checkAllowedParent(WFService service, Object parent) {
		IAppEntity par = parent instanceof IAppEntity ? (IAppEntity)parent : parent instanceof AppOID
			? service.getHome().open((AppOID)parent, new AppAttributeSelection(281484135235657L)) : null;
		if (!(par instanceof WFService) || par.getID().equals(service.getID())
			|| par.getSubOID(281484135235657L) == null
			|| !par.getSubOID(281484135235657L).equals(service.getServiceType())) {
			throw AppMsg.create(281484575506767L);
		}
		Vector above = ((WFService)par).getParents(null);
		for (int i = 0; i < above.size(); i++) {
			if (((IAppEntity)above.elementAt(i)).getID().equals(service.getID())) {
				throw AppMsg.create(281484575506767L);
			}
		}
	}
}
