/*
 * Wraps an Importer so it can be offered as a SelectableImporter, forwarding every descriptive and
 * reading call to it unchanged. Only newImportTask adds work: it gets a task from
 * ImportTaskFactory, then gives it the wrapped importer, a list copied from the given collections
 * and the target project.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.importers;

import ch.wsl.batscope4.api.exportimport.importer.ImportCollection;
import ch.wsl.batscope4.api.exportimport.importer.ImportSourceType;
import ch.wsl.batscope4.api.exportimport.importer.Importer;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.tasks.ImportTaskFactory;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.tasks.SequenceImportTask;
import ch.wsl.batscope4.projectsview.project.Project;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

public final class SelectableSequenceImporter extends SelectableImporter {
    /**
     * Target of all forwarded calls; the constructor does not check it, so a null here fails on
     * the first forwarded call.
     */
    private final Importer sequenceImporter;

    public SelectableSequenceImporter(final Importer sequenceImporter) {
        this.sequenceImporter = sequenceImporter;
    }

    @Override
    public String getName() {
        return this.sequenceImporter.getName();
    }

    @Override
    public String getAuthor() {
        return this.sequenceImporter.getAuthor();
    }

    @Override
    public SequenceImportTask newImportTask(@Nonnull final ImportTaskFactory factory, @Nonnull final Collection<ImportCollection> importCollections, @Nonnull final Project selectedProject) {
        final SequenceImportTask task = factory.newSequenceImportTask();
        task.setSequenceImporter(this.sequenceImporter);
        // Copying into a new ArrayList means adding to or removing from the caller's collection
        // afterwards does not change the task's list, though the elements themselves are shared.
        task.setImportCollections(new ArrayList<>(importCollections));
        task.setImportProject(selectedProject);
        return task;
    }

    @Override
    public String getDescription() {
        return this.sequenceImporter.getDescription();
    }

    @Override
    public String getVersion() {
        return this.sequenceImporter.getVersion();
    }

    @Override
    public Collection<ImportCollection> getImportCollection(@Nonnull final Path importSource, @Nonnull final Consumer<String> progressCallback) {
        // Forwards to the plural getImportCollections of the wrapped importer.
        return this.sequenceImporter.getImportCollections(importSource, progressCallback);
    }

    @Override
    public ImportSourceType getImportSourceType() {
        return this.sequenceImporter.getImportSourceType();
    }

    @Override
    public String getFileDescription() {
        return this.sequenceImporter.getFileDescription();
    }

    @Override
    public String getFileExtension() {
        return this.sequenceImporter.getFileExtension();
    }

    @Override
    public boolean canGenerateMetaData() {
        return this.sequenceImporter.canGenerateMetaData();
    }
}
