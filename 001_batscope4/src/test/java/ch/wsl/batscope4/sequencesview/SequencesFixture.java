package ch.wsl.batscope4.sequencesview;

import ch.wsl.batscope4.sequencesview.processes.SequenceProcessRun;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import javafx.scene.Node;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

/** Test helper of the Sequences view tests: recordings with GPS metadata, selection and lookups. */
final class SequencesFixture {

    private SequencesFixture() {
    }

    /** Imports site/bern.wav (0.5 s, in Bern) and site/zh.wav (0.3 s, in Zürich) with their metadata.csv into a new project. */
    static Recordings.Imported importSites(String project) throws Exception {
        Path folder = Files.createTempDirectory("bs4-sites");
        Recordings.writeCalls(folder.resolve("site/bern.wav"), 192_000, 0.5);
        Recordings.writeCalls(folder.resolve("site/zh.wav"), 192_000, 0.3);
        Files.writeString(folder.resolve("site/metadata.csv"), "File,Name,Timestamp,Latitude,Longitude,Notes\n"
                + "bern.wav,bern,2023-06-01T22:10:00,46.95,7.43,near the river\nzh.wav,zh,2023-07-02T23:00:00,47.37,8.54,\n");
        int id = Recordings.createProject(project).getId();
        Recordings.runImport(folder, id);
        return Recordings.imported(id, folder);
    }

    /** Shows the Sequences tab with the given sequences and selects one as a click on its row does. */
    static Sequence select(List<Long> shown, long id) throws Exception {
        Program.onFx(() -> {
            ((TabPane) node("#mainViewTabPane")).getSelectionModel().select(1);
            return null;
        });
        SequenceProcessRun.show(shown);
        Program.onFx(() -> {
            SequenceProcessRun.table().getSelectionModel().select(Long.valueOf(id));
            return null;
        });
        return Program.waitFor(() -> {
            Sequence s = Program.bean(SelectedSequence.class).value();
            return s != null && s.getId() == id ? s : null;
        });
    }

    /** The given sequences that the table shows now, in its order. */
    static List<Long> shown(List<Long> mine) {
        return SequenceProcessRun.table().getItems().stream().filter(mine::contains).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    static <T extends Node> T node(String selector) {
        return (T) Program.bean(Stage.class).getScene().lookup(selector);
    }
}
