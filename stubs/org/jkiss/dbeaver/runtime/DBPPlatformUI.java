// Stand-in for the host platform's API: only what the flat-files plug-in calls.
// The host's remote file system browser is not rebuilt: a plain dialog takes the path instead.
package org.jkiss.dbeaver.runtime;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.jkiss.dbeaver.model.fs.DBFUtils;
import org.jkiss.dbeaver.model.navigator.fs.DBNPathBase;

public class DBPPlatformUI {

    /**
     * Asks for a path of any installed file system, starting with the given one. Null on cancel.
     */
    public DBNPathBase openFileSystemSelector(String title, boolean folder, int style, boolean binary, String[] extensions, String path) {
        InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(), title,
            "Path (" + String.join(", ", extensions) + ")", path, null);
        if (dialog.open() != Window.OK) {
            return null;
        }
        return new DBNPathBase(DBFUtils.resolvePathFromString(null, null, dialog.getValue()));
    }
}
