// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.model.fs;

import java.nio.file.Path;
import java.nio.file.spi.FileSystemProvider;

import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class DBFUtils {

    public static String convertPathToString(Path path) {
        return path.toAbsolutePath().toString();
    }

    public static Path resolvePathFromString(DBRProgressMonitor monitor, DBPProject project, String path) {
        return Path.of(path);
    }

    /**
     * True when a file system provider besides the local one is installed.
     */
    public static boolean supportsMultiFileSystems(DBPProject project) {
        return FileSystemProvider.installedProviders().stream().anyMatch(provider -> !"file".equals(provider.getScheme()));
    }
}
