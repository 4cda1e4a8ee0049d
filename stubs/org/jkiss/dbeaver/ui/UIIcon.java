// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.ui;

import org.jkiss.dbeaver.model.DBIcon;

public class UIIcon {
    public static final DBIcon OPEN = new DBIcon();
    public static final DBIcon OPEN_EXTERNAL = new DBIcon();
    public static final DBIcon ADD = new DBIcon();
    public static final DBIcon REMOVE = new DBIcon();
}
