// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.rep;

/**
 * Label texts are the host's; the stand-in answers a neutral text made from the label id.
 */
public final class AppDictionary {

    private static final AppDictionary INSTANCE = new AppDictionary();

    private AppDictionary() {
    }

    public static AppDictionary getInstance() {
        return INSTANCE;
    }

    public String getLabelText(long id) {
        return "label " + id;
    }
}
