/*
 * Widens the inherited service level selections so the attribute that WFServiceLevel treats as its
 * default flag (lDefaultColumn) is both cached and hidden.
 */
package com.hp.itsm.slm.cl;

import com.hp.idk.rep.EntityHome;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * Represents a business entity also known as Service Level
 */
public class WFServiceLevelHome
  extends EntityHome
{
  /**
   * Version information of this class
   */
  public static final String REVISION = "$Revision: 3 $";

  public AppAttributeSelection getCachedSelection()
  {
    AppAttributeSelection selRet = super.getCachedSelection();
    final AppOID oidDefault = new AppOID(281478448218162L);
    // putValueIfNotExists leaves the selection unchanged when the super class already holds the
    // attribute, so neither attribute is added twice.
    selRet.putValueIfNotExists(oidDefault);
    selRet.putValueIfNotExists(this.getEntityInfo().getDefaultShowAttributeID());    
    return selRet;
  }
  
  public AppAttributeSelection getInvisibleSelection()
  {
    AppAttributeSelection selRet = super.getInvisibleSelection();
    selRet.putValue(281478448218162L);
    return selRet;
  }
}
