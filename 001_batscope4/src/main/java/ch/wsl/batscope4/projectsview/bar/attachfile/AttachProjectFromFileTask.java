/*
 * Imports an archived, detached project into the workspace as a background main task. The builder
 * chains the steps in order: a database transaction whose connection is captured in a field, a
 * check that reads the archived name and resolves name conflicts, a check that chooses between
 * copying and moving, the table import, and finally the file transfer. Steps pass state to each
 * other only through fields, so they depend on this order. setProjectBaseFile must be called
 * before the task runs because both checks read the base file. A check returning false cancels the
 * task.
 */
package ch.wsl.batscope4.projectsview.bar.attachfile;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.filesystem.ProjectFile;
import ch.wsl.batscope4.lib.tasks.BatScopeTaskException;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.projectsview.bar.lib.dbimport.DetachedProjectImporter;
import ch.wsl.batscope4.projectsview.eventbus.events.refresh.RefreshProjectRepositoryEvent;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;

import com.google.common.eventbus.EventBus;
import com.sun.javafx.PlatformUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.mutable.MutableLong;

public final class AttachProjectFromFileTask extends MainTask {

	/**
	 * Owner for every dialog this task opens; the same window also goes to the superclass.
	 */
	private final Window owner;
	private final ProjectRepository projectRepository;
	/**
	 * Filled by the transaction callback and passed to the importer built in the first check.
	 */
	private Connection connection;
	/**
	 * Read from the archive by the first check; moveProjectFiles matches it against repository
	 * project names.
	 */
	private String detachedProjectName;
	/**
	 * True to copy the archive files, false to move them; set by the second check.
	 */
	private boolean doCopy = false;
	private DetachedProjectImporter importer;
	private ProjectFile projectBaseFile;

	public AttachProjectFromFileTask(
			@Nonnull final ProjectRepository projectRepository,
			@Nonnull final TaskBuilder taskBuilder,
			@Nonnull final EventBus eventBus,
			@Nonnull final Window owner) {
		super(taskBuilder, eventBus, owner);
		updateTitle("Load Archived Project");
		this.projectRepository = projectRepository;
		this.owner = owner;
	}

	/**
	 * ProjectAttachmentFromFile calls this between creating the task and registering it.
	 */
	void setProjectBaseFile(final ProjectFile projectBaseFile) {
		this.projectBaseFile = projectBaseFile;
	}

	@Override
	protected void buildTask(final TaskBuilder builder) {
        builder
        		.withViewRefresh()
                .withDatabaseTransaction(con -> connection = con)
                .withCheck(() -> {
                    // A null name, from missing data or a clash with an attached project, makes
                    // this check cancel the task.
                    importer = new DetachedProjectImporter(
                            projectBaseFile,
                            connection);
                    detachedProjectName = getValidProjectName();
                    return detachedProjectName != null;
                }, this::cancel)
                .withCheck(() -> {
                    // When the archive directory is not writable, the user is not asked and
                    // copying is chosen.
                    if (projectBaseFile.getFile().canWrite()) {
                        // The dialog is built and shown on the FX application thread, and its
                        // boolean answer becomes this check's result.
                        return PlatformUtils.runOnFxApplicationThreadWithResult(() -> {
                            final ButtonType moveButton = new ButtonType(
                                    "Move",
                                    ButtonBar.ButtonData.OK_DONE);
                            final ButtonType copyButton = new ButtonType(
                                    "Copy",
                                    ButtonBar.ButtonData.OK_DONE);
                            final Alert dialog = new Alert(
                                    Alert.AlertType.CONFIRMATION,
                                    "Would you like the archived project to be copied or moved into the workspace?",
                                    ButtonType.CANCEL,
                                    copyButton,
                                    moveButton);
                            ((Button) dialog
                                    .getDialogPane()
                                    .lookupButton(copyButton))
                                    .setDefaultButton(false);
                            ((Button) dialog
                                    .getDialogPane()
                                    .lookupButton(moveButton))
                                    .setDefaultButton(true);
                            dialog.setTitle("Load Project");
                            dialog.setHeaderText("Copy or Move Project");
                            dialog.initOwner(owner);
                            final Optional<ButtonType> result = dialog.showAndWait();
                            // Copy and Move both carry OK_DONE while ButtonType.CANCEL carries
                            // CANCEL_CLOSE, so only those two accept; cancelling or closing the
                            // dialog returns false and cancels the task.
                            if (result.isPresent() && result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                                doCopy = result.get().equals(copyButton);
                                return true;
                            }
                            return false;
                        });
                    } else {
                        doCopy = true;
                        return true;
                    }
                }, this::cancel)
                .withCode(this::importProjectData)
                .withCode(18, this::moveProjectFiles);
	}

