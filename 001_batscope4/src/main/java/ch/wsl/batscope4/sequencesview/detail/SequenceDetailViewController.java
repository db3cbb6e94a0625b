/*
 * Drives the sequence detail pane. When a sequence is selected, it loads that sequence's calls and
 * lets the user step through them with a spinner, publishing the current call into the
 * TraversedCall holder. The selection listener rebuilds the call list and the spinner range. The
 * spinner listener turns the 1-based spinner value into a list lookup. initialize runs after the
 * FXML fields are injected and wires the spinner, the listeners, the disable bindings and the
 * divider persistence in that order.
 */
package ch.wsl.batscope4.sequencesview.detail;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.lib.config.divider.DividerConfigManager;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.util.gui.spinners.IntegerUnitSpinnerValueFactory;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class SequenceDetailViewController {

    /**
     * Marks "no call". It is the spinner's min, max and value whenever there is nothing to step
     * through, and the spinner listener checks for it to clear the traversed call.
     */
    private static final int CALL_NA = -1;

    private final CallDao callDao;

    private final DividerConfigManager dividerConfigManager;

    private final SelectedSequence selectedSequence;
    private final TraversedCall traversedCall;

    private final IntegerUnitSpinnerValueFactory valueFactory;

    @FXML
    private Spinner<Integer> callNumberSpinner;

    @FXML
    private Label noSequenceSelectedLabel;

    @FXML
    private AnchorPane sequenceAnchorPane;

    @FXML
    private SplitPane sequenceDetailsSplitPane;

    /**
     * Calls of the selected sequence in the order the DAO returns their ids, so spinner value i
     * reads index i-1. It is null until the first selection arrives.
     */
    private List<Call> sortedCalls;

    @FXML
    private HBox traverseCallsHBox;

    public SequenceDetailViewController(@Nonnull final SelectedSequence selectedSequence, @Nonnull final TraversedCall traversedCall, @Nonnull final CallDao callDao, @Nonnull final DividerConfigManager dividerConfigManager) {
        this.selectedSequence = selectedSequence;
        this.traversedCall = traversedCall;
        this.callDao = callDao;
        this.dividerConfigManager = dividerConfigManager;
        valueFactory = new IntegerUnitSpinnerValueFactory(CALL_NA, CALL_NA, CALL_NA);
    }

    @FXML
    private void initialize() {
        initCallNumberSpinner();
        listen();
        bind();

        // Hands the first divider's position to the config manager under the split pane's FXML id;
        // the FXML must declare a divider or get(0) throws.
        dividerConfigManager.registerDividerPositionProperty(sequenceDetailsSplitPane.getId(), sequenceDetailsSplitPane.getDividers().get(0).positionProperty());
    }

    private void listen() {
        listenForSelectedSequenceChange();
        listenForCallNumberChanged();
    }

    private void listenForSelectedSequenceChange() {
        selectedSequence.addChangeListener((ObservableValue<? extends Sequence> observable, Sequence oldValue, Sequence newValue) -> {
            // A cleared selection changes nothing here; only the disable bindings react to it.
            if (newValue != null) {
                // Dropping the spinner to -1 first clears the traversed call and makes the later
                // setValue(1) differ from the current value, even when the previous sequence also
                // showed call 1.
                resetSpinnerValues();
                List<Long> calls = callDao.getCallIdsForSequence(newValue.getId());
                if (calls.isEmpty()) {
                    handleEmptyCallList();
                } else {
                    handleNonEmptyCallList(calls);
                }
            }
        });
    }

    private void handleNonEmptyCallList(@Nonnull final List<Long> callIds) {
        sortedCalls = callIds.stream().
                map(callDao::getCall).
                collect(Collectors.toList());

        // Max is raised before min so that min never exceeds max between steps: for three calls
        // the range goes from -1..-1 to -1..3 and then to 1..3, landing on call 1.
        valueFactory.setMax(callIds.size());
        valueFactory.setMin(1);
        valueFactory.setValue(1);
    }

    private void handleEmptyCallList() {
        sortedCalls = Collections.emptyList();
    }

    private void resetSpinnerValues() {
        valueFactory.setMin(CALL_NA);
        valueFactory.setMax(CALL_NA);
        valueFactory.setValue(CALL_NA);
    }

    private void listenForCallNumberChanged() {
        callNumberSpinner.valueProperty().addListener((ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue) -> {
            // The value is -1 after resetSpinnerValues and stays there for a sequence without
            // calls, so the traversed call is cleared.
            if (newValue == CALL_NA) {
                traversedCall.reset();
            } else {
                // Spinner value 2 reads sortedCalls.get(1), the second call.
                Call call = sortedCalls.get(newValue - 1);
                traversedCall.setValue(call);
            }
        });
    }

    private void bind() {
        noSequenceSelectedLabel.visibleProperty().bind(sequenceDetailsSplitPane.disableProperty());
        sequenceDetailsSplitPane.disableProperty().bind(selectedSequence.nullBinding());
        traverseCallsHBox.disableProperty().bind(selectedSequence.nullBinding());
    }

    private void initCallNumberSpinner() {
        valueFactory.setWrapAround(true);

        callNumberSpinner.setValueFactory(valueFactory);
    }

    public AnchorPane getRoot() {
        return sequenceAnchorPane;
    }

}
