package ch.wsl.batscope4.projectsview.bar.rowoperations.detach;

import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.table.cells.CollectionNameTreeTableCell;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import javafx.concurrent.Worker;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static ch.wsl.batscope4.projectsview.ProjectsView.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Archiving a project to a .bs4ar folder, keeping a placeholder; the task runs as the Detach
 * button's operation configures it after its file chooser and "Keep placeholder entry?" (Yes).
 */
public class ArchiveTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /** Runs the archive task the Detach operation configures, and waits for it. */
    public static Path archive(Project project, boolean keepPlaceholder) throws Exception {
        Path dest = Files.createTempDirectory("bs4-ar").resolve(project.getName() + ".bs4ar");
        DetachProjectTask task = Program.bean(DetachProjectTask.class);
        task.setProject(project);
        task.setDestinationFile(dest.toFile());
        task.setKeepProjectEntry(keepPlaceholder);
        Program.bean(TaskManager.class).registerMainTask(task);
        Program.waitFor(task::isDone);
        assertEquals(Worker.State.SUCCEEDED, Program.onFx(task::getState), () -> String.valueOf(task.getException()));
        return dest;
    }

    @Test
    void archivesFolderAndTablesAndKeepsPlaceholder() throws Exception {
        Recordings.Imported rec = Recordings.importNewProject("archive " + System.nanoTime());
        Project project = ((ProjectTableRow) projectItem(rec.projectId()).getValue()).getProject();
        Path folder = project.getProjectFile().getFile().toPath();
        // a file left in the dump folder by an earlier dump must not end up in the archive
        Files.writeString(folder.resolve("Contents/Resources/Detach/stale.csv"), "from an earlier dump");
        Path dest = archive(project, true);

        assertFalse(Files.exists(folder));
        Path dump = dest.resolve("Contents/Resources/Detach");
        assertEquals(20, dump.toFile().list().length);
        assertEquals(4, Files.readAllLines(dump.resolve("sequences.csv")).size(), "header and 3 sequences");
        assertEquals(List.of(true), Program.jdbc().queryForList("SELECT detached FROM postbat.projects WHERE project_name = ?",
                Boolean.class, project.getName()));
        int placeholderId = Program.jdbc().queryForObject("SELECT projects_id FROM postbat.projects WHERE project_name = ?",
                Integer.class, project.getName());
        ProjectTableRow row = (ProjectTableRow) projectItem(placeholderId).getValue();
        assertEquals("---", Program.onFx(() -> ((Label) ((HBox) new CollectionNameTreeTableCell().visit(row)).getChildren().get(0)).getText()));
        assertFalse(Program.onFx(() -> row.detachableProperty().get()));

        // a placeholder is deleted without confirmation, and its archive stays
        press(projectItem(placeholderId), "Delete");
        Program.waitFor(() -> Program.jdbc().queryForObject("SELECT count(*) FROM postbat.projects WHERE projects_id = ?",
                Long.class, placeholderId) == 0);
        assertTrue(Files.exists(dump.resolve("projects.csv")));
    }
}
