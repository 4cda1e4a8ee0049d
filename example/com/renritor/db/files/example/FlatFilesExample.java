// Example that plays the host platform's part, and no more: it makes the project, the flat-file
// driver and the connection, then creates the connection page or the file handler as the host would.
// Commands: page [STORED], open FILE..., import TYPE FILE...
package com.renritor.db.files.example;

import com.renritor.db.files.model.FFDriverConstants;
import com.renritor.db.files.ui.handlers.FlatFileDatabaseHandler;
import com.renritor.db.files.ui.views.FlatFilesConnectionPage;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBIcon;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDataSourceProviderDescriptor;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.connection.DBPDriverConfigurationType;
import org.jkiss.dbeaver.tools.transfer.registry.DataTransferNodeDescriptor;
import org.jkiss.dbeaver.tools.transfer.registry.DataTransferProcessorDescriptor;
import org.jkiss.dbeaver.tools.transfer.registry.DataTransferRegistry;
import org.jkiss.dbeaver.ui.dialogs.connection.IConnectionPageSite;

public class FlatFilesExample {
    /**
     * Passed to the page through its site and never read again in this class.
     */
    final DBPProject project = new DBPProject();
    final DBPDataSourceProviderDescriptor provider = new DBPDataSourceProviderDescriptor();
    /**
     * The driver adds itself to the provider's driver list, so provider.getDrivers() at the open
     * command returns it. Its "database-file-extensions" parameter "csv,txt" is where the tests
     * expect the page's file filters *.csv and *.txt to come from.
     */
    final DBPDriver driver = new DBPDriver(provider, FFDriverConstants.DRIVER_MULTI_REFERENCE, new DBIcon(),
        Map.of("database-file-extensions", "csv,txt"));
    final FlatFileDatabaseHandler handler = new FlatFileDatabaseHandler();
    /**
     * Set by openPage and read by the page site and by the Finish listener; it stays null for the
     * other commands.
     */
    DBPDataSourceContainer container;
    /**
     * Set by openPage; it is read when the page calls updateButtons and when Finish is pressed.
     */
    FlatFilesConnectionPage page;
    Shell shell;
    /**
     * A field rather than a local so that the site's updateButtons can enable it.
     */
    Button finishButton;

    public static void main(String[] args) throws DBException {
        FlatFilesExample example = new FlatFilesExample();
        String command = args.length == 0 ? "" : args[0];
        // The import command has two leading arguments (command and TYPE), and the other commands
        // have one. For example "open a.csv b.csv" gives [a.csv, b.csv], and "import csv a.csv"
        // gives [a.csv]. With no arguments the stream is empty, so the list is empty too.
        List<Path> files = Arrays.stream(args).skip(command.equals("import") ? 2 : 1).map(Path::of).toList();
        switch (command) {
            case "page" -> {
                // The optional second argument is the stored value that the page loads; without it
                // the page starts empty.
                example.openPage(args.length > 1 ? args[1] : null);
                Display display = example.shell.getDisplay();
                // The standard SWT loop runs until the shell is disposed, which happens on Finish
                // or when the window is closed.
                while (!example.shell.isDisposed()) {
                    if (!display.readAndDispatch()) {
                        display.sleep();
                    }
                }
            }
            case "open" -> {
                DBPDataSourceContainer connection = example.handler.openDatabaseConnection(files, example.provider.getDrivers());
                System.out.println("Connection name: " + connection.getName());
                System.out.println("Database name: " + connection.getConnectionConfiguration().getDatabaseName());
                System.out.println("Driver: " + connection.getDriver().getReference());
            }
            case "import" -> {
                // Getting the default display here creates it on this thread before the handler
                // queues the wizard on it.
                Display display = Display.getDefault();
                example.importFiles(args[1], files);
                // The wizard opens from the UI queue and runs until it is closed.
                while (display.readAndDispatch()) {
                }
            }
            // An unknown command or an empty argument list ends up here.
            default -> System.err.println("Usage: page [STORED] | open FILE... | import TYPE FILE...");
        }
    }