    /**
     * Returns the archived name, or null after an error alert when the archive yields no name or
     * an attached project already has it. A detached project with the same name is deleted from
     * the database only, so the import takes its place.
     */
    private String getValidProjectName() {
        updateMessage("Checking Archived Data");
        final String tmp = importer.getDetachedProjectName();
        if (tmp == null) {
            showError(
            		"Data not found",
            		"Could not find database data",
            		"Could not determine the name of the archived project.");
            return null;
        } else {
            updateMessage("Checking For Name Conflict");
            final Project project = projectRepository.getProjectByName(tmp);
            if (project != null) {
                if (project.detachedProperty().get()) {
                    // Delete old archived project
                    projectRepository.deleteProjectInDatabaseOnly(project);
                } else {
                    showError(
                    		"Project name conflict",
                    		"The project '" + tmp + "' already exists.",
                    		"Please archive or delete the existing project first.");
                    return null;
                }
            }
            return tmp;
        }
    }

    /**
     * runLater queues the alert and returns at once, so the caller goes on, and the task cancels,
     * without waiting for the user to close it.
     */
    private void showError(
            final String title,
            final String header,
            final String message) {
        Platform.runLater(() -> {
            final Alert alert = new Alert(
                    Alert.AlertType.ERROR,
                    message);
            alert.setHeaderText(header);
            alert.setTitle(title);
            alert.initOwner(owner);
            alert.showAndWait();
        });
    }

    /**
     * Progress is reported per table; the append flag is reset in finally, so it is cleared even
     * when the import throws.
     */
    private void importProjectData() {
    	updateMessage("Counting Table Rows");
    	try {
    		taskContext.setAppendProgressToMessage(true);
    		importer.importProject((table, rowsProcessed, totalRows) -> {
    			updateProgress(rowsProcessed, totalRows);
    			// Dividing as doubles keeps the fraction: 250 of 1000 rows gives 25.0, printed as
    			// " 25.0 %".
    			final double percentage = 100 * (Double.valueOf(rowsProcessed) / Double.valueOf(totalRows));
    			updateMessage(String.format("Importing Table %s (%5.1f %%)", table, percentage));
    		});
    	} finally {
    		taskContext.setAppendProgressToMessage(false);
    	}
    }

    /**
     * Finds the imported project by name, clears its detached flag and places the archive files in
     * its project directory. If no project matches, nothing is done.
     */
    private void moveProjectFiles() {
        updateMessage("Importing Files");
        // Posted before the lookup; Guava's EventBus calls handlers on the posting thread, so they
        // have run before collect is called.
        eventBus.post(new RefreshProjectRepositoryEvent());
        projectRepository.collect().stream()
        		.filter(project -> detachedProjectName.equals(project.getName()))
        		.findFirst()
        		.ifPresent(project -> {
            		projectRepository.updateDetachedInDatabaseOnly(project, false);
                    final Path source = projectBaseFile.getFile().toPath();
                    final Path dest = project.getProjectFile().getFile().toPath();
                    try {
                        if (doCopy) {
                        	// The first walk only counts entries, the source directory included,
                        	// so the counter below ends at count: a source holding two files gives
                        	// 3.
                        	final long count = Files
                        			.walk(source)
                        			.count();
                        	final MutableLong current = new MutableLong(0);
                        	// A walk visits a directory before its contents, so each directory
                        	// exists at the destination before its files are copied. Files.copy of
                        	// a directory creates only an empty directory.
                        	Files
                                    .walk(source)
                                    .forEach(path -> {
                                    	updateProgress(current.incrementAndGet(), count);
                                    	updateMessage("Importing Files (" + current + "/" + count + ")");
                                        try {
                                            // Relativizing the source root yields an empty path,
                                            // which resolves to dest itself.
                                            final Path destPath = dest.resolve(source.relativize(path));
                                            Files.copy(path, destPath);
                                            // On systems other than Windows, every copied entry
                                            // gets rwxr-xr-x, whatever its mode in the source.
                                            if (!PlatformUtil.isWindows()) {
                                                Files.setPosixFilePermissions(
                                                		destPath,
                                                		PosixFilePermissions.fromString("rwxr-xr-x"));
                                            }
                                        } catch (IOException ex) {
                                            final String s = doCopy ? "copy " : "move ";
                                            // Wrapped in an unchecked exception because the
                                            // forEach lambda cannot throw IOException.
                                            throw new BatScopeTaskException("Failed to " + s + path, ex);
                                        }
                                    });
                        } else {
                            updateMessage("Importing Files");
                            // The move is a single step, so progress simply shows halfway.
                            updateProgress(1, 2);
                            // Commons IO moveDirectory throws if dest already exists; its
                            // IOException is wrapped by the catch below.
                            FileUtils.moveDirectory(
                            		source.toFile(),
                            		dest.toFile());
                        }
                    } catch (IOException ex) {
                        throw new BatScopeTaskException("Failed to walk archive", ex);
                    }
                });
    }

    @Override
    public boolean isCancellable() {
    	return true;
    }

}
