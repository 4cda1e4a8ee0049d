// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.ui;

import org.eclipse.jface.dialogs.IDialogPage;

/**
 * Supplies extra pages, shown by the host as tabs beside the main one.
 */
public interface IDialogPageProvider {

    IDialogPage[] getDialogPages(boolean extrasOnly, boolean forceCreate);
}
