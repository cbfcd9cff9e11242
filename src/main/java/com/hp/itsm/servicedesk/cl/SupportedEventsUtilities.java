/*
 * Looks up service-level data through session entity homes and memoizes results in two static
 * tables shared by all callers. getDefaultServiceLevel opens the first entity found by a
 * boolean-true criterion. The priority lookup reads customer and service references from an entity
 * and loads one priority for that pair. The maximum-duration lookup picks one of two entity homes
 * by whether the entity is a WFIncident or a WFServiceCall. Missing or ambiguous results return
 * null and are not cached, so they are queried again on the next call.
 */
package com.hp.itsm.servicedesk.cl;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.itsm.slm.cl.WFServiceLevel;

import java.util.Hashtable;

/**
*	Utilities for working with supported events
*
*	@version $Revision: 13 $
*/

public class SupportedEventsUtilities
{
    /**
     * Durations keyed by priority plus kind, such as "42/incident" or "42/call"; static, so every
     * session shares it, and nothing in this class clears it.
     */
    static private Hashtable mMaxDurationFromPriority = new Hashtable();
    /**
     * Priority OIDs keyed by "companyId/serviceId"; for example, company 5 with service 9 gives
     * "5/9".
     */
    static private Hashtable mPriorityImpactServiceLevel = new Hashtable();

    public static final String REVISION = "$Revision: 13 $";


    /**
    * Returns the default service level
    */
    public static final WFServiceLevel getDefaultServiceLevel ( AppSession sessionInfo )
    {
        WFServiceLevel entity = null;
        AppEntityHome eh = sessionInfo.getEntityHome ( new AppOID ( 281478448218157L ) );
        AppWhere aw = new AppWhere ( 281478448218162L, new Boolean(true) );
        // The home's invisible detail selection is reused when present, otherwise an empty one is
        // built.
        AppAttributeSelection selection = eh.getInvisibleDetailSelection();
        if ( selection == null )
            selection = new AppAttributeSelection();
        // The default show attribute is added only when the selection lacks it, so it is never
        // duplicated.
        selection.putValueIfNotExists ( eh.getEntityInfo().getDefaultShowAttributeID() );
        IAppEntitySet es = eh.find ( selection, aw, false );
        // With no set, no id list or an empty list, null is returned; otherwise the first id found
        // wins.
        if ( ( es != null ) && ( es.getIdList() != null ) && ( es.getIdList().length > 0 ) )
            entity = ( WFServiceLevel ) es.open ( es.getIdList()[0], false );

        return entity;
    }

    /**
    * Derive the priority from the service level.
    */
    public static final AppOID getPriorityFromServiceLevel ( AppEntity incident )
    {
        // Either reference may be null, which makes the overload below return null without
        // querying.
        AppOID customerId = incident.getSubOID ( 281478611337217L );
        AppOID serviceId = incident.getSubOID ( 281478541738104L );
        
        return getPriorityFromServiceLevel ( incident.getSession(), customerId, serviceId );
    }

    
    /**
    * Derive the priority from the service level.
    */
    public static final AppOID getPriorityFromServiceLevel ( AppSession sessionInfo, AppOID companyId,  AppOID serviceId )
    {
        AppOID priority = null;
        // Without both ids no key can be built, so null is returned at once.
        if ( (companyId != null) && (serviceId != null) )
        {
            String key = companyId.longValue() + "/" + serviceId.longValue();
            priority = (AppOID) mPriorityImpactServiceLevel.get ( key );
            // Only a cache miss reaches the store; a hit returns the stored OID directly.
            if ( priority == null )
            {
                AppEntityHome eh = sessionInfo.getEntityHome ( new AppOID ( 281478448218134L ) );
           
                // Build a select
                AppWhere where = new AppWhere();
                AppCriterium criterionCompany = new AppCriterium ( 281478448218139L, companyId );
                AppCriterium criterionService = new AppCriterium ( 281478448218167L, serviceId );

                where.putValue ( 1, criterionCompany );
                where.putValue ( 1, criterionService );

                AppAttributeSelection select = new AppAttributeSelection();
                select.putValue ( 281478448218137L );

                AppRecordset recordset = eh.load ( select, where );

                // Only one entry should have been returned containing the priority
                if ( recordset.getRecordCount() == 1 )
                {
                    recordset.moveFirst();
                    // Field 0 is the only attribute in the selection.
                    priority = new AppOID ( recordset.getField(0).getLong() );
                    mPriorityImpactServiceLevel.put ( key, priority );
                }
                
            }
        }
        return priority;
    }

    
    /**
    * Get the maximum duration, based on the priority
	* 
	* @param incident incident
    * @return the maximum duration
    */
    public static final Double getMaxDurationFromPriority ( AppEntity incident, AppOID priority )
    {
        Double response = null;
        if ( priority != null )
        {        
            boolean isIncident = ( incident instanceof WFIncident );
            boolean isCall = ( incident instanceof WFServiceCall );
            // Any other entity kind yields null without a query.
            if ( isIncident || isCall )
            {
                // The kind in the key keeps incident and service call durations for the same
                // priority apart.
                String key = priority.longValue() + (isIncident? "/incident" : "/call");
                response = (Double) mMaxDurationFromPriority.get ( key );

                // A cache miss queries the entity home matching the kind.
                if ( response == null )
                {
                    AppEntityHome serviceLevelEntity = isIncident ? 
                            incident.getSession().getEntityHome ( new AppOID (427239L) ) :
                            incident.getSession().getEntityHome ( new AppOID (427236L) );
                    AppWhere where = new AppWhere ( 427142L, priority );                    
                    AppAttributeSelection selection = new AppAttributeSelection();
                    selection.putValue ( 427148L );
                
                    IAppEntitySet set = serviceLevelEntity.find ( selection, where );
                
                    AppOID oids[] = set.getIdList();
                    // Only a single match is accepted and cached; otherwise null is returned.
                    if ( oids.length == 1 )
                    {
                        response = (Double) set.open ( oids[0] ).getValue ( 427148L );
                        mMaxDurationFromPriority.put ( key, response );
                    }
                }
            }
        }
            
        return response;
    }
  

}
