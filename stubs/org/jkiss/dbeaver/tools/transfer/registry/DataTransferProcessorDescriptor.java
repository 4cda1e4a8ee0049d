// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.tools.transfer.registry;

/**
 * A data format of a transfer node: its id, file extensions and the processor that reads it.
 */
public class DataTransferProcessorDescriptor {
    private final String id;
    private final String processorFileExtension;
    private final boolean multi;
    private final Object instance;

    public DataTransferProcessorDescriptor(String id, String processorFileExtension, boolean multi, Object instance) {
        this.id = id;
        this.processorFileExtension = processorFileExtension;
        this.multi = multi;
        this.instance = instance;
    }

    public String getId() {
        return id;
    }

    /**
     * Comma-separated, as "csv,txt".
     */
    public String getProcessorFileExtension() {
        return processorFileExtension;
    }

    public boolean isMulti() {
        return multi;
    }

    public Object getInstance() {
        return instance;
    }
}
