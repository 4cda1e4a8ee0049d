// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.ui.internal;

public class UIConnectionMessages {
    public static String dialog_connection_url_label = "URL";
}
