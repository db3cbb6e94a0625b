/*
 * Drives the acoustics tab of the taxon detail view. Each time the bound tree item changes to a
 * non-null value, it clears every pane and fills the order, family, genus and species labels by
 * walking up the taxon's parents. For a leaf, it then loads the taxon's detail from the repository
 * and builds reference-signal, literature and example-call views from it. Non-leaf items, and
 * leaves without detail, get a disabled species box, a hidden red-list status and a "---"
 * placeholder in each pane. The listener is installed in initialize, so initSelectedTaxonBindings
 * only drives the view for changes that arrive after FXML loading. The config manager, audio
 * player and resampling factory are only handed on to the views created here.
 */
package ch.wsl.batscope4.taxonomyview.detail.tabs.acoustics;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.taxonomyview.detail.TaxonDetail;
import ch.wsl.batscope4.taxonomyview.detail.TaxonDetailRepository;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.AudioFile;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.CallSpectrogram;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.Source;
import ch.wsl.batscope4.util.audio.AudioPlayer;
import ch.wsl.batscope4.util.audio.resampling.AudioResamplingStrategyFactory;
import ch.wsl.batscope4.util.gui.audio.AudioPlayerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

public final class TaxonomyAcousticsTabViewController {

    private final TaxonDetailRepository taxonomyInformationRepository;
    private final BatScopeConfigManager batScopeConfigManager;
    private final AudioPlayer audioPlayer;
    private final AudioResamplingStrategyFactory audioResamplingStrategyFactory;

    /**
     * Holds the tree item selected in the taxonomy tree. It is only set through the binding in
     * initSelectedTaxonBindings and only read by the listener from initListeners.
     */
    private final Property<TreeItem<Taxon>> selectedTaxonTreeItemProperty = new SimpleObjectProperty<>();

    @FXML
    private AudioPlayerView exampleAudioPlayerView;

    @FXML
    private FlowPane exampleCallsFlowPane;

    @FXML
    private Label familiaLabel;

    @FXML
    private Label genusLabel;

    @FXML
    private FlowPane literatureFlowPane;

    @FXML
    private Label ordoLabel;

    @FXML
    private HBox redListStatusHBox;

    @FXML
    private Label redListStatusLabel;

    @FXML
    private FlowPane referenceSignalsFlowPane;

    @FXML
    private Label separatorLabel;

    @FXML
    private CheckBox showMeasurementsCheckBox;

    @FXML
    private Label speciesLabel;

    @FXML
    private VBox speciesVBox;

    /**
     * Constructor for objects of class {@link TaxonomyAcousticsTabViewController}.
     * <p>
     *
     * @param taxonomyInformationRepository    Must not be null.
     * @param batScopeConfigManager            Must not be null.
     * @param audioPlayer                      Must not be null.
     * @param audioResamplingStrategyFactory   Must not be null.
     */
    public TaxonomyAcousticsTabViewController(@Nonnull final TaxonDetailRepository taxonomyInformationRepository,
                                              @Nonnull final BatScopeConfigManager batScopeConfigManager,
                                              @Nonnull final AudioPlayer audioPlayer,
                                              @Nonnull final AudioResamplingStrategyFactory audioResamplingStrategyFactory) {
        this.taxonomyInformationRepository = taxonomyInformationRepository;
        this.batScopeConfigManager = batScopeConfigManager;
        this.audioPlayer = audioPlayer;
        this.audioResamplingStrategyFactory = audioResamplingStrategyFactory;
    }

    /**
     * Initializes this {@link TaxonomyAcousticsTabViewController}. This method is called by JavaFX, when the FXML code
     * of the view implemented by this controller is loaded.
     */
    @FXML
    private void initialize() {
        initListeners();
    }

