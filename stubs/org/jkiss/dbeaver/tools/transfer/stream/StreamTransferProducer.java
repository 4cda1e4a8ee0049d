// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.tools.transfer.stream;

import org.jkiss.dbeaver.tools.transfer.registry.DataTransferProcessorDescriptor;

/**
 * Produces the rows of one entity of an input file.
 */
public record StreamTransferProducer(StreamEntityMapping entityMapping, DataTransferProcessorDescriptor processor) {
}
