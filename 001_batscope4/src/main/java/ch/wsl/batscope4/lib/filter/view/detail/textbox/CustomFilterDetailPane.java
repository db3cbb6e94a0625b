/*
 * Edits a free-text filter condition in a multi-line text area with a NOT check box, and reports
 * it to the inherited condition listener as an IN condition. Typing only updates the stored text.
 * The listener hears of it when the area loses focus, when NOT is toggled, or when setCondition
 * loads a condition.
 */
package ch.wsl.batscope4.lib.filter.view.detail.textbox;

import ch.wsl.batscope4.lib.filter.view.detail.FilterDetailPane;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextArea;

import javax.annotation.Nonnull;

public final class CustomFilterDetailPane extends FilterDetailPane {

    private final TextArea textArea = new TextArea();
    private final CheckBox notChkbx;

    private boolean notValue;

    private String text = "";

    public CustomFilterDetailPane() {
        super();

        notChkbx = new CheckBox();
        notChkbx.getStyleClass().add("not-check-box");
        notChkbx.setText("NOT");
        notChkbx.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                notChkbx.getStyleClass().add("not-check-box-checked");
            } else {
                notChkbx.getStyleClass().remove("not-check-box-checked");
            }
            notValue = newValue;

            notifyListener();
        });

        getChildren().add(notChkbx);

        textArea.setPrefHeight(100);
        // Keeps text current on every keystroke without notifying, so a later focus loss or NOT
        // toggle reports the latest text.
        textArea.textProperty().addListener((observable, oldValue, newValue) -> text = newValue);

        // The condition is only propagated once the text area loses focus
        textArea.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue) {
                notifyListener();
            }
        });
        getChildren().add(textArea);
    }


    @Override
    public void notifyListener() {
        // Empty text reports nothing, so toggling NOT on a blank area leaves the condition
        // unchanged. The operator is always IN, whatever operator setCondition received.
        if (!text.isEmpty()) {
            conditionChangedListener.conditionChanged(Operator.IN, text, notValue);
        }
    }

    @Override
    public void setCondition(@Nonnull Operator operator, @Nonnull Object value, boolean notValue) {
        // A non-String value leaves the text as it was, but NOT is still applied and reported.
        if (value instanceof String) {
            text = (String)value;

            textArea.textProperty().set(text);
        }

        this.notValue = notValue;

        notChkbx.selectedProperty().set(notValue);

        notifyListener();
    }

    @Override
    public void setFocus() {
        textArea.requestFocus();
    }
}
