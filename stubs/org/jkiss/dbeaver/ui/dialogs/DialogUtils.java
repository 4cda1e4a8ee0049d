// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.ui.dialogs;

import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class DialogUtils {

    /**
     * Lets the user pick one or several files. Null on cancel.
     */
    public static Path[] openFileList(Shell parentShell, String title, String[] extensions) {
        FileDialog dialog = new FileDialog(parentShell, SWT.OPEN | SWT.MULTI);
        dialog.setText(title);
        dialog.setFilterExtensions(extensions);
        if (dialog.open() == null) {
            return null;
        }
        return Arrays.stream(dialog.getFileNames()).map(name -> Path.of(dialog.getFilterPath(), name)).toArray(Path[]::new);
    }

    /**
     * Lets the user pick a folder, starting at the given path. Null on cancel.
     */
    public static String openDirectoryDialog(Shell parentShell, String title, String path) {
        DirectoryDialog dialog = new DirectoryDialog(parentShell);
        dialog.setText(title);
        dialog.setFilterPath(path);
        return dialog.open();
    }
}
