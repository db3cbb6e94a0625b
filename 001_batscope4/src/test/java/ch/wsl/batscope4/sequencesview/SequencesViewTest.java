/*
 * Runs end-to-end tests of the Sequences view against the running program and its database. A
 * shared BeforeAll imports the bern and zh recordings once and keeps their ids in static fields
 * that every test reads. AfterAll clears the sort order and the filter, so later test classes see
 * the whole table. Each test narrows the table to its own ids with SequenceProcessRun.show or
 * SequencesFixture.expect, acts on the FX thread and then polls with Program.waitFor, since the
 * table, counts and rows update after the UI event. Tests that change a sequence's status set it
 * back before ending.
 */
package ch.wsl.batscope4.sequencesview;

import ch.wsl.batscope4.lib.filter.persistence.FilterRepository;
import ch.wsl.batscope4.lib.filter.view.detail.FilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.menubutton.FilterMenuButton;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.sequencesview.detail.map.community.CommunityRepository;
import ch.wsl.batscope4.sequencesview.detail.map.province.ProvinceRepositoryFacade;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.ReloadAllSequencesCountEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.selected.InvertSelectedCheckBoxesEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.selected.SelectAllSelectedCheckBoxesEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.selected.SelectNoneSelectedCheckBoxesEvent;
import ch.wsl.batscope4.sequencesview.filter.view.SequencesFilterView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessRun;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.testutil.Ui;
import ch.wsl.batscope4.util.gui.components.ApproxCountLabel;
import ch.wsl.batscope4.lib.filter.model.CountResult;
import com.google.common.eventbus.EventBus;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Sequences view on two imported recordings: browse, sort, filter, saved filters, ticks, status, counts. */
class SequencesViewTest {

