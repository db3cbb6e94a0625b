/*
 * Exercises the Taxonomy tab of the main window: the taxon tree, the acoustics detail pane, the
 * web tabs, loading taxon details from disk, and switching species sets from the menu. start()
 * selects the Taxonomy tab once and keeps its content in view, which the lookup helpers search.
 * show() selects a taxon through the controller, and the tests then read labels, flow panes and
 * tabs. All node access goes through Program.onFx or Program.waitFor so it runs on the FX thread.
 * The species-set test changes state shared with the other tests and switches back to the European
 * set in a finally block.
 */
package ch.wsl.batscope4.taxonomyview;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.filter.persistence.FilterRepository;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcessRepository;
import ch.wsl.batscope4.plugins.BatScope4PluginManager;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.detail.TaxonDetail;
import ch.wsl.batscope4.taxonomyview.detail.TaxonDetailRepository;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.Weblink;
import ch.wsl.batscope4.taxonomyview.detail.tabs.InternetInformationTabView;
import ch.wsl.batscope4.taxonomyview.detail.util.TaxonDetailFactory;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;
import ch.wsl.batscope4.testutil.Program;
import javafx.concurrent.Worker;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.ImageView;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The taxonomy tree, a taxon's acoustics and web tabs, and the Species Set menu.
 */
class TaxonomyViewTest {

