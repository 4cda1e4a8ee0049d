// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.tools.transfer;

public class DataTransferState {
}
