/*
 * Generic base for panes that pick one value of a Comparable type from a SetCollectible source and
 * report it as an equality condition with a NOT flag. The constructor loads and sorts the items
 * once and shows them through the given StringConverter. It wires the combo box and check box
 * handlers only when at least one item exists. Subclasses supply the type-specific setCondition
 * through the package-visible controls.
 */
package ch.wsl.batscope4.lib.filter.view.detail.choice;

import ch.wsl.batscope4.lib.filter.view.FilterEvent;
import ch.wsl.batscope4.lib.filter.view.detail.FilterDetailPane;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.sequencesview.detail.map.community.SetCollectible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import javax.annotation.Nonnull;

public abstract class ChoiceBoxFilterDetailPane<T extends Comparable<T>> extends FilterDetailPane {

    /**
     * These are package-visible so subclasses can set the selection and the NOT flag in
     * setCondition.
     */
    final ComboBox<T> comboBox = new ComboBox<>();
    final CheckBox notChkBx = new CheckBox("NOT");
    private final StringConverter<T> converter;
    private final SetCollectible<T> repository;

    /**
     * The constructor is package-private, so only subclasses in this package can build the pane.
     */
    ChoiceBoxFilterDetailPane(@Nonnull final SetCollectible<T> repository, @Nonnull final StringConverter<T> converter) {
        this.repository = repository;
        this.converter = converter;
        initComboBox();
        initCheckBox();
        getChildren().add(notChkBx);
        getChildren().add(comboBox);
    }

    private void initComboBox() {
        refreshComboBoxItems();
        final double prefWidth = 150;
        comboBox.setPrefWidth(prefWidth);
        comboBox.setConverter(converter);

        // An empty source leaves the box disabled with no action handler, and because items are
        // loaded only in the constructor it stays that way.
        if(comboBox.getItems().isEmpty()) {
            comboBox.setPromptText("No items available");
            comboBox.setDisable(true);
        } else {
            comboBox.setPromptText("Select an item");
            comboBox.setDisable(false);
            comboBox.setOnAction(event -> {
                fireEvent(new FilterEvent(FilterEvent.filterConfirmed));
                notifyListener();
            });
        }
    }

    private void refreshComboBoxItems() {
        // The list is copied before sorting, so the repository's collection is left unchanged; the
        // order follows T's compareTo.
        final List<T> collect = new ArrayList<>(repository.collect());
        Collections.sort(collect);
        comboBox.getItems().setAll(collect);
    }

    @Override
    public final void notifyListener() {
        if (conditionChangedListener != null) {
            // The operator is always EQUAL, and the value is null while nothing is selected.
            conditionChangedListener.conditionChanged(Operator.EQUAL, comboBox.getValue(), notChkBx.isSelected());
        }
    }

    @Override
    public final void setFocus() {
        comboBox.requestFocus();
    }

    private void initCheckBox() {
        notChkBx.getStyleClass().add("not-check-box");
        if(comboBox.getItems().isEmpty()) {
            notChkBx.setDisable(true);
        } else {
            notChkBx.selectedProperty().addListener((observable, oldValue, newValue) -> notifyListener());
            notChkBx.setDisable(false);
        }
    }
}
