/*
 * Adapts a plugin Exporter to the wizard's SelectableExporter contract by forwarding every
 * metadata getter to the wrapped exporter. Its task method hands the exporter, the chosen ids and
 * the destination path to a PostbatExportTask obtained from the factory. All export work therefore
 * happens later, when that task runs.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.exporters;

import ch.wsl.batscope4.api.exportimport.exporter.ExportDestinationType;
import ch.wsl.batscope4.api.exportimport.exporter.ExportEntity;
import ch.wsl.batscope4.api.exportimport.exporter.Exporter;
import ch.wsl.batscope4.menu.shared.menuitems.export.tasks.ExportTaskFactory;
import ch.wsl.batscope4.menu.shared.menuitems.export.tasks.PostbatExportTask;

import java.nio.file.Path;
import java.util.List;

import javax.annotation.Nonnull;

public final class SelectablePostbatExporter extends SelectableExporter {

    /**
     * The same Exporter instance is passed to each task built here, and that task configures and
     * runs it.
     */
    private final Exporter postbatExporter;

    public SelectablePostbatExporter(@Nonnull final Exporter postbatExporter) {
        this.postbatExporter = postbatExporter;
    }

    @Override
    public ExportEntity getExportEntity() {
        return postbatExporter.getExportEntity();
    }

    @Override
    public PostbatExportTask newExportTask(@Nonnull final ExportTaskFactory factory,
                                           @Nonnull final List<? extends Number> idsToExport,
                                           @Nonnull final Path exportPath) {
        // All three setters must run before the task is registered, because its task code reads
        // the exporter, ids and path without checking them; the id list is stored as given.
        PostbatExportTask task = factory.newPostbatExportTask();
        task.setPostbatExporter(postbatExporter);
        task.setIdsToExport(idsToExport);
        task.setExportPath(exportPath);
        return task;
    }

    @Override
    public String getName() {
        return postbatExporter.getName();
    }

    @Override
    public String getDescription() {
        return postbatExporter.getDescription();
    }

    @Override
    public String getAuthor() {
        return postbatExporter.getAuthor();
    }

    @Override
    public String getVersion() {
        return postbatExporter.getVersion();
    }

    @Override
    public ExportDestinationType getExportDestinationType() {
        return postbatExporter.getExportDestinationType();
    }

    @Override
    public String getSourceDescription() {
        return postbatExporter.getSourceDescription();
    }

    @Override
    public String getFileDescription() {
        return postbatExporter.getFileDescription();
    }

    @Override
    public String getFileExtension() {
        return postbatExporter.getFileExtension();
    }
}
