/*
 * Groups the BatScope 3 projects picked for import under one model name. The factory collects the
 * prepared BatScope3Project of each import project into a set. The application path is separate
 * state: it stays null until setApplicationPath is called.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.app;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.project.BatScope3Project;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.ImportProject;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

public final class BatScope3App {
    private final String modelName;
    /**
     * The set relies on BatScope3Project equality, which compares only the UUID, so two prepared
     * projects with the same UUID collapse into one entry.
     */
    private final Set<BatScope3Project> projects = new HashSet<>(50);
    private Path batScope3ApplicationPath;

    private BatScope3App(@Nonnull final String modelName) {
        this.modelName = modelName;
    }

    public static BatScope3App ofImportProjects(@Nonnull final Iterable<ImportProject> importProjects,
                                                @Nonnull final String modelName) {
        BatScope3App app = new BatScope3App(modelName);
        importProjects.forEach(p -> app.projects.add(p.getBatScope3ProjectPreparedForImport()));
        return app;
    }

    public Set<BatScope3Project> getProjects() {
        // This is a read-only view, not a copy, so later additions show through it.
        return Collections.unmodifiableSet(projects);
    }

    public Path getApplicationPath() {
        return batScope3ApplicationPath;
    }

    public void setApplicationPath(@Nonnull final Path appPath) {
        this.batScope3ApplicationPath = appPath;
    }

    public String getModelName() {
        return modelName;
    }
}
