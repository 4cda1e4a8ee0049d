// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.ui.actions;

import java.nio.file.Path;
import java.util.List;

import org.jkiss.api.CompositeObjectId;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPDriver;

/**
 * Opens files as a connection of a file-based driver.
 */
public abstract class AbstractFileDatabaseHandler {

    protected abstract String getDatabaseTerm();

    protected abstract String createDatabaseName(List<Path> fileList);

    protected abstract String createConnectionName(List<Path> fileList);

    protected abstract CompositeObjectId getDriverReference();

    /**
     * The host's call: a new connection to the files, with the driver of getDriverReference()
     * taken from the installed drivers.
     */
    public DBPDataSourceContainer openDatabaseConnection(List<Path> fileList, List<DBPDriver> drivers) throws DBException {
        DBPDriver driver = drivers.stream()
            .filter(d -> d.getReference().equals(getDriverReference()))
            .findFirst()
            .orElseThrow(() -> new DBException("No driver installed to open " + getDatabaseTerm() + " " + getDriverReference(), null));
        DBPDataSourceContainer container = new DBPDataSourceContainer(createConnectionName(fileList), driver);
        container.getConnectionConfiguration().setDatabaseName(createDatabaseName(fileList));
        return container;
    }
}
