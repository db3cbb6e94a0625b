/*
 * Provides the "Verify As" process, which lets the user choose one taxon and a rank and then apply
 * that choice to the selected sequences. The argument view owns a taxon split menu and a rank
 * spinner. These write into the process's selectedTaxon and selectedRank properties, and
 * createSequenceProcessTask copies both values into a new task. Whenever the active species set
 * changes, the view rebuilds its taxon menu and resets both choices. configure and
 * getConfiguration convert the choice to and from a two-entry list holding an ordpath and a rank.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.taxon;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.main.taxonomy.util.TaxonSplitMenuButtonFactory;
import ch.wsl.batscope4.main.taxonomy.util.TaxonsFactory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Spinner;
import javafx.scene.control.SplitMenuButton;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class VerifyAsTaxonProcess implements SequenceProcess {

    private final BatScopeConfigManager batScopeConfigManager;
    private final VerifyAsTaxonProcessArgumentView argumentView;
    private final SequenceProcessTaskFactory factory;
    /**
     * Bound to the spinner's value in the view constructor, so from then on it follows the spinner
     * and cannot be set directly.
     */
    private IntegerProperty selectedRank = new SimpleIntegerProperty(1);
    /**
     * A null value means nothing has been chosen yet, which keeps valid() false.
     * TaxonsFactory.NULL_TAXON is a distinct choice, which the task treats as clearing
     * verifications.
     */
    private ObjectProperty<Taxon> selectedTaxon = new SimpleObjectProperty<>();

    VerifyAsTaxonProcess(@Nonnull final SequenceProcessTaskFactory factory,
                         @Nonnull final TaxonRepository taxonRepository,
                         @Nonnull final SpeciesSetRepository speciesSetRepository,
                         @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        this.factory = factory;
        // The view is built in the constructor because it needs the repositories. The two
        // properties it binds to are already initialised here, since field initialisers run before
        // the constructor body.
        this.argumentView = new VerifyAsTaxonProcessArgumentView(taxonRepository, speciesSetRepository);
        this.batScopeConfigManager = batScopeConfigManager;
    }

    @Override
    public VerifyAsTaxonProcessTask createSequenceProcessTask() {
        // The values are copied when the task is created, so later edits in the view do not reach
        // a task already made.
        final VerifyAsTaxonProcessTask task = factory.newVerifyAsTaxonProcessTask();
        task.setTaxon(selectedTaxon.get());
        task.setRank(selectedRank.get());
        return task;
    }

    @Override
    public SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.VERIFY;
    }

    @Override
    public VerifyAsTaxonProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Verify As";
    }

    private final class VerifyAsTaxonProcessArgumentView implements ProcessArgumentView {

        /**
         * Ranks range from 1 to Integer.MAX_VALUE and start at 1.
         */
        private final Spinner<Integer> rankSpinner = new Spinner<>(1, Integer.MAX_VALUE, 1);
        private final SplitMenuButton splitMenuBtn = new SplitMenuButton();
        private final TaxonRepository taxonRepository;

        VerifyAsTaxonProcessArgumentView(@Nonnull final TaxonRepository taxonRepository, @Nonnull final SpeciesSetRepository speciesSetRepository) {
            this.taxonRepository = taxonRepository;

            final ReadOnlyObjectProperty<SpeciesSet> activeSpeciesSetProperty = speciesSetRepository.activeSpeciesSetProperty();
            listen(activeSpeciesSetProperty);

            selectedRank.bind(rankSpinner.valueProperty());

            // While NULL_TAXON is selected, the task ignores the rank, so the spinner is disabled.
            // It stays enabled for real taxa and when nothing is chosen.
            rankSpinner.disableProperty().bind(selectedTaxon.isEqualTo(TaxonsFactory.NULL_TAXON));

            // Starts the view in the same state it returns to after a species-set change.
            refresh();
        }

        @Override
        public boolean hasAlert() {
            return batScopeConfigManager.getUserConfigManager().verifierNameProperty().get().isEmpty();
        }

        @Override
        public Alert infoAlert() {
            final Alert alert = new Alert(Alert.AlertType.ERROR,
                    "Please set a Verifier name in the preferences before verifying sequences.",
                    ButtonType.CLOSE);
            alert.setTitle("Verification Process");
            alert.setHeaderText("Verifier not set");

            return alert;
        }

        @Override
        public BooleanBinding valid() {
            // Any non-null choice counts as valid, including NULL_TAXON.
            return selectedTaxon.isNotNull();
        }

        @Override
        public HBox getHBox() {
            // A new row is built on each call, but the split menu and spinner are reused. Placing
            // them here removes them from any row built earlier.
            final HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            final double spacing = 10.0;
            hBox.setSpacing(spacing);

            final Label verifyAsLabel = new Label("Verify as:");
            final Label rankLabel = new Label("Rank:");

            hBox.getChildren().setAll(verifyAsLabel, splitMenuBtn, rankLabel, rankSpinner);

            return hBox;
        }

        @Override
        public void configure(@Nonnull final List<String> processArguments) {
            if (processArguments.get(0) != null) {
                final Taxon taxon = taxonRepository.getTaxon(processArguments.get(0));
                selectedTaxon.set(taxon);
                splitMenuBtn.setText(taxon.getClassifierName());
            }

            final int rank = Integer.parseInt(processArguments.get(1));
            // Through the binding, this also updates selectedRank.
            rankSpinner.getValueFactory().setValue(rank);
        }

        @Override
        public List<String> getConfiguration() {
            final List<String> config = new ArrayList<>(2);
            // Mirrors configure: null when no taxon is chosen, otherwise its ordpath, followed by
            // the rank as a decimal string, such as "2".
            config.add(selectedTaxon.get() != null ? selectedTaxon.get().getOrdpath() : null);
            config.add("" + selectedRank.get());
            return config;
        }

        private void listen(@Nonnull final ObservableValue<SpeciesSet> activeSpeciesSetProperty) {
            // Any change of the active species set, including a change to null, rebuilds the menu
            // and drops the current choice.
            activeSpeciesSetProperty.addListener((observable, oldValue, newValue) -> refresh());
        }

        private void refresh() {
            final Taxon rootTaxon = taxonRepository.getActiveSpeciesSetRootTaxon();
            // Choosing an item stores that taxon, shows its classifier name on the button and
            // closes the menu.
            final List<MenuItem> items = TaxonSplitMenuButtonFactory.newTaxonSplitMenuButtonItemsWithNull(rootTaxon, taxon -> {
                selectedTaxon.set(taxon);
                splitMenuBtn.setText(taxon.getClassifierName());
                splitMenuBtn.hide();
            });
            splitMenuBtn.setText("Please select");
            // Clearing the selection makes valid() false until the user chooses again.
            selectedTaxon.set(null);
            splitMenuBtn.getItems().setAll(items);

            rankSpinner.getValueFactory().setValue(1);
        }
    }
}
