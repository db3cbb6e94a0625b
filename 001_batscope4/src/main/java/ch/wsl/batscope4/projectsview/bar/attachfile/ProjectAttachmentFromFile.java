/*
 * Lets the user pick an archived project and, if the choice is a directory, hands a new attach
 * task for it to the task manager.
 */
package ch.wsl.batscope4.projectsview.bar.attachfile;

import ch.wsl.batscope4.filesystem.ProjectFile;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.util.io.SourceDirectoryChooser;
import ch.wsl.batscope4.util.io.SourceFileChooser;

import com.sun.javafx.PlatformUtil;

import java.io.File;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class ProjectAttachmentFromFile {

	private final AttachProjectFromFileTaskFactory factory;
	private final Window owner;
	private final TaskManager taskManager;

	public ProjectAttachmentFromFile(
			@Nonnull final TaskManager taskManager,
			@Nonnull final AttachProjectFromFileTaskFactory factory,
			@Nonnull final Window owner) {
		this.taskManager = taskManager;
		this.factory = factory;
		this.owner = owner;
	}

	public void execute(@Nonnull final Window ownerWindow) {
		final File projectDir;
		// On macOS a file chooser filtered to .bs4ar is used instead of a directory chooser; in
		// both cases the selection must be a directory.
		if (PlatformUtil.isMac()) {
			projectDir = new SourceFileChooser(
					"",
					"BatScope 4 Archive",
					"*.bs4ar").openChooserDialog(owner);
		} else {
			projectDir = new SourceDirectoryChooser("")
					.openChooserAndGetFile(owner, null);
		}
		if (projectDir == null
				|| !projectDir.isDirectory()) {
			return;
		}
		final ProjectFile projectFile = new ProjectFile(projectDir);
		final AttachProjectFromFileTask task = factory.newAttachProjectFromFileTask();
		// The base file is set before registration because the task reads it when its checks run.
		task.setProjectBaseFile(projectFile);
		taskManager.registerMainTask(task);
	}

}
