package com.hp.itsm.slm.cl;

import com.hp.ifc.types.AppOID;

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

	public static void checkAllowedParent(WFService service, Object parent) {
		throw new UnsupportedOperationException();
	}
}
