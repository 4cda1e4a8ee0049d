// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.tools.transfer.registry;

import java.util.List;

public class DataTransferNodeDescriptor {
    private final String id;
    private final List<DataTransferProcessorDescriptor> processors;

    public DataTransferNodeDescriptor(String id, List<DataTransferProcessorDescriptor> processors) {
        this.id = id;
        this.processors = processors;
    }

    public String getId() {
        return id;
    }

    public List<DataTransferProcessorDescriptor> getProcessors() {
        return processors;
    }
}
