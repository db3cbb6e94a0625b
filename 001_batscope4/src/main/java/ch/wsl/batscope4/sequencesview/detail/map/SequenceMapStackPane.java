/*
 * Shows the selected sequence's recording position as a marker on a map and overlays the range
 * GeoJSON of its auto-classified taxon. After FXML loading, initialize applies the user's map
 * dialect and registers a callback for when the map view has loaded. Only then are the visibility
 * bindings and the two property listeners installed, so no marker or overlay is scheduled before
 * the map exists. Every change follows the same pattern: schedule updates on the MapPane, then
 * call apply to push them.
 */
package ch.wsl.batscope4.sequencesview.detail.map;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.controller.FxmlLoadable;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.sequencesview.detail.map.community.GpsData;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceAutoClassification;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceAutoClassificationProperty;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.util.gui.map.MapPane;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class SequenceMapStackPane extends StackPane implements FxmlLoadable {

    private final ProjectRepository projectRepository;
    private final SequenceAutoClassificationProperty seqAutoClassificationProperty;
    private final SequenceProperty sequenceProperty;
    private final BatScopeConfigManager config;

    @FXML
    private Button centerButton;
    @FXML
    private MapPane mapPane;
    @FXML
    private Label noGpsInfoLabel;

    public SequenceMapStackPane(@Nonnull final SequenceProperty sequenceProperty,
                                @Nonnull final SequenceAutoClassificationProperty seqAutoClassificationProperty,
                                @Nonnull final ProjectRepository projectRepository,
                                @Nonnull final BatScopeConfigManager config,
                                @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {

        // Fields are assigned before load, because loading runs initialize, which already reads
        // config.
        this.sequenceProperty = sequenceProperty;
        this.seqAutoClassificationProperty = seqAutoClassificationProperty;
        this.config = config;
        this.projectRepository = projectRepository;

        load(fxmlLoaderFactory);
    }

    @Override
    public void load(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // The pane itself is passed in both arguments, so the FXML's @FXML fields and handlers
        // bind to this instance.
        FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
        FXMLLoaders.load(loader, getClass());
    }

    @FXML
    private void initialize() {
        final UserConfigManager ucm = config.getUserConfigManager();
        // The dialect is changed only when both the user config manager and the stored dialect
        // name are non-null. Otherwise the MapPane keeps its own default.
        if (ucm != null) {
            final String found = ucm.mapDialectNameProperty().get();
            if (found != null)
                mapPane.config(found);
        }
        // The listeners are attached only once the map view reports it has loaded.
        mapPane.addMapViewLoadedJsCallback(this::mapInitialized);
        mapPane.apply();
    }

    private void mapInitialized() {
        // A single flag drives visibility: showing the no-GPS label hides the map, and the center
        // button follows the map. For example, setVisible(true) on the label hides both.
        mapPane.visibleProperty().bind(noGpsInfoLabel.visibleProperty().not());
        centerButton.visibleProperty().bind(mapPane.visibleProperty());

        initSelectedSequenceListener();
        initSelectedAutoClassificationListener();
    }

    private void initSelectedSequenceListener() {
        sequenceProperty.addChangeListener((observable, oldValue, newValue) -> {
            final Sequence newSequence = newValue;
            // A null selection is ignored, so the previous marker and visibility stay as they
            // were.
            if (newSequence != null) {
                setMap(newSequence);
            }
        });
    }

    private void setMap(@Nonnull final Sequence sequence) {
        // Without usable GPS the label is shown, and the bindings hide the map and the center
        // button.
        if (sequence.canShowMap()) {
            final GpsData data = sequence.getGpsData();
            final Double latitude = data.getGpsLatitude();
            final Double longitude = data.getGpsLongitude();
            noGpsInfoLabel.setVisible(false);
            // The sequence id is passed along with the coordinates. refreshMap then centers the
            // map and applies the marker in one apply call.
            mapPane.scheduleMarker(latitude, longitude, sequence.getId());
            refreshMap();
        } else {
            noGpsInfoLabel.setVisible(true);
        }
    }

    private void refreshMap() {
        // Centering is scheduled before apply, so the pending marker and the centering take effect
        // together.
        mapPane.scheduleCenterMap();
        mapPane.apply();
    }

    private void initSelectedAutoClassificationListener() {
        seqAutoClassificationProperty.addChangeListener((observable, oldValue, newValue) -> {
            final SequenceAutoClassification newClassification = newValue;

            // The old overlay is cleared first. A null classification, or a taxon without GeoJSON
            // for the project's range base, then leaves the map with no range shown. A single
            // apply at the end pushes both the clear and any new overlay.
            mapPane.scheduleGeoJson(null);
            if (newClassification != null) {
                final Taxon taxon = newClassification.getTaxon();
                // The range base comes from the sequence currently held in sequenceProperty, not
                // from the classification.
                final Sequence sequence = sequenceProperty.value();
                setGeoJson(taxon, sequence);
            }
            mapPane.apply();
        });
    }

    private void setGeoJson(@Nonnull final Taxon taxon, @Nonnull final Sequence sequence) {
        final RangeBase rangeBase = getRangeBase(sequence);
        // GeoJSON is scheduled only when the taxon has it for this range base; otherwise the
        // cleared state stays.
        if (taxon.hasRangeBaseForGeoJson(rangeBase)) {
            final String geoJson = taxon.getGeoJson(rangeBase);
            mapPane.scheduleGeoJson(geoJson);
        }
    }

    private RangeBase getRangeBase(@Nonnull final Sequence sequence) {
        final Sequence.SequenceParentData data = sequence.getSequenceParentData();
        // The project is looked up by the project id in the sequence's parent data, and the range
        // base is that project's current setting.
        final Project project = projectRepository.getProject(data.getProjectId());
        return project.rangeBaseProperty().get();
    }

    @FXML
    private void onMapCenterButtonAction() {
        // The button is visible only while the map is, so this re-centers on the scheduled marker.
        refreshMap();
    }
}
