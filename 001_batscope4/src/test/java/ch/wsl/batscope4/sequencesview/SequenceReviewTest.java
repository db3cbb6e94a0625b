/*
 * Exercises reviewing classified sequences: the taxon range on the map, verifications and their
 * ranks, categories, the classification context menu, the confidence threshold, notes, and the
 * classification and call filters. Start imports tones, looks up the sequences named "p" and "m"
 * and classifies all of them, so every test finds classification rows. classificationRow selects a
 * row of the classifications table and waits until it is drawn. The tests then act on detail-pane
 * controls on the FX thread and check the postbat tables or the view. Tests that change
 * verifications or config values clear or restore them, because all tests share the same
 * sequences.
 */
package ch.wsl.batscope4.sequencesview;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.main.taxonomy.Level;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.sequencesview.detail.map.SequenceMapStackPane;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceAutoClassification;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.events.ShowTaxonInTaxonomyViewEvent;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory.VerificationState;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessRun;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.testutil.Ui;
import com.google.common.eventbus.EventBus;
import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.StringProperty;
import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.robot.Robot;
import javafx.scene.web.WebView;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The taxon range, the review of sequences and the classification filters on cut and classified recordings. */
class SequenceReviewTest {

    /**
     * mine holds all imported sequence ids; p and m are the ids of the sequences named "p" and
     * "m".
     */
    private static List<Long> mine;
    private static long p;
    private static long m;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        Recordings.Imported rec = SequenceProcessRun.importTones("review " + System.nanoTime());
        mine = rec.sequenceIds();
        p = SequenceProcessRun.sequence(rec, "p");
        m = SequenceProcessRun.sequence(rec, "m");
        SequenceProcessRun.classify(mine);
    }

    @AfterAll
    static void showAll() throws Exception {
        SequenceProcessRun.showAll();
    }

    /** Selects the sequence and the first row of its classifications table; returns that row. */
    private static TableRow<SequenceAutoClassification> classification(long id) throws Exception {
        SequencesFixture.select(mine, id);
        // Index 0 is the first classification of the selected sequence.
        return classificationRow(0);
    }

    /** Selects the row of the classifications table at the index and returns it once it is drawn. */
    private static TableRow<SequenceAutoClassification> classificationRow(int index) throws Exception {
        TableView<SequenceAutoClassification> table = SequencesFixture.detail("#sequenceStatisticsTableView");
        // The select is repeated on every poll. Rows are built lazily, so until the row cell at
        // the index holds an item the lambda returns null and waitFor keeps polling.
        return Program.waitFor(() -> {
            table.getSelectionModel().select(index);
            return table.lookupAll(".table-row-cell").stream().map(r -> (TableRow<SequenceAutoClassification>) r)
                    .filter(r -> r.getIndex() == index && r.getItem() != null).findFirst().orElse(null);
        });
    }

    @Test
    void aClassificationRowDrawsTheTaxonRangeOnTheMap() throws Exception {
        classification(p);
        WebView map = (WebView) SequencesFixture.<Node>node("#sequenceMasterDetailPane").lookupAll("*").stream()
                .filter(SequenceMapStackPane.class::isInstance).findFirst().orElseThrow().lookup(".web-view");
        // dataLayer becomes non-null in the page once the selected classification's range has been
        // drawn.
        Program.waitFor(() -> map.getEngine().executeScript("dataLayer !== null"));
    }

    private static List<String> verifications(long id) {
        // Each entry reads rank, a space and the verifier, e.g. "1 Tester". Ordering by rank and
        // then taxon ordpath keeps lists with equal ranks in a fixed order.
        return Program.jdbc().queryForList("SELECT rank || ' ' || verifier FROM postbat.sequences_verifications"
                + " WHERE sequences_id = ? ORDER BY rank, taxons_ordpath", String.class, id);
    }

    private static Sequence sequence(long id) {
        return Program.bean(SequenceDao.class).getSequence(id);
    }

    @Test
    void verificationsAreAddedRankedRemovedClearedAndReVerified() throws Exception {
        classification(p);
        // A verifier name must be set, otherwise verifying asks for one (see the Verify button
        // test).
        Program.onFx(() -> { Program.bean(BatScopeConfigManager.class).getUserConfigManager().verifierNameProperty().set("Tester"); return null; });
        TableView<Object> table = SequencesFixture.detail("#sequenceVerificationsTableView");
        verifyAs("Chiroptera", "Vespertilionidae", "Myotis", "myotis");
        verifyAs("Chiroptera", "Vespertilionidae", "Pipistrellus", "pipistrellus");
        // The second verification gets the next rank, 2.
        assertEquals(List.of("1 Tester", "2 Tester"), verifications(p));

        // A CellEditEvent fired at the rank column commits the value 1 to row 1, as an edit in the
        // table would, so both rows now have rank 1.
        Program.onFx(() -> {
            TableColumn<Object, Number> rank = (TableColumn<Object, Number>) table.getColumns().get(0);
            table.getSelectionModel().select(1);
            Event.fireEvent(rank, new TableColumn.CellEditEvent<>(table, new TablePosition<>(table, 1, rank),
                    TableColumn.editCommitEvent(), 1));
            return null;
        });
        assertEquals(List.of("1 Tester", "1 Tester"), verifications(p));
        // Removes the selected row 0, leaving one verification.
        Program.onFx(() -> { table.getSelectionModel().select(0); ((Button) SequencesFixture.detail("#removeVerificationButton")).fire(); return null; });
        assertEquals(List.of("1 Tester"), verifications(p));
        Program.onFx(() -> { ((Button) SequencesFixture.detail("#clearVerificationsButton")).fire(); return null; });
        assertEquals(List.of(), verifications(p));

        // After re-classifying, the manual verification no longer matches and its state becomes
        // INVALID_MANUAL. Pressing the re-verify button, once enabled, turns the state to
        // YES_MANUAL.
        verifyAs("Chiroptera", "Vespertilionidae", "Myotis", "myotis");
        SequenceProcessRun.show(List.of(p));
        SequenceProcessRun.runOk("Classify Sequences", true, c -> { });
        Program.waitFor(() -> sequence(p).processingHistory().getVerificationState().get() == VerificationState.INVALID_MANUAL);
        SequencesFixture.select(mine, p);
        Button reVerify = SequencesFixture.detail("#reVerifyButton");
        Program.waitFor(() -> !reVerify.isDisabled());
        Program.onFx(() -> { reVerify.fire(); return null; });
        Program.waitFor(() -> sequence(p).processingHistory().getVerificationState().get() == VerificationState.YES_MANUAL);
    }

    /** Picks the taxon of the path in the "Verify as..." menu. */
    private static void verifyAs(String... path) throws Exception {
        Program.onFx(() -> {
            List<MenuItem> items = ((MenuButton) SequencesFixture.detail("#taxonSplitMenuButton")).getItems();
            // Each name is looked up in the current item list: a Menu replaces that list with its
            // own items, and any other item is fired. The last name in the path is expected to be
            // the leaf that verifies.
            for (String name : path) {
                MenuItem item = items.stream().filter(i -> name.equals(i.getText())).findFirst().orElseThrow();
                if (item instanceof Menu) {
                    items = ((Menu) item).getItems();
                } else {
                    item.fire();
                }
            }
            return null;
        });
    }

    @Test
    void aNewCategoryLabelsTheSequenceAndIsAddedRemovedAndFiltered() throws Exception {
        String name = "review " + System.nanoTime();
        SequencesFixture.select(mine, p);
        // The create button is any .button under the categories list's parent other than the
        // remove button.
        Node categories = SequencesFixture.detail("#categoriesListView").getParent();
        Button create = (Button) categories.lookupAll(".button").stream()
                .filter(b -> b != SequencesFixture.detail("#removeCategoryButton")).findFirst().orElseThrow();
        // runLater, because the create button opens a modal dialog that the test answers next.
        Platform.runLater(create::fire);
        // The dialog is found by this text; the new name is typed into it before pressing Create.
        var dialog = Ui.dialog("Please enter the name of the new category.");
        Program.onFx(() -> { ((TextField) dialog.lookup("#nameTextField")).setText(name); return null; });
        Ui.press(dialog, "Create");
        // Creating the category must also attach it to the selected sequence p.
        Program.waitFor(() -> categories(p).equals(List.of(name)));

        SequencesFixture.select(mine, m);
        // The category is added to m from the categories menu by its name.
        Program.onFx(() -> {
            ((MenuButton) SequencesFixture.detail("#categoriesMenuButton")).getItems().stream().filter(i -> name.equals(i.getText()))
                    .findFirst().orElseThrow().fire();
            return null;
        });
        Program.waitFor(() -> categories(m).equals(List.of(name)));
        // The Category filter, EQUAL to the new category, is expected to keep every sequence of
        // mine.
        SequencesFixture.expect(mine, mine, Operator.EQUAL, Program.bean(CategoryRepository.class).collect().stream()
                .filter(c -> name.equals(c.nameProperty().get())).findFirst().orElseThrow(), "SEQUENCE", "Category");
        SequencesFixture.select(mine, m);
        // Removing the selected category from m must leave m with none.
        Program.onFx(() -> {
            ((ListView<?>) SequencesFixture.detail("#categoriesListView")).getSelectionModel().select(0);
            ((Button) SequencesFixture.detail("#removeCategoryButton")).fire();
            return null;
        });
        Program.waitFor(() -> categories(m).isEmpty());
    }

    private static List<String> categories(long id) {
        return Program.jdbc().queryForList("SELECT category_name FROM postbat.sequences_categories JOIN postbat.categories"
                + " USING (categories_id) WHERE sequences_id = ?", String.class, id);
    }

    @Test
    void classificationAndCallFiltersKeepTheMatchingRecordings() throws Exception {
        classification(m);
        TableView<SequenceAutoClassification> table = SequencesFixture.detail("#sequenceStatisticsTableView");
        // The last row's taxon, called only34kHz, is expected to match m alone under the auto
        // classified species filter.
        SequenceAutoClassification only34kHz = table.getItems().get(table.getItems().size() - 1);
        SequencesFixture.expect(mine, List.of(m), Operator.EQUAL, only34kHz.getTaxon(), "SEQUENCE", "Classification", "Auto classified species");
        // A CALL filter of SNR above 0 must keep every sequence.
        SequencesFixture.expect(mine, mine, Operator.GREATER, 0.0, "CALL", "SNR");
    }

    @Test
    void theClassificationMenuJumpsToTheTaxonAndToItsCallsInTheSequence() throws Exception {
        TableRow<SequenceAutoClassification> row = classification(m);
        Taxon taxon = row.getItem().getTaxon();
        // The first context menu item must switch to tab 3 and select this row's taxon in the
        // taxonomy tree.
        Platform.runLater(() -> row.getContextMenu().getItems().get(0).fire());
        TabPane tabs = SequencesFixture.node("#mainViewTabPane");
        TreeView<Taxon> tree = SequencesFixture.node("#taxonomyTreeView");
        Program.waitFor(() -> tabs.getSelectionModel().getSelectedIndex() == 3
                && tree.getSelectionModel().getSelectedItem() != null && taxon.equals(tree.getSelectionModel().getSelectedItem().getValue()));
        // A taxon that is not in the tree: posting the event must bring up an error dialog instead
        // of selecting anything.
        Taxon elsewhere = new Taxon("0.999", "Nowhere", Level.GENUS, null);
        Platform.runLater(() -> Program.bean(EventBus.class).post(new ShowTaxonInTaxonomyViewEvent(elsewhere)));
        Ui.press(Ui.dialog("Cannot show Taxon 'Nowhere' in Taxonomy View."), "OK");

        classification(m);
        TableView<SequenceAutoClassification> table = SequencesFixture.detail("#sequenceStatisticsTableView");
        TableRow<SequenceAutoClassification> lastRow = classificationRow(table.getItems().size() - 1);
        Taxon only34kHz = lastRow.getItem().getTaxon();
        // The second item must switch to tab 2 and list the calls of m whose most_likely_species
        // lies at or below this taxon's ordpath (ltree <@).
        Platform.runLater(() -> lastRow.getContextMenu().getItems().get(1).fire());
        List<Long> assigned = Program.jdbc().queryForList("SELECT calls_id FROM postbat.calls WHERE sequences_id = ?"
                + " AND most_likely_species <@ ?::ltree", Long.class, m, only34kHz.getOrdpath());
        // The check on a non-empty list keeps the test from passing on an empty calls table.
        Program.waitFor(() -> !assigned.isEmpty() && tabs.getSelectionModel().getSelectedIndex() == 2 && new HashSet<>(calls().getItems()).equals(new HashSet<>(assigned)));
    }

    @Test
    void classificationsBelowTheConfidenceThresholdAreHidden() throws Exception {
        classification(m);
        TableView<SequenceAutoClassification> table = SequencesFixture.detail("#sequenceStatisticsTableView");
        DoubleProperty threshold = Program.bean(BatScopeConfigManager.class).getUserConfigManager().confidenceThresholdProperty();
        double before = threshold.get();
        // Sorted ascending, so the last entry is the highest confidence.
        List<Double> all = Program.onFx(() -> table.getItems().stream().map(SequenceAutoClassification::getConfidence).sorted().toList());
        try {
            // With the threshold at the highest confidence, exactly one row is expected to remain,
            // so only one classification may have that value.
            Program.onFx(() -> { threshold.set(all.get(all.size() - 1)); return null; });
            assertEquals(List.of(all.get(all.size() - 1)), Program.onFx(() -> table.getItems().stream().map(SequenceAutoClassification::getConfidence).toList()));
        } finally {
            Program.onFx(() -> { threshold.set(before); return null; });
        }
        // After the threshold is restored in finally, all rows must be back.
        assertEquals(all.size(), table.getItems().size());
    }

    @SuppressWarnings("unchecked")
    private static TableView<Long> calls() {
        return SequencesFixture.node("#calls");
    }

    @Test
    void theVerifyButtonAsksForAVerifierThenVerifiesTheSelectedClassification() throws Exception {
        classification(m);
        StringProperty verifier = Program.bean(BatScopeConfigManager.class).getUserConfigManager().verifierNameProperty();
        // The verify button is the first child of the classifications table's parent.
        Button verify = (Button) SequencesFixture.detail("#sequenceStatisticsTableView").getParent().getChildrenUnmodifiable().get(0);
        // With an empty verifier, pressing verify raises "Verifier not set" and stores nothing.
        Program.onFx(() -> { verifier.set(""); return null; });
        Platform.runLater(verify::fire);
        Ui.press(Ui.dialog("Verifier not set"), "OK");
        assertEquals(List.of(), verifications(m));
        Program.onFx(() -> { verifier.set("Button"); return null; });
        Platform.runLater(verify::fire);
        // The selected classification is stored with rank 1 under the verifier "Button", and the
        // sequence becomes YES_MANUAL.
        Program.waitFor(() -> verifications(m).equals(List.of("1 Button")));
        assertEquals(VerificationState.YES_MANUAL, sequence(m).processingHistory().getVerificationState().get());
        // Clears the verification so other tests find m without one.
        Program.onFx(() -> { ((Button) SequencesFixture.detail("#clearVerificationsButton")).fire(); return null; });
    }

    @Test
    void notesAreStoredWhenAnotherSequenceIsSelected() throws Exception {
        SequencesFixture.select(mine, p);
        TextArea notes = SequencesFixture.detail("#notesTextArea");
        // A reminder dialog with a "Register later" button is expected here and must be dismissed
        // first.
        Ui.press(Ui.dialog(d -> d.getButtonTypes().stream().anyMatch(b -> b.getText().equals("Register later"))), "Register later");
        // a click as a user's: the reminder no longer blocks the window and the area takes the focus
        Program.onFx(() -> {
            // The notes area's bounds in screen coordinates; the robot clicks its center with the
            // primary button.
            Bounds b = notes.localToScreen(notes.getBoundsInLocal());
            Robot robot = new Robot();
            robot.mouseMove(b.getCenterX(), b.getCenterY());
            robot.mouseClick(MouseButton.PRIMARY);
            return null;
        });
        Program.waitFor(notes::isFocused);
        Program.onFx(() -> {
            notes.setText("two pipistrelles");
            return null;
        });
        // Selecting another sequence must store p's notes in the database and leave the area empty
        // for m.
        SequencesFixture.select(mine, m);
        Program.waitFor(() -> "two pipistrelles".equals(Program.jdbc().queryForObject(
                "SELECT notes FROM postbat.sequences WHERE sequences_id = ?", String.class, p)));
        assertEquals("", Program.onFx(notes::getText));
    }

    @Test
    void aDoubleClickOnTheThumbnailOpensTheCallsOfTheSequence() throws Exception {
        SequenceProcessRun.show(mine);
        Node thumbnail = SequencesViewTest.cell("#spectrogramTableColumn", p);
        // A MOUSE_CLICKED event with the primary button and click count 2 is fired at p's
        // thumbnail cell.
        Platform.runLater(() -> Event.fireEvent(thumbnail, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0,
                MouseButton.PRIMARY, 2, false, false, false, false, true, false, false, false, false, false, null)));
        List<Long> expected = Program.jdbc().queryForList("SELECT calls_id FROM postbat.calls WHERE sequences_id = ?", Long.class, p);
        // The calls table must then hold exactly the calls of p; an empty expected list would not
        // count.
        Program.waitFor(() -> !expected.isEmpty() && new HashSet<>(calls().getItems()).equals(new HashSet<>(expected)));
    }
}
