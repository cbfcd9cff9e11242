package com.hp.itsm.slm.cl;

import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * Home class for Service Level Agreement. This is the subclass where SLA specific invisible attributes
 * are defined.
 * It does not contain any additional functionality.
 */
public class WFServiceLevelAgreementHome
 extends WFAgreementHome
{
  /**
   * Version information of this class
   */
  public static final String REVISION = "$Revision: 5 $";

  /**
   * Add all invisible attributes.
   */
  public AppAttributeSelection getInvisibleSelection()
  {
    AppAttributeSelection sel = super.getInvisibleSelection();
    // Builds on the agreement selection. The related service is loaded with its isOLA flag but
    // kept hidden.
    sel.putValue(281478453133424L /*calcFirstUCRL*/);
    // related service type isOLA
    sel.putValue(281478510018672L /*agreedService*/,
      new AppAttributeSelection(
        281484135235609L /*isOLA*/, 
        new AppAttributeSelection(
          )
        )
      );
    // isAutomatic
    sel.putValue(281480902279174L /*isAutomatic*/);

    
    return sel;
  }

  /**
   * Add all attributes which are not displayed on the detail panel.
   */
  public AppAttributeSelection getInvisibleDetailSelection()
  {
    AppAttributeSelection sel = super.getInvisibleDetailSelection();
    // isAutomatic is shown on overview
    sel.putValue(281480902279174L /*isAutomatic*/);
    return sel;
  }
  
}
