// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.model.connection;

/**
 * Keeps only the configuration type, URL and database name in this stub, unlike the host's class,
 * which also holds host and port.
 */
public class DBPConnectionConfiguration {
    private DBPDriverConfigurationType configurationType = DBPDriverConfigurationType.MANUAL;
    private String url;
    private String databaseName;

    public DBPDriverConfigurationType getConfigurationType() {
        return configurationType;
    }

    public void setConfigurationType(DBPDriverConfigurationType configurationType) {
        this.configurationType = configurationType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }
}
