/*
 * Base for cancellable export tasks: the path and ids are injected through setters after
 * construction and read by subclasses in this package when their task code runs.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.tasks;

import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import java.nio.file.Path;
import java.util.List;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public abstract class ExportTask extends MainTask {

    /**
     * Null until setExportPath and setIdsToExport are called; package-private so subclasses here
     * read them directly.
     */
    Path exportPath;
    List<? extends Number> idsToExport;

    ExportTask(@Nonnull final TaskBuilder taskBuilder,
               @Nonnull final EventBus eventBus,
               @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
    }

    @Override
    public final boolean isCancellable() {
        return true;
    }

    public final void setIdsToExport(@Nonnull final List<? extends Number> idsToExport) {
        this.idsToExport = idsToExport;
    }

    public final void setExportPath(@Nonnull final Path exportPath) {
        this.exportPath = exportPath;
    }

}
