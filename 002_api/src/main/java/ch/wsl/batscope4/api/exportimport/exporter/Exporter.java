package ch.wsl.batscope4.api.exportimport.exporter;

import ch.wsl.batscope4.api.PluginExtension;

import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * The run order is preExport, then performExport, then postExport. Setters configure the exporter
 * before that. The default connection setter, preExport and postExport do nothing. getWavsToExport
 * returns null by default rather than an empty map, so null means the exporter provides no WAV
 * list.
 */
public interface Exporter extends PluginExtension {

    /**
     * The default ignores the connection. Exporters that read the database override this to keep
     * it.
     */
    default void setPostbatConnection(Connection connection) {}

    /**
     * Provides the exporter with a Map of id's and Path's of the WAV files to be exported. This map uniquely
     * identifies each sequence to be exported. This information should be used for exporting in order to enable
     * functions such as adding files to a ZIP, creating relative symlink or being able to uniquely reference filenames.
     * <p>
     * This method is only relevant for exporters that export WAV files.
     *
     * @return A map where the key is the TNID and the value is the filename of the WAV to be exported
     */
    default Map<Long, Path> getWavsToExport() {return null;}

    /**
     * Gets the entity level (e.g. sequence, calls, pulses) of the exporter.
     *
     * @return the export level
     */
    ExportEntity getExportEntity();

    /**
     * Called at the beginning of an exporter run.
     */
    default void preExport() {};

    /**
     * Starts the export.
     *
     * @param sequenceIds a list of ids of calls or sequences (depending on {@link #getExportEntity()})
     */
    void performExport(List<? extends Number> sequenceIds);

    /**
     * Called at the end of an exporter run.
     */
    default void postExport() {};

    /**
     * Description of the exporter as shown to the user in the GUI.
     *
     * @return a short description of the exporter
     */
    String getDescription();

    String getSourceDescription();

    /**
     * Gets the type of the export destination
     *
     * @return the export destination type
     */
    ExportDestinationType getExportDestinationType();

    /**
     * Gets the file extension to be used by the user interface for the output file format. Not used if
     * {@link #getExportDestinationType()} returns something else than {@link ExportDestinationType#FILE}.
     *
     * @return the file extension without separator (e.g. "csv")
     */
    String getFileExtension();

    /**
     * Gets the file description to be used by the user interface for the output file format. Not used if
     * {@link #getExportDestinationType()} returns something else than {@link ExportDestinationType#FILE}.
     *
     * @return the file description (e.g. "Comma separated value file")
     */
    String getFileDescription();

    /**
     * Set the destination path of the exported data.
     *
     * @param destinationPath The File or directory (depending on the result of
     *                        {@link #getExportDestinationType()} where the data should be exported to.
     */
    void setDestinationPath(Path destinationPath);
}
