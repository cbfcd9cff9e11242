package com.hp.itsm.slm.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppEntitySet;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.IAppEntitySetEventConstants;
import com.hp.ifc.wf.IAppEntitySetListener;

/**
 * Denotes a Service Level Agreement(SLA).
 */
public class WFServiceLevelAgreement
  extends WFAgreement
    implements IAppEntitySetListener
{ // class WFServiceLevelAgreement
//////////////////////////////////////////////////////////////////////
// constants
//////////////////////////////////////////////////////////////////////

  /**
   * Version information of this class
   */
  public static final String REVISION = "$Revision: 25 $";

//////////////////////////////////////////////////////////////////////
// standard code: register, initialize, ...
//////////////////////////////////////////////////////////////////////

  protected void register()
  {
    super.register();
    // route setting of the related service through setService()
    registerSpecificSet(
      281478510018672L,
      new IAppEntitySetListener()
        {
          public void entitySetEvent(IAppEntitySet set, int event, Object param)
          {
            if (
              (event == IAppEntitySetEventConstants.EVT_SETVALUE_SINGLE)
              || (event == IAppEntitySetEventConstants.EVT_SETVALUE_SET)
            )
            {
              setService(param);
            }
          }
        } // anonymous class
    ); // registerSpecificSet()
  } // method register()

  
  protected void afterCreate()
  {
    super.afterCreate();
    // set default value for isAutomatic attribute if not already set
    if (getValue(281480902279174L) == null) {
    	// Only when no value was given, so a value supplied at creation is kept.
    	setDefault(281480902279174L, Boolean.FALSE);
    }
  }

  public void initialize()
  {
    super.initialize();
    // The related service is locked only if its sub-attribute is in the selection and receivers
    // already exist.
    if (getSelection().hasSubSet(new AppAttributeSelection(281478510018672L, new AppAttributeSelection(21L)))
      && !this.getProperties().isReadOnly(new AppOID(281478510018672L)) && this.hasReceivers()) {
      this.setReadOnly(new AppOID(281478510018672L), true);
    }
    // Listening to both receiver sets keeps the lock in step with inserts, deletes and value
    // changes.
    IAppEntitySet set = getValueAsSet(281478576799753L);
    if(set != null)
    {
    	set.addEntitySetListener(this);
    }
    set = getValueAsSet(281478576340993L);
    if(set != null)
    {
    	set.addEntitySetListener(this);
    }
  }

  public final void entitySetEvent(IAppEntitySet set, int event, Object param)
  {
    // Only events from the two receiver entities matter. The lock is recomputed each time, so it
    // is lifted when the last receiver goes.
    if (
      (set.getEntity().longValue() == 281478574440477L
         || set.getEntity().longValue() == 281478576734243L)
      && this.getSelection().hasSubSet(new AppAttributeSelection(281478510018672L, new AppAttributeSelection(21L)))
    )
    {
      switch (event)
      {
        case 1:   // insert
        case 2:   // delete
        case 128: // set value
        {
          if (this.hasReceivers())
          {
            this.setReadOnly(new AppOID(281478510018672L), true);
          }
          else this.setReadOnly(new AppOID(281478510018672L), false);
          break;
        }
        default: {break;}
      }
    }
  }

  /**
   * Uses the loaded set when one exists. Otherwise it counts in the repository for saved
   * agreements. A new agreement without loaded sets counts as having no receivers. The second kind
   * is checked only if the first found none.
   */
  private boolean hasReceivers()
  {
    boolean hasReceivers =false;
    
    // calculate the number of receivers for both kinds of relations
    IAppEntitySet set = getValueAsSet(281478576799753L);
    if(set != null)
    {
    	hasReceivers = (set.getEntityCount() > 0);
    }
    else if (!this.isNew())
    {
      AppOID oid = this.getID();
      AppEntityHome home = this.getSession().getEntityHome(281478576734243L);
      AppWhere where = new AppWhere();
      where.putValue(1, new AppCriterium(281478576734246L, oid));
      hasReceivers = (home.count(where, false) > 0);
    }
    if (!hasReceivers)
    {
      set = getValueAsSet(281478576340993L);
      if(set != null)
      {
    	  hasReceivers = (set.getEntityCount() > 0);
      }
      else if (!this.isNew())
      {
        AppOID oid = this.getID();
        AppEntityHome home = this.getSession().getEntityHome(281478574440477L);
        AppCriterium crit = new AppCriterium(281478574440482L, oid);
        AppWhere where = new AppWhere();
        where.putValue(1, crit);
        hasReceivers = (home.count(where, false) > 0);
      }
    }
    return hasReceivers;
  }
  
  /**
   * This method is called when a new related service shall be set. If the
   * service is not of type SERVICE_TO_SERVICE_RELATION, it has to be unique.
   * SLAs with receivers cannot be changed.
   */
  final void setService(Object param)
  {
    // only on root level we may check
    if (!(getParent() instanceof AppEntitySet))
    {
      WFService serv = null;
      if (param instanceof AppOID)
      {
        IAppEntity ent = this.getSession().getEntityHome(281478419251378L).open((AppOID)param, new AppAttributeSelection());
        if (ent instanceof WFService)
        {
          serv = (WFService) ent;
        }
        // if it is neither of these we do not check
      }
      else if (param instanceof WFService)
      {
        serv = (WFService) param;
      }
      // if it is neither of these we do not check
      
      if (null != serv)
      {
        AppOID servType = serv.getServiceType();
        // No uniqueness check when the service type is null or is SERVICE_TO_SERVICE_RELATION.
        if (null != servType
          && !servType.equals(281484180390190L /*SERVICE_TO_SERVICE_RELATION*/))
        {
          this.checkUniqueValue(281485153402886L /*uniqueRelatedService*/, 281478510018672L, param, 0L);
        }
      }
    }
    // The receiver check applies at every level and runs before the value is stored.
    if(hasReceivers())
    {
        throw com.hp.ifc.rep.AppMsg.create(281478275793146L);// SLAs with receivers cannot be modified
    }
    this.standardSetValue(281478510018672L, param);
  }
}
