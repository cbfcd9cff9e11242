// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.rep;

import java.util.Arrays;

/**
 * A message to the user: its id and arguments; the host resolves the text, so none is kept here.
 */
public class AppMsg extends AppException {

    private final long id;
    private final Object[] arguments;

    private AppMsg(long id, Object[] arguments) {
        super("message " + id + " " + Arrays.deepToString(arguments));
        this.id = id;
        this.arguments = arguments;
    }

    public static AppMsg create(long id, Object... arguments) {
        return new AppMsg(id, arguments == null ? new Object[0] : arguments);
    }

    public long getId() {
        return id;
    }

    public Object[] getArguments() {
        return arguments;
    }
}
