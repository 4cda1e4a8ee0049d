/*
 * Builds the connection page for file-based data sources: a Parameters group with URL and path
 * modes, an editable table of file paths, buttons to replace, add and remove paths, and a driver
 * properties tab. The table's rows live in fileRows, which is also the viewer's input, so every
 * change must touch both the list and the viewer. Each row gets its size, timestamp and folder
 * icon from a delayed background job whose result is dropped when the row changes again.
 * saveSettings joins the row paths with ";" into the database name, and loadSettings splits them
 * back into rows.
 */
package com.renritor.db.files.ui.views;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.DBIcon;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.connection.DBPDriverConfigurationType;
import org.jkiss.dbeaver.model.fs.DBFUtils;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.DefaultProgressMonitor;
import org.jkiss.dbeaver.ui.DBeaverIcons;
import org.jkiss.dbeaver.ui.IDialogPageProvider;
import org.jkiss.dbeaver.ui.UIIcon;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageAbstract;
import org.jkiss.dbeaver.ui.dialogs.connection.DriverPropertiesDialogPage;
import org.jkiss.dbeaver.ui.internal.UIConnectionMessages;
import org.jkiss.utils.CommonUtils;
import org.jkiss.utils.IOUtils;

/**
 * Connection page for flat file data sources
 */
public class FlatFilesConnectionPage extends ConnectionPageAbstract implements IDialogPageProvider, FilePathInfoProvider {

    /**
     * Index of the path column, the only editable one, used when opening the cell editor with
     * editElement.
     */
    private static final int COLUMN_FILE_NAME = 0;
    /**
     * Formats lastModified milliseconds for the "Last modified" column, for example 0 as the epoch
     * in local time.
     */
    private static final SimpleDateFormat FILE_TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Text urlText;
    private TableViewer filesViewer;
    private Table filesTable;
    private Composite filesTableContainer;

    public enum FileSelectorType {
        FILE, FOLDER, REMOTE
    }

    /**
     * Backing list for the table and the viewer's input. Its order is insertion order, and the
     * first row's path is what getFilePath reports.
     */
    private final List<FileTableRow> fileRows = new ArrayList<>();
    private TextCellEditor fileNameEditor;
    /**
     * Replaces the selected row's path (or the first row's when nothing is selected), because the
     * page itself is its FilePathInfoProvider and setFilePath calls updatePathList with addNew
     * false.
     */
    private FilePathSelector pathSelector;
    /**
     * Appends paths instead of replacing them, through the LocalPathInfoProvider subclass created
     * in createControl.
     */
    private FilePathSelector addPathSelector;
    private Button removeButton;
    private Control descriptionLabel;
    private TableColumn sortColumn;
    /**
     * Starts at SWT.NONE, so the first click on any header sorts ascending.
     */
    private int sortDirection = SWT.NONE;

    private final DriverPropertiesDialogPage driverPropsPage = new DriverPropertiesDialogPage(this);

    @Override
    public void dispose() {
        // Cancels pending metadata jobs first, so none of them posts an update to a table that is
        // being disposed.
        fileRows.forEach(FileTableRow::cancelMetadataLoading);
        super.dispose();
    }

    @Override
    protected boolean isHideNonApplicableControls() {
        return true;
    }

