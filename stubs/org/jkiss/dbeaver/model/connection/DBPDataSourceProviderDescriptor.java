// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.model.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * A data source provider and the drivers it declares.
 */
public class DBPDataSourceProviderDescriptor {
    private final List<DBPDriver> drivers = new ArrayList<>();

    public List<DBPDriver> getDrivers() {
        return drivers;
    }
}