    /**
     * The connection dialog: the page and its extra pages as tabs, and Finish.
     */
    void openPage(String stored) {
        container = new DBPDataSourceContainer("Flat files", driver);
        DBPConnectionConfiguration configuration = container.getConnectionConfiguration();
        // A stored value starting with "jdbc:" switches the connection to URL mode. Anything else,
        // including null, becomes the database name. The tests expect the page to split that name
        // on ";", so "a.csv;b.txt" gives two rows.
        if (stored != null && stored.startsWith("jdbc:")) {
            configuration.setConfigurationType(DBPDriverConfigurationType.URL);
            configuration.setUrl(stored);
        } else {
            configuration.setDatabaseName(stored);
        }
        shell = new Shell(Display.getDefault());
        shell.setText("Flat files connection");
        shell.setLayout(new GridLayout());
        TabFolder tabs = new TabFolder(shell, SWT.TOP);
        tabs.setLayoutData(new GridData(GridData.FILL_BOTH));
        // The button is created before the page, so any updateButtons call the page makes while
        // building its controls finds it.
        finishButton = new Button(shell, SWT.PUSH);
        finishButton.setText("Finish");
        finishButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        page = new FlatFilesConnectionPage();
        // The site answers the page from this object's fields, so the page sees the same container
        // and driver that main and Finish use.
        page.setSite(new IConnectionPageSite() {
            @Override
            public DBPDataSourceContainer getActiveDataSource() {
                return container;
            }

            @Override
            public DBPDriver getDriver() {
                return driver;
            }

            @Override
            public DBPProject getProject() {
                return project;
            }

            @Override
            public void updateButtons() {
                // Finish follows the page's own completeness check; with no paths the tests expect
                // it to be disabled.
                finishButton.setEnabled(page.isComplete());
            }
        });
        addTab(tabs, "Main", page);
        // Each extra page becomes a tab after Main; the tests expect the second tab to be "Driver
        // properties".
        for (IDialogPage extraPage : page.getDialogPages(false, true)) {
            addTab(tabs, extraPage.getTitle(), extraPage);
        }
        // Settings are loaded only after every tab has built its controls, and from a
        // configuration that was already filled in above.
        page.loadSettings();
        // Sets the starting state of Finish, because nothing else calls updateButtons before the
        // user acts.
        page.getSite().updateButtons();
        finishButton.addListener(SWT.Selection, e -> {
            // The page writes into the same configuration object held in the local variable, so
            // the lines printed next show the saved values.
            page.saveSettings(container);
            System.out.println("Configuration type: " + configuration.getConfigurationType());
            System.out.println("Database name: " + configuration.getDatabaseName());
            System.out.println("URL: " + configuration.getUrl());
            shell.dispose();
        });
        // The page is disposed whether the shell closes through Finish or through the window
        // itself.
        shell.addDisposeListener(e -> page.dispose());
        shell.setSize(760, 560);
        shell.open();
    }

    /**
     * Each page builds its controls into its own composite, and that composite becomes the tab's
     * control.
     */
    private static void addTab(TabFolder tabs, String title, IDialogPage dialogPage) {
        Composite tabArea = new Composite(tabs, SWT.NONE);
        tabArea.setLayout(new GridLayout());
        dialogPage.createControl(tabArea);
        TabItem item = new TabItem(tabs, SWT.NONE);
        item.setText(title);
        item.setControl(tabArea);
    }

    /**
     * Registers the stream producer's formats, then hands the files to the handler.
     */
    void importFiles(String processorType, List<Path> files) throws DBException {
        // This replaces every registered node with a single stream_producer node. The csv
        // processor also claims .txt files. Without this call, the tests expect the handler to
        // throw IllegalStateException.
        DataTransferRegistry.getInstance().setNodes(new DataTransferNodeDescriptor("stream_producer", List.of(
            new DataTransferProcessorDescriptor("csv", "csv,txt", false, null),
            new DataTransferProcessorDescriptor("json", "json", false, null))));
        // TYPE selects the processor by its id; the tests expect the match to be case-sensitive.
        handler.importFiles(files, processorType);
    }
}
