/*
 * Shows a sequence map inside this controller's own FXML layout. The constructor builds a
 * SequenceMapStackPane, which loads its own FXML straight away. When this controller's FXML is
 * loaded later, initialize puts that pane into the injected container.
 */
package ch.wsl.batscope4.sequencesview.detail.map;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceAutoClassificationProperty;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import javax.annotation.Nonnull;

public abstract class AbstractSequenceMapViewController {

    /**
     * Created once per controller in the constructor, before FXML injection, so it already exists
     * when initialize runs.
     */
    private final SequenceMapStackPane sequenceMapStackPane;

    @FXML
    private StackPane controllerStackPane;

    protected AbstractSequenceMapViewController(@Nonnull final SequenceProperty sequenceProperty, @Nonnull final SequenceAutoClassificationProperty autoClassificationProp,
                                             @Nonnull final ProjectRepository repository, @Nonnull final BatScopeConfigManager config,
                                             @Nonnull final FxmlLoaderFactory factory) {
        // All five arguments are passed on unchanged; the pane keeps listening to the two
        // properties for as long as it lives.
        sequenceMapStackPane = new SequenceMapStackPane(sequenceProperty, autoClassificationProp, repository, config, factory);
    }

    @FXML
    private void initialize() {
        // setAll replaces any children declared in the FXML, so the map pane is the container's
        // only child.
        controllerStackPane.getChildren().setAll(new Node[]{sequenceMapStackPane});
    }

}