    /**
     * Project of this class's import; the collection-sort test imports a third recording into it
     * too.
     */
    private static int project;
    /**
     * All sequence ids of the import, used to ignore rows of other projects when comparing.
     */
    private static List<Long> mine;
    private static long bern;
    private static long zh;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        // nanoTime makes the project name unique per run.
        Recordings.Imported rec = SequencesFixture.importSites("sites " + System.nanoTime());
        project = rec.projectId();
        mine = rec.sequenceIds();
        bern = SequenceProcessRun.sequence(rec, "bern");
        zh = SequenceProcessRun.sequence(rec, "zh");
        // Leaves the Sequences tab showing, with bern selected and the detail pane filled, before
        // any test runs.
        SequencesFixture.select(mine, bern);
    }

    @AfterAll
    static void showAll() throws Exception {
        // setAll with no arguments empties the sort order, so no column sort from this class
        // carries over.
        Program.onFx(() -> SequenceProcessRun.table().getSortOrder().setAll());
        SequenceProcessRun.showAll();
    }

    @Test
    void aClickOnTheIdOrCollectionHeaderSortsTheRowsInTheDatabase() throws Exception {
        SequenceProcessRun.show(mine);
        TableColumn<Long, ?> id = column("sequences_id");
        Program.onFx(() -> {
            // The sort type is set before the column joins the sort order, so the first sort is
            // already descending; zh comes first, so it has the higher id.
            id.setSortType(TableColumn.SortType.DESCENDING);
            return SequenceProcessRun.table().getSortOrder().setAll(List.of(id));
        });
        Program.waitFor(() -> SequencesFixture.shown(mine).equals(List.of(zh, bern)));
        // Changing only the sort type of a column already in the sort order re-sorts the rows; the
        // wait expects the reverse order.
        Program.onFx(() -> {
            id.setSortType(TableColumn.SortType.ASCENDING);
            return null;
        });
        Program.waitFor(() -> SequencesFixture.shown(mine).equals(List.of(bern, zh)));

        // a third recording, imported last, in a collection whose name sorts before "site"
        Path folder = Files.createTempDirectory("bs4-early");
        // A 0.2 s recording in a folder named early forms a new collection whose id is higher than
        // both site rows.
        Recordings.writeCalls(folder.resolve("early/x.wav"), 192_000, 0.2);
        Recordings.runImport(folder, project);
        // three lists bern, zh, then x, which is exactly the descending collection order checked
        // at the end.
        List<Long> three = List.of(bern, zh, SequenceProcessRun.sequence(Recordings.imported(project, folder), "x"));
        SequenceProcessRun.show(three);
        TableColumn<Long, ?> collection = column("collection_name");
        Program.onFx(() -> {
            collection.setSortType(TableColumn.SortType.ASCENDING);
            return SequenceProcessRun.table().getSortOrder().setAll(List.of(collection));
        });
        // Ascending by collection name puts x from early ahead of both site rows, although its id
        // is the highest.
        Program.waitFor(() -> SequencesFixture.shown(three).equals(List.of(three.get(2), bern, zh)));
        Program.onFx(() -> {
            collection.setSortType(TableColumn.SortType.DESCENDING);
            return null;
        });
        Program.waitFor(() -> SequencesFixture.shown(three).equals(three));
    }

    private static TableColumn<Long, ?> column(String sortKey) throws Exception {
        // Columns are matched on their user data, which holds the sort key such as sequences_id;
        // orElseThrow fails the test if no column carries it.
        return Program.onFx(() -> SequenceProcessRun.table().getColumns().stream()
                .filter(c -> sortKey.equals(c.getUserData())).findFirst().orElseThrow());
    }

    @Test
    void everyKindOfSequenceFilterKeepsTheMatchingRecordings() throws Exception {
        CommunityRepository communities = Program.bean(CommunityRepository.class);
        // Each call clears the bar first, so no earlier condition narrows the next; bern's name
        // matches the regex ber, zh's does not.
        SequencesFixture.expect(mine, List.of(bern), Operator.REGEX, "ber", "SEQUENCE", "Sequence name");
        // bern's metadata timestamp falls on this date, while zh's falls on 2 July.
        SequencesFixture.expect(mine, List.of(bern), Operator.EQUAL, LocalDate.of(2023, 6, 1), "SEQUENCE", "Recording", "Record date");
        // At 192000 samples per second, bern's 0.5 s gives 96000 samples and zh's 0.3 s gives
        // 57600, so only bern passes the 60000 limit.
        SequencesFixture.expect(mine, List.of(bern), Operator.GREATER, 60_000, "SEQUENCE", "Recording", "Samples");
        // The value is the repository's own Bern community, found by name; orElseThrow fails if it
        // is absent.
        SequencesFixture.expect(mine, List.of(bern), Operator.EQUAL, communities.collect().stream().filter(c -> c.getName().equals("Bern"))
                .findFirst().orElseThrow(), "SEQUENCE", "Recording", "Community");
        // The province comes from a facade over the same community repository; zh's coordinates
        // lie in Zürich.
        SequencesFixture.expect(mine, List.of(zh), Operator.EQUAL, new ProvinceRepositoryFacade(communities).getProvince("Zürich"),
                "SEQUENCE", "Recording", "Province");
        // Status is changed through the DAO's property on the FX thread and set back afterwards,
        // so the other tests see both sequences enabled.
        fx(() -> Program.bean(SequenceDao.class).getSequence(zh).status().set(false));
        SequencesFixture.expect(mine, List.of(zh), Operator.EQUAL, false, "SEQUENCE", "Status");
        fx(() -> Program.bean(SequenceDao.class).getSequence(zh).status().set(true));
    }

    @Test
    void aSavedFilterIsOverwrittenLoadedAndDeleted() throws Exception {
        // Starts from a bar with the zh name condition, which is the filter saved and later loaded
        // back.
        SequencesFixture.expect(mine, List.of(zh), Operator.REGEX, "zh", "SEQUENCE", "Sequence name");
        // The slash puts the filter under a folder named by the unique prefix; both the file path
        // and the menu lookup below rely on it.
        String name = "saved-" + System.nanoTime() + "/zh";
        SequencesFilterView view = SequencesFixture.filterView();
        // Saves twice under one name: round 0 creates the filter, and round 1 must find it already
        // existing and overwrite it.
        for (int round = 0; round < 2; round++) {
            // The save button opens a dialog, so it is fired with runLater and the test thread
            // then waits for that dialog.
            Platform.runLater(((Button) view.lookup("#saveFilterButton"))::fire);
            var dialog = Ui.dialog("Provide a name for the filter.");
            boolean exists = round == 1;
            // The first dialog button being disabled right after the name is typed must match
            // whether the name exists, which is true only in round 1; the overwrite box is ticked
            // afterwards so Save can proceed.
            assertEquals(exists, Program.onFx(() -> {
                ((TextField) dialog.lookup("#nameTextField")).setText(name);
                boolean blocked = dialog.lookupButton(dialog.getButtonTypes().get(0)).isDisabled();
                ((CheckBox) dialog.lookup("#overwriteCheckBox")).setSelected(true);
                return blocked;
            }));
            Ui.press(dialog, "Save");
            // Waits until the repository lists the path, so round 1 starts only after round 0 has
            // saved.
            Program.waitFor(() -> Program.bean(FilterRepository.class).getPaths().contains(name));
        }
        // The saved filter is an XML file below the user folder, and its text must name the
        // sequence_name field.
        Path file = Program.userPath().resolve("species-sets/example.bats.europe/filters/" + name + ".xml");
        assertTrue(Files.readString(file).contains("sequence_name"));

        // Switches the bar to the bern condition, so loading the saved filter has to visibly bring
        // the rows back to zh.
        SequencesFixture.expect(mine, List.of(bern), Operator.REGEX, "ber", "SEQUENCE", "Sequence name");
        // The saved filter appears in a submenu titled with the folder part of the name, as its
        // first item; the wait covers the menu being rebuilt after the save.
        MenuItem saved = Program.waitFor(() -> ((Menu) ((MenuButton) view.lookup("#filterMenuButton")).getItems().stream()
                .filter(i -> name.startsWith(i.getText() + "/")).findFirst().orElse(null)).getItems().get(0));
        Program.onFx(() -> {
            // Firing the saved item only fills the bar; the apply button must be pressed before
            // the table changes.
            saved.fire();
            ((Button) view.lookup("#applyFilterButton")).fire();
            return null;
        });
        Program.waitFor(() -> SequencesFixture.shown(mine).equals(List.of(zh)));

        // A primary-button release on the item's graphic brings up a confirmation that names the
        // filter; answering OK removes its file.
        Platform.runLater(() -> Event.fireEvent(saved.getGraphic(), new MouseEvent(MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0,
                MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null)));
        Ui.press(Ui.dialog(p -> p.getContentText() != null && p.getContentText().contains(name)), "OK");
        Program.waitFor(() -> !Files.exists(file));
    }

    @Test
    void ticksAndStatusAreStoredAndCounted() throws Exception {
        SequenceProcessRun.show(mine);
        EventBus bus = Program.bean(EventBus.class);
        // Select-all goes through the event bus; the ticks are read back from the database's
        // selected column, and the label must count 2.
        fx(() -> bus.post(new SelectAllSelectedCheckBoxesEvent()));
        Program.waitFor(() -> selected(bern) && selected(zh) && count("#selectedSequenceCountLabel") == 2);
        // cell waits until bern's tick box is drawn.
        CheckBox tick = (CheckBox) cell("#selectedTableColumn", bern);
        // Firing the box unticks bern in the database and lowers the count to 1.
        fx(tick::fire);
        Program.waitFor(() -> !selected(bern) && count("#selectedSequenceCountLabel") == 1);
        // Inverting from bern unticked and zh ticked gives bern ticked and zh unticked.
        fx(() -> bus.post(new InvertSelectedCheckBoxesEvent()));
        Program.waitFor(() -> selected(bern) && !selected(zh));
        fx(() -> bus.post(new SelectNoneSelectedCheckBoxesEvent()));
        Program.waitFor(() -> !selected(bern) && count("#selectedSequenceCountLabel") == 0);

        // Disabling bern lowers the enabled count from 2 to 1 and stores status false on its row.
        fx(() -> Program.bean(SequenceDao.class).getSequence(bern).status().set(false));
        Program.waitFor(() -> count("#enabledSequenceCountLabel") == 1);
        assertFalse(Program.jdbc().queryForObject("SELECT status FROM postbat.sequences WHERE sequences_id = ?", Boolean.class, bern));
        fx(() -> Program.bean(SequenceDao.class).getSequence(bern).status().set(true));
        Program.waitFor(() -> count("#enabledSequenceCountLabel") == 2);
    }

    /** Runs on the FX thread, where the program's own controls run it. */
    static void fx(Runnable action) throws Exception {
        // onFx takes a block that returns a value, so the action is wrapped to return null.
        Program.onFx(() -> {
            action.run();
            return null;
        });
    }

    private static boolean selected(long id) {
        // Reads the tick from the database, so the checks cover what is stored and not just the
        // check box.
        return Program.jdbc().queryForObject("SELECT selected FROM postbat.sequences WHERE sequences_id = ?", Boolean.class, id);
    }

    private static long count(String label) {
        // Reads the number the label holds at this moment.
        return ((ApproxCountLabel) SequencesFixture.node(label)).getCount().count;
    }

    /** The node that the table shows in the column for the sequence, once it is drawn. */
    static Node cell(String column, long id) throws Exception {
        // Resetting the divider first gives the table room to draw the rows.
        fx(SequencesFixture::middle);
        // Matches cells by their row's item rather than their index, since rows are reused, and
        // returns null until the cell has a graphic, so the wait continues until then.
        return Program.waitFor(() -> SequenceProcessRun.table().lookupAll(column).stream()
                .filter(n -> n instanceof TableCell && Long.valueOf(id).equals(((TableCell<?, ?>) n).getTableRow().getItem()))
                .map(n -> ((TableCell<?, ?>) n).getGraphic()).filter(g -> g != null).findFirst().orElse(null));
    }

    @Test
    void theRefreshOfTheTotalGivesTheExactCount() throws Exception {
        // Clearing the label first lets the wait below tell the refreshed count from the old one.
        Platform.runLater(() -> ((ApproxCountLabel) SequencesFixture.node("#totalSequenceCountLabel")).setCount(null));
        fx(() -> Program.bean(EventBus.class).post(new ReloadAllSequencesCountEvent(false)));
        CountResult total = Program.waitFor(() -> ((ApproxCountLabel) SequencesFixture.node("#totalSequenceCountLabel")).getCount());
        // The refreshed total must be flagged CORRECT and must equal a count over the whole
        // sequences table, not only this project's rows.
        assertEquals(CountResult.Quality.CORRECT, total.quality);
        assertEquals(Program.jdbc().queryForObject("SELECT count(*) FROM postbat.sequences", Long.class), total.count);
    }

    @Test
    void aDoubleClickOnTheThumbnailOfASequenceWithoutCallsSaysSo() throws Exception {
        SequenceProcessRun.show(mine);
        // zh is never cut into calls in this class.
        Node thumbnail = cell("#spectrogramTableColumn", zh);
        // A primary-button event with click count 2 on the thumbnail must open an alert with
        // exactly that text; pressing OK closes it.
        Platform.runLater(() -> Event.fireEvent(thumbnail, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0,
                MouseButton.PRIMARY, 2, false, false, false, false, true, false, false, false, false, false, null)));
        Ui.press(Ui.dialog(p -> "This sequence has no calls.".equals(p.getContentText())), "OK");
    }
}
