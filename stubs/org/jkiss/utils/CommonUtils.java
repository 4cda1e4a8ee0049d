// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.utils;

import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Splits by the delimiter; a null or empty string gives no parts.
     */
    public static String[] split(String str, String delimiter) {
        return isEmpty(str) ? new String[0] : str.split(Pattern.quote(delimiter));
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static String toString(Object object) {
        return object == null ? "" : object.toString();
    }

    public static String notEmpty(String str) {
        return str == null ? "" : str;
    }
}
