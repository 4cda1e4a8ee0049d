// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver;

public class DBException extends Exception {

    public DBException(String message, Throwable cause) {
        super(message, cause);
    }
}
