/*
 * Immutable pair of a path and a message describing a problem found while checking a BatScope 3
 * application or one of its projects; the path is turned into a string once, at construction.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard;

import java.nio.file.Path;

import javax.annotation.Nonnull;

public class BatScope3ProjectError {

    private final String errorMessage;

    private final String projectPath;

    BatScope3ProjectError(@Nonnull final Path project, @Nonnull final String errorMessage) {
        this.projectPath = project.toString();
        this.errorMessage = errorMessage;
    }

    public final String getProjectPath() {
        return projectPath;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

}
