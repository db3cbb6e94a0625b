/*
 * Edits a text filter condition in a single-line field with a NOT check box, and reports it to the
 * inherited condition listener as a REGEX condition. Every keystroke and every NOT toggle notifies
 * at once, and pressing Enter fires a filterConfirmed event.
 */
package ch.wsl.batscope4.lib.filter.view.detail.textbox;

import ch.wsl.batscope4.lib.filter.view.FilterEvent;
import ch.wsl.batscope4.lib.filter.view.detail.FilterDetailPane;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;

import javax.annotation.Nonnull;

public final class StringFilterDetailPane extends FilterDetailPane {


    private final TextField textField = new TextField();
    private final CheckBox notChkbx;

    private boolean notValue;

    private String text = "";

    public StringFilterDetailPane() {
        super();
        
        // Enter confirms the filter through a FilterEvent that bubbles up to parent nodes,
        // separately from the condition listener.
        textField.setOnAction(event -> fireEvent(new FilterEvent(FilterEvent.filterConfirmed)));

        notChkbx = new CheckBox();
        notChkbx.getStyleClass().add("not-check-box");
        getChildren().add(notChkbx);
        notChkbx.setText("NOT");
        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            text = newValue;
            notifyListener();
        });
        notChkbx.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                notChkbx.getStyleClass().add("not-check-box-checked");
            } else {
                notChkbx.getStyleClass().remove("not-check-box-checked");
            }
            notValue = newValue;

            notifyListener();
        });
        getChildren().add(textField);

    }


    @Override
    public void notifyListener() {
        // Reports even empty text, and always uses REGEX regardless of the operator passed to
        // setCondition.
        conditionChangedListener.conditionChanged(Operator.REGEX, text, notValue);
    }

    @Override
    public void setCondition(@Nonnull Operator operator, @Nonnull Object value, boolean notValue) {
        // Setting the field's text triggers the text listener, which already notifies. A
        // non-String value keeps the old text.
        if (value instanceof String) {
            text = (String)value;

            textField.textProperty().set(text);
        }

        this.notValue = notValue;

        notChkbx.selectedProperty().set(notValue);

        notifyListener();
    }

    @Override
    public void setFocus() {
        textField.requestFocus();
    }
}
