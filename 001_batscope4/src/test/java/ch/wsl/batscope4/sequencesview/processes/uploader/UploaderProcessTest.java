/*
 * Tests marking sequences for upload and the background upload into a temporary local folder. One
 * recording set is imported and classified once for the whole class. The verifier name is set to
 * "uploader" and the previous name is restored at the end. A listener registered on the EventBus
 * collects the messages of task log events, so tests can wait for the upload to finish. The upload
 * folder comes from a system property set before any upload runs.
 */
package ch.wsl.batscope4.sequencesview.processes.uploader;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.credentials.CredentialsConfigManager;
import ch.wsl.batscope4.lib.config.credentials.User;
import ch.wsl.batscope4.processlogview.eventbus.events.TaskExecutionLogEvent;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory.UploadState;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystemRepository;
import ch.wsl.batscope4.sequencesview.eventbus.events.task.ExecuteSequenceProcessTaskOnFilteredEvent;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.upload.UploadMarkedEvent;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import javafx.concurrent.Worker;
import javafx.scene.control.ButtonType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static ch.wsl.batscope4.sequencesview.processes.SequenceProcessRun.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Marking for upload and the background upload. The copy stays unregistered: the alert test shows the
 * check; the others begin behind it, where the run button hands the process's task on.
 */
class UploaderProcessTest {

    private static Recordings.Imported rec;
    private static long p;
    private static long m;
    private static Path folder;
    private static String verifierBefore;
    /**
     * Handlers add to this list while Program.waitFor polls it, so a concurrent list type is used.
     */
    private static final List<String> log = new CopyOnWriteArrayList<>();
    private static final Object logListener = new Object() {
        @Subscribe
        public void on(TaskExecutionLogEvent e) {
            log.add(e.getTaskLogEvent().getMessage());
        }
    };

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        folder = Files.createTempDirectory("bs4-uploads");
        // The property must be set before any upload task runs, so uploaded files land in this
        // folder.
        System.setProperty("standin.upload.folder", folder.toString());
        rec = importTones("upload " + System.nanoTime());
        p = sequence(rec, "p");
        m = sequence(rec, "m");
        classify(rec.sequenceIds());
        // verifier returns the previous name, which stop restores.
        verifierBefore = verifier("uploader");
        // The listener is registered after the setup classification, so only log lines from the
        // tests are collected.
        Program.bean(EventBus.class).register(logListener);
    }

    @AfterAll
    static void stop() throws Exception {
        verifier(verifierBefore);
        showAll();
        Program.bean(EventBus.class).unregister(logListener);
    }

    private static CredentialsConfigManager credentials() {
        return Program.bean(BatScopeConfigManager.class).getCredentialsConfigManager();
    }

    @Test
    void anUnregisteredCopyIsStoppedByTheAlert() throws Exception {
        show(rec.sequenceIds());
        runOk("Verify First", true, controls -> { });
        // CLOSE dismisses the registration alert; no task is created, so p stays unmarked.
        Result result = run("Upload to Server", true, controls -> { }, ButtonType.CLOSE);
        assertEquals("You must be registered to upload data.", result.alert());
        assertNull(result.task());
        assertEquals(UploadState.NO, history(p).getUploadState().get());
    }

    @Test
    void markedSequencesAreUploadedInTheBackground() throws Exception {
        show(rec.sequenceIds());
        // Verifications from other tests are deleted first; p is then the only ticked and verified
        // sequence, so only p gets marked.
        runOk("Delete Verifications", true, controls -> { });
        tick(rec.sequenceIds(), List.of(p));
        runOk("Verify First", false, controls -> { });
        // the uploader passes the stored user's name, e-mail and key; this one has no valid key
        User before = credentials().getRegisteredUser();
        // The stored user has key 0, which does not count as registered, as the next assertion
        // proves.
        credentials().registerUser(new User("Tester", "tester@example.org", 0));
        try {
            assertFalse(credentials().isUserRegistered());
            // The task is created on the FX thread and posted directly as an
            // ExecuteSequenceProcessTaskOnFilteredEvent, which skips the registration check that
            // the run button makes.
            SequenceProcessTask task = Program.onFx(() -> select("Upload to Server").createSequenceProcessTask());
            Program.bean(EventBus.class).post(new ExecuteSequenceProcessTaskOnFilteredEvent(task));
            // Success only means the marking is done; the upload continues in the background
            // afterwards.
            assertEquals(Worker.State.SUCCEEDED, waitDone(task));

            // the upload loop sets the state, then posts the log line: wait for the later one
            Program.waitFor(() -> log.contains("Uploaded sequence " + p));
            assertEquals(UploadState.YES, history(p).getUploadState().get());
            // The uploaded file is named after the sequence id with a .wav extension.
            assertTrue(Files.size(folder.resolve(p + ".wav")) > 0);
            // "m" was not verified: not marked
            assertEquals(UploadState.NO, history(m).getUploadState().get());
            assertEquals("Local Folder Uploader @ 4.0.0", Program.jdbc().queryForObject("SELECT u.upload_systems_name"
                    + " FROM postbat.sequences JOIN postbat.upload_systems u USING (upload_systems_id) WHERE sequences_id = ?",
                    String.class, p));
        } finally {
            // The earlier user is put back through the property rather than registerUser.
            credentials().registeredUserProperty().set(before);
        }
    }

    @Test
    void aSequenceWhoseUploaderIsGoneFailsToUpload() throws Exception {
        // A separate import keeps this failure away from the shared p and m.
        Recordings.Imported other = importTones("upload gone " + System.nanoTime());
        long id = sequence(other, "p");
        classify(other.sequenceIds());
        runOk("Verify First", true, controls -> { });
        UploadSystem gone = Program.bean(UploadSystemRepository.class).merge(new UploadSystem("Gone @ 1", Map.of("name", "Gone")));
        // The mark and the replacement upload system are set on the FX thread, on the cached
        // sequence object.
        Program.onFx(() -> {
            var sequence = Program.bean(SequenceDao.class).getSequence(id);
            sequence.processingHistory().performMarkUpload();
            sequence.uploadSystem().set(gone);
            return null;
        });
        // Posting UploadMarkedEvent starts the background upload directly, without a process run.
        Program.bean(EventBus.class).post(new UploadMarkedEvent());

        Program.waitFor(() -> log.contains("Failed to upload sequence " + id));
        // A failed upload leaves the sequence INVALID and writes no file.
        assertEquals(UploadState.INVALID, history(id).getUploadState().get());
        assertFalse(Files.exists(folder.resolve(id + ".wav")));
    }
}
