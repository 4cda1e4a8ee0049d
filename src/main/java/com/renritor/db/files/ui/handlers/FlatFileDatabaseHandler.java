/*
 * Turns a list of flat files into either a file-backed connection or a data import. For a
 * connection, the overrides build a database name from full paths joined by semicolons and a
 * connection name from bare file names joined by commas. For import, createDataTransferSettings
 * picks a stream processor whose registered extensions include the requested type. It then builds
 * one stream producer per file, or per entity inside a multi-entity file, and wraps them in
 * transfer settings. importFiles shows those settings in a data transfer wizard on the UI thread.
 */
package com.renritor.db.files.ui.handlers;

import com.renritor.db.files.model.FFDriverConstants;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jkiss.api.CompositeObjectId;
import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.file.FileImportHandler;
import org.jkiss.dbeaver.model.fs.DBFUtils;
import org.jkiss.dbeaver.tasks.ui.wizard.TaskConfigurationWizardDialog;
import org.jkiss.dbeaver.tools.transfer.DataTransferSettings;
import org.jkiss.dbeaver.tools.transfer.DataTransferState;
import org.jkiss.dbeaver.tools.transfer.registry.DataTransferNodeDescriptor;
import org.jkiss.dbeaver.tools.transfer.registry.DataTransferProcessorDescriptor;
import org.jkiss.dbeaver.tools.transfer.registry.DataTransferRegistry;
import org.jkiss.dbeaver.tools.transfer.stream.IMultiStreamDataImporter;
import org.jkiss.dbeaver.tools.transfer.stream.StreamEntityMapping;
import org.jkiss.dbeaver.tools.transfer.stream.StreamTransferProducer;
import org.jkiss.dbeaver.tools.transfer.ui.wizard.DataTransferWizard;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.actions.AbstractFileDatabaseHandler;
import org.jkiss.utils.CommonUtils;

public class FlatFileDatabaseHandler extends AbstractFileDatabaseHandler implements FileImportHandler {

    @Override
    protected String getDatabaseTerm() {
        return "file";
    }

    @Override
    protected String createDatabaseName(List<Path> fileList) {
        // For /data/a.csv and /data/b.csv this yields "/data/a.csv;/data/b.csv", in input list
        // order.
        return fileList.stream()
                .map(DBFUtils::convertPathToString)
                .collect(Collectors.joining(";"));
    }

    @Override
    protected String createConnectionName(List<Path> fileList) {
        // Uses only the last path element, so the same two files give "a.csv,b.csv".
        return fileList.stream().map(p -> p.getFileName().toString()).collect(Collectors.joining(","));
    }

    @Override
    protected CompositeObjectId getDriverReference() {
        return FFDriverConstants.DRIVER_MULTI_REFERENCE;
    }

    @Override
    public void importFiles(List<Path> filePaths, String processorType) throws DBException {
        // Settings are built on the calling thread, so a DBException from reading files reaches
        // the caller before any UI appears.
        DataTransferSettings settings = createDataTransferSettings(filePaths, processorType);
        // The wizard and dialog are created later on the UI thread, and importFiles returns
        // without waiting for the dialog.
        UIUtils.asyncExec(() -> {
            DataTransferWizard wizard = new DataTransferWizard(null, settings, false) {
                // Always answers false, overriding the wizard's default for the pipes
                // configuration page.
                protected boolean includePipesConfigurationPage() {
                    return false;
                }
            };
            TaskConfigurationWizardDialog dialog = new TaskConfigurationWizardDialog(UIUtils.getActiveWorkbenchWindow(), wizard);
            dialog.open();
        });

    }

    @Override
    public DataTransferSettings createDataTransferSettings(@NotNull List<Path> filePaths, String processorType) throws DBException {
        List<StreamTransferProducer> producers = new ArrayList<>();
        Map<DataTransferProcessorDescriptor, List<Path>> importDataHandlers = getImportDataHandlers(filePaths, processorType);
        // Uses the first key the map yields. If no processor matched processorType, the map is
        // empty and next() throws NoSuchElementException.
        DataTransferProcessorDescriptor processor = importDataHandlers.keySet().iterator().next();
        for (Path path : importDataHandlers.get(processor)) {
            StreamEntityMapping entityMapping = new StreamEntityMapping(path);
            // A multi-stream importer reads the file to list the entities inside it, giving one
            // producer per entity. Other processors get a single producer for the whole file.
            if (processor.isMulti() && processor.getInstance() instanceof IMultiStreamDataImporter multiStreamDataImporter) {
                try {
                    // Try-with-resources closes the stream as soon as the entity list is read; the
                    // producers keep only the mappings.
                    try (InputStream is = Files.newInputStream(entityMapping.getInputFile())) {
                        producers.addAll(multiStreamDataImporter.readEntitiesInfo(entityMapping, is).stream().map(em -> new StreamTransferProducer(em, processor)).toList());
                    }
                } catch (IOException e) {
                    // A failure on any file aborts the whole build, so no settings are returned
                    // even for files already processed.
                    throw new DBException("Can't find file to export", e);
                }
            } else {
                producers.add(new StreamTransferProducer(entityMapping, processor));
            }
        }
        // Consumers are left empty, and the node ids fix the pipe as stream producer into database
        // consumer with the chosen processor's id.
        return new DataTransferSettings(
            producers,
            List.of(),
            Map.of(
                "producer", "stream_producer",
                "consumer", "database_consumer",
                "processor", processor.getId()
            ),
            new DataTransferState(),
            true,
            false,
            false,
            false
        );
    }

    @NotNull
    private Map<DataTransferProcessorDescriptor, List<Path>> getImportDataHandlers(@NotNull List<Path> filePaths, String processorType) {
        // Each stream processor whose comma-separated extension list contains processorType maps
        // to the full input list; the files' own names are never inspected.
        Map<DataTransferProcessorDescriptor, List<Path>> result = new HashMap<>();

        DataTransferRegistry registry = DataTransferRegistry.getInstance();
        DataTransferNodeDescriptor producerNode = registry.getNodeById("stream_producer");
        if (producerNode == null) {
            throw new IllegalStateException("StreamTransferProducer node not found");
        }
        for (DataTransferProcessorDescriptor processor : producerNode.getProcessors()) {
            String[] extensions = CommonUtils.split(processor.getProcessorFileExtension(), ",");
            List<Path> paths = new ArrayList<>();
            for (String fileExtension : extensions) {
                // Matching is exact and case-sensitive. With extensions "csv,txt" and
                // processorType "csv", every path is added, and a repeated "csv" entry would add
                // them twice.
                if (fileExtension.equals(processorType)) {
                    paths.addAll(filePaths);
                }
            }
            // Processors without a matching extension are left out.
            if (!paths.isEmpty()) {
                result.put(processor, paths);
            }

        }
        return result;
    }
}
