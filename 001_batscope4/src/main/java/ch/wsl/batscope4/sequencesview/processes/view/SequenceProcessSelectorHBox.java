/*
 * Lets the user pick a sequence process from a menu grouped by category and shows that process's
 * argument controls next to the menu. Picking a menu item sets the selected-process property. Its
 * listener, added in init, shows the argument box, binds valid to the argument view and renames
 * the button. Setting the property back to null clears the box and restores the placeholder text.
 * canProceed and reset both expect a process to be selected, and reset tears the state down in the
 * order the binding requires.
 */
package ch.wsl.batscope4.sequencesview.processes.view;

import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class SequenceProcessSelectorHBox extends HBox {

    /**
     * Writable only inside this class and through setSequenceProcess; outside callers get the
     * read-only view.
     */
    private final ReadOnlyObjectWrapper<SequenceProcess> selectedSequenceProcessProperty = new ReadOnlyObjectWrapper<>();
    /**
     * Mirrors the selected argument view's valid() while a process is selected, and is false after
     * reset; the run buttons in SequenceProcessHBox stay disabled while it is false.
     */
    private final BooleanProperty valid = new SimpleBooleanProperty();
    @FXML
    private HBox parameterHBox;
    @FXML
    private MenuButton sequenceProcessMenuButton;

    public SequenceProcessSelectorHBox() {
        loadFXML();
    }

    private static MenuItem createMenuItem(@Nonnull final ch.wsl.batscope4.lib.processes.view.Process process) {
        return new MenuItem(process.getName());
    }

    private void loadFXML() {
        FXMLLoaders.loadRoot(this);
    }

    public void init(@Nonnull final Map<SequenceProcessCategory, List<SequenceProcess>> sequenceProcessCollection) {
        initSplitMenuButton(sequenceProcessCollection);
    }

    private void initSplitMenuButton(@Nonnull final Map<SequenceProcessCategory, List<SequenceProcess>> sequenceProcessCollection) {
        resetSplitMenuButton();
        // The menus appear in this fixed order, with a separator between the first five categories
        // and the last three.
        sequenceProcessMenuButton.getItems().setAll(
                SequenceProcessSelectorHBox.this.createMenu(SequenceProcessCategory.CUT, sequenceProcessCollection),
                SequenceProcessSelectorHBox.this.createMenu(SequenceProcessCategory.INSPECT, sequenceProcessCollection),
                SequenceProcessSelectorHBox.this.createMenu(SequenceProcessCategory.CLASSIFY, sequenceProcessCollection),
                SequenceProcessSelectorHBox.this.createMenu(SequenceProcessCategory.VERIFY, sequenceProcessCollection),
                SequenceProcessSelectorHBox.this.createMenu(SequenceProcessCategory.UPLOAD, sequenceProcessCollection),
                new SeparatorMenuItem(),
                SequenceProcessSelectorHBox.this.createMenu(SequenceProcessCategory.ACTIVATION, sequenceProcessCollection),
                SequenceProcessSelectorHBox.this.createMenu(SequenceProcessCategory.CATEGORY, sequenceProcessCollection),
                SequenceProcessSelectorHBox.this.createMenu(SequenceProcessCategory.OTHER, sequenceProcessCollection)
        );

        selectedSequenceProcessProperty.addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                resetSplitMenuButton();
            } else {
                setProcessArgumentView(newValue);

                sequenceProcessMenuButton.setText(newValue.getName());
            }
        });
    }

    private void setProcessArgumentView(@Nonnull ch.wsl.batscope4.lib.processes.view.Process newValue) {
        ProcessArgumentView processArgumentView = newValue.getProcessArgumentView();
        // Each new selection rebinds valid to the new view; bind replaces any earlier binding, so
        // only one view drives valid at a time.
        bindToProcessArgumentView(processArgumentView);
        parameterHBox.getChildren().setAll(processArgumentView.getHBox());
    }

    private void bindToProcessArgumentView(@Nonnull final ProcessArgumentView processArgumentView) {
        valid.bind(processArgumentView.valid());
    }

    private Menu createMenu(@Nonnull final SequenceProcessCategory category, @Nonnull final Map<SequenceProcessCategory, List<SequenceProcess>> sequenceProcessCollection) {
        List<SequenceProcess> sequenceProcesses = sequenceProcessCollection.get(category);
        Menu menu = new Menu(category.getDisplayName());
        // A category missing from the map still gets a menu, shown disabled, so the layout stays
        // the same whichever processes exist.
        if (sequenceProcesses == null) {
            menu.setDisable(true);
        } else {
            for (SequenceProcess sequenceProcess : sequenceProcesses) {
                MenuItem menuItem = createMenuItem(sequenceProcess);
                // Each item captures its own process; choosing the process that is already
                // selected does not fire the change listener, because the value does not change.
                menuItem.setOnAction(event -> this.selectedSequenceProcessProperty.set(sequenceProcess));
                menu.getItems().add(menuItem);
            }
        }
        return menu;
    }

    private void resetSplitMenuButton() {
        sequenceProcessMenuButton.setText("Please Select");
        parameterHBox.getChildren().clear();
    }

    boolean canProceed() {
        ProcessArgumentView processArgumentView = getSequenceProcess().getProcessArgumentView();
        if (processArgumentView.hasAlert()) {
            Alert infoAlert = processArgumentView.infoAlert();
            // The alert is owned by the window showing the menu button, so the button must already
            // be in a scene; showAndWait blocks until the alert closes.
            infoAlert.initOwner(sequenceProcessMenuButton.getScene().getWindow());
            Optional<ButtonType> result = infoAlert.showAndWait();
            // Proceeds only if the alert was closed with a button whose data is OK_DONE; an empty
            // result counts as a refusal.
            return result.isPresent() && result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
        }else {
            return true;
        }
    }

    SequenceProcess getSequenceProcess() {
        return selectedSequenceProcessProperty.get();
    }

    public void setSequenceProcess(SequenceProcess sequenceProcess) {
        this.selectedSequenceProcessProperty.set(sequenceProcess);
    }

    public ReadOnlyObjectProperty<SequenceProcess> selectedSequenceProcessProperty() {
        return selectedSequenceProcessProperty.getReadOnlyProperty();
    }

    public void reset() {
        // The argument view is reset first, while the process is still selected, so its controls
        // return to their defaults before the selection is cleared.
        ProcessArgumentView processArgumentView = getSequenceProcess().getProcessArgumentView();
        processArgumentView.reset();
        // A bound property cannot be set, so valid is unbound before being forced to false; the
        // null selection that follows triggers the listener, which clears the argument box.
        valid.unbind();
        valid.set(false);
        setSequenceProcess(null);
    }

    public BooleanProperty validProperty() {
        return valid;
    }
}
