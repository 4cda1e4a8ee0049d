// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.model.connection;

import java.util.Map;

import org.jkiss.api.CompositeObjectId;
import org.jkiss.dbeaver.model.DBPImage;

public class DBPDriver {
    private final DBPDataSourceProviderDescriptor providerDescriptor;
    private final CompositeObjectId reference;
    private final DBPImage icon;
    private final Map<String, Object> driverParameters;

    /**
     * The driver joins its provider's driver list.
     */
    public DBPDriver(DBPDataSourceProviderDescriptor providerDescriptor, CompositeObjectId reference, DBPImage icon, Map<String, Object> driverParameters) {
        this.providerDescriptor = providerDescriptor;
        this.reference = reference;
        this.icon = icon;
        this.driverParameters = driverParameters;
        // The constructor registers the driver with its provider only in this stub; in the
        // platform, DBPDriver is an interface.
        providerDescriptor.getDrivers().add(this);
    }

    public DBPDataSourceProviderDescriptor getProviderDescriptor() {
        return providerDescriptor;
    }

    public CompositeObjectId getReference() {
        return reference;
    }

    public DBPImage getIcon() {
        return icon;
    }

    public Object getDriverParameter(String name) {
        return driverParameters.get(name);
    }
}
