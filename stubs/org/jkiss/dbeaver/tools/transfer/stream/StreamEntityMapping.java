// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.tools.transfer.stream;

import java.nio.file.Path;

/**
 * One entity read from an input file.
 */
public class StreamEntityMapping {
    private final Path inputFile;

    public StreamEntityMapping(Path inputFile) {
        this.inputFile = inputFile;
    }

    public Path getInputFile() {
        return inputFile;
    }
}
