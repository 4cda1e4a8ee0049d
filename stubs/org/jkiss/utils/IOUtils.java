// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.utils;

public class IOUtils {

    /**
     * The part of the file name after its last dot, or null when the name has none.
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }
}
