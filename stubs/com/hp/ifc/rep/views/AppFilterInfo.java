// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.rep.views;

import com.hp.ifc.types.AppOID;

public class AppFilterInfo {

    /** A search item: a label and the attribute path it searches. */
    public static class AttributeItem {

        private final String text;
        private final AppOID[] path;

        public AttributeItem(String text, AppOID[] path) {
            this.text = text;
            this.path = path;
        }

        public String getText() {
            return text;
        }

        public AppOID[] getPath() {
            return path;
        }
    }
}
