/*
 * Defines an import option the user can tick, and what it supplies: name, author, description and
 * version text, file filter details, reading of import collections from a path, and creation of
 * the task that imports them into a project. The collections handed to newImportTask are of the
 * same type that getImportCollection returns, and each instance carries its own selection flag.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.importers;

import ch.wsl.batscope4.api.exportimport.importer.ImportCollection;
import ch.wsl.batscope4.api.exportimport.importer.ImportSourceType;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.tasks.ImportTaskFactory;
import ch.wsl.batscope4.projectsview.project.Project;

import java.nio.file.Path;
import java.util.Collection;
import java.util.function.Consumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import javax.annotation.Nonnull;

public abstract class SelectableImporter {
    /**
     * Starts unticked; as a JavaFX property it can be bound or observed, so UI controls can follow
     * changes.
     */
    private final BooleanProperty selectedProperty = new SimpleBooleanProperty(false);

    public final BooleanProperty selectedProperty() {
        return selectedProperty;
    }

    public abstract String getName();

    public abstract String getAuthor();

    /**
     * Returns a task built from the given collections and target project.
     */
    public abstract MainTask newImportTask(@Nonnull final ImportTaskFactory factory, @Nonnull final Collection<ImportCollection> importCollections, @Nonnull final Project selectedProject);

    public abstract String getDescription();

    public abstract String getVersion();

    /**
     * Reads the source at the path into import collections, reporting progress as text.
     */
    public abstract Collection<ImportCollection> getImportCollection(@Nonnull final Path importSource, @Nonnull final Consumer<String> progressCallback);

    public abstract ImportSourceType getImportSourceType();

    public abstract String getFileDescription();

    public abstract String getFileExtension();

    public abstract boolean canGenerateMetaData();
}