    @Override
    public void createControl(Composite composite) {
        Composite settingsGroup = new Composite(composite, SWT.NONE);
        settingsGroup.setLayout(new GridLayout(1, false));
        settingsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

        ModifyListener textListener = e -> {
            saveSettings(getSite().getActiveDataSource());
            updateUrl(urlText);
            getSite().updateButtons();
        };

        // Create connection settings
        Composite addrGroup = UIUtils.createTitledComposite(settingsGroup, "Parameters", 4, GridData.FILL_BOTH);
        {
            // When the mode radios change, the URL and path control groups are switched and the
            // URL text is refreshed.
            createConnectionModeSwitcher(addrGroup, SelectionListener.widgetSelectedAdapter(e -> {
                setupConnectionModeSelection(typeURLRadio.getSelection(), GROUP_URL_ARR, GROUP_CONNECTION_ARR);
                updateUrl(urlText);
            }));
            if (typeManualRadio != null) {
                typeManualRadio.setText("Path");
            }

            Label urlLabel = UIUtils.createControlLabel(addrGroup, UIConnectionMessages.dialog_connection_url_label);
            urlText = new Text(addrGroup, SWT.BORDER);
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.grabExcessHorizontalSpace = true;
            gd.horizontalSpan = 3;
            gd.widthHint = 355;
            urlText.setLayoutData(gd);
            urlText.addModifyListener(e -> getSite().updateButtons());
            urlText.setData("decorator", new ControlDecoration(urlText, SWT.BOTTOM | SWT.LEFT));
            addControlToGroup("url", new Control[]{urlLabel, urlText});

            Label filePathsLabel = UIUtils.createControlLabel(addrGroup, "File paths");
            filePathsLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
            createFilesTable(addrGroup);

            // Selector and create/delete buttons
            Composite buttonsPanel = UIUtils.createComposite(addrGroup, 1);
            GridData gd1 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
            gd1.horizontalSpan = 2;
            buttonsPanel.setLayoutData(gd1);

            pathSelector = new FilePathSelector(buttonsPanel, this);
            pathSelector.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            addPathSelector = new FilePathSelector(buttonsPanel, new LocalPathInfoProvider() {
                @Override
                public void setFilePath(String filePath) {
                    updatePathList(filePath, true);
                }
            }, "Add", UIIcon.ADD);
            addPathSelector.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            removeButton = UIUtils.createDialogButton(
                buttonsPanel, "Remove", "Remove path", UIIcon.REMOVE,
                SelectionListener.widgetSelectedAdapter(e -> removeSelectedPath()));
            // Stays disabled until a row is selected; updateButtonsState keeps it in step with the
            // selection.
            removeButton.setEnabled(false);

            filesTable.addSelectionListener(SelectionListener.widgetSelectedAdapter(selectionEvent -> {
                updateButtonsState();
            }));

            // Registers the path controls as the "connection" group, the counterpart of the "url"
            // group above, so the mode switch can show one group and hide the other.
            addControlToGroup("connection", new Control[]{filePathsLabel, filesTableContainer, buttonsPanel});

            descriptionLabel = UIUtils.createInfoLabel(settingsGroup, "");
        }

        // Driver properties
        createDriverPanel(settingsGroup);

        setControl(settingsGroup);

        // Runs once at the end so the selector and Remove button start disabled on an empty
        // selection.
        updateButtonsState();
    }

