// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.tools.transfer.stream;

import java.io.InputStream;
import java.util.List;

/**
 * An importer whose input file may hold several entities.
 */
public interface IMultiStreamDataImporter {

    List<StreamEntityMapping> readEntitiesInfo(StreamEntityMapping entityMapping, InputStream inputStream);
}
