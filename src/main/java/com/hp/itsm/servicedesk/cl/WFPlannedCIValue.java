package com.hp.itsm.servicedesk.cl;

import com.hp.idk.rep.Entity;
import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * A planned value of one CI attribute on a work-order CI row (281484187009027).
 */
public class WFPlannedCIValue extends Entity {

  /**
   * The attributes WFWorkorderCi reads and writes on a row: attribute, dependent attribute,
   * current value, new value and clear flag.
   */
  public static AppAttributeSelection getAttributeSelection() {
    AppAttributeSelection sel = new AppAttributeSelection(281484190089490L);
    sel.putValue(281484265914370L);
    sel.putValue(281484260737659L);
    sel.putValue(281484187009030L);
    sel.putValue(281484260737654L);
    return sel;
  }
}
