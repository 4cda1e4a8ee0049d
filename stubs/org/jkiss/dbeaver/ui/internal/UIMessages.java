// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.ui.internal;

public class UIMessages {
    public static String text_with_open_dialog_browse = "Browse";
    public static String text_with_open_dialog_browse_remote = "Browse remote file systems";
}
