/*
 * These tests drive FlatFilesExample on a real SWT display. Widgets are never clicked by the OS:
 * helpers send Selection or DefaultSelection events to their listeners, and walk the shell
 * breadth-first to find controls by type or text. Page metadata and dialogs arrive through the
 * event loop, so tests pump it with waitFor, or queue answers with asyncExec before the action
 * that opens a modal loop. Each test gets a new example, and all shells are disposed afterwards.
 * DataTransferRegistry is a singleton, and each import test replaces its nodes before use.
 */
package com.renritor.db.files.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.db.files.model.FFDriverConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBIcon;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriverConfigurationType;
import org.jkiss.dbeaver.tools.transfer.DataTransferSettings;
import org.jkiss.dbeaver.tools.transfer.registry.DataTransferNodeDescriptor;
import org.jkiss.dbeaver.tools.transfer.registry.DataTransferProcessorDescriptor;
import org.jkiss.dbeaver.tools.transfer.registry.DataTransferRegistry;
import org.jkiss.dbeaver.tools.transfer.stream.IMultiStreamDataImporter;
import org.jkiss.dbeaver.tools.transfer.stream.StreamEntityMapping;
import org.jkiss.dbeaver.ui.DBeaverIcons;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlatFilesExampleTest {
    /**
     * All tests on this thread share this one display.
     */
    private final Display display = Display.getDefault();
    private final FlatFilesExample example = new FlatFilesExample();
    @TempDir
    Path dir;

    @AfterEach
    void closeWindows() {
        // Leftover dialogs must be disposed too, or answerDialog's title search could find a shell
        // left by an earlier test.
        Arrays.stream(display.getShells()).forEach(Shell::dispose);
    }

    // Jobs of the example

    @Test
    void pathModeReadsMetadataAndSavesPathsJoined() throws IOException {
        // "x,y\n" is 4 bytes, which is the "4" expected in column 1 of row 0.
        Path a = file("a.csv", "x,y\n");
        Path missing = dir.resolve("missing.csv");
        example.openPage(null);
        assertFalse(example.finishButton.getEnabled());
        // No row is selected, so both paths are appended as rows 0 and 1.
        example.page.setFilePath(a + ";" + missing);
        // Column 2 fills in later through the event loop, so the test waits for it. The missing
        // file's row keeps both columns empty.
        waitFor(() -> !cell(0, 2).isEmpty());
        assertEquals("4", cell(0, 1));
        assertEquals("", cell(1, 1) + cell(1, 2));
        click(example.finishButton);
        // Saving joins the rows with ";" in table order.
        assertEquals(a + ";" + missing, configuration().getDatabaseName());
    }

    @Test
    void editReplacesSelectedRowDoubleClickEditsAndRemoveDrops() throws IOException {
        // The files hold 1, 2 and 3 bytes, so the size column shows which file a row holds.
        Path a = file("a.csv", "1"), b = file("b.csv", "22"), c = file("c.csv", "333");
        example.openPage(a + ";" + b);
        Button edit = button("Edit"), remove = button("Remove");
        assertFalse(edit.getEnabled() || remove.getEnabled());
        select(1);
        assertTrue(edit.getEnabled() && remove.getEnabled());
        example.page.setFilePath(c.toString());
        assertEquals(List.of(a.toString(), c.toString()), paths());
        // DefaultSelection stands in for a double-click. The inline editor it opens is expected to
        // be the table's first child, and setting its text back to b should reload row 1's size as
        // "2".
        table().notifyListeners(SWT.DefaultSelection, new Event());
        ((Text) table().getChildren()[0]).setText(b.toString());
        waitFor(() -> cell(1, 1).equals("2"));
        select(0);
        // Row 0 (a) is removed, which leaves only b.
        click(remove);
        assertEquals(List.of(b.toString()), paths());
    }

    @Test
    void columnHeaderSortsAndSecondClickReverses() throws IOException {
        // The stored order is small;big. The first click on the path column puts a.csv (big)
        // before b.csv (small), which is ascending by path.
        Path big = file("a.csv", "333"), small = file("b.csv", "1");
        example.openPage(small + ";" + big);
        TableColumn[] columns = table().getColumns();
        click(columns[0]);
        assertEquals(List.of(big.toString(), small.toString()), paths());
        click(columns[0]);
        assertEquals(SWT.DOWN, table().getSortDirection());
        assertEquals(List.of(small.toString(), big.toString()), paths());
        // Sorting by size needs both sizes, so the test waits for them. Sizes 1 and 3 then give
        // small before big.
        waitFor(() -> !cell(0, 1).isEmpty() && !cell(1, 1).isEmpty());
        click(columns[1]);
        assertEquals(List.of(small.toString(), big.toString()), paths());
    }

    @Test
    void urlModeSwapsControlsAndSavesUrl() {
        example.openPage(null);
        // notifyListeners does not change a radio's state, so both radios are set by hand before
        // the Selection event.
        button("Path").setSelection(false);
        button("URL").setSelection(true);
        click(button("URL"));
        assertFalse(table().isVisible());
        assertFalse(example.finishButton.getEnabled());
        // The URL field is the first Text in walk order. Finish stays disabled until this field is
        // filled.
        urlText().setText("jdbc:flat:" + dir);
        click(example.finishButton);
        assertEquals(DBPDriverConfigurationType.URL, configuration().getConfigurationType());
        assertEquals("jdbc:flat:" + dir, configuration().getUrl());
    }

    @Test
    void reopeningShowsStoredPathsOrUrl() {
        example.openPage("a.csv;b.txt");
        assertEquals(List.of("a.csv", "b.txt"), paths());
        assertTrue(controls(CLabel.class).getFirst().getText().contains("(*.csv,*.txt)"));
        // openPage replaces the shell field, so the old window is closed first.
        example.shell.dispose();
        example.openPage("jdbc:flat:/data");
        assertTrue(button("URL").getSelection());
        assertEquals("jdbc:flat:/data", urlText().getText());
        assertFalse(table().isVisible());
    }

    @Test
    void remoteChoiceReplacesOrAddsRow() {
        example.openPage("a.csv");
        select(0);
        MenuItem[] items = showMenu(button("Edit")).getItems();
        assertEquals(List.of("File", "Folder", "Remote"), Arrays.stream(items).map(MenuItem::getText).toList());
        // The answer is queued before the click because the dialog's open() blocks in its own
        // event loop, and that loop runs the queued runnable. Choosing Remote from Edit replaces
        // a.csv with b.csv, and Remote from Add appends c.csv.
        answerDialog("Input file", dir.resolve("b.csv").toString());
        click(items[2]);
        answerDialog("Input file", dir.resolve("c.csv").toString());
        click(showMenu(button("Add")).getItems()[2]);
        assertEquals(List.of(dir.resolve("b.csv").toString(), dir.resolve("c.csv").toString()), paths());
    }

    @Test
    void driverPropertiesTabOpens() {
        example.openPage(null);
        TabFolder tabs = controls(TabFolder.class).getFirst();
        // TabFolder.setSelection sends no event; the test checks only that the tab's control
        // becomes visible.
        tabs.setSelection(1);
        assertEquals("Driver properties", tabs.getItem(1).getText());
        assertTrue(tabs.getItem(1).getControl().isVisible());
    }

    @Test
    void openNamesConnectionAfterFiles() throws DBException {
        Path a = dir.resolve("a.csv"), b = dir.resolve("b.csv");
        // The files need not exist. The connection name joins file names with ",", and the
        // database name joins full paths with ";".
        DBPDataSourceContainer connection = example.handler.openDatabaseConnection(List.of(a, b), example.provider.getDrivers());
        assertEquals("a.csv,b.csv", connection.getName());
        assertEquals(a + ";" + b, connection.getConnectionConfiguration().getDatabaseName());
        assertEquals(FFDriverConstants.DRIVER_MULTI_REFERENCE, connection.getDriver().getReference());
    }

    @Test
    void importOpensWizardWithoutPipesPage() throws Exception {
        Path a = file("a.csv", "1"), b = file("b.txt", "2");
        // The csv processor was registered with "csv,txt", so b.txt is also listed under csv.
        example.importFiles("csv", List.of(a, b));
        List<String> shown = new ArrayList<>();
        display.asyncExec(() -> {
            // A JFace window stores itself as its shell's data, which is how the wizard dialog is
            // found.
            WizardDialog dialog = (WizardDialog) Arrays.stream(display.getShells()).map(Shell::getData)
                .filter(WizardDialog.class::isInstance).findFirst().orElseThrow();
            IWizardPage page = dialog.getCurrentPage();
            shown.add(String.valueOf(page.getWizard().getPageCount()));
            shown.addAll(List.of(((org.eclipse.swt.widgets.List) page.getControl()).getItems()));
            dialog.close();
        });
        // The queued runnable runs inside the wizard's modal loop and closes it; this loop then
        // drains what remains.
        while (display.readAndDispatch()) {
        }
        assertEquals(List.of("1", a + " (csv)", b + " (csv)"), shown);
    }

    // Rules of the page

    @Test
    void setFilePathReplacesSelectedRowAndAppendsTheRest() {
        // The selected row y takes the first part "a", and "b" and "c" are appended after it.
        example.openPage("x;y");
        select(1);
        example.page.setFilePath("a;b;c");
        assertEquals(List.of("x", "a", "b", "c"), paths());
    }

    @Test
    void blankRowsLoadAndSaveAndOnlyFirstRowCompletes() {
        // Empty parts are kept as blank rows and saved back as "a;;b". Clearing row 0 disables
        // Finish even though "b" remains, because only the first row decides completeness.
        example.openPage("a;;b");
        assertEquals(List.of("a", "", "b"), paths());
        example.page.saveSettings(example.container);
        assertEquals("a;;b", configuration().getDatabaseName());
        assertTrue(example.finishButton.getEnabled());
        select(0);
        example.page.setFilePath("");
        assertFalse(example.finishButton.getEnabled());
    }

    @Test
    void extensionsAndIconsComeFromTheDriver() {
        // "DATA.CSV" is expected to get the driver's icon despite the upper case, and notes.doc
        // the unknown-type icon.
        example.openPage("DATA.CSV;notes.doc");
        // With true, "*.*" is added after the driver's extensions.
        assertArrayEquals(new String[]{"*.csv", "*.txt", "*.*"}, example.page.getFileExtensions(true));
        assertArrayEquals(new String[]{"*.csv", "*.txt"}, example.page.getFileExtensions(false));
        assertSame(DBeaverIcons.getImage(example.driver.getIcon()), table().getItem(0).getImage());
        assertSame(DBeaverIcons.getImage(DBIcon.TYPE_UNKNOWN), table().getItem(1).getImage());
    }

    // Rules of the import

    @Test
    void matchingProcessorTakesEveryPathPerListedExtension() throws Exception {
        Path a = file("a.csv", "1"), b = file("b.csv", "2");
        // "csv" is listed twice, and the test expects 4 producers for 2 paths, which is two per
        // path.
        registerProcessor(new DataTransferProcessorDescriptor("csv", "txt,csv,csv", false, null));
        DataTransferSettings settings = example.handler.createDataTransferSettings(List.of(a, b), "csv");
        assertEquals(4, settings.getProducers().size());
        assertEquals(Map.of("producer", "stream_producer", "consumer", "database_consumer", "processor", "csv"),
            settings.getNodeIds());
        // The processor lookup compares ids exactly, so "CSV" finds nothing.
        assertThrows(NoSuchElementException.class, () -> example.handler.createDataTransferSettings(List.of(a), "CSV"));
    }

    @Test
    void multiStreamProcessorGivesProducerPerEntity() throws Exception {
        // The importer splits each input file into two entities.
        IMultiStreamDataImporter sheets = (mapping, in) ->
            List.of(new StreamEntityMapping(mapping.getInputFile()), new StreamEntityMapping(mapping.getInputFile()));
        registerProcessor(new DataTransferProcessorDescriptor("xlsx", "xlsx", true, sheets));
        assertEquals(2, example.handler.createDataTransferSettings(List.of(file("a.xlsx", "")), "xlsx").getProducers().size());
        // Only a missing input file differs from the line above, and it must fail with
        // DBException.
        assertThrows(DBException.class,
            () -> example.handler.createDataTransferSettings(List.of(dir.resolve("missing.xlsx")), "xlsx"));
    }

    @Test
    void importWithoutStreamProducerNodeFails() {
        // Calling setNodes with no arguments leaves the registry with no nodes at all.
        DataTransferRegistry.getInstance().setNodes();
        assertThrows(IllegalStateException.class, () -> example.handler.importFiles(List.of(dir), "csv"));
    }

    private static void registerProcessor(DataTransferProcessorDescriptor processor) {
        DataTransferRegistry.getInstance().setNodes(new DataTransferNodeDescriptor("stream_producer", List.of(processor)));
    }

    private Path file(String name, String content) throws IOException {
        return Files.writeString(dir.resolve(name), content);
    }

    private DBPConnectionConfiguration configuration() {
        return example.container.getConnectionConfiguration();
    }

    private <T> List<T> controls(Class<T> type) {
        return controls(example.shell, type);
    }

    /**
     * The walk includes the root itself and matches subclasses through isInstance, so Button finds
     * push buttons and radios alike.
     */
    private static <T> List<T> controls(Composite root, Class<T> type) {
        List<T> found = new ArrayList<>();
        List<Control> pending = new ArrayList<>(List.of(root));
        while (!pending.isEmpty()) {
            Control control = pending.removeFirst();
            if (type.isInstance(control)) {
                found.add(type.cast(control));
            }
            if (control instanceof Composite composite) {
                pending.addAll(Arrays.asList(composite.getChildren()));
            }
        }
        return found;
    }

    private Button button(String text) {
        return button(example.shell, text);
    }

    private static Button button(Composite root, String text) {
        // Throws NoSuchElementException when no button has exactly this text.
        return controls(root, Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
    }

    private Table table() {
        return controls(Table.class).getFirst();
    }

    private Text urlText() {
        return controls(Text.class).getFirst();
    }

    private String cell(int row, int column) {
        return table().getItem(row).getText(column);
    }

    private List<String> paths() {
        return Arrays.stream(table().getItems()).map(item -> item.getText(0)).toList();
    }

    private void select(int row) {
        // SWT's setSelection sends no event, so the Selection event the page listens for is sent
        // by hand.
        table().setSelection(row);
        table().notifyListeners(SWT.Selection, new Event());
    }

    private static void click(Widget widget) {
        widget.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * A display filter on SWT.Show catches the menu that the button pops up. The filter is removed
     * once the menu appears, and the menu is hidden again so that the test can click its items
     * directly.
     */
    private Menu showMenu(Button button) {
        List<Menu> shown = new ArrayList<>();
        Listener listener = e -> shown.add((Menu) e.widget);
        display.addFilter(SWT.Show, listener);
        click(button);
        waitFor(() -> !shown.isEmpty());
        display.removeFilter(SWT.Show, listener);
        shown.getFirst().setVisible(false);
        return shown.getFirst();
    }

    /**
     * Answers the next dialog with this title: its text field gets the value, then OK.
     */
    private void answerDialog(String title, String value) {
        // Runs later, inside the event loop of the dialog that the next action opens. It throws if
        // no shell with this title exists by then.
        display.asyncExec(() -> {
            Shell dialog = Arrays.stream(display.getShells()).filter(s -> s.getText().equals(title)).findFirst().orElseThrow();
            controls(dialog, Text.class).getFirst().setText(value);
            click(button(dialog, "OK"));
        });
    }

    /**
     * Fails after 10 seconds. When the queue is empty it spins instead of calling display.sleep,
     * so the deadline is still checked when no event arrives.
     */
    private void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            if (!display.readAndDispatch()) {
                Thread.onSpinWait();
            }
        }
    }
}
