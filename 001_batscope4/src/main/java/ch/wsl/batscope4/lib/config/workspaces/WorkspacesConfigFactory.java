package ch.wsl.batscope4.lib.config.workspaces;

import ch.wsl.batscope4.lib.config.jaxb.model.Workspace;
import ch.wsl.batscope4.lib.config.jaxb.model.Workspaces;

import java.nio.file.Paths;

import javax.annotation.Nonnull;

/**
 * Workspace configuration factory. Contains methods used for creating workspace config jaxb model objects.
 *
 */
public final class WorkspacesConfigFactory {
    /**
     * Hidden constructor (WorkspacesConfigFactory is a static class).
     */
    private WorkspacesConfigFactory() {
    }

    /**
     * Creates and returns a new workspace manager from the supplied config jaxb model object.
     *
     * @param workspaces Workspaces root config element.
     *
     * @return the created workspace manager.
     */
    public static WorkspacesManager newWorkspacesManager(@Nonnull final Workspaces workspaces) {
        // Workspace paths are added straight to the manager's list, bypassing the duplicate check
        // in openWorkspace, so duplicate config entries stay duplicated.
        WorkspacesManager manager = new WorkspacesManager();

        workspaces.getWorkspace().forEach(workspace -> {
            manager.getWorkspacePaths().add(Paths.get(workspace.getPath()));
        });

        return manager;
    }

    /**
     * Creates and returns a new workspace root config element from the supplied workspace manager.
     *
     * @param workspacesManager Workspaces manager.
     *
     * @return a new workspaces config instance.
     */
    public static Workspaces newWorkspaces(@Nonnull final WorkspacesManager workspacesManager) {
        Workspaces workspaces = new Workspaces();

        // Paths are written in the manager's current list order. getWorkspaces() sorts that list
        // in place, so the output order depends on whether it was called before.
        workspacesManager.getWorkspacePaths().forEach(path -> {
            Workspace workspace = new Workspace();
            workspace.setPath(path.toString());
            workspaces.getWorkspace().add(workspace);
        });

        return workspaces;
    }
}
