// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.tools.transfer;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.tools.transfer.stream.StreamTransferProducer;

/**
 * What a data transfer moves: its producers, and the ids of its producer node, consumer node and
 * processor. The stand-in keeps no consumers, state or options.
 */
public class DataTransferSettings {
    private final List<StreamTransferProducer> producers;
    private final Map<String, String> nodeIds;

    public DataTransferSettings(List<StreamTransferProducer> producers, List<?> consumers, Map<String, String> nodeIds,
                                DataTransferState state, boolean... options) {
        this.producers = producers;
        this.nodeIds = nodeIds;
    }

    public List<StreamTransferProducer> getProducers() {
        return producers;
    }

    public Map<String, String> getNodeIds() {
        return nodeIds;
    }
}
