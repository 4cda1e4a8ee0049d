// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.runtime;

public class DBWorkbench {
    private static final DBPPlatformUI PLATFORM_UI = new DBPPlatformUI();

    public static DBPPlatformUI getPlatformUI() {
        return PLATFORM_UI;
    }
}
