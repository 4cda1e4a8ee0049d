/*
 * Provides a push button that, when clicked, drops down a menu below itself offering local file,
 * local folder and, when the project allows it, remote file selection. Each choice opens the
 * matching dialog and, if something was picked, writes the resulting path string back through the
 * FilePathInfoProvider. That provider also supplies the project, the allowed extensions and the
 * starting path. The menu is built on the first click and reused afterwards.
 */
package com.renritor.db.files.ui.views;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jkiss.dbeaver.model.DBIcon;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.fs.DBFUtils;
import org.jkiss.dbeaver.model.navigator.fs.DBNPathBase;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.DBeaverIcons;
import org.jkiss.dbeaver.ui.UIIcon;
import org.jkiss.dbeaver.ui.dialogs.DialogUtils;
import org.jkiss.dbeaver.ui.internal.UIMessages;

public class FilePathSelector extends Composite {
    private final FilePathInfoProvider pathInfoProvider;
    /**
     * Built lazily on the first click and then cached and never rebuilt, so the remote entry
     * reflects the project state at that moment.
     */
    private Menu contextMenu;
    private final Button browseButton;

    public FilePathSelector(Composite parent, FilePathInfoProvider pathInfoProvider) {
        // Defaults to an "Edit" label with the open icon.
        this(parent, pathInfoProvider, "Edit", UIIcon.OPEN);
    }

    public FilePathSelector(Composite parent, FilePathInfoProvider pathInfoProvider, String text, DBPImage icon) {
        super(parent, SWT.NONE);
        this.pathInfoProvider = pathInfoProvider;
        setLayout(new FillLayout());
        browseButton = new Button(this, SWT.PUSH | SWT.DOWN);
        browseButton.setText(text);
        if (icon != null) {
            browseButton.setImage(DBeaverIcons.getImage(icon));
        }
        // Clicking shows the menu instead of opening a dialog directly.
        browseButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            Point buttonSize = browseButton.getSize();
            // Anchors the menu at the button's bottom-left corner in display coordinates; for a 24
            // pixel tall button this is 23 pixels below its top.
            Point location = browseButton.toDisplay(0, buttonSize.y - 1);
            Menu menu = createContextMenu(browseButton);
            menu.setLocation(location);
            menu.setVisible(true);
        }));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The button is enabled separately so it follows the composite's state.
        browseButton.setEnabled(enabled);
    }

    private void chooseSourceFile(FlatFilesConnectionPage.FileSelectorType selectorType) {
        if (selectorType == FlatFilesConnectionPage.FileSelectorType.REMOTE) {
            // Remote browsing asks for extensions with addAll false, local file browsing with
            // true, and remote browsing starts from the current path.
            String[] extensions = pathInfoProvider.getFileExtensions(false);
            DBNPathBase selected = DBWorkbench.getPlatformUI().openFileSystemSelector(
                    "Input file",
                    false,
                    SWT.OPEN,
                    false,
                    extensions,
                    pathInfoProvider.getFilePath());
            // A cancelled or empty selection leaves the current path untouched, in every branch.
            if (selected != null) {
                pathInfoProvider.setFilePath(DBFUtils.convertPathToString(selected.getPath()));
            }
        } else if (selectorType == FlatFilesConnectionPage.FileSelectorType.FILE) {
            String[] extensions = pathInfoProvider.getFileExtensions(true);
            Path[] files = DialogUtils.openFileList(getShell(), "Select input file", extensions);
            if (files != null && files.length > 0) {
                // Several picked files become absolute paths joined by semicolons, for example
                // "/d/a.csv;/d/b.csv".
                pathInfoProvider.setFilePath(Arrays.stream(files).map(p -> p.toAbsolutePath().toString()).collect(Collectors.joining(";")));
            }
        } else if (selectorType == FlatFilesConnectionPage.FileSelectorType.FOLDER) {
            // The folder dialog opens at the current path and stores the chosen directory as
            // returned.
            String result = DialogUtils.openDirectoryDialog(getShell(), "Select input folder", pathInfoProvider.getFilePath());
            if (result != null) {
                pathInfoProvider.setFilePath(result);
            }
        }
    }

    private Menu createContextMenu(Button browseButton) {
        // Returning the cached menu means items are added only once.
        if (contextMenu != null) {
            return contextMenu;
        }
        contextMenu = new Menu(browseButton);
        createMenuItem(contextMenu, "File", UIMessages.text_with_open_dialog_browse, DBIcon.TREE_FILE, SelectionListener.widgetSelectedAdapter(e ->
            chooseSourceFile(FlatFilesConnectionPage.FileSelectorType.FILE)));
        createMenuItem(contextMenu, "Folder", UIMessages.text_with_open_dialog_browse, UIIcon.OPEN, SelectionListener.widgetSelectedAdapter(e ->
            chooseSourceFile(FlatFilesConnectionPage.FileSelectorType.FOLDER)));
        DBPProject project = pathInfoProvider.getProject();
        // The remote entry appears only for a non-null project that supports multiple file
        // systems.
        if (project != null && DBFUtils.supportsMultiFileSystems(project)) {
            createMenuItem(contextMenu, "Remote", UIMessages.text_with_open_dialog_browse_remote, UIIcon.OPEN_EXTERNAL, SelectionListener.widgetSelectedAdapter(e ->
                chooseSourceFile(FlatFilesConnectionPage.FileSelectorType.REMOTE)));
        }
        return contextMenu;
    }

    private void createMenuItem(Menu menu, String text, String toolTip, DBIcon icon, SelectionListener listener) {
        MenuItem item = new MenuItem(menu, SWT.NONE);
        item.setText(text);
        // Tooltip and icon are optional, and null skips them.
        if (toolTip != null) {
            item.setToolTipText(toolTip);
        }
        if (icon != null) {
            item.setImage(DBeaverIcons.getImage(icon));
        }
        item.addSelectionListener(listener);
    }
}
