package ch.wsl.batscope4.api.exportimport.exporter;

public enum ExportDestinationType {
    /**
     * The user is asked to enter an output file before the export is started.
     * If necessary, a user confirmation is asked if the existing file is to be overwritten.
     */
    FILE("File"),

    /**
     * The user is asked to select a directory before the export is started. Export of e.g. WAV files requires a
     * directory instead of a single file.
     */
    DIRECTORY("Directory");

    /**
     * Display text for the type, as returned by getName. It is separate from the constant's
     * name().
     */
    private String name;

    ExportDestinationType(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }
}
