// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.model;

public class DBIcon implements DBPImage {
    public static final DBIcon TREE_FILE = new DBIcon();
    public static final DBIcon TREE_FOLDER = new DBIcon();
    public static final DBIcon TYPE_UNKNOWN = new DBIcon();
}
