// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.tools.transfer.registry;

import java.util.HashMap;
import java.util.Map;

public class DataTransferRegistry {
    private static final DataTransferRegistry INSTANCE = new DataTransferRegistry();

    private final Map<String, DataTransferNodeDescriptor> nodes = new HashMap<>();

    public static DataTransferRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The host loads its nodes once at start; this replaces all of them.
     */
    public void setNodes(DataTransferNodeDescriptor... newNodes) {
        nodes.clear();
        for (DataTransferNodeDescriptor node : newNodes) {
            nodes.put(node.getId(), node);
        }
    }

    public DataTransferNodeDescriptor getNodeById(String id) {
        return nodes.get(id);
    }
}
