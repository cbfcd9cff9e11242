// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.util;

public final class AppUtilities {

    private AppUtilities() {
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The first letter in upper case, the rest unchanged. */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Replaces every occurrence of what by with; ignoreCase compares letters without case. */
    public static String replace(String s, String what, String with, boolean ignoreCase) {
        if (s == null || what == null || what.isEmpty()) {
            return s;
        }
        if (!ignoreCase) {
            return s.replace(what, with);
        }
        return java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(what),
            java.util.regex.Pattern.CASE_INSENSITIVE).matcher(s)
            .replaceAll(java.util.regex.Matcher.quoteReplacement(with));
    }
}
