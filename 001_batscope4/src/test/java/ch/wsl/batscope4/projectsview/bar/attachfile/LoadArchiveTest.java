/*
 * Each test imports a new project, archives it through ArchiveTest.archive, and loads the archive
 * folder with the attach task, as the Attach button does after its chooser. The dialogs the task
 * raises are answered through ProjectsView.answer. The test then checks the project's database
 * rows, whether the archive still exists and the audio files on disk. The move test asserts that
 * the row is gone after archive(before, false). The copy test, after archive(before, true),
 * asserts that the load leaves exactly one row with that name.
 */
package ch.wsl.batscope4.projectsview.bar.attachfile;

import ch.wsl.batscope4.filesystem.ProjectFile;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import javafx.concurrent.Worker;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static ch.wsl.batscope4.projectsview.ProjectsView.*;
import static ch.wsl.batscope4.projectsview.bar.rowoperations.detach.ArchiveTest.archive;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Loading an archived project (a .bs4ar folder) as the Attach button does after its chooser.
 */
class LoadArchiveTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /** Starts the load task on the chosen folder, answers "Copy or Move" when asked, and waits. */
    static Worker.State load(Path archive, String copyOrMove) throws Exception {
        // The project file must be set before registerMainTask starts the task.
        AttachProjectFromFileTask task = Program.bean(AttachProjectFromFileTaskFactory.class).newAttachProjectFromFileTask();
        task.setProjectBaseFile(new ProjectFile(archive.toFile()));
        Program.bean(TaskManager.class).registerMainTask(task);
        // Null means no Copy or Move question is expected, as when the load is refused.
        if (copyOrMove != null) {
            answer("Copy or Move Project", copyOrMove);
        }
        Program.waitFor(task::isDone);
        return Program.onFx(task::getState);
    }

    static Project project(String name) {
        // Looked up by name, which stays unique because each test adds a nanoTime suffix.
        return Program.bean(ProjectRepository.class).getProjectByName(name);
    }

    @Test
    void movedArchiveIsBackAndUsable() throws Exception {
        Recordings.Imported rec = Recordings.importNewProject("load " + System.nanoTime());
        Project before = ((ProjectTableRow) projectItem(rec.projectId()).getValue()).getProject();
        Path archive = archive(before, false);
        // Archiving with false leaves no row for the project, so the load below has to create it
        // again.
        assertTrue(Program.jdbc().queryForList("SELECT 1 FROM postbat.projects WHERE projects_id = ?", rec.projectId()).isEmpty());

        assertEquals(Worker.State.SUCCEEDED, load(archive, "Move"));
        Project after = project(before.getName());
        assertFalse(after.detachedProperty().get());
        // The reloaded project must again hold the 2 collections and 3 sequences of the import.
        Recordings.Imported back = Recordings.imported(after.getId(), rec.folder());
        assertEquals(2, back.collectionIds().size());
        assertEquals(3, back.sequenceIds().size());
        // Move removes the archive folder.
        assertFalse(Files.exists(archive));
        // The first sequence's audio file must exist in the hash directory, so the loaded project
        // can be played and processed.
        assertTrue(Program.bean(ProjectHashDirectory.class).getSequenceAudioFile(
                Program.bean(SequenceDao.class).getSequence(back.sequenceIds().get(0))).isFile());
    }

    @Test
    void copyReplacesPlaceholderAndKeepsArchive() throws Exception {
        Recordings.Imported rec = Recordings.importNewProject("copy " + System.nanoTime());
        Project before = ((ProjectTableRow) projectItem(rec.projectId()).getValue()).getProject();
        Path archive = archive(before, true);

        assertEquals(Worker.State.SUCCEEDED, load(archive, "Copy"));
        // Exactly one project row has the name, so the copy took the place of the row left by
        // archive(before, true) rather than adding a second row.
        assertEquals(1, Program.jdbc().queryForObject("SELECT count(*) FROM postbat.projects WHERE project_name = ?",
                Integer.class, before.getName()));
        assertEquals(3, Recordings.imported(project(before.getName()).getId(), rec.folder()).sequenceIds().size());
        // Copy leaves the archive in place, including its detach CSV.
        assertTrue(Files.exists(archive.resolve("Contents/Resources/Detach/projects.csv")));
    }

    @Test
    void nameOfAnAttachedProjectIsRefused() throws Exception {
        Recordings.Imported rec = Recordings.importNewProject("twice " + System.nanoTime());
        Project before = ((ProjectTableRow) projectItem(rec.projectId()).getValue()).getProject();
        Path archive = archive(before, false);
        // A new empty project with the same name blocks the load.
        Recordings.createProject(before.getName());

        // The task ends CANCELLED without asking Copy or Move, and the refusal dialog is answered
        // after it.
        assertEquals(Worker.State.CANCELLED, load(archive, null));
        answer("already exists", "OK");
        // The project found by that name is the empty one created above, so it has no sequences.
        assertEquals(0, Recordings.imported(project(before.getName()).getId(), rec.folder()).sequenceIds().size());
        assertTrue(Files.exists(archive));
    }
}
