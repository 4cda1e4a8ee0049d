// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.ui.dialogs.connection;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.connection.DBPDriver;

/**
 * The host's connection dialog, as a connection page sees it.
 */
public interface IConnectionPageSite {

    DBPDataSourceContainer getActiveDataSource();

    DBPDriver getDriver();

    DBPProject getProject();

    /**
     * Enables the dialog's buttons from the page's completeness.
     */
    void updateButtons();
}
