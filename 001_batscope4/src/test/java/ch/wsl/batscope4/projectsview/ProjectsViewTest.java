/*
 * All tests share one project imported in @BeforeAll, whose collection alpha holds 2 sequences and
 * beta holds 1. The tests read rows through ProjectsView and build cells directly with visit(row)
 * to use their controls. They change ticks, the collection filter, the creator and the range base,
 * then check the stored values. Tests that change ticks or the filter set them back, because the
 * next test sees the same project.
 */
package ch.wsl.batscope4.projectsview;

import ch.wsl.batscope4.lib.eventbus.events.StatisticsDirtyEvent;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.projectsview.eventbus.events.expand.CollapseAllProjectsEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.expand.ExpandAllProjectsEvent;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseRepository;
import ch.wsl.batscope4.projectsview.table.cells.CollectionNameTreeTableCell;
import ch.wsl.batscope4.projectsview.table.cells.CreatorTreeTableCell;
import ch.wsl.batscope4.projectsview.table.cells.RangeBaseTreeTableCell;
import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.master.table.SequencesTableViewController;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.HBox;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import static ch.wsl.batscope4.projectsview.ProjectsView.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The Projects tab on a project with two imported collections.
 */
class ProjectsViewTest {

    /**
     * Holds the ids and folder of the shared import, used by every test.
     */
    static Recordings.Imported rec;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        rec = Recordings.importNewProject("view " + System.nanoTime());
    }

    @Test
    void treeListsProjectsWithCollectionsAndCounts() throws Exception {
        TreeItem<CustomTableRow> item = projectItem(rec.projectId());
        ProjectTableRow project = (ProjectTableRow) item.getValue();
        // 3 is the sum of alpha's 2 sequences and beta's 1.
        assertEquals(3, project.getNumberOfSequences().count);
        assertEquals("2 collections", Program.onFx(() ->
                ((Label) ((HBox) new CollectionNameTreeTableCell().visit(project)).getChildren().get(0)).getText()));
        // Sorted so the check does not depend on the order of the tree's children.
        assertEquals(List.of("alpha:2", "beta:1"), item.getChildren().stream().map(c -> (CollectionTableRow) c.getValue())
                .map(c -> c.getCollectionName() + ":" + c.getNumberOfSequences().count).sorted().collect(Collectors.toList()));

        Program.bean(EventBus.class).post(new ExpandAllProjectsEvent());
        assertTrue(Program.onFx(item::isExpanded));
        Program.bean(EventBus.class).post(new CollapseAllProjectsEvent());
        assertFalse(Program.onFx(item::isExpanded));
    }

    @Test
    void ticksAreStoredAndTheProjectFollowsItsCollections() throws Exception {
        TreeItem<CustomTableRow> item = projectItem(rec.projectId());
        CollectionTableRow alpha = collection(item, "alpha");
        CollectionTableRow beta = collection(item, "beta");
        // Unticking alpha stores false for alpha only. The project stays ticked because beta is
        // still ticked.
        Program.onFx(() -> { alpha.collectionSelectedProperty().set(false); return null; });
        assertEquals(List.of(false, true), collectionsSelected(rec));
        assertTrue(projectSelected(rec.projectId()));

        Program.onFx(() -> { beta.collectionSelectedProperty().set(false); return null; });
        // Once beta is unticked too, no collection is ticked, and the stored project tick becomes
        // false.
        assertFalse(projectSelected(rec.projectId()), "no checked collection left");

        // selectCheckBox on the project row ticks all of its collections.
        Program.onFx(() -> { item.getValue().selectCheckBox(); return null; });
        assertEquals(List.of(true, true), collectionsSelected(rec));
        // Starting from alpha ticked and beta unticked, inverting gives alpha unticked and beta
        // ticked, which is the list checked next.
        Program.onFx(() -> { beta.collectionSelectedProperty().set(false); item.getValue().invertCheckBox(); return null; });
        assertEquals(List.of(false, true), collectionsSelected(rec));
        assertTrue(projectSelected(rec.projectId()));
        // Ticks everything again for the tests that follow.
        Program.onFx(() -> { item.getValue().selectCheckBox(); return null; });
    }

    @Test
    void collectionFilterLimitsSequencesToCheckedCollections() throws Exception {
        CollectionTableRow beta = collection(projectItem(rec.projectId()), "beta");
        SequencesViewController sequences = Program.bean(SequencesViewController.class);
        TableView<Long> table = Program.bean(SequencesTableViewController.class).getRoot();
        // Selects the sequence ids of one named collection of the project.
        String sql = "SELECT sequences_id FROM postbat.sequences s JOIN postbat.collections c USING (collections_id)"
                + " WHERE c.projects_id = ? AND c.collection_name = ?";
        List<Long> alphaIds = Program.jdbc().queryForList(sql, Long.class, rec.projectId(), "alpha");
        List<Long> betaIds = Program.jdbc().queryForList(sql, Long.class, rec.projectId(), "beta");
        try {
            Program.onFx(() -> {
                // An empty sequence filter is applied first, so the table starts from all
                // sequences of the checked projects.
                sequences.useFilter(new Filter(Entity.SEQUENCE, List.of(), Program.bean(SpeciesSetRepository.class)));
                sequences.applyFilter();
                beta.collectionSelectedProperty().set(false);
                // With beta unticked and the collection filter on, applying again must keep only
                // sequences from ticked collections.
                Program.bean(ProjectsViewController.class).collectionFilterSelectedProperty().set(true);
                sequences.applyFilter();
                return null;
            });
            // Beta has a single sequence, so checking its first id covers it.
            Program.waitFor(() -> table.getItems().containsAll(alphaIds) && !table.getItems().contains(betaIds.get(0)));
        } finally {
            // The filter, beta's tick and the table are restored even on failure, and the check
            // after the block confirms all three sequences are back.
            Program.onFx(() -> {
                Program.bean(ProjectsViewController.class).collectionFilterSelectedProperty().set(false);
                beta.collectionSelectedProperty().set(true);
                sequences.applyFilter();
                return null;
            });
        }
        Program.waitFor(() -> table.getItems().containsAll(rec.sequenceIds()));
    }

    @Test
    void editedCreatorIsSaved() throws Exception {
        ProjectTableRow project = (ProjectTableRow) projectItem(rec.projectId()).getValue();
        Program.onFx(() -> {
            // The creator cell is an HBox holding the text field and then the edit toggle.
            // Unselecting the toggle enables editing, and selecting it again stores the text.
            HBox cell = (HBox) new CreatorTreeTableCell().visit(project);
            TextField text = (TextField) cell.getChildren().get(0);
            ToggleButton edit = (ToggleButton) cell.getChildren().get(1);
            edit.setSelected(false);
            assertFalse(text.isDisabled());
            text.setText("Zoe Example");
            edit.setSelected(true);
            return null;
        });
        // Read after onFx has returned, so the save triggered by the toggle has already run.
        assertEquals("Zoe Example", Program.jdbc().queryForObject(
                "SELECT project_creator FROM postbat.projects WHERE projects_id = ?", String.class, rec.projectId()));
    }

    @Test
    void changedRangeBaseIsSavedAndStatisticsAreRecalculated() throws Exception {
        ProjectTableRow project = (ProjectTableRow) projectItem(rec.projectId()).getValue();
        AtomicInteger dirty = new AtomicInteger();
        // A Guava EventBus subscriber that counts StatisticsDirtyEvent deliveries through its
        // @Subscribe method.
        Object listener = new Object() {
            @Subscribe
            public void on(StatisticsDirtyEvent e) {
                dirty.incrementAndGet();
            }
        };
        Program.bean(EventBus.class).register(listener);
        try {
            RangeBase other = Program.onFx(() -> {
                @SuppressWarnings("unchecked")
                ComboBox<RangeBase> box = (ComboBox<RangeBase>) new RangeBaseTreeTableCell(
                        Program.bean(RangeBaseRepository.class).collectObservableWithinActiveSpeciesSet()).visit(project);
                // Picks any range base other than the current one; orElseThrow fails if the active
                // set offers only one.
                RangeBase pick = box.getItems().stream().filter(r -> !r.equals(box.getValue())).findFirst().orElseThrow();
                box.setValue(pick);
                return pick;
            });
            // The stored id is cast to text to compare it with getId.
            assertEquals(other.getId(), Program.jdbc().queryForObject(
                    "SELECT range_bases_id::text FROM postbat.projects WHERE projects_id = ?", String.class, rec.projectId()));
            // Changing the range base must post at least one StatisticsDirtyEvent.
            assertTrue(dirty.get() > 0);
        } finally {
            // Unregistered in finally so the counter does not keep receiving events after this
            // test.
            Program.bean(EventBus.class).unregister(listener);
        }
    }
}