    private void createFilesTable(Composite parent) {
        filesTableContainer = new Composite(parent, SWT.NONE);

        GridData gd = new GridData(GridData.FILL_BOTH);
        // Sizes the table from the font height (20 lines wide, 10 high), so it scales with the
        // system font rather than fixed pixels.
        gd.widthHint = UIUtils.getFontHeight(filesTableContainer) * 20;
        gd.heightHint = UIUtils.getFontHeight(filesTableContainer) * 10;
        filesTableContainer.setLayoutData(gd);

        TableColumnLayout columnLayout = new TableColumnLayout();
        filesTableContainer.setLayout(columnLayout);

        filesViewer = new TableViewer(filesTableContainer, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        filesViewer.setContentProvider(ArrayContentProvider.getInstance());
        // The viewer shows the same list object that the page edits. Later additions are also
        // pushed with filesViewer.add or refresh, because the viewer does not watch the list.
        filesViewer.setInput(fileRows);

        filesTable = filesViewer.getTable();
        filesTable.setHeaderVisible(true);
        filesTable.setLinesVisible(true);

        TableViewerColumn fileNameColumn = new TableViewerColumn(filesViewer, SWT.LEFT);
        fileNameColumn.getColumn().setText("File name");
        // The path column takes all remaining width with a 200 px minimum, while size and date get
        // fixed 80 and 140 px widths.
        columnLayout.setColumnData(fileNameColumn.getColumn(), new ColumnWeightData(100, 200, true));
        // Clicking a header sorts by that column. Paths compare case-insensitively, so "b.csv"
        // sorts before "C.csv".
        fileNameColumn.getColumn().addListener(
            SWT.Selection,
            e -> sortFiles(
                fileNameColumn.getColumn(),
                Comparator.comparing(FileTableRow::getPath, String.CASE_INSENSITIVE_ORDER)));
        fileNameColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return ((FileTableRow) element).getPath();
            }

            @Override
            public Image getImage(Object element) {
                return ((FileTableRow) element).getIcon();
            }
        });
        fileNameEditor = new TextCellEditor(filesTable);
        fileNameColumn.setEditingSupport(new EditingSupport(filesViewer) {
            // Row whose editor is open. getCellEditor sets it so the shared text editor's modify
            // listener knows which row to update while typing.
            private FileTableRow editedRow;

            {
                ((Text) fileNameEditor.getControl()).addModifyListener(e -> {
                    if (editedRow != null) {
                        // Updates the row on every keystroke, so the icon changes as the extension
                        // is typed. Each call also resets size and date and restarts the delayed
                        // metadata read.
                        updateFilesItem(editedRow, ((Text) fileNameEditor.getControl()).getText(), null);
                        filesViewer.update(editedRow, null);
                        updateButtonsState();
                    }
                });
            }

            @Override
            protected CellEditor getCellEditor(Object element) {
                editedRow = (FileTableRow) element;
                return fileNameEditor;
            }

            @Override
            protected boolean canEdit(Object element) {
                return true;
            }

            @Override
            protected Object getValue(Object element) {
                return ((FileTableRow) element).getPath();
            }

            @Override
            protected void setValue(Object element, Object value) {
                FileTableRow row = (FileTableRow) element;
                String path = CommonUtils.toString(value);
                // Metadata is reloaded only when the committed text differs, since the modify
                // listener has usually applied it already. refresh then reapplies any active sort
                // to the new path.
                if (!path.equals(row.getPath())) {
                    updateFilesItem(row, path, null);
                }
                filesViewer.refresh();
                updateButtonsState();
            }
        });

        TableViewerColumn fileSizeColumn = new TableViewerColumn(filesViewer, SWT.RIGHT);
        fileSizeColumn.getColumn().setText("Size");
        columnLayout.setColumnData(fileSizeColumn.getColumn(), new ColumnPixelData(80, true));
        fileSizeColumn.getColumn().addListener(
            SWT.Selection,
            e -> sortFiles(fileSizeColumn.getColumn(), Comparator.comparingLong(FileTableRow::getSize)));
        fileSizeColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                long size = ((FileTableRow) element).getSize();
                // A negative size means unknown or not a regular file (see readFileMetadata), and
                // shows as an empty cell. Otherwise it is shown with locale grouping, such as
                // 1,234,567.
                return size < 0 ? "" : NumberFormat.getIntegerInstance().format(size);
            }
        });

        TableViewerColumn lastModifiedColumn = new TableViewerColumn(filesViewer, SWT.RIGHT);
        lastModifiedColumn.getColumn().setText("Last modified");
        columnLayout.setColumnData(lastModifiedColumn.getColumn(), new ColumnPixelData(140, true));
        lastModifiedColumn.getColumn().addListener(
            SWT.Selection,
            e -> sortFiles(lastModifiedColumn.getColumn(), Comparator.comparingLong(FileTableRow::getLastModified)));
        lastModifiedColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                long lastModified = ((FileTableRow) element).getLastModified();
                // -1 marks metadata that is not loaded yet or could not be read, so the cell stays
                // blank.
                return lastModified < 0 ? "" : FILE_TIMESTAMP_FORMAT.format(new Date(lastModified));
            }
        });

        // Default selection (a double-click or Enter on a row) opens the path editor for the first
        // selected row.
        filesTable.addSelectionListener(SelectionListener.widgetDefaultSelectedAdapter(selectionEvent -> {
            FileTableRow selected = (FileTableRow) filesViewer.getStructuredSelection().getFirstElement();
            if (selected != null) {
                filesViewer.editElement(selected, COLUMN_FILE_NAME);
            }
        }));

    }

    private void removeSelectedPath() {
        Object[] selection = filesViewer.getStructuredSelection().toArray();
        if (selection.length == 0) {
            return;
        }
        // Editing is cancelled before removal so the editor cannot write its text back into a row
        // that is gone.
        filesViewer.cancelEditing();
        fileNameEditor.deactivate();
        for (Object element : selection) {
            ((FileTableRow) element).cancelMetadataLoading();
            fileRows.remove(element);
        }
        filesViewer.refresh();
        filesTable.redraw();
        if (!fileRows.isEmpty()) {
            // Moves the selection to the first remaining row so the Remove and replace buttons
            // stay usable. With an empty list the selection is left empty and both get disabled.
            filesViewer.setSelection(new StructuredSelection(fileRows.getFirst()), true);
        }
        updateButtonsState();
    }

    private void updateButtonsState() {
        boolean hasSelection = !filesViewer.getStructuredSelection().isEmpty();
        // The replace selector needs a target row, so it follows the same rule as Remove: enabled
        // only while at least one row is selected.
        pathSelector.setEnabled(hasSelection);
        removeButton.setEnabled(hasSelection);
        getSite().updateButtons();
    }

    /**
     * Adds the row to both the backing list and the viewer. updateFilesItem runs first, so the row
     * already has its icon and a scheduled metadata job when it appears.
     */
    private FileTableRow createFilesItem(String path, DBPImage icon) {
        FileTableRow row = new FileTableRow();
        updateFilesItem(row, path, icon);
        fileRows.add(row);
        filesViewer.add(row);
        return row;
    }

    /**
     * Resets the row to its unloaded state and starts a new metadata read. An explicit icon wins;
     * otherwise it comes from the path's extension. A blank path gets no job, so size and date
     * stay blank.
     */
    private void updateFilesItem(FileTableRow row, String path, DBPImage icon) {
        row.path = path;
        row.icon = DBeaverIcons.getImage(icon == null ? getFileIcon(path) : icon);
        row.size = -1;
        row.lastModified = -1;
        row.cancelMetadataLoading();

        if (path.isBlank()) {
            return;
        }
        // Version stamp for this read. cancelMetadataLoading has just incremented it, and this
        // increments it again. Example: the version goes from 0 to 2 and the job captures 2. A
        // later edit moves it to 4, so the old job sees 4 != 2 and discards its result.
        long metadataVersion = ++row.metadataVersion;
        // The project is read here on the UI thread and captured, so the background job reads no
        // page state.
        DBPProject project = getProject();
        row.metadataJob = Job.createSystem("Read file metadata", monitor -> {
            FileMetadata metadata = readFileMetadata(new DefaultProgressMonitor(monitor), project, path);
            // A job cancelled while reading skips the UI update entirely.
            if (monitor.isCanceled()) {
                return;
            }
            UIUtils.asyncExec(() -> {
                // The table may have been disposed, or the row edited or removed, between the read
                // and this UI-thread callback. Either case leaves the row untouched.
                if (filesTable.isDisposed() || row.metadataVersion != metadataVersion) {
                    return;
                }
                row.metadataJob = null;
                if (metadata != null) {
                    row.size = metadata.size();
                    row.lastModified = metadata.lastModified();
                    // A directory keeps size -1 but switches to the folder icon, which overrides
                    // the extension-based one.
                    if (metadata.directory()) {
                        row.icon = DBeaverIcons.getImage(DBIcon.TREE_FOLDER);
                    }
                    filesViewer.update(row, null);
                }
            });
        });
        // The 200 ms delay lets quick successive edits cancel the pending job before it reads
        // anything, so typing does not start one file-system read per keystroke.
        row.metadataJob.schedule(200);
    }

    @Nullable
    private static FileMetadata readFileMetadata(DBRProgressMonitor monitor, DBPProject project, String path) {
        try {
            Path file = DBFUtils.resolvePathFromString(monitor, project, path);
            BasicFileAttributes attributes = Files.readAttributes(file, BasicFileAttributes.class);
            return new FileMetadata(
                attributes.isRegularFile() ? attributes.size() : -1,
                attributes.lastModifiedTime().toMillis(),
                attributes.isDirectory());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Searches every driver of the active provider for a "database-file-extensions" entry matching
     * the file's extension, ignoring case and trimming spaces. Example: "Data.CSV" matches a
     * driver listing "tsv, csv" and takes its icon. With no extension or no match the icon is
     * TYPE_UNKNOWN.
     */
    private DBPImage getFileIcon(String fileName) {
        String extension = IOUtils.getFileExtension(fileName);
        if (!CommonUtils.isEmpty(extension)) {
            for (DBPDriver driver : getSite().getDriver().getProviderDescriptor().getDrivers()) {
                String extensions = CommonUtils.toString(driver.getDriverParameter("database-file-extensions"));
                for (String supportedExtension : extensions.split(",")) {
                    if (extension.equalsIgnoreCase(supportedExtension.trim())) {
                        return driver.getIcon();
                    }
                }
            }
        }
        return DBIcon.TYPE_UNKNOWN;
    }

    private void sortFiles(TableColumn column, Comparator<FileTableRow> comparator) {
        filesViewer.cancelEditing();
        // Clicking the current column while it is ascending flips it to descending. Any other
        // click, including a click on a new column, sorts ascending. Example: Size, Size, Size
        // gives UP, DOWN, UP.
        sortDirection = sortColumn == column && sortDirection == SWT.UP ? SWT.DOWN : SWT.UP;
        sortColumn = column;
        filesTable.setSortColumn(column);
        filesTable.setSortDirection(sortDirection);
        // The comparator is fixed when the column is clicked. Later edits are re-sorted only when
        // refresh is called, as setValue does.
        Comparator<FileTableRow> activeComparator = sortDirection == SWT.UP ? comparator : comparator.reversed();
        filesViewer.setComparator(new ViewerComparator() {
            @Override
            public int compare(Viewer viewer, Object first, Object second) {
                return activeComparator.compare((FileTableRow) first, (FileTableRow) second);
            }
        });
    }

    /**
     * One table entry. size and lastModified are -1 until metadata arrives, and metadataVersion
     * and metadataJob track the single active read for this row.
     */
    private static class FileTableRow {
        private String path;
        private long size;
        private long lastModified;
        private Image icon;
        private long metadataVersion;
        private Job metadataJob;

        /**
         * Invalidates any pending result by bumping the version even when no job exists, then
         * cancels and forgets the job. Stale callbacks compare against this version.
         */
        private void cancelMetadataLoading() {
            metadataVersion++;
            if (metadataJob != null) {
                metadataJob.cancel();
                metadataJob = null;
            }
        }

        private String getPath() {
            return path;
        }

        private long getSize() {
            return size;
        }

        private long getLastModified() {
            return lastModified;
        }

        private Image getIcon() {
            return icon;
        }
    }

    /**
     * Result of one attribute read: size is -1 for non-regular files, and lastModified is in epoch
     * milliseconds.
     */
    private record FileMetadata(long size, long lastModified, boolean directory) {
    }

    /**
     * Returns the first row whose path equals the given one exactly (case-sensitive), or creates a
     * new row. This keeps duplicate paths out of the table when paths are added.
     */
    private FileTableRow findOrCreateFilesItem(String path) {
        for (FileTableRow row : fileRows) {
            if (row.getPath().equals(path)) {
                return row;
            }
        }
        return createFilesItem(path, null);
    }

    @Override
    public boolean isComplete() {
        // Without the mode radios the page cannot tell which input applies, so it never reports
        // complete.
        if (typeManualRadio == null) {
            return false;
        }
        // In path mode only the first row's path is checked. Example: rows "" and "b.csv" count as
        // incomplete.
        return typeManualRadio.getSelection() ?
            !CommonUtils.isEmpty(getFilePath()) :
            urlText != null && !CommonUtils.isEmpty(urlText.getText());
    }

    @Override
    public void loadSettings() {
        super.loadSettings();

        // Load values from new connection info
        DBPConnectionConfiguration connectionInfo = getSite().getActiveDataSource().getConnectionConfiguration();

        boolean useURL = connectionInfo.getConfigurationType() == DBPDriverConfigurationType.URL;
        setupConnectionModeSelection(useURL, GROUP_URL_ARR, GROUP_CONNECTION_ARR);
        if (useURL) {
            urlText.setText(CommonUtils.notEmpty(connectionInfo.getUrl()));
        }
        // Pending jobs are cancelled and the list cleared before rebuilding, so loading twice
        // neither duplicates rows nor lets old jobs update discarded rows.
        fileRows.forEach(FileTableRow::cancelMetadataLoading);
        fileRows.clear();
        filesViewer.refresh();
        String databaseName = connectionInfo.getDatabaseName();
        if (!CommonUtils.isEmpty(databaseName)) {
            // The database name holds the paths joined by ";", as written by saveSettings.
            // Example: "a.csv;dir" becomes two rows, a.csv and dir.
            for (String pathItem : databaseName.split(";")) {
                createFilesItem(pathItem, null);
            }
        }

        updateUrl(urlText);
        if (descriptionLabel instanceof CLabel cl) {
            // The extension list is built without "*.*", so it names only the extensions the
            // driver declares.
            cl.setText("You can configure a single file or a folder path.\n" +
                "Each individual file (" + String.join(",", getFileExtensions(false)) + ") is represented as a table.\n" +
                "Folder is represented as a schema.");
            descriptionLabel.getParent().layout(true, true);
        }
    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource) {
        DBPConnectionConfiguration connectionInfo = dataSource.getConnectionConfiguration();

        if (typeURLRadio != null) {
            // The mode is written before the branch below so the branch uses the radio state that
            // is current now, not the loaded one.
            connectionInfo.setConfigurationType(typeURLRadio.getSelection() ? DBPDriverConfigurationType.URL : DBPDriverConfigurationType.MANUAL);
        }

        // Save values to new connection info

        if (connectionInfo.getConfigurationType() == DBPDriverConfigurationType.URL) {
            connectionInfo.setUrl(urlText.getText().trim());
        } else {
            // Path mode stores the rows in table order joined by ";". Example: rows a.csv and
            // b.csv give "a.csv;b.csv". Blank rows still add an empty segment.
            StringBuilder fullPath = new StringBuilder();
            for (FileTableRow row : fileRows) {
                if (!fullPath.isEmpty()) {
                    fullPath.append(";");
                }
                fullPath.append(row.getPath());
            }
            connectionInfo.setDatabaseName(fullPath.toString());
        }

        super.saveSettings(dataSource);
    }

    @Override
    protected boolean supportsDriverSubstitution() {
        return false;
    }

    // Extra tabs
    @Override
    public IDialogPage[] getDialogPages(boolean extrasOnly, boolean forceCreate) {
        // Returns the same driver properties page whatever the flags are.
        return new IDialogPage[]{
            driverPropsPage
        };
    }

    @Override
    public DBPProject getProject() {
        return getSite().getProject();
    }

    @Override
    public String[] getFileExtensions(boolean addAll) {
        DBPDriver driver = getSite().getActiveDataSource().getDriver();
        // Reads the comma-separated "database-file-extensions" parameter of the active driver.
        // Example: "csv,txt" gives "*.csv" and "*.txt", plus "*.*" when addAll is set. A missing
        // or blank value gives no patterns.
        String databaseFileExtensionList = (String) driver.getDriverParameter("database-file-extensions");

        List<String> extensionList = new ArrayList<>();

        if (databaseFileExtensionList != null && !databaseFileExtensionList.isBlank()) {
            String[] supportedExtension = databaseFileExtensionList.split(",");
            for (String extension : supportedExtension) {
                extensionList.add(String.format("*.%s",extension));
            }
        }

        if (addAll) {
            extensionList.add("*.*");
        }
        return extensionList.toArray(new String[0]);
    }

    @Override
    public String getFilePath() {
        // Null for an empty table. isComplete and updatePathList both treat null and an empty path
        // as "no path yet".
        if (fileRows.isEmpty()) {
            return null;
        }
        return fileRows.getFirst().getPath();
    }

    @Override
    public void setFilePath(String filePath) {
        updatePathList(filePath, false);
    }

    private void updatePathList(String filePath, boolean addNew) {
        filesViewer.cancelEditing();
        // The selector may return several paths joined by ";". Each one becomes or updates a
        // separate row.
        String[] filesPaths = filePath.split(";");
        // Adding to an empty table, or when the first path is empty, falls back to replace mode,
        // which fills the first row instead of appending after a blank one.
        if (addNew && CommonUtils.isEmpty(getFilePath())) {
            addNew = false;
        }
        FileTableRow activeItem = null;
        if (!addNew) {
            activeItem = (FileTableRow) filesViewer.getStructuredSelection().getFirstElement();
            if (activeItem == null && fileRows.isEmpty()) {
                activeItem = createFilesItem(filesPaths[0], null);
                filesViewer.setSelection(new StructuredSelection(activeItem), true);
            } else {
                if (activeItem == null) {
                    activeItem = fileRows.getFirst();
                }
                updateFilesItem(activeItem, filesPaths[0], null);
                filesViewer.update(activeItem, null);
            }
            // The first path is already in place, so findOrCreateFilesItem finds it and only the
            // remaining paths are appended. Example: "a;b;c" replaces the active row with a, then
            // adds b and c.
            if (filesPaths.length > 1) {
                for (String path : filesPaths) {
                    findOrCreateFilesItem(path);
                }
            }
        } else {
            // Each path is reused if already present or appended otherwise. The last one becomes
            // the selected row, so adding an existing path just selects it.
            for (String path : filesPaths) {
                activeItem = findOrCreateFilesItem(path);
            }
            if (activeItem != null) {
                filesViewer.setSelection(new StructuredSelection(activeItem), true);
            }
            filesTable.setFocus();
        }
        if (activeItem != null) {
            // Opens the path editor on the affected row so the user can adjust the chosen path
            // straight away.
            filesViewer.editElement(activeItem, COLUMN_FILE_NAME);
        }

        updateButtonsState();
    }

    /**
     * Delegates project, extensions and current path to the page, leaving setFilePath to each
     * subclass. The Add selector's subclass appends paths instead of replacing the selected one.
     */
    private abstract class LocalPathInfoProvider implements FilePathInfoProvider {

        @Override
        public DBPProject getProject() {
            return getSite().getProject();
        }

        @Override
        public String[] getFileExtensions(boolean addAll) {
            return FlatFilesConnectionPage.this.getFileExtensions(addAll);
        }

        @Override
        public String getFilePath() {
            return FlatFilesConnectionPage.this.getFilePath();
        }
    }

}
