// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.model.file;

import java.nio.file.Path;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.tools.transfer.DataTransferSettings;

/**
 * Imports files into a database through the data transfer.
 */
public interface FileImportHandler {

    void importFiles(List<Path> filePaths, String processorType) throws DBException;

    DataTransferSettings createDataTransferSettings(List<Path> filePaths, String processorType) throws DBException;
}
