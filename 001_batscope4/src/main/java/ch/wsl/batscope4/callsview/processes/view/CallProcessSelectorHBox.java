/*
 * Combo box row for choosing a call process and showing that process's argument view. A selection
 * listener swaps the parameter area to the chosen view, resets the previously chosen view, and
 * rebinds the valid property to the new view's validity. Clearing the selection unbinds it, sets
 * it to false and shows a placeholder label. canProceed lets the view ask for confirmation through
 * an alert, and reset clears both the view and the selection.
 */
package ch.wsl.batscope4.callsview.processes.view;

import ch.wsl.batscope4.callsview.processes.CallProcess;
import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.lib.processes.view.ProcessStringConverter;

import java.util.List;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class CallProcessSelectorHBox extends HBox {

    @FXML
    private HBox parameterHBox;
    @FXML
    private ComboBox<CallProcess> processComboBox;

    /**
     * Shown in the parameter area whenever nothing is selected.
     */
    private final Label noProcessSelectedLabel = new Label("---");

    /**
     * Bound to the selected view's own validity, or false when nothing is selected. The parent row
     * uses it to disable its run buttons.
     */
    private final BooleanProperty valid = new SimpleBooleanProperty();

    public CallProcessSelectorHBox() {
        loadFXML();
    }

    private void loadFXML() {
        FXMLLoaders.loadRoot(this);
    }

    public void init(@Nonnull final List<CallProcess> callProcesses) {
        initComboBox(callProcesses);
    }

    private void initComboBox(@Nonnull final List<CallProcess> callProcesses) {
        processComboBox.setItems(FXCollections.observableArrayList(callProcesses));
        selectedCallProcessProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                if (oldValue != null) {
                    // Resets the argument view being left, so its entries do not remain when that
                    // process is picked again.
                    oldValue.getProcessArgumentView().reset();
                }
                ProcessArgumentView view = newValue.getProcessArgumentView();
                // Property.bind replaces any earlier binding, so switching processes moves valid
                // to the new view without an explicit unbind.
                bindToProcessArgumentView(view);
                parameterHBox.getChildren().setAll(view.getHBox());
            } else {
                // A bound property cannot be set, so the binding is dropped before valid is forced
                // to false.
                disableRunButtons();
                parameterHBox.getChildren().setAll(noProcessSelectedLabel);
            }
        });
        processComboBox.setConverter(new CallProcessStringConverter());
    }

    private void bindToProcessArgumentView(final ProcessArgumentView view) {
        valid.bind(view.valid());
    }

    private void disableRunButtons() {
        valid.unbind();
        valid.set(false);
    }

    public ReadOnlyObjectProperty<CallProcess> selectedCallProcessProperty() {
        return processComboBox.getSelectionModel().selectedItemProperty();
    }

    /*
    Pre condition: valid must be true
     */
    boolean canProceed() {
        CallProcess callProcess = processComboBox.getValue();
        ProcessArgumentView view = callProcess.getProcessArgumentView();
        if (view.hasAlert()) {
            Alert alert = view.infoAlert();
            // Owning the alert by the combo box's window keeps the dialog tied to this stage while
            // showAndWait blocks.
            alert.initOwner(processComboBox.getScene().getWindow());
            Optional<ButtonType> result = alert.showAndWait();
            // Only the OK_DONE button counts as confirmation. Dismissing the alert gives an empty
            // result, and any other button returns false, so no task is posted.
            return result.isPresent() && result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
        }
        return true;
    }

    public CallProcess getSelectedCallProcess() {
        return processComboBox.getValue();
    }

    public void setSelectedCallProcess(final CallProcess selectedCallProcess) {
        processComboBox.getSelectionModel().select(selectedCallProcess);
    }

    public void reset() {
        CallProcess callProcess = processComboBox.getValue();
        ProcessArgumentView view = callProcess.getProcessArgumentView();
        view.reset();
        // Clearing the selection fires the listener with a null value, which sets valid to false
        // and shows the placeholder.
        processComboBox.getSelectionModel().clearSelection();
    }

    ReadOnlyBooleanProperty validProperty() {
        return valid;
    }

    private static final class CallProcessStringConverter extends ProcessStringConverter<CallProcess> {
    }
}
