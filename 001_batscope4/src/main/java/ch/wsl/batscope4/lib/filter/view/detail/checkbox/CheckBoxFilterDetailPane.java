/*
 * Shared base for checkbox detail panes, holding one checkbox that starts selected. A fixed pane
 * disables the box and wires no handlers. An editable pane calls notifyListener on every selection
 * change and fires filterConfirmed when Enter is pressed.
 */
package ch.wsl.batscope4.lib.filter.view.detail.checkbox;

import ch.wsl.batscope4.lib.filter.view.FilterEvent;
import ch.wsl.batscope4.lib.filter.view.detail.FilterDetailPane;

import javafx.scene.control.CheckBox;
import javafx.scene.input.KeyCode;

public abstract class CheckBoxFilterDetailPane extends FilterDetailPane {

    /**
     * Package-private so the subclasses can read and set the selection directly.
     */
    final CheckBox chkBx = new CheckBox();

    CheckBoxFilterDetailPane(final boolean isFixed) {
        initCheckBox(isFixed);
        getChildren().add(chkBx);
    }

    private void initCheckBox(final boolean isFixed) {
        if (isFixed) {
            chkBx.setSelected(true);
            chkBx.setDisable(true);
        } else {
            // The box is selected before the listener is attached, so this initial selection
            // notifies no one.
            chkBx.setSelected(true);
            chkBx.selectedProperty().addListener((observable, oldValue, newValue) -> notifyListener());

            // Pressing Enter on the checkbox confirms the filter.
            chkBx.setOnKeyPressed(event -> {
                if (event.getCode() == KeyCode.ENTER) fireEvent(new FilterEvent(FilterEvent.filterConfirmed));
            });
        }
    }

    @Override
    public final void setFocus() {
        chkBx.requestFocus();
    }

}
