// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.model.navigator.fs;

import java.nio.file.Path;

/**
 * A navigator node for a path of some file system.
 */
public class DBNPathBase {
    private final Path path;

    public DBNPathBase(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }
}
