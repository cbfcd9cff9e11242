/*
 * Extends the inherited invisible detail selection of an entity home with extra attributes and
 * nested selections for referenced records. The person and workgroup entity infos are looked up
 * first, because several nested selections start from their default show attribute and add their
 * search attribute.
 */
package com.hp.itsm.common.cl;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;

public class WFAssignmentHome extends AppEntityHome
{

	public AppAttributeSelection getInvisibleDetailSelection()
	{

		// Starting from the parent's selection keeps whatever it already loads; the entries below
		// are only added to it.
		AppAttributeSelection as = super.getInvisibleDetailSelection();

		AppEntityInfo workgroupInfo = AppObjectModel.getEntityInfo(new AppOID(555679840L));
		AppEntityInfo personInfo = AppObjectModel.getEntityInfo(new AppOID(555155484L));

		as.putValue(281479330922530L);
		as.putValue(1062338569L);

		// For this reference only personInfo's default show attribute is loaded.
		as.putValue(665649185L, new AppAttributeSelection(personInfo.getDefaultShowAttributeID()));

		// This reference and 2747334667 below also carry the search attribute, of personInfo and
		// workgroupInfo respectively.
		AppAttributeSelection as2 = new AppAttributeSelection(personInfo.getDefaultShowAttributeID());
		as2.putValue(personInfo.getSearchAttributeID());
		as.putValue(2747334662L, as2);

		as2 = new AppAttributeSelection();
		as2.putValue(787873913L);
		as.putValue(1062338573L, as2);

		as2 = new AppAttributeSelection(workgroupInfo.getDefaultShowAttributeID());
		as2.putValue(workgroupInfo.getSearchAttributeID());
		as.putValue(2747334667L, as2);

		// This nested selection holds one reference with an empty sub-selection, plus three plain
		// attributes.
		as2 = new AppAttributeSelection();
		as2.putValue(689635329L, new AppAttributeSelection());
		as2.putValue(281479046103148L);
		as2.putValue(281479046103150L);
		as2.putValue(281479046103149L);
		as.putValue(665649183L, as2);

		return as;
	}
}
