/*
 * Turns the support-hour records matching a caller's filter into two parallel arrays of window
 * starts and ends, returned as {from, to}. The method queries the records and sorts them. It
 * splits a last window that wraps past its end into a piece starting at 0 and a piece ending at 7.
 * It then cuts each window into pieces that stay within one whole-number unit, and rounds each
 * bound's fractional part to a 1/1440 step. When nothing matches, both arrays stay null.
 */
package com.hp.itsm.common.cl;

import com.hp.idk.rep.EntityHome;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntitySet;

import java.util.Vector;

public class WFSupportHoursHome extends EntityHome {
	static public final Double[][] getSupportHours(AppSession session,
                                                   AppWhere where) {
		// These stay null unless the query returns rows, so callers must handle a result of {null,
		// null}.
		Double[] from = null;
		Double[] to = null;

		AppEntityHome entityHome = session.getEntityHome(new AppOID(414429L));

		// Query for support hours.
		AppAttributeSelection fields = new AppAttributeSelection(414622L);
		fields.putValue(414628L);

		IAppEntitySet entitySet = entityHome.find(fields, where, false);

		AppRecordset recordset = entitySet.getRecordset();
		if (recordset.getRecordCount() != 0) {
			// The rows are sorted on column 0 before they are read, so the OID order, and
			// therefore which record counts as last, follows that column.
			recordset.setSort(new int[] { 0 });

			// Build up an array of OIDs from the sorted query results.
			AppOID[] oidArray = new AppOID[recordset.getRecordCount()];
			int i = 0;
			for (recordset.moveFirst(); !recordset.getEOF(); recordset.moveNext())
				oidArray[i++] = new AppOID(recordset.getField(2).getLong());

			// For the last record returned, determine if it is a wrapping record.
			Double fromTime = (Double)entitySet.getAttributeValue(oidArray[oidArray.length - 1],
					        414622L);
			Double toTime = (Double)entitySet.getAttributeValue(oidArray[oidArray.length - 1], 414628L);
			
			// Add an extra record for handling wrapping records.
			int size = oidArray.length;
			int wrapOffset = 0;
			
			// A start greater than its end marks a wrap, for example 6.5 to 0.25. Slot 0 is then
			// reserved for the leading piece, and every other window shifts up one index.
			if(fromTime.doubleValue() > toTime.doubleValue()) {
				size++;
				wrapOffset = 1; // Offset the index by one used later.
			}

			Double[] supportFrom = new Double[size]; 
			Double[] supportTo = new Double[size];
			
			for(int x = 0; x < oidArray.length; x++) {

				fromTime = (Double) entitySet.getAttributeValue(oidArray[x], 414622L);
				toTime = (Double) entitySet.getAttributeValue(oidArray[x], 414628L);
				
				// Handle wrapping special case by separating it into two support windows.
				if(x == oidArray.length - 1 && wrapOffset == 1) {
					// Example: 6.5 to 0.25 becomes 6.5 to 7 in the extra last slot and 0 to 0.25
					// at index 0.
					supportFrom[x + 1] = fromTime;
					supportTo[x + 1] = new Double(7D);

					supportFrom[0] = new Double(0D);
					supportTo[0] = toTime;
				} else {
					supportFrom[x + (wrapOffset == 1 ? 1 : 0)] = fromTime;
					supportTo[x + (wrapOffset == 1 ? 1 : 0)] = toTime;
				}
			}

			Vector arrayFrom = new Vector();
			Vector arrayTo = new Vector();			
			
			// Handle the special case of full work week support hours
            // by adding 7 one-day segments.
            if (supportFrom.length == 1 &&
                        (supportFrom[0].doubleValue() == supportTo[0].doubleValue())) {

                // This branch is reached only for a single non-wrapping record whose start equals
                // its end, because a wrap makes the array at least two long. Such a record yields
                // seven pieces, 0 to 1 through 6 to 7.
                for (int y = 0; y < 7; y++) {

                    arrayFrom.addElement(new Double(new Integer(y).doubleValue()));
                    arrayTo.addElement(new Double(new Integer(y + 1).doubleValue()));
				}

            } else {

                for(int y = 0; y < supportFrom.length; y++) {

                    // A window whose bounds share a floor or a ceiling already fits in one unit
                    // and is kept whole, for example 1.0 to 1.5 or 0.5 to 1.0.
                    if (Math.floor(supportFrom[y].doubleValue()) ==
                                Math.floor(supportTo[y].doubleValue()) ||
                        Math.ceil(supportFrom[y].doubleValue()) ==
                                Math.ceil(supportTo[y].doubleValue()))
                    {
                        arrayFrom.addElement(supportFrom[y]);
                        arrayTo.addElement(supportTo[y]);
                    }
                    else {

                        // Otherwise the window is cut at each whole number. Example 1.5 to 3.25:
                        // the head is 1.5 to 2, the loop adds 2 to 3 and stops because 4 exceeds
                        // 3.25, and the tail is 3 to 3.25.
                        arrayFrom.addElement(supportFrom[y]);
                        arrayTo.addElement(new Double(Math.floor(supportFrom[y].doubleValue()) + 1));

                        for (double z = Math.floor(supportFrom[y]) + 1;
                                    z + 1 <= supportTo[y].doubleValue(); z++)
                        {
                            arrayFrom.addElement(new Double(z));
                            arrayTo.addElement(new Double(z + 1));
                        }

                        // The tail is skipped when the end is a whole number, so 1.0 to 2.0 gives
                        // the single piece 1 to 2.
                        if(Math.floor(supportTo[y].doubleValue()) != supportTo[y].doubleValue()) {
                            arrayFrom.addElement(new Double(Math.floor(supportTo[y].doubleValue())));
                            arrayTo.addElement(supportTo[y]);
                        }
                    }
                }
            }

			from = new Double[arrayFrom.size()];
			to = new Double[arrayTo.size()];
			
			// Round the time-of-day fraction of each value to whole minutes.
			
			for(i = 0; i < arrayFrom.size(); i++) {
				Double temp = (Double)arrayFrom.elementAt(i);
				
				if( temp != null ) {				
					double fraction = temp.doubleValue() - Math.floor(temp.doubleValue());
					// The fraction is scaled to 1440 steps and rounded with rint, which rounds
					// halves to even; for example, 2.49999 becomes 2.5. Null entries pass through
					// unchanged.
					fraction = Math.rint(fraction * (24 * 60)) / (24 * 60);
					temp = new Double(Math.floor(temp.doubleValue()) + fraction);
				}
				
				from[i] = temp;
			}
			
			// End values get the same rounding, so from and to stay index-aligned.
			for(i = 0; i < arrayTo.size(); i++) {
				Double temp = (Double)arrayTo.elementAt(i);

				if( temp != null ) {
					double fraction = temp.doubleValue() - Math.floor(temp.doubleValue());
					fraction = Math.rint(fraction * (24 * 60)) / (24 * 60);
					temp = new Double(Math.floor(temp.doubleValue()) + fraction);
				}
				
				to[i] = temp;
			}
		}

		Double returnSet[][] = { from, to };
		return returnSet;
	}
}