    /**
     * Content node of the Taxonomy tab, set once in start() and searched by every helper. Because
     * it is shared, a test that changes a checkbox or the species set has to restore it.
     */
    private static Parent view;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        // The main stage comes from the Spring context, and its scene holds the tab pane of the
        // main views; orElseThrow fails the whole class if no tab is titled "Taxonomy".
        TabPane tabs = (TabPane) Program.onFx(() -> Program.bean(Stage.class).getScene().lookup("#mainViewTabPane"));
        view = Program.onFx(() -> {
            Tab tab = tabs.getTabs().stream().filter(t -> t.getText().equals("Taxonomy")).findFirst().orElseThrow();
            tabs.getSelectionModel().select(tab);
            return (Parent) tab.getContent();
        });
    }

    private static Taxon taxon(String classifierName) {
        // Takes the first taxon with that classifier name in the active species set; a name
        // missing from the active set makes next() throw NoSuchElementException.
        return Program.bean(TaxonRepository.class).getTaxonByClassifierNameWithinActiveSpeciesSet(classifierName).iterator().next();
    }

    /** Selects the taxon in the tree as "Show in Taxonomy" does. */
    private static void show(String classifierName) throws Exception {
        Program.onFx(() -> { Program.bean(TaxonomyViewController.class).showTaxon(taxon(classifierName)); return null; });
    }

    /**
     * waitFor keeps retrying until the lookup finds the id, since detail panes may be filled after
     * show() returns. The unchecked cast takes whatever type the caller assigns, and a wrong type
     * fails with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Node> T node(Parent parent, String id) throws Exception {
        return (T) Program.waitFor(() -> parent.lookup(id));
    }

    private static String text(String id) throws Exception {
        return Program.onFx(() -> ((Label) view.lookup(id)).getText());
    }

    private static List<Node> children(String id) throws Exception {
        // The children are copied on the FX thread, so the test thread can read the list while the
        // view keeps changing.
        return Program.onFx(() -> List.copyOf(((Parent) view.lookup(id)).getChildrenUnmodifiable()));
    }

    /**
     * Only the direct children, in the tree's order; it reads tree items, so callers run it inside
     * Program.onFx.
     */
    private static List<String> names(TreeItem<Taxon> item) {
        return item.getChildren().stream().map(i -> i.getValue().getName()).toList();
    }

    private static List<String> tabNames() throws Exception {
        // node() waits for the detail tab pane because show() does not wait for the detail view to
        // be rebuilt.
        TabPane pane = node(view, "#taxonDetailTabPane");
        return Program.onFx(() -> pane.getTabs().stream().map(Tab::getText).toList());
    }

    @Test
    void treeShowsTheActiveSetsTaxonomyBelowAHiddenRoot() throws Exception {
        TreeView<Taxon> tree = node(view, "#taxonomyTreeView");
        TaxonomyViewController controller = Program.bean(TaxonomyViewController.class);
        // The root is hidden, so its first child is the order Chiroptera, and the expected
        // families are listed in the tree's child order.
        assertFalse(tree.isShowRoot());
        TreeItem<Taxon> ordo = Program.onFx(() -> tree.getRoot().getChildren().get(0));
        assertEquals("Chiroptera", ordo.getValue().getName());
        assertEquals(List.of("Molossidae", "Rhinolophidae", "Vespertilionidae"), Program.onFx(() -> names(ordo)));
        // Every taxon of the active set must be selectable in the tree; the classifier name is the
        // assertion message, so a failure names the taxon that cannot be shown.
        for (Taxon taxon : Program.bean(TaxonRepository.class).collectWithinActiveSpeciesSet()) {
            assertTrue(Program.onFx(() -> controller.canShowTaxon(taxon)), taxon.getClassifierName());
        }
        // After show() the selected item is the taxon itself, and its parent's children are the
        // genus's species, named by species epithet only.
        show("Myotis myotis");
        assertEquals(taxon("Myotis myotis"), Program.onFx(() -> tree.getSelectionModel().getSelectedItem().getValue()));
        assertEquals(List.of("daubentonii", "myotis", "nattereri"),
                Program.onFx(() -> names(tree.getSelectionModel().getSelectedItem().getParent())));
    }

    @Test
    void acousticsTabShowsRedListReferenceSignalLiteratureAndExampleCall() throws Exception {
        show("Myotis myotis");
        // For a species with full details, the labels split the classification into order, family,
        // genus and species epithet, and the red list row is visible with the species box enabled.
        assertEquals(List.of("Chiroptera", "Vespertilionidae", "Myotis", "myotis", "Vulnerable"),
                List.of(text("#ordoLabel"), text("#familiaLabel"), text("#genusLabel"), text("#speciesLabel"), text("#redListStatusLabel")));
        assertTrue(Program.onFx(() -> view.lookup("#redListStatusHBox").isVisible() && !view.lookup("#speciesVBox").isDisabled()));

        // The first reference-signal card holds an image 96 pixels wide and a call count of
        // "n=42", both read from the shipped details.
        Parent reference = (Parent) children("#referenceSignalsFlowPane").get(0);
        ImageView image = node(reference, "#referenceSignalImageView");
        assertEquals(96, image.getImage().getWidth());
        assertEquals("n=42", Program.onFx(() -> ((Label) reference.lookup("#callCountLabel")).getText()));
        CheckBox measurements = node(view, "#showMeasurementsCheckBox");
        // The first fire hides the measurement labels, so the checkbox starts checked; the second
        // fire restores it for the tests that follow.
        Program.onFx(() -> { measurements.fire(); return null; });
        assertFalse(Program.onFx(() -> reference.lookup("#durMeanLabel").isVisible()));
        Program.onFx(() -> { measurements.fire(); return null; });
        assertTrue(Program.onFx(() -> reference.lookup("#durMeanLabel").isVisible()));

        List<Node> literature = children("#literatureFlowPane");
        assertEquals(2, literature.size());
        // Two literature entries, of which the second carries the expected title.
        assertEquals("Example field guide", Program.onFx(() -> ((Label) literature.get(1).lookup("#nameLabel")).getText()));

        List<Node> calls = children("#exampleCallsFlowPane");
        assertEquals(1, calls.size());
        ImageView spectrogram = node((Parent) calls.get(0), "#spectrogramImageView");
        // The spectrogram of the single example call must have been rendered, being larger than 10
        // by 10 pixels.
        assertTrue(Program.onFx(() -> spectrogram.getImage().getWidth() > 10 && spectrogram.getImage().getHeight() > 10));
        ToggleButton play = node((Parent) calls.get(0), "#playButton");
        ProgressBar progress = node((Parent) calls.get(0), "#soundProgressBar");
        // A one-element array lets the listener lambda record the largest progress seen, since a
        // lambda can only capture effectively final locals.
        double[] max = {0};
        Program.onFx(() -> {
            // The listener is added on the FX thread before play is fired, so no progress update
            // is missed. The wait passes once progress went above 0 and the toggle deselected
            // itself again, meaning playback ran and ended.
            progress.progressProperty().addListener((o, a, b) -> max[0] = Math.max(max[0], b.doubleValue()));
            play.fire();
            return null;
        });
        Program.waitFor(() -> max[0] > 0 && !play.isSelected());
    }

    @Test
    void taxaWithoutFullDetailsShowPlaceholders() throws Exception {
        // A genus and a species without full details both disable the species box, hide the red
        // list row and show a single "---" label in each of the three flow panes.
        for (String name : List.of("Myotis", "Myotis daubentonii")) {
            show(name);
            assertTrue(Program.onFx(() -> view.lookup("#speciesVBox").isDisabled() && !view.lookup("#redListStatusHBox").isVisible()), name);
            for (String pane : List.of("#referenceSignalsFlowPane", "#literatureFlowPane", "#exampleCallsFlowPane")) {
                assertEquals("---", ((Label) children(pane).get(0)).getText());
            }
        }

        // A species with partial details shows its red list status and two literature entries, but
        // example calls fall back to "---" and the measurements checkbox is disabled.
        show("Pipistrellus pipistrellus");
        assertEquals("Least Concern", text("#redListStatusLabel"));
        assertEquals("---", ((Label) children("#exampleCallsFlowPane").get(0)).getText());
        assertTrue(Program.onFx(() -> view.lookup("#showMeasurementsCheckBox").isDisabled()));
        assertEquals(2, children("#literatureFlowPane").size());
    }

    @Test
    void detailFactoryKeepsMatchingDetailsAndOnlyExistingFiles(@TempDir Path dir) throws Exception {
        // The path is relative, so it resolves against the working directory, and the test has to
        // run where the species-sets folder lies.
        Path shipped = Path.of("species-sets/example.bats.europe/taxonomy/Myotis myotis/detail.xml");
        Path taxonDir = Files.createDirectories(dir.resolve("Myotis myotis"));
        Files.copy(shipped, taxonDir.resolve("detail.xml"));
        // The folder is named after the taxon in the shipped file, so its details are kept. Only
        // detail.xml was copied, so there are no audio files or spectrograms.
        TaxonDetail detail = TaxonDetailFactory.newTaxonDetail(taxonDir);
        assertEquals("Vulnerable", detail.getRedListStatusDescription());
        assertTrue(detail.getAudioFiles().isEmpty() && detail.getCallSpectrograms().isEmpty());
        assertEquals(1, detail.getLiterature().size());
        assertEquals(2, detail.getWeblinks().size());

        // The same file placed in a folder named after another species does not match it, so the
        // red list falls back to "Not Applicable" and weblinks and literature are dropped.
        Path otherDir = Files.createDirectories(dir.resolve("Myotis blythii"));
        Files.copy(shipped, otherDir.resolve("detail.xml"));
        TaxonDetail mismatch = TaxonDetailFactory.newTaxonDetail(otherDir);
        assertEquals("Not Applicable", mismatch.getRedListStatusDescription());
        assertTrue(mismatch.getWeblinks().isEmpty() && mismatch.getLiterature().isEmpty());
    }

    @Test
    void webTabsLoadTheLinkedPages(@TempDir Path dir) throws Exception {
        show("Myotis myotis");
        // Each weblink of Myotis myotis adds a tab after "Acoustics", named after the link and
        // holding a WebView.
        assertEquals(List.of("Acoustics", "Wikipedia", "SSF"), tabNames());
        TabPane pane = node(view, "#taxonDetailTabPane");
        List<WebView> webViews = Program.onFx(() -> pane.getTabs().stream().skip(1).map(t -> (WebView) t.getContent()).toList());
        assertEquals("https://en.wikipedia.org/wiki/Greater_mouse-eared_bat", Program.onFx(() -> webViews.get(0).getEngine().getLocation()));
        // JavaScript is on for the first web tab and off for the second, and the first view has no
        // context menu.
        assertTrue(Program.onFx(() -> webViews.get(0).getEngine().isJavaScriptEnabled() && !webViews.get(1).getEngine().isJavaScriptEnabled()
                && !webViews.get(0).isContextMenuEnabled()));
        show("Pipistrellus pipistrellus");
        // A taxon without weblinks gets only the Acoustics tab, so tabs from the previous taxon
        // are not kept.
        assertEquals(List.of("Acoustics"), tabNames());

        // No internet here: a page on disk stands for the linked web page.
        Path page = Files.writeString(dir.resolve("page.html"), "<html><head><title>Myotis page</title></head><body>Myotis</body></html>");
        Weblink link = new Weblink();
        link.setTabname("Local");
        link.setUrl(page.toUri().toString());
        // WebView must be built on the FX thread, so the tab view is constructed inside
        // Program.onFx.
        InternetInformationTabView tab = Program.onFx(() -> new InternetInformationTabView(link));
        WebView webView = (WebView) tab.getContent();
        // WebKit reports the title in its own event, which may come after the load has succeeded.
        Program.waitFor(() -> webView.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED && webView.getEngine().getTitle() != null);
        assertEquals("Myotis page", Program.onFx(() -> webView.getEngine().getTitle()));

        // A URL containing a space gives a disabled tab instead of an exception from the
        // constructor.
        link.setUrl("http://bad url");
        assertTrue(Program.onFx(() -> new InternetInformationTabView(link).isDisable()));
    }

    /**
     * The menu bar is found by its style class. The radio item is selected before fire(), so it is
     * already selected when its action runs; orElseThrow fails if the menu or the set name is
     * missing.
     */
    private static void chooseSpeciesSet(String name) throws Exception {
        MenuBar menuBar = (MenuBar) Program.onFx(() -> Program.bean(Stage.class).getScene().lookup(".menu-bar"));
        Program.onFx(() -> {
            RadioMenuItem item = (RadioMenuItem) menuBar.getMenus().stream().filter(m -> m.getText().equals("Species Set")).findFirst().orElseThrow()
                    .getItems().stream().filter(i -> i.getText().equals(name)).findFirst().orElseThrow();
            item.setSelected(true);
            item.fire();
            return null;
        });
    }

    @Test
    void speciesSetMenuSwitchesTaxonomyDetailsPluginsFiltersProcessesAndToolDefaults() throws Exception {
        SpeciesSetRepository sets = Program.bean(SpeciesSetRepository.class);
        BatScopeConfigManager config = Program.bean(BatScopeConfigManager.class);
        // Writes a filter and a custom process into the Alpine set's folders before switching, so
        // the switch has to find files that were not there at program start.
        Path alps = Program.userPath().resolve("species-sets/example.bats.alps");
        Path filter = Files.writeString(alps.resolve("filters/alps-filter.xml"),
                "<FilterElement xmlns=\"http://batscope4.wsl.ch/filter-persistence\" filterName=\"alps-filter\" filterEntity=\"SEQUENCE\"/>");
        Path process = Files.writeString(alps.resolve("processes/alps-process.xml"),
                "<savedProcess xmlns=\"http://batscope4.wsl.ch/processes-custom-persistence\" name=\"alps-process\"/>");
        TreeView<Taxon> tree = node(view, "#taxonomyTreeView");
        try {
            // After switching, everything tied to the set is checked: identifier, tree families,
            // taxon details, plugin roots and cutters, filters, custom processes and the default
            // cutter.
            chooseSpeciesSet("Alpine bats (example)");
            assertEquals("example.bats.alps", sets.getActiveSpeciesSet().getIdentifier());
            assertEquals(List.of("Rhinolophidae", "Vespertilionidae"), Program.onFx(() -> names(tree.getRoot().getChildren().get(0))));
            Taxon macrobullaris = taxon("Plecotus macrobullaris");
            assertTrue(Program.onFx(() -> Program.bean(TaxonomyViewController.class).canShowTaxon(macrobullaris)));
            assertEquals("Endangered", Program.bean(TaxonDetailRepository.class).getTaxonDetail(macrobullaris).getRedListStatusDescription());
            assertEquals(List.of(config.pluginsPath()), Program.bean(BatScope4PluginManager.class).getPluginsRoots());
            assertFalse(Program.bean(PluginRepository.class).collectCutters().isEmpty());
            assertTrue(Program.bean(FilterRepository.class).getPaths().contains("alps-filter"));
            assertNotNull(Program.bean(CustomProcessRepository.class).getByName("alps-process"));
            assertEquals("Energy Threshold Cutter", sets.getActiveSpeciesSet().getToolDefaults().cutter);
        } finally {
            Files.delete(filter);
            Files.delete(process);
            chooseSpeciesSet("European bats (example)");
        }
        assertEquals("example.bats.europe", sets.getActiveSpeciesSet().getIdentifier());
        assertNotNull(taxon("Tadarida teniotis"));
        assertFalse(Program.bean(FilterRepository.class).getPaths().contains("alps-filter"));
        assertNull(Program.bean(CustomProcessRepository.class).getByName("alps-process"));
    }
}
