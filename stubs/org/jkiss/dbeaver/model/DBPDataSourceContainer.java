// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;

/**
 * A connection: its name, driver and configuration.
 */
public class DBPDataSourceContainer {
    private final String name;
    private final DBPDriver driver;
    private final DBPConnectionConfiguration connectionConfiguration = new DBPConnectionConfiguration();

    public DBPDataSourceContainer(String name, DBPDriver driver) {
        this.name = name;
        this.driver = driver;
    }

    public String getName() {
        return name;
    }

    public DBPDriver getDriver() {
        return driver;
    }

    public DBPConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }
}
