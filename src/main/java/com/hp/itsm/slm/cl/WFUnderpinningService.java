/*
 * Singleton implementation of the underpinning service type, answering type-specific questions for
 * WFServiceType callers. It reports the type's fixed OID and switches relation attributes on a
 * service entity on or off. It also tells whether a service has any related structures, lists the
 * one other type a relation may target, and forbids multiple SLAs. Its only state is the lazily
 * created shared instance.
 */
package com.hp.itsm.slm.cl;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppProperties;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

/*
 * This object represents an implementation of a specific service
 * type: the underpinning service.  For information on methods and
 * their functions, see WFServiceType.
 */

public class WFUnderpinningService
    extends WFServiceType
    implements IServiceType
{
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static WFUnderpinningService self;

    public static final String REVISION = "$Revision: 5 $";

    protected static WFUnderpinningService getInstance
    ()
    {
        if (self == null)
            self = new WFUnderpinningService();
        return self;
    }

    public AppOID getServiceTypeID
    ()
    {
        // A new AppOID is built on each call, so callers must compare type IDs with equals, not
        // ==.
        return new AppOID(281484180390194L);
    }

    /*
     * Enable and disable some relationships.
     */

    public void setCIRelations
    (IAppEntity service)
    {
        // This relation is enabled unconditionally; the two below are switched off only when
        // currently enabled.
        service.setEnabled(new AppOID(281484135235629L),
                           true);

        AppProperties properties = service.getProperties();
        if (properties.isEnabled(new AppOID(281478419251391L)))
            service.setEnabled(new AppOID(281478419251391L),
                               false);

        if (properties.isEnabled(new AppOID(281484135235617L)))
            service.setEnabled(new AppOID(281484135235617L),
                               false);
    }

    /*
     * Enable and disable some relationships.
     */

    public void setServiceRelations
    (IAppEntity service)
    {
        service.setEnabled(new AppOID(281484158894392L),
                           true);
        // Unlike the four checked attributes below, this one is disabled without first reading its
        // state.
        service.setEnabled(new AppOID(281484135235599L),
                           false);

        AppProperties properties = service.getProperties();
        if (properties.isEnabled(new AppOID(281484135235609L)))
            service.setEnabled(new AppOID(281484135235609L),
                               false);

        if (properties.isEnabled(new AppOID(281484158894399L)))
            service.setEnabled(new AppOID(281484158894399L),
                               false);

        if (properties.isEnabled(new AppOID(281484158894405L)))
            service.setEnabled(new AppOID(281484158894405L),
                               false);

        if (properties.isEnabled(new AppOID(281484158894381L)))
            service.setEnabled(new AppOID(281484158894381L),
                               false);
    }

    /*
     * Tests whether the service has any related service structures.
     */

    public boolean hasRelatedServiceStructures
    (IAppEntity service)
    {
        // A null service yields false; otherwise the first non-empty set wins. For example, if the
        // first set is null and the second holds 2 entities, the method returns true without
        // reading the third.
        if (service != null)
        {
            IAppEntitySet services = service.getValueAsSet(281484135235629L);
            if ((services != null) &&
                (services.getEntityCount() > 0))
                return true;

            // This attribute and the one checked above are the same ones setServiceRelations and
            // setCIRelations enable.
            services = service.getValueAsSet(281484158894392L);
            if ((services != null) &&
                (services.getEntityCount() > 0))
                return true;

            services = service.getValueAsSet(281479215841312L);
            if ((services != null) &&
                (services.getEntityCount() > 0))
                return true;
        }
        return false;
    }

    public AppOID[] getAllowedServiceTypesForRelations
    ()
    {
        // A one-element array, so relations may only target services of this single type.
        return new AppOID[] { new AppOID(281484180390192L) };
    }

    /*
     * Test whether the service allows multiple SLAs.
     */

    public boolean multipleSLAsAllowed
    ()
    {
        // Fixed to false for this service type.
        return false;
    }
}
