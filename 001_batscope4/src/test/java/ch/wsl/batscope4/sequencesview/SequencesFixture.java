/*
 * Builds the data and performs the UI steps that the Sequences view tests share. importSites
 * writes two WAV recordings and a metadata CSV into a temp folder, then imports them into a fresh
 * project. select switches tabs, filters the table to the given ids, selects one row and polls
 * until SelectedSequence reports that row. expect drives the filter bar's add menu to build one
 * condition, then polls until the table shows the expected ids in the expected order. Every
 * scene-graph change goes through Program.onFx and every later check through Program.waitFor,
 * because the view updates after the event that triggers it.
 */
package ch.wsl.batscope4.sequencesview;

import ch.wsl.batscope4.lib.filter.view.detail.FilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.menubutton.FilterMenuButton;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.sequencesview.filter.view.SequencesFilterView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessRun;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;
import org.controlsfx.control.MasterDetailPane;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Test helper of the Sequences view tests: recordings with GPS metadata, selection and lookups. */
final class SequencesFixture {

    private SequencesFixture() {
    }

    /** Imports site/bern.wav (0.5 s, in Bern) and site/zh.wav (0.3 s, in Zürich) with their metadata.csv into a new project. */
    static Recordings.Imported importSites(String project) throws Exception {
        // A fresh temp folder per call keeps repeated imports from sharing files; the site
        // subfolder becomes the collection that both recordings belong to.
        Path folder = Files.createTempDirectory("bs4-sites");
        Recordings.writeCalls(folder.resolve("site/bern.wav"), 192_000, 0.5);
        Recordings.writeCalls(folder.resolve("site/zh.wav"), 192_000, 0.3);
        // Metadata rows are matched to WAV files by the File column, and zh.wav has an empty Notes
        // field. The dates and coordinates here are what the date, community and province filters
        // in SequencesViewTest check against.
        Files.writeString(folder.resolve("site/metadata.csv"), "File,Name,Timestamp,Latitude,Longitude,Notes\n"
                + "bern.wav,bern,2023-06-01T22:10:00,46.95,7.43,near the river\nzh.wav,zh,2023-07-02T23:00:00,47.37,8.54,\n");
        // The project is created first because runImport needs its id; Recordings.imported then
        // gathers the sequences that this folder produced in that project.
        int id = Recordings.createProject(project).getId();
        Recordings.runImport(folder, id);
        return Recordings.imported(id, folder);
    }

    /**
     * Shows the Sequences tab with the given sequences, its divider in the middle as a user drags it,
     * and selects one as a click on its row does.
     */
    static Sequence select(List<Long> shown, long id) throws Exception {
        // Tab index 1 brings the Sequences view forward, so that the table and the master-detail
        // pane are showing when they are looked up below.
        Program.onFx(() -> {
            ((TabPane) node("#mainViewTabPane")).getSelectionModel().select(1);
            return null;
        });
        // show waits for the table itself, so it is called from the test thread between the two FX
        // steps.
        SequenceProcessRun.show(shown);
        Program.onFx(() -> {
            middle();
            // Long.valueOf matters: a primitive long would not resolve to select(T), so the call
            // would not select the row by its item.
            SequenceProcessRun.table().getSelectionModel().select(Long.valueOf(id));
            return null;
        });
        // Returns null until the SelectedSequence bean holds the clicked id, so the Sequence
        // returned is the one the view loaded after the selection.
        return Program.waitFor(() -> {
            Sequence s = Program.bean(SelectedSequence.class).value();
            return s != null && s.getId() == id ? s : null;
        });
    }

    /**
     * Puts the master-detail divider in the middle (FX thread): the detail pane keeps its height when
     * the filter bar grows, so the table above it may have shrunk to nothing. Set twice, so that the
     * pane moves its divider even when its position property already holds 0.5.
     */
    static void middle() {
        MasterDetailPane pane = node("#sequenceMasterDetailPane");
        pane.setDividerPosition(0.49);
        pane.setDividerPosition(0.5);
    }

    /** The node of the Sequences view's detail pane that matches the selector. */
    @SuppressWarnings("unchecked")
    static <T extends Node> T detail(String selector) {
        // Searches only inside the master-detail pane, so a selector also used elsewhere in the
        // scene finds the detail's node; a wrong T surfaces as a ClassCastException at the caller.
        return (T) node("#sequenceMasterDetailPane").lookup(selector);
    }

    /** The given sequences that the table shows now, in its order. */
    static List<Long> shown(List<Long> mine) {
        // Keeps the table's order but drops every row not in mine, so other sequences the table
        // also shows never affect a comparison.
        return SequenceProcessRun.table().getItems().stream().filter(mine::contains).collect(Collectors.toList());
    }

    /**
     * Looks up any node of the main stage's scene by CSS selector; returns null when nothing
     * matches.
     */
    @SuppressWarnings("unchecked")
    static <T extends Node> T node(String selector) {
        return (T) Program.bean(Stage.class).getScene().lookup(selector);
    }

    /** Clears the filter bar, adds the filter of the menu path, sets its condition, applies, and checks the rows. */
    static void expect(List<Long> mine, List<Long> rows, Operator operator, Object value, String... path) throws Exception {
        SequencesFilterView view = filterView();
        Program.onFx(() -> {
            ((Button) view.lookup("#clearFilterButton")).fire();
            Node bar = ((ScrollPane) view.getCenter()).getContent();
            MenuButton add = (MenuButton) bar.lookupAll(".menu-button").stream()
                    .filter(FilterMenuButton.class::isInstance).findFirst().orElseThrow();
            List<MenuItem> items = add.getItems();
            // Every element of path except the last names a submenu, walked from the top; for
            // example SEQUENCE, Recording, Record date descends into SEQUENCE, then Recording, and
            // fires Record date.
            for (String name : Arrays.copyOf(path, path.length - 1)) {
                items = ((Menu) items.stream().filter(i -> name.equals(i.getText())).findFirst().orElseThrow()).getItems();
            }
            items.stream().filter(i -> path[path.length - 1].equals(i.getText())).findFirst().orElseThrow().fire();
            ((FilterDetailPane) bar.lookupAll("*").stream().filter(FilterDetailPane.class::isInstance)
                    .reduce((a, b) -> b).orElseThrow()).setCondition(operator, value, false);
            // apply starts the filtering; the table reloads afterwards, which is why the check
            // below polls.
            view.apply();
            return null;
        });
        // Equality on ordered lists, so both the matching set and its order in the table must
        // equal rows.
        Program.waitFor(() -> SequencesFixture.shown(mine).equals(rows));
    }

    /** The filter bar of the Sequences view. */
    static SequencesFilterView filterView() {
        // Finds the bar by type across the whole scene, not by id; the first SequencesFilterView
        // found is used.
        return (SequencesFilterView) Program.bean(Stage.class).getScene().getRoot().lookupAll("*").stream()
                .filter(SequencesFilterView.class::isInstance).findFirst().orElseThrow();
    }
}
