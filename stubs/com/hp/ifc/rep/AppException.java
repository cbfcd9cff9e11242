// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.rep;

public class AppException extends RuntimeException {

    public AppException(String message) {
        super(message);
    }
}
