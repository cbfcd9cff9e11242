// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.rep.templates;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.wf.AppEntityHome;

public final class AppTemplates {

    private AppTemplates() {
    }

    /** The model lets templates carry it (not an id, computed or notemplate) and so does the home. */
    public static boolean isTemplatable(AppAttributeInfo info, AppEntityHome home) {
        return info.isTemplateAttribute() && home.isAttributeForTemplate(info.getID().longValue());
    }
}
