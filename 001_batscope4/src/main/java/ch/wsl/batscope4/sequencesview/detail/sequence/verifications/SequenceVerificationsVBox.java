/*
 * JavaFX panel that lists a sequence's verifications (rank, taxon, verifier) and lets the user
 * add, edit, remove, clear or re-confirm them. The constructor stores services, hooks the active
 * species set and then loads FXML; the @FXML initialize step wires the table, split menu button
 * and bindings. Each change of the selected sequence swaps the table items and rebuilds the
 * sequence-bound bindings. Every adding or editing path goes through cannotVerify and then
 * addVerification, which adds to the sequence's verification set and records a manual verification
 * in its processing history. selectedTaxon holds the last taxon picked from the split menu.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.verifications;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.table.Table;
import ch.wsl.batscope4.lib.config.table.TableConfigManager;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.controller.FxmlLoadable;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.main.taxonomy.util.TaxonSplitMenuButtonFactory;
import ch.wsl.batscope4.main.taxonomy.util.TaxonsFactory;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.table.TaxonSplitMenuButtonTableCellFactory;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;

import com.google.common.eventbus.EventBus;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SplitMenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class SequenceVerificationsVBox extends VBox implements FxmlLoadable {

    private final EventBus eventBus;
    private final Node noVerificationsPlaceholder;
    private final Node nullPlaceholder;
    private final SequenceProperty sequenceProperty;
    private final TaxonSplitMenuButtonTableCellFactory splitMenuButtonTableCellFactory;
    private final TableConfigsManager tableConfigsManager;
    private final TaxonRepository taxonRepository;
    private final UserConfigManager userConfigManager;
    @FXML
    private FontAwesomeIconButton clearVerificationsButton;
    @FXML
    private TableColumn<Verification, Number> rankTableColumn;
    @FXML
    private FontAwesomeIconButton reVerifyButton;
    @FXML
    private FontAwesomeIconButton removeVerificationButton;
    private Taxon selectedTaxon;
    @FXML
    private TableView<Verification> sequenceVerificationsTableView;
    @FXML
    private SplitMenuButton taxonSplitMenuButton;
    @FXML
    private TableColumn<Verification, Taxon> taxonTableColumn;
    @FXML
    private TableColumn<Verification, String> verifierTableColumn;

    /**
     * Fields read during FXML initialization (placeholders, cell factory, table config manager)
     * are assigned before load, which runs last.
     */
    SequenceVerificationsVBox(@Nonnull final SequenceProperty sequenceProperty,
                              @Nonnull final BatScopeConfigManager configManager,
                              @Nonnull final TaxonRepository taxonRepository,
                              @Nonnull final SpeciesSetRepository speciesSetRepository,
                              @Nonnull final EventBus eventBus,
                              @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        this.sequenceProperty = sequenceProperty;
        this.taxonRepository = taxonRepository;
        tableConfigsManager = configManager.getTableConfigsManager();
        userConfigManager = configManager.getUserConfigManager();
        // Only later changes of the active species set trigger refresh; the first menu fill comes
        // from initTaxonSplitMenuButton.
        listenForSelectedSpeciesSetChange(speciesSetRepository.activeSpeciesSetProperty());
        // The cell factory calls back into editTaxon when a taxon is changed inside a table row.
        splitMenuButtonTableCellFactory = new TaxonSplitMenuButtonTableCellFactory(this.taxonRepository,
                this::editTaxon, speciesSetRepository);
        nullPlaceholder = createNullPlaceholder();
        noVerificationsPlaceholder = createNoVerificationsPlaceholder();
        this.eventBus = eventBus;

        load(fxmlLoaderFactory);
    }

    private static Label createNoVerificationsPlaceholder() {
        return new Label("Not verified");
    }

    private static HBox createNullPlaceholder() {
        final HBox hBox = new HBox();
        double spacing = 5;
        hBox.setSpacing(spacing);
        hBox.setAlignment(Pos.CENTER);
        hBox.getChildren().setAll(new FontAwesomeIconView(FontAwesomeIcon.BAN), new Label("Verified as NULL"),
                new FontAwesomeIconView(FontAwesomeIcon.BAN));
        return hBox;
    }

    @Override
    public void load(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
        FXMLLoaders.load(loader, getClass());
    }

    private void listenForSelectedSpeciesSetChange(@Nonnull final ObservableValue<SpeciesSet> activeSpeciesSetProperty) {
        activeSpeciesSetProperty.addListener((observable, oldValue, newValue) -> refresh());
    }

    /**
     * Rebuilds the split menu from the active species set's root taxon, including a NULL entry.
     * Picking an item stores it, shows its classifier name and verifies at once, so one click both
     * selects and applies. The menu is then reset to "Verify as..." with no taxon selected.
     */
    private void refresh() {
        Taxon rootTaxon = taxonRepository.getActiveSpeciesSetRootTaxon();
        List<MenuItem> items = TaxonSplitMenuButtonFactory.newTaxonSplitMenuButtonItemsWithNull(rootTaxon, taxon -> {
            selectedTaxon = taxon;
            taxonSplitMenuButton.setText(selectedTaxon.getClassifierName());
            taxonSplitMenuButton.hide();
            onAddSplitButtonAction();
        });
        taxonSplitMenuButton.getItems().setAll(items);
        resetTaxonSplitMenuButton();
    }

    private void resetTaxonSplitMenuButton() {
        taxonSplitMenuButton.setText("Verify as...");
        selectedTaxon = null;
    }

    @FXML
    private void onAddSplitButtonAction() {
        verifySequenceWithTaxon(selectedTaxon);
    }

    /**
     * The NULL taxon is detected by identity. It removes all verifications, but still records a
     * manual verification. Any other taxon is appended one rank below the current lowest: with
     * ranks {1, 3} it gets 4, and with no verifications max() is empty, so it gets 0 + 1 = 1.
     */
    private void verifySequenceWithTaxon(@Nonnull final Taxon taxon) {
        if (cannotVerify()) {
            return;
        }

        Sequence sequence = sequenceProperty.value();
        if (selectedTaxon == TaxonsFactory.NULL_TAXON) {
            sequence.verifications().clear();
            sequence.processingHistory().performVerificationManual();
        } else {
            int maxRankPlusOne = sequence.verifications().stream()
                    .mapToInt(Verification::getRank)
                    .max()
                    .orElse(0) + 1;
            addVerification(maxRankPlusOne, taxon);
        }
    }

    @FXML
    private void initialize() {
        listenForSelectedSequenceChange();
        initVerificationsTableView();
        initTaxonSplitMenuButton();
        initBindings();
        manage(tableConfigsManager);

        sequenceVerificationsTableView.getSortOrder().setAll(Arrays.asList(rankTableColumn, taxonTableColumn));
    }

    /**
     * The remove button stays disabled while no row is selected.
     */
    private void initBindings() {
        PlatformUtils.uiBind(sequenceVerificationsTableView.getSelectionModel().selectedItemProperty().isNull(),
                removeVerificationButton::setDisable);
    }

    /**
     * A null new value is ignored, so the table keeps showing the previous sequence's items and
     * bindings.
     */
    private void listenForSelectedSequenceChange() {
        sequenceProperty.addChangeListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                setVerificationTableViewItems(newValue);
                initSequenceDependentBindings(newValue);
                resetTaxonSplitMenuButton();
            }
        });
    }

    private void initSequenceDependentBindings(@Nonnull final Sequence sequence) {
        initNullBinding(sequence);
        initReVerifyButtonBinding(sequence);
        initClearVerificationButtonBinding(sequence);
    }

    /**
     * Chooses the empty-table placeholder: a NULL-verified sequence shows the ban icons, any other
     * shows "Not verified".
     */
    private void initNullBinding(@Nonnull final Sequence sequence) {
        PlatformUtils.uiBind(
                Bindings.when(sequence.getNullVerifiedBinding()).then(nullPlaceholder).otherwise(noVerificationsPlaceholder),
                sequenceVerificationsTableView::setPlaceholder
        );
    }

    /**
     * Clear is disabled only when there are no verifications and the sequence is not
     * NULL-verified. For example, an empty set on a NULL-verified sequence keeps Clear enabled.
     */
    private void initClearVerificationButtonBinding(@Nonnull final Sequence sequence) {
        SetProperty<Verification> setProperty = new SimpleSetProperty<>(sequence.verifications());
        PlatformUtils.uiBind(setProperty.emptyProperty().and(sequence.getNullVerifiedBinding().not()),
                clearVerificationsButton::setDisable);
    }

    /**
     * Re-verify is enabled only while the processing history reports the verification state as
     * invalid.
     */
    private void initReVerifyButtonBinding(@Nonnull final Sequence sequence) {
        ObjectBinding<ProcessingHistory.VerificationState> verifiedState = sequence.processingHistory().getVerificationState();
        PlatformUtils.uiBind(Bindings.createBooleanBinding(() -> !verifiedState.get().isInvalid(), verifiedState),
                reVerifyButton::setDisable);
    }

    /**
     * The sort order is copied before the items are replaced and written back afterwards, so the
     * rank/taxon ordering carries over to the new sequence's list.
     */
    private void setVerificationTableViewItems(@Nonnull final Sequence sequence) {
        final List<TableColumn<Verification, ?>> sortOrder = new ArrayList<>(sequenceVerificationsTableView.getSortOrder());
        sequenceVerificationsTableView.setItems(sequence.verificationsList());
        sequenceVerificationsTableView.getSortOrder().setAll(sortOrder);
    }

    /**
     * Cell values are wrapped in fresh properties holding fixed values. A row therefore changes
     * only when its Verification object is replaced in the sequence, which is how rank and taxon
     * edits are applied.
     */
    private void initVerificationsTableView() {
        rankTableColumn.setCellValueFactory(cellData -> new SimpleIntegerProperty(cellData.getValue().getRank()));
        rankTableColumn.setOnEditCommit(event -> editRankOfSelection(event.getNewValue().intValue()));
        taxonTableColumn.setCellFactory(splitMenuButtonTableCellFactory);
        taxonTableColumn.setCellValueFactory(cellData -> new SimpleObjectProperty<>(cellData.getValue().getTaxon()));
        verifierTableColumn.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getVerifier()));
    }

    /**
     * Applies the rank edit to the selected row, which is taken to be the row being edited.
     */
    private void editRankOfSelection(final int newRank) {
        Verification oldVerification = sequenceVerificationsTableView.getSelectionModel().getSelectedItem();
        updateVerification(oldVerification, newRank, oldVerification.getTaxon());
    }

    /**
     * An edit is a remove followed by an add with the new rank or taxon. The stored verifier
     * becomes the current user, not the original one.
     */
    private void updateVerification(final Verification verification, final int rank, final Taxon taxon) {
        if (cannotVerify()) {
            return;
        }

        Sequence sequence = sequenceProperty.value();
        sequence.verifications().remove(verification);
        addVerification(rank, taxon);
    }

    private void addVerification(final int rank, final Taxon taxon) {
        if (cannotVerify()) {
            return;
        }

        // The verifier name is read at creation time. Because equality is taxon plus rank, adding
        // a verification equal to one already in the set leaves the existing one, with its
        // verifier, in place.
        Verification verification = new Verification(taxon, rank, userConfigManager.verifierNameProperty().get());
        Sequence sequence = sequenceProperty.value();
        sequence.verifications().add(verification);
        sequence.processingHistory().performVerificationManual();
    }

    /**
     * Returns true when no sequence is selected, or after showing a modal error. The table refresh
     * puts cells that were being edited back to their model values.
     */
    private boolean cannotVerify() {
        Sequence sequence = sequenceProperty.value();
        if (sequence == null) {
            return true;
        }

        // The sequence null check comes first, so an alert is shown only when a sequence is
        // actually selected.
        if (!sequence.processingHistory().canVerify()) {
            final Alert error = new Alert(Alert.AlertType.ERROR, "Processing history does not allow verification.");
            error.initOwner(sequenceVerificationsTableView.getScene().getWindow());
            error.showAndWait();
            sequenceVerificationsTableView.refresh();
            return true;
        }

        String currentVerifier = userConfigManager.verifierNameProperty().get();
        if (currentVerifier.isEmpty()) {
            final Alert error = new Alert(Alert.AlertType.ERROR, "Please set a Verifier name in the preferences before verifying sequences.");
            error.setHeaderText("Verifier not set");
            error.initOwner(sequenceVerificationsTableView.getScene().getWindow());
            error.showAndWait();
            sequenceVerificationsTableView.refresh();
            return true;
        }

        return false;
    }

    private void initTaxonSplitMenuButton() {
        // The main button part re-applies the last picked taxon. It does nothing after a reset,
        // that is after a sequence or species-set change.
        taxonSplitMenuButton.setOnAction(event -> {
            if (selectedTaxon != null) {
                verifySequenceWithTaxon(selectedTaxon);
            }
        });
        refresh();
    }

    /**
     * The table's fx:id is used as the key for its stored layout configuration.
     */
    private void manage(@Nonnull final TableConfigsManager tableConfigsManager) {
        final String tableName = sequenceVerificationsTableView.getId();
        final TableConfigManager tableLayouter = tableConfigsManager.getTableConfigManager(tableName);
        tableLayouter.manage(new SequenceVerificationsTable());
    }

    /**
     * Callback for the taxon cell: keeps the row's rank and replaces its taxon.
     */
    private void editTaxon(@Nonnull final Taxon newTaxon, @Nonnull final Verification verification) {
        updateVerification(verification, verification.getRank(), newTaxon);
    }

    /**
     * Records another manual verification without changing the verification list.
     */
    @FXML
    private void onReVerifyButtonAction() {
        if (cannotVerify()) {
            return;
        }
        sequenceProperty.value().processingHistory().performVerificationManual();
    }

    /**
     * Unlike the adding paths, removal and clearing skip cannotVerify and leave the processing
     * history unchanged.
     */
    @FXML
    private void removeVerificationButtonAction() {
        final Verification verification = sequenceVerificationsTableView.getSelectionModel().getSelectedItem();
        if (sequenceProperty.value() != null) {
            sequenceProperty.value().verifications().remove(verification);
        }
    }

    @FXML
    private void onClearVerificationButtonAction() {
        if (sequenceProperty.value() != null) {
            sequenceProperty.value().verifications().clear();
        }
    }

    /**
     * Adapter that gives the table config manager the table view's live column list.
     */
    private final class SequenceVerificationsTable implements Table {

        @Override
        public ObservableList<? extends TableColumnBase<?, ?>> getColumns() {
            return sequenceVerificationsTableView.getColumns();
        }

    }

}