    private void initListeners() {
        // A null new value is ignored, so the previous taxon stays on screen. Resetting comes
        // before any filling so that the old views, including example calls holding audio
        // resources, are released first. Only leaves get species info.
        selectedTaxonTreeItemProperty.addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                resetViews();
                setTaxonomyName(newValue.getValue());

                if (newValue.isLeaf()) {
                    showSpeciesInfo(newValue.getValue());
                } else {
                    hideSpeciesInfo();
                }
            }
        });
    }

    private void resetViews() {
        resetTaxonomyName();
        resetReferenceSignals();
        resetLiterature();
        resetExampleCalls();
    }

    /**
     * Recurses up the parent chain until it reaches an order taxon. For a species, this fills the
     * species, genus (with the separator shown), family and order labels. For a family, only the
     * family and order labels are filled; the others keep the empty text from resetTaxonomyName.
     * Any other level, reached directly or through a parent, throws IllegalArgumentException.
     */
    private void setTaxonomyName(@Nonnull final Taxon selectedTaxon) {
        if (selectedTaxon.isSpeciesTaxon()) {
            speciesLabel.setText(selectedTaxon.getName());
            setTaxonomyName(selectedTaxon.getParent());
        } else if (selectedTaxon.isGenusTaxon()) {
            genusLabel.setText(selectedTaxon.getName());
            // The separator becomes visible only when a genus is in the chain, meaning the
            // selection is at genus or species level.
            separatorLabel.setVisible(true);
            setTaxonomyName(selectedTaxon.getParent());
        } else if (selectedTaxon.isFamilyTaxon()) {
            familiaLabel.setText(selectedTaxon.getName());
            setTaxonomyName(selectedTaxon.getParent());
        } else if (selectedTaxon.isOrderTaxon()) {
            ordoLabel.setText(selectedTaxon.getName());
        } else {
            throw new IllegalArgumentException("Unknown Taxon Level: " + selectedTaxon);
        }
    }

    private void resetTaxonomyName() {
        ordoLabel.setText("");
        genusLabel.setText("");
        separatorLabel.setVisible(false);
        familiaLabel.setText("");
        speciesLabel.setText("");
    }

    /**
     * Used both for non-leaf items and for leaves whose repository lookup returns null.
     */
    private void hideSpeciesInfo() {
        disableSpeciesVBox();
        hideRedListStatusLabel();

        updateAcousticsDetails();
    }

    /**
     * Empty lists make each update method show its "---" placeholder, and they disable the
     * measurements checkbox.
     */
    private void updateAcousticsDetails() {
        updateReferenceSignalViews(Collections.emptyList());
        updateLiteratureViews(Collections.emptyList());
        updateExampleCallViews(Collections.emptyList());
    }

    private void disableSpeciesVBox() {
        speciesVBox.setDisable(true);
    }

    private void hideRedListStatusLabel() {
        redListStatusHBox.setVisible(false);
    }

    private void showSpeciesInfo(@Nonnull final Taxon taxon) {
        // A null detail means nothing is known for this taxon, so the tab falls back to the same
        // state as a non-leaf item.
        TaxonDetail taxonDetail = taxonomyInformationRepository.getTaxonDetail(taxon);
        if (taxonDetail != null) {
            enableSpeciesVBox();
            showRedListStatusLabel(taxonDetail);

            showReferenceSignalViews(taxonDetail, taxon);
            showLiteratureViews(taxonDetail);
            showExampleCallViews(taxonDetail, taxon);
        } else {
            hideSpeciesInfo();
        }
    }

    private void showExampleCallViews(@Nonnull final TaxonDetail taxonDetail, @Nonnull final Taxon taxon) {
        List<AudioFile> audioFiles = taxonDetail.getAudioFiles();
        // Creates one ExampleCallView per audio file, in the detail's order, in a list pre-sized
        // to the file count.
        Collection<ExampleCallView> exampleCallViews = audioFiles.stream()
                                                                 .map(audioFile -> new ExampleCallView(taxon, audioFile, batScopeConfigManager, audioPlayer, audioResamplingStrategyFactory))
                                                                 .collect(Collectors.toCollection(() -> new ArrayList<>(audioFiles.size())));
        updateExampleCallViews(exampleCallViews);
    }

    private void updateExampleCallViews(@Nonnull final Collection<ExampleCallView> exampleCallViews) {
        if (exampleCallViews.isEmpty()) {
            // setAll replaces any previous children with the placeholder.
            exampleCallsFlowPane.getChildren().setAll(new Label("---"));
        } else {
            exampleCallsFlowPane.getChildren().setAll(exampleCallViews);
        }
    }

    private void showLiteratureViews(@Nonnull final TaxonDetail taxonDetail) {
        List<Source> literature = taxonDetail.getLiterature();
        Collection<LiteratureView> literatureViews = literature.stream()
                                                               .map(LiteratureView::new)
                                                               .collect(Collectors.toCollection(() -> new ArrayList<>(literature.size())));
        updateLiteratureViews(literatureViews);
    }

    private void updateLiteratureViews(@Nonnull final Collection<LiteratureView> literatureViews) {
        if (literatureViews.isEmpty()) {
            literatureFlowPane.getChildren().setAll(new Label("---"));
        } else {
            // setAll puts the header row first and drops old children; the literature entries are
            // then appended after it.
            literatureFlowPane.getChildren().setAll(new LiteratureViewHeaders());
            literatureFlowPane.getChildren().addAll(literatureViews);
        }
    }

    private void showReferenceSignalViews(@Nonnull final TaxonDetail taxonDetail, @Nonnull final Taxon taxon) {
        List<CallSpectrogram> callSpectrograms = taxonDetail.getCallSpectrograms();
        Collection<ReferenceSignalView> referenceSignalViews = new ArrayList<>(callSpectrograms.size());
        // Each reference signal's measurements-visible property is bound bidirectionally to the
        // single checkbox, so toggling it shows or hides measurements on every spectrogram at
        // once.
        callSpectrograms.stream()
                        .map(callSpectrogram -> new ReferenceSignalView(callSpectrogram, taxon, batScopeConfigManager))
                        .forEach(referenceSignalView -> {
                            Property<Boolean> measurementsVisibleProperty = referenceSignalView.measurementsVisibleProperty();
                            showMeasurementsCheckBox.selectedProperty().bindBidirectional(measurementsVisibleProperty);
                            referenceSignalViews.add(referenceSignalView);
                        });
        updateReferenceSignalViews(referenceSignalViews);
    }

    private void updateReferenceSignalViews(@Nonnull final Collection<ReferenceSignalView> referenceSignalViews) {
        if (referenceSignalViews.isEmpty()) {
            referenceSignalsFlowPane.getChildren().setAll(new Label("---"));
            // The checkbox is disabled when there are no spectrograms, since it would control
            // nothing.
            showMeasurementsCheckBox.setDisable(true);
        } else {
            referenceSignalsFlowPane.getChildren().setAll(referenceSignalViews);
            showMeasurementsCheckBox.setDisable(false);
        }
    }

    private void resetReferenceSignals() {
        referenceSignalsFlowPane.getChildren().clear();
    }

    private void resetLiterature() {
        literatureFlowPane.getChildren().clear();
    }

    private void resetExampleCalls() {
        /* Release resources. */
        exampleCallsFlowPane.getChildren()
                            .stream()
                            .filter(ExampleCallView.class::isInstance)
                            .forEach(node -> {
                                ((ExampleCallView) node).reset();
                            });
        // Clearing happens only after the reset loop, because clearing first would drop the only
        // references to the views that need releasing.
        exampleCallsFlowPane.getChildren().clear();
    }

    private void enableSpeciesVBox() {
        speciesVBox.setDisable(false);
    }

    private void showRedListStatusLabel(@Nonnull final TaxonDetail taxonDetail) {
        // The label shows the detail's red-list status description; the surrounding box is made
        // visible together with it.
        redListStatusLabel.setText(taxonDetail.getRedListStatusDescription());
        redListStatusHBox.setVisible(true);
    }

    /**
     * Initializes the selected taxon property binding, which keeps track of the currently selected taxon in the taxonomy tree view.
     *
     * @param taxonTreeItemProperty The selected taxon tree item. Must not be null.
     */
    public void initSelectedTaxonBindings(@Nonnull final ObservableValue<TreeItem<Taxon>> taxonTreeItemProperty) {
        // Once bound, the property follows the given observable, and calling set on it directly
        // would throw.
        selectedTaxonTreeItemProperty.bind(taxonTreeItemProperty);
    }
}
